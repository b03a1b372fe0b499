/*
 * Pager adapter for the gallery: it reports a page count given by the caller and, for each
 * position, builds a page fragment that carries that position and the shared caption and image
 * lists.
 */
package com.pelvenix.westbengaltourism.GalleryImageViewer.ui.main;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private final int count;
    private final ArrayList<String> names;
    private final ArrayList<String> images;

    public SectionsPagerAdapter(FragmentManager fm, ArrayList<String> names, ArrayList<String> images, int count) {
        super(fm);
        this.count = count;
        this.names = names;
        this.images = images;
    }

    /**
     * The fragment manager calls this only when it has no fragment stored for the position, so a
     * page is normally built once and then reused.
     */
    @Override
    public Fragment getItem(int position) {
        return PlaceholderFragment.newInstance(position, names, images);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Pages have no titles.
        return null;
    }
}
