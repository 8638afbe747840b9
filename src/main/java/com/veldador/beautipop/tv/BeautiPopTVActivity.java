/*
 * Loads one fixed channel address into the WebView of the event layout. JavaScript is on and a
 * plain WebChromeClient is set; there is no other setup.
 */
package com.veldador.beautipop.tv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.veldador.beautipop.R;

/**
 * Shows the brand's video channel in a WebView, the page MainActivity's YouTube menu item opens.
 */
public class BeautiPopTVActivity extends Activity {

    /**
     * A test checks that this equals the address the YouTube menu row opens, so the two must
     * change together.
     */
    private static final String TV_URL = "https://m.youtube.com/channel/SAMPLE_CHANNEL_ID";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_event);

        WebView webView = (WebView) findViewById(R.id.wv_event);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(TV_URL);
    }
}
