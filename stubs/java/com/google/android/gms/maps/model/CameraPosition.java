package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK: where the map's camera looks (its target) and its zoom level.
 * The map draws nothing, so neither is kept.
 */
public final class CameraPosition {

    private CameraPosition() {
    }

    public static final class Builder {

        public Builder() {
        }

        public Builder target(LatLng target) {
            return this;
        }

        public Builder zoom(float zoom) {
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition();
        }
    }
}
