/*
 * Hosts the amenities grid and passes all the work to AmenitiesList. newInstance stores four
 * strings in the arguments, and onCreate reads them back. onCreateView inflates the layout and
 * hands the view, the ids and the coordinates to AmenitiesList, which fills that view. The
 * fragment itself keeps no list.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.AmenitiesList;

/**
 * The Nearby tab: a grid of the amenities around a place or a district. AmenitiesList does the
 * request and fills the grid of this fragment's view; a tap searches the map around param1 and
 * param2 (latitude and longitude). param3 is the district id and param4 the place id (empty for a
 * district).
 */
public class AmenitiesNearPlaces extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";

    private String mParam1;
    private String mParam2;
    private String mParam3;
    private String mParam4;

    public AmenitiesNearPlaces() {
        // Required empty public constructor
    }

    public static AmenitiesNearPlaces newInstance(String param1, String param2, String param3, String param4) {
        AmenitiesNearPlaces fragment = new AmenitiesNearPlaces();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putString(ARG_PARAM4, param4);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all four fields stay null and are passed to AmenitiesList as null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            mParam3 = getArguments().getString(ARG_PARAM3);
            mParam4 = getArguments().getString(ARG_PARAM4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_amenities_near_places, container, false);

        // The two ids go before the view and the two coordinates after it, while this fragment
        // takes the coordinates first. Keep both orders matched when changing either.
        AmenitiesList amenitiesList = new AmenitiesList(getActivity(), mParam3, mParam4, view, mParam1, mParam2);
        // Runs on every onCreateView, so each new view of the tab gets its own AmenitiesList.
        amenitiesList.getAmenitiesList();

        return view;
    }
}
