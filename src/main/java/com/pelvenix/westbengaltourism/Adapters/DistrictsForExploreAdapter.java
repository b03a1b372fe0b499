/*
 * Lists the explore districts as image tiles, keeps a filtered subset of them, and opens
 * DistrictDescription for the one tapped. The caller's full list stays in data, while shown holds
 * what the grid draws. Count, item and view lookups all read shown, and filter rebuilds shown from
 * data and then refreshes the grid. A tap turns the district into a list of strings in a fixed
 * order, stores it in Globals with the redirect flags, and sends the same list as the "District"
 * extra, so the description screen and a later return both see one record.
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
import com.pelvenix.westbengaltourism.CustomDataStructures.DistrictsForExploreModule;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.Globals;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Grid of districts, each shown through its own place record. Tapping a tile opens
 * DistrictDescription with the district as the "District" list; filter narrows the tiles by name.
 */
public class DistrictsForExploreAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Every district as the caller gave them; the filter picks from this list.
     */
    private final ArrayList<DistrictsForExploreModule> data;
    /**
     * The districts shown, all of them until filter is called.
     */
    private final ArrayList<DistrictsForExploreModule> shown;

    public DistrictsForExploreAdapter(Context context, ArrayList<DistrictsForExploreModule> data) {
        this.context = context;
        this.data = data;
        // A copy, so clearing shown in filter never empties the caller's list.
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
        // Ids are positions within shown, so they change whenever the filter changes.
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

        // Read from shown, not data: after filter("pur"), position 0 is the first district whose
        // name matches, not the first district overall.
        final DistrictsForExploreModule district = shown.get(position);

        holder.PlaceName.setText(district.getName().toUpperCase());

        // The URL is PLACE_IMAGES followed by the district's image name. The logo covers both
        // loading and failure, and the empty callback adds nothing on either outcome.
        Picasso.get()
                .load(Constants.PLACE_IMAGES + district.getImage())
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

            // The order fixes the indices DistrictDescription and its tabs read: 0 district id, 1
            // name, 2 history, 3 description, 4 lat, 5 lng, 6 image, 7 how to reach, 8 short
            // description, 9 place id, 10 has places, 11 has tourism properties.
            ArrayList<String> temp = new ArrayList<>();
            // Numbers become strings so the whole record fits in a single ArrayList<String> extra.
            temp.add(String.valueOf(district.getDistrictId()));
            temp.add(district.getName());
            temp.add(district.getHistory());
            temp.add(district.getDescription());
            temp.add(String.valueOf(district.getLatitude()));
            temp.add(String.valueOf(district.getLongitude()));
            temp.add(district.getImage());
            temp.add(district.getHowToReach());
            temp.add(district.getShortDescription());
            temp.add(String.valueOf(district.getPlaceId()));
            temp.add(district.getHasPlaces());
            temp.add(district.getHasTourismProperties());

            // As for places: a login started from the district page comes back to it.
            Globals.currentDistrict = temp;
            // redirectToPlace is cleared while redirectToDistrict is set, so only one return
            // target is active at a time.
            Globals.redirectToPlace = false;
            Globals.redirectToDistrict = true;

            Intent intent = new Intent(context, DistrictDescription.class);
            // An ArrayList is Serializable, so the list can travel in the Intent as it is.
            intent.putExtra("District", temp);
            context.startActivity(intent);
        });

        return convertView;
    }

    /**
     * Shows only the districts whose name contains the text, ignoring case; an empty text shows
     * them all.
     */
    public void filter(String text) {
        // The query and each name are both lower-cased with the device locale, which makes the
        // match ignore case in that locale.
        text = text.toLowerCase(Locale.getDefault());
        // Cleared before refilling so results from earlier calls never pile up; filter("a")
        // followed by filter("") brings back every district in its original order.
        shown.clear();
        if (text.isEmpty()) {
            shown.addAll(data);
        } else {
            for (DistrictsForExploreModule district : data) {
                if (district.getName().toLowerCase(Locale.getDefault()).contains(text))
                    shown.add(district);
            }
        }
        // Without this the grid would keep drawing the old count and rows.
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        ImageView PlaceImage;
        TextView PlaceName;
    }
}
