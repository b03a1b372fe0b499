/*
 * Volley GET request for the banner list at the API base, delivering the raw response body as a
 * string.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetBanners extends StringRequest {

    private final static String URL = Constants.API_LOCATION + "banners";

    public GetBanners(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, URL, listener, errorListener);
        // A 30-second timeout and one retry; with a multiplier of 1 the retry waits up to 60
        // seconds.
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1));
    }
}
