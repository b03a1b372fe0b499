/*
 * Lists all lodge properties by POSTing only the three API login fields to GetAllProperties; the
 * caller supplies no parameters.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.HashMap;
import java.util.Map;

public class WBTDCL_GetAllProperties extends StringRequest {
    private static final String URL = Constants.WBTDCL_LODGE_MASTERS + "GetAllProperties";
    private final Map<String, String> params;

    public WBTDCL_GetAllProperties(Response.Listener<String> listener,
                                   Response.ErrorListener errorListener) {
        super(Method.POST, URL, listener, errorListener);
        // The map holds just the login fields, so every instance sends an identical body.
        params = new HashMap<>();

        // Add API Login Parameter
        params.put("api_username", Constants.WBTDCL_API_USERNAME);
        params.put("api_password", Constants.WBTDCL_API_PASSWORD);
        params.put("api_user_id", Constants.WBTDCL_API_USER_ID);
        // Sets a 30 s timeout and one retry, with the retry's timeout doubled to 60 s.
        setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
