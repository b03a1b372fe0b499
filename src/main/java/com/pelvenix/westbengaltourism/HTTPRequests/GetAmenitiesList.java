/*
 * Volley GET request for the amenities list of one item, chosen by an id at the end of the path.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetAmenitiesList extends StringRequest {

    private final static String URL = Constants.API_LOCATION + "amenities-list/";

    public GetAmenitiesList(String id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The id is appended verbatim, so "7" gives API_LOCATION + "amenities-list/7"; Volley's
        // default retry policy applies.
        super(Method.GET, URL + id, listener, errorListener);
    }
}
