package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK: a marker on a map, with the id the map gave it ("m0", "m1",
 * ... in the order they were added) and the title it was made with.
 */
public final class Marker {

    private final String id;
    private final String title;

    /**
     * Made by GoogleMap.addMarker.
     */
    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.title = options.getTitle();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
