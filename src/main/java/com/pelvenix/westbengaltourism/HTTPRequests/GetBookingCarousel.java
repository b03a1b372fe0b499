/*
 * Volley GET request for the booking carousel data at the API base.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetBookingCarousel extends StringRequest {

    private final static String URL = Constants.API_LOCATION + "tourism.carousel";

    public GetBookingCarousel(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // No retry policy is set, so Volley's default timeout and retry count apply.
        super(Method.GET, URL, listener, errorListener);
    }
}
