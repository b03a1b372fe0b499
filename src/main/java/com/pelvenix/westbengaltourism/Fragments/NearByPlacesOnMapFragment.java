/*
 * Shows the shared Globals.nearbyPlaces list as map markers and opens PlaceDescription when an
 * info window is tapped. onCreateView asks the child SupportMapFragment for the map
 * asynchronously. onMapReady then sets the location and UI options, installs the click listener,
 * and builds the markers along with a map from marker id to each place's eight fields. The
 * listener reads that map, sets Globals.currentPlace and the two redirect flags, and then starts
 * the activity.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelvenix.westbengaltourism.Activities.PlaceDescription;
import com.pelvenix.westbengaltourism.CustomDataStructures.PlacesOfInterest;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Globals;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Nearby places tab of a place page: Globals.nearbyPlaces, filled by PlaceDescription before
 * the tab exists, as markers on a map. Tapping a marker's info window opens that place.
 */
public class NearByPlacesOnMapFragment extends Fragment implements OnMapReadyCallback {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Set only in onMapReady, so it is null until the map is ready.
     */
    private GoogleMap mMap;

    /**
     * Keyed by marker id. Each value holds the place in the order PlaceDescription reads it: id,
     * name, description, latitude, longitude, image file, district id, how to reach.
     */
    private HashMap<String, ArrayList<String>> map;

    public NearByPlacesOnMapFragment() {
        // Required empty public constructor
    }

    public static NearByPlacesOnMapFragment newInstance(String param1, String param2) {
        NearByPlacesOnMapFragment fragment = new NearByPlacesOnMapFragment();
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
        View view = inflater.inflate(R.layout.fragment_near_by_places_on_map, container, false);

        // The map fragment is declared in this fragment's layout, so it is found through the child
        // fragment manager. If the layout lacks R.id.map, mapFragment is null and getMapAsync
        // throws.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Either location permission is enough to show the user's own position.
        if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // Turns on the user's location layer. The permission check before it is needed because
            // this call throws a SecurityException when neither permission is granted.
            mMap.setMyLocationEnabled(true);
        }

        UiSettings uiSettings = mMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setCompassEnabled(true);
            uiSettings.setZoomControlsEnabled(true);
        }

        // The listener is registered before map is built. Clicks are delivered on the main thread
        // only after onMapReady has returned, so any click finds map filled.
        mMap.setOnInfoWindowClickListener(marker -> {
            // The same list goes into Globals.currentPlace and into the "Place" extra, and both
            // redirect flags are set before the activity starts.
            Globals.currentPlace = map.get(marker.getId());
            Globals.redirectToDistrict = false;
            Globals.redirectToPlace = true;
            Intent intent = new Intent(getActivity(), PlaceDescription.class);
            // ArrayList of String is Serializable, so putExtra accepts it under the key "Place".
            intent.putExtra("Place", map.get(marker.getId()));
            startActivity(intent);
        });

        // Rebuilt on each onMapReady, so entries from an earlier map are dropped.
        map = new HashMap<>();
        ArrayList<PlacesOfInterest> places = Globals.nearbyPlaces;
        // An empty nearbyPlaces list leaves the map with no markers and the camera where it
        // started.
        for (int i = 0; i < places.size(); i++) {
            PlacesOfInterest place = places.get(i);

            // Places without coordinates get no marker.
            if (place.getLat().isEmpty() || place.getLat().equalsIgnoreCase("null")
                    || place.getLng().isEmpty() || place.getLng().equalsIgnoreCase("null"))
                continue;

            // For example, lat "22.57" and lng "88.36" become LatLng(22.57, 88.36).
            LatLng latLng = new LatLng(Double.parseDouble(place.getLat()), Double.parseDouble(place.getLng()));
            Marker marker = mMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(place.getName().toUpperCase()));

            // The first place centres the camera.
            if (map.isEmpty()) {
                // The emptiness check runs before put, so it holds for the first place that gets a
                // marker. That is not the first place in the list when the first place has no
                // coordinates.
                CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(10).build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }

            // Index 0 is the id and index 7 the directions. Adding or moving an entry shifts every
            // later index that PlaceDescription reads.
            ArrayList<String> list = new ArrayList<>();
            list.add(place.getId());
            list.add(place.getName());
            list.add(place.getDescription());
            list.add(place.getLat());
            list.add(place.getLng());
            list.add(place.getImage());
            list.add(place.getDistrict());
            list.add(place.getHowToReach());
            // Marker ids are unique within a map, so each place gets its own entry even when two
            // places share a name.
            map.put(marker.getId(), list);
        }
    }
}
