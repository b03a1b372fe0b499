/*
 * Hosts the home fragment and handles the location permission it needs. On a fresh start onCreate
 * sets Globals.isLoadedFor1stTime and puts HomeFragment in R.id.layout_inflate under the tag
 * "Home". The static checkPermissions and requestPermissions helpers let other code test for and
 * ask for both location permissions against a given activity. When the PERMISSION_ID prompt comes
 * back granted, onRequestPermissionsResult finds the fragment by that same tag and calls its
 * permissionGranted, so the tag in the transaction and the tag in the lookup must stay identical.
 */
package com.pelvenix.westbengaltourism.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelvenix.westbengaltourism.Fragments.HomeFragment;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Globals;

import es.dmoral.toasty.Toasty;

/**
 * Main screen after login or skip. It hosts HomeFragment in R.id.layout_inflate, and every tile of
 * the home screen replaces that fragment in the same container. It also owns the location
 * permission the home screen needs for its place and weather block.
 */
public class HomeScreen extends AppCompatActivity {

    /**
     * Request code of the location permission prompt.
     */
    private static final int PERMISSION_ID = 44;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);

        // A restored activity gets its fragments back from the saved state, so HomeFragment is
        // added, and the permission asked, only on a fresh start.
        if (savedInstanceState == null) {
            // Raised only on a fresh start, never when the activity is recreated from saved state.
            Globals.isLoadedFor1stTime = true;
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The "Home" tag is what onRequestPermissionsResult searches for. Using replace
                // rather than add leaves at most one fragment in the container.
                transaction.replace(R.id.layout_inflate, HomeFragment.newInstance("", ""), "Home");
                transaction.commit();
            } catch (Exception e) {
                // A failed transaction leaves the container empty; the error text is shown as a
                // short toast and the activity stays open.
                Toasty.error(getApplicationContext(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
            }
        }
    }

    /**
     * True when both the fine and the coarse location permissions are held.
     */
    public static boolean checkPermissions(Context context, Activity activity) {
        // Both permissions must be granted, so holding only coarse location returns false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for both location permissions. The answer arrives in onRequestPermissionsResult.
     */
    public static void requestPermissions(Context context, Activity activity) {
        // The activity passed here is the one that receives the answer, so the answer reaches
        // HomeFragment only when that activity is a HomeScreen.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                PERMISSION_ID);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The check below reads only grantResults[0], which is the answer for ACCESS_FINE_LOCATION
        // because requestPermissions lists it first; a coarse-only grant does not count.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted answer fills the location block. A refusal leaves it hidden.
        if (requestCode == PERMISSION_ID && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("Home");
            // The instanceof test also covers a null lookup, which happens when a tile's fragment
            // has replaced the home fragment in the container.
            if (fragment instanceof HomeFragment)
                ((HomeFragment) fragment).permissionGranted();
        }
    }
}
