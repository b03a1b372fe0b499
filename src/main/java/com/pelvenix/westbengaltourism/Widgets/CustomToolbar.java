/*
 * Colours the layout's toolbar with colorPrimaryDark and white title and subtitle text, then
 * returns it so the caller can install it as the action bar.
 */
package com.pelvenix.westbengaltourism.Widgets;

import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.pelvenix.westbengaltourism.R;

/**
 * Finds the toolbar of an activity's layout and gives it the app's look, ready for
 * setSupportActionBar. Every activity using it has a Toolbar with the id R.id.toolbar.
 */
public class CustomToolbar {

    public static Toolbar customToolbar(AppCompatActivity activity) {
        // findViewById gives null when the layout has no R.id.toolbar, and the next line then
        // throws.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        return toolbar;
    }
}
