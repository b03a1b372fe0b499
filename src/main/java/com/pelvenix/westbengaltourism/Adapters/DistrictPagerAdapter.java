/*
 * Maps each district tab title id to a fragment built from the matching slots of DATA; everything
 * else about the pager comes from PlacesPagerAdapter. The constructor keeps its own references to
 * DATA and TAB_TITLES because getItem reads them here.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelvenix.westbengaltourism.Fragments.AboutFragment;
import com.pelvenix.westbengaltourism.Fragments.AmenitiesNearPlaces;
import com.pelvenix.westbengaltourism.Fragments.HotelsFragment;
import com.pelvenix.westbengaltourism.Fragments.HowToReachFragment;
import com.pelvenix.westbengaltourism.Fragments.ImageGridFragment;
import com.pelvenix.westbengaltourism.Fragments.PlacesOfInterestFragment;
import com.pelvenix.westbengaltourism.Fragments.RatingFragment;
import com.pelvenix.westbengaltourism.Fragments.RootUserImagesFragment;
import com.pelvenix.westbengaltourism.R;

import java.util.ArrayList;

/**
 * The tabs of the district page. Each title's string resource id picks the page. DATA is the
 * "District" list: 0 district id, 1 name, 2 history, 3 description, 4 and 5 latitude and
 * longitude, 6 image, 7 how to reach, 8 short description, 9 the id of the district's own place
 * record, 10 and 11 the places and hotels flags. The pager's sizing, titles and registered pages
 * are PlacesPagerAdapter's.
 */
public class DistrictPagerAdapter extends PlacesPagerAdapter {

    private final ArrayList<String> DATA;
    private final ArrayList<Integer> TAB_TITLES;

    public DistrictPagerAdapter(Context context, FragmentManager fm, ArrayList<Integer> TAB_TITLES, ArrayList<String> DATA) {
        super(context, fm, TAB_TITLES, DATA);
        this.DATA = DATA;
        this.TAB_TITLES = TAB_TITLES;
    }

    @Override
    public Fragment getItem(int position) {
        switch (TAB_TITLES.get(position)) {
            case R.string.tab_text_about: {
                // The history follows the description when there is one.
                String about = DATA.get(3);
                // History is skipped when it is empty or equals the text "null" in any case. For
                // example, description "A" with history "B" gives A, two HTML line breaks, a bold
                // History: heading, a break, then B.
                if (!DATA.get(2).isEmpty() && !DATA.get(2).equalsIgnoreCase("null"))
                    about += "<br/><br/><b>History:</b><br/>" + DATA.get(2);
                return AboutFragment.newInstance(DATA.get(1), about);
            }
            case R.string.tab_text_how_to_reach:
                return HowToReachFragment.newInstance(DATA.get(7), "");
            // The places of interest and hotels pages are both keyed by the district id in slot 0.
            case R.string.tab_text_places_of_interest:
                return PlacesOfInterestFragment.newInstance(DATA.get(0), DATA.get(1));
            case R.string.tab_text_hotels:
                return HotelsFragment.newInstance(DATA.get(0), "");
            case R.string.tab_text_photos:
                return ImageGridFragment.newInstance(DATA.get(0), "");
            case R.string.tab_text_nearby:
                // The nearby page gets latitude (slot 4) and longitude (slot 5) as its search
                // point, then the district id.
                return AmenitiesNearPlaces.newInstance(DATA.get(4), DATA.get(5), DATA.get(0), "");
            case R.string.tab_text_user_images:
                // The user images page gets the type "District", the district id, the name, and
                // the district id again as its last argument.
                return RootUserImagesFragment.newInstance("District", DATA.get(0), DATA.get(1), DATA.get(0));
            case R.string.tab_text_rating:
                return RatingFragment.newInstance("District", DATA.get(0));
        }

        return null;
    }
}
