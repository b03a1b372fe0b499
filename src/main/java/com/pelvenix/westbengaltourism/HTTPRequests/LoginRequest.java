/*
 * Sends login fields as a form POST to "login" under the API base, using the caller's map as the
 * body fields.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.Map;

public class LoginRequest extends StringRequest {
    private static final String URL = Constants.API_LOCATION + "login";
    private Map<String, String> params;

    public LoginRequest(Map<String, String> params, Response.Listener<String> listener,
                        Response.ErrorListener errorListener) {
        super(Method.POST, URL, listener, errorListener);
        // The map is kept by reference, so edits the caller makes before Volley builds the body
        // are sent; a null or empty map yields no body.
        this.params = params;
        // Sets a 30 s first timeout and one retry; a retry re-encodes the same map.
        setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
