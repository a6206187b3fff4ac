/*
 * Drives the main screen after login: it loads dashboard data and slider images from the server,
 * fills the game list, and sends taps on drawer, bottom-bar and home views to other screens.
 * onCreate calls init, which finds the views, wires their listeners, reads the session from shared
 * preferences, requests the slider images and shows the progress dialog. onResume then requests
 * the dashboard, and so does every pull-to-refresh or Home tab tap. Each dashboard answer writes
 * instance and static fields, saves some values back to preferences, rebuilds the game adapter,
 * and can show a forced update prompt or send the user back to login. The progress dialog, the
 * refresh spinner and the preferences are shared by all of these paths.
 */
package com.rendaza.milangames;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.denzcoskun.imageslider.ImageSlider;
import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.models.SlideModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rendaza.milangames.Adapter.HomeMainAdapter;
import com.rendaza.milangames.Model.HomeModel;
import com.rendaza.milangames.Utility.APPApi;
import com.rendaza.milangames.Utility.ApiClient;
import com.rendaza.milangames.Utility.AppConstent;
import com.rendaza.milangames.Utility.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reacts to drawer menu selections itself, so init registers this activity as the navigation
 * view's listener.
 */
public class Home extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    Context context;
    TextView txt_mobileNumber, txt_name;
    /**
     * Holds the server's "betting_status". A value of "0" hides the wallet and payment entries and
     * turns the add-wallet tap into a "Coming Soon" notice. It starts as "", so before any answer
     * arrives that tap opens PointAddActivity.
     */
    public static String rvstatus = "";
    NavigationView navView1;
    View navHeader1;
    LinearLayout lvphonepe, lvaddmoney, lvequiery, lvwithdrawfunds, lvwalletsattement, addwalletlay, lvbtn, lvtransferpoints;
    LinearLayout lvgooglepay, lvpaytm, lvwallet, lvprofile, lvmobile, lvstarline, lvwhatapp, lvwinning;
    DrawerLayout drawerLayout;
    ImageView imgnotificat, imgPlay, imgNotices, imgRates, imgHistory, imgglobal;
    ImageView menuhome;
    LinearLayout lvbankdetails, timetable, lvcontactus;
    RecyclerView rvfundhistory;
    TextView tvplay, tvtitl, callphone, whatsaphone, tvnotices, tvnotification, tvrates, tvratespp, tvbidhistory, tvchangepssword, tvshare, tvmyprofile, tvtextbank, tvtextwallet;
    TextView tvlogout, tvwallet, tvwithdraw;
    boolean exit = false;
    APPApi appApi;
    SharedPreferences prefs;
    SwipeRefreshLayout swipeToRefresh;
    HomeMainAdapter homeAdapter;
    ProgressDialog pDialog;
    RelativeLayout rlwallet, rlline, rlline1;
    /**
     * Overwritten with the stored "countdown" value when a dashboard answer arrives, so this
     * default is never compared.
     */
    String countdown = "0";
    /**
     * Replaced by a new list on every successful dashboard answer, and that list is handed to a
     * new HomeMainAdapter.
     */
    ArrayList<HomeModel> homeModel = new ArrayList<>();
    /**
     * Image URLs for the slider. apigetsliderimages clears it before each request and appends to
     * it in response order.
     */
    ArrayList<String> imagelist;
    TextView marqueeText;
    LinearLayout charts;
    String mobile, whatappnumber, player_id, userid, user_name;
    /**
     * These static fields keep the values from the last dashboard answer for as long as the class
     * stays loaded, so a new Home instance sees them before its own request returns. wallet_amt
     * stays null until the first answer.
     */
    public static String wallet_amt, link = "", transfer_point_status, home_page_text = "";
    TextView StarLineGame;
    String mobile_no;
    String currentVersion;
    /**
     * Empty until a dashboard answer sets it, so an earlier share tap sends empty text.
     */
    public static String share_msg = "";
    public static String app_link;
    String withdraw_status = "";
    String roulette_show_status;
    String account_block_status;
    String user_current_version;
    String user_minimum_version;
    String pop_status;
    String messagebtn;
    String link_btn_text;
    String action_type;
    String action_btn_text;
    String app_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        init();
    }

    /**
     * Runs once from onCreate. It looks up the views, most of them inside the drawer header rather
     * than the activity layout, and registers their listeners. It then reads the session from
     * preferences, prepares the list, fixes a default player id, requests the slider images and
     * shows the progress dialog.
     */
    private void init() {
        navView1 = findViewById(R.id.nav_view);
        navHeader1 = navView1.getHeaderView(0);
        lvphonepe = navHeader1.findViewById(R.id.lvphonepe);
        lvaddmoney = navHeader1.findViewById(R.id.lvaddmoney);
        lvwithdrawfunds = navHeader1.findViewById(R.id.lvwithdrawfunds);
        lvwalletsattement = navHeader1.findViewById(R.id.lvwalletsattement);
        lvtransferpoints = navHeader1.findViewById(R.id.lvtransferpoints);
        lvwinning = navHeader1.findViewById(R.id.lvwinning);
        tvtextbank = navHeader1.findViewById(R.id.tvtextbank);
        tvtextwallet = navHeader1.findViewById(R.id.tvtextwallet);
        rlline = navHeader1.findViewById(R.id.rlline);
        rlline1 = navHeader1.findViewById(R.id.rlline1);
        drawerLayout = findViewById(R.id.drawer_layout);
        tvtitl = findViewById(R.id.tvtitl);
        tvwallet = findViewById(R.id.tvwallet);
        StarLineGame = findViewById(R.id.StarLineGame);
        timetable = navHeader1.findViewById(R.id.timetable);
        // Both fields are looked up with the same id, so charts and timetable refer to one view,
        // and the listener set last is the one that stays.
        charts = navHeader1.findViewById(R.id.timetable);
        marqueeText = findViewById(R.id.marqueeText);
        menuhome = findViewById(R.id.menuhome);
        imgnotificat = findViewById(R.id.imgnotificat);
        tvchangepssword = navHeader1.findViewById(R.id.tvchangepssword);
        tvplay = navHeader1.findViewById(R.id.tvplay);
        tvnotices = navHeader1.findViewById(R.id.tvnotices);
        tvnotification = navHeader1.findViewById(R.id.tvnotification);
        tvrates = navHeader1.findViewById(R.id.tvrates);
        tvratespp = navHeader1.findViewById(R.id.tvratespp);
        tvshare = navHeader1.findViewById(R.id.tvshare);
        tvmyprofile = navHeader1.findViewById(R.id.tvprofile);
        tvbidhistory = navHeader1.findViewById(R.id.tvHistory);
        lvcontactus = navHeader1.findViewById(R.id.lvcontactus);
        lvmobile = findViewById(R.id.lvmobile);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
        lvwhatapp = findViewById(R.id.lvwhatapp);
        tvwithdraw = findViewById(R.id.tvwithdraw);
        rlwallet = findViewById(R.id.rlwallet);
        lvbtn = findViewById(R.id.lvbtn);
        lvstarline = findViewById(R.id.lvstarline);
        addwalletlay = findViewById(R.id.addwalletlay);
        callphone = findViewById(R.id.callphone);
        whatsaphone = findViewById(R.id.whatsaphone);
        txt_name = navHeader1.findViewById(R.id.txt_name);
        txt_mobileNumber = navHeader1.findViewById(R.id.txt_mobileNumber);
        tvlogout = navHeader1.findViewById(R.id.tvlogout);
        lvequiery = navHeader1.findViewById(R.id.lvequiery);
        imgNotices = navHeader1.findViewById(R.id.imgNotices);
        imgRates = navHeader1.findViewById(R.id.imgRates);
        imgHistory = navHeader1.findViewById(R.id.imgHistory);
        imgPlay = navHeader1.findViewById(R.id.imgPlay);
        lvprofile = navHeader1.findViewById(R.id.lvprofile);
        lvwallet = navHeader1.findViewById(R.id.lvwallet);
        lvbankdetails = navHeader1.findViewById(R.id.lvbankdetails);
        lvpaytm = navHeader1.findViewById(R.id.lvpaytm);
        lvgooglepay = navHeader1.findViewById(R.id.lvgooglepay);
        rvfundhistory = findViewById(R.id.rvfundhistory);

        final BottomNavigationView bottomNavigation = findViewById(R.id.bottom_navigation);
        // The Home tab is selected before any listener is attached, so this selection does not
        // start a dashboard request.
        bottomNavigation.setSelectedItemId(R.id.nav_home);
        bottomNavigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Every branch either opens another screen or reloads the dashboard. Returning
                // false tells the bar not to mark the tapped item as selected, so Home stays
                // highlighted.
                if (item.getItemId() == R.id.nav_bids) {
                    Intent intent = new Intent(Home.this, BithistoryStar.class);
                    intent.putExtra("screen", "1");
                    startActivity(intent);
                } else if (item.getItemId() == R.id.nav_passbook) {
                    Intent intent = new Intent(Home.this, DepositHistory.class);
                    startActivity(intent);
                } else if (item.getItemId() == R.id.nav_funds) {
                    Intent intent = new Intent(Home.this, FundsActivity.class);
                    startActivity(intent);
                } else if (item.getItemId() == R.id.nav_support) {
                    Intent intent = new Intent(Home.this, ContactusActivity.class);
                    startActivity(intent);
                } else if (item.getItemId() == R.id.nav_home) {
                    // The Home tab reloads the dashboard with the same three fields onResume
                    // sends. The spinner is switched on by hand because no pull gesture started
                    // it.
                    swipeToRefresh.setRefreshing(true);
                    JsonObject internalObject = new JsonObject();
                    internalObject.addProperty("app_key", AppConstent.APPKeyCode);
                    internalObject.addProperty("user_id", userid);
                    internalObject.addProperty("player_id", player_id);
                    apigetdashboarddata(internalObject);

                }
                return false;
            }
        });

        ImageView arrowicon = findViewById(R.id.arrowicon);
        // Each arrow gets its own Animation instance from the same left_right resource.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.left_right);
        arrowicon.startAnimation(animation);

        ImageView arrowicon1 = findViewById(R.id.arrowicon1);
        Animation animationn = AnimationUtils.loadAnimation(this, R.anim.left_right);
        arrowicon1.startAnimation(animationn);

        menuhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu icon toggles the drawer, closing it if open and opening it otherwise.
                if (drawerLayout.isOpen()) {
                    drawerLayout.close();
                } else {
                    drawerLayout.open();
                }
            }
        });

        lvaddmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, PointAddActivity.class);
                startActivity(intent);
            }
        });

        lvwithdrawfunds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, Withdrawpoint.class);
                startActivity(intent);
            }
        });

        charts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, TimeTableActivity.class);
                startActivity(intent);
            }
        });

        timetable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, TimeTableActivity.class);
                startActivity(intent);
            }
        });

        lvstarline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The star-line row opens Withdrawpoint, the same screen as the withdraw-funds
                // row.
                Intent intent = new Intent(Home.this, Withdrawpoint.class);
                startActivity(intent);
            }
        });

        addwalletlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the static betting status from the last dashboard answer. Example: with
                // "0" a red Snackbar is shown; with "1", or before any answer when it is still "",
                // PointAddActivity opens.
                if (rvstatus.equals("0")) {
                    Snackbar snackbar = Snackbar.make(drawerLayout, "Coming Soon", Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    Intent intent = new Intent(Home.this, PointAddActivity.class);
                    startActivity(intent);
                }
            }
        });

        lvwalletsattement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, DepositHistory.class);
                startActivity(intent);
            }
        });

        StarLineGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, StarlineGame.class);
                startActivity(intent);
            }
        });

        lvwinning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both history rows pass screen "1" as an extra. This one opens the win history
                // and the wallet row below opens the bid history.
                Intent intent = new Intent(Home.this, Winhistorystar.class);
                intent.putExtra("screen", "1");
                startActivity(intent);
            }
        });

        lvwallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, BithistoryStar.class);
                intent.putExtra("screen", "1");
                startActivity(intent);
            }
        });

        lvbankdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, PBankDetail.class);
                startActivity(intent);
            }
        });

        lvpaytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three payment rows open the same UpiPayment screen and differ only in the
                // upi_type extra: "1", "2" or "3".
                Intent intent = new Intent(Home.this, UpiPayment.class);
                intent.putExtra("upi_type", "1");
                startActivity(intent);
            }
        });

        lvgooglepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, UpiPayment.class);
                intent.putExtra("upi_type", "2");
                startActivity(intent);
            }
        });

        lvphonepe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, UpiPayment.class);
                intent.putExtra("upi_type", "3");
                startActivity(intent);
            }
        });

        tvlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(Home.this);
                builder1.setMessage(R.string.logoutdailog);
                // Tapping outside the dialog or pressing back closes it without logging out.
                builder1.setCancelable(true);
                builder1.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Logout removes the session keys but keeps "user_name", "mobile" and
                        // "whatappnumber". Home is finished once login opens.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.remove("userid");
                        editor.remove("player_id");
                        editor.remove("profile_pic");
                        editor.remove("pinenter");
                        editor.apply();
                        Intent intent = new Intent(Home.this, LoginAppActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                builder1.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert11 = builder1.create();
                alert11.show();
                // Recolors the No button, which only works after show(), because getButton returns
                // the button only once the dialog is shown.
                alert11.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#88000000"));
            }
        });

        lvprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, Profile.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });

        tvshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends share_msg as plain text with ACTION_SEND and no chooser, so the system
                // decides which app handles it.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, share_msg);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        // app_link is set only by a successful dashboard response, so before that a tap does
        // nothing.
        tvratespp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app_link == null) {
                    return;
                }
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(app_link));
                startActivity(i);
            }
        });

        lvcontactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, ContactusActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });


        tvrates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, Gamerates.class);
                // The rates screen gets screen "1" and opens with the same fade transition used
                // for profile, contact and password.
                intent.putExtra("screen", "1");
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });

        imgNotices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        tvchangepssword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, ChangePossword.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });


        // The dialog comes from Utility.progressDialog and is dismissed at once, so it stays
        // hidden until the end of init shows it. The dashboard, slider and adapter paths all use
        // this one instance.
        pDialog = Utility.progressDialog(Home.this);
        pDialog.dismiss();
        // Session data lives in a private preferences file. "userid" and "player_id" go into every
        // dashboard request, and "user_name" and "mobile" fill the drawer header.
        prefs = this.getSharedPreferences("MilnGMMEsNSharePrfs", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        user_name = prefs.getString("user_name", null);
        mobile = prefs.getString("mobile", null);
        // The WhatsApp number is loaded from preferences so the chat row works before the first
        // dashboard answer. The dashboard later overwrites it with "mobile_no" and saves it back.
        whatappnumber = prefs.getString("whatappnumber", null);
        appApi = ApiClient.getClient();
        txt_name.setText(user_name);
        txt_mobileNumber.setText(mobile);

        // The list's size does not depend on its contents, so RecyclerView can skip a full
        // relayout when the adapter is replaced.
        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        try {
            // Reads the installed version name from the package manager. If the lookup fails, the
            // field stays null and the trace is only printed.
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        lvwhatapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                CustomTabsIntent customTabsIntent = builder.build();
                // Opens the support chat page in a Custom Tab, not in a separate browser app.
                customTabsIntent.launchUrl(Home.this, Uri.parse("https://support.example/chat.html"));
            }
        });

        lvmobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a WhatsApp chat with the number loaded from preferences or set by the last
                // dashboard answer, using a fixed opening message.
                openWhatsAppChatWithQuery(whatappnumber, "Hi, I would like to know more about your services.");
            }
        });

        // Clears the stored "pinenter" flag each time Home is created. Logout and an account block
        // clear it as well.
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("pinenter");
        editor.apply();

        drawerLayout.setBackground(ContextCompat.getDrawable(this, R.color.white));

        imagelist = new ArrayList<>();

        player_id = prefs.getString("player_id", null);
        // When no player id is stored, a fixed default is saved, so requests from this point on
        // always send a non-null player_id. Example: on first launch the field and the preference
        // both become "playerid123123".
        if (prefs.getString("player_id", null) == null) {
            player_id = "playerid123123";
            SharedPreferences.Editor editor1 = prefs.edit();
            editor1.putString("player_id", player_id);
            editor1.apply();
        }

        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads both the dashboard and the slider. The refresh spinner stays on
                // until the dashboard answer or failure turns it off, while the progress dialog is
                // dismissed right away.
                swipeToRefresh.setRefreshing(true);
                JsonObject internalObject = new JsonObject();
                internalObject.addProperty("app_key", AppConstent.APPKeyCode);
                internalObject.addProperty("user_id", userid);
                internalObject.addProperty("player_id", player_id);
                apigetdashboarddata(internalObject);
                apigetsliderimages(Home.this);
                pDialog.dismiss();
            }
        });
        // The first slider load happens here. The first dashboard load is left to onResume.
        apigetsliderimages(Home.this);

        // The dashboard call made in onResume, which runs right after onCreate, dismisses this
        // dialog when it answers or fails.
        pDialog.show();
        // Drawer menu items go to onNavigationItemSelected, which only closes the drawer.
        navView1.setNavigationItemSelectedListener(Home.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 101 is handled, and the dialer opens only when the first permission in
        // the result was granted.
        if (requestCode == 101) { //CallPermission
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhoneNumber();
            }
        }
    }

    @Override
    public void onResume() {
        // Builds the same request as the refresh and Home-tab paths, so the dashboard is fetched
        // on every return to this screen, including right after onCreate. The request is
        // asynchronous, so the wallet text set next shows the static value from the previous
        // answer, and the new amount appears when this answer arrives.
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("user_id", userid);
        internalObject.addProperty("player_id", player_id);
        apigetdashboarddata(internalObject);
        tvwallet.setText(wallet_amt);
        super.onResume();
    }

    /**
     * Builds a WhatsApp send URL and opens it. The number is appended as given and only the
     * message is URL-encoded. Example: message "Hi there" becomes "Hi+there", giving
     * ...send?phone=<number>&text=Hi+there. A null or empty number shows a toast and returns
     * before any intent is built.
     */
    public void openWhatsAppChatWithQuery(String whatsappNumber, String message) {
        if (whatsappNumber == null || whatsappNumber.isEmpty()) {
            Toast.makeText(this, "Invalid phone number", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            String encodedMessage = URLEncoder.encode(message, "UTF-8");
            String url = "https://api.whatsapp.com/send?phone=" + whatsappNumber + "&text=" + encodedMessage;

            PackageManager pm = getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            // getPackageInfo throws NameNotFoundException when a package is not installed, so each
            // catch falls through to the next choice: com.whatsapp, then com.whatsapp.w4b, then no
            // package at all, so any app that handles the link can open it.
            try {
                pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                intent.setPackage("com.whatsapp");
                startActivity(intent);
            } catch (PackageManager.NameNotFoundException e1) {
                try {
                    pm.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
                    intent.setPackage("com.whatsapp.w4b");
                    startActivity(intent);
                } catch (PackageManager.NameNotFoundException e2) {
                    intent.setPackage(null);
                    startActivity(intent);
                }
            }

        } catch (UnsupportedEncodingException e) {
            Toast.makeText(this, "Message encoding failed.", Toast.LENGTH_SHORT).show();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No application found to handle the chat link.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses ACTION_DIAL, which fills the number into the dialer without placing the call. The
     * number is the WhatsApp number field. Any exception is printed and ignored.
     */
    public void callPhoneNumber() {
        try {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setData(Uri.parse("tel:" + whatappnumber));
            startActivity(dialIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns each stored URL into a SlideModel with FIT scaling and replaces the slider's whole
     * image list. Its only caller is a successful slider response with at least one image.
     */
    private void setupViews() {
        ImageSlider sliderView = findViewById(R.id.home_image_slider);

        List<SlideModel> imageList = new ArrayList<>();
        for (String imageUrl : imagelist) {
            imageList.add(new SlideModel(imageUrl, ScaleTypes.FIT));
        }

        sliderView.setImageList(imageList);
    }

    /**
     * Requests slider images with only the app key. The home parameter is not read. The list is
     * cleared before the call, so until an answer arrives it is empty, while the slider keeps
     * showing whatever it last received.
     */
    private void apigetsliderimages(Home home) {
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);

        imagelist.clear();

        Call<JsonObject> call1 = appApi.apigetsliderimages(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                        String status = object.getString("status");
                        JSONArray jsonArray1 = object.getJSONArray("sliderdata");
                        // The slider is rebuilt only when status is "true" and the array has
                        // entries. A false status or an empty array leaves the old images on
                        // screen. A missing "status" or "sliderdata" key throws JSONException,
                        // which is only printed.
                        if (status.equals("true") && jsonArray1.length() != 0) {
                            for (int j = 0; j <= jsonArray1.length() - 1; j++) {
                                JSONObject jobj = jsonArray1.getJSONObject(j);
                                imagelist.add(jobj.getString("slider_image"));
                                System.out.println("+++++" + jobj.getString("slider_image"));
                            }
                            setupViews();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(drawerLayout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(drawerLayout, R.string.error404, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(drawerLayout, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Posts the dashboard request and applies the answer on callback. It copies the response
     * fields into instance and static fields, updates the texts, checks the minimum version, sets
     * the drawer's visibility, saves two values to preferences, rebuilds the game list and handles
     * a blocked account. Every exit path dismisses the progress dialog.
     */
    private void apigetdashboarddata(JsonObject internalObject) {
        System.out.println("++++1  " + prefs.getString("player_id", ""));
        // Clearing the player_id field when the preference is missing only affects requests built
        // after this one, because the current request object already holds its value.
        if (prefs.getString("player_id", null) == null) {
            player_id = "";
        }
        Call<JsonObject> call1 = appApi.apigetdashboarddata(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        System.out.println(new Gson().toJson(jsob));
                        // Each getString throws JSONException when its key is missing. Parsing
                        // then stops, fields set earlier keep their new values, and the catch
                        // turns off the spinner and the dialog.
                        if (jsob.getString("status").equals("true")) {
                            roulette_show_status = jsob.getString("roulette_show_status");
                            account_block_status = jsob.getString("account_block_status");
                            user_current_version = jsob.getString("user_current_version");
                            user_minimum_version = jsob.getString("user_minimum_version");
                            pop_status = jsob.getString("pop_status");
                            messagebtn = jsob.getString("message");
                            link = jsob.getString("link");
                            app_date = jsob.getString("app_date");
                            wallet_amt = jsob.getString("wallet_amt");
                            transfer_point_status = jsob.getString("transfer_point_status");
                            mobile_no = jsob.getString("mobile_no");
                            rvstatus = jsob.getString("betting_status");
                            link_btn_text = jsob.getString("link_btn_text");
                            action_type = jsob.getString("action_type");
                            action_btn_text = jsob.getString("action_btn_text");
                            withdraw_status = jsob.getString("withdraw_status");
                            // The WhatsApp number and mobile_no come from the same "mobile_no"
                            // key, so the chat row and the dialer both use the server's number
                            // after each answer.
                            whatappnumber = jsob.getString("mobile_no");
                            share_msg = jsob.getString("share_msg");   //share text message
                            app_link = jsob.getString("app_link");  //app link
                            countdown = prefs.getString("countdown", null);

                            whatsaphone.setText(whatappnumber);
                            home_page_text = jsob.getString("home_page_text");
                            marqueeText.setText(home_page_text);
                            marqueeText.setSelected(true);


                            // The installed build is compared as the fixed number 2 against the
                            // server minimum, parsed as a whole number. Example: a minimum of "3"
                            // gives 2 < 3 and opens the update dialog; "2" or "1" does not.
                            int currentAppVersion = 2;
                            int serverMinimum = Integer.parseInt(user_minimum_version);

                            if (currentAppVersion < serverMinimum) {
                                runOnUiThread(() -> showForceUpdateDialog());
                            }

                            // Only a stored "0" is changed to "1". Any other stored value is left
                            // as it is.
                            if (countdown.equals("0")) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("countdown", "1");
                                editor.apply();
                            }

                            tvwallet.setText(wallet_amt);
                            swipeToRefresh.setRefreshing(false);

                            // A betting status of "0" hides the wallet, payment, withdraw,
                            // transfer and winning entries. Any other value shows them and also
                            // shows the rates and play entries, which this method never hides. The
                            // two divider lines are hidden in both branches.
                            if (rvstatus.equals("0")) {
                                lvtransferpoints.setVisibility(View.GONE);
                                lvwinning.setVisibility(View.GONE);
                                lvwallet.setVisibility(View.GONE);
                                tvtextbank.setVisibility(View.GONE);
                                tvtextwallet.setVisibility(View.GONE);
                                lvstarline.setVisibility(View.GONE);
                                addwalletlay.setVisibility(View.GONE);
                                rlwallet.setVisibility(View.GONE);
                                lvbankdetails.setVisibility(View.GONE);
                                lvpaytm.setVisibility(View.GONE);
                                lvgooglepay.setVisibility(View.GONE);
                                lvphonepe.setVisibility(View.GONE);
                                lvaddmoney.setVisibility(View.GONE);
                                lvwalletsattement.setVisibility(View.GONE);
                                lvwithdrawfunds.setVisibility(View.GONE);
                                rlline.setVisibility(View.GONE);
                                rlline1.setVisibility(View.GONE);
                            } else {
                                lvwallet.setVisibility(View.VISIBLE);
                                tvtextbank.setVisibility(View.VISIBLE);
                                tvtextwallet.setVisibility(View.VISIBLE);
                                lvstarline.setVisibility(View.VISIBLE);
                                addwalletlay.setVisibility(View.VISIBLE);
                                rlwallet.setVisibility(View.VISIBLE);
                                tvrates.setVisibility(View.VISIBLE);
                                imgRates.setVisibility(View.VISIBLE);
                                tvplay.setVisibility(View.VISIBLE);
                                lvbankdetails.setVisibility(View.VISIBLE);
                                lvpaytm.setVisibility(View.VISIBLE);
                                lvgooglepay.setVisibility(View.VISIBLE);
                                lvphonepe.setVisibility(View.VISIBLE);
                                lvaddmoney.setVisibility(View.VISIBLE);
                                lvwalletsattement.setVisibility(View.VISIBLE);
                                lvwithdrawfunds.setVisibility(View.VISIBLE);
                                lvtransferpoints.setVisibility(View.VISIBLE);
                                lvwinning.setVisibility(View.VISIBLE);
                                imgPlay.setVisibility(View.VISIBLE);
                                rlline.setVisibility(View.GONE);
                                rlline1.setVisibility(View.GONE);
                            }

                            // Saved so that the next launch's init reads the server's WhatsApp
                            // number from preferences before its own dashboard answer arrives.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("withdraw_status", withdraw_status);
                            editor.putString("whatappnumber", whatappnumber);
                            editor.apply();

                            JSONArray mainjsonArray = jsob.getJSONArray("result");
                            // Each answer fills a new list, so the adapter's list never changes
                            // under it and overlapping loads do not add the games twice.
                            homeModel = new ArrayList<>();
                            // Each element must carry all ten keys read here. A single missing key
                            // ends the whole update through the JSONException catch, before the
                            // adapter is replaced.
                            for (int j = 0; j <= mainjsonArray.length() - 1; j++) {
                                JSONObject jobject = mainjsonArray.getJSONObject(j);
                                HomeModel model = new HomeModel(jobject.getString("game_id"), jobject.getString("game_name"),
                                        jobject.getString("game_name_hindi"), jobject.getString("open_time"), jobject.getString("close_time")
                                        , jobject.getString("msg"), jobject.getString("msg_status"), jobject.getString("open_result")
                                        , jobject.getString("close_result"), jobject.getString("web_chart_url"));
                                homeModel.add(model);
                            }
                            // The adapter also receives the betting status and the shared progress
                            // dialog, and replacing it redraws the whole game list.
                            homeAdapter = new HomeMainAdapter(Home.this, homeModel, rvstatus, pDialog);
                            rvfundhistory.setAdapter(homeAdapter);
                            // An account status of "0" clears the stored session and opens login.
                            // "player_id" is kept, and Home is finished.
                            if (account_block_status.equals("0")) {
                                SharedPreferences.Editor editor1 = prefs.edit();
                                editor1.remove("userid");
                                editor1.remove("profile_pic");
                                editor1.remove("pinenter");
                                editor1.apply();
                                Intent intent = new Intent(Home.this, LoginAppActivity.class);
                                startActivity(intent);
                                finish();
                            }
                            // Runs even after finish() on a blocked account, so the dialog never
                            // stays open over the login screen.
                            pDialog.dismiss();
                        } else {
                            // A status other than "true" only dismisses the dialog, so the
                            // previous values and game list stay on screen.
                            pDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        swipeToRefresh.setRefreshing(false);
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    swipeToRefresh.setRefreshing(false);
                    if (response.code() == 500) {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(drawerLayout, R.string.internalserver, Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    } else {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(drawerLayout, R.string.error404, Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network or parsing failure stops the spinner, shows the server-error Snackbar
                // and dismisses the dialog, keeping the last loaded data.
                swipeToRefresh.setRefreshing(false);
                Snackbar snackbar = Snackbar.make(drawerLayout, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Drawer menu items only close the drawer. Returning false leaves the tapped item
        // unmarked.
        drawerLayout.closeDrawer(Gravity.START);
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back never reaches the default handler, so Home only closes through the exit dialog's
        // Yes button, logout or a blocked account.
        showExitDialog();
    }

    private void showExitDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.exit_dialoge);
        // Not cancelable, so back and outside taps do nothing, and only the two buttons close it.
        dialog.setCancelable(false);

        if (dialog.getWindow() != null) {
            // Full width with a transparent window background, so only the layout's own drawing
            // shows behind its content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        Button noButton = dialog.findViewById(R.id.no);
        Button yesButton = dialog.findViewById(R.id.yes);

        noButton.setOnClickListener(v -> dialog.dismiss());

        yesButton.setOnClickListener(v -> {
            // finishAffinity closes this activity and the ones below it in the task that share its
            // affinity, instead of returning to an earlier screen.
            finishAffinity();
        });

        dialog.show();
    }

    /**
     * Shows a dialog the user cannot dismiss. Its button opens app_link in a Custom Tab. The
     * response handler sets app_link before it calls this method.
     */
    private void showForceUpdateDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Update Required")
                .setMessage("You must update app to continue using the app.")
                .setCancelable(false)
                .setPositiveButton("Update", null)
                .create();

        // getButton returns the button only once the dialog is shown, so the color and the click
        // handler are set in the show listener. Replacing the button's own listener keeps the
        // dialog open after each tap.
        dialog.setOnShowListener(d -> {
            Button updateBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            updateBtn.setTextColor(getResources().getColor(R.color.colorPrimary));

            updateBtn.setOnClickListener(v -> {
                // Changes only the message text. The dialog stays up, so returning from the Custom
                // Tab brings the user back to the same prompt.
                dialog.setMessage("Downloading update... Please wait.");
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(this, Uri.parse(app_link));
            });
        });

        dialog.show();
    }
}
