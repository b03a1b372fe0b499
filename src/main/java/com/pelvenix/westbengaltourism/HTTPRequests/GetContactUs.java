/*
 * Volley GET request for the contact-us HTML content, handing the raw body to the listener.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetContactUs extends StringRequest {

    private final static String URL = Constants.API_LOCATION + "html/contact_us";

    public GetContactUs(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, URL, listener, errorListener);
        // A 30-second first try and one retry; a multiplier of 1 makes the retry's timeout 60
        // seconds.
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1));
    }
}
