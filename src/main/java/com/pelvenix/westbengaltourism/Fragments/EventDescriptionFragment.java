/*
 * Fetches one festival's details and shows its name, image and description page, with a share
 * button. newInstance stores the festival id in the arguments, and onCreate copies it into
 * mParam1. onCreateView binds the views, then passes that id to getEventDescription, which queues
 * a Volley request. On success, the response listener fills the name and image and loads the
 * description page into the WebView. The WebViewClient hides the page and image while loading,
 * then shows them and wires the share button; on any request error, a toast appears and the screen
 * is left via back navigation.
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

import androidx.cardview.widget.CardView;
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
import com.pelvenix.westbengaltourism.HTTPRequests.GetEventDescription;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.pelvenix.westbengaltourism.Widgets.MovableFloatingActionButton;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class EventDescriptionFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Festival id used as the request parameter; it is only read from the arguments in onCreate,
     * which runs before onCreateView uses it.
     */
    private String mParam1;
    private String mParam2;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private TextView FestivalName;
    private WebView FestivalDescription;
    private CardView cardView;
    private ImageView imageView;
    private MovableFloatingActionButton movableFloatingActionButton;

    /**
     * Both are set only after a successful response: url is the path appended to
     * FESTIVAL_DESCRIPTIONS, and name is reused in the share text.
     */
    String url;
    String name;

    public EventDescriptionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment EventDescriptionFragment.
     */
    public static EventDescriptionFragment newInstance(String param1, String param2) {
        // The values go into the arguments Bundle rather than fields, so the framework can restore
        // them when it recreates the fragment through the empty constructor.
        EventDescriptionFragment fragment = new EventDescriptionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built without newInstance; mParam1 then stays
        // null and null is sent as the festival id.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout._fragment_event_description, container, false);

        avLoadingIndicatorView = view.findViewById(R.id.avl);
        FestivalName = view.findViewById(R.id.festival_name);
        FestivalDescription = view.findViewById(R.id.festival_description);
        cardView = view.findViewById(R.id.imageContainer);
        imageView = view.findViewById(R.id.image);
        movableFloatingActionButton = view.findViewById(R.id.share);

        // Runs after every view is bound, because the listeners write to those fields. It also
        // runs again each time the view is recreated, such as on return from the back stack.
        getEventDescription(mParam1);

        return view;
    }


    private void getEventDescription(String festivalId) {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment has been detached; getActivity() is then
                // null and the toasts below would have no context, so the reply is dropped.
                if (getActivity() == null) return;
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // Only a true "success" fills the views; a false one hides the loading
                    // indicator and shows a toast.
                    if (jsonResponse.getBoolean("success")) {

                        // Hidden before parsing; if a later step throws JSONException, the catch
                        // hides it too, so the indicator never stays visible after a reply.
                        avLoadingIndicatorView.smoothToHide();

                        // Getting the first object of the response data array
                        JSONObject jsonObject = jsonResponse.getJSONArray("data").getJSONObject(0);

                        // Getting festival name and setting it
                        name = jsonObject.getString("festival_name");
                        FestivalName.setText(name);

                        // The image URL is FESTIVALS_IMAGES plus the file name from the reply;
                        // both callbacks are empty, so a failed load just leaves the image view
                        // unchanged.
                        Picasso.get()
                                .load(Constants.FESTIVALS_IMAGES
                                        + jsonObject.getString("festival_img_file"))
                                .into(imageView, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onError(Exception e) {

                                    }
                                });

                        // Getting festival url and storing it into a string
                        url = jsonObject.getString("festival_url");

                        // Starting WebView to load the URL to see the festival's Description
                        try {
                            // JavaScript is enabled before loadUrl so that the first page load
                            // already runs with it.
                            FestivalDescription.getSettings().setJavaScriptEnabled(true);
                            FestivalDescription.loadUrl(Constants.FESTIVAL_DESCRIPTIONS + url);
                            // Loading starts on the line above, before this client is attached;
                            // these callbacks also handle any later navigation inside the WebView.
                            FestivalDescription.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view,
                                                                        String url) {
                                    // Returning false makes the WebView load tapped links itself
                                    // instead of handing them to another app.
                                    return false;
                                }

                                @Override
                                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                    super.onPageStarted(view, url, favicon);
                                    // The page and the image card are hidden together and revealed
                                    // together in onPageFinished, so neither shows half-loaded.
                                    FestivalDescription.setVisibility(View.INVISIBLE);
                                    cardView.setVisibility(View.INVISIBLE);
                                    Timber.d("Tourapp: %s", "Started");
                                }

                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    super.onPageFinished(view, url);

                                    // This can fire once per page loaded, including in-page link
                                    // navigations. Each time, the click listener below is set
                                    // again and replaces the previous one.
                                    FestivalDescription.setVisibility(View.VISIBLE);
                                    cardView.setVisibility(View.VISIBLE);
                                    Timber.d("Tourapp: %s", "Finished");

                                    // This code gives the share button no listener before the
                                    // first page finishes, so earlier taps do nothing.
                                    movableFloatingActionButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            String text;

                                            // The url used below is this callback's parameter, the
                                            // full address of the page just loaded, which shadows
                                            // the url field. The HTML header and footer are
                                            // flattened to plain text below.
                                            String header = "<b>Know more about " + name + " a festival of West Bengal at the following link:</b><br/><br/>";
                                            String footer = "<br/><br/><b>Shared From:</b><br/><br/>" + "WB Tourism Mobile App!" + " </br> " + "https://play.google.com/store/apps/details?id=com.pelvenix.westbengaltourism";

                                            // Shares the URL of the loaded page
                                            text = header + url + footer;

                                            // fromHtml turns the <b> and <br/> markup into styled
                                            // text; toString then keeps only the characters, so
                                            // the text/plain share carries no tags.
                                            Spanned sp = Html.fromHtml(text);

                                            //Call Share Menu
                                            Intent intent = new Intent();

                                            //Set Intent to Send Action
                                            intent.setAction(Intent.ACTION_SEND);

                                            //Put data to be shared
                                            intent.putExtra(Intent.EXTRA_TEXT, sp.toString());
                                            intent.setType("text/plain");
                                            // createChooser shows the app picker on every share
                                            // instead of reusing a default app.
                                            startActivity(Intent.createChooser(intent, "Share..."));
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                            // Only WebView setup failures land here; the name and image are
                            // already set, so the screen stays partly filled.
                            Timber.d("Tourapp: %s", e.getMessage());
                        }
                    } else {
                        // A reply with success false: the indicator is hidden and the raw reply is
                        // logged.
                        avLoadingIndicatorView.smoothToHide();
                        Timber.d("Tourapp: Error:  %s", response);
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {

                    // If Jsonexception occurs then a toast error message will be displayed.

                    avLoadingIndicatorView.smoothToHide();
                    // This covers missing keys and an empty "data" array, because getJSONObject(0)
                    // on an empty array throws JSONException.
                    Timber.d("Tourapp: Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;
                // In Volley, NoConnectionError extends NetworkError, so it must be tested before
                // NetworkError or it would get the generic network message. Error types not listed
                // here show no toast.
                if (volleyError instanceof NoConnectionError) {
                    Toasty.error(getActivity(), "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();

                } else if (volleyError instanceof TimeoutError) {
                    Toasty.error(getActivity(), "Oops! Timeout Error.", Toast.LENGTH_SHORT, true).show();
                } else if (volleyError instanceof AuthFailureError) {
                    Toasty.error(getActivity(), "Oops! Authentication Error.", Toast.LENGTH_SHORT, true).show();
                } else if (volleyError instanceof ServerError) {
                    Toasty.error(getActivity(), "Oops! Server Error.", Toast.LENGTH_SHORT, true).show();
                } else if (volleyError instanceof NetworkError) {
                    Toasty.error(getActivity(), "Oops! Network Error.", Toast.LENGTH_SHORT, true).show();
                } else if (volleyError instanceof ParseError) {
                    Toasty.error(getActivity(), "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();
                }
                // Reached on every error type, so a failed fetch always leaves this screen.
                getActivity().onBackPressed();
            }
        };
        //Now both Listener and errorListeners are used to make a GetEventDescription request
        GetEventDescription eventDescriptionRequest = new GetEventDescription(festivalId, responseListener, errorListener);
        // Volley delivers the reply to the listeners above on the main thread, which is why they
        // touch views directly.
        RequestQueue requestQueue = SharedFunctions.getRequestQueue(getActivity());
        requestQueue.add(eventDescriptionRequest);
    }

}
