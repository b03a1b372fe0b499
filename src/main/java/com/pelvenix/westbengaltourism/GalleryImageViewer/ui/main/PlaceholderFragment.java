/*
 * One gallery page: a factory packs the page position and the full caption and image lists into
 * fragment arguments, onCreate unpacks them and pushes the position into a fragment-scoped view
 * model, and the view observes that position to load the image and show its caption. The arguments
 * have to be set before the fragment is created, because onCreate reads them there.
 */
package com.pelvenix.westbengaltourism.GalleryImageViewer.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.ArrayList;

public class PlaceholderFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance and onCreate; changing one side alone loses the value.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_SECTION_NAMES = "section_name";
    private static final String ARG_SECTION_IMAGES = "section_images";

    private PageViewModel pageViewModel;
    private ArrayList<String> names;
    private ArrayList<String> images;

    /**
     * Values travel in the argument Bundle rather than in fields, so the system can restore them
     * when it recreates the fragment.
     */
    public static PlaceholderFragment newInstance(int index, ArrayList<String> names, ArrayList<String> images) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        bundle.putStringArrayList(ARG_SECTION_NAMES, names);
        bundle.putStringArrayList(ARG_SECTION_IMAGES, images);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so each page gets its own view model holding its own index.
        pageViewModel = ViewModelProviders.of(this).get(PageViewModel.class);
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_NUMBER);
            names = getArguments().getStringArrayList(ARG_SECTION_NAMES);
            images = getArguments().getStringArrayList(ARG_SECTION_IMAGES);
        }
        pageViewModel.setIndex(index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gallery_image_viewer, container, false);
        final ImageView imageView = root.findViewById(R.id.image);
        final TextView textView = root.findViewById(R.id.section_label);
        // Tied to this view's lifecycle, so a recreated view replaces the observer of the old one;
        // fires once started, with the index set in onCreate.
        pageViewModel.getText().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer index) {
                // The URL is GALLERY_IMAGES followed by the file name at this position; the logo
                // drawable shows while the image loads and if loading fails.
                Picasso.get().load(Constants.GALLERY_IMAGES + images.get(index)).placeholder(R.drawable.logo).error(R.drawable.logo).into(imageView);
                // The caption is read at the same position as the image, so the two lists must
                // line up entry for entry.
                textView.setText(names.get(index).toUpperCase());
            }
        });
        return root;
    }
}
