package com.rendaza.milangames;

/**
 * Shows the payment gateway's page, whose URL comes in the extra "url".
 */
public class UpiWebView2 extends WebViewActivity {

    public UpiWebView2() {
        urlKey = "url";
    }
}
