/*
 * Shows the login form on launch. On a fresh start onCreate places LoginFragment in
 * R.id.layout_inflate under the tag "Login"; a recreated activity relies on the fragment manager
 * to restore it.
 */
package com.pelvenix.westbengaltourism.Activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.pelvenix.westbengaltourism.Fragments.LoginFragment;
import com.pelvenix.westbengaltourism.R;

import es.dmoral.toasty.Toasty;

/**
 * Launcher screen. It hosts LoginFragment in R.id.layout_inflate inside the scroll container
 * R.id.scrollviewContainer; the login, register and forgot-password fragments hide that container
 * and show the loader R.id.avl while a request runs. The Globals redirect flags are left as they
 * are, so a login started from a place or district page returns there.
 */
public class LoginScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);

        // A restored activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // No property is being booked from here, so both arguments are empty.
                transaction.replace(R.id.layout_inflate, LoginFragment.newInstance("", ""), "Login");
                // commit does not run the transaction at once; the fragment is attached after
                // onCreate returns, on a later pass of the main thread.
                transaction.commit();
            } catch (Exception e) {
                // If the transaction throws, the screen stays open with an empty container and the
                // error appears only as a short toast.
                Toasty.error(getApplicationContext(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
            }
        }
    }
}
