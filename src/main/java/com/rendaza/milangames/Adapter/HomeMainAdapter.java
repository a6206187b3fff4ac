/*
 * Fills a RecyclerView with one row per HomeModel game, showing its open and close times, its name
 * and a masked result. onCreateViewHolder inflates each row and stores the current locale in a
 * shared field. onBindViewHolder reads that locale to choose between English status styling and
 * localized labels with the Hindi name. When rvstatus is "0", status text is hidden and every
 * click does nothing. Otherwise a row whose msg_status is "1" opens Dashboard with its id and
 * title, a closed row vibrates and shakes, and the chart label opens WebViewActivity.
 */
package com.rendaza.milangames.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.shimmertextview.ShimmerTextView;
import com.rendaza.milangames.Dashboard;
import com.rendaza.milangames.Model.HomeModel;
import com.rendaza.milangames.R;
import com.rendaza.milangames.Utility.LocaleManager;
import com.rendaza.milangames.WebViewActivity;

import java.util.ArrayList;
import java.util.Locale;

public class HomeMainAdapter extends RecyclerView.Adapter<HomeMainAdapter.MyViewHolder> {
    /**
     * Backing rows, read by position on every bind and every click; its size is the item count.
     */
    private final ArrayList<HomeModel> categorylist;
    private final Context context;
    /**
     * Global gate: "0" hides the market status and turns every click handler into a no-op; any
     * other value enables them.
     */
    String rvstatus;
    ProgressDialog pDialog;
    /**
     * Written in onCreateViewHolder and read in onBindViewHolder, so it holds the locale seen at
     * the most recent inflation.
     */
    Locale locale;
    public HomeMainAdapter(Context activity, ArrayList<HomeModel> mTitles, String rvstatus, ProgressDialog pDialog) {
        this.categorylist = mTitles;
        this.rvstatus = rvstatus;
        this.context = activity;
        this.pDialog=pDialog;
    }

    /**
     * Caches the child views of homelist_one once per row, so binding does no view lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView opentime, closetime;
        ImageView btnplimg;
        TextView imgchart;
        ShimmerTextView txttitle, txtmktstts;
        RelativeLayout relatback;
        TextView tvstar;
        public MyViewHolder(final View itemView) {
            super(itemView);
            opentime = itemView.findViewById(R.id.opentime);
            closetime = itemView.findViewById(R.id.closetime);
            btnplimg = itemView.findViewById(R.id.btnplimg);
            txttitle = itemView.findViewById(R.id.txttitle);
            txtmktstts = itemView.findViewById(R.id.txtmktstts);
            relatback = itemView.findViewById(R.id.relatback);
            imgchart = itemView.findViewById(R.id.imgchart);
            tvstar = itemView.findViewById(R.id.tvstar);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.homelist_one, parent, false);

        Resources resources = context.getResources();
        locale = LocaleManager.getLocale(resources);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Only the English branch sets the play icon, the shimmer and the glow; other languages
        // set just the labels and the status visibility.
        if (locale.getLanguage().equals("en")) {

            holder.opentime.setText("Open: " + categorylist.get(position).getOpen_time());
            holder.closetime.setText("Close: " + categorylist.get(position).getClose_time());
            if (rvstatus.equals("0")) {
                holder.txtmktstts.setVisibility(View.INVISIBLE);
                holder.btnplimg.setVisibility(View.INVISIBLE);
            } else {
                holder.btnplimg.setVisibility(View.VISIBLE);
                // msg_status "1" marks an open market. The play icon glows, and both titles
                // shimmer at full alpha.
                if (categorylist.get(position).getMsg_status().equals("1")) {
                    holder.txtmktstts.setVisibility(View.VISIBLE);
                    holder.txtmktstts.setText("BETTING OPEN");
                    holder.txtmktstts.setTextColor(context.getColor(R.color.white));
                    holder.btnplimg.setImageResource(R.drawable.play);
                    holder.txtmktstts.startShimmer();
                    holder.txttitle.startShimmer();
                    holder.txtmktstts.setAlpha(1);

                    Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.glow_animation);
                    holder.btnplimg.startAnimation(myAnim);

                } else {
                    // Holders are recycled, so a closed row must stop the shimmer and clear the
                    // glow it may have inherited from an open row.
                    holder.txtmktstts.stopShimmer();
                    holder.txttitle.stopShimmer();
                    holder.txtmktstts.setText("BETTING CLOSE");
                    holder.txtmktstts.setAlpha(0.30f);
                    holder.btnplimg.setImageResource(R.drawable.cross);
                    holder.btnplimg.clearAnimation();
                }
            }
            holder.txttitle.setText(categorylist.get(position).getGame_name());

        } else {

            // Localized prefixes come from string resources instead of the literal "Open:" and
            // "Close:".
            holder.opentime.setText(holder.opentime.getResources().getText(R.string.orpntime) + " " + categorylist.get(position).getOpen_time());
            holder.closetime.setText(holder.opentime.getResources().getText(R.string.colosetime) + " " + categorylist.get(position).getClose_time());
            if (rvstatus.equals("0")) {
                holder.txtmktstts.setVisibility(View.INVISIBLE);
            } else {
                holder.txtmktstts.setVisibility(View.VISIBLE);

            }
            holder.txttitle.setText(categorylist.get(position).getGame_name_hindi());
        }

        // Runs for every language after the branch above. The green or red set here replaces the
        // white set for open rows, so open status text ends up green.
        if (categorylist.get(position).getMsg_status().equals("1")) {
            holder.btnplimg.setEnabled(true);
            holder.txtmktstts.setTextColor(holder.btnplimg.getResources().getColor(R.color.greenlight));
        } else {
            // A disabled icon does not fire its click listener, so only the row handler reacts on
            // closed markets.
            holder.btnplimg.setEnabled(false);
            holder.txtmktstts.setTextColor(holder.btnplimg.getResources().getColor(R.color.homered));
        }
        // Builds a ten-character mask and fills whichever halves have results. With an open result
        // of "123-4" and no close result, the text becomes "123-4*-***".
        if (categorylist.get(position).getOpen_result().equals("") && categorylist.get(position).getClose_result().equals("")) {
            holder.tvstar.setText("***-**-***");
        } else {
            if (!categorylist.get(position).getOpen_result().equals("") && !categorylist.get(position).getClose_result().equals("")) {
                holder.tvstar.setText(categorylist.get(position).getOpen_result() + categorylist.get(position).getClose_result());
            } else if (!categorylist.get(position).getOpen_result().equals("")) {
                holder.tvstar.setText(categorylist.get(position).getOpen_result() + "*-***");
            } else {
                holder.tvstar.setText("***-*" + categorylist.get(position).getClose_result());
            }
        }
        // The listener captures the position of this bind. It needs a non-"0" rvstatus, then
        // navigates for open markets and gives vibration and shake feedback for closed ones.
        holder.relatback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!rvstatus.equals("0")) {
                    if (categorylist.get(position).getMsg_status().equals("1")) {
                        Intent intent = new Intent(context, Dashboard.class);
                        intent.putExtra("id", categorylist.get(position).getGame_id());
                        intent.putExtra("title", categorylist.get(position).getGame_name());
                        context.startActivity(intent);
                    } else {

                        // VibrationEffect exists only from API 26; older devices use the
                        // long-duration overload.
                        Vibrator v1 = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        //Vibrate for 500 milliseconds
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            v1.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            v1.vibrate(500);
                        }

                        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                        // The shake runs on the whole row, even when the icon was tapped.
                        holder.relatback.startAnimation(shake);
                    }
                }
            }
        });

        // Same rules as the row click, so the icon and the row act alike while the icon is
        // enabled.
        holder.btnplimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!rvstatus.equals("0")) {
                    if (categorylist.get(position).getMsg_status().equals("1")) {
                        Intent intent = new Intent(context, Dashboard.class);
                        intent.putExtra("id", categorylist.get(position).getGame_id());
                        intent.putExtra("title", categorylist.get(position).getGame_name());
                        context.startActivity(intent);
                    } else {

                        Vibrator v1 = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        //Vibrate for 500 milliseconds
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            v1.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            v1.vibrate(500);
                        }

                        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                        holder.relatback.startAnimation(shake);
                    }
                }
            }
        });

        // The chart is reachable whether the market is open or closed; the URL is passed under the
        // key "id".
        holder.imgchart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!rvstatus.equals("0")) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("id", categorylist.get(position).getWeb_chart_url());
                    context.startActivity(intent);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return categorylist.size();
    }
}
