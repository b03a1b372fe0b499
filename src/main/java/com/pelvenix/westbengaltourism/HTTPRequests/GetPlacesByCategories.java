/*
 * A GET for one category's places: the category becomes the last path segment, so "beach" requests
 * API_LOCATION + "places-by-category/beach", and the reply body reaches the listener as text.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetPlacesByCategories extends StringRequest {
    private static final String URL = Constants.API_LOCATION + "places-by-category/";

    public GetPlacesByCategories(String placeCategory, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
        // No retry policy is set, so Volley's default 2.5 s timeout applies; placeCategory goes
        // into the path unencoded.
        super(Method.GET, URL + placeCategory, listener, errorListener);
    }
}
