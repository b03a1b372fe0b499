/*
 * Shows one web page under the app toolbar, with a loading spinner that appears at each page start
 * and fades at each page finish. Everything is set up in onCreate in order: the toolbar, the title
 * choice from the intent extras, the WebViewClient and then loadUrl, which comes after
 * setWebViewClient so that the very first page already reports to the client.
 */
package com.pelvenix.westbengaltourism.Utilities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Widgets.CustomToolbar;
import com.wang.avi.AVLoadingIndicatorView;

import timber.log.Timber;

/**
 * Loads the page in the "URL" extra under the app's toolbar. With "isHowToReach" true the toolbar
 * reads "How to Reach"; otherwise it takes the page's own title once the page has loaded.
 */
public class WebViewLoader extends AppCompatActivity {

    private AVLoadingIndicatorView avLoadingIndicatorView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_loader);
        setSupportActionBar(CustomToolbar.customToolbar(this));

        Intent intent = getIntent();
        String url = intent.getStringExtra("URL");
        // Final because the anonymous WebViewClient reads it later in onPageFinished.
        final boolean isHowToReach = intent.getBooleanExtra("isHowToReach", false);

        if (isHowToReach)
            setTitle(R.string.tab_text_how_to_reach);

        WebView webView = findViewById(R.id.webView);
        avLoadingIndicatorView = findViewById(R.id.avl);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Called for every page the view starts, links followed inside it included, so the
                // spinner comes back on each navigation.
                avLoadingIndicatorView.smoothToShow();
            }

            // Returning false keeps link clicks inside this WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Timber.d("AppLog: Finished %s", url);
                avLoadingIndicatorView.smoothToHide();
                // getTitle can be null when the page gives no title, and the How to Reach title
                // set before loading is never overwritten.
                if (!isHowToReach && view.getTitle() != null)
                    setTitle(view.getTitle());
            }
        });
        webView.loadUrl(url);
    }
}
