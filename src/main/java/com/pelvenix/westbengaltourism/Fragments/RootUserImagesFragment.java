/*
 * Hosts the user pictures tab in a container of its own. It first shows UserSubmissionsFragment
 * and switches to PictureUploadFragment when changeFragment is called. The four arguments read in
 * onCreate decide, through getSubmissionsFragment and getUploadFragment, which ids each child
 * gets. The list is added only while the child container is empty, and the form goes on the child
 * back stack, so Back pops the form and shows the list again.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelvenix.westbengaltourism.R;

/**
 * The User Images tab of the place and district pages. It holds the pictures users shared
 * (UserSubmissionsFragment) and, after changeFragment(), the form to share one
 * (PictureUploadFragment). param1 is "Place" or "District", param2 its id, param3 its name and
 * param4 the district id.
 */
public class RootUserImagesFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";

    private String mParam1;
    private String mParam2;
    private String mParam3;
    private String mParam4;

    public RootUserImagesFragment() {
        // Required empty public constructor
    }

    public static RootUserImagesFragment newInstance(String param1, String param2, String param3, String param4) {
        RootUserImagesFragment fragment = new RootUserImagesFragment();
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
        View view = inflater.inflate(R.layout.fragment_root_user_images, container, false);

        // The pager may rebuild this view; the child fragment shown before is kept then.
        if (getChildFragmentManager().findFragmentById(R.id.user_images_container) == null) {
            // The list is not put on the back stack, so it is the base state that Back returns to.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.user_images_container, getSubmissionsFragment(), "UserSubmissions")
                    .commit();
        }

        return view;
    }

    /**
     * Called by the host's upload button: swaps the list for the upload form. The step goes on
     * this fragment's back stack, and this fragment becomes the primary navigation fragment so
     * that Back returns to the list before it leaves the page.
     */
    public void changeFragment() {
        // commitNow applies the navigation change at once, before the child transaction below is
        // committed; without it Back would go to the parent's back stack and skip this fragment's.
        getParentFragmentManager().beginTransaction()
                .setPrimaryNavigationFragment(this)
                .commitNow();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The last pair of animations plays when Back reverses this step.
        transaction.setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out,
                android.R.anim.fade_in,
                android.R.anim.fade_out
        );
        transaction.replace(R.id.user_images_container, getUploadFragment(), "PictureUpload");
        // The replaced list is kept on the back stack and comes back when the entry is popped.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * A place lists its own pictures; a district lists every picture of the district.
     */
    private Fragment getSubmissionsFragment() {
        // mParam1 must not be null. Only an exact "Place" takes the place branch, and anything
        // else is treated as a district: ("Place", "p1", ...) lists place p1, while ("District",
        // "d7", ...) lists district d7 with an empty place id.
        if (mParam1.equals("Place"))
            return UserSubmissionsFragment.newInstance(mParam2, "");
        return UserSubmissionsFragment.newInstance("", mParam2);
    }

    private Fragment getUploadFragment() {
        // A place passes its place id, name and district id. A district passes an empty place id,
        // its name and its own id as the district id, so ("District", "d7", "Name", x) gives ("",
        // "Name", "d7").
        if (mParam1.equals("Place"))
            return PictureUploadFragment.newInstance(mParam2, mParam3, mParam4);
        return PictureUploadFragment.newInstance("", mParam3, mParam2);
    }
}
