/*
 * Volley GET request for next year's festivals in the given month.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetEventListNextYear extends StringRequest {

    private final static String URL = Constants.API_LOCATION + "festivals.next-year/";

    public GetEventListNextYear(String month, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The month is appended verbatim after the prefix; Volley's default retry policy applies.
        super(Method.GET, URL + month, listener, errorListener);
    }
}
