/*
 * Builds its only view in code, a WebView with JavaScript turned on, and loads the address that
 * the starting intent carries under "data".
 */
package com.mobile.apnakhata.second;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the generated document whose link arrives in the "data" extra.
 */
public class PdfActivity extends AppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Enabled before the first load, so the page's scripts run from the start.
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("data"));
    }
}
