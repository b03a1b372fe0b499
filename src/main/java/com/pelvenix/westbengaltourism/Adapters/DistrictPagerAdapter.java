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
import com.pelvenix.westbengaltourism.Fragments.HotelsFragment;
import com.pelvenix.westbengaltourism.Fragments.HowToReachFragment;
import com.pelvenix.westbengaltourism.Fragments.ImageGridFragment;
import com.pelvenix.westbengaltourism.Fragments.PlacesOfInterestFragment;
import com.pelvenix.westbengaltourism.Fragments.RatingFragment;
import com.pelvenix.westbengaltourism.Fragments.RootUserImagesFragment;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Widgets.CustomPager;

import java.util.ArrayList;

/**
 * The tabs of the district page. Each title's string resource id picks the page. DATA is the
 * "District" list: 0 district id, 1 name, 2 history, 3 description, 4 and 5 latitude and
 * longitude, 6 image, 7 how to reach, 8 short description, 9 the id of the district's own place
 * record, 10 and 11 the places and hotels flags.
 */
public class DistrictPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private final ArrayList<String> DATA;
    private final ArrayList<Integer> TAB_TITLES;
    /**
     * Starts at -1 so the first page shown is always measured.
     */
    private int mCurrentPosition = -1;
    private final SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public DistrictPagerAdapter(Context context, FragmentManager fm, ArrayList<Integer> TAB_TITLES, ArrayList<String> DATA) {
        super(fm);
        mContext = context;
        this.DATA = DATA;
        this.TAB_TITLES = TAB_TITLES;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);

        // Re-measure the pager for the newly shown page.
        if (position != mCurrentPosition) {
            Fragment fragment = (Fragment) object;
            CustomPager pager = (CustomPager) container;
            if (fragment != null && fragment.getView() != null) {
                mCurrentPosition = position;
                pager.measureCurrentView(fragment.getView());
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        switch (TAB_TITLES.get(position)) {
            case R.string.tab_text_about: {
                // The history follows the description when there is one.
                String about = DATA.get(3);
                if (!DATA.get(2).isEmpty() && !DATA.get(2).equalsIgnoreCase("null"))
                    about += "<br/><br/><b>History:</b><br/>" + DATA.get(2);
                return AboutFragment.newInstance(DATA.get(1), about);
            }
            case R.string.tab_text_how_to_reach:
                return HowToReachFragment.newInstance(DATA.get(7), "");
            case R.string.tab_text_places_of_interest:
                return PlacesOfInterestFragment.newInstance(DATA.get(0), DATA.get(1));
            case R.string.tab_text_hotels:
                return HotelsFragment.newInstance(DATA.get(0), "");
            case R.string.tab_text_photos:
                return ImageGridFragment.newInstance(DATA.get(0), "");
            case R.string.tab_text_nearby:
                return AmenitiesNearPlaces.newInstance(DATA.get(4), DATA.get(5), DATA.get(0), "");
            case R.string.tab_text_user_images:
                return RootUserImagesFragment.newInstance("District", DATA.get(0), DATA.get(1), DATA.get(0));
            case R.string.tab_text_rating:
                return RatingFragment.newInstance("District", DATA.get(0));
        }

        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES.get(position));
    }

    @Override
    public int getCount() {
        return TAB_TITLES.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
