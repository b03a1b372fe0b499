/*
 * Shows one rural art or craft: a request keyed by the first argument returns a JSON record, whose
 * image is loaded into the header and whose description path is opened in an embedded web page.
 * Control runs from onCreateView to the request, then to the response listener, then to Picasso's
 * callback, which sets the title and starts the WebView. The WebViewClient then swaps the content
 * layout and the loader around each page load. The share button is wired only after a page
 * finishes, and shares the title with that page's URL, while any Volley error toasts a reason and
 * leaves the screen.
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
import android.widget.ImageView;
import android.widget.TextView;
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.HTTPRequests.GetRuralArtsAndCraftsDescription;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.pelvenix.westbengaltourism.Widgets.MovableFloatingActionButton;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RuralArtsAndCraftsFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * mParam1 is the key sent with the description request; onCreate reads it from the arguments
     * before onCreateView uses it.
     */
    private String mParam1;
    private String mParam2;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private MovableFloatingActionButton movableFloatingActionButton;
    private TextView textView;
    private ImageView imageView;
    private WebView webView;
    private ConstraintLayout constraintLayout;
    public RuralArtsAndCraftsFragment() {
        // Required empty public constructor
    }

    /**
     * Both strings go into the arguments bundle, so they come back when the system re-creates the
     * fragment through the empty constructor.
     */
    public static RuralArtsAndCraftsFragment newInstance(String param1, String param2) {
        RuralArtsAndCraftsFragment fragment = new RuralArtsAndCraftsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mParam1 stays null and is passed to the request as null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout._fragment_rural_arts_and_crafts, container, false);
        textView    = view.findViewById(R.id.title);
        imageView   = view.findViewById(R.id.image);
        webView     = view.findViewById(R.id.webView);
        constraintLayout = view.findViewById(R.id.parent_layout);
        avLoadingIndicatorView          = view.findViewById(R.id.avl);
        movableFloatingActionButton     = view.findViewById(R.id.share);
        // The views above must be bound before this call, because every callback writes to them.
        // The request runs on each view creation, so a view rebuilt from the back stack fetches
        // again.
        getRuralArtsCraftsDescription(mParam1);
        return view;
    }

    private void getRuralArtsCraftsDescription(String artsno){
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley can deliver after the fragment has left its activity; this check drops
                // such a response before any Toasty call needs a context.
                if (getActivity() == null) return;
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");
                    if (success) {
                        // Only the first row of data is used. An empty array throws JSONException
                        // and ends in the catch below, which hides the loader and toasts.
                        JSONObject dataObject = jsonResponse.getJSONArray("data").getJSONObject(0);
                        final String title = dataObject.getString("art_handcraft_name");
                        String img = dataObject.getString("art_handcraft_img_file");
                        final String description = dataObject.getString("art_handcraft_url");

                        // Title and web page wait for the image, since they are set only in
                        // onSuccess; on a failed image load only a log line is written.
                        Picasso.get().load(Constants.RURAL_ARTS_CRAFTS_IMAGES+img).into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                textView.setText(title);

                                try {
                                    webView.getSettings().setJavaScriptEnabled(true);
                                    // art_handcraft_url holds a path that is appended to the
                                    // RURAL_ARTS_CRAFTS_DESCRIPTION base rather than used on its
                                    // own.
                                    webView.loadUrl(Constants.RURAL_ARTS_CRAFTS_DESCRIPTION + description);
                                    webView.setWebViewClient(new WebViewClient() {
                                        @Override
                                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                            // Returning false lets the WebView load followed links
                                            // itself, so each followed link also runs
                                            // onPageStarted and onPageFinished below.
                                            return false;
                                        }

                                        @Override
                                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                            super.onPageStarted(view, url, favicon);
                                            // The content is hidden and the loader shown while a
                                            // page loads; onPageFinished reverses both steps.
                                            constraintLayout.setVisibility(View.INVISIBLE);
                                            avLoadingIndicatorView.smoothToShow();
                                        }

                                        @Override
                                        public void onPageFinished(WebView view, String url) {
                                            super.onPageFinished(view, url);
                                            avLoadingIndicatorView.hide();
                                            constraintLayout.setVisibility(View.VISIBLE);
                                            // A new listener replaces the old one after each
                                            // finished page. The shared link is therefore the URL
                                            // of the last page that finished, which may be a
                                            // followed link rather than the first page.
                                            movableFloatingActionButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String pathUrl = "<b>Know more about "+title+" at the following link:</b><br/><br/>"+url;
                                                    // Html.fromHtml turns the br tags into line breaks
                                                    // and drops the bold markup, and toString keeps only
                                                    // the text, so the share carries plain text. For a
                                                    // title Dokra the text starts with Know more about
                                                    // Dokra at the following link, then the page URL.
                                                    Spanned span = Html.fromHtml(pathUrl +
                                                            "<br/><br/><b>Shared From:</b><br/><br/>WB Tourism Mobile App! </br> https://play.google.com/store/apps/details?id=com.pelvenix.westbengaltourism");
                                                    Intent share = new Intent();
                                                    share.setAction(Intent.ACTION_SEND);
                                                    share.putExtra(Intent.EXTRA_TEXT, span.toString());
                                                    share.setType("text/plain");
                                                    // createChooser makes the system show its app picker
                                                    // on each share instead of going straight to a
                                                    // default app.
                                                    startActivity(Intent.createChooser(share, "Share..."));
                                                }
                                            });
                                        }
                                    });
                                } catch (Exception e){
                                    Timber.d("Celadonz: %s", e.getMessage());
                                }
                            }
                            @Override
                            public void onError(Exception e) {
                                Timber.d("Celadonz: Error: %s",e.getMessage());
                            }
                        });

                    }else {
                        // A false "success" hides the loader, logs and toasts; the rest of the
                        // screen stays as inflated.
                        avLoadingIndicatorView.hide();
                        Timber.d("Celadonz: Error:  %s", response);
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    avLoadingIndicatorView.hide();
                    Timber.d("Celadonz: Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };
        Response.ErrorListener responseErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // In Volley NoConnectionError extends NetworkError, so it is tested first to get
                // its own message. Error types not listed here get no toast.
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
                // Every error that reaches this point leaves the screen through the activity's
                // back handling, after any toast.
                getActivity().onBackPressed();
            }
        };
        GetRuralArtsAndCraftsDescription ruralArtsAndCraftsDescription = new GetRuralArtsAndCraftsDescription(artsno, responseListener, responseErrorListener);
        RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
        queue.add(ruralArtsAndCraftsDescription);
    }
}
