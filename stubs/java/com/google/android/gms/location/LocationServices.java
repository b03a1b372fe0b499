package com.google.android.gms.location;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Stand-in for Google Play services location: hands out the fused location client.
 */
public final class LocationServices {

    private LocationServices() {
    }

    @NonNull
    public static FusedLocationProviderClient getFusedLocationProviderClient(@NonNull Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
