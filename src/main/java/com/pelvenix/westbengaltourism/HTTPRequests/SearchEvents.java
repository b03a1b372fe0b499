/*
 * Searches festivals by appending the raw query to "festivals.search/"; the caller must URL-encode
 * it first.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class SearchEvents extends StringRequest {
    private static final String URL = Constants.API_LOCATION + "festivals.search/";

    public SearchEvents(String searchQuery, Response.Listener<String> listener,
                        Response.ErrorListener errorListener) {
        // Keeps Volley's default retry policy, since none is set here.
        super(Method.GET, URL + searchQuery, listener, errorListener);
    }
}
