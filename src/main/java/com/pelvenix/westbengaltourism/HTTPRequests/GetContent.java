/*
 * Volley GET request for one content entry, chosen by an id at the end of the path.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetContent extends StringRequest {

    private static final String URL = Constants.API_LOCATION + "content/";

    public GetContent(String id, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The id is appended verbatim; Volley's default retry policy applies.
        super(Method.GET, URL + id, listener, errorListener);
    }
}
