/*
 * Retrieves the arts-and-crafts list with a GET to "arts-and-crafts.list" under the API base and
 * hands the response string to the listener.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetRuralArtsCraftsList extends StringRequest {
    private static final String URL = Constants.API_LOCATION + "arts-and-crafts.list";

    public GetRuralArtsCraftsList(Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {
        super(Method.GET, URL, listener, errorListener);
        // Allows one retry with a 30 s first timeout; a backoff of 1.0 raises the retry's timeout
        // to 60 s.
        setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
    }
}
