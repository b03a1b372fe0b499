/*
 * Shows an informational screen built from two WebViews. onCreateView starts a video page in one
 * WebView, and only when that page finishes does getAboutBengal queue a Volley request. Its JSON
 * names an HTML file, which loads into the second WebView from Constants.HTML_FILES. When that
 * page finishes, the loader hides, the layout is shown and the share button gets a listener that
 * shares the page URL. A false success flag or bad JSON shows a toast and hides the loader, while
 * a Volley error shows a toast by error type and then triggers the host activity's back action.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pelvenix.westbengaltourism.HTTPRequests.GetAboutBengal;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.pelvenix.westbengaltourism.Widgets.MovableFloatingActionButton;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AboutBengal#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AboutBengal extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument keys that newInstance uses to store, and onCreate uses to read, the two optional
     * strings.
     */
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private WebView webView;
    private WebView videoView;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private ConstraintLayout constraintLayout;
    private MovableFloatingActionButton movableFloatingActionButton;

    /**
     * The framework recreates fragments through this no-argument constructor, so values must
     * travel in the arguments Bundle rather than as constructor parameters.
     */
    public AboutBengal() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AboutBengal.
     */
    public static AboutBengal newInstance(String param1, String param2) {
        AboutBengal fragment = new AboutBengal();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor, and both
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout._fragment_about_bengal, container, false);
        webView = view.findViewById(R.id.aboutBengal);
        videoView = view.findViewById(R.id.video);
        avLoadingIndicatorView = view.findViewById(R.id.avl);
        constraintLayout = view.findViewById(R.id.parent_layout);
        movableFloatingActionButton = view.findViewById(R.id.share);

        // JavaScript is enabled before loadUrl so the video page can run scripts from its start.
        videoView.getSettings().setJavaScriptEnabled(true);
        videoView.loadUrl(Constants.BENGAL_VIDEO);
        videoView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // The data request waits for the video page: it is queued here, and again on every
                // later onPageFinished call for this WebView.
                getAboutBengal();
            }
        });

        return view;
    }
    /**
     * Builds a success listener and an error listener, wraps them in a GetAboutBengal request and
     * adds it to the queue from SharedFunctions; Volley calls one of the two listeners on the main
     * thread.
     */
    private void getAboutBengal() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The fragment may be detached by the time the reply arrives; with no activity
                // there is no context for toasts or sharing, so the reply is dropped.
                if (getActivity() == null) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws JSONException if success is missing or is not a boolean,
                    // which lands in the catch below.
                    boolean success = jsonObject.getBoolean("success");

                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Only the first data element is read; an empty array makes
                        // getJSONObject(0) throw and takes the catch path.
                        JSONObject object = jsonArray.getJSONObject(0);
                        String htmlFile = object.getString("data_value");

                        webView.getSettings().setJavaScriptEnabled(true);
                        // The page URL is the prefix plus the file name; for example, a data_value
                        // of about.html yields Constants.HTML_FILES + about.html.
                        webView.loadUrl(Constants.HTML_FILES + htmlFile);
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                super.onPageStarted(view, url, favicon);
                                Timber.d("Tealwren: %s", "Started");
                            }

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // Returning false keeps link clicks inside this WebView instead of
                                // handing them to another app.
                                return false;
                            }

                            // The layout is revealed only once the HTML page has loaded; a JSON
                            // or success failure only hides the loader.
                            @Override
                            public void onPageFinished(WebView view, String url)
                            {
                                super.onPageFinished(view, url);
                                Timber.d("Tealwren: %s", "Finished");
                                avLoadingIndicatorView.hide();
                                constraintLayout.setVisibility(View.VISIBLE);

                                // The share listener is set only once the page finishes, so taps
                                // before then run no share action; each later finish replaces it
                                // with one that captures the newest URL.
                                movableFloatingActionButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The message is written as HTML and passed through
                                        // Html.fromHtml and toString, which drops the tags so the
                                        // plain text matches the text/plain type.
                                        String text = "<b>Know more about West Bengal at the following link:</b><br/><br/>" + url;
                                        Spanned spanned = Html.fromHtml(text+"<br/><br/><b>Shared From:</b><br/><br/>WB Tourism Mobile App! </br> https://play.google.com/store/apps/details?id=com.pelvenix.westbengaltourism");
                                        Intent shareIntent = new Intent();
                                        shareIntent.setAction(Intent.ACTION_SEND);
                                        shareIntent.putExtra(Intent.EXTRA_TEXT,spanned.toString());
                                        shareIntent.setType("text/plain");
                                        // createChooser shows the app picker on every share rather
                                        // than reusing a default app.
                                        startActivity(Intent.createChooser(shareIntent, "Share..."));
                                    }
                                });
                            }
                        });

                    } else {
                        // A false success shows a toast and stays on this screen with the loader
                        // hidden.
                        Timber.d("Tealwren: Error:  %s", response);
                        avLoadingIndicatorView.hide();
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    // Malformed or incomplete JSON ends the same way as a false success: the
                    // loader is hidden, a toast is shown and the layout is not revealed.
                    Timber.d("Tealwren: Error:  %s", e.toString());
                    avLoadingIndicatorView.hide();
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;

                // Order matters here: in Volley, NoConnectionError is a subclass of NetworkError,
                // so it must be tested first to get its own message. An error of any other type
                // gets no toast.
                if (error instanceof NoConnectionError) {
                    Toasty.error(getActivity(), "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();

                } else if (error instanceof TimeoutError) {
                    Toasty.error(getActivity(), "Oops! Timeout Error.", Toast.LENGTH_SHORT, true).show();

                } else if (error instanceof AuthFailureError) {
                    Toasty.error(getActivity(), "Oops! Authentication Error.", Toast.LENGTH_SHORT, true).show();

                } else if (error instanceof ServerError) {
                    Toasty.error(getActivity(), "Oops! Server Error.", Toast.LENGTH_SHORT, true).show();

                } else if (error instanceof NetworkError) {
                    Toasty.error(getActivity(), "Oops! Network Error.", Toast.LENGTH_SHORT, true).show();

                } else if (error instanceof ParseError) {
                    Toasty.error(getActivity(), "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();

                }
                // Every Volley error, with or without a toast, leaves this screen through the
                // activity's back action; the loader is not hidden here.
                getActivity().onBackPressed();
            }
        };

        GetAboutBengal getAboutBengal = new GetAboutBengal(responseListener, errorListener);
        // The request runs asynchronously, so getAboutBengal returns as soon as the request is
        // queued.
        RequestQueue getAboutBengalQueue = SharedFunctions.getRequestQueue(getActivity());
        getAboutBengalQueue.add(getAboutBengal);
    }
}
