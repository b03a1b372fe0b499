/*
 * Turns a list of tab title ids into the pages of a content screen. getItem maps each id to a
 * fragment, passing the content id to the list page and the description to the About page, and
 * getPageTitle resolves the same id to its text. setPrimaryItem resizes the CustomPager to the
 * page that becomes current, tracked by mCurrentPosition, so the pager's height follows the
 * visible page.
 */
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
 * Pages of Activities.Content. Each entry in TAB_TITLES is a string resource id that is both the
 * page title and the choice of fragment: About shows the description, Delicacy (or Festivals on the
 * Bengal festivals page) lists the sub-content of the content id. Page order follows the list order.
 */
public class ContentAdapter extends FragmentPagerAdapter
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

    /**
     * The title list is held by reference and getCount reads its size on every call, so the list
     * must not change without telling the pager through notifyDataSetChanged.
     */
    public ContentAdapter(Context context, String id, String description, FragmentManager fm, ArrayList<Integer> mTabTitles) {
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
        // The position is recorded only once the fragment has a view. A page whose view is not yet
        // created is measured again on a later call.
        if (position != mCurrentPosition)
        {
            Fragment fragment = (Fragment)object;
            // The container must be a CustomPager, otherwise this cast throws ClassCastException.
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
            // Delicacy and Festivals share one case, so both open the same list fragment with the
            // content id as its first argument. A title list of [about, delicacy] gives page 0
            // About and page 1 the list.
            case R.string.tab_text_delicacy:
            case R.string.tab_text_festivals:
                return BengaliFestivalsFragment.newInstance(id, "");

            case R.string.tab_text_about:
                return AboutFragment.newInstance("", description);

            // Any title id other than those handled here produces no fragment.
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // Resolved from the id on each call, so the title follows the device language.
        return mContext.getResources().getString(TAB_TITLES.get(position));
    }

    @Override
    public int getCount() { return TAB_TITLES.size(); }
}
