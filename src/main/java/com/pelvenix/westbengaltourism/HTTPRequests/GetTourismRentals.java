/*
 * Gets rentals with a GET to "tourism.rentals" under the API base and passes the unparsed body to
 * the listener, under Volley's default retry policy.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetTourismRentals extends StringRequest {
    private static final String URL = Constants.API_LOCATION + "tourism.rentals";

    public GetTourismRentals(Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        super(Method.GET, URL, listener, errorListener);
    }
}
