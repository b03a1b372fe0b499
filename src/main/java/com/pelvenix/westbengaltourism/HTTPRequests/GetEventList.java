/*
 * Volley GET request for the festivals in a given year and month.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetEventList extends StringRequest {

    private final static String URL = Constants.API_LOCATION + "festivals-by-year-month/";

    public GetEventList(String year, String month, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The year and month are appended verbatim in that order, joined by a slash, so their
        // order and format must match the endpoint.
        super(Method.GET, URL + year + "/" + month, listener, errorListener);
    }
}
