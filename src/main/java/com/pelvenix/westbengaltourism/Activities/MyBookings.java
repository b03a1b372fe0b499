/*
 * Chooses between the booking history and the login screen, and controls where the back button
 * leads from booking sub-screens. onCreate reads a login flag from the "MyPREFERENCES" shared
 * preferences and places either BookingHistoryFragment (with the stored user id) or LoginFragment
 * (with the ID and Name intent extras) into the same container. onBackPressed finds the cancel and
 * reschedule fragments by tag, and restarts this activity when either is visible, or goes to
 * HomeScreen otherwise.
 */
package com.pelvenix.westbengaltourism.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.pelvenix.westbengaltourism.Fragments.BookingHistoryFragment;
import com.pelvenix.westbengaltourism.Fragments.BookingRescheduleFragment;
import com.pelvenix.westbengaltourism.Fragments.CancelBookingFragment;
import com.pelvenix.westbengaltourism.Fragments.LoginFragment;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Widgets.CustomToolbar;

import es.dmoral.toasty.Toasty;

public class MyBookings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bookings);

        Toolbar toolbar = CustomToolbar.customToolbar(this);
        setSupportActionBar(toolbar);

        TextView mBookingHistoryTextView = findViewById(R.id.my_bookings_title);

        mBookingHistoryTextView.setText(R.string.booking_history_header);

        Intent intent = getIntent();

        String ID = intent.getStringExtra("ID");
        String Name = intent.getStringExtra("Name");

        SharedPreferences sharedPreferences = getSharedPreferences("MyPREFERENCES", MODE_PRIVATE);
        // The flag defaults to false, so with no stored preference the login fragment is shown.
        boolean wbtdclLoginStatus = sharedPreferences.getBoolean("wbtdclLoginStatus", false);
        String wbtdclUserID = sharedPreferences.getString("WBTDCLUserID", "");
        sharedPreferences.getBoolean("isConfirmBooking", false);

        if (wbtdclLoginStatus) {

            try {

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                // Replacing keeps only one fragment in the container; the tag lets it be found
                // later by name.
                transaction.replace(R.id.layout_inflate, BookingHistoryFragment.newInstance(wbtdclUserID),
                        "BookingHistory");
                transaction.commit();

            } catch (Exception e) {
                // Any failure while building or committing the transaction is shown as a toast
                // with the exception text, and the container is left empty.
                Toasty.error(getApplicationContext(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
            }

        } else {
            try {

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                // ID and Name come straight from the intent extras and may be null if the caller
                // did not set them.
                transaction.replace(R.id.layout_inflate, LoginFragment.newInstance(ID, Name),
                        "Login");
                transaction.commit();

            } catch (Exception e) {
                Toasty.error(getApplicationContext(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Lookup is by tag only, so these fragments must be added under exactly "CancelBooking"
        // and "RescheduleBooking" for the back handling to detect them.
        CancelBookingFragment cancelBookingFragment =
                (CancelBookingFragment) getSupportFragmentManager()
                        .findFragmentByTag("CancelBooking");

        BookingRescheduleFragment bookingRescheduleFragment =
                (BookingRescheduleFragment) getSupportFragmentManager()
                        .findFragmentByTag("RescheduleBooking");

        // From a visible cancel or reschedule screen, back starts a fresh MyBookings and finishes
        // this one; the new onCreate again picks history or login from the stored flag.
        if (cancelBookingFragment != null && cancelBookingFragment.isVisible()) {
            startActivity(new Intent(this, MyBookings.class));
            finish();
        } else if (bookingRescheduleFragment != null && bookingRescheduleFragment.isVisible()) {
            startActivity(new Intent(this, MyBookings.class));
            finish();
        } else {
            // From any other state, back goes to HomeScreen and finishes this activity.
            startActivity(new Intent(this, HomeScreen.class));
            finish();
        }

    }
}
