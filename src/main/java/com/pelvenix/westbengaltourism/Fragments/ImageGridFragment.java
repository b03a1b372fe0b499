/*
 * Fetches picture titles and image file names over HTTP and shows them in a CustomGridView, with a
 * loading indicator visible until the reply arrives. newInstance stores two strings in the
 * argument bundle, onCreate copies them into fields, and onCreateView passes the first one to a
 * GetPictures request. The success listener expects "success" and a "data" array, and builds one
 * Pictures entry per element. Unlike the hotel list, any transport error closes the screen through
 * onBackPressed.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pelvenix.westbengaltourism.Adapters.ImageGridAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.Pictures;
import com.pelvenix.westbengaltourism.HTTPRequests.GetPictures;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.pelvenix.westbengaltourism.Widgets.CustomGridView;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ImageGridFragment extends Fragment {

    /**
     * Keys must match between newInstance and onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Rebuilt from scratch on each successful response.
     */
    private ArrayList<Pictures> pictures;
    private CustomGridView gridView;
    private AVLoadingIndicatorView avLoadingIndicatorView;

    public ImageGridFragment() {
    }

    /**
     * The arguments live in the bundle, so the framework restores them when it re-creates the
     * fragment.
     */
    public static ImageGridFragment newInstance(String param1, String param2) {
        ImageGridFragment fragment = new ImageGridFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no arguments were set, mParam1 stays null and is still passed to GetPictures.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_grid, container, false);

        gridView = view.findViewById(R.id.gridview);

        avLoadingIndicatorView = view.findViewById(R.id.avl);

        // "data" must be an array here. An object throws JSONException and ends in the error toast.
        Response.Listener listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Skips all UI work if the fragment detached before the reply arrived.
                if (getActivity() == null) return;
                try {
                    // Converting response into JSONObject
                    JSONObject jsonObject = new JSONObject(response);

                    // Checking for true or false
                    if (jsonObject.getBoolean("success")) {

                        // The length is read once, and the loop below relies on that count.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int length = jsonArray.length();

                        // Initializing the ArrayList
                        pictures = new ArrayList<>();

                        // For example, [{"image_title":"Gate","img_file":"g.jpg"}] yields one
                        // Pictures("Gate","g.jpg"). An element missing either key throws, so no
                        // grid is shown for the whole response.
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            // Adding the data into the list
                            pictures.add(new Pictures(jsonObject1.getString("image_title"),
                                    jsonObject1.getString("img_file")));
                        }

                        // The indicator is hidden here after every element has parsed, and on
                        // the error paths below.
                        avLoadingIndicatorView.hide();

                        // The adapter is set only after every element parsed; an empty array gives
                        // an empty grid with no toast.
                        gridView.setAdapter(new ImageGridAdapter(getActivity(), pictures));
                    } else {
                        // A "success" of false logs the raw body and hides the indicator, leaving
                        // the grid without an adapter.
                        Timber.d("Celadonz: Error:  %s", response);
                        avLoadingIndicatorView.hide();

                        // Showing error message
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }

                } catch (JSONException e) {
                    // Parse failures are logged with the exception text only, not the body.
                    Timber.d("Celadonz: Error:  %s", e.toString());
                    avLoadingIndicatorView.hide();

                    // Showing error message
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();

                }

            }
        };

        // The indicator is not hidden on this path, because the fragment leaves the screen
        // instead.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;
                // The connection check precedes the NetworkError branch because NoConnectionError
                // extends NetworkError in Volley.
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
                // This runs for every error, including types that showed no toast. It depends on
                // the getActivity() null check at the start of this method.
                getActivity().onBackPressed();
            }
        };

        // Sending the HTTP request
        GetPictures getPictures = new GetPictures(mParam1, listener, errorListener);
        // The request is queued on the shared queue obtained with the host activity.
        SharedFunctions.getRequestQueue(getActivity()).add(getPictures);

        // The grid stays empty until the queued request answers.
        return view;
    }
}
