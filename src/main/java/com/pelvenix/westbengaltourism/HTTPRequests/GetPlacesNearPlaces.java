/*
 * Searches for places within a radius of a point the caller supplies, not the stored device
 * position.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetPlacesNearPlaces extends StringRequest {
    private static final String URL = Constants.API_LOCATION + "near-me/";

    /**
     * All three strings go into the path unencoded; for example "10", "1.5", "2.5" gives
     * near-me/10/1.5/2.5. No retry policy is set, so Volley's default applies.
     */
    public GetPlacesNearPlaces(String radius, String latitude, String longitude,
                               Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        // Same near-me/ endpoint as GetPlacesNearMe, radius first, but the coordinates come from
        // the caller.
        super(Method.GET, URL + radius + "/" + latitude + "/" +
                longitude, listener, errorListener);
    }
}
