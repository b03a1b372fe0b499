/*
 * Volley GET request for the pathasathi accommodation list, taking no parameters.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetHotelsPathasathi extends StringRequest {

    private final static String URL = Constants.API_LOCATION + "pathasathi/accomodation";

    public GetHotelsPathasathi(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // No retry policy is set, so Volley's default timeout and retry count apply.
        super(Method.GET, URL, listener, errorListener);
    }
}
