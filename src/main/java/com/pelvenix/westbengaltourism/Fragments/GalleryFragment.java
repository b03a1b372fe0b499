/*
 * Switches the list below a radio group between albums, districts and places. The radio group's
 * listener and the first creation both call showSelection. showSelection builds the matching list
 * fragment and replaces whatever R.id.sortSelection holds. The transaction uses the activity's
 * fragment manager, not a child manager, so the lists live in the activity's container.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelvenix.westbengaltourism.R;

/**
 * The photo gallery: a choice between albums, districts and places, and below it the chosen list
 * in R.id.sortSelection. The lists and the pictures they open (AlbumAdapter, DistrictsAdapter)
 * all go into R.id.sortSelection through the activity's fragment manager.
 */
public class GalleryFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public GalleryFragment() {
        // Required empty public constructor
    }

    public static GalleryFragment newInstance(String param1, String param2) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);

        // On recreation the fragment manager restores the previous list. The first showSelection
        // below therefore runs only on a fresh start, so no second list is added.
        RadioGroup gallerySelection = view.findViewById(R.id.gallerySelection);
        // Fires on every change of the checked button, so each switch replaces the list shown.
        gallerySelection.setOnCheckedChangeListener((group, checkedId) -> showSelection(checkedId));

        // Albums are checked in the layout, so they show first.
        if (savedInstanceState == null)
            showSelection(gallerySelection.getCheckedRadioButtonId());

        return view;
    }

    private void showSelection(int checkedId) {
        Fragment fragment;
        // Any id other than districts or places falls to albums, including -1 when no button is
        // checked.
        if (checkedId == R.id.districts)
            fragment = GalleryByDistrictsFragment.newInstance("", "");
        else if (checkedId == R.id.places)
            fragment = GalleryByPlacesFragment.newInstance("", "");
        else
            fragment = GalleryByAlbumFragment.newInstance("", "");

        // Uses the activity's manager, so R.id.sortSelection is looked up among the activity's
        // views. getActivity must not be null when this runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out);
        // All three lists share the same tag, and replace removes the previous one, so only one
        // selection list is in the container at a time.
        transaction.replace(R.id.sortSelection, fragment, "GallerySelection");
        // No back-stack entry is made, so Back leaves the gallery instead of stepping through
        // earlier selections.
        transaction.commit();
    }
}
