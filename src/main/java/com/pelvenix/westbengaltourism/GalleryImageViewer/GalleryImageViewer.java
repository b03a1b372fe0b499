/*
 * Full-screen gallery screen: it reads a start position and parallel lists of captions and image
 * file names from the launching intent, passes them to a pager adapter that builds one page
 * fragment per image, and opens the pager at the requested position.
 */
package com.pelvenix.westbengaltourism.GalleryImageViewer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.pelvenix.westbengaltourism.GalleryImageViewer.ui.main.SectionsPagerAdapter;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Widgets.CustomToolbar;

import java.util.ArrayList;

public class GalleryImageViewer extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_image_viewer);
        this.setSupportActionBar(CustomToolbar.customToolbar(this));
        Integer index = getIntent().getIntExtra("Index", 0);
        ArrayList<String> names = getIntent().getStringArrayListExtra("Names");
        ArrayList<String> pictures = getIntent().getStringArrayListExtra("Images");
        // The page count comes from the image list, and each page reads its caption at the same
        // position, so the name list needs at least as many entries as the image list.
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), names, pictures, pictures.size());
        final ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        // Set after the adapter so the pager knows its page count; an Index extra of 3 opens the
        // fourth image.
        viewPager.setCurrentItem(index);
    }
}
