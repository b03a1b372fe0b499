package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps SDK: a move of the camera, made by CameraUpdateFactory and given
 * to GoogleMap.animateCamera.
 */
public final class CameraUpdate {

    CameraUpdate() {
    }
}
