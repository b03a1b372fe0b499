/*
 * Posts a booking ID with discount figures to the max_discount endpoint and returns the server's
 * text reply through the listener. Unlike most requests here, it is built on
 * Constants.WBTDCL_FRONT_API_URL rather than the lodge base URL. All four values are passed
 * through as strings exactly as the caller gives them, and nothing is parsed or checked on the
 * client.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.HashMap;
import java.util.Map;

public class WBTDCL_GetMaximumDiscount extends StringRequest {

    private static final String URL = Constants.WBTDCL_FRONT_API_URL + "max_discount";

    private final Map<String, String> params = new HashMap<>();

    public WBTDCL_GetMaximumDiscount(String booking_id,
                                       String applieddiscount,
                                       String rmdiscount,
                                       String disctype,
                                       Response.Listener<String> listener,
                                       Response.ErrorListener errorListener) {

        super(Method.POST, URL, listener, errorListener);

        params.put("api_username", Constants.WBTDCL_API_USERNAME);
        params.put("api_password", Constants.WBTDCL_API_PASSWORD);
        params.put("api_user_id", Constants.WBTDCL_API_USER_ID);

        // Keys are sent verbatim, so renaming a parameter here changes the form field the server
        // receives.
        params.put("booking_id", booking_id);
        params.put("applieddiscount", applieddiscount);
        params.put("rmdiscount", rmdiscount);
        params.put("disctype", disctype);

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
