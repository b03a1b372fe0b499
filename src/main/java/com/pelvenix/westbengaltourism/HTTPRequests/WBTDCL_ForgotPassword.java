/*
 * Requests a password reset by POSTing the API login fields and the given email to forgetPassword
 * under WBTDCL_USERS, with a 30 s timeout and one retry.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.HashMap;
import java.util.Map;

public class WBTDCL_ForgotPassword extends StringRequest {
    private static final String URL = Constants.WBTDCL_USERS + "forgetPassword";
    /**
     * Built once in the constructor and returned unchanged by getParams, so Volley form-encodes
     * exactly these four fields.
     */
    private final Map<String, String> params;

    public WBTDCL_ForgotPassword(String email, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
        super(Method.POST, URL, listener, errorListener);
        params = new HashMap<>();

        // Add API Login Parameter
        params.put("api_username", Constants.WBTDCL_API_USERNAME);
        params.put("api_password", Constants.WBTDCL_API_PASSWORD);
        params.put("api_user_id", Constants.WBTDCL_API_USER_ID);

        // Add Other Parameters
        params.put("email", email);
        setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
    }

    @Override
    public Map<String, String> getParams() {
        // Returns the same map on each call, so a retry sends the same email.
        return params;
    }
}
