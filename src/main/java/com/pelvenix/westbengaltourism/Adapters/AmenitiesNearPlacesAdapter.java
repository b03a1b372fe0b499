/*
 * Feeds a grid of nearby amenity tiles. Each WhatsNearMeItems item gives an icon resource and a
 * name, and a tap passes the adapter's fixed latitude and longitude, together with that name, to
 * SharedFunctions.openGoogleMap. The coordinates are held as the strings given, so every tile
 * searches around the same point.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvenix.westbengaltourism.CustomDataStructures.WhatsNearMeItems;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;

import java.util.List;

/**
 * Grid of the amenities near a place or a district. Tapping one searches the map for it around
 * the given latitude and longitude, as the What's near me cards do around the user.
 */
public class AmenitiesNearPlacesAdapter extends BaseAdapter {

    private final Context context;
    private final List<WhatsNearMeItems> data;
    private final String latitude;
    private final String longitude;

    /**
     * The list is held by reference, not copied, so the caller's list is the one the grid reads on
     * every getCount and getView.
     */
    public AmenitiesNearPlacesAdapter(Context context, List<WhatsNearMeItems> data, String latitude, String longitude) {
        this.context = context;
        this.data = data;
        this.latitude = latitude;
        this.longitude = longitude;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            // Inflating with a null parent drops the root's layout params from the XML, so the
            // GridView supplies its own.
            convertView = LayoutInflater.from(context).inflate(R.layout.amenities_near_places_items, null);
            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.image);
            holder.title = convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An unknown keyword has no icon (0).
        if (data.get(position).getImage() != 0)
            holder.image.setImageResource(data.get(position).getImage());
        else
            holder.image.setImageDrawable(null);
        holder.title.setText(data.get(position).getName());

        // The listener is set again on every bind, so a recycled tile always opens the map for the
        // item now at this position.
        convertView.setOnClickListener(view ->
                SharedFunctions.openGoogleMap(context, latitude, longitude, data.get(position).getName()));

        return convertView;
    }

    /**
     * Cached on the tile through setTag, so recycled tiles skip findViewById.
     */
    private static class ViewHolder {
        ImageView image;
        TextView title;
    }
}
