/*
 * Shows one content item passed in through Intent extras: a header image, a title, and a tab pager
 * whose tabs depend on the item's type. onCreate reads the extras, builds TAB_TITLES and hands it
 * to ContentAdapter along with id and description. It then wires three listeners: scrolling slides
 * the header guidelines, the share button builds a plain-text message from title and description,
 * and a page change resets the scroll and shows the share button only on About.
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
import com.pelvenix.westbengaltourism.Adapters.ContentAdapter;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Widgets.CustomPager;
import com.pelvenix.westbengaltourism.Widgets.CustomToolbar;
import com.pelvenix.westbengaltourism.Widgets.MovableFloatingActionButton;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import timber.log.Timber;

public class Content extends AppCompatActivity {

    private CustomPager viewPager;
    /**
     * String resource ids in tab order, given to ContentAdapter and read back by position in the
     * page listener.
     */
    private ArrayList<Integer> TAB_TITLES;
    private ImageView imageView;
    private TextView textView;
    private ContentAdapter contentAdapter;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private ConstraintLayout constraintLayout;
    private MovableFloatingActionButton movableFloatingActionButton;
    private ScrollView scrollView;

    /**
     * Base guidePercent of the bottom guideline, captured once so each scroll offset is applied
     * from it rather than accumulating.
     */
    private float percent;
    private ConstraintLayout.LayoutParams paramTop,paramBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        setSupportActionBar(CustomToolbar.customToolbar(this));

        Intent intent= getIntent();
        String id=intent.getStringExtra("ID");
        // The Type extra must be present, because equals is called on it directly.
        String type_id=intent.getStringExtra("Type");
        String title=intent.getStringExtra("Title");
        String image=intent.getStringExtra("Image");
        String description=intent.getStringExtra("Description");

        scrollView=findViewById(R.id.scrollView);
        final Guideline guidelineTop = findViewById (R.id.guidelineTop);
        final Guideline guidelineBottom = findViewById (R.id.guidelineBottom);


        // About is always first; "Food" adds Delicacy and "Cruise" adds Places of interest, so any
        // other type gets a single tab.
        TAB_TITLES=new ArrayList<>();
        TAB_TITLES.add( R.string.tab_text_about );
        if(type_id.equals("Food"))
            TAB_TITLES.add( R.string.tab_text_delicacy );
        if(type_id.equals("Cruise"))
            TAB_TITLES.add( R.string.tab_text_places_of_interest );

        imageView=findViewById(R.id.image);
        textView=findViewById(R.id.title);
        viewPager=findViewById(R.id.view_pager);
        avLoadingIndicatorView=findViewById(R.id.avl);
        constraintLayout=findViewById(R.id.content);
        movableFloatingActionButton=findViewById(R.id.share);

        // Loads the image path appended to CONTENT_IMAGES, cropped to 720x405, with the logo shown
        // while loading and on failure; failures are only logged.
        Picasso.get ()
                .load (Constants.CONTENT_IMAGES+image)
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

        textView.setText (title);

        contentAdapter = new ContentAdapter (this,id,description, getSupportFragmentManager(), TAB_TITLES);

        viewPager.setAdapter(contentAdapter);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);

        // The loader is swapped for the content right after the adapter is attached, without
        // waiting for the image callback.
        avLoadingIndicatorView.hide();
        constraintLayout.setVisibility (View.VISIBLE);


        percent = ((ConstraintLayout.LayoutParams) guidelineBottom.getLayoutParams()).guidePercent;
        paramTop = (ConstraintLayout.LayoutParams) guidelineTop.getLayoutParams();
        paramBottom = (ConstraintLayout.LayoutParams) guidelineBottom.getLayoutParams();


        // Shift the header guidelines up as the content scrolls
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                // Both guidelines shift by the same fraction so the header keeps its height while
                // sliding; at scrollY 500 the offset is 0.05, putting the top guide at -0.05 and
                // the bottom at percent minus 0.05.
                float scrollvalue=scrollView.getScrollY()*0.0001f;
                paramBottom.guidePercent=percent-scrollvalue;
                guidelineBottom.setLayoutParams(paramBottom);
                paramTop.guidePercent=0-scrollvalue;
                guidelineTop.setLayoutParams(paramTop);
            }
        });

        movableFloatingActionButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input=title;
                // description must be non-null; when it is empty only the title is shared.
                if(!description.isEmpty())
                    input+="<br/><br/>"+description;
                // A truncated body is 1753 characters with the ellipsis, which is what selects the
                // Read More footer below; a body of exactly 1750 is left whole and gets Shared
                // From.
                if(input.length()>1750)
                    input=input.substring(0,1750)+"...";
                if(input.length()>1750)
                    input+="<br/><br/>Read More At:<br/>WB Tourism Mobile App! </br> https://play.google.com/store/apps/details?id=com.pelvenix.westbengaltourism";
                else input+="<br/><br/>Shared From:<br/>WB Tourism Mobile App! </br> https://play.google.com/store/apps/details?id=com.pelvenix.westbengaltourism";

                // fromHtml turns the br tags into line breaks, and toString then drops the span
                // markup so plain text is sent.
                Spanned result = Html.fromHtml(input);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, result.toString());
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share..."));
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change resets the shared scroll view to the top.
                scrollView.scrollTo(0,0);
                // The Integer from the list unboxes for the comparison, so this compares resource
                // ids by value.
                if((TAB_TITLES.get(position)) == R.string.tab_text_about)
                    movableFloatingActionButton.show();
                else  movableFloatingActionButton.hide();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
}
