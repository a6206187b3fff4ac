package com.rendaza.milangames;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen of one game, titled by the game's name.
 */
public class Dashboard extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
    }
}
