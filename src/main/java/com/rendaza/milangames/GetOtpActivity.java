/*
 * Runs the screen where a user asks for a one-time password, with links to the login and sign-up
 * screens, a live-chat page in a Custom Tab and a WhatsApp chat. On creation it asks the server
 * for contact details, and the asynchronous reply fills whatsnubr, which whatsappCall reads when
 * the request button is tapped. getOtp posts a request and, on a "true" status, hands the returned
 * OTP and the incoming mobile extra on to EnterOtp. Server and network problems are reported as
 * snackbars on the root layout, red for the contact lookup and black elsewhere.
 */
package com.rendaza.milangames;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rendaza.milangames.Utility.APPApi;
import com.rendaza.milangames.Utility.ApiClient;
import com.rendaza.milangames.Utility.AppConstent;
import com.rendaza.milangames.Utility.GoogleProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class GetOtpActivity extends AppCompatActivity {
    EditText usermobile;
    TextView textView_reg, textView_login;
    Button get_otp,btn_livechat;
    GoogleProgressDialog progressDialog;
    RelativeLayout relative_mlnistremtka_layout;
    /**
     * whatsnubr stays null until the contact-details reply succeeds, so a tap before then ends in
     * the "Invalid phone number" toast.
     */
    String Otp,mobile,whatsnubr;
    APPApi appApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_otp_screen);
        usermobile = findViewById(R.id.usermobile);
        textView_reg = findViewById(R.id.textView_reg);
        relative_mlnistremtka_layout = findViewById(R.id.relative_mlnistremtka_layout);
        get_otp = findViewById(R.id.btn_requestpassword);
        textView_login = findViewById(R.id.textView_login);
        btn_livechat=findViewById(R.id.btn_livechat);

        // The number passed in by the previous screen is kept only so that getOtp can forward it
        // to EnterOtp.
        mobile=getIntent().getStringExtra("mobile");
        appApi = ApiClient.getClient();
        textView_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GetOtpActivity.this,LoginAppActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Started here so the WhatsApp number is ready, if the server answers in time, before the
        // user taps the request button.
        apigetcontactdetails();

        textView_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GetOtpActivity.this, SignInActivity.class);
                startActivity(intent);
                finish();
            }
        });


        // Despite the button's id, the tap opens a WhatsApp chat with the support number; it does
        // not call getOtp.
        get_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whatsappCall();
            }
        });

        btn_livechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the live-chat page in a Custom Tab built with default settings.
                CustomTabsIntent.Builder builder=new CustomTabsIntent.Builder();
                CustomTabsIntent customTabsIntent = builder.build();

                customTabsIntent.launchUrl(GetOtpActivity.this, Uri.parse("https://support.example/chat.html"));
            }
        });
    }


    /**
     * Builds a WhatsApp send link for whatsnubr and pins the intent to the regular WhatsApp app,
     * then to WhatsApp Business, choosing the first one the package manager finds; a toast appears
     * when neither is installed.
     */
    public void whatsappCall(){
        if (whatsnubr == null || whatsnubr.isEmpty()) {
            Toast.makeText(this, "Invalid phone number", Toast.LENGTH_SHORT).show();
            return;
        }
        // The number is appended as is, with no encoding, so it must already be in the form the
        // link expects.
        String url="https://api.whatsapp.com/send?phone="+whatsnubr;
        PackageManager pm=this.getPackageManager();
        Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
        whatsappIntent.setData(Uri.parse(url));

        // getPackageInfo throws NameNotFoundException for a missing package, and that exception is
        // what moves control on to the Business app check.
        try {
            // Check if WhatsApp is installed
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            whatsappIntent.setPackage("com.whatsapp");
            startActivity(whatsappIntent);
        } catch (PackageManager.NameNotFoundException e) {
            // WhatsApp is not installed; check for WhatsApp Business
            try {
                // Only reached when the regular app is missing; the same intent is reused with a
                // different target package.
                pm.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
                whatsappIntent.setPackage("com.whatsapp.w4b");
                startActivity(whatsappIntent);
            } catch (PackageManager.NameNotFoundException e1) {
                // Neither WhatsApp nor WhatsApp Business is installed
                Toast.makeText(this, "Neither WhatsApp nor WhatsApp Business is installed.", Toast.LENGTH_SHORT).show();
            } catch (Exception e2) {
                // Handle other exceptions
                Toast.makeText(this, "Error opening WhatsApp Business.", Toast.LENGTH_SHORT).show();
                e2.printStackTrace();
            }
        } catch (Exception e) {
            // Handle other exceptions
            Toast.makeText(this, "Something went wrong while opening WhatsApp.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Posts the app key with user_id "0" and stores whatsapp_no from the reply when status is
     * "true"; other statuses show the server's msg.
     */
    public void apigetcontactdetails() {
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("user_id", "0");


        Call<JsonObject> call1 = appApi.apigetcontactdetails(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // The Gson tree is turned back into text and parsed with org.json so that
                        // getString can be used; a missing key throws JSONException, which is only
                        // logged.
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));

                        if (jsob.getString("status").equals("true")) {
                            whatsnubr = jsob.getString("whatsapp_no");
                        } else {
                            Snackbar snackbar = Snackbar.make(relative_mlnistremtka_layout, jsob.getString("msg"), Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                            snackbar.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    Snackbar snackbar = Snackbar.make(relative_mlnistremtka_layout, R.string.internalserver, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                } else {
                    Snackbar snackbar = Snackbar.make(relative_mlnistremtka_layout, R.string.error404, Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                    snackbar.show();
                }
            }

            // Called for transport failures such as no connection or a timeout, when no HTTP reply
            // was received.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar.make(relative_mlnistremtka_layout, R.string.serverError, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(getResources().getColor(R.color.red_dark));
                snackbar.show();
            }
        });
    }


    /**
     * Shows a progress dialog, checks connectivity, then posts the given body; the dialog is
     * dismissed on each outcome: success, failure and no network.
     */
    private void getOtp( JsonObject jsonObject) {
        setProgressDialog();

        // The connectivity check is borrowed from PointAddActivity's static helper.
        if (PointAddActivity.isConnectionAvailable(this)) {
            Call<JsonObject> call = ApiClient.getClient().getOtp(jsonObject);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                    progressDialog.dismiss();
                    try {
                        JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                        // Status is compared as the text "true" or "false"; any other value closes
                        // the dialog without a message.
                        if (object.getString("status").equals("true")) {
                            Otp=object.getString("otp");
                            // The OTP and mobile go forward as extras, and this screen finishes so
                            // Back does not return to it.
                            Intent intent=new Intent(GetOtpActivity.this,EnterOtp.class);
                            intent.putExtra("otp",Otp);
                            intent.putExtra("mobile",mobile);
                            startActivity(intent);
                            finish();
                        } else if (object.getString("status").equals("false")) {
                            snakbarview(object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    snakbarview(t.getMessage());
                }
            });
        } else {
            progressDialog.dismiss();
            snakbarview("Network not connected. Try again...!");
        }
    }

    /**
     * A new dialog is created on each call, and the field keeps the latest one for later
     * dismissal.
     */
    private void setProgressDialog() {
        progressDialog = new GoogleProgressDialog(this);
        progressDialog.show();
    }


    /**
     * Shows a long snackbar with a dark background anchored to the root layout; the message may be
     * null when it comes from Throwable.getMessage.
     */
    public void snakbarview(String message) {
        Snackbar snackbar = Snackbar.make(relative_mlnistremtka_layout, message, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(getResources().getColor(R.color.black_dark));
        snackbar.show();
    }
}
