/*
 * Fetches the list of tourist places from the server and shows them as a grid, storing each place
 * as a Districts object so that DistrictsAdapter can render it. onCreateView inflates the layout,
 * keeps the grid and loading indicator in fields, builds a success listener and an error listener,
 * and queues a GetPlaces request on the queue from SharedFunctions. The success listener parses
 * the JSON reply, binds the places and swaps the indicator for the grid. A parse failure shows a
 * toast and keeps the grid hidden. A Volley error shows a toast and triggers the activity's back
 * action.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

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
import com.pelvenix.westbengaltourism.Adapters.DistrictsAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.Districts;
import com.pelvenix.westbengaltourism.HTTPRequests.GetPlaces;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * onCreate reads the argument Bundle, and onCreateView then starts the load. The view fields set
 * there are read later by the listeners when the reply comes back.
 */
public class GalleryByPlacesFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Holds places as Districts (id, name) pairs. It is rebuilt from scratch on each successful
     * reply, so repeated loads do not pile up entries.
     */
    private ArrayList<Districts> places;
    private GridView gridView;
    private String mParam1;
    private String mParam2;
    private AVLoadingIndicatorView avLoadingIndicatorView;

    /**
     * Fragment recreation by the system goes through this constructor, which is why inputs travel
     * in the arguments Bundle instead.
     */
    public GalleryByPlacesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment GalleryByPlacesFragment.
     */
    public static GalleryByPlacesFragment newInstance(String param1, String param2) {
        GalleryByPlacesFragment fragment = new GalleryByPlacesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // onCreate retrieves these values through the same ARG_PARAM keys, and the Bundle outlives
        // a configuration change.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no Bundle, for example when the plain constructor was used directly, both params
        // remain null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout._fragment_gallery_by_places, container, false);

        gridView = rootView.findViewById(R.id.gridview);
        avLoadingIndicatorView = rootView.findViewById(R.id.avl);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The request may complete after the fragment was detached. getActivity() then
                // returns null, and the early return keeps the adapter and toast from getting a
                // null context.
                if (getActivity() == null) return;
                try {
                    // Expected shape:
                    // {"success":true,"data":{"k":{"tour_place_id":"5","tour_place":"Y","districts":{"area_district":"..."}}}}
                    // gives one Districts("5","Y"). A missing or non-boolean success jumps to the
                    // catch.
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");

                    if (success) {
                        JSONObject jsonObject = jsonResponse.getJSONObject("data");
                        // Counts the keys in data. Zero keys skip the loop, and the grid is then
                        // shown empty.
                        int size = jsonObject.length();
                        places = new ArrayList<Districts>();

                        for (int i = 0; i < size; i++) {
                            // Values are fetched by key in the order that names() returns, so the
                            // displayed order is that key order and nothing re-sorts it.
                            JSONObject jsonObject1 = jsonObject.getJSONObject(jsonObject.names().getString(i));
                            String name = jsonObject1.getJSONObject("districts").getString("area_district").toLowerCase();
                            String firstChar = name.substring(0, 1).toUpperCase();
                            name = firstChar + name.substring(1);
                            // Any entry lacking tour_place_id or tour_place throws JSONException,
                            // which discards every place parsed so far.
                            places.add(new Districts(jsonObject1.getString("tour_place_id"),
                                    jsonObject1.getString("tour_place")));
                        }

                        // Binding happens before setVisibility, so the grid is never shown empty
                        // while it waits for its adapter.
                        gridView.setAdapter(new DistrictsAdapter(getActivity(), places));
                        avLoadingIndicatorView.hide();
                        gridView.setVisibility(View.VISIBLE);
                    } else {
                        // When success is false, the indicator is hidden and the grid is not
                        // shown; the user only sees a toast.
                        avLoadingIndicatorView.hide();
                        Timber.d("Celadonz: Error:  %s", response);
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }

                } catch (JSONException e) {
                    // Unparseable text or any missing key lands here. The indicator goes away and
                    // the grid is never revealed.
                    avLoadingIndicatorView.hide();
                    Timber.d("Celadonz: Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                }

            }
        };

        // Handles failures Volley reports itself: a toast matching the error class is shown, then
        // the activity's back action closes this screen.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // NoConnectionError is a subclass of NetworkError in Volley, so this test must
                // stay ahead of the NetworkError branch.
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

                // Reached for every error class, including ones with no matching branch and so no
                // toast, so every error path leaves the screen.
                getActivity().onBackPressed();
            }
        };
        // The request carries both listeners, and Volley calls one of them for it when it
        // finishes.
        GetPlaces getPlaces = new GetPlaces(responseListener, errorListener);
        // Each view creation re-sends the request.
        RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
        queue.add(getPlaces);


        return rootView;
    }
}
