package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Stand-in for the Razorpay checkout SDK. There is no payment gateway here, so a checkout never
 * takes a payment: open() keeps the options (see getLastOptions()) and answers the opening
 * activity, if it is a PaymentResultWithDataListener, with onPaymentError on the main thread.
 * Nothing here ever reports a success.
 */
public class Checkout {

    /**
     * The code given to onPaymentError when a checkout ends without a payment.
     */
    public static final int PAYMENT_NOT_COMPLETED = 0;

    private static JSONObject lastOptions;

    public Checkout() {
    }

    /**
     * Readies the checkout ahead of open(); there is nothing to load here.
     */
    public static void preload(Context context) {
    }

    /**
     * There is no gateway to show the key and image to, so they are not kept.
     */
    public void setKeyID(String keyId) {
    }

    public void setImage(int image) {
    }

    public void open(final Activity activity, JSONObject options) {
        lastOptions = options;
        if (activity instanceof PaymentResultWithDataListener) {
            final String orderId = options.optString("order_id", null);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((PaymentResultWithDataListener) activity).onPaymentError(PAYMENT_NOT_COMPLETED,
                            "Payment was not completed.",
                            new PaymentData(orderId, new JSONObject()));
                }
            });
        }
    }

    /**
     * The options given to the last open(), or null if none was opened.
     */
    public static JSONObject getLastOptions() {
        // This getter and its static field have no counterpart in the Razorpay SDK; the field is
        // shared by all instances, so each open() replaces what the last one kept.
        return lastOptions;
    }
}
