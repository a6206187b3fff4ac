/*
 * Startup screen that sets up OneSignal push notifications and prompts for notification
 * permission, then prepares shared preferences. Each launch resets "countdown" to "0" and makes
 * sure a "player_id" entry exists. After three seconds it opens Home when a userid is stored, and
 * the login screen otherwise.
 */
package com.rendaza.milangames;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.onesignal.Continue;
import com.onesignal.OneSignal;
import com.onesignal.debug.LogLevel;

public class SplashActivity extends AppCompatActivity {
    SharedPreferences prefs;
    String userid,player_id;
    String pinenter = "";
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Enable verbose OneSignal logging to debug issues if needed.
        OneSignal.getDebug().setLogLevel(LogLevel.VERBOSE);

        // OneSignal Initialization
        OneSignal.initWithContext(this, ONESIGNAL_APP_ID);

        // requestPermission will show the native Android notification permission prompt.
        OneSignal.getNotifications().requestPermission(true, Continue.with(result -> {
            if (result.isSuccess()) {
                boolean permissionGranted = result.getData();
            }
        }));

        prefs = getSharedPreferences("MilnGMMEsNSharePrfs", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        player_id = prefs.getString("player_id", null);
        pinenter = prefs.getString("pinenter", null);

        // On first launch no player_id is stored yet, so a default id is saved; both branches
        // write countdown "0".
        if (prefs.getString("player_id", null) == null) {
            player_id = "payerid123123";
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("player_id", player_id);
            editor.putString("countdown", "0");
            editor.apply();
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("countdown", "0");
            editor.apply();
        }


        // A Handler made with no arguments binds to the calling thread's looper, here the main
        // thread, so run executes on the UI thread after 3000 ms.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {


                // userid is read once in onCreate. When it is null, the login screen is opened
                // with the extra "val" and this activity is not finished, so it stays beneath on
                // the back stack.
                if (userid != null) {
                    Intent i = new Intent(SplashActivity.this, Home.class);
                    startActivity(i);
                    finish();
                } else {
                    Intent intent = new Intent(SplashActivity.this, LoginAppActivity.class);
                    intent.putExtra("val", "spalsh");
                    startActivity(intent);
                }
            }
        }, 3000);
    }
}
