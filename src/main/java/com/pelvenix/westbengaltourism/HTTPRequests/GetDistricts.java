/*
 * Volley GET request for the district image data at the API base, delivering the raw body as a
 * string.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetDistricts extends StringRequest {

    private final static String URL = Constants.API_LOCATION + "images.districts";

    public GetDistricts(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, URL, listener, errorListener);
        // A 30-second timeout with one retry; the multiplier of 1 gives that retry 60 seconds.
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1));
    }
}
