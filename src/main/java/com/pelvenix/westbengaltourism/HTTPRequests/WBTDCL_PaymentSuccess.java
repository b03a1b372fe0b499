/*
 * Reports a completed payment to the server by posting the booking ID, the gateway's payment ID
 * and the merchant amount. Constants.WBTDCL_PAYMENT_SUCCESS is used as the full URL, with no path
 * appended. The reply text goes to the listener.
 */
package com.pelvenix.westbengaltourism.HTTPRequests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.HashMap;
import java.util.Map;

public class WBTDCL_PaymentSuccess extends StringRequest {

    private static final String URL = Constants.WBTDCL_PAYMENT_SUCCESS;

    private final Map<String, String> params = new HashMap<>();

    public WBTDCL_PaymentSuccess(   String booking_id,
                                      String razorpay_payment_id,
                                      String merchant_amount,
                                      Response.Listener<String> listener,
                                      Response.ErrorListener errorListener) {

        super(Method.POST, URL, listener, errorListener);

        params.put("api_username", Constants.WBTDCL_API_USERNAME);
        params.put("api_password", Constants.WBTDCL_API_PASSWORD);
        params.put("api_user_id", Constants.WBTDCL_API_USER_ID);

        // These three values are forwarded as given, so pairing the right payment ID with the
        // right booking is left to the caller.
        params.put("booking_id", booking_id);
        params.put("razorpay_payment_id", razorpay_payment_id);
        params.put("merchant_amount", merchant_amount);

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
