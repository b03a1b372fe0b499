/*
 * Loads the place categories with a GET to the API base plus "category" and returns the body
 * unparsed, as a string, to the listener.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

public class GetPlacesCategories extends StringRequest {
    private static final String URL = Constants.API_LOCATION + "category";

    public GetPlacesCategories(Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        super(Method.GET, URL, listener, errorListener);
        // Allows one retry after a 30 s first timeout.
        setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
    }
}
