/*
 * Volley GET request for the activities and attractions of one item, chosen by an id at the end of
 * the path.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetAttractions extends StringRequest {

    private final static String URL = Constants.API_LOCATION + "activities-attractions/";

    public GetAttractions(String id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The id is appended verbatim with no encoding; no retry policy is set, so Volley's
        // default applies.
        super(Method.GET, URL + id, listener, errorListener);
    }
}
