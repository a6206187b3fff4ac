package com.rendaza.milangames;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that shows its title from the manifest.
 */
public class UpiPayment extends AppCompatActivity {
}
