/*
 * Searches places by appending the raw query to "search-places/" under the API base; characters
 * that are not URL-safe must be encoded beforehand.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class SearchPlaces extends StringRequest {
    private static final String URL = Constants.API_LOCATION + "search-places/";

    public SearchPlaces(String searchQuery, Response.Listener<String> listener,
                        Response.ErrorListener errorListener) {
        // Uses Volley's default timeout and retry.
        super(Method.GET, URL + searchQuery, listener, errorListener);
    }
}
