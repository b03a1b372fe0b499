/*
 * Fetches the places list with a GET that takes no parameters, sent to the API base plus
 * "images.places", and passes the raw response string to the listener.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetPlaces extends StringRequest {
    private static final String URL = Constants.API_LOCATION + "images.places";

    public GetPlaces(Response.Listener<String> listener,
                     Response.ErrorListener errorListener) {
        super(Method.GET, URL, listener, errorListener);
        // Sets a 30 s timeout with one retry instead of Volley's shorter default.
        setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
    }
}
