/*
 * A GET for one arts-and-crafts description picked by id: an id of "7" requests API_LOCATION +
 * "arts-and-crafts.description/7", and the reply body reaches the listener as a string.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetRuralArtsAndCraftsDescription extends StringRequest {

    private final static String URL = Constants.API_LOCATION + "arts-and-crafts.description/";

    public GetRuralArtsAndCraftsDescription(String id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // id is appended unencoded as the last path segment; the default retry policy
        // applies.
        super(Method.GET, URL + id, listener, errorListener);
    }
}
