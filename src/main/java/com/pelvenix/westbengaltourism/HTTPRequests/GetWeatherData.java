/*
 * Wraps a GET to a complete URL that the caller builds, so the API base is not added, with a 30 s
 * timeout and one retry.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class GetWeatherData extends StringRequest {
    public GetWeatherData(String url, Response.Listener<String> listener,
                          Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
    }
}
