/*
 * Fetches a list of accommodations over HTTP and shows it in a ListView, with a loading indicator
 * visible until the request settles. newInstance stores two strings in the argument bundle and
 * onCreate copies them into fields. onCreateView then inflates the layout, builds a success
 * listener and an error listener, and queues one of two request types depending on the second
 * argument. The success listener reads a JSON envelope with a boolean "success" and a "data" value
 * that may be either an object or an array, and builds one Hotels entry per nested "accomodation"
 * object. The listView and indicator fields are set in onCreateView before the request is queued,
 * because both callbacks use them.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import com.pelvenix.westbengaltourism.Adapters.HotelAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.Hotels;
import com.pelvenix.westbengaltourism.HTTPRequests.GetHotels;
import com.pelvenix.westbengaltourism.HTTPRequests.GetHotelsByPlaceDistrict;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.DynamicListViewHeight;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class HotelsFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them, so
     * both sides must use the same constants.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * mParam1 goes unchanged to the constructor of whichever request is sent; mParam2 only chooses
     * between the two request types.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Replaced by a new list on every successful response, so entries from an earlier response are
     * not carried over.
     */
    private ArrayList<Hotels> hotels;
    private ListView listView;
    private AVLoadingIndicatorView avLoadingIndicatorView;

    /**
     * Kept empty so the framework can re-create the fragment; arguments must come through
     * newInstance.
     */
    public HotelsFragment() {
    }

    /**
     * The values are kept in the argument bundle rather than in fields, so the framework restores
     * them when it re-creates the fragment.
     */
    public static HotelsFragment newInstance(String param1, String param2) {
        HotelsFragment fragment = new HotelsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are null when the fragment was built with the bare constructor; both
        // fields then stay null, and the request falls through to GetHotels with a null first
        // argument.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotels, container, false);

        listView = view.findViewById(R.id.listView);
        avLoadingIndicatorView = view.findViewById(R.id.avl);

        Response.Listener listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response can arrive after the fragment has detached; returning here keeps
                // the code from building an adapter or a toast with a null activity.
                if (getActivity() == null) return;
                try {

                    // Converting response into JSONObject
                    JSONObject jsonObject = new JSONObject(response);

                    // Checking for true or false
                    if (jsonObject.getBoolean("success")) {

                        // Initializing the list
                        hotels = new ArrayList<>();

                        // Will be used to store the object type JSONObject or JSONArray i.e. data
                        Object object = jsonObject.get("data");

                        // Hiding the indicator view
                        avLoadingIndicatorView.hide();

                        // Handles two shapes of "data": an object keyed by arbitrary names, for
                        // example {"7":{"accomodation":{...}}}, or an array such as
                        // [{"accomodation":{...}}]. An empty object or array returns after the
                        // indicator is hidden, which leaves the list with no adapter and shows no
                        // toast.
                        if (object instanceof JSONObject) {

                            // Each key's value must itself be an object holding "accomodation";
                            // otherwise getJSONObject throws and control goes to the catch block.
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                            // Checking whether data is available or not
                            if (jsonObject1.length() == 0) return;

                            // Iterating through JSONObject
                            for (int i = 0; i < jsonObject1.names().length(); i++) {

                                // Getting the json object of the particular key inside the object
                                JSONObject accomodation = jsonObject1.getJSONObject(jsonObject1.names().getString(i))
                                        .getJSONObject("accomodation");

                                // The facilities text is built from the same accomodation object
                                // and passed as the last constructor argument, after the eight
                                // values read directly from it.
                                String facilitiesString = SharedFunctions.getFacilitiesString(accomodation);

                                // Adding Data to the list one by one
                                hotels.add(new Hotels(accomodation.getInt("tour_place_accommodation_category_id"),
                                        accomodation.getString("tour_place_accommodation"),
                                        accomodation.getString("address"),
                                        accomodation.getString("contact_no"),
                                        accomodation.getString("email"),
                                        accomodation.getString("img_file"),
                                        accomodation.getString("latitude"),
                                        accomodation.getString("longitude"),
                                        facilitiesString));
                            }
                        } else if (object instanceof JSONArray){
                            // This is the array form of the same parsing: element i must be an
                            // object with an "accomodation" object, and every field read below
                            // must be present.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            // Checking whether data is available or not
                            if (jsonArray.length() == 0) return;

                            // Iterating through JSONArray
                            for (int i = 0; i < jsonArray.length(); i++) {

                                // Getting the json object of the particular index inside the array
                                JSONObject accomodation = jsonArray.getJSONObject(i)
                                        .getJSONObject("accomodation");

                                String facilitiesString = SharedFunctions.getFacilitiesString(accomodation);

                                // Adding Data to the list one by one
                                hotels.add(new Hotels(accomodation.getInt("tour_place_accommodation_category_id"),
                                        accomodation.getString("tour_place_accommodation"),
                                        accomodation.getString("address"),
                                        accomodation.getString("contact_no"),
                                        accomodation.getString("email"),
                                        accomodation.getString("img_file"),
                                        accomodation.getString("latitude"),
                                        accomodation.getString("longitude"),
                                        facilitiesString));
                            }
                        }

                        // Initializing and setting the adapter to the Listview
                        HotelAdapter hotelAdapter = new HotelAdapter(getActivity(), hotels);
                        // Reached only when every entry parsed, so a partly built list is never
                        // shown.
                        listView.setAdapter(hotelAdapter);

                        // Runs after setAdapter so that it works on the new adapter's items.
                        DynamicListViewHeight.setListViewHeightBasedOnChildren(listView);
                    } else {
                        // A "success" of false logs the whole raw body, then shows a generic
                        // toast.
                        Timber.d("Celadonz: Error:  %s", response);

                        // Showing error message
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                        avLoadingIndicatorView.hide();
                    }

                } catch (JSONException e) {
                    // This catches a malformed body, a missing "success" or "data", and any
                    // missing or wrongly typed field. A single bad entry therefore drops the whole
                    // list, even if earlier entries were already added to hotels.
                    Timber.d("Celadonz: Error:  %s", e.toString());

                    // Showing error message
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    avLoadingIndicatorView.hide();
                }
            }
        };

        // Transport and HTTP failures arrive here instead of in the success listener.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;
                // NoConnectionError is a subclass of NetworkError in Volley, so this check has to
                // come before the NetworkError branch or the connection message could never
                // appear. A plain VolleyError matches no branch and shows no toast.
                if(volleyError instanceof NoConnectionError) {
                    Toasty.error(getActivity(), "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();
                } else if(volleyError instanceof TimeoutError) {
                    Toasty.error(getActivity(), "Oops! Timeout Error.", Toast.LENGTH_SHORT, true).show();
                } else if(volleyError instanceof AuthFailureError) {
                    Toasty.error(getActivity(), "Oops! Authentication Error.", Toast.LENGTH_SHORT, true).show();
                } else if(volleyError instanceof ServerError) {
                    Toasty.error(getActivity(), "Oops! Server Error.", Toast.LENGTH_SHORT, true).show();
                } else if(volleyError instanceof NetworkError) {
                    Toasty.error(getActivity(), "Oops! Network Error.", Toast.LENGTH_SHORT, true).show();
                } else if(volleyError instanceof ParseError) {
                    Toasty.error(getActivity(), "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();
                }
                // The indicator is hidden for every error type, including ones that matched no
                // branch.
                avLoadingIndicatorView.hide();
            }
        };

        // A flag value of "1" requests the hotels by place district
        if (mParam2 != null && !mParam2.isEmpty() && mParam2.equalsIgnoreCase("1")) {
            // Sending the request
            GetHotelsByPlaceDistrict getHotelsByPlaceDistrict = new GetHotelsByPlaceDistrict(mParam1, listener, errorListener);
            // The request is only queued here, and its response arrives later through one of the
            // two listeners.
            SharedFunctions.getRequestQueue(getActivity()).add(getHotelsByPlaceDistrict);
        } else {
            // Sending the request
            GetHotels getHotels = new GetHotels(mParam1, listener, errorListener);
            SharedFunctions.getRequestQueue(getActivity()).add(getHotels);
        }

        // The view is returned at once while the list is still empty; it fills in when the
        // response arrives.
        return view;
    }
}
