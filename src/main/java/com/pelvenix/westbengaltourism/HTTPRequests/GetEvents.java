/*
 * Volley GET request for the event list at the API base, delivering the response body as a string.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetEvents extends StringRequest {

    private final static String URL = Constants.API_LOCATION + "events";

    public GetEvents(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, URL, listener, errorListener);
        // A 30-second timeout and one retry, which a multiplier of 1 extends to 60 seconds.
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1));
    }
}
