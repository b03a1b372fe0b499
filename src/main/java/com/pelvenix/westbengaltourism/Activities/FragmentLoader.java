/*
 * Hosts one fragment in R.id.layout_inflate, chosen by the "Fragment" extra. "Search" loads search
 * results for the Category and Searchtext extras, "NotificationHandler" loads the notification
 * list, and any other value leaves the container empty. Each loader replaces the container in a
 * single committed transaction and shows any exception as an error toast.
 */
package com.pelvenix.westbengaltourism.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvenix.westbengaltourism.Fragments.NotificationFragment;
import com.pelvenix.westbengaltourism.Fragments.SearchResultFragment;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Widgets.CustomToolbar;

import es.dmoral.toasty.Toasty;

public class FragmentLoader extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_loader);
        setSupportActionBar(CustomToolbar.customToolbar(this));

        Intent intent = getIntent();
        // The extra must be non-null, because equals is called on it.
        String FragmentToLoad = intent.getStringExtra("Fragment");
        if (FragmentToLoad.equals("Search"))
            loadSearch(intent.getStringExtra("Category"), intent.getStringExtra("Searchtext"));
        if (FragmentToLoad.equals("NotificationHandler"))
            loadNotifications();

    }

    public void loadSearch(String category,String query) {
        try {

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // newInstance takes the query before the category, the reverse of this method's
            // parameters; the "Search" tag allows lookup through the fragment manager.
            transaction.replace(R.id.layout_inflate, SearchResultFragment.newInstance(query,category), "Search");
            transaction.commit();

        } catch (Exception e) {
            Toasty.error(getApplicationContext(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
        }
    }

    public void loadNotifications() {
        try {

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // Same replace-and-commit pattern as loadSearch, tagged "Notifications".
            transaction.replace(R.id.layout_inflate, NotificationFragment.newInstance(1), "Notifications");
            transaction.commit();

        } catch (Exception e) {
            Toasty.error(getApplicationContext(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
        }
    }


}
