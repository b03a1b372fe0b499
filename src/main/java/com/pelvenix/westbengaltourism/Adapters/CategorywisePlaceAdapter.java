/*
 * Shows the places of one category as tiles and opens the matching description page on tap.
 * places, districts and isDistrict are indexed together, while shown maps grid positions to
 * indices in places so filter can hide tiles without touching the source lists. On a tap the
 * adapter builds the string list the target page reads and stores it in Globals.currentDistrict or
 * Globals.currentPlace. It then sets the two redirect flags to match and starts the activity with
 * the same list as an extra.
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
import com.pelvenix.westbengaltourism.Activities.DistrictDescription;
import com.pelvenix.westbengaltourism.Activities.PlaceDescription;
import com.pelvenix.westbengaltourism.CustomDataStructures.District;
import com.pelvenix.westbengaltourism.CustomDataStructures.PlacesOfInterest;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.Globals;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Grid of the places of one category, with a name filter. isDistrict runs in step with places;
 * a place that is a district opens DistrictDescription with its district record (a District with
 * the place's district id), any other place opens PlaceDescription.
 */
public class CategorywisePlaceAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<PlacesOfInterest> places;
    private final ArrayList<District> districts;
    private final ArrayList<Boolean> isDistrict;
    /**
     * Positions in places of the tiles shown, all of them until filter is called.
     */
    private final ArrayList<Integer> shown;

    /**
     * The three lists are held by reference, not copied. isDistrict must have an entry for every
     * index of places, because the click handler reads it at each place index.
     */
    public CategorywisePlaceAdapter(Context context, ArrayList<PlacesOfInterest> places, ArrayList<District> districts, ArrayList<Boolean> isDistrict) {
        this.context = context;
        this.places = places;
        this.districts = districts;
        this.isDistrict = isDistrict;
        this.shown = new ArrayList<>();
        // shown starts as every index in order; for example, three places give [0, 1, 2].
        for (int i = 0; i < places.size(); i++)
            shown.add(i);
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        // position is a grid slot that shown turns into an index of places; after filtering to
        // [2], position 0 returns places.get(2).
        return places.get(shown.get(position));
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

        // Everything below uses index, the place's slot in the source lists, not position, so the
        // tap still picks the right place after filtering.
        final int index = shown.get(position);
        final PlacesOfInterest place = places.get(index);

        // toUpperCase with no argument uses the default locale.
        holder.PlaceName.setText(place.getName().toUpperCase());

        // The image address is the place's image name appended to Constants.PLACE_IMAGES; the logo
        // shows while the image loads and if the load fails.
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
            // isDistrict is read at index, so it must line up with places, not with the filtered
            // grid.
            if (isDistrict.get(index)) {
                // districts run in step with places when every place came with its district;
                // otherwise the first record of the place's district is taken.
                District district = null;
                // Five places with five districts use districts.get(index). Five places with two
                // districts fall back to matching place.getDistrict() against the district ids,
                // and the first match is kept because district is set only while it is still null.
                if (districts.size() == places.size()) {
                    district = districts.get(index);
                } else {
                    for (District candidate : districts) {
                        if (district == null && candidate.getId().equals(place.getDistrict()))
                            district = candidate;
                    }
                }

                // The "District" list in the order DistrictDescription reads it: 0 district id, 1
                // name, 2 history, 3 description, 4 lat, 5 lng, 6 image, 7 how to reach, 8 short
                // description, 9 place id, 10 has places, 11 has tourism properties.
                ArrayList<String> temp = new ArrayList<>();
                temp.add(district.getId());
                temp.add(place.getName());
                temp.add(district.getHistory());
                temp.add(place.getDescription());
                temp.add(place.getLat());
                temp.add(place.getLng());
                temp.add(place.getImage());
                temp.add(place.getHowToReach());
                temp.add(district.getShortDescription());
                temp.add(place.getId());
                temp.add(district.getHasPlaces());
                temp.add(district.getHasTourismProperties());

                // Stored before the activity starts, so Globals holds the page that was opened
                // last.
                Globals.currentDistrict = temp;
                Globals.redirectToPlace = false;
                Globals.redirectToDistrict = true;

                Intent intent = new Intent(context, DistrictDescription.class);
                intent.putExtra("District", temp);
                context.startActivity(intent);
            } else {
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

                // The two redirect flags are always set as a pair, one true and one false, so only
                // the latest tap decides which stored list is current.
                Globals.currentPlace = temp;
                Globals.redirectToDistrict = false;
                Globals.redirectToPlace = true;

                Intent intent = new Intent(context, PlaceDescription.class);
                intent.putExtra("Place", temp);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Shows only the places whose name contains the text, ignoring case; an empty text shows them
     * all.
     */
    public void filter(String text) {
        // The query is lowercased once, and each name is lowercased with the same default locale
        // before the contains test; for example, "kol" keeps "Kolkata".
        text = text.toLowerCase(Locale.getDefault());
        // shown is rebuilt from all of places on every call, so a wider query brings back tiles
        // hidden by an earlier one.
        shown.clear();
        for (int i = 0; i < places.size(); i++) {
            if (text.isEmpty() || places.get(i).getName().toLowerCase(Locale.getDefault()).contains(text))
                shown.add(i);
        }
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        ImageView PlaceImage;
        TextView PlaceName;
    }
}
