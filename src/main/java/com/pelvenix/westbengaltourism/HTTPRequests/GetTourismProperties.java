/*
 * Fetches the accommodation listing with a GET to "tourism.accomodation" under the API base and
 * returns the raw string, using Volley's default timeout and retries.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetTourismProperties extends StringRequest {
    private static final String URL = Constants.API_LOCATION + "tourism.accomodation";

    public GetTourismProperties(Response.Listener<String> listener,
                                Response.ErrorListener errorListener) {
        super(Method.GET, URL, listener, errorListener);
    }
}
