/*
 * Shows a district or place described by a string list passed as the "District" extra and read by
 * index throughout: index 1 as title, index 6 as image path, and indexes 10 and 11 as flags for
 * optional tabs. onCreate builds TAB_TITLES and passes it with the list to DistrictPagerAdapter.
 * It then wires header scrolling, sharing and three floating buttons. The page listener picks
 * which floating button is visible from the tab at the current position, and the Upload handler
 * and onBackPressed both act on the adapter's registered fragment for the user images tab.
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
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.Adapters.DistrictPagerAdapter;
import com.pelvenix.westbengaltourism.Fragments.RootUserImagesFragment;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.pelvenix.westbengaltourism.Widgets.CustomPager;
import com.pelvenix.westbengaltourism.Widgets.CustomToolbar;
import com.pelvenix.westbengaltourism.Widgets.MovableFloatingActionButton;

import java.util.ArrayList;

import timber.log.Timber;

public class DistrictDescription extends AppCompatActivity {

    private CustomPager viewPager;
    /**
     * Tab string ids in display order, shared with the adapter; listeners look up the current tab
     * by position, and positions shift when optional tabs are left out.
     */
    private ArrayList<Integer> TAB_TITLES;
    /**
     * onPageSelected shows at most one of these three for any tab.
     */
    private MovableFloatingActionButton Location,Upload,Map;
    private ScrollView scrollView;
    private float percent;
    private ConstraintLayout.LayoutParams paramTop,paramBottom;
    private DistrictPagerAdapter districtPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_district_description);
        setSupportActionBar(CustomToolbar.customToolbar(this));

        scrollView=findViewById(R.id.scrollView);
        Location=findViewById(R.id.location);
        Upload=findViewById(R.id.upload);
        Map=findViewById(R.id.map);

        final Guideline guidelineTop = findViewById (R.id.guidelineTop);
        final Guideline guidelineBottom = findViewById (R.id.guidelineBottom);
        Intent intent= getIntent();
        // Every later lookup indexes this list, so it must hold at least twelve entries, with
        // indexes 10 and 11 parseable as integers.
        final ArrayList<String> Data=intent.getStringArrayListExtra("District");

        // Order is About, How to reach, then Places of interest when index 10 is 1 and Hotels when
        // index 11 is 1, then Photos, Nearby, User images and Rating; with both flags 0 there are
        // six tabs and Rating sits at position 5.
        TAB_TITLES = new ArrayList<>();
        TAB_TITLES.add( R.string.tab_text_about );
        TAB_TITLES.add( R.string.tab_text_how_to_reach );

        if(Integer.parseInt (Data.get (10))==1)
            TAB_TITLES.add( R.string.tab_text_places_of_interest );

        if(Integer.parseInt (Data.get (11))==1)
            TAB_TITLES.add( R.string.tab_text_hotels );

        TAB_TITLES.add( R.string.tab_text_photos);
        TAB_TITLES.add( R.string.tab_text_nearby);
        TAB_TITLES.add( R.string.tab_text_user_images);
        TAB_TITLES.add( R.string.tab_text_rating);

        districtPagerAdapter = new DistrictPagerAdapter (this, getSupportFragmentManager(), TAB_TITLES, Data);
        viewPager=findViewById(R.id.view_pager);
        viewPager.setAdapter(districtPagerAdapter);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);

        // Passes the index one past the end of TAB_TITLES, whose last entry is Rating; ViewPager
        // clamps an index beyond its page count to the final page.
        boolean setRatingAsCurrent=getIntent().getBooleanExtra ("setRatingAsCurrent",false);
        if(setRatingAsCurrent)
            viewPager.setCurrentItem (TAB_TITLES.size(), true);

        // Base bottom percent, read once so the scroll listener offsets from the layout's value
        // rather than from its own previous result.
        percent = ((ConstraintLayout.LayoutParams) guidelineBottom.getLayoutParams()).guidePercent;
        paramTop = (ConstraintLayout.LayoutParams) guidelineTop.getLayoutParams();
        paramBottom = (ConstraintLayout.LayoutParams) guidelineBottom.getLayoutParams();

        // Shift the header guidelines up as the content scrolls
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The same offset moves both guidelines; for example, scrollY 1000 lifts each by
                // 0.1, so the header keeps its height.
                float scrollvalue=scrollView.getScrollY()*0.0001f;
                paramBottom.guidePercent=percent-scrollvalue;
                guidelineBottom.setLayoutParams(paramBottom);
                paramTop.guidePercent=0-scrollvalue;
                guidelineTop.setLayoutParams(paramTop);
            }
        });


        ImageView imageView=findViewById(R.id.image);
        // Image path from index 6 is appended to PLACE_IMAGES and cropped to 720x405; the logo
        // covers loading and failure, and errors are only logged.
        Picasso.get ()
                .load (Constants.PLACE_IMAGES+Data.get (6))
                .centerCrop()
                .resize (720, 405)
                .placeholder (R.drawable.logo)
                .error (R.drawable.logo)
                .into (imageView, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        Timber.d("Debugtag: Error:  %s", e.toString());
                    }
                });
        TextView textViewTitle=findViewById(R.id.title);
        textViewTitle.setText (Data.get (1));

        ImageView ratingRedirect=findViewById (R.id.rating);
        ratingRedirect.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same one-past-the-end index as the setRatingAsCurrent path to land on
                // Rating.
                viewPager.setCurrentItem (TAB_TITLES.size(), true);
            }
        });

        ImageView share=findViewById (R.id.share);
        share.setOnClickListener (view -> {

            // The message stacks the name, this search link, the description from index 3 and,
            // when index 2 is non-empty, the history.
            String google_maps="https://www.google.com/maps/search/?api=1&query="+Data.get (1);
            String input=Data.get (1)+"<br/><br/>Location:<br/>"+google_maps;
                        input+="<br/><br/>Description:<br/>"+Data.get (3);
            if(!Data.get (2).isEmpty())
                input+="<br/><br/>History:<br/>"+Data.get (2);
            // Truncation makes the body 1753 characters, which is what routes it to the Read More
            // footer; untruncated bodies get Shared From.
            if(input.length()>1750)
                input=input.substring(0,1750)+"...";
            if(input.length()>1750)
                input+="<br/><br/>Read More At:<br/>WB Tourism Mobile App! </br> https://play.google.com/store/apps/details?id=com.pelvenix.westbengaltourism";
            else input+="<br/><br/>Shared From:<br/>WB Tourism Mobile App! </br> https://play.google.com/store/apps/details?id=com.pelvenix.westbengaltourism";


            Spanned result = Html.fromHtml(input);

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, result.toString());
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share..."));
        });

        Location.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed "0" coordinates are passed to openGoogleMap together with the name from
                // index 1.
                String latitude="0";
                String longitude="0";
                SharedFunctions.openGoogleMap(DistrictDescription.this,latitude,longitude,Data.get (1));
            }
        });

        Upload.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when the current tab is User images and the adapter holds a fragment
                // for that position; it calls changeFragment on it and hides Upload until
                // onBackPressed shows it again.
                int pos=viewPager.getCurrentItem ();
                Fragment fragment = districtPagerAdapter.getRegisteredFragment(pos);
                if((TAB_TITLES .get (pos)) == R.string.tab_text_user_images && fragment != null)
                {
                    ((RootUserImagesFragment)fragment).changeFragment();
                    Upload.hide();
                }
            }
        });

        Map.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(DistrictDescription.this,MapsActivity.class);
                // MapsActivity receives only index 0, as a single string under the same "District"
                // key.
                intent.putExtra ("District",Data.get (0));
                startActivity (intent);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                scrollView.scrollTo(0,0);
                // Tabs are matched by resource id rather than by position because optional tabs
                // move positions; Location belongs to How to reach, Upload to User images, Map to
                // Places of interest, and all three hide on other tabs.
                if (TAB_TITLES .get (position) == R.string.tab_text_how_to_reach)
                {
                    Location.show();
                    Upload.hide();
                    Map.hide();
                }
                else if (TAB_TITLES .get (position) == R.string.tab_text_user_images)
                {
                    Location.hide();
                    Upload.show();
                    Map.hide();
                }
                else if (TAB_TITLES .get (position) == R.string.tab_text_places_of_interest)
                {
                    Location.hide();
                    Upload.hide();
                    Map.show();
                }
                else
                {
                    Location.hide();
                    Upload.hide();
                    Map.hide();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first; afterwards Upload is shown again if User images is
        // current with a registered fragment, undoing the hide done in its click handler.
        super.onBackPressed ();
        int pos=viewPager.getCurrentItem ();
        Fragment fragment = districtPagerAdapter.getRegisteredFragment(pos);
        if((TAB_TITLES .get (pos)) == R.string.tab_text_user_images && fragment != null)
        {
            Upload.show();
        }
    }
}
