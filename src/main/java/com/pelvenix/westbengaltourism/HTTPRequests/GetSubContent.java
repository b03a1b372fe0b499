/*
 * Fetches the sub-content for one content id by appending CID, unencoded, to "sub-content/".
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetSubContent extends StringRequest {
    private static final String URL = Constants.API_LOCATION + "sub-content/";

    public GetSubContent(String CID, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        // No custom retry policy is set, so Volley's default timeout and retry apply.
        super(Method.GET, URL + CID, listener, errorListener);
    }
}
