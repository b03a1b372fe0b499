/*
 * Fetches the list of districts from the server and shows them as a grid. onCreateView inflates
 * the layout, keeps the grid and loading indicator in fields, builds a success listener and an
 * error listener, and queues a GetDistricts request on the queue from SharedFunctions. The success
 * listener turns the JSON reply into Districts objects, binds them through DistrictsAdapter, hides
 * the indicator and reveals the grid. A reply that fails to parse shows a toast, while a Volley
 * error shows a toast and triggers the activity's back action.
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
import com.pelvenix.westbengaltourism.HTTPRequests.GetDistricts;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The lifecycle fixes the order: onCreate reads the argument Bundle first, then onCreateView sets
 * the view fields that the listeners use when the reply arrives later.
 */
public class GalleryByDistrictsFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * A new list is built on every successful reply and replaces the old one, so a repeated
     * request never duplicates entries.
     */
    private ArrayList<Districts> districts;
    private GridView gridView;
    private String mParam1;
    private String mParam2;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * Android recreates fragments through this no-argument constructor, so any input must arrive
     * through setArguments rather than constructor parameters.
     */
    public GalleryByDistrictsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment GalleryByDistrictsFragment.
     */
    public static GalleryByDistrictsFragment newInstance(String param1, String param2) {
        GalleryByDistrictsFragment fragment = new GalleryByDistrictsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // The framework keeps this Bundle across recreation, and onCreate reads it back under the
        // same two keys.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is null when the fragment was built with the plain constructor, and both
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout._fragment_gallery_by_districts, container, false);

        gridView = rootView.findViewById(R.id.gridview);
        avLoadingIndicatorView = rootView.findViewById(R.id.avl);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply can arrive after the fragment has left its activity. getActivity() is
                // then null, and returning early avoids building an adapter or toast without a
                // context.
                if (getActivity() == null) return;
                try {
                    // Expected shape, for example
                    // {"success":true,"data":{"k":{"tour_place_id":"3","tour_place":"X"}}}, which
                    // yields one Districts("3","X"). A missing or non-boolean success throws and
                    // lands in the catch below.
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");

                    if (success) {
                        JSONObject jsonObject = jsonResponse.getJSONObject("data");
                        // length() counts the keys of data. With zero keys the loop body never
                        // runs, so names() is not called and an empty grid is shown.
                        int size = jsonObject.length();
                        districts = new ArrayList<Districts>();
                        for (int i = 0; i < size; i++) {
                            // Each entry is looked up by key name in the order names() lists them,
                            // so the grid follows that order and applies no sorting.
                            JSONObject jsonObject1 = jsonObject.getJSONObject(jsonObject.names().getString(i));

                            // A missing tour_place_id or tour_place throws JSONException, so one
                            // bad entry drops the whole list.
                            districts.add(new Districts(jsonObject1.getString("tour_place_id"),
                                    jsonObject1.getString("tour_place")));
                        }

                        // The adapter is attached before the grid is made visible, so the grid
                        // first appears already filled.
                        gridView.setAdapter(new DistrictsAdapter(getActivity(), districts));
                        avLoadingIndicatorView.hide();
                        gridView.setVisibility(View.VISIBLE);
                    } else {
                        // A false success flag hides the indicator and leaves the grid not shown.
                        // Only a toast reports it.
                        avLoadingIndicatorView.hide();
                        Timber.d("Celadonz: Error:  %s", response);
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }

                } catch (JSONException e) {
                    // Malformed JSON or a missing key ends up here. The indicator is hidden and
                    // the grid stays hidden.
                    avLoadingIndicatorView.hide();
                    Timber.d("Celadonz: Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                }

            }
        };

        // Handles transport-level failures: a toast names the Volley error class, then the screen
        // is left.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // In Volley, NoConnectionError extends NetworkError, so it has to be tested before
                // NetworkError or it would get the generic network message.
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

                // A VolleyError of any other class gets no toast but still reaches this line, so
                // every error path leaves the screen.
                getActivity().onBackPressed();
            }
        };
        // Both listeners go into the request, and Volley calls one of them for it once it
        // completes.
        GetDistricts getDistricts = new GetDistricts(responseListener, errorListener);
        // The request is sent again each time the view is rebuilt.
        RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
        queue.add(getDistricts);


        return rootView;
    }

}
