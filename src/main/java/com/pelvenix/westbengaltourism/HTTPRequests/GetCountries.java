package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class GetCountries extends StringRequest {

    /**
     * Absolute URL, independent of API_LOCATION; the query string is sent exactly as written.
     */
    private final static String URL = "https://free.currconv.com/api/v7/countries?apiKey=YOUR_API_KEY";

    public GetCountries(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, URL, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1));
    }
}
