/*
 * Fetches the amenities near a district, or near one place within it, and shows them in a grid
 * inside a supplied view. getAmenitiesList builds the request path from the ids and sends it on
 * the shared Volley queue. Its response listener parses the JSON into WhatsNearMeItems, maps each
 * keyword to an icon through getAmenityId, and hands the list with param1 and param2 to the grid's
 * adapter. The view must hold a grid with id gridview and a loading indicator with id avl; the
 * indicator is hidden on every outcome, and the grid is shown only on success.
 */
package com.pelvenix.westbengaltourism.Utilities;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.pelvenix.westbengaltourism.Adapters.AmenitiesNearPlacesAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.WhatsNearMeItems;
import com.pelvenix.westbengaltourism.HTTPRequests.GetAmenitiesList;
import com.pelvenix.westbengaltourism.R;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Loads amenities near a district or place and fills the grid in the given view. Each instance
 * keeps its own list, ids and params.
 */
public class AmenitiesList {
    private final Context context;
    private final List< WhatsNearMeItems > nearMeItems;
    private final View view;
    private final String districtId, placeId, param1, param2;

    /**
     * The list starts empty and is filled only by a successful response; getNearMeItems returns
     * this same list object.
     */
    public AmenitiesList(Context context, String districtId, String placeId, View view, String param1, String param2){
        nearMeItems = new ArrayList<>();
        this.context = context;
        this.districtId = districtId;
        this.placeId = placeId;
        this.view = view;
        this.param1 = param1;
        this.param2 = param2;
    }

    public String getDistrictId() {
        return districtId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getParam1() {
        return param1;
    }

    public String getParam2() {
        return param2;
    }

    /**
     * Maps a server keyword to a drawable id by exact, case-sensitive match; any other keyword
     * returns 0, which is not a valid resource id, so that item carries no usable icon.
     */
    private int getAmenityId(String icon){
        int amenity = 0;
        switch (icon){
            case "PARK":
                amenity = R.drawable.park;
                break;
            case "BANK":
                amenity = R.drawable.bank;
                break;
            case "HOSPITAL":
                amenity = R.drawable.hospital;
                break;
            case "HOTEL":
                amenity = R.drawable.hotel;
                break;
            case "BUS_STOP":
                amenity = R.drawable.bus_stop;
                break;
            case "SHOPPING_MALL":
                amenity = R.drawable.shopping_mall;
                break;
            case "METRO_STATION":
                amenity = R.drawable.subway;
                break;
            case "MUSEUM":
                amenity = R.drawable.museum;
                break;
            case "POLICE_STATION":
                amenity = R.drawable.police_station;
                break;
            case "ATM":
                amenity = R.drawable.atm;
                break;
            case "DRUG_STORE":
                amenity = R.drawable.pharmacy;
                break;
            case "RESTAURANT":
                amenity = R.drawable.restaurant;
                break;
            case "LIBRARY":
                amenity = R.drawable.library;
                break;
            case "TRAIN_STATION":
                amenity = R.drawable.station;
                break;
            case "MOVIE_THEATRE":
                amenity = R.drawable.movies;
                break;
            case "PAY_USE_TOILET":
                amenity = R.drawable.bathroom;
                break;
            case "ART_GALLERY":
                amenity = R.drawable.art_gallery;
                break;

        }
        return amenity;
    }

    public List<WhatsNearMeItems> getNearMeItems() {
        return nearMeItems;
    }

    public Context getContext() {
        return context;
    }

    public View getView() {
        return view;
    }
    /**
     * Starts one request on the app's one request queue (SharedFunctions.getRequestQueue); the
     * grid is filled when the response arrives.
     */
    public void getAmenitiesList(){
        // Both views are looked up once here and captured by the listeners below, so they must
        // exist in the view passed to the constructor.
        GridView gridView = view.findViewById(R.id.gridview);
        AVLoadingIndicatorView avl = view.findViewById(R.id.avl);
        Response.Listener< String > listener = new Response.Listener< String >() {
            @Override
            public void onResponse(String response) {
                try {
                    // A body that is not a JSON object, or that has no boolean success field,
                    // throws JSONException and lands in the catch below.
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");

                    // If success is false or parsing throws, the loading indicator is hidden and
                    // a toast shown; the grid stays hidden.
                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        nearMeItems.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element must have all three string fields and the integer id; a
                            // missing one throws, leaving the list partly filled and the grid
                            // without a new adapter.
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            // The list was emptied above, so a second call does not repeat items.
                            nearMeItems.add(new WhatsNearMeItems(jsonObject1.getInt("tour_api_amenities_mapping_id"), jsonObject1.getString("tour_api_amenities"), getAmenityId(jsonObject1.getString("tour_api_amenities_keyword")), jsonObject1.getString("tour_api_amenities_keyword")));
                        }

                        // The adapter is set before the grid is made visible, and it receives the
                        // list held by this instance.
                        gridView.setAdapter(new AmenitiesNearPlacesAdapter(getContext(), getNearMeItems(), getParam1(), getParam2()));
                        avl.smoothToHide();
                        gridView.setVisibility(View.VISIBLE);
                    } else {
                        avl.smoothToHide();
                        Toasty.error(getContext(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }
                } catch (Exception ex) {
                    Timber.d("Error:  %s", ex.toString());
                    avl.smoothToHide();
                    Toasty.error(getContext(), "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };

        // Volley calls this instead of the response listener when the request fails. In Volley,
        // NoConnectionError is a subclass of NetworkError, so it must be tested first to get its
        // own message. An error that matches none of the six types only hides the indicator.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                avl.smoothToHide();
                if (error instanceof NoConnectionError)
                    Toasty.error(context, "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();
                else if (error instanceof TimeoutError)
                    Toasty.error(context, "Oops! Timeout Error.", Toast.LENGTH_SHORT, true).show();
                else if (error instanceof AuthFailureError)
                    Toasty.error(context, "Oops! Authentication Error.", Toast.LENGTH_SHORT, true).show();
                else if (error instanceof ServerError)
                    Toasty.error(context, "Oops! Server Error.", Toast.LENGTH_SHORT, true).show();
                else if (error instanceof NetworkError)
                    Toasty.error(context, "Oops! Network Error.", Toast.LENGTH_SHORT, true).show();
                else if (error instanceof ParseError)
                    Toasty.error(context, "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();
            }
        };

        // The path is the district id alone, or the district and place ids joined by a slash:
        // district 12 with place 34 gives "12/34", while a null or empty place id gives "12".
        String url_get = getDistrictId();
        if (getPlaceId() != null && !placeId.equalsIgnoreCase(""))
            url_get = url_get + "/" + getPlaceId();
        GetAmenitiesList getAmenitiesList = new GetAmenitiesList(url_get, listener, errorListener);
        // Adding to the queue returns at once; results arrive later through the two listeners, on
        // the main thread under Volley's default delivery.
        RequestQueue queue = SharedFunctions.getRequestQueue(getContext());
        queue.add(getAmenitiesList);
    }
}
