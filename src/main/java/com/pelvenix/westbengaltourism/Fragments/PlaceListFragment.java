/*
 * Fetches a list of places for one request argument and shows them in a searchable grid under a
 * title. newInstance stores two strings in the fragment arguments, onCreate copies them into
 * fields, and onCreateView sends the first with the request and shows the second as the title. The
 * Volley response listener parses the JSON into three lists, builds the adapter and connects the
 * search box to its filter. The error listener reports the failure and leaves the screen. The
 * request is queued on each onCreateView call, so a recreated view fetches again.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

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
import com.pelvenix.westbengaltourism.Adapters.CategorywisePlaceAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.District;
import com.pelvenix.westbengaltourism.CustomDataStructures.PlacesOfInterest;
import com.pelvenix.westbengaltourism.HTTPRequests.GetPlacesByCategories;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PlaceListFragment extends Fragment {

    private GridView gridView;
    private EditText editText;
    private TextView textView;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * One entry per parsed place, in the order the response lists them. It is rebuilt on each
     * successful response.
     */
    private ArrayList<PlacesOfInterest> places;
    /**
     * Parallel to places: each added place adds exactly one flag. The flag is true only when the
     * place has a district object whose is_district is "1".
     */
    private ArrayList<Boolean> isDistrict;
    /**
     * Holds a District only for places that carry a non-null "districts" object, so it can be
     * shorter than places. Example: for three places where only the second has one, places and
     * isDistrict have three entries and districts has one.
     */
    private ArrayList<District> districts;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public PlaceListFragment() {
        // Required empty public constructor
    }

    /**
     * The strings go through the arguments Bundle, not constructor parameters, because the
     * framework recreates fragments with the empty constructor and then restores only their
     * arguments.
     */
    public static PlaceListFragment newInstance(String param1, String param2) {
        PlaceListFragment fragment = new PlaceListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout._fragment_place_list, container, false);

        gridView = view.findViewById(R.id.gridview);
        editText = view.findViewById(R.id.searchTag);
        textView = view.findViewById(R.id.category_name);
        avLoadingIndicatorView = view.findViewById(R.id.avl);

        // The title is set at once, but it is made visible only on the success path of the
        // response listener.
        textView.setText(mParam2);

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response can arrive after the fragment has been detached; with no activity
                // there is nothing to show, so the response is dropped.
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // If "success" is missing or not a boolean, getBoolean throws JSONException,
                    // which reaches the catch and shows the generic toast.
                    boolean success = jsonObject.getBoolean("success");

                    if (success)
                    {
                        // Fresh lists on every response, so a later response replaces the results
                        // instead of extending them.
                        places = new ArrayList<>();
                        districts = new ArrayList<>();
                        isDistrict = new ArrayList<>();
                        District district;

                        // "data" may be an object keyed by id or an array, and each form has its
                        // own loop below. Any other type leaves all three lists empty, so an empty
                        // grid is shown.
                        Object JsonData = jsonObject.get("data");
                        if (JsonData instanceof JSONObject)
                        {
                            JSONObject detailList = jsonObject.getJSONObject("data");
                            int count = detailList.length();
                            for (int i = 0; i < count; i++) {
                                // Keys are read by index through names(). Entries without a
                                // non-null "places" object are skipped and add nothing to any
                                // list.
                                JSONObject placeObject = detailList.getJSONObject(detailList.names().getString(i));
                                if (placeObject.has("places") && !placeObject.isNull("places")) {
                                    JSONObject object = placeObject.getJSONObject("places");
                                    // getString throws for any missing field, which aborts the
                                    // whole parse through the catch, so one malformed place hides
                                    // every place.
                                    places.add(new PlacesOfInterest(object.getString("tour_place_id"),
                                            object.getString("tour_place"),
                                            object.getString("tour_place_description"),
                                            object.getString("latitude"),
                                            object.getString("longitude"),
                                            object.getString("img_file"),
                                            object.getString("area_district_id"),
                                            object.getString("how_to_reach")));
                                    if (object.has("districts") && !object.isNull("districts")) {
                                        JSONObject districtObj = object.getJSONObject("districts");
                                        // The history and short description come from the place
                                        // object, not the district object. Only the id, the name
                                        // and the two has_ flags come from districtObj.
                                        district = new District(districtObj.getString("area_district_id"),
                                                districtObj.getString("area_district"),
                                                object.getString("tour_place_history"),
                                                object.getString("tour_place_description_short"),
                                                districtObj.getString("has_places"),
                                                districtObj.getString("has_tourism_properties"));
                                        districts.add(district);
                                        // Only the exact string "1" marks a district. Any other
                                        // value, such as "0" or "true", gives false, and a missing
                                        // key throws.
                                        if (object.getString("is_district").equals("1"))
                                            isDistrict.add(true);
                                        else
                                            isDistrict.add(false);
                                    } else {
                                        // Keeps isDistrict the same length as places even when no
                                        // District is added.
                                        isDistrict.add(false);
                                    }
                                }
                            }
                        }
                        if (JsonData instanceof JSONArray)
                        {
                            // Same extraction as the object branch, but the array is indexed
                            // directly instead of through key names.
                            JSONArray detailList = jsonObject.getJSONArray("data");
                            int count = detailList.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject placeObject = detailList.getJSONObject(i);
                                if (placeObject.has("places") && !placeObject.isNull("places")) {
                                    JSONObject object = placeObject.getJSONObject("places");
                                    places.add(new PlacesOfInterest(object.getString("tour_place_id"),
                                            object.getString("tour_place"),
                                            object.getString("tour_place_description"),
                                            object.getString("latitude"),
                                            object.getString("longitude"),
                                            object.getString("img_file"),
                                            object.getString("area_district_id"),
                                            object.getString("how_to_reach")));
                                    if (object.has("districts") && !object.isNull("districts")) {
                                        JSONObject districtObj = object.getJSONObject("districts");
                                        district = new District(districtObj.getString("area_district_id"),
                                                districtObj.getString("area_district"),
                                                object.getString("tour_place_history"),
                                                object.getString("tour_place_description_short"),
                                                districtObj.getString("has_places"),
                                                districtObj.getString("has_tourism_properties"));
                                        districts.add(district);
                                        if (object.getString("is_district").equals("1"))
                                            isDistrict.add(true);
                                        else
                                            isDistrict.add(false);
                                    } else {
                                        isDistrict.add(false);
                                    }
                                }
                            }
                        }

                        // The adapter receives the lists as built above: places and isDistrict of
                        // equal length, and districts holding only the places that had one.
                        final CategorywisePlaceAdapter adapter = new CategorywisePlaceAdapter(getActivity(), places, districts, isDistrict);
                        gridView.setAdapter(adapter);
                        // Each edit passes the full current text of the search box to filter, not
                        // just the change. Clearing the box calls filter("").
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                String text = s.toString();
                                adapter.filter(text);
                            }
                        });
                        // The content views are made visible only on this path, after the adapter
                        // is attached.
                        avLoadingIndicatorView.hide();
                        gridView.setVisibility(View.VISIBLE);
                        editText.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // On success=false the loading indicator is hidden and the content views
                        // stay hidden; only the toast reports it.
                        Timber.d("Celadonz: Error:  %s", response);
                        avLoadingIndicatorView.hide();
                        Toasty.error(getActivity(),"Oops!", Toasty.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    // Any JSONException ends here: a malformed body, a missing key, or a wrong
                    // type for a nested object. The indicator is hidden and the content views keep
                    // their earlier visibility.
                    Timber.d("Celadonz: Error:  %s", e.toString());
                    avLoadingIndicatorView.hide();
                    Toasty.error(getActivity(),"Oops!", Toasty.LENGTH_SHORT, true).show();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // In Volley, NoConnectionError is a subclass of NetworkError. It must be tested
                // first, or a lost connection would be reported as a network error.
                if (error instanceof NoConnectionError) {
                    Toasty.error(getActivity(),"Oops! Connection Error.", Toasty.LENGTH_SHORT, true).show();
                } else if (error instanceof TimeoutError) {
                    Toasty.error(getActivity(),"Oops! Timeout Error.", Toasty.LENGTH_SHORT, true).show();
                } else if (error instanceof AuthFailureError) {
                    Toasty.error(getActivity(),"Oops! Authentication Error.", Toasty.LENGTH_SHORT, true).show();
                } else if (error instanceof ServerError) {
                    Toasty.error(getActivity(),"Oops! Server Error.", Toasty.LENGTH_SHORT, true).show();
                } else if (error instanceof NetworkError) {
                    Toasty.error(getActivity(),"Oops! Network Error.", Toasty.LENGTH_SHORT, true).show();
                } else if (error instanceof ParseError) {
                    Toasty.error(getActivity(),"Oops! Parse  Error.", Toasty.LENGTH_SHORT, true).show();
                }
                // Runs for every error. Error types matched by none of the branches above leave
                // the screen without a toast.
                getActivity().onBackPressed();
            }
        };
        GetPlacesByCategories getPlacesByCategories = new GetPlacesByCategories(mParam1, responseListener, errorListener);
        RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
        queue.add(getPlacesByCategories);

        return view;
    }
}
