/*
 * Fetches a booking's ticket by posting its booking ID and booking year to the lodge service's
 * ticket endpoint, and the listener receives the response as text. It posts the same two fields as
 * WBTDCL_GetTicketOnEmail and differs only in the endpoint path.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.HashMap;
import java.util.Map;

public class WBTDCL_GetTicketDetails extends StringRequest {

    private static final String URL = Constants.WBTDCL_LODGE_MASTERS + "Getticket";

    private final Map<String, String> params = new HashMap<>();

    public WBTDCL_GetTicketDetails(   String booking_id,
                                 String booking_year,
                                 Response.Listener<String> listener,
                                    Response.ErrorListener errorListener) {

        super(Method.POST, URL, listener, errorListener);

        params.put("api_username", Constants.WBTDCL_API_USERNAME);
        params.put("api_password", Constants.WBTDCL_API_PASSWORD);
        params.put("api_user_id", Constants.WBTDCL_API_USER_ID);


        // The booking is identified here by the pair booking_id and booking_year, and both are
        // sent as strings.
        params.put("booking_id", booking_id);
        params.put("booking_year", booking_year);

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
