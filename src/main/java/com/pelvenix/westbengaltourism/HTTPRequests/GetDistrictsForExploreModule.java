/*
 * Volley GET request for the district list used by the explore screens, a different endpoint from
 * the district image data.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetDistrictsForExploreModule extends StringRequest {

    private final static String URL = Constants.API_LOCATION + "districts";

    public GetDistrictsForExploreModule(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, URL, listener, errorListener);
        // A 30-second first try plus one retry, with its timeout doubled to 60 seconds by the
        // multiplier of 1.
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1));
    }
}
