/*
 * Volley GET request for the list of festival years.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetFestivalYears extends StringRequest {

    /**
     * The trailing slash stays because nothing is appended to this URL.
     */
    private final static String URL = Constants.API_LOCATION + "festivals.years/";

    public GetFestivalYears(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, URL, listener, errorListener);
    }
}
