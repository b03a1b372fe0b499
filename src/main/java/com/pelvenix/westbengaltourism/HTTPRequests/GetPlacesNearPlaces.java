package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetPlacesNearPlaces extends StringRequest {
    private static final String URL = Constants.API_LOCATION + "near-me/";

    public GetPlacesNearPlaces(String category, String latitude, String longitude,
                               Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        // Same near-me/ endpoint as GetPlacesNearMe, but category fills the first segment and the
        // coordinates come from the caller.
        super(Method.GET, URL + category + "/" + latitude + "/" +
                longitude, listener, errorListener);
    }
}
