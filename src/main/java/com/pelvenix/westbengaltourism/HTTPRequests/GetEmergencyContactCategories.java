/*
 * A GET with no parameters on the emergency-category endpoint under Constants.API_LOCATION; the
 * reply body reaches the listener as a string, and the URL is built once when the class loads.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetEmergencyContactCategories extends StringRequest {

    private final static String URL = Constants.API_LOCATION + "emergency-category";

    public GetEmergencyContactCategories(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, URL, listener, errorListener);
        // Up to 90 s in total: a 30 s attempt, then one 60 s retry.
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1));
    }
}
