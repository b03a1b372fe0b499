/*
 * Shows a WebView that loads the same fixed booking address every time, whatever extras or stored
 * flags the screen is opened with.
 */
package com.pelvenix.westbengaltourism.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Widgets.CustomToolbar;

public class OldWebviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_webview);

        setSupportActionBar(CustomToolbar.customToolbar(OldWebviewActivity.this));

        Intent intent = getIntent();
        String strID = intent.getStringExtra("ID");
        String strName = intent.getStringExtra("Name");

//        Checking the Login Status
        SharedPreferences shrprf = getSharedPreferences("MyPREFERENCES",MODE_PRIVATE);
        // wbtdclLoginStatus is a different key from the loginStatus flag the login screen writes;
        // both default to false when absent.
        boolean isLoggedIn = shrprf.getBoolean("wbtdclLoginStatus",false);
        boolean isConfirmBooking = shrprf.getBoolean("isConfirmBooking", false);

        WebView webVw = findViewById(R.id.oldWebVw);
        ProgressBar progressBar = findViewById(R.id.progressBar);

        // The progress bar is hidden before the page starts loading, and nothing here shows it
        // again.
        progressBar.setVisibility(View.GONE);

        webVw.loadUrl("https://www.tourism-booking.example/");
    }
}
