/*
 * Fetches pictures for one id from the server and shows them in a RecyclerView grid. onCreate
 * pulls the two string params from the arguments, and onCreateView inflates the layout, sets up
 * the grid layout manager, builds a success listener and an error listener, and queues a
 * GetPictures request for mParam2 on the queue from SharedFunctions. The success listener turns
 * the JSON array into Pictures objects, attaches a PicturesAdapter, hides the indicator and
 * reveals the list. A parse failure shows a toast and keeps the list hidden. A Volley error shows
 * a toast and triggers the activity's back action.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pelvenix.westbengaltourism.Adapters.PicturesAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.Pictures;
import com.pelvenix.westbengaltourism.HTTPRequests.GetPictures;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Loads the pictures for the id passed as param2 and shows them in a three-column RecyclerView
 * grid.
 */
public class GalleryPictureDisplayFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Rebuilt on every successful reply, so a repeated request replaces the pictures rather than
     * appending to them.
     */
    private ArrayList<Pictures> pictures;
    private String mParam1;
    private String mParam2;
    private RecyclerView mRecyclerView;
    /**
     * Holds the adapter from the latest reply. Each success creates a new PicturesAdapter and
     * swaps it in.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * The system recreates fragments through this constructor alone, so the id has to come from
     * the arguments set in newInstance.
     */
    public GalleryPictureDisplayFragment() {
        // Required empty public constructor
    }

    public static GalleryPictureDisplayFragment newInstance(String param1, String param2) {
        // The arguments Bundle survives fragment recreation, so param2 is still available to the
        // request after a configuration change.
        GalleryPictureDisplayFragment fragment = new GalleryPictureDisplayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mParam2 stays null and GetPictures receives null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout._fragment_gallery_picture_display, container, false);

        // These views are captured by the listeners below and touched only when the reply arrives,
        // after this method has returned.
        avLoadingIndicatorView = rootView.findViewById(R.id.avl);
        mRecyclerView = rootView.findViewById(R.id.my_recycler_view);

        // [Start Layout Management]
        mLayoutManager = new GridLayoutManager(getActivity(), 3);
        // The layout manager is set here, before any reply, so it is in place by the time the
        // adapter is attached.
        mRecyclerView.setLayoutManager(mLayoutManager);
        // [Finish Layout Management]

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A late reply can reach a detached fragment, where getActivity() is null.
                // Returning here keeps a null context out of the adapter and the toasts.
                if (getActivity() == null) return;
                try {
                    // Expected shape, for example
                    // {"success":true,"data":[{"image_title":"T","img_file":"f.jpg"}]}, which
                    // gives one Pictures("T","f.jpg"). A missing or non-boolean success goes to
                    // the catch.
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");

                    if (success) {
                        // Unlike the district and place grids, data is read here as a JSON array.
                        // If data is an object, this call throws and the catch runs.
                        JSONArray jsonArray = jsonResponse.getJSONArray("data");
                        // With an empty array the loop is skipped, and an empty grid is shown.
                        int size = jsonArray.length();
                        pictures = new ArrayList<Pictures>();
                        for (int i = 0; i < size; i++) {
                            // Items are taken by index, so the display order is exactly the array
                            // order from the server.
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // A missing image_title or img_file throws JSONException, so one bad
                            // item discards the whole list.
                            pictures.add(new Pictures(jsonObject.getString("image_title"),
                                    jsonObject.getString("img_file")));
                        }

                        // Attaching the adapter before making the view visible means the grid
                        // appears with its items already in place.
                        mAdapter = new PicturesAdapter(getActivity(), pictures);
                        mRecyclerView.setAdapter(mAdapter);
                        avLoadingIndicatorView.hide();
                        mRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        // A false success flag only hides the indicator and produces a toast. The
                        // list is never shown.
                        avLoadingIndicatorView.hide();
                        Timber.d("Celadonz: Error:  %s", response);
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }

                } catch (JSONException e) {
                    // Bad JSON or a missing field reaches this point. The indicator is hidden and
                    // the list stays hidden.
                    avLoadingIndicatorView.hide();
                    Timber.d("Celadonz: Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                }

            }
        };

        // Handles errors raised by Volley: a toast matching the error class is shown, then the
        // activity's back action leaves this screen.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // Volley's NoConnectionError extends NetworkError, so checking it first keeps its
                // specific message from being swallowed by the NetworkError branch.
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
                // Runs for every error class, including unmatched ones that show no toast, so any
                // failure closes the picture view.
                getActivity().onBackPressed();
            }
        };
        // mParam2 is the id whose pictures are shown (an album's or a place's); mParam1 names its kind.
        GetPictures getPictures = new GetPictures(mParam2, responseListener, errorListener);
        // The request is sent on every onCreateView, so recreating the view repeats it.
        RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
        queue.add(getPictures);

        return rootView;
    }
}
