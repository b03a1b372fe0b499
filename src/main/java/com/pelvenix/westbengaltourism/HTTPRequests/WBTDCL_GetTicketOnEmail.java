/*
 * Asks the lodge service to email the ticket for a booking, identified by booking ID and year,
 * using a form POST. The listener receives whatever text the server replies with.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.HashMap;
import java.util.Map;

public class WBTDCL_GetTicketOnEmail extends StringRequest {

    private static final String URL = Constants.WBTDCL_LODGE_MASTERS + "sendTicketToEmail";

    private final Map<String, String> params = new HashMap<>();

    public WBTDCL_GetTicketOnEmail(   String booking_id,
                                 String booking_year,
                                 Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {

        super(Method.POST, URL, listener, errorListener);

        params.put("api_username", Constants.WBTDCL_API_USERNAME);
        params.put("api_password", Constants.WBTDCL_API_PASSWORD);
        params.put("api_user_id", Constants.WBTDCL_API_USER_ID);


        params.put("booking_id", booking_id);
        params.put("booking_year", booking_year);

        // The first attempt gets 30000 ms, and Volley's default retry count governs any repeats.
        // Because a timed-out attempt is sent again, the endpoint may receive the same request
        // twice.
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
