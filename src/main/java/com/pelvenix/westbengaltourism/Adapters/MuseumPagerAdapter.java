/*
 * Builds the pages of a view pager from a list of string resource ids, where each id picks both
 * the page's fragment and its tab title. The museums tab gets the stored id and the about tab gets
 * the description. Pages the pager creates are tracked in a sparse array keyed by position until
 * they are destroyed. When the primary page changes, the pager is asked to measure that page's
 * view.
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
import com.pelvenix.westbengaltourism.Fragments.MuseumFragment;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Widgets.CustomPager;

import java.util.ArrayList;

public class MuseumPagerAdapter extends FragmentPagerAdapter
{
    private final Context mContext;
    private final String id;
    private final String description;
    private final ArrayList<Integer> TAB_TITLES;
    /**
     * -1 matches no real position, so the first page made primary always differs from it and gets
     * measured.
     */
    private int mCurrentPosition = -1;
    private final SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public MuseumPagerAdapter(Context context, String id, String description, FragmentManager fm, ArrayList<Integer> mTabTitles) {
        super(fm);
        this.mContext = context;
        this.id = id;
        this.description = description;
        this.TAB_TITLES = mTabTitles;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object)
    {
        super.setPrimaryItem(container, position, object);
        // The position is recorded only after a measurement, so a fragment whose view is still
        // null is retried on the next call.
        if (position != mCurrentPosition)
        {
            Fragment fragment = (Fragment)object;
            // The cast makes this adapter usable only inside a CustomPager; any other container
            // throws ClassCastException.
            CustomPager pager = (CustomPager) container;
            if (fragment != null && fragment.getView() != null)
            {
                mCurrentPosition = position;
                pager.measureCurrentView(fragment.getView());
            }
        }
    }

    @Override
    public Fragment getItem(int position)
    {
        // getItem is called to instantiate the fragment for the given page.
        switch (TAB_TITLES.get(position))
        {
            case R.string.tab_museums:
                return MuseumFragment.newInstance(id, "");

            case R.string.tab_text_about:
                return AboutFragment.newInstance("", description);

            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // The same resource id chooses the fragment and the title, so they always stay paired.
        return mContext.getResources().getString(TAB_TITLES.get(position));
    }

    @Override
    public int getCount() { return TAB_TITLES.size(); }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position)
    {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The super call returns either the fragment the FragmentManager already holds or a new
        // one from getItem, and either one is recorded here.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object)
    {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for any position that is not currently instantiated.
     */
    public Fragment getRegisteredFragment(int position)
    {
        return registeredFragments.get(position);
    }
}
