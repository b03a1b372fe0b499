/*
 * Opens a YouTube embed. onCreate reads the "YoutubeID" extra, turns on the WebView settings the
 * player needs, and loads the embed address with autoplay requested.
 */
package com.pelvenix.westbengaltourism.Activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvenix.westbengaltourism.R;

/**
 * Plays the YouTube video whose id comes in the "YoutubeID" extra, through YouTube's embedded
 * player page in a WebView.
 */
public class VideoPlayer extends AppCompatActivity {

    private static final String YOUTUBE_EMBED_URL = "https://www.youtube.com/embed/";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        String youtubeID = getIntent().getStringExtra("YoutubeID");

        WebView webView = findViewById(R.id.webView);
        // The embedded player runs on JavaScript and starts without a tap only when media
        // playback needs no user gesture.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Without a WebChromeClient, the WebView does not handle the page's browser-level
        // requests, such as full-screen video.
        webView.setWebChromeClient(new WebChromeClient());
        // An id such as abc123 is appended to YOUTUBE_EMBED_URL, followed by ?autoplay=1. A
        // missing extra makes the id the text "null".
        webView.loadUrl(YOUTUBE_EMBED_URL + youtubeID + "?autoplay=1");
    }
}
