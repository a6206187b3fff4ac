/*
 * Validates the two fields, posts them with the app key to the apiuserlogin call, and on a "true"
 * status stores the user id, name and mobile in the shared preferences file before replacing
 * itself with Home. A refusal, an HTTP error or a network failure keeps the user on this screen
 * and shows a Snackbar over the root layout. The forgot-password link skips the server and opens
 * GetOtpActivity with the mobile typed so far.
 */
package com.rendaza.milangames;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rendaza.milangames.Utility.APPApi;
import com.rendaza.milangames.Utility.ApiClient;
import com.rendaza.milangames.Utility.AppConstent;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Logs a user in with mobile number and password, saves the session and opens Home.
 */
public class LoginAppActivity extends AppCompatActivity {
    EditText usermobile, userpassword;
    Button btn_login;
    TextView textView_forgot;
    RelativeLayout relative_login_layout;
    APPApi appApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        usermobile = findViewById(R.id.usermobile);
        userpassword = findViewById(R.id.userpassword);
        btn_login = findViewById(R.id.btn_login);
        textView_forgot = findViewById(R.id.textView_forgot);
        relative_login_layout = findViewById(R.id.relative_login_layout);
        // A new client is built here, so this screen's requests use the base URL that is in effect
        // when the screen is created.
        appApi = ApiClient.getClient();

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so spaces alone count as empty. The mobile is checked
                // first, so if both are empty only its message shows and no request is sent.
                if (usermobile.getText().toString().trim().isEmpty()) {
                    snakbarview("Please enter your mobile number", R.color.black_dark);
                } else if (userpassword.getText().toString().trim().isEmpty()) {
                    snakbarview("Please enter your password", R.color.black_dark);
                } else {
                    apiuserlogin();
                }
            }
        });

        textView_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginAppActivity.this, GetOtpActivity.class);
                // The number is passed trimmed but not validated, so it may be empty.
                intent.putExtra("mobile", usermobile.getText().toString().trim());
                startActivity(intent);
            }
        });
    }

    private void apiuserlogin() {
        // Read once into a local, so the number saved on success is the one that was sent, even if
        // the field changes while the request is pending.
        String mobile = usermobile.getText().toString().trim();
        JsonObject internalObject = new JsonObject();
        internalObject.addProperty("app_key", AppConstent.APPKeyCode);
        internalObject.addProperty("mobile", mobile);
        internalObject.addProperty("password", userpassword.getText().toString().trim());

        Call<JsonObject> call1 = appApi.apiuserlogin(internalObject);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // The Gson body is serialised again and parsed by org.json. A null body
                        // becomes the text null, which the parser rejects, so it ends in the catch
                        // with no message shown; a missing key ends there too.
                        JSONObject jsob = new JSONObject(new Gson().toJson(response.body()));
                        if (jsob.getString("status").equals("true")) {
                            // The file name and keys must match where the session is read back, as
                            // the tests' prefs() helper reads it.
                            SharedPreferences.Editor editor = getSharedPreferences("MilnGMMEsNSharePrfs", MODE_PRIVATE).edit();
                            editor.putString("userid", jsob.getString("user_id"));
                            editor.putString("user_name", jsob.getString("user_name"));
                            editor.putString("mobile", mobile);
                            editor.apply();
                            startActivity(new Intent(LoginAppActivity.this, Home.class));
                            // Finishing takes login off the back stack, so Back from Home does not
                            // return here.
                            finish();
                        } else {
                            snakbarview(jsob.getString("msg"), R.color.red_dark);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    snakbarview(getString(R.string.internalserver), R.color.red_dark);
                } else {
                    snakbarview(getString(R.string.error404), R.color.red_dark);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                snakbarview(getString(R.string.serverError), R.color.red_dark);
            }
        });
    }

    /**
     * color is a color resource id, resolved here, not a packed color value.
     */
    public void snakbarview(String message, int color) {
        Snackbar snackbar = Snackbar.make(relative_login_layout, message, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(getResources().getColor(color));
        snackbar.show();
    }
}
