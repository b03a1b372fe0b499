/*
 * Builds a Volley POST that looks up one booking by its ID on the lodge service and hands the raw
 * response string to the caller's listener. The constructor fills the form map once, and Volley
 * reads it through getParams when it writes the request body, so every field is in place before
 * the request can be queued.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.HashMap;
import java.util.Map;

public class WBTDCL_GetDetailsOfBookingId extends StringRequest {

    private static final String URL = Constants.WBTDCL_LODGE_MASTERS + "getDetailsofBookingID";

    private final Map<String, String> params = new HashMap<>();

    public WBTDCL_GetDetailsOfBookingId(String bookingID,
                                        Response.Listener<String> listener,
                                        Response.ErrorListener errorListener) {

        super(Method.POST, URL, listener, errorListener);

        params.put("api_username", Constants.WBTDCL_API_USERNAME);
        params.put("api_password", Constants.WBTDCL_API_PASSWORD);
        params.put("api_user_id", Constants.WBTDCL_API_USER_ID);

        params.put("booking_id", bookingID);

        // Each attempt waits up to 30 seconds; any retries use Volley's default retry count and
        // backoff multiplier.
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
