/*
 * Volley GET request for the culture carousel image data, passing the response body as a string.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetCultureCarouselImage extends StringRequest {

    private final static String URL = Constants.API_LOCATION + "carousel.culture";

    public GetCultureCarouselImage(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, URL, listener, errorListener);
        // A 30-second first attempt and one retry, stretched to 60 seconds by the multiplier of 1.
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1));
    }
}
