/*
 * Backs a list of places of interest. Each row shows the place's name in capitals over an image
 * fetched by Picasso, and tapping a row opens the PlaceDescription screen for that place. Row
 * views are recycled through a holder attached as the view tag, so ID lookups happen only when a
 * row is first inflated. On tap, the place's fields are packed into a positional string list. That
 * list is stored in Globals and also passed as the "Place" intent extra, so its order matters to
 * whatever reads it.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.Activities.PlaceDescription;
import com.pelvenix.westbengaltourism.CustomDataStructures.PlacesOfInterest;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.Globals;

import java.util.ArrayList;

public class PlacesOfInterestAdapter extends BaseAdapter {

    /**
     * Stored as passed in. getCount and getView index it directly, so every position must stay
     * within its size.
     */
    private ArrayList<PlacesOfInterest> data;
    private Context context;


    public PlacesOfInterestAdapter(Context context, ArrayList<PlacesOfInterest> data) {
        this.data = data;
        this.context = context;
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
        // The row position doubles as the item ID, so an ID follows the position, not the place,
        // if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder attached as the tag. Otherwise the holder saved at first inflation is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.places, null);
            holder = new ViewHolder();
            holder.PlaceName = convertView.findViewById(R.id.place_name);
            holder.PlaceImage = convertView.findViewById(R.id.place_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.PlaceName.setText(data.get(position).getName().toUpperCase());

        // The image URL is the PLACE_IMAGES prefix plus the item's image name. The logo shows
        // while loading and on failure, and both callbacks take no action.
        Picasso.get()
                .load(Constants.PLACE_IMAGES + data.get(position).getImage())
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .into(holder.PlaceImage, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });

        // The listener is set on every bind so that a recycled row captures its current position
        // rather than the one it was first built for.
        convertView.setOnClickListener(view -> {

            // Field order here is the contract for anything reading this list by index: id, name,
            // description, lat, lng, image, district, how-to-reach. Reordering these lines changes
            // what each index means.
            ArrayList<String> temp = new ArrayList<>();
            temp.add(data.get(position).getId());
            temp.add(data.get(position).getName());
            temp.add(data.get(position).getDescription());
            temp.add(data.get(position).getLat());
            temp.add(data.get(position).getLng());
            temp.add(data.get(position).getImage());
            temp.add(data.get(position).getDistrict());
            temp.add(data.get(position).getHowToReach());

            Globals.currentPlace = temp;
            // Both redirect flags are set before the activity starts, marking a place rather than
            // a district as the current target.
            Globals.redirectToDistrict = false;
            Globals.redirectToPlace = true;

            Intent intent = new Intent(context, PlaceDescription.class);
            intent.putExtra("Place", temp);
            context.startActivity(intent);
        });


        return convertView;
    }


    private static class ViewHolder {
        ImageView PlaceImage;
        TextView PlaceName;
    }
}
