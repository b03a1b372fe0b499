/*
 * Shows places near the user as markers on a Google map, fetched for the radius passed as the
 * first argument. onCreateView inflates the layout, asks the child map fragment for its map and
 * wires the button that swaps in the list view of the same places. When the map is ready,
 * onMapReady configures it, installs the info-window click handler and queues the GetPlacesNearMe
 * request. The response listener adds one marker per returned place and stores that place's
 * details in the map field under the marker's id. The click handler reads those details back, so
 * it only finds data for markers the listener has added.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.pelvenix.westbengaltourism.Activities.PlaceDescription;
import com.pelvenix.westbengaltourism.HTTPRequests.GetPlacesNearMe;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Globals;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.wang.avi.AVLoadingIndicatorView;

import de.mateware.snacky.Snacky;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PlacesOfInterestNearMeOnMapFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PlacesOfInterestNearMeOnMapFragment extends Fragment implements OnMapReadyCallback {

    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;
    /**
     * Assigned in onMapReady before the request is queued, so the response listener always has a
     * map to add markers to.
     */
    private GoogleMap mMap;

    private FloatingActionButton floatingActionButton;
    /**
     * Copied from the first argument in onCreateView; it is sent with the request and handed on to
     * the list fragment.
     */
    private String radius;
    /**
     * Marker id to place details; null until a non-empty response arrives and replaced on each
     * one.
     */
    private HashMap<String, ArrayList<String>> map;
    /**
     * Made visible when a response is parsed, whether or not any places came back.
     */
    private FrameLayout mapContainer;

    /**
     * Hidden by the response listener on every path; the error listener leaves this screen instead
     * of hiding it.
     */
    private AVLoadingIndicatorView avLoadingIndicatorView;

    public PlacesOfInterestNearMeOnMapFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PlacesOfInterestNearMeOnMapFragment.
     */
    public static PlacesOfInterestNearMeOnMapFragment newInstance(String param1, String param2) {
        // The first argument becomes the search radius in onCreateView.
        PlacesOfInterestNearMeOnMapFragment fragment = new PlacesOfInterestNearMeOnMapFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment is built with the bare constructor, leaving
        // the radius null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_places_of_interest_near_me_on_map, container, false);

        // Looks up the map in the child fragment manager; getMapAsync calls onMapReady later, once
        // the map can be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        floatingActionButton = view.findViewById(R.id.fab);
        mapContainer = view.findViewById(R.id.map_container);
        avLoadingIndicatorView = view.findViewById(R.id.avl);

        // Read here rather than in onCreate so that it follows the arguments unpacked there.
        radius = mParam1;

        // Replaces the activity's R.id.layout_inflate container with the list version for the same
        // radius. Adding to the back stack lets Back return to this map. Any exception, such as a
        // missing activity, shows an error toast instead.
        floatingActionButton.setOnClickListener(v -> {
            try {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                        android.R.anim.fade_in, android.R.anim.fade_out);
                ft.replace(R.id.layout_inflate, PlacesOfInterestNearMeFragment.newInstance(radius, ""),
                        "PlacesOfInterestNearMe");
                ft.addToBackStack(null);
                ft.commit();
            } catch (Exception ex) {
                Toasty.error(getActivity(), "Error: " + ex.toString(), Toast.LENGTH_SHORT, true).show();
            }
        });

        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The Maps SDK throws a SecurityException here unless location permission has already been
        // granted.
        mMap.setMyLocationEnabled(true);
        UiSettings uiSettings = mMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setCompassEnabled(true);
            uiSettings.setZoomControlsEnabled(true);
        }
        // Looks up the tapped marker's details by its id, sets the global redirect flags to point
        // at a place rather than a district, and opens PlaceDescription with the details as the
        // "Place" extra.
        mMap.setOnInfoWindowClickListener(marker -> {
            Globals.currentPlace = map.get(marker.getId());
            Globals.redirectToDistrict = false;
            Globals.redirectToPlace = true;
            Intent intent = new Intent(getActivity(), PlaceDescription.class);
            intent.putExtra("Place", map.get(marker.getId()));
            Objects.requireNonNull(getActivity()).startActivity(intent);
        });

        Response.Listener<String> listener = response -> {
            // Returns early if the fragment is no longer attached, since the later steps need an
            // activity.
            if (getActivity() == null) return;
            try {
                JSONObject jsonResponse = new JSONObject(response);
                // An array instead of an object under "data" means nothing was found
                if (jsonResponse.get("data") instanceof JSONArray) {
                    Typeface font = ResourcesCompat.getFont(Objects.requireNonNull(getActivity()), R.font.nil_mallick);
                    Snacky.builder()
                            .setActivity(getActivity())
                            .setText("No places were found within range!")
                            .setTextTypeface(font)
                            .setTextSize(15f)
                            .setDuration(Snackbar.LENGTH_SHORT)
                            .warning()
                            .show();
                    avLoadingIndicatorView.hide();
                    mapContainer.setVisibility(View.VISIBLE);
                } else {
                    JSONObject object = jsonResponse.getJSONObject("data");
                    // The count of keys in the "data" object, one per place.
                    int num = object.length();
                    // The loader is hidden and the map shown here, as when "data" is an array.
                    avLoadingIndicatorView.hide();
                    mapContainer.setVisibility(View.VISIBLE);
                    if (num != 0) {
                        // A new map on each non-empty response drops the details of any earlier
                        // markers.
                        map = new HashMap<>();
                        for (int i = 0; i < num; i++) {
                            // Takes the i-th key from names(); names() is only reached when num is
                            // non-zero, because it returns null for an empty object.
                            JSONObject singleObject = object.getJSONObject(object.names().getString(i));
                            JSONObject districts = singleObject.getJSONObject("districts");
                            String district = districts.getString("area_district").toLowerCase();
                            StringBuilder sb = new StringBuilder(district);
                            // Upper-cases only the first character: "KOLKATA" becomes "kolkata",
                            // then "Kolkata". An empty district throws
                            // StringIndexOutOfBoundsException, caught below, and any markers
                            // already added stay on the map.
                            sb.replace(0, 1, sb.substring(0, 1).toUpperCase());

                            LatLng latLng = new LatLng(Double.parseDouble(singleObject.getString("latitude")),
                                    Double.parseDouble(singleObject.getString("longitude")));
                            // The marker's title is the place name in upper case, and its id
                            // becomes the key used below.
                            Marker marker = mMap.addMarker(new MarkerOptions()
                                    .position(latLng)
                                    .title((singleObject.getString("tour_place").toUpperCase())));

                            // Only the first place moves the camera, centring it there at zoom
                            // level 12.
                            if (i == 0) {
                                CameraPosition cameraPosition = new CameraPosition.Builder()
                                        .target(latLng)
                                        .zoom(12)
                                        .build();
                                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            }

                            // The eight entries have a fixed order, and the list travels by that
                            // order as the "Place" extra: id, name, description, latitude,
                            // longitude, image file, district id, how to reach.
                            ArrayList<String> places = new ArrayList<>();
                            String details = singleObject.getString("tour_place").toLowerCase();
                            StringBuilder place = new StringBuilder(details);
                            // For example "DIGHA BEACH" becomes "digha beach" and then "Digha
                            // beach"; an empty name throws like the district above.
                            place.replace(0, 1, place.substring(0, 1).toUpperCase());
                            places.add(singleObject.getString("tour_place_id"));
                            places.add(place.toString());
                            places.add(singleObject.getString("tour_place_description"));
                            places.add(singleObject.getString("latitude"));
                            places.add(singleObject.getString("longitude"));
                            places.add(singleObject.getString("img_file"));
                            places.add(singleObject.getString("area_district_id"));
                            places.add(singleObject.getString("how_to_reach"));

                            // Keyed by marker id so the info-window handler can find this place
                            // again.
                            map.put(marker.getId(), places);
                        }
                    } else {
                        Typeface font = ResourcesCompat.getFont(Objects.requireNonNull(getActivity()), R.font.nil_mallick);
                        Snacky.builder()
                                .setActivity(getActivity())
                                .setText("No places were found within range!")
                                .setTextTypeface(font)
                                .setTextSize(15f)
                                .setDuration(Snackbar.LENGTH_SHORT)
                                .warning()
                                .show();
                    }
                }
            } catch (JSONException | StringIndexOutOfBoundsException e) {
                // On a parse failure the loader hides but the map container is not made visible.
                Timber.d("Tamarind: Error:  %s", e.toString());
                avLoadingIndicatorView.hide();
                Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
            }
        };
        // Shows a toast for each known Volley error type, then leaves this screen with a back
        // press. Any other error type gets no toast but still leaves.
        Response.ErrorListener errorListener = error -> {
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
            // Safe to dereference, because a null activity returned at the top of this listener.
            getActivity().onBackPressed();
        };
        // The request carries only the radius; the two listeners above handle its outcome.
        GetPlacesNearMe request = new GetPlacesNearMe(radius, listener, errorListener);
        // The request is sent each time the map becomes ready.
        RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
        queue.add(request);
    }

}
