/*
 * Volley GET request for the about-Bengal HTML content, handing the response body as a string to
 * the listener.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetAboutBengal extends StringRequest {

    private final static String URL = Constants.API_LOCATION + "html/about_bengal";

    public GetAboutBengal(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, URL, listener, errorListener);
        // A 30-second timeout with one retry; the backoff multiplier of 1 raises the retry's
        // timeout to 60 seconds.
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1));
    }
}
