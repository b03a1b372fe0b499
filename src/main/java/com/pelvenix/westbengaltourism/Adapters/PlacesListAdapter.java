/*
 * Adds a name filter to PlacesOfInterestAdapter. It keeps the full list beside the list it hands
 * to the parent and rewrites the second list in place. The public constructor goes through a
 * private one because the copy must exist before super is called, and Java allows no statement
 * ahead of that call.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;

import com.pelvenix.westbengaltourism.CustomDataStructures.PlacesOfInterest;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Grid of places with a name filter. The tiles and their taps are PlacesOfInterestAdapter's,
 * which is given the list of the places shown.
 */
public class PlacesListAdapter extends PlacesOfInterestAdapter {

    /**
     * Every place as the caller gave them; the filter picks from this list.
     */
    private final ArrayList<PlacesOfInterest> data;
    /**
     * The places shown, all of them until filter is called.
     */
    private final ArrayList<PlacesOfInterest> shown;

    public PlacesListAdapter(Context context, ArrayList<PlacesOfInterest> data) {
        // The copy becomes the shown list, so filtering never changes the caller's list.
        this(context, data, new ArrayList<>(data));
    }

    private PlacesListAdapter(Context context, ArrayList<PlacesOfInterest> data, ArrayList<PlacesOfInterest> shown) {
        super(context, shown);
        this.data = data;
        this.shown = shown;
    }

    /**
     * Shows only the places whose name contains the text, ignoring case; an empty text shows them
     * all.
     */
    public void filter(String text) {
        text = text.toLowerCase(Locale.getDefault());
        // The object given to super in the constructor is changed in place, never replaced by a
        // new list.
        shown.clear();
        if (text.isEmpty()) {
            shown.addAll(data);
        } else {
            for (PlacesOfInterest place : data) {
                // Lower-casing both sides in the device locale means "fort" matches both "Old
                // Fort" and "FORTRESS".
                if (place.getName().toLowerCase(Locale.getDefault()).contains(text))
                    shown.add(place);
            }
        }
        // Tells the parent's views to redraw from the rebuilt list.
        notifyDataSetChanged();
    }
}
