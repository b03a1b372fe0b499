/*
 * Builds a vertical list of attraction rows from the shared Globals.attractions list. onCreateView
 * inflates one row per attraction into a LinearLayout and fills in its name and HTML description.
 * It loads each row's image through Picasso, with the logo as placeholder and as fallback. The
 * rows reflect the global list as it is when the view is created, so later changes show only after
 * the view is rebuilt.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.CustomDataStructures.Attractions;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.Globals;

import timber.log.Timber;

/**
 * The Attractions tab of a place page: one row per entry of Globals.attractions, which
 * PlaceDescription fills before it adds the tab. param1 is the place id.
 */
public class AttractionFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public AttractionFragment() {
        // Required empty public constructor
    }

    public static AttractionFragment newInstance(String param1, String param2) {
        AttractionFragment fragment = new AttractionFragment();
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
        View view = inflater.inflate(R.layout.fragment_attraction, container, false);
        LinearLayout attractionList = view.findViewById(R.id.attractionList);

        // The rows are added by hand, so the page is as tall as its rows inside the pager.
        for (Attractions attraction : Globals.attractions) {
            // Inflating with the parent but attachToRoot false gives the row the LinearLayout's
            // layout params. addView below then attaches it.
            View row = inflater.inflate(R.layout.attraction, attractionList, false);
            ImageView image = row.findViewById(R.id.image);
            TextView name = row.findViewById(R.id.name);
            TextView description = row.findViewById(R.id.description);

            name.setText(attraction.getName());
            // Html.fromHtml turns the description's tags into styled text instead of showing them
            // literally.
            description.setText(Html.fromHtml(attraction.getDescription()));

            // The URL is Constants.ATTRACTION_IMAGES plus the file name. The logo shows while the
            // image loads and stays if the load fails.
            Picasso.get()
                    .load(Constants.ATTRACTION_IMAGES + attraction.getImage())
                    .placeholder(R.drawable.logo)
                    .error(R.drawable.logo)
                    .into(image, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            // A failed load is only logged, and the row keeps the logo.
                            Timber.d("Celadonz: Error:  %s", e.toString());
                        }
                    });

            // Rows are added in list order. An empty Globals.attractions leaves the LinearLayout
            // empty.
            attractionList.addView(row);
        }

        return view;
    }
}
