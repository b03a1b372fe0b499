package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelvenix.westbengaltourism.Fragments.AboutFragment;
import com.pelvenix.westbengaltourism.Fragments.BengaliFestivalsFragment;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Widgets.CustomPager;

import java.util.ArrayList;

/**
 * The tabs of the Bengal festivals page: About shows the description, Festivals lists the
 * festivals of the content id. Each title's string resource id picks the page.
 */
public class BengalFestivalsPagerAdapter extends FragmentPagerAdapter
{
    private final Context mContext;
    private final String id;
    private final String description;
    private final ArrayList<Integer> TAB_TITLES;
    /**
     * Starts at -1, which matches no page, so the first setPrimaryItem call always measures its
     * page.
     */
    private int mCurrentPosition = -1;

    public BengalFestivalsPagerAdapter(Context context, String id, String description, FragmentManager fm, ArrayList<Integer> mTabTitles) {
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
        if (position != mCurrentPosition)
        {
            Fragment fragment = (Fragment)object;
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
        switch (TAB_TITLES.get(position))
        {
            case R.string.tab_text_festivals:
                return BengaliFestivalsFragment.newInstance(id, "");

            case R.string.tab_text_about:
                return AboutFragment.newInstance("", description);

            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return mContext.getResources().getString(TAB_TITLES.get(position));
    }

    @Override
    public int getCount() { return TAB_TITLES.size(); }
}
