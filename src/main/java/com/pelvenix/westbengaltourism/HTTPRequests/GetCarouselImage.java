/*
 * Volley GET request for the home carousel image data, delivering the response body as a string.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetCarouselImage extends StringRequest {

    private final static String URL = Constants.API_LOCATION + "carousel.home";

    public GetCarouselImage(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, URL, listener, errorListener);
        // A 30-second timeout with one retry, which the multiplier of 1 stretches to 60 seconds.
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1));
    }
}
