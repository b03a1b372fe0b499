/*
 * Shows the page at Constants.API_WBTDCL_URL in a WebView under the app's custom toolbar. The
 * progress bar is hidden before the page is loaded.
 */
package com.pelvenix.westbengaltourism.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Widgets.CustomToolbar;

public class NewWebviewActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_webview);

        Toolbar toolbar = CustomToolbar.customToolbar(this);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();

        intent.getStringExtra("ID");
        intent.getStringExtra("Name");

        SharedPreferences sharedPreferences = getSharedPreferences("MyPREFERENCES", MODE_PRIVATE);
        sharedPreferences.getBoolean("wbtdclLoginStatus", false);
        sharedPreferences.getBoolean("isConfirmBooking", false);

        WebView webView=findViewById(R.id.newWebVw);
        ProgressBar progressBar = findViewById(R.id.progressBar);

        String url = Constants.API_WBTDCL_URL;
        // The progress bar is hidden before loading starts, and nothing here shows it again.
        progressBar.setVisibility(View.GONE);
        // The URL is loaded once in onCreate.
        webView.loadUrl(url);

    }

}
