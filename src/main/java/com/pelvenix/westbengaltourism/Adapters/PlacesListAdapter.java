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
import java.util.Locale;

/**
 * Grid of places with a name filter. Tapping a tile opens PlaceDescription, as
 * PlacesOfInterestAdapter does.
 */
public class PlacesListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Every place as the caller gave them; the filter picks from this list.
     */
    private final ArrayList<PlacesOfInterest> data;
    /**
     * The places shown, all of them until filter is called.
     */
    private final ArrayList<PlacesOfInterest> shown;

    public PlacesListAdapter(Context context, ArrayList<PlacesOfInterest> data) {
        this.context = context;
        this.data = data;
        this.shown = new ArrayList<>(data);
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.places, null);
            holder = new ViewHolder();
            holder.PlaceName = convertView.findViewById(R.id.place_name);
            holder.PlaceImage = convertView.findViewById(R.id.place_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PlacesOfInterest place = shown.get(position);

        holder.PlaceName.setText(place.getName().toUpperCase());

        Picasso.get()
                .load(Constants.PLACE_IMAGES + place.getImage())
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

        convertView.setOnClickListener(view -> {
            // 0 id, 1 name, 2 description, 3 lat, 4 lng, 5 image, 6 district, 7 howToReach.
            ArrayList<String> temp = new ArrayList<>();
            temp.add(place.getId());
            temp.add(place.getName());
            temp.add(place.getDescription());
            temp.add(place.getLat());
            temp.add(place.getLng());
            temp.add(place.getImage());
            temp.add(place.getDistrict());
            temp.add(place.getHowToReach());

            Globals.currentPlace = temp;
            Globals.redirectToDistrict = false;
            Globals.redirectToPlace = true;

            Intent intent = new Intent(context, PlaceDescription.class);
            intent.putExtra("Place", temp);
            context.startActivity(intent);
        });

        return convertView;
    }

    /**
     * Shows only the places whose name contains the text, ignoring case; an empty text shows them
     * all.
     */
    public void filter(String text) {
        text = text.toLowerCase(Locale.getDefault());
        shown.clear();
        if (text.isEmpty()) {
            shown.addAll(data);
        } else {
            for (PlacesOfInterest place : data) {
                if (place.getName().toLowerCase(Locale.getDefault()).contains(text))
                    shown.add(place);
            }
        }
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        ImageView PlaceImage;
        TextView PlaceName;
    }
}
