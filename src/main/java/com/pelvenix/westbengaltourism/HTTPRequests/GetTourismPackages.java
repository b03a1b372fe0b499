/*
 * Loads tourism packages with a plain GET to "tourism.packages" under the API base; it sends no
 * parameters and keeps Volley's default retry policy.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetTourismPackages extends StringRequest {
    private static final String URL = Constants.API_LOCATION + "tourism.packages";

    public GetTourismPackages(Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
        super(Method.GET, URL, listener, errorListener);
    }
}
