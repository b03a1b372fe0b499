/*
 * Fetches the guest details recorded for one booking ID through a form POST to the lodge service.
 * It sends the same booking_id field as WBTDCL_GetDetailsOfBookingId but posts to a different
 * path. The listener receives the unparsed response text.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.HashMap;
import java.util.Map;

public class WBTDCL_GetGuestDetailsOfBookingID extends StringRequest {

    private static final String URL = Constants.WBTDCL_LODGE_MASTERS + "getGuestDetailsofBookingID";

    private final Map<String, String> params = new HashMap<>();

    public WBTDCL_GetGuestDetailsOfBookingID(String booking_id,
                                             Response.Listener<String> listener,
                                             Response.ErrorListener errorListener) {

        super(Method.POST, URL, listener, errorListener);

        params.put("api_username", Constants.WBTDCL_API_USERNAME);
        params.put("api_password", Constants.WBTDCL_API_PASSWORD);
        params.put("api_user_id", Constants.WBTDCL_API_USER_ID);

        params.put("booking_id", booking_id);

        // 30000 ms is the timeout of the first attempt; with the library's backoff multiplier each
        // retry is allowed a longer wait than the one before.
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
