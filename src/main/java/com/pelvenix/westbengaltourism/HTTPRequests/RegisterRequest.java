/*
 * Posts registration fields to "register" under the API base, and each entry in the caller's map
 * becomes one form field.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.Map;

public class RegisterRequest extends StringRequest {
    private static final String URL = Constants.API_LOCATION + "register";
    private Map<String, String> params;

    public RegisterRequest(Map<String, String> params, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        super(Method.POST, URL, listener, errorListener);
        // The caller's map is held, not copied, so it must not be changed after queueing unless
        // the change is meant to be sent; a null or empty map sends no body.
        this.params = params;
        // The retry uses a 60 s timeout, because a backoff of 1.0 adds the 30 s base again.
        setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
