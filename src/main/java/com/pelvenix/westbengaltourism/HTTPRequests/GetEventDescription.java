/*
 * Volley GET request for the description of one festival, chosen by an id at the end of the path.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetEventDescription extends StringRequest {

    private final static String URL = Constants.API_LOCATION + "festivals.description/";

    public GetEventDescription(String id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The id is appended verbatim; no retry policy is set, so Volley's default applies.
        super(Method.GET, URL + id, listener, errorListener);
    }
}
