/*
 * Loads the home stays for one district, taken from the first fragment argument, as soon as the
 * view is created. It shows them in a list with a disclaimer beneath. The request is queued from
 * onCreateView with listeners that parse the reply into the hotels field and then fill the cached
 * views; replies arriving after the fragment has left its activity are dropped. An empty homestays
 * collection shows the empty-message view instead of the list. A failed request or unparsable
 * reply hides the indicator and shows a toast. The fetch runs once per view creation and offers no
 * selection.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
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
import com.pelvenix.westbengaltourism.Adapters.HomeStayAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.HomeStay;
import com.pelvenix.westbengaltourism.HTTPRequests.GetHomeStays;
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

public class HomeStayListFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * mParam1 becomes the district id of the home-stay request in onCreateView. It stays null when
     * the fragment was not created through newInstance.
     */
    private String mParam1;
    private String mParam2;
    private TextView textView;
    private ListView listView;
    /**
     * Replaced by a new list on each successful reply, then wrapped in a fresh HomeStayAdapter.
     */
    private ArrayList<HomeStay> hotels;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private LinearLayout disclaimerHolder;
    private TextView disclaimerTv;

    /**
     * The framework re-creates fragments through this no-argument constructor, so the district id
     * must come from the arguments Bundle.
     */
    public HomeStayListFragment() {
        // Required empty public constructor
    }

    /**
     * param1 is the district id used for the request; it is kept in the arguments so a re-created
     * fragment fetches the same district.
     */
    public static HomeStayListFragment newInstance(String param1, String param2) {
        HomeStayListFragment fragment = new HomeStayListFragment();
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
        View view = inflater.inflate(R.layout.fragment_home_stay_list, container, false);
        // Views are cached in fields because the listeners created below run after this method has
        // returned.
        this.textView = view.findViewById(R.id.empty);
        this.listView = view.findViewById(R.id.listView);
        this.disclaimerHolder = view.findViewById(R.id.disclaimer);
        this.disclaimerTv = view.findViewById(R.id.disclaimer_tv);
        this.avLoadingIndicatorView = view.findViewById(R.id.avl);
        Response.Listener<String> onSuccess = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply arriving after the fragment has left its activity is ignored, so no
                // toast or view update happens then.
                if (getActivity() == null) return;
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success){
                        HomeStayListFragment.this.hotels = new ArrayList<>();
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        // homestays may be a JSON object keyed by id or a JSON array, handled by
                        // the two branches below; a value of any other type adds no entries.
                        Object obj = dataObj.get("homestays");
                        // The indicator is hidden as soon as the reply parses and reports success,
                        // before any rows are built.
                        HomeStayListFragment.this.avLoadingIndicatorView.hide();
                        int numHotels;
                        if(obj instanceof JSONObject){
                            JSONObject hotelObjects = dataObj.getJSONObject("homestays");
                            numHotels = hotelObjects.length();
                            // For an empty collection, the list and disclaimer are left untouched
                            // and only the empty-message view is shown.
                            if(numHotels == 0){
                                HomeStayListFragment.this.avLoadingIndicatorView.smoothToHide();
                                HomeStayListFragment.this.textView.setVisibility(View.VISIBLE);
                                return;
                            }
                            // Each key's value must hold an accomodation object, and every field
                            // is read with getString. A single missing key throws JSONException
                            // and abandons the whole list.
                            JSONArray names = hotelObjects.names();
                            for(int i=0; i < names.length(); i++){
                                JSONObject accomodationObj = hotelObjects.getJSONObject( names.getString(i) ).getJSONObject("accomodation");
                                String tour_place_accommodation = accomodationObj.getString("tour_place_accommodation");
                                String address = accomodationObj.getString("address");
                                String email = accomodationObj.getString("email");
                                String contact_no = accomodationObj.getString("contact_no");
                                String latitude = accomodationObj.getString("latitude");
                                String longitude = accomodationObj.getString("longitude");
                                String img_file = accomodationObj.getString("img_file");
                                String total_rooms = accomodationObj.getString("total_rooms");
                                String price_range_per_head_lower = accomodationObj.getString("price_range_per_head_lower");
                                String price_range_per_head_upper = accomodationObj.getString("price_range_per_head_upper");
                                String facility_water = accomodationObj.getString("facility_water");
                                String facility_hot_water = accomodationObj.getString("facility_hot_water");
                                String facility_attached_bathroom = accomodationObj.getString("facility_attached_bathroom");
                                String facility_toilet_comod = accomodationObj.getString("facility_toilet_comod");
                                String facility_toilet_plain = accomodationObj.getString("facility_toilet_plain");
                                String facility_meals = accomodationObj.getString("facility_meals");
                                String attraction_details = accomodationObj.getString("attraction_details");

                                // The argument order differs from the read order: contact_no comes
                                // before email, and attraction_details follows longitude.
                                HomeStayListFragment.this.hotels.add(new HomeStay(tour_place_accommodation, address, contact_no, email, img_file, latitude, longitude, attraction_details, total_rooms, price_range_per_head_lower, price_range_per_head_upper, facility_water, facility_hot_water, facility_attached_bathroom, facility_toilet_comod, facility_toilet_plain, facility_meals));

                            }
                        }
                        if(obj instanceof  JSONArray){
                            JSONArray hotelObjects = dataObj.getJSONArray("homestays");
                            numHotels = hotelObjects.length();
                            if(numHotels == 0){
                                HomeStayListFragment.this.avLoadingIndicatorView.smoothToHide();
                                HomeStayListFragment.this.textView.setVisibility(View.VISIBLE);
                                return;
                            }
                            for(int i=0; i < numHotels; i++){
                                JSONObject accomodationObj = hotelObjects.getJSONObject(i).getJSONObject("accomodation");
                                String tour_place_accommodation = accomodationObj.getString("tour_place_accommodation");
                                String address = accomodationObj.getString("address");
                                String email = accomodationObj.getString("email");
                                String contact_no = accomodationObj.getString("contact_no");
                                String latitude = accomodationObj.getString("latitude");
                                String longitude = accomodationObj.getString("longitude");
                                String img_file = accomodationObj.getString("img_file");
                                String total_rooms = accomodationObj.getString("total_rooms");
                                String price_range_per_head_lower = accomodationObj.getString("price_range_per_head_lower");
                                String price_range_per_head_upper = accomodationObj.getString("price_range_per_head_upper");
                                String facility_water = accomodationObj.getString("facility_water");
                                String facility_hot_water = accomodationObj.getString("facility_hot_water");
                                String facility_attached_bathroom = accomodationObj.getString("facility_attached_bathroom");
                                String facility_toilet_comod = accomodationObj.getString("facility_toilet_comod");
                                String facility_toilet_plain = accomodationObj.getString("facility_toilet_plain");
                                String facility_meals = accomodationObj.getString("facility_meals");
                                String attraction_details = accomodationObj.getString("attraction_details");
                                HomeStayListFragment.this.hotels.add(new HomeStay(tour_place_accommodation, address, contact_no, email, img_file, latitude, longitude, attraction_details, total_rooms, price_range_per_head_lower, price_range_per_head_upper, facility_water, facility_hot_water, facility_attached_bathroom, facility_toilet_comod, facility_toilet_plain, facility_meals));
                            }
                        }

                        HomeStayAdapter homeStayAdapter = new HomeStayAdapter(getActivity(), hotels);
                        listView.setAdapter(homeStayAdapter);
                        DynamicListViewHeight.setListViewHeightBasedOnChildren(listView);
                        // dataObj.get throws JSONException if disclaimer is absent, which leads to
                        // the catch below after the list is already shown. A non-string value such
                        // as JSON null leaves the text as it was, yet the holder is still made
                        // visible.
                        Object disclaimer = dataObj.get("disclaimer");
                        if(disclaimer instanceof String){
                            String disclaimerStr = dataObj.getString("disclaimer");
                            disclaimerTv.setText(disclaimerStr);
                        }
                        disclaimerHolder.setVisibility(View.VISIBLE);
                    }else {
                        // With success false, only the indicator is hidden; neither the
                        // empty-message view nor the list is shown.
                        Timber.d("Northwind: Error:  %s",response);
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT,true).show();
                        HomeStayListFragment.this.avLoadingIndicatorView.hide();
                    }
                }catch (JSONException e){
                    Timber.d("Northwind: Error:  %s",e.toString());
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT,true).show();
                    HomeStayListFragment.this.avLoadingIndicatorView.hide();
                }
            }
        };

        Response.ErrorListener onFailed = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError is checked before its superclass NetworkError so that it gets
                // its own message. An error of none of the listed types shows no toast, but the
                // indicator is hidden either way.
                if (getActivity() == null) return;
                if(error instanceof NoConnectionError){
                    Toasty.error(getActivity(), "Oops! Connection Error.", Toast.LENGTH_SHORT,true).show();
                }else if (error instanceof TimeoutError){
                    Toasty.error(getActivity(), "Oops! Timeout Error.", Toast.LENGTH_SHORT,true).show();
                }else if (error instanceof AuthFailureError){
                    Toasty.error(getActivity(), "Oops! Authentication Error.", Toast.LENGTH_SHORT,true).show();
                }else if (error instanceof ServerError){
                    Toasty.error(getActivity(), "Oops! Server Error.", Toast.LENGTH_SHORT,true).show();
                }else if (error instanceof NetworkError){
                    Toasty.error(getActivity(), "Oops! Network Error.", Toast.LENGTH_SHORT,true).show();
                }else if (error instanceof ParseError){
                    Toasty.error(getActivity(), "Oops! Parse  Error.", Toast.LENGTH_SHORT,true).show();
                }
                HomeStayListFragment.this.avLoadingIndicatorView.hide();
            }
        };
        // The request is built here rather than in onCreate because its listeners need the views
        // found above; mParam1 supplies the district id.
        GetHomeStays getHomeStays = new GetHomeStays(this.mParam1, onSuccess, onFailed);
        RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
        queue.add(getHomeStays);
        return view;
    }

}
