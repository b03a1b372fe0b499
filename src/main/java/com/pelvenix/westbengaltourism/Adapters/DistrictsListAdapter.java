/*
 * Fits districts into a spinner. ArrayAdapter still inflates and recycles the given layout, and
 * the two overrides only replace the text it sets, so both the closed view and the open rows show
 * the district's name.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelvenix.westbengaltourism.CustomDataStructures.Districts;

import java.util.ArrayList;

/**
 * Spinner adapter over districts. Both the closed spinner and its drop-down rows show the
 * district's name; the row layouts are the ones given (a layout whose root is a TextView).
 */
public class DistrictsListAdapter extends ArrayAdapter<Districts> {

    private final ArrayList<Districts> districts;

    public DistrictsListAdapter(Context context, int layout, ArrayList<Districts> districts) {
        super(context, layout, districts);
        this.districts = districts;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // ArrayAdapter first fills the TextView with the item's toString; setting the name
        // afterwards overwrites it.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setText(districts.get(position).getName());
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // The same is done for the open list, which ArrayAdapter inflates from its drop-down
        // resource; that resource is the given layout unless setDropDownViewResource changes it.
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        textView.setText(districts.get(position).getName());
        return textView;
    }
}
