/*
 * Sends a POST to getbellowAgeMaxDiscount under WBTDCL_LODGE_MASTERS with the API login fields, a
 * booking id, applieddiscount and rmdiscount, and returns the raw reply string to the listener.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.HashMap;
import java.util.Map;

public class WBTDCL_GetBelowAgeMaxDiscount extends StringRequest {
    /**
     * The path segment is sent exactly as spelled, so changing its spelling changes the URL
     * requested.
     */
    private static final String URL = Constants.WBTDCL_LODGE_MASTERS + "getbellowAgeMaxDiscount";
    private final Map<String, String> params;

    public WBTDCL_GetBelowAgeMaxDiscount(String booking_id, String applieddiscount, String rmdiscount,
                                         Response.Listener<String> listener,
                                         Response.ErrorListener errorListener) {
        super(Method.POST, URL, listener, errorListener);
        // Created after super and filled before the constructor returns, so getParams sees the
        // complete set of six fields.
        params = new HashMap<>();

        // Add API Login Parameter
        params.put("api_username", Constants.WBTDCL_API_USERNAME);
        params.put("api_password", Constants.WBTDCL_API_PASSWORD);
        params.put("api_user_id", Constants.WBTDCL_API_USER_ID);

        // Add Other Parameters
        params.put("booking_id", booking_id);
        params.put("applieddiscount", applieddiscount);
        params.put("rmdiscount", rmdiscount);
        // Sets a 30 s first timeout and allows one retry.
        setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
