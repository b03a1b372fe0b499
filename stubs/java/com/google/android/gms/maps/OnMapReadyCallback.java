package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps SDK: told when a map fragment's GoogleMap is ready to use.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
