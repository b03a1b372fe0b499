/*
 * Sends a booking ID and an amount to the lodge service's payment-order endpoint and passes the
 * reply text to the listener. The amount is a string forwarded as given, so whatever format the
 * caller uses is what the server receives.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.HashMap;
import java.util.Map;

public class WBTDCL_GetPaymentOrderID extends StringRequest {

    private static final String URL = Constants.WBTDCL_LODGE_MASTERS + "razorpay_pay";

    private final Map<String, String> params = new HashMap<>();

    public WBTDCL_GetPaymentOrderID(   String booking_id,
                                      String amount,
                                      Response.Listener<String> listener,
                                      Response.ErrorListener errorListener) {

        super(Method.POST, URL, listener, errorListener);

        params.put("api_username", Constants.WBTDCL_API_USERNAME);
        params.put("api_password", Constants.WBTDCL_API_PASSWORD);
        params.put("api_user_id", Constants.WBTDCL_API_USER_ID);

        params.put("booking_id", booking_id);
        // The amount travels as a form field alongside booking_id, and its value is not validated
        // here.
        params.put("amount", amount);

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
