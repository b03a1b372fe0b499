/*
 * Searches districts by appending the query text, unencoded, to "search-districts/"; spaces or
 * slashes must be encoded by the caller.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class SearchDistricts extends StringRequest {
    private static final String URL = Constants.API_LOCATION + "search-districts/";

    public SearchDistricts(String searchQuery, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        // No retry policy is set, so Volley's default applies.
        super(Method.GET, URL + searchQuery, listener, errorListener);
    }
}
