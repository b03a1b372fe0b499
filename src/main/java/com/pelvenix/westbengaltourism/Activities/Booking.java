/*
 * Shows the booking landing screen: a pager with a single properties tab from BookingPagerAdapter,
 * under a carousel whose images come from a server request. onCreate sets up the pager and the
 * scroll-driven header guideline shift, then queues a GetBookingCarousel request on the shared
 * Volley queue. On success the response's image file names fill IMAGES. Only after that is the
 * carousel given its view listener and page count, so viewListener reads IMAGES only at positions
 * that exist. A failed or rejected request shows an error toast instead.
 */
package com.pelvenix.westbengaltourism.Activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;
import com.pelvenix.westbengaltourism.Adapters.BookingPagerAdapter;
import com.pelvenix.westbengaltourism.HTTPRequests.GetBookingCarousel;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.pelvenix.westbengaltourism.Widgets.CustomPager;
import com.pelvenix.westbengaltourism.Widgets.CustomToolbar;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Booking extends AppCompatActivity {
    private ScrollView scrollView;
    private ConstraintLayout.LayoutParams paramBottom, paramTop;
    private float percent;
    private CustomPager viewPager;
    private ArrayList<Integer> TAB_TITLES;
    private BookingPagerAdapter bookingPagerAdapter;
    private CarouselView carouselView;
    /**
     * Stays null until the carousel response arrives; each entry is an image file name, and
     * indexes match carousel page positions.
     */
    private ArrayList<String> IMAGES;

    /**
     * Builds each carousel page by inflating the banner layout and loading BOOKING_CAROUSEL_IMAGES
     * plus the file name at that position. There is no placeholder, so the page stays empty until
     * the image arrives, or shows the logo if loading fails.
     */
    ViewListener viewListener = new ViewListener() {
        @Override
        public View setViewForPosition(int position) {
            @SuppressLint("InflateParams") View customView = getLayoutInflater().inflate(R.layout.custom_banner_view, null);

            ImageView imageView = customView.findViewById(R.id.image_view);
            final TextView textView = customView.findViewById(R.id.title);

            Picasso.get()
                    .load(Constants.BOOKING_CAROUSEL_IMAGES + IMAGES.get(position))
                    .error(R.drawable.logo)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            Timber.d("AppLog: Error:  %s", e.toString());
                        }
                    });

            return customView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);
        setSupportActionBar(CustomToolbar.customToolbar(this));

        scrollView = findViewById(R.id.scrollView);
        carouselView = findViewById(R.id.carouselView);
        Guideline guidelineTop = findViewById(R.id.guidelineTop);
        Guideline guidelineBottom = findViewById(R.id.guidelineBottom);

        TAB_TITLES = new ArrayList<>();
        TAB_TITLES.add(R.string.tab_text_properties);

        // One tab title, so the pager has one page.
        bookingPagerAdapter = new BookingPagerAdapter(Booking.this, getSupportFragmentManager(), TAB_TITLES);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(bookingPagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        percent = ((ConstraintLayout.LayoutParams) guidelineBottom.getLayoutParams()).guidePercent;
        paramTop = (ConstraintLayout.LayoutParams) guidelineTop.getLayoutParams();
        paramBottom = (ConstraintLayout.LayoutParams) guidelineBottom.getLayoutParams();

        // Shift the header guidelines up as the content scrolls
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Example: scrollY 300 gives -0.03, shifting the bottom guideline to percent -
                // 0.03 and the top one to -0.03.
                float percentage =  0 - (scrollView.getScrollY() * 0.0001f);

                paramBottom.guidePercent = percent + percentage;
                guidelineBottom.setLayoutParams(paramBottom);

                paramTop.guidePercent = 0 + percentage;
                guidelineTop.setLayoutParams(paramTop);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Resetting the scroll fires the scroll listener with offset 0, which restores the
                // header guidelines.
                scrollView.scrollTo(0,0);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        final Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A new list is made on every response, so the carousel never mixes entries from
                // an earlier request.
                IMAGES = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing success, data or img_file key throws JSONException, which lands in
                    // the catch below and shows the same toast as a success flag of false.
                    if (jsonObject.getBoolean("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int size = jsonArray.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject details = jsonArray.getJSONObject(i);
                            IMAGES.add(details.getString("img_file"));
                        }
                        // The listener is set before the page count so it is already in place when
                        // the carousel builds its pages. Example: three data entries give page
                        // count 3, and the listener reads IMAGES.get(0) through IMAGES.get(2).
                        carouselView.setViewListener(viewListener);
                        carouselView.setPageCount(size);
                    } else {
                        Timber.d("AppLog: Error:  %s", response);
                        Toasty.error(Booking.this, "Oops!", Toast.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    Timber.d("AppLog: Error:  %s", e.toString());
                    Toasty.error(Booking.this, "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };

        final Response.ErrorListener failureListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
                // first to get its own message. An error of a type not listed shows no toast.
                if (error instanceof NoConnectionError)
                    Toasty.error(Booking.this, "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();
                else if (error instanceof TimeoutError)
                    Toasty.error(Booking.this, "Oops! Timeout Error.", Toast.LENGTH_SHORT, true).show();
                else if (error instanceof AuthFailureError)
                    Toasty.error(Booking.this, "Oops! Authentication Error.", Toast.LENGTH_SHORT, true).show();
                else if (error instanceof ServerError)
                    Toasty.error(Booking.this, "Oops! Server Error.", Toast.LENGTH_SHORT, true).show();
                else if (error instanceof NetworkError)
                    Toasty.error(Booking.this, "Oops! Network Error.", Toast.LENGTH_SHORT, true).show();
                else if (error instanceof ParseError)
                    Toasty.error(Booking.this, "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();
            }
        };

        GetBookingCarousel getBookingCarousel = new GetBookingCarousel(successListener, failureListener);
        // The request is sent each time the screen is created, and starts as soon as it is added.
        RequestQueue requestQueue = SharedFunctions.getRequestQueue(Booking.this);
        requestQueue.add(getBookingCarousel);
    }
}
