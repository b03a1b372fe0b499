/*
 * Shows a district's tourist places as markers on a Google map and opens a place's detail screen
 * when a marker's info window is tapped. onCreate reads the district id and asks the map fragment
 * for its map, and onMapReady sets up the map and then sends the places request, so markers are
 * only added once the map exists. The response handler turns each place with usable coordinates
 * into a marker and stores that place's fields in a table keyed by marker id. The info window
 * listener reads this same table, so a tap can only resolve places the response has already filled
 * in. Any request error shows a toast and leaves the screen.
 */
package com.pelvenix.westbengaltourism.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelvenix.westbengaltourism.HTTPRequests.GetPlacesByDistrict;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Globals;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.pelvenix.westbengaltourism.Widgets.CustomToolbar;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    private FrameLayout mapView;
    private AVLoadingIndicatorView avLoadingIndicatorView;

    /**
     * Set once in onMapReady; all marker, camera and UI-setting calls in the response handler go
     * through it.
     */
    private GoogleMap mMap;

    /**
     * District id taken from the "District" intent extra and passed unchanged to
     * GetPlacesByDistrict; if the extra is absent it stays null.
     */
    private String ID;

    private Intent intent;

    /**
     * Maps a marker id to the eight strings of the place behind that marker; a new table is built
     * on every successful response.
     */
    private HashMap<String, ArrayList<String>> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        Toolbar toolbar = CustomToolbar.customToolbar(this);
        setSupportActionBar(toolbar);

        mapView = findViewById(R.id.mapView);
        avLoadingIndicatorView = findViewById(R.id.avl);

        intent = getIntent();

        ID = intent.getStringExtra("District");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // onMapReady is called back once the map is ready; the network request is started from
        // there rather than here.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        // setMyLocationEnabled needs one of the two location permissions, so the blue-dot layer is
        // turned on only when either is already granted; no permission is requested from this
        // screen.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }

        UiSettings uiSettings = mMap.getUiSettings();

        if(uiSettings != null) {
            uiSettings.setCompassEnabled(true);
            uiSettings.setZoomControlsEnabled(true);
        }

        // The marker id given to the listener is the key under which the response handler stored
        // the place, so the looked-up list is that marker's place.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Globals are set before the new screen starts: the current place, and flags that
                // mark a place (not a district) as where the next screen should lead.
                Globals.currentPlace = map.get(marker.getId());
                Globals.redirectToDistrict = false;
                Globals.redirectToPlace = true;
                Intent intent = new Intent(MapsActivity.this, PlaceDescription.class);
                intent.putExtra("Place", map.get(marker.getId()));
                startActivity(intent);
            }
        });

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // A missing "success" key throws JSONException and falls into the catch below,
                    // which shows the generic toast.
                    boolean success = jsonObject.getBoolean("success");

                    if (success) {

                        map = new HashMap<>();

                        // "data" may come as a JSON object keyed by names or as a JSON array; both
                        // branches below do the same per-place work.
                        Object object = jsonObject.get("data");

                        if (object instanceof JSONObject) {

                            JSONObject data = jsonObject.getJSONObject("data");

                            // Index i picks the i-th key from names(), so i == 0 is simply the
                            // first key that names() returns.
                            for (int i = 0; i < data.length(); i++) {

                                JSONObject object1 = data.getJSONObject(data.names().getString(i));

                                // Coordinates must be non-empty and not the text "null" in any
                                // case; a JSON null read through getString arrives as "null". For
                                // example, latitude "22.5" with longitude "" is skipped, so that
                                // place gets no marker and no table entry.
                                if (!object1.getString("latitude").isEmpty() && !object1.getString("latitude")
                                        .equalsIgnoreCase("null") && !object1.getString("longitude").isEmpty() && !object1.getString("longitude")
                                        .equalsIgnoreCase("null")) {

                                    // The coordinate strings are parsed as decimal degrees, e.g.
                                    // "22.5" and "88.3" give LatLng(22.5, 88.3).
                                    LatLng latLng = new LatLng(
                                            Double.parseDouble(object1.getString("latitude")),
                                            Double.parseDouble(object1.getString("longitude"))
                                    );

                                    // The marker title is the place name in upper case; the info
                                    // window shows this title and its tap opens the detail screen.
                                    Marker marker = mMap.addMarker(new MarkerOptions()
                                            .position(latLng)
                                            .title(object1.getString("tour_place").toUpperCase()));

                                    // Only index 0 moves the camera, centring it at zoom level 8;
                                    // if the first place is skipped for bad coordinates, the
                                    // camera is not moved.
                                    if (i == 0) {
                                        CameraPosition cameraPosition =
                                                new CameraPosition.Builder().target(latLng).zoom(8).build();

                                        mMap.animateCamera(CameraUpdateFactory
                                                .newCameraPosition(cameraPosition));
                                    }

                                    // Fixed order read by the detail screen: 0 id, 1 name, 2
                                    // description, 3 latitude, 4 longitude, 5 image file, 6
                                    // district id, 7 how to reach.
                                    ArrayList<String> list = new ArrayList<>();

                                    list.add(object1.getString("tour_place_id"));
                                    list.add(object1.getString("tour_place"));
                                    list.add(object1.getString("tour_place_description"));
                                    list.add(object1.getString("latitude"));
                                    list.add(object1.getString("longitude"));
                                    list.add(object1.getString("img_file"));
                                    list.add(object1.getString("area_district_id"));
                                    list.add(object1.getString("how_to_reach"));

                                    // Marker ids are unique per map, so each place gets its own
                                    // entry.
                                    map.put(marker.getId(), list);

                                }
                            }

                        }

                        // Array form of "data"; the loop reads entries by position instead of by
                        // key name.
                        if (object instanceof JSONArray) {

                            JSONArray data = jsonObject.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++) {

                                JSONObject object1 = data.getJSONObject(i);

                                if (!object1.getString("latitude").isEmpty() && !object1.getString("latitude")
                                        .equalsIgnoreCase("null") && !object1.getString("longitude").isEmpty() && !object1.getString("longitude")
                                        .equalsIgnoreCase("null")) {

                                    LatLng latLng = new LatLng(
                                            Double.parseDouble(object1.getString("latitude")),
                                            Double.parseDouble(object1.getString("longitude"))
                                    );

                                    Marker marker = mMap.addMarker(new MarkerOptions()
                                            .position(latLng)
                                            .title(object1.getString("tour_place").toUpperCase()));

                                    if (i == 0) {
                                        CameraPosition cameraPosition =
                                                new CameraPosition.Builder().target(latLng).zoom(8).build();

                                        mMap.animateCamera(CameraUpdateFactory
                                                .newCameraPosition(cameraPosition));
                                    }

                                    ArrayList<String> list = new ArrayList<>();

                                    list.add(object1.getString("tour_place_id"));
                                    list.add(object1.getString("tour_place"));
                                    list.add(object1.getString("tour_place_description"));
                                    list.add(object1.getString("latitude"));
                                    list.add(object1.getString("longitude"));
                                    list.add(object1.getString("img_file"));
                                    list.add(object1.getString("area_district_id"));
                                    list.add(object1.getString("how_to_reach"));

                                    map.put(marker.getId(), list);
                                }
                            }

                        }

                        // The loading indicator is hidden and the map shown only after a
                        // successful parse, even if no place produced a marker.
                        avLoadingIndicatorView.hide();

                        mapView.setVisibility(View.VISIBLE);

                    } else {

                        // A false success flag logs the raw response and shows a short toast; the
                        // activity stays open.
                        Timber.d("Celadonz: Error:  %s", response);
                        Toasty.error(MapsActivity.this, "Oops!", Toast.LENGTH_SHORT, true).show();

                    }
                } catch (JSONException e) {
                    Timber.d("Celadonz: Error:  %s", e.toString());
                    Toasty.error(MapsActivity.this, "Oops!", Toast.LENGTH_SHORT, true).show();
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError is checked before NetworkError because Volley makes it a
                // subclass of NetworkError; in the reverse order it would get the generic network
                // message. An error of any other type shows no toast, but the activity is still
                // closed afterwards through onBackPressed.
                if (error instanceof NoConnectionError) {
                    Toasty.error(MapsActivity.this, "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof TimeoutError) {
                    Toasty.error(MapsActivity.this, "Oops! Timeout Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof AuthFailureError) {
                    Toasty.error(MapsActivity.this, "Oops! Authentication Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ServerError) {
                    Toasty.error(MapsActivity.this, "Oops! Server Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof NetworkError) {
                    Toasty.error(MapsActivity.this, "Oops! Network Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ParseError) {
                    Toasty.error(MapsActivity.this, "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();
                }

                // Exit Activity
                MapsActivity.this.onBackPressed();

            }
        };

        // The request carries both listeners; Volley calls exactly one of them per request, on the
        // main thread.
        GetPlacesByDistrict getPlacesByDistrict = new GetPlacesByDistrict(ID, listener, errorListener);

        // Uses the queue from SharedFunctions rather than a new queue per screen.
        RequestQueue requestQueue = SharedFunctions.getRequestQueue(MapsActivity.this);
        requestQueue.add(getPlacesByDistrict);
    }
}
