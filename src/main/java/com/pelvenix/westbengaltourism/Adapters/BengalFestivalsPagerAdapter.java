/*
 * Adds nothing to ContentAdapter. The constructor passes every argument straight through, so the
 * tabs and the fragment each title id picks come from ContentAdapter.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * The tabs of the Bengal festivals page: About shows the description, Festivals lists the
 * festivals of the content id, as ContentAdapter does for the other content pages.
 */
public class BengalFestivalsPagerAdapter extends ContentAdapter
{
    public BengalFestivalsPagerAdapter(Context context, String id, String description, FragmentManager fm, ArrayList<Integer> mTabTitles) {
        super(context, id, description, fm, mTabTitles);
    }
}
