package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelvenix.westbengaltourism.Fragments.HomeStayListFragment;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Widgets.CustomPager;

import java.util.ArrayList;

/**
 * Pager adapter whose tabs are given as string resource ids. Only the home-stay tab id produces a
 * fragment.
 */
public class HomeStayPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private final String id;
    private final ArrayList<Integer> TAB_TITLES;
    /**
     * -1 means no page has been measured yet, so the first setPrimaryItem call always measures.
     */
    private int mCurrentPosition = -1;

    public HomeStayPagerAdapter(Context context, FragmentManager fm, String ID, ArrayList<Integer> Tabs) {
        super(fm);
        mContext = context;
        id = ID;
        TAB_TITLES = Tabs;
    }

    /**
     * During ViewPager instantiation, we need to measure the current view so that we set the
     * ViewPager height correctly.  Without it, the ViewPager provides enough room for the
     * largest child, resulting in extremely tall pages.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (position != mCurrentPosition) {
            Fragment fragment = (Fragment) object;
            CustomPager pager = (CustomPager) container;
            // If the fragment has no view yet, mCurrentPosition is left unchanged, so the
            // measurement is retried on the next call.
            if (fragment != null && fragment.getView() != null) {
                mCurrentPosition = position;
                pager.measureCurrentView(fragment.getView());
            }
        }
    }

    @Override
    public Fragment getItem(int position) {

        // getItem is called to instantiate the fragment for the given page.
        if (TAB_TITLES.get(position) == R.string.tab_text_homestay)
            return HomeStayListFragment.newInstance(id, "");

        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Each tab entry is a string resource id, resolved to its text here.
        return mContext.getResources().getString(TAB_TITLES.get(position));
    }

    @Override
    public int getCount() {
        return TAB_TITLES.size();
    }

    // Register the fragment when the item is instantiated
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter can return a fragment the FragmentManager already holds instead of
        // calling getItem. Registering here covers both new and reattached fragments.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    // Unregister when the item is inactive
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    // Returns the fragment for the position (if instantiated)
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    /**
     * Keyed by page position. It holds only pages that are currently instantiated, so lookups for
     * other positions return null.
     */
    private final SparseArray<Fragment> registeredFragments = new SparseArray<>();

}
