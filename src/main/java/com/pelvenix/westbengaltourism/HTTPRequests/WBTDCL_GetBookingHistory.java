/*
 * Retrieves a user's booking history by POSTing the API login fields plus user_id, pnr_no and year
 * to getBookingHistory under WBTDCL_LODGE_MASTERS.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.HashMap;
import java.util.Map;

public class WBTDCL_GetBookingHistory extends StringRequest {
    private static final String URL = Constants.WBTDCL_LODGE_MASTERS + "getBookingHistory";
    private final Map<String, String> params;

    /**
     * All three filters are passed through as the caller's strings, and each is sent even when it
     * is blank.
     */
    public WBTDCL_GetBookingHistory(String user_id, String pnr_no, String year,
                                    Response.Listener<String> listener,
                                    Response.ErrorListener errorListener) {
        super(Method.POST, URL, listener, errorListener);
        params = new HashMap<>();

        // Add API Login Parameter
        params.put("api_username", Constants.WBTDCL_API_USERNAME);
        params.put("api_password", Constants.WBTDCL_API_PASSWORD);
        params.put("api_user_id", Constants.WBTDCL_API_USER_ID);

        // Add Other Parameters
        params.put("user_id", user_id);
        params.put("pnr_no", pnr_no);
        params.put("year", year);
        // Sets a 30 s first timeout and one retry, in place of Volley's shorter default.
        setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
