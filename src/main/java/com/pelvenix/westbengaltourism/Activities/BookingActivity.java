/*
 * Runs the booking flow in one container whose fragment onCreate picks from flags stored in the
 * MyPREFERENCES shared preferences. Without login it shows the login fragment, with no payment
 * recorded it shows date selection, and after a payment it shows the confirm or payment-failure
 * fragment. The Razorpay callbacks write the payment outcome and related values into those
 * preferences with commit. Each callback then restarts this activity with the same extras and
 * finishes the current one, so the next onCreate reads the new flags. The payment flags are
 * cleared before a confirm or failure fragment is shown, so a later restart goes back to date
 * selection.
 */
package com.pelvenix.westbengaltourism.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.pelvenix.westbengaltourism.Fragments.ConfirmBookingFragment;
import com.pelvenix.westbengaltourism.Fragments.DateselectionForBooking;
import com.pelvenix.westbengaltourism.Fragments.LoginFragment;
import com.pelvenix.westbengaltourism.Fragments.PaymentFailureFragment;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Widgets.CustomToolbar;

import es.dmoral.toasty.Toasty;

import timber.log.Timber;

public class BookingActivity extends AppCompatActivity implements PaymentResultWithDataListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_booking);
        setSupportActionBar(CustomToolbar.customToolbar(this));

        Intent intent = getIntent();
        // ID and Name are passed to the login and date fragments, and the name also fills the
        // title. Restarts keep them by copying this intent's extras.
        String propertyID = intent.getStringExtra("ID");
        String propertyName = intent.getStringExtra("Name");

        TextView textView = findViewById(R.id.title);
        textView.setText(propertyName);

        SharedPreferences sharedPreferences = this.getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
        // Every flag defaults to false, so with nothing stored the login fragment is shown.
        boolean wbtdclLoginStatus = sharedPreferences.getBoolean("wbtdclLoginStatus", false);
        boolean isPaymentDone = sharedPreferences.getBoolean("isPaymentDone", false);
        boolean isPaymentSuccess = sharedPreferences.getBoolean("isPaymentSuccess", false);
        boolean isConfirmBooking = sharedPreferences.getBoolean("isConfirmBooking", false);

        if (wbtdclLoginStatus) {

            if (isPaymentDone) {

                SharedPreferences.Editor editor = sharedPreferences.edit();

                // Missing values come back as empty strings, and the checks below treat empty as
                // absent.
                String bookingID = sharedPreferences.getString("BookingID", "");
                String pnr = sharedPreferences.getString("PNR", "");
                String razorpayPaymentID = sharedPreferences.getString("razorpayPaymentID", "");
                String totalAmountWithRs = sharedPreferences.getString("totalAmount", "");
                String razorpayPaymentOrderId = sharedPreferences.getString("razorpayOrderId", "");
                String razorpayPaymentData = sharedPreferences.getString("razorpayPaymentData", "");

                if (isPaymentSuccess) {
                    try {
                        // Example: a stored amount of "Rs. 1,250" becomes "1250" after removing
                        // the prefix, spaces and commas.
                        String bookingAmount = totalAmountWithRs.replace("Rs. ", "").replace(" ", "").replace(",", "");

                        // If any value is empty this returns without adding a fragment. The flags
                        // stay set, so the next open of this screen takes the same branch again.
                        if (bookingID.equalsIgnoreCase("") || totalAmountWithRs.equalsIgnoreCase("") || razorpayPaymentID.equalsIgnoreCase("") || bookingAmount.equalsIgnoreCase("")) {
                            Timber.d("Error: Unable to confirm the Booking. Please contact the WBTDCL Helpdesk with the Booking Reference No.");
                            Toasty.error(getApplicationContext(), "Error: "+"Unable to confirm the Booking. Please contact the WBTDCL Helpdesk with the Booking Reference No.", Toast.LENGTH_LONG, true).show();
                            return;
                        }

                        // The flags are cleared and written synchronously before the fragment is
                        // shown, so the confirm step is shown only once. A later open starts at
                        // date selection.
                        editor.putBoolean("isPaymentDone", false);
                        editor.putBoolean("isPaymentSuccess", false);
                        editor.putBoolean("isConfirmBooking", false);
                        editor.commit();

                        FragmentManager childFM = getSupportFragmentManager();
                        FragmentTransaction ft = childFM.beginTransaction();
                        // The "Confirm" tag is what onBackPressed looks up.
                        ft.replace(R.id.layout_inflate, ConfirmBookingFragment.newInstance(bookingID, totalAmountWithRs, razorpayPaymentID, bookingAmount, razorpayPaymentOrderId, razorpayPaymentData), "Confirm");
                        ft.commit();

                    } catch (Exception e) {
                        Timber.d("Error: %s", e.toString());
                        Toasty.error(getApplicationContext(), "Error: "+e.toString()+". Error Code: 0x6A", Toast.LENGTH_SHORT, true).show();
                    }

                } else {
                    try {
                        // The failure path needs only the booking ID and the amount; the payment
                        // ID is not checked here.
                        if (bookingID.equalsIgnoreCase("") || totalAmountWithRs.equalsIgnoreCase("")) {
                            Timber.d("Error: Unable to get the Booking details. Please contact the WBTDCL Helpdesk with the Booking Reference No.");
                            Toasty.error(getApplicationContext(), "Error: "+"Unable to get the Booking details. Please contact the WBTDCL Helpdesk with the Booking Reference No.", Toast.LENGTH_LONG, true).show();
                            return;
                        }

                        // Holds the message written by onPaymentError.
                        String errorResponse = sharedPreferences.getString("errorResponse", "");

                        editor.putBoolean("isPaymentDone", false);
                        editor.putBoolean("isPaymentSuccess", false);
                        editor.putBoolean("isConfirmBooking", false);
                        editor.commit();

                        FragmentManager childFM = getSupportFragmentManager();
                        FragmentTransaction ft = childFM.beginTransaction();
                        ft.replace(R.id.layout_inflate, PaymentFailureFragment.newInstance(bookingID, totalAmountWithRs, errorResponse), "PaymentFailure");
                        ft.commit();

                    } catch (Exception e) {
                        Timber.d("Error: %s", e.toString());
                        Toasty.error(getApplicationContext(), "Error: "+e.toString()+". Error Code: 0x6B", Toast.LENGTH_SHORT, true).show();
                    }
                }
            } else {
                try {
                    FragmentManager childFM = getSupportFragmentManager();
                    FragmentTransaction ft = childFM.beginTransaction();
                    // A logged-in user with no recorded payment starts at date selection.
                    ft.replace(R.id.layout_inflate, DateselectionForBooking.newInstance(propertyID, propertyName), "BookingDateSelection");
                    ft.commit();
                } catch (Exception e) {
                    Timber.d("Error: %s", e.toString());
                    Toasty.error(getApplicationContext(), "Error: "+e.toString()+"Error Code: 0x6C", Toast.LENGTH_SHORT, true).show();
                }
            }
        } else {
            try {
                FragmentManager childFM = getSupportFragmentManager();
                FragmentTransaction ft = childFM.beginTransaction();
                // Not logged in, so the login fragment receives the property ID and name to carry
                // on the flow.
                ft.replace(R.id.layout_inflate, LoginFragment.newInstance(propertyID, propertyName), "Login");
                ft.commit();
            } catch (Exception e) {
                Timber.d("Error: %s", e.toString());
                Toasty.error(getApplicationContext(), "Error: "+e.toString()+"Error Code: 0x6D", Toast.LENGTH_SHORT, true).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        ConfirmBookingFragment confirmBookingFragment = (ConfirmBookingFragment) getSupportFragmentManager().findFragmentByTag("Confirm");

        // Neither branch calls super, so the back button never finishes this screen. It does
        // nothing while the confirm fragment is visible and otherwise shows a warning.
        if (confirmBookingFragment != null && confirmBookingFragment.isVisible()) {
        } else {
            Toasty.warning(getApplication(), "You can not go back to the previous step during Booking.", Toast.LENGTH_SHORT, true).show();
        }
    }

    public void cancelBookingProcess() {

        // YES dismisses the dialog, opens the Booking screen and finishes this one; NO only
        // dismisses.
        showBookingCancelPrompt(sweetAlertDialog -> {
            sweetAlertDialog.dismissWithAnimation();
            startActivity(new Intent(BookingActivity.this,Booking.class));
            finish();

        }, SweetAlertDialog::dismissWithAnimation);

    }

    public void paymentFailAccept() {
        // The failure branch of onCreate has already cleared the payment flags, so this restart
        // lands on date selection if the user is still logged in.
        startActivity(new Intent(getApplicationContext(), BookingActivity.class).putExtras(getIntent()));
        finish();
    }

    //   Get the Success response from onPaymentSuccess method

    @Override
    public void onPaymentSuccess(String razorpayPaymentID, PaymentData paymentData) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // These flags send the restarted onCreate into the confirm branch.
            editor.putBoolean("isPaymentDone", true);
            editor.putBoolean("isPaymentSuccess", true);
            editor.putBoolean("isConfirmBooking", false);
            editor.putString("razorpayPaymentID", razorpayPaymentID);
            editor.putString("razorpayOrderId", paymentData.getOrderId());
            // The payment data's JSON is stored as a string for the confirm fragment.
            editor.putString("razorpayPaymentData", paymentData.getData().toString());
            editor.commit();

            // The restart keeps the same ID and Name extras so the title and later steps still
            // have them.
            startActivity(new Intent(getApplicationContext(), BookingActivity.class).putExtras(getIntent()));
            finish();

        } catch (Exception e) {
            // The inner try catches a failure of the first error report itself and reports it
            // again with a longer toast.
            try {
                Timber.d("Payment Error: %s", e.toString());
                Toasty.error(getApplicationContext(), "Error: "+e.toString()+". Error Code: 0x6E", Toast.LENGTH_SHORT, true).show();

            } catch (Exception e2) {
                Timber.d("Error: %s", e2.toString());
                Toasty.error(getApplicationContext(), "Error: "+e2.toString()+". Error Code: 0x6F", Toast.LENGTH_LONG, true).show();
            }
        }
    }

    //   Get the Failure response from onPaymentError method

    @Override
    public void onPaymentError(int i, String errorResponse, PaymentData paymentData) {
        // A null error response leaves the flags and the screen unchanged.
        if (errorResponse != null) {
            Log.d("PaymentErrRes", errorResponse);
            try {
                SharedPreferences sharedPreferences = getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isPaymentDone", true);
                editor.putBoolean("isPaymentSuccess", false);
                editor.putBoolean("isConfirmBooking", false);
                // A fixed message is stored, not the gateway's error text.
                editor.putString("errorResponse", "Payment failed" );
                editor.commit();

                startActivity(new Intent(BookingActivity.this, BookingActivity.class).putExtras(getIntent()));
                finish();
            } catch (Exception e) {
                Timber.d("onPaymentError: %s", e.toString());
                // If saving the flags fails, the flow falls back to the Booking landing screen.
                startActivity(new Intent(BookingActivity.this, Booking.class));
                finish();
            }
        }
    }

    //   Utilities

    private void showBookingCancelPrompt(SweetAlertDialog.OnSweetClickListener yesListener, SweetAlertDialog.OnSweetClickListener noListener) {
        // Each button's listener must dismiss the dialog itself; the dialog is shown as soon as it
        // is built.
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Confirmation Required!")
                .setContentText("Do you really want to cancel the Booking process?\nYou'll have to start the Booking process again.")
                .setConfirmText("YES")
                .setConfirmClickListener(yesListener)
                .setCancelText("NO")
                .setCancelClickListener(noListener);
        sweetAlertDialog.show();
    }
}
