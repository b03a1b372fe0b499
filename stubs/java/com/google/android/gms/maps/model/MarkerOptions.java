package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK: what a marker is made from (its position and title), given to
 * GoogleMap.addMarker. The map draws nothing, so only the title is kept.
 */
public final class MarkerOptions {

    private String title;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }
}
