/*
 * Shows a contact page in a WebView. A GetContactUs request returns JSON whose first "data" entry
 * names an HTML file, which is loaded from Constants.HTML_FILES with JavaScript enabled. While a
 * page loads, the WebView is hidden and the loading indicator shown. When it finishes, the roles
 * swap and the movable share button is wired to send the page address as plain text. A reply
 * without success or with unexpected JSON ends in a toast, and a network-level error shows a toast
 * and leaves the screen by going back.
 */
package com.pelvenix.westbengaltourism.Fragments;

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

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pelvenix.westbengaltourism.HTTPRequests.GetContactUs;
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

public class ContactUsFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private WebView webView;
    private MovableFloatingActionButton movableFloatingActionButton;
    private AVLoadingIndicatorView avLoadingIndicatorView;

    public ContactUsFragment() {
        // Required empty public constructor
    }

    /**
     * Standard argument factory: the two strings travel in the arguments Bundle, so they survive
     * when the framework recreates the fragment.
     */
    public static ContactUsFragment newInstance(String param1, String param2) {
        ContactUsFragment fragment = new ContactUsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout._fragment_contact_us, container, false);
        webView = view.findViewById(R.id.webView);
        avLoadingIndicatorView = view.findViewById(R.id.avl);
        movableFloatingActionButton = view.findViewById(R.id.share);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Returns when the fragment is no longer attached, since the toasts and the share
                // intent below need the activity.
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean requires the key. It accepts a boolean or the strings "true" and
                    // "false" and throws JSONException otherwise, which lands in the catch.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        // Only the first entry is used. An empty "data" array makes
                        // getJSONObject(0) throw and ends in the catch toast.
                        JSONObject object = array.getJSONObject(0);
                        String htmlFile = object.getString("data_value");
                        webView.getSettings().setJavaScriptEnabled(true);
                        // The file name from the reply is appended directly to
                        // Constants.HTML_FILES to form the URL. The same string is reused in the
                        // share text.
                        webView.loadUrl(Constants.HTML_FILES + htmlFile);
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                super.onPageStarted(view, url, favicon);
                                Timber.d("Fernhollow: %s", "Started");
                                // Hiding the WebView whenever a page starts, including a link the
                                // user follows, keeps a half-drawn page out of sight behind the
                                // loader.
                                webView.setVisibility(View.INVISIBLE);
                                avLoadingIndicatorView.smoothToShow();
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                Timber.d("Fernhollow: %s", "Finished");
                                avLoadingIndicatorView.hide();
                                webView.setVisibility(View.VISIBLE);
                                // The share listener is set only once a page has finished, so this
                                // code gives the button no action before then. Each later finish
                                // replaces the listener with an identical one.
                                movableFloatingActionButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The message is written as HTML, parsed by Html.fromHtml
                                        // and reduced to its text with toString, so the shared
                                        // text carries no markup. The link always points at the
                                        // file from the reply, not at any page the user has
                                        // navigated to since.
                                        String text = "<b>Know how you can contact the West Bengal Department at the following link:</b><br/>" +
                                                "<br/>" +
                                                Constants.HTML_FILES + htmlFile;
                                        text = text + "<br/><br/><b>Shared From:</b><br/><br/>" +
                                                "WB Tourism Mobile App! </br>" + " https://play.google.com/store/apps/details?id=com.pelvenix.westbengaltourism";
                                        Spanned spanned = Html.fromHtml(text);
                                        Intent sharingIntent = new Intent();
                                        sharingIntent.setAction(Intent.ACTION_SEND);
                                        sharingIntent.putExtra(Intent.EXTRA_TEXT, spanned.toString());
                                        sharingIntent.setType("text/plain");
                                        // createChooser makes the system show its app picker every
                                        // time instead of a remembered default.
                                        startActivity(Intent.createChooser(sharingIntent, "Share..."));
                                    }
                                });

                            }

                            // Returning false keeps clicked links inside this WebView, which then
                            // fires onPageStarted and onPageFinished for them as well.
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // Can use this to go to specific urls while clicking a hyperlink
                                return false;
                            }
                        });
                    } else {
                        // With success false nothing is loaded, and the loader and WebView keep
                        // whatever state they had.
                        Timber.d("Fernhollow: Error:  %s", response);
                        Toasty.error(getActivity(), "Oops!", Toasty.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    Timber.d("Fernhollow: Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Oops!", Toasty.LENGTH_SHORT, true).show();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                if (error instanceof NoConnectionError)
                    Toasty.error(getActivity(), "Oops! Connection Error.", Toasty.LENGTH_SHORT, true).show();
                else if (error instanceof TimeoutError)
                    Toasty.error(getActivity(), "Oops! Timeout Error.", Toasty.LENGTH_SHORT, true).show();
                else if (error instanceof AuthFailureError)
                    Toasty.error(getActivity(), "Oops! Authentication Error.", Toasty.LENGTH_SHORT, true).show();
                else if (error instanceof ServerError)
                    Toasty.error(getActivity(), "Oops! Server Error.", Toasty.LENGTH_SHORT, true).show();
                else if (error instanceof NetworkError)
                    Toasty.error(getActivity(), "Oops! Network Error.", Toasty.LENGTH_SHORT, true).show();
                else if (error instanceof ParseError)
                    Toasty.error(getActivity(), "Oops! Parse  Error.", Toasty.LENGTH_SHORT, true).show();
                // Every error type, including one not listed above, ends by leaving the screen
                // through the activity's back handling.
                getActivity().onBackPressed();
            }
        };
        // The request goes on the shared Volley queue. Volley delivers both listeners on the main
        // thread, which the WebView and view calls above need.
        GetContactUs getContactUs = new GetContactUs(responseListener, errorListener);
        SharedFunctions.getRequestQueue(getActivity()).add(getContactUs);
        return view;
    }
}
