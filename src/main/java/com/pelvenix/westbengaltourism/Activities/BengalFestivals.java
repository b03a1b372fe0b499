/*
 * Shows one festival's detail screen from the launching intent's extras: a header image loaded
 * with Picasso, the title, and a pager of tabs whose titles come from two string resources, built
 * by BengalFestivalsPagerAdapter from the festival ID and description. A scroll listener moves the
 * two header guidelines upward in proportion to the scroll offset, using the bottom guideline's
 * starting percent captured once in onCreate. A movable share button builds an HTML summary of the
 * description, converts it to plain text and opens the system chooser. The button is visible only
 * while the about tab is selected, and each tab change resets the scroll to the top.
 */
package com.pelvenix.westbengaltourism.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.Adapters.BengalFestivalsPagerAdapter;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Widgets.CustomPager;
import com.pelvenix.westbengaltourism.Widgets.CustomToolbar;
import com.pelvenix.westbengaltourism.Widgets.MovableFloatingActionButton;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import timber.log.Timber;

public class BengalFestivals extends AppCompatActivity {

    private MovableFloatingActionButton movableFloatingActionButton;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private ConstraintLayout constraintLayout;
    /**
     * Holds string resource IDs in page order; onPageSelected looks up the selected index here to
     * decide whether the share button is shown.
     */
    private ArrayList<Integer> TAB_TITLES;
    private BengalFestivalsPagerAdapter bengalFestivalsPagerAdapter;
    private ScrollView scrollView;
    private ImageView imageView;
    private ConstraintLayout.LayoutParams paramBottom, paramTop;
    /**
     * Starting guidePercent of the bottom guideline as set in the layout; each scroll event adds
     * its offset to this fixed base.
     */
    private float percent;
    private TextView textView;
    private CustomPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bengal_festivals);
        setSupportActionBar(CustomToolbar.customToolbar(this));

        Intent intent = getIntent();
        // ID and description go to the pager adapter, and the image extra is a file name appended
        // to CONTENT_IMAGES.
        String festivalsID = intent.getStringExtra("ID");
        String festivalsTitle = intent.getStringExtra("Title");
        String festivalsImage = intent.getStringExtra("Image");
        String festivalsDesc = intent.getStringExtra("Description");

        scrollView = findViewById(R.id.scrollView);
        Guideline guidelineTop = findViewById(R.id.guidelineTop);
        Guideline guidelineBottom = findViewById(R.id.guidelineBottom);

        TAB_TITLES = new ArrayList<>();
        TAB_TITLES.add(R.string.tab_text_about);
        TAB_TITLES.add(R.string.tab_text_festivals);

        imageView = findViewById(R.id.image);
        textView = findViewById(R.id.title);
        viewPager = findViewById(R.id.view_pager);
        avLoadingIndicatorView = findViewById(R.id.avl);
        constraintLayout = findViewById(R.id.content);
        movableFloatingActionButton = findViewById(R.id.share);

        // Crops to 720x405 and shows the logo both while loading and when loading fails; the
        // callback only logs the failure.
        Picasso.get()
                .load(Constants.CONTENT_IMAGES + festivalsImage)
                .centerCrop().resize(720, 405)
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        Timber.d("AppLog:  %s", "Error Loading Image");
                    }
                });
        textView.setText(festivalsTitle);

        bengalFestivalsPagerAdapter = new BengalFestivalsPagerAdapter(this, festivalsID, festivalsDesc, getSupportFragmentManager(), TAB_TITLES);

        viewPager.setAdapter(bengalFestivalsPagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // The loader is hidden right away because nothing here waits on data except the image,
        // which Picasso fills in later.
        avLoadingIndicatorView.hide();
        constraintLayout.setVisibility(View.VISIBLE);

        // The base percent and both LayoutParams are captured once, so each scroll event computes
        // from the layout's starting values instead of building on the previous shift.
        percent = ((ConstraintLayout.LayoutParams) guidelineBottom.getLayoutParams()).guidePercent;
        paramTop = (ConstraintLayout.LayoutParams) guidelineTop.getLayoutParams();
        paramBottom = (ConstraintLayout.LayoutParams) guidelineBottom.getLayoutParams();

        // Shift the header guidelines up as the content scrolls
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Example: scrollY 500 gives 0 - 500 * 0.0001 = -0.05, so the bottom guideline
                // sits at percent - 0.05 and the top guideline at -0.05, moving the header up by
                // 5% of the parent height.
                float percentage =  0 - (scrollView.getScrollY() * 0.0001f);

                paramBottom.guidePercent = percent + percentage;
                // Calling setLayoutParams makes the layout run again with the changed
                // guidePercent.
                guidelineBottom.setLayoutParams(paramBottom);

                paramTop.guidePercent = 0 + percentage;
                guidelineTop.setLayoutParams(paramTop);
            }
        });

        movableFloatingActionButton.setOnClickListener(view -> {
            final String descSpan = "<b>Bengal Festivals</b>";

            String result_text;
            // The Description extra is dereferenced here, so the launching intent must supply it.
            if (!festivalsDesc.isEmpty())
                result_text = descSpan + "<br/><br/>" + festivalsDesc;
            else
                result_text = descSpan;

            // Example: if the heading plus a long description comes to 2000 characters, the first
            // 1750 are kept, "..." is added, and the read-more footer follows. Shorter text gets
            // the shared-from footer instead.
            if (result_text.length() > 1750) {
                result_text = result_text.substring(0, 1750) + "...";
                result_text += "<br/><br/><b>Read More At:</b><br/>WB Tourism Mobile App! </br> https://play.google.com/store/apps/details?id=com.pelvenix.westbengaltourism";
            } else result_text += "<br/><br/><b>Shared From:</b><br/>WB Tourism Mobile App! </br> https://play.google.com/store/apps/details?id=com.pelvenix.westbengaltourism";

            // Html.fromHtml turns the br tags into line breaks and drops the bold markup, so
            // toString yields plain text for EXTRA_TEXT.
            Spanned result = Html.fromHtml(result_text);

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, result.toString());
            share.setType("text/plain");
            startActivity(Intent.createChooser(share, "Share..."));
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Scrolling back to the top fires the scroll listener with offset 0, which puts
                // both guidelines back at their starting positions.
                scrollView.scrollTo(0,0);
                // The share button stays visible only on the about tab.
                if (TAB_TITLES.get(i) == R.string.tab_text_about) {
                    movableFloatingActionButton.show();
                } else movableFloatingActionButton.hide();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }
}
