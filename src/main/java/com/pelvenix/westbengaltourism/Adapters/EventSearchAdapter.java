/*
 * Shows festival search results with an image, name and date for each, and a tap swaps a
 * festival's details in for the results. Rows are reused through a ViewHolder tag. Each bind sets
 * the two texts, starts a Picasso load from the festival image address, and sets a listener. That
 * listener replaces R.id.layout_inflate in whichever AppCompatActivity hosts the grid.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.CustomDataStructures.Events;
import com.pelvenix.westbengaltourism.Fragments.EventDescriptionFragment;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

/**
 * GridView adapter for festival search results. A tap opens EventDescriptionFragment for that
 * festival in the host's R.id.layout_inflate container.
 */
public class EventSearchAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Events> data;

    public EventSearchAdapter(Context context, ArrayList<Events> data) {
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
        // Ids are positions in the results list, not festival ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            // The three views are looked up once per new row and cached in the tag for reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.event_search_item, null);
            holder = new ViewHolder();
            holder.Image = convertView.findViewById(R.id.festival_image);
            holder.Name = convertView.findViewById(R.id.festival_name);
            holder.Date = convertView.findViewById(R.id.festival_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.Name.setText(data.get(position).getName());
        // The date is shown exactly as the festival record holds it, with no formatting.
        holder.Date.setText(data.get(position).getDate());
        // The URL is FESTIVALS_IMAGES followed by the image name; the logo shows while loading and
        // when the load fails.
        Picasso.get()
                .load(Constants.FESTIVALS_IMAGES + data.get(position).getImage())
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .into(holder.Image);

        convertView.setOnClickListener(view -> {
            try {
                // Both hosts of the search results (HomeScreen and FragmentLoader) are
                // AppCompatActivity screens with an R.id.layout_inflate container.
                FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                // Only the festival id goes to the fragment, as a string, with an empty second
                // argument. The tag names the fragment for later lookup.
                transaction.replace(R.id.layout_inflate, EventDescriptionFragment.newInstance(String.valueOf(data.get(position).getId()), ""), "EventDescription");
                // Back returns to the search results.
                transaction.addToBackStack(null);
                transaction.commit();
            } catch (Exception e) {
                // Any failure in building or committing the transaction, such as a host that is
                // not an AppCompatActivity, ends in a short error toast.
                Toasty.error(context, "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        ImageView Image;
        TextView Name, Date;
    }
}
