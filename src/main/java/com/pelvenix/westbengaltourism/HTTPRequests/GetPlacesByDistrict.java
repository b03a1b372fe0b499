/*
 * Issues a GET for the places in one district by appending the district string, unencoded, to
 * "places-by-districts/".
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetPlacesByDistrict extends StringRequest {
    private static final String URL = Constants.API_LOCATION + "places-by-districts/";

    public GetPlacesByDistrict(String district, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        // No retry policy is set here, so Volley's default timeout and retry count apply.
        super(Method.GET, URL + district, listener, errorListener);
    }
}
