/*
 * Builds a Volley GET for the pictures of one item, at the API base plus "images/" and the id, and
 * hands back the response body as a string.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetPictures extends StringRequest {
    private static final String URL = Constants.API_LOCATION + "images/";

    public GetPictures(String id, Response.Listener<String> listener,
                       Response.ErrorListener errorListener) {
        // id is appended unencoded after "images/", so it must already be URL-safe.
        super(Method.GET, URL + id, listener, errorListener);
        // The first try times out after 30 s, and one retry is allowed; a backoff of 1.0 doubles
        // the timeout, so the retry waits up to 60 s.
        setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
    }
}
