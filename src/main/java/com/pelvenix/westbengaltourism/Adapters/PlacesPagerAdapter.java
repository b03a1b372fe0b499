/*
 * Supplies the fragments behind a tabbed pager for one place. The tab list holds string resource
 * IDs, and each ID picks which fragment to build and which entries of the positional DATA list it
 * receives. Titles come from resolving the same IDs, and the page count is the tab count. Live
 * fragments are tracked in a position-keyed SparseArray between instantiateItem and destroyItem so
 * callers can reach them. When the primary page changes, the pager, which must be a CustomPager,
 * is asked to measure the new page's view.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelvenix.westbengaltourism.Fragments.AboutFragment;
import com.pelvenix.westbengaltourism.Fragments.AmenitiesNearPlaces;
import com.pelvenix.westbengaltourism.Fragments.AttractionFragment;
import com.pelvenix.westbengaltourism.Fragments.HotelsFragment;
import com.pelvenix.westbengaltourism.Fragments.HowToReachFragment;
import com.pelvenix.westbengaltourism.Fragments.ImageGridFragment;
import com.pelvenix.westbengaltourism.Fragments.NearByPlacesOnMapFragment;
import com.pelvenix.westbengaltourism.Fragments.RatingFragment;
import com.pelvenix.westbengaltourism.Fragments.RootUserImagesFragment;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Widgets.CustomPager;

import java.util.ArrayList;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class PlacesPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    /**
     * Positional place fields; getItem reads them by index, so each index used below must exist in
     * the list.
     */
    private final ArrayList<String> DATA;
    /**
     * String resource IDs, one per tab in display order. getItem, getPageTitle and getCount all
     * read them.
     */
    private final ArrayList<Integer> TAB_TITLES;
    /**
     * Position last measured. Starting at -1 ensures the first primary page is always measured.
     */
    private int mCurrentPosition = -1;
    /**
     * Fragments currently instantiated, keyed by page position. Entries are added in
     * instantiateItem and dropped in destroyItem.
     */
    private final SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public PlacesPagerAdapter(Context context, FragmentManager fm, ArrayList<Integer> TAB_TITLES, ArrayList<String> DATA) {
        super(fm);
        mContext = context;
        this.DATA = DATA;
        this.TAB_TITLES = TAB_TITLES;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // Re-measure the pager for the newly shown page.
        if (position != mCurrentPosition) {
            Fragment fragment = (Fragment) object;
            // The cast means this adapter works only with a CustomPager container; any other
            // ViewPager throws ClassCastException here.
            CustomPager pager = (CustomPager) container;
            // The position is recorded only once the fragment has a view. A page whose view is not
            // yet created is therefore measured on a later setPrimaryItem call instead of being
            // skipped.
            if (fragment != null && fragment.getView() != null) {
                mCurrentPosition = position;
                pager.measureCurrentView(fragment.getView());
            }
        }
    }

    @Override
    public Fragment getItem(int position) {

        // Switching on the resource ID rather than the position lets the tab list include, omit or
        // reorder tabs. An ID with no matching case falls through to the null return below.
        switch (TAB_TITLES.get(position)) {
            case R.string.tab_text_hotels: {
                // The hotels fragment receives "1" only when entry 8 equals "1" ignoring case; any
                // other value, including empty, becomes an empty string. For example, "1" passes
                // "1" and "0" passes "".
                if (!DATA.get(8).isEmpty() && DATA.get(8).equalsIgnoreCase("1"))
                    return HotelsFragment.newInstance(DATA.get(0), DATA.get(8));
                else
                    return HotelsFragment.newInstance(DATA.get(0), "");
            }
            case R.string.tab_text_rating:
                return RatingFragment.newInstance("Places", DATA.get(0));
            case R.string.tab_text_about:
                return AboutFragment.newInstance(DATA.get(1), DATA.get(2));
            case R.string.tab_text_photos:
                return ImageGridFragment.newInstance(DATA.get(0), "");
            case R.string.tab_text_how_to_reach:
                return HowToReachFragment.newInstance(DATA.get(7), "");
            case R.string.tab_text_nearby:
                return AmenitiesNearPlaces.newInstance(DATA.get(3), DATA.get(4), DATA.get(6), DATA.get(0));
            case R.string.tab_text_user_images:
                return RootUserImagesFragment.newInstance("Place", DATA.get(0), DATA.get(1), DATA.get(6));
            case R.string.tab_text_nearby_places:
                return NearByPlacesOnMapFragment.newInstance("", "");
            case R.string.tab_text_attractions:
                return AttractionFragment.newInstance(DATA.get(0), "");
        }

        return null;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // The stored ID is resolved against the context's resources, so the title follows the
        // device's locale.
        return mContext.getResources().getString(TAB_TITLES.get(position));
    }


    @Override
    public int getCount() {
        return TAB_TITLES.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass either reuses a fragment the FragmentManager already holds for this page
        // or calls getItem. Whichever comes back is recorded by position.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removed before the superclass detaches the fragment, so getRegisteredFragment stops
        // returning it at once.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for any position whose fragment is not currently instantiated.
     */
    public  Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }


}
