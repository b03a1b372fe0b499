/*
 * Shows one content item as a header image, a title and a two-tab pager, and moves the header
 * guidelines as the page scrolls. onCreate builds the tab titles, starts a GetContent request, and
 * sets up scroll and page listeners. The response handler fills the image, title and pager, then
 * swaps the loading card for the content layout. The scroll listener reads starting guide percents
 * saved once in onCreate, so each shift is computed from the original layout rather than added to
 * the last one.
 */
package com.pelvenix.westbengaltourism.Activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.Adapters.MuseumPagerAdapter;
import com.pelvenix.westbengaltourism.HTTPRequests.GetContent;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.pelvenix.westbengaltourism.Widgets.CustomPager;
import com.pelvenix.westbengaltourism.Widgets.CustomToolbar;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class MuseumActivity extends AppCompatActivity {

    private TextView textView;
    private CardView cardView;
    private ConstraintLayout constraintLayout;
    private ImageView imageView;
    private ScrollView scrollView;
    private CustomPager viewPager;

    /**
     * Tab title string resources in display order, handed to MuseumPagerAdapter: About first, then
     * Museums.
     */
    private ArrayList<Integer> TAB_TITLES;
    private MuseumPagerAdapter museumPagerAdapter;

    /**
     * Starting guide percent of the bottom guideline, captured before any scrolling; the bottom
     * guideline is moved relative to this value.
     */
    private float percent;
    /**
     * These hold the guidelines' own layout params objects; they are changed in place and then set
     * back so the layout picks up the new percent.
     */
    private ConstraintLayout.LayoutParams paramTop;
    private ConstraintLayout.LayoutParams paramBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_museum);

        Toolbar toolbar = CustomToolbar.customToolbar(this);
        setSupportActionBar(toolbar);

        scrollView = findViewById(R.id.scrollView);

        imageView = findViewById(R.id.image);
        textView = findViewById(R.id.title);

        viewPager = findViewById(R.id.view_pager);

        cardView = findViewById(R.id.loading);
        constraintLayout = findViewById(R.id.content);

        final Guideline guidelineTop = findViewById(R.id.guidelineTop);
        final Guideline guidelineBottom = findViewById(R.id.guidelineBottom);

        TAB_TITLES = new ArrayList<>();

        TAB_TITLES.add(R.string.tab_text_about);
        TAB_TITLES.add(R.string.tab_museums);

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    boolean success = jsonObject.getBoolean("success");

                    if (success) {

                        // Only the first element of the "data" array is used; an empty array makes
                        // getJSONObject(0) throw JSONException, which the catch below turns into a
                        // toast.
                        JSONObject object = jsonObject.getJSONArray("data").getJSONObject(0);

                        // content_id and the description are handed to the pager adapter, which
                        // builds the tab pages from them.
                        String content_id = object.getString("content_id");

                        String header = object.getString("content_header");
                        String img_url = object.getString("img_file");
                        String desc = object.getString("content_description");

                        // The image URL is Constants.CONTENT_IMAGES with the file name appended;
                        // the image is cropped to 720 by 405 pixels (16:9), and the logo is shown
                        // while loading and on failure.
                        Picasso.get().load(Constants.CONTENT_IMAGES + img_url).centerCrop().resize(720, 405)
                                .placeholder(R.drawable.logo).error(R.drawable.logo).into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(Exception e) {
                                // A failed image load is only logged; the logo error drawable
                                // stays in place.
                                Timber.d("Celadonz: Error:  %s", e.toString());
                            }
                        });

                        textView.setText(header);

                        museumPagerAdapter = new MuseumPagerAdapter(MuseumActivity.this,
                                content_id, desc, getSupportFragmentManager(), TAB_TITLES);

                        viewPager.setAdapter(museumPagerAdapter);
                        TabLayout tabs = findViewById(R.id.tabs);
                        // Tabs are wired after the adapter is set, so the tab labels come from the
                        // adapter's page titles.
                        tabs.setupWithViewPager(viewPager);

                        // The loading card stays visible until this point; on any failure path
                        // below it remains on screen.
                        cardView.setVisibility(View.GONE);
                        constraintLayout.setVisibility(View.VISIBLE);

                    } else {

                        // A false success flag logs the raw response and shows a toast; nothing
                        // else on screen changes.
                        Timber.d("Celadonz: Error:  %s", response);
                        Toasty.error(MuseumActivity.this, "Oops!", Toast.LENGTH_SHORT, true).show();

                    }

                } catch (JSONException e) {

                    Timber.d("Celadonz: Error:  %s", e.toString());
                    Toasty.error(MuseumActivity.this, "Oops!", Toast.LENGTH_SHORT, true).show();

                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // NoConnectionError comes before NetworkError because it is a subclass of it in
                // Volley. Unlike the map screen, this handler only shows a toast and does not
                // close the activity.
                if (error instanceof NoConnectionError) {
                    Toasty.error(MuseumActivity.this, "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof TimeoutError) {
                    Toasty.error(MuseumActivity.this, "Oops! Timeout Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof AuthFailureError) {
                    Toasty.error(MuseumActivity.this, "Oops! Authentication Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ServerError) {
                    Toasty.error(MuseumActivity.this, "Oops! Server Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof NetworkError) {
                    Toasty.error(MuseumActivity.this, "Oops! Network Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ParseError) {
                    Toasty.error(MuseumActivity.this, "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();
                }

            }
        };

        // Requests the content item with id "7" through the shared request queue.
        GetContent getContent = new GetContent("7", listener, errorListener);

        RequestQueue requestQueue = SharedFunctions.getRequestQueue(this);

        requestQueue.add(getContent);

        // Read after the layout is inflated, so these are the guide percents from the XML layout.
        percent = ((ConstraintLayout.LayoutParams) guidelineBottom.getLayoutParams()).guidePercent;
        paramTop = (ConstraintLayout.LayoutParams) guidelineTop.getLayoutParams();
        paramBottom = (ConstraintLayout.LayoutParams) guidelineBottom.getLayoutParams();

        // Shift the header guidelines up as the content scrolls
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                // The scroll offset is turned into a guide percent shift of 0.0001 per pixel:
                // scrollY 500 gives 0.05, so a bottom guideline starting at 0.40 moves to 0.35.
                float offset = scrollView.getScrollY() * 0.0001f;

                paramBottom.guidePercent = percent - offset;
                guidelineBottom.setLayoutParams(paramBottom);

                // The top guideline starts from 0 and goes negative by the same offset, e.g. -0.05
                // at scrollY 500, which moves the header up by the same fraction as the bottom
                // edge.
                paramTop.guidePercent = 0 - offset;
                guidelineTop.setLayoutParams(paramTop);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Scrolling back to the top on every tab change also fires the scroll listener
                // with scrollY 0, which puts both guidelines back at their starting percents.
                scrollView.scrollTo(0,0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }
}
