/*
 * Serves the Booking screen's tabs from a list of string resource ids, using each id both as the
 * page title and to pick the page. It also resizes its CustomPager each time a new page becomes
 * primary and has a view, because the pager sits in a ScrollView. mCurrentPosition makes
 * setPrimaryItem measure each page change once.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelvenix.westbengaltourism.Fragments.PropertiesFragment;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Widgets.CustomPager;

import java.util.ArrayList;

/**
 * Pager adapter of the Booking screen. Tabs are given as string resource ids; only the properties
 * tab id produces a fragment.
 */
public class BookingPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private final ArrayList<Integer> TAB_TITLES;
    /**
     * -1 means no page has been measured yet, so the first setPrimaryItem call always measures.
     */
    private int mCurrentPosition = -1;

    public BookingPagerAdapter(Context context, FragmentManager fm, ArrayList<Integer> Tabs) {
        super(fm);
        mContext = context;
        TAB_TITLES = Tabs;
    }

    /**
     * Sizes the pager to the page being shown, so it fits inside the screen's ScrollView.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Measuring only on a change avoids re-laying out the pager on repeated calls for the same
        // page. The position is stored only once a view exists, so a page whose view is not yet
        // created is tried again on the next call.
        if (position != mCurrentPosition) {
            Fragment fragment = (Fragment) object;
            // The container must be a CustomPager or this cast throws.
            CustomPager pager = (CustomPager) container;
            if (fragment != null && fragment.getView() != null) {
                mCurrentPosition = position;
                pager.measureCurrentView(fragment.getView());
            }
        }
    }

    @Override
    public Fragment getItem(int position) {

        // getItem is called to instantiate the fragment for the given page.
        if (TAB_TITLES.get(position) == R.string.tab_text_properties)
            return PropertiesFragment.newInstance("", "");

        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // TAB_TITLES holds resource ids, so an id that is not a string resource makes getString
        // throw Resources.NotFoundException.
        return mContext.getResources().getString(TAB_TITLES.get(position));
    }

    @Override
    public int getCount() {
        return TAB_TITLES.size();
    }
}
