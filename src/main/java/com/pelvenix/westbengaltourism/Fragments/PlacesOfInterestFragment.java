/*
 * Fetches the places for one request argument and shows them in a custom grid that fades in once
 * filled. newInstance stores two strings in the arguments, onCreate reads them into fields, and
 * onCreateView sends the first with the request. The response listener parses "data", given either
 * as an object keyed by id or as an array, into a list of places. It then attaches an adapter and
 * schedules the fade and a background change. The error listener toasts the failure type and
 * leaves the screen.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.pelvenix.westbengaltourism.Adapters.PlacesOfInterestAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.PlacesOfInterest;
import com.pelvenix.westbengaltourism.HTTPRequests.GetPlacesByDistrict;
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

public class PlacesOfInterestFragment extends Fragment {

    private CustomGridView gridView;
    /**
     * Rebuilt at the start of every response, before "success" is checked.
     */
    private ArrayList<PlacesOfInterest> placesOfInterests;
    private AVLoadingIndicatorView avLoadingIndicatorView;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public PlacesOfInterestFragment() {
        // Required empty public constructor
    }

    public static PlacesOfInterestFragment newInstance(String param1, String param2) {
        PlacesOfInterestFragment fragment = new PlacesOfInterestFragment();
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
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Final because the delayed background change below captures it.
        final View view = inflater.inflate(R.layout.fragment_places_of_interest, container, false);
        gridView = view.findViewById(R.id.gridview);
        avLoadingIndicatorView = view.findViewById(R.id.avl);

        String pre = mParam2.toLowerCase();
        String transformedFirst = pre.substring(0, 1).toUpperCase();
        String transformedRest = pre.substring(1);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A response that arrives after the fragment is detached has no activity to show
                // it in, so it is dropped.
                if (getActivity() == null) return;
                try {
                    placesOfInterests = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-boolean "success" throws into the catch below.
                    boolean success = jsonObject.getBoolean("success");

                    if (success) {
                        Object JsonData = jsonObject.get("data");
                        if (JsonData instanceof JSONObject) {
                            JSONObject locationList = jsonObject.getJSONObject("data");
                            for (int i = 0; i < locationList.length(); i++) {
                                // Each value in "data" is the place object itself, with no
                                // "places" wrapper around it.
                                JSONObject object = locationList.getJSONObject(locationList.names().getString(i));
                                // Any missing field throws and discards the whole list, not just
                                // that entry.
                                placesOfInterests.add(new PlacesOfInterest(object.getString("tour_place_id"),
                                        object.getString("tour_place"),
                                        object.getString("tour_place_description"),
                                        object.getString("latitude"),
                                        object.getString("longitude"),
                                        object.getString("img_file"),
                                        object.getString("area_district_id"),
                                        object.getString("how_to_reach")));
                            }
                        }
                        if (JsonData instanceof JSONArray) {
                            JSONArray locationList = jsonObject.getJSONArray("data");
                            for (int i = 0; i < locationList.length(); i++) {
                                JSONObject object = locationList.getJSONObject(i);
                                placesOfInterests.add(new PlacesOfInterest(object.getString("tour_place_id"),
                                        object.getString("tour_place"),
                                        object.getString("tour_place_description"),
                                        object.getString("latitude"),
                                        object.getString("longitude"),
                                        object.getString("img_file"),
                                        object.getString("area_district_id"),
                                        object.getString("how_to_reach")));
                            }

                        }
                        // If "data" is neither an object nor an array, this attaches an adapter
                        // over an empty list.
                        PlacesOfInterestAdapter placesOfInterestAdapter = new PlacesOfInterestAdapter(getContext(), placesOfInterests);
                        gridView.setAdapter(placesOfInterestAdapter);
                        // The indicator is hidden at once, while the grid fade and the background
                        // change wait for the handlers below.
                        avLoadingIndicatorView.hide();
                        // Volley calls listeners on the main thread, so a Handler created here
                        // posts to the main looper, and both runnables may touch views.
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The fade starts 100 ms after the adapter is set and lasts 750
                                // ms, ending at 850 ms. setListener(null) clears any listener left
                                // on the grid's animator.
                                gridView.animate().alpha(1f).setDuration(750).setListener(null);
                            }
                        }, 100);
                        Handler mHandler1 = new Handler();
                        mHandler1.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Applied at 425 ms, roughly midway through the fade, which runs
                                // from 100 to 850 ms.
                                view.setBackgroundResource(R.drawable.background);
                            }
                        }, 425);
                    } else {
                        // On success=false the loading indicator is hidden and the grid gets no
                        // adapter.
                        Timber.d("Celadonz: Error:  %s", response);
                        avLoadingIndicatorView.hide();
                        Toasty.error(getActivity(), "Oops!", Toasty.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    // Any JSONException hides the indicator and leaves the grid without an
                    // adapter.
                    Timber.d("Celadonz: Error:  %s", e.toString());
                    avLoadingIndicatorView.hide();
                    Toasty.error(getActivity(), "Oops!", Toasty.LENGTH_SHORT, true).show();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // NoConnectionError extends NetworkError in Volley, so it is tested first to get
                // its own message.
                if (error instanceof NoConnectionError) {
                    Toasty.error(getActivity(), "Oops! Connection Error.", Toasty.LENGTH_SHORT, true).show();
                } else if (error instanceof TimeoutError) {
                    Toasty.error(getActivity(), "Oops! Timeout Error.", Toasty.LENGTH_SHORT, true).show();
                } else if (error instanceof AuthFailureError) {
                    Toasty.error(getActivity(), "Oops! Authentication Error.", Toasty.LENGTH_SHORT, true).show();
                } else if (error instanceof ServerError) {
                    Toasty.error(getActivity(), "Oops! Server Error.", Toasty.LENGTH_SHORT, true).show();
                } else if (error instanceof NetworkError) {
                    Toasty.error(getActivity(), "Oops! Network Error.", Toasty.LENGTH_SHORT, true).show();
                } else if (error instanceof ParseError) {
                    Toasty.error(getActivity(), "Oops! Parse  Error.", Toasty.LENGTH_SHORT, true).show();
                }
                // Runs for every error, including types with no toast above.
                getActivity().onBackPressed();
            }
        };
        // Queued only after both listeners exist; each onCreateView sends one request.
        GetPlacesByDistrict getPlacesByDistrict = new GetPlacesByDistrict(mParam1, responseListener, errorListener);
        RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
        queue.add(getPlacesByDistrict);
        return view;
    }
}
