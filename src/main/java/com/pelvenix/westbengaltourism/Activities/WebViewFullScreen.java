/*
 * Loads one web page full screen. onCreate reads the "URL" extra, enables JavaScript, and installs
 * a WebViewClient that keeps navigation inside the view and hides the loading indicator R.id.avl
 * once a page finishes.
 */
package com.pelvenix.westbengaltourism.Activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvenix.westbengaltourism.R;
import com.wang.avi.AVLoadingIndicatorView;

import timber.log.Timber;

/**
 * Shows the page in the "URL" extra on the whole screen, with no toolbar. The home screen opens it
 * for a scanned QR code that holds a web address.
 */
public class WebViewFullScreen extends AppCompatActivity {

    /**
     * Kept as a field so the anonymous WebViewClient can hide it from onPageFinished.
     */
    private AVLoadingIndicatorView avLoadingIndicatorView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_full_screen);

        String url = getIntent().getStringExtra("URL");

        WebView webView = findViewById(R.id.webView);
        avLoadingIndicatorView = findViewById(R.id.avl);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Returning false keeps link clicks inside this WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Timber.d("AppLog: Finished %s", url);
                // onPageFinished fires for every page loaded, including link clicks that stay in
                // this WebView. Nothing here shows the indicator again after the first hide.
                avLoadingIndicatorView.smoothToHide();
            }
        });
        webView.loadUrl(url);
    }
}
