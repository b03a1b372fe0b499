package com.razorpay;

import org.json.JSONObject;

/**
 * Stand-in for the Razorpay checkout SDK: what the checkout reports with a payment's result, the
 * order it was for and the raw data.
 */
public class PaymentData {

    private final String orderId;
    private final JSONObject data;

    public PaymentData(String orderId, JSONObject data) {
        this.orderId = orderId;
        this.data = data;
    }

    public String getOrderId() {
        return orderId;
    }

    public JSONObject getData() {
        return data;
    }
}
