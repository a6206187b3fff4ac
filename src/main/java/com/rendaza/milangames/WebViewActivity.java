/*
 * Loads one URL from an intent extra into a full-screen WebView with JavaScript on. Subclasses
 * choose the extra by setting urlKey in their constructor.
 */
package com.rendaza.milangames;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the page whose URL comes in the extra named by urlKey.
 */
public class WebViewActivity extends AppCompatActivity {
    /**
     * Read in onCreate, so a subclass must set it before then.
     */
    String urlKey = "id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this view instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(urlKey));
    }
}
