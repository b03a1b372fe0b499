/*
 * Confirms a booking with the lodge booking service through a POST to DoConfirmBooking under
 * WBTDCL_LODGE_MASTERS. The constructor fills one form map with the three API login fields from
 * Constants, the caller's booking and payment values, and three payment fields with fixed blank
 * values. Volley reads this map through getParams when it encodes the body.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.HashMap;
import java.util.Map;

public class WBTDCL_ConfirmBooking extends StringRequest {
    private static final String URL = Constants.WBTDCL_LODGE_MASTERS + "DoConfirmBooking";
    private final Map<String, String> params;

    public WBTDCL_ConfirmBooking(String booking_id, String login_id, String payment_id,
                                 String paid_at_booking, String order_id,
                                 String payment_json_response, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
        // Java requires the super call first, so the map is created and filled only afterwards.
        super(Method.POST, URL, listener, errorListener);
        params = new HashMap<>();

        // Add API Login Parameter
        params.put("api_username", Constants.WBTDCL_API_USERNAME);
        params.put("api_password", Constants.WBTDCL_API_PASSWORD);
        params.put("api_user_id", Constants.WBTDCL_API_USER_ID);

        // Add Other Parameters
        params.put("booking_id", booking_id);
        params.put("login_id", login_id);
        params.put("payment_id", payment_id);
        params.put("paid_at_booking", paid_at_booking);
        params.put("order_id", order_id);
        // These three keys take fixed blank values rather than caller input, so they are present
        // in every body this class sends.
        params.put("payment_bank", "");
        params.put("payment_bank_transaction_id", "");
        params.put("payment_method", "");
        params.put("payment_json_response", payment_json_response);
        // Sets a 30 s timeout with one retry, and the retry resends the same fields.
        setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
