/*
 * Reuses AboutFragment with an empty title. newInstance builds an AboutFragment bundle and moves
 * it onto a HowToReachFragment, so the inherited onCreate and onCreateView do the rest.
 */
package com.pelvenix.westbengaltourism.Fragments;

/**
 * The How to reach tab: shows the how_to_reach text passed as param1 the way AboutFragment shows
 * an HTML text, without a title (the tab title already names the page). The map button for this
 * tab belongs to the host activity.
 */
public class HowToReachFragment extends AboutFragment {

    public static HowToReachFragment newInstance(String param1, String param2) {
        HowToReachFragment fragment = new HowToReachFragment();
        fragment.setArguments(AboutFragment.newInstance("", param1).getArguments());
        return fragment;
    }
}
