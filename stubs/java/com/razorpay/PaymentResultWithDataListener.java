package com.razorpay;

/**
 * Stand-in for the Razorpay checkout SDK: the activity that opens a checkout implements this to
 * hear how the payment ended.
 */
public interface PaymentResultWithDataListener {

    void onPaymentSuccess(String razorpayPaymentID, PaymentData paymentData);

    void onPaymentError(int code, String response, PaymentData paymentData);
}
