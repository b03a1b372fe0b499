/*
 * Shows home stays filtered by district. On view creation it fetches the district list and fills
 * the spinner with an "All" entry followed by the server's districts. It then fetches home stays,
 * first with an empty district id and afterwards for whichever spinner item the user picks. Both
 * fetches go through Volley on the shared request queue, and their listeners write back into the
 * districts and homeStays fields and the views cached in onCreateView. While a home-stay fetch
 * runs, the content layout is hidden and the loading indicator shown. Each outcome of that fetch
 * that reaches an attached fragment hides the indicator and shows the layout again.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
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
import com.pelvenix.westbengaltourism.Adapters.DistrictsListAdapter;
import com.pelvenix.westbengaltourism.Adapters.HomeStayAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.Districts;
import com.pelvenix.westbengaltourism.CustomDataStructures.HomeStay;
import com.pelvenix.westbengaltourism.HTTPRequests.GetHomeStays;
import com.pelvenix.westbengaltourism.HTTPRequests.GetHomestayDistricts;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Keeps the spinner, list and indicator views in fields so the asynchronous listeners created in
 * getDistricts and getHomestays can reach them after onCreateView returns.
 */
public class HomeStayFragment extends Fragment {

    private LinearLayout linearLayout;
    private Spinner spinner;
    /**
     * Spinner entries, rebuilt from scratch on each successful district reply. It has the "All"
     * entry at index 0 only when the reply lists at least one district.
     */
    private ArrayList<Districts> districts;
    private ListView listView;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * Backing list handed to every new HomeStayAdapter. It is cleared at the start of each
     * successful home-stay reply and refilled, and a fresh adapter is set after each change.
     */
    private ArrayList<HomeStay> homeStays = new ArrayList<>();
    /**
     * Bundle keys under which newInstance stores its two arguments and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    /**
     * The framework re-creates fragments through this no-argument constructor, so arguments must
     * travel in the Bundle set by newInstance rather than in constructor parameters.
     */
    public HomeStayFragment() {
        // Required empty public constructor
    }

    /**
     * Packs both strings into the arguments Bundle so they survive re-creation; onCreate copies
     * them into mParam1 and mParam2.
     */
    public static HomeStayFragment newInstance(String param1, String param2) {
        HomeStayFragment fragment = new HomeStayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor; the two params
        // then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_stay, container, false);
        this.linearLayout = view.findViewById(R.id.homestay_ll);
        this.spinner = view.findViewById(R.id.searchTag);
        this.listView = view.findViewById(R.id.listview);
        this.avLoadingIndicatorView = view.findViewById(R.id.avl);
        // Starts the chain: a successful district reply installs the spinner and then triggers the
        // first home-stay load.
        getDistricts();
        return view;
    }

    /**
     * Requests the district list. The expected reply is {"success": true, "data":
     * [{"area_district_id": ..., "area_district": ...}, ...]}. A reply with success false, or one
     * that fails to parse, logs the problem and shows a toast, and no spinner adapter is
     * installed.
     */
    private void getDistricts(){
        Response.Listener<String> onSuccess = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply can arrive after the fragment has left its activity; returning early
                // keeps the toast and the views from being touched then.
                if (getActivity() == null) return;
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success){
                        JSONArray districts = jsonObject.getJSONArray("data");
                        int numDistricts =  districts.length();
                        HomeStayFragment.this.districts = new ArrayList<>();
                        for(int i=0; i<numDistricts;i++){
                            // The "All" entry with an empty id is added once, before the first
                            // server district, and only when the array is non-empty. For data
                            // [{"area_district_id":"7","area_district":"X"}] the list becomes
                            // [("","All"), ("7","X")]; for an empty array it stays empty.
                            if(HomeStayFragment.this.districts.size()==0){
                                HomeStayFragment.this.districts.add(new Districts("", "All"));
                            }
                            JSONObject district = districts.getJSONObject(i);
                            HomeStayFragment.this.districts.add(new Districts(district.getString("area_district_id"), district.getString("area_district")));
                        }

                        DistrictsListAdapter districtsListAdapter = new DistrictsListAdapter(getContext(), android.R.layout.simple_spinner_item, HomeStayFragment.this.districts);
                        districtsListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(districtsListAdapter);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                                // getSelectedItem returns the Districts object at the chosen
                                // position. Picking "All" passes the empty id, the same value used
                                // for the first load.
                                Districts district = (Districts) parent.getSelectedItem();
                                getHomestays(district.getId());
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        // Loads home stays with the empty district id straight away, without
                        // waiting for a spinner selection.
                        getHomestays("");
                    }else {
                        Timber.d("Error:  %s",response);
                        Toasty.error(getActivity(), "Unexpected error occurred!", Toast.LENGTH_SHORT,true).show();
                    }
                }catch (Exception e){
                    // Any exception from parsing, a missing key or building the adapter ends here.
                    // A single bad district entry therefore leaves the whole spinner unpopulated.
                    Timber.d("Error:  %s",e.toString());
                    Toasty.error(getActivity(), "Unexpected error occurred!", Toast.LENGTH_SHORT,true).show();
                }
            }
        };
        Response.ErrorListener onFailed = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The order of checks matters: NoConnectionError is a subclass of NetworkError in
                // Volley, so testing it first gives the more specific message. A VolleyError of
                // none of these types shows no toast.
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
            }
        };
        // Volley delivers whichever listener fires on the main thread, which is why the listeners
        // can touch views directly.
        GetHomestayDistricts getHomestayDistricts = new GetHomestayDistricts(onSuccess, onFailed);
        RequestQueue queue = SharedFunctions.getRequestQueue(getContext());
        queue.add(getHomestayDistricts);

    }

    /**
     * Loads the home stays for districtId, which is empty for the "All" entry. The reply is
     * expected to look like {"success": true, "data": {"homestays": ..., "disclaimer": ...}},
     * where each home-stay entry holds an "accomodation" object.
     */
    private void getHomestays(String districtId){
        if(this.linearLayout.getVisibility() != View.GONE || this.linearLayout.getVisibility() != View.INVISIBLE) {
            this.linearLayout.setVisibility(View.GONE);
            // The indicator is shown before the request is queued; each listener below hides it
            // again.
            this.avLoadingIndicatorView.smoothToShow();
        }
        Response.Listener<String> onSuccess = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success){
                        // The list is cleared only once the reply reports success. A failed reply
                        // therefore leaves the previous results in the old adapter.
                        HomeStayFragment.this.homeStays.clear();
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        // homestays may be a JSON object keyed by id or a JSON array; the two
                        // branches below handle each case. For example,
                        // {"h1":{"accomodation":{...}}} yields one entry through names(), and
                        // [{"accomodation":{...}}] yields one through its index. A value of any
                        // other type adds nothing, leaving the cleared list.
                        Object obj = dataObj.get("homestays");
                        int numHomeStay;
                        if(obj instanceof JSONObject){
                            JSONObject hotelObjects = dataObj.getJSONObject("homestays");
                            numHomeStay = hotelObjects.length();
                            // The list is cleared above, so a fresh adapter tells the list view
                            // before returning.
                            if(numHomeStay == 0){
                                listView.setAdapter(new HomeStayAdapter(getActivity(), homeStays));
                                HomeStayFragment.this.avLoadingIndicatorView.smoothToHide();
                                HomeStayFragment.this.linearLayout.setVisibility(View.VISIBLE);
                                return;
                            }

                            // names() lists the object's keys, and each key's value must contain
                            // an accomodation object. Every field is read with getString, which
                            // throws JSONException when a key is absent.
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
                                // The constructor's argument order differs from the order the
                                // fields are read in. contact_no comes before email, and
                                // attraction_details follows longitude; keep the arguments matched
                                // to HomeStay's constructor when editing.
                                HomeStayFragment.this.homeStays.add(new HomeStay(tour_place_accommodation, address, contact_no, email, img_file, latitude, longitude, attraction_details, total_rooms, price_range_per_head_lower, price_range_per_head_upper, facility_water, facility_hot_water, facility_attached_bathroom, facility_toilet_comod, facility_toilet_plain, facility_meals));

                            }
                        }
                        if(obj instanceof  JSONArray){
                            JSONArray hotelObjects = dataObj.getJSONArray("homestays");
                            numHomeStay = hotelObjects.length();
                            // Same early exit as the object case: an empty array shows the
                            // now-empty list and restores the layout.
                            if(numHomeStay == 0){
                                listView.setAdapter(new HomeStayAdapter(getActivity(), homeStays));
                                HomeStayFragment.this.avLoadingIndicatorView.smoothToHide();
                                HomeStayFragment.this.linearLayout.setVisibility(View.VISIBLE);
                                return;
                            }
                            for(int i=0; i < numHomeStay; i++){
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

                                HomeStayFragment.this.homeStays.add(new HomeStay(tour_place_accommodation, address, contact_no, email, img_file, latitude, longitude, attraction_details, total_rooms, price_range_per_head_lower, price_range_per_head_upper, facility_water, facility_hot_water, facility_attached_bathroom, facility_toilet_comod, facility_toilet_plain, facility_meals));
                            }
                        }


                        // A new adapter wraps the refilled list on each reply instead of notifying
                        // the previous one.
                        HomeStayAdapter homeStayAdapter = new HomeStayAdapter(getActivity(), homeStays);
                        listView.setAdapter(homeStayAdapter);
                        dataObj.get("disclaimer");
                        HomeStayFragment.this.avLoadingIndicatorView.smoothToHide();
                        HomeStayFragment.this.linearLayout.setVisibility(View.VISIBLE);
                    }else {
                        // With success false, homeStays is not cleared and no adapter is set, so
                        // the previous results remain visible.
                        Timber.d("Error:  %s",response);
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT,true).show();
                        HomeStayFragment.this.avLoadingIndicatorView.smoothToHide();
                        HomeStayFragment.this.linearLayout.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    Timber.d("Error:  %s",e.toString());
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT,true).show();
                    // A parse failure may have cleared or partly refilled the list.
                    listView.setAdapter(new HomeStayAdapter(getActivity(), homeStays));
                    HomeStayFragment.this.avLoadingIndicatorView.smoothToHide();
                    HomeStayFragment.this.linearLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        Response.ErrorListener onFailed = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the district listener, this one restores the layout and hides the
                // indicator after the toast, so the screen is never left hidden behind the spinner
                // animation.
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
                HomeStayFragment.this.avLoadingIndicatorView.smoothToHide();
                HomeStayFragment.this.linearLayout.setVisibility(View.VISIBLE);
            }
        };
        // The district id is passed straight to the request; the spinner's "All" entry maps to the
        // empty string.
        GetHomeStays getHomeStays = new GetHomeStays(districtId, onSuccess, onFailed);
        RequestQueue queue = SharedFunctions.getRequestQueue(getContext());
        queue.add(getHomeStays);
    }
}
