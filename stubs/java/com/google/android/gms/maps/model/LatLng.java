package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK: a point on the earth in degrees. The map draws nothing, so
 * the point is not kept.
 */
public final class LatLng {

    public LatLng(double latitude, double longitude) {
    }
}
