package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps SDK: which of the map's own controls are shown. The map draws no
 * controls, so the settings are not kept.
 */
public final class UiSettings {

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
