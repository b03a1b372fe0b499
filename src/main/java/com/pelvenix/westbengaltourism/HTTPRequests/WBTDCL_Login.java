/*
 * Builds the login POST to the users service. It carries the entered username and password as
 * user_name and pass_word beside the shared api_ fields. The server's reply text goes to the
 * listener, while network failures and timeouts go to the error listener.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.HashMap;
import java.util.Map;

public class WBTDCL_Login extends StringRequest {

    private static final String URL = Constants.WBTDCL_USERS + "login_api";

    private final Map<String, String> params = new HashMap<>();

    public WBTDCL_Login(String userName,
                                  String passWord,
                                  Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {

        super(Method.POST, URL, listener, errorListener);

        params.put("api_username", Constants.WBTDCL_API_USERNAME);
        params.put("api_password", Constants.WBTDCL_API_PASSWORD);
        params.put("api_user_id", Constants.WBTDCL_API_USER_ID);

        // Login sends the name under user_name, while WBTDCL_Register sends the same kind of value
        // under username.
        params.put("user_name", userName);
        params.put("pass_word", passWord);
        setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

}
