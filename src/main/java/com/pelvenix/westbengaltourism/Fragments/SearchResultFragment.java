/*
 * Searches for the query in the first argument and shows the hits in a grid. The second argument
 * chooses districts, places or festivals by a case-insensitive match against string resources. For
 * the chosen kind, onCreateView builds a success listener and an error listener, wraps them with
 * the query in a request object and queues it. The success listener parses every row of data into
 * a model list kept in a field, then sets the matching adapter, hides the loader and shows the
 * grid. A false success flag or bad JSON hides the loader and toasts, while a Volley error toasts
 * a reason and leaves the screen.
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
import com.pelvenix.westbengaltourism.Adapters.DistrictsForExploreAdapter;
import com.pelvenix.westbengaltourism.Adapters.EventSearchAdapter;
import com.pelvenix.westbengaltourism.Adapters.PlacesOfInterestAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.DistrictsForExploreModule;
import com.pelvenix.westbengaltourism.CustomDataStructures.Events;
import com.pelvenix.westbengaltourism.CustomDataStructures.PlacesOfInterest;
import com.pelvenix.westbengaltourism.HTTPRequests.SearchDistricts;
import com.pelvenix.westbengaltourism.HTTPRequests.SearchEvents;
import com.pelvenix.westbengaltourism.HTTPRequests.SearchPlaces;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SearchResultFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    protected   AVLoadingIndicatorView avLoadingIndicatorView;
    private GridView gridView;
    /**
     * Each list field gets a new list on every response of its kind, and that list is then handed
     * to the kind's adapter.
     */
    private ArrayList<PlacesOfInterest> placesOfInterests;
    private ArrayList<Events> eventList;
    private HashMap<String, ArrayList<String>> banners;
    private ArrayList<String> banner;
    private ArrayList<DistrictsForExploreModule> districts;

    public SearchResultFragment() {
        // Required empty public constructor
    }

    /**
     * Both strings go into the arguments bundle, so they come back when the system re-creates the
     * fragment through the empty constructor.
     */
    public static SearchResultFragment newInstance(String param1, String param2) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mParam2 stays null and the first kind check in onCreateView throws, so
        // the fragment needs newInstance with a non-null kind.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout._fragment_search_result, container, false);
        // The grid is bound before any request is queued, because only the listeners make it
        // visible.
        gridView = view.findViewById(R.id.gridview);
        avLoadingIndicatorView  = view.findViewById(R.id.avl);

        // Each kind check is a separate if rather than an else chain. A kind that matches none of
        // the three resources sends no request, and the grid is left as inflated.
        if (mParam2.equalsIgnoreCase(getResources().getString(R.string.district))){
            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A response that arrives after the fragment has left its activity is dropped,
                    // because the adapter and the toasts need getActivity().
                    if (getActivity() == null) return;
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        boolean success = jsonResponse.getBoolean("success");
                        // The field is reset before the flag test, so a false success still leaves
                        // it holding an empty list.
                        districts = new ArrayList<>();
                        if (success) {
                            JSONArray dataArray = jsonResponse.getJSONArray("data");
                            for (int i = 0; i<dataArray.length(); i++) {
                                JSONObject dataArrayJSONObject = dataArray.getJSONObject(i);
                                // Ids and coordinates arrive as JSON strings and are converted
                                // here. For example, a latitude of "22.57" becomes the double
                                // 22.57, and an area_district_id of "7" becomes the int 7.
                                districts.add(new DistrictsForExploreModule(
                                        Integer.parseInt(dataArrayJSONObject.getString("area_district_id")),
                                        Integer.parseInt(dataArrayJSONObject.getString("tour_place_id")),
                                        dataArrayJSONObject.getString("tour_place"),
                                        dataArrayJSONObject.getString("tour_place_history"),
                                        dataArrayJSONObject.getString("tour_place_description"),
                                        Double.parseDouble(dataArrayJSONObject.getString("latitude")),
                                        Double.parseDouble(dataArrayJSONObject.getString("longitude")),
                                        dataArrayJSONObject.getString("img_file"),
                                        dataArrayJSONObject.getString("how_to_reach"),
                                        dataArrayJSONObject.getString("tour_place_description_short"),
                                        dataArrayJSONObject.getString("has_places"),
                                        dataArrayJSONObject.getString("has_tourism_properties")
                                ));
                            }
                            // The grid is shown only after every row has parsed. A JSONException
                            // on any row hides the loader and sets no adapter. An empty
                            // "data" array still sets an empty adapter and shows the grid.
                            gridView.setAdapter(new DistrictsForExploreAdapter(getActivity(), districts));
                            // The loader is hidden only after the adapter is set, so the grid
                            // never appears while parsing is still under way.
                            avLoadingIndicatorView.hide();
                            gridView.setVisibility(View.VISIBLE);
                        }else {
                            // The raw body is logged, so the server's failure reply can still be
                            // read in the debug log.
                            Timber.d("Celadonz: Error:  %s", response);
                            avLoadingIndicatorView.hide();
                            Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                        }
                    } catch (JSONException e) {
                        Timber.d("Celadonz: Error:  %s", e.toString());
                        avLoadingIndicatorView.hide();
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }
                }
            };
            Response.ErrorListener responseErrorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() == null) return;
                    // The toast chain matches the one for the other kinds. NoConnectionError comes
                    // before its parent NetworkError, and types not listed get no toast.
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
                    // Whatever the error type, after any toast the screen is left through the
                    // activity's back handling.
                    getActivity().onBackPressed();
                }
            };
            // The raw query from the first argument goes unchanged into the request; the listeners
            // above decide how its reply is shown.
            SearchDistricts searchDistricts = new SearchDistricts(mParam1, responseListener, responseErrorListener);
            // Each search goes on the app's one request queue.
            RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
            queue.add(searchDistricts);
        }
        if (mParam2.equalsIgnoreCase(getResources().getString(R.string.place))) {
            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The same detach check as for districts keeps a late reply from touching
                    // views or toasts.
                    if (getActivity() == null) return;
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        boolean success = jsonResponse.getBoolean("success");
                        // The list is cleared on every place response, including one with a false
                        // flag.
                        placesOfInterests = new ArrayList<>();
                        if (success) {
                            JSONArray dataArray = jsonResponse.getJSONArray("data");
                            int size = dataArray.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject dataArrayJSONObject = dataArray.getJSONObject(i);
                                // Each place row must hold a nested districts object with an
                                // area_district string. If either is missing, JSONException fails
                                // the whole search, not just that row.
                                JSONObject placeOfInterestArrayJSONObject = dataArrayJSONObject.getJSONObject("districts");
                                String district = placeOfInterestArrayJSONObject.getString("area_district");
                                String districtTemp = district.toLowerCase();
                                String districtS = districtTemp.substring(0, 1).toUpperCase() + districtTemp.substring(1);
                                // Unlike the district fields, place fields are passed on as the
                                // strings the server sent, with no number parsing.
                                placesOfInterests.add(new PlacesOfInterest(
                                        dataArrayJSONObject.getString("tour_place_id"),
                                        dataArrayJSONObject.getString("tour_place"),
                                        dataArrayJSONObject.getString("tour_place_description"),
                                        dataArrayJSONObject.getString("latitude"),
                                        dataArrayJSONObject.getString("longitude"),
                                        dataArrayJSONObject.getString("img_file"),
                                        dataArrayJSONObject.getString("area_district_id"),
                                        dataArrayJSONObject.getString("how_to_reach")));
                            }
                            // The adapter receives the full list only after the loop. An empty
                            // data array still shows the grid, just with no cells.
                            gridView.setAdapter(new PlacesOfInterestAdapter(getActivity(), placesOfInterests));
                            avLoadingIndicatorView.hide();
                            gridView.setVisibility(View.VISIBLE);
                        } else {
                            Timber.d("Celadonz: Error:  %s", response);
                            avLoadingIndicatorView.hide();
                            Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                        }
                    } catch (JSONException e) {
                        // Any row that fails to parse ends here, so a single bad row discards the
                        // rows that parsed before it.
                        Timber.d("Celadonz: Error:  %s", e.toString());
                        avLoadingIndicatorView.hide();
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }
                }
            };
            Response.ErrorListener responseErrorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A late error after detach is ignored; otherwise one toast is shown per known
                    // Volley type, and then the screen closes.
                    if (getActivity() == null) return;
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
                    getActivity().onBackPressed();
                }
            };
            // SearchPlaces gets the same query string as the other kinds; only the request class
            // and the parsing differ.
            SearchPlaces searchPlaces = new SearchPlaces(mParam1, responseListener, responseErrorListener);
            RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
            queue.add(searchPlaces);
        }

        // Festival hits are built as Events models and shown through EventSearchAdapter.
        if (mParam2.equalsIgnoreCase(getResources().getString(R.string.festivals))){
            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (getActivity() == null) return;
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        boolean success = jsonResponse.getBoolean("success");
                        // As with the other kinds, the field is reset before the flag test.
                        eventList = new ArrayList<>();
                        if (success) {
                            JSONArray dataArray = jsonResponse.getJSONArray("data");
                            int size = dataArray.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject dataArrayJSONObject = dataArray.getJSONObject(i);
                                // festival_id arrives as a string and is parsed to an int, while
                                // festival_date is kept as the string the server sent.
                                eventList.add(new Events(
                                    Integer.parseInt(dataArrayJSONObject.getString("festival_id")),
                                    dataArrayJSONObject.getString("festival_name"),
                                    dataArrayJSONObject.getString("festival_img_file"),
                                    dataArrayJSONObject.getString("festival_date")));
                            }
                            // The adapter is set, then the loader hidden, then the grid shown, the
                            // same order as for the other kinds.
                            gridView.setAdapter(new EventSearchAdapter(getActivity(), eventList));
                            avLoadingIndicatorView.hide();
                            gridView.setVisibility(View.VISIBLE);
                        } else {
                            // A false flag logs the raw response, since no other part of it is
                            // kept.
                            Timber.d("Celadonz: Error:  %s", response);
                            avLoadingIndicatorView.hide();
                            Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                        }
                    } catch (JSONException e) {
                        Timber.d("Celadonz: Error:  %s", e.toString());
                        avLoadingIndicatorView.hide();
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }
                }
            };
            Response.ErrorListener responseErrorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() == null) return;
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
                    // Whatever the error type, after any toast the screen is left through the
                    // activity's back handling.
                    getActivity().onBackPressed();
                }
            };
            SearchEvents searchEvents = new SearchEvents(mParam1, responseListener, responseErrorListener);
            RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
            queue.add(searchEvents);
        }
        // The view returns before any reply arrives; the listeners fill and reveal the grid later
        // on the main thread, where Volley delivers responses.
        return view;
    }
}
