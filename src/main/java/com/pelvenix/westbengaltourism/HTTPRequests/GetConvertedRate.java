/*
 * A GET to the full URL the caller gives, whose reply body reaches the listener as text; each
 * attempt waits 30 s, and the one retry waits 60 s, doubled by the multiplier of 1.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class GetConvertedRate extends StringRequest {

    /**
     * uri must be a full URL, since no API_LOCATION base is prepended.
     */
    public GetConvertedRate(String uri, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, uri, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1));
    }
}
