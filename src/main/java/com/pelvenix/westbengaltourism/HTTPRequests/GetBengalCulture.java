/*
 * Volley GET request for the Bengal culture HTML content, passing the response body as a string to
 * the listener.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetBengalCulture extends StringRequest {

    private final static String URL = Constants.API_LOCATION + "html/bengal_culture";

    public GetBengalCulture(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, URL, listener, errorListener);
        // A 30-second first attempt plus one retry, whose timeout doubles to 60 seconds under a
        // multiplier of 1.
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1));
    }

}
