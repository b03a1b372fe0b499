/*
 * Shows a culture screen built from two chained Volley requests, a WebView and a carousel.
 * onCreateView queues the carousel-image request; its reply fills the parallel images and titles
 * lists and then starts getBengalCultureDescription with the entry count. That reply names an HTML
 * file, which loads into the WebView, and only when the page finishes does the carousel get its
 * view listener and page count. Each carousel page loads its image with Picasso, and the first
 * successful load hides the loader and reveals the layout. JSON failures only show a toast, while
 * Volley errors show a toast by type and trigger the activity's back action.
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
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;
import com.pelvenix.westbengaltourism.HTTPRequests.GetBengalCulture;
import com.pelvenix.westbengaltourism.HTTPRequests.GetCultureCarouselImage;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.pelvenix.westbengaltourism.Widgets.MovableFloatingActionButton;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BengalCultureFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BengalCultureFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument keys that newInstance writes and onCreate reads for the two optional strings.
     */
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * These are parallel lists: index i of images and index i of titles both come from element i
     * of the image reply, so carousel position i reads matching entries.
     */
    private List<String> images;
    private List<String> titles;
    /**
     * Looked up only when the description reply arrives, not in onCreateView.
     */
    private CarouselView carouselView;
    private WebView webView;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private ConstraintLayout constraintLayout;
    private MovableFloatingActionButton movableFloatingActionButton;

    /**
     * Lets only the first successful carousel image of each view hide the loader and reveal the
     * layout. Later loads skip that step.
     */
    private Boolean waitingForFirstImage = true;

    /**
     * The framework recreates fragments through this no-argument constructor, so inputs travel in
     * the arguments Bundle instead.
     */
    public BengalCultureFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BengalCultureFragment.
     */
    public static BengalCultureFragment newInstance(String param1, String param2) {
        BengalCultureFragment fragment = new BengalCultureFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout._fragment_bengal_culture, container, false);
        // Recreated on every view creation, so a rebuilt view starts empty instead of appending to
        // earlier entries, and its first image reveals it again.
        images = new ArrayList<>();
        titles = new ArrayList<>();
        waitingForFirstImage = true;
        // This WebView shows the culture HTML page once the description reply names it.
        webView = view.findViewById(R.id.aboutBengal);
        avLoadingIndicatorView = view.findViewById(R.id.avl);
        constraintLayout = view.findViewById(R.id.parent_layout);
        movableFloatingActionButton = view.findViewById(R.id.share);

        Response.Listener<String> imageResponseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Drops the reply if the fragment is no longer attached, since toasts need the
                // activity as context.
                if (getActivity() == null) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");

                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // pageCount is the data array length; for example, three elements add
                        // three images and three titles and later set three carousel pages.
                        int pageCount = jsonArray.length();

                        for (int i = 0; i < pageCount; i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // A missing img_file or name throws into the catch; entries added
                            // before it stay in the lists, and no description request is made.
                            images.add(object.getString("img_file"));
                            titles.add(object.getString("name"));
                        }
                        // The description request starts only after both lists are complete, so
                        // the carousel is never sized before its data exists.
                        getBengalCultureDescription(view, pageCount);
                    } else {
                        Timber.d("Tealwren: Error:  %s", response);
                        // A false success only shows a toast; the loader keeps running and the
                        // layout is not revealed.
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    Timber.d("Tealwren: Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;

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
                // Any Volley error, including types that get no toast, leaves the screen through
                // the activity's back action.
                getActivity().onBackPressed();
            }
        };


        // Starts the chain; the view is returned right away and filled in later by callbacks.
        GetCultureCarouselImage getCultureCarouselImage = new GetCultureCarouselImage(imageResponseListener, errorListener);
        RequestQueue getCultureCarouselImageQueue = SharedFunctions.getRequestQueue(getActivity());
        getCultureCarouselImageQueue.add(getCultureCarouselImage);

        return view;
    }

    /**
     * Loads the culture HTML page and fills the carousel with pageCount pages only after that page
     * finishes.
     */
    private void getBengalCultureDescription(final View view, final int pageCount) {
        // view is the root inflated in onCreateView, captured so the carousel can be found inside
        // it when the reply arrives.
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    // This runs before the success check, so the field is set even on a false
                    // success.
                    carouselView = view.findViewById(R.id.carouselView);

                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Only the first data element is used; an empty array throws into the
                        // catch.
                        JSONObject object = jsonArray.getJSONObject(0);
                        String htmlFile = object.getString("data_value");

                        // JavaScript is enabled before the page starts loading.
                        webView.getSettings().setJavaScriptEnabled(true);
                        // The URL is Constants.HTML_FILES followed by the returned file name; for
                        // example, culture.html becomes Constants.HTML_FILES + culture.html.
                        webView.loadUrl(Constants.HTML_FILES + htmlFile);
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                super.onPageStarted(view, url, favicon);
                                Timber.d("Tealwren: %s", "Started");


                            }

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // Returning false keeps followed links inside this WebView.
                                return false;
                            }

                            @Override
                            public void onPageFinished(WebView view, String url)
                            {
                                super.onPageFinished(view, url);
                                Timber.d("Tealwren: %s", "Finished");

                                // The listener is set before the page count, since the carousel
                                // builds its pages through it; doing this here delays every image
                                // load, and so the reveal, until the HTML page finishes.
                                carouselView.setViewListener(viewListener);
                                carouselView.setPageCount(pageCount);

                                // Share is wired only after the page finishes; each later finish
                                // replaces the listener with one that holds the newer URL.
                                movableFloatingActionButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Html.fromHtml and toString strip the tags from this HTML
                                        // text, so the shared message is plain text.
                                        String text = "<b>Know more about the culture of West Bengal at the following link:</b><br/><br/>" + url;
                                        Spanned spanned = Html.fromHtml(text+"<br/><br/><b>Shared From:</b><br/><br/>WB Tourism Mobile App! </br> https://play.google.com/store/apps/details?id=com.pelvenix.westbengaltourism");
                                        Intent shareIntent = new Intent();
                                        shareIntent.setAction(Intent.ACTION_SEND);
                                        shareIntent.putExtra(Intent.EXTRA_TEXT,spanned.toString());
                                        shareIntent.setType("text/plain");
                                        // A chooser is forced on every share.
                                        startActivity(Intent.createChooser(shareIntent, "Share..."));
                                    }
                                });
                            }
                        });

                    } else {
                        // A false success only shows a toast; the carousel is never sized, so no
                        // image can reveal the layout.
                        Timber.d("Tealwren: Error:  %s", response);
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    // Bad JSON here behaves like a false success: a toast, no carousel and no
                    // reveal.
                    Timber.d("Tealwren: Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;

                // In Volley, NoConnectionError subclasses NetworkError, so it must be checked
                // first to keep its own message; unmatched types get no toast.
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
                // Every error ends with the activity's back action, leaving the screen even while
                // the loader is still shown.
                getActivity().onBackPressed();
            }
        };

        // Queued on the request queue that SharedFunctions returns for the activity; this method
        // returns before any reply arrives.
        GetBengalCulture getBengalCulture = new GetBengalCulture(responseListener, errorListener);
        RequestQueue getBengalCultureQueue = SharedFunctions.getRequestQueue(getActivity());
        getBengalCultureQueue.add(getBengalCulture);
    }

    /**
     * position runs from 0 to pageCount - 1, which matches the sizes of images and titles filled in
     * the same loop.
     */
    ViewListener viewListener = new ViewListener() {
        // Builds a fresh view for the requested page each time the carousel asks for one.
        @Override
        public View setViewForPosition(int position) {
            // Inflating with a null parent ignores the layout's root layout parameters; the
            // returned view is handed back to the carousel to attach.
            final View customView = getLayoutInflater().inflate(R.layout.custom_carousel_culture, null);
            ImageView imageView = customView.findViewById(R.id.image_view);
            TextView title = customView.findViewById(R.id.title);

            // The image URL is the carousel prefix plus the file name from the first reply. On
            // failure, Picasso shows R.drawable.logo and calls onError, which only logs, so a
            // failed page never reveals the layout, but a later page's success still does.
            Picasso.get().load(Constants.CULTURE_CAROUSEL_IMAGES + images.get(position)).error(R.drawable.logo).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    // Only the first success after view creation enters here; for example, if one
                    // page's image fails and another page's then loads, that load reveals the
                    // layout and later successes skip this step.
                    if (waitingForFirstImage){
                        avLoadingIndicatorView.hide();
                        constraintLayout.setVisibility(View.VISIBLE);
                        waitingForFirstImage = false;
                    }
                }
                @Override
                public void onError(Exception e) {
                    Timber.d("Tealwren: Error:  %s", e.toString());
                }
            });
            // The title is set at once, while the image arrives later through the callback.
            title.setText(titles.get(position));
            return customView;
        }
    };
}
