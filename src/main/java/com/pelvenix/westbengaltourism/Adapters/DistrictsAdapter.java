/*
 * Shows each gallery district as an upper-cased name tile, and a tap puts that place's pictures
 * into the R.id.sortSelection container. getView inflates a row only when no recycled view is
 * offered and keeps its TextView in a ViewHolder set as the view's tag. Text and click listener
 * are bound again on every call, so a reused row always acts for the item now at its position. The
 * list is held by reference and never copied.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.pelvenix.westbengaltourism.Activities.HomeScreen;
import com.pelvenix.westbengaltourism.CustomDataStructures.Districts;
import com.pelvenix.westbengaltourism.Fragments.GalleryPictureDisplayFragment;
import com.pelvenix.westbengaltourism.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

/**
 * Grid of the districts or places of the photo gallery, by name. Each entry's id is a place id;
 * tapping one opens its pictures in R.id.sortSelection, the way AlbumAdapter opens an album.
 */
public class DistrictsAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Districts> data;

    public DistrictsAdapter(Context context, ArrayList<Districts> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions; the place id reaches the picture screen through the click, not
        // through getItemId.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            // Inflated with no parent, so the grid does not apply the layout's root parameters;
            // storing the ViewHolder as the tag spares recycled rows the findViewById lookup.
            convertView = LayoutInflater.from(context).inflate(R.layout.gallery_districts, null);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(data.get(position).getName().toUpperCase());

        // A new listener is set on each bind, so the captured position always matches the item
        // this row now shows.
        convertView.setOnClickListener(view -> {
            try {
                // The context must be a HomeScreen whose layout holds R.id.sortSelection.
                FragmentTransaction ft = ((HomeScreen) context).getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                        android.R.anim.fade_in, android.R.anim.fade_out);
                // The fragment gets the literal "Places" and the place id; the tag lets the
                // fragment be found again by name in the fragment manager.
                ft.replace(R.id.sortSelection, GalleryPictureDisplayFragment.newInstance("Places", data.get(position).getId()), "GalleryPictureDisplay");
                // Back returns from the pictures to this list.
                ft.addToBackStack(null);
                ft.commit();
            } catch (Exception e) {
                // Any failure, such as a ClassCastException from a context that is not a
                // HomeScreen, ends in a short error toast instead of a crash.
                Toasty.error(context, "Error: " + e.toString(), Toasty.LENGTH_SHORT, true).show();
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        TextView name;
    }
}
