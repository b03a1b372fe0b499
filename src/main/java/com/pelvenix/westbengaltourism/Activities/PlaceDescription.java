/*
 * Shows the detail screen for one tourist place whose fields arrive as a string list in the
 * launching intent. The screen has a header image, a title, share and map buttons, and a tabbed
 * pager. onCreate reads the list, wires up the views and listeners, and starts a chain of Volley
 * requests, and each response handler may append a tab title resource id to TAB_TITLES before
 * starting the next request. Only the last request, getPhotos, appends the fixed tabs and hands
 * TAB_TITLES and DATA to PlacesPagerAdapter, so the tab order follows the order of the chain. The
 * page listener and the floating buttons choose what to show from the tab title id at the selected
 * position.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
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
import com.pelvenix.westbengaltourism.Adapters.PlacesPagerAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.Attractions;
import com.pelvenix.westbengaltourism.CustomDataStructures.PlacesOfInterest;
import com.pelvenix.westbengaltourism.Fragments.RootUserImagesFragment;
import com.pelvenix.westbengaltourism.HTTPRequests.GetAttractions;
import com.pelvenix.westbengaltourism.HTTPRequests.GetHotelsByPlaceDistrict;
import com.pelvenix.westbengaltourism.HTTPRequests.GetPictures;
import com.pelvenix.westbengaltourism.HTTPRequests.GetPlacesNearPlaces;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.Globals;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.pelvenix.westbengaltourism.Widgets.CustomPager;
import com.pelvenix.westbengaltourism.Widgets.CustomToolbar;
import com.pelvenix.westbengaltourism.Widgets.MovableFloatingActionButton;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * DATA is read at indices 0 through 7, so the incoming list must hold at least eight entries;
 * getStay may insert one more at index 8.
 */
public class PlaceDescription extends AppCompatActivity {
    /**
     * Place fields from the "Place" intent extra. The share handler uses index 1 as the name,
     * index 2 as the description, and indices 3 and 4 as the map search coordinates.
     */
    private ArrayList<String> DATA;
    private CustomPager viewPager;
    /**
     * String resource ids of the tab titles, in page order. Every visibility check looks up the
     * selected position here, and the same list is given to the pager adapter.
     */
    private ArrayList<Integer> TAB_TITLES;
    /**
     * Set when the how-to-reach tab exists; the map button then belongs to that tab instead of the
     * about tab.
     */
    private boolean isHowToReachDisplayed = false;
    /**
     * Stays null until getPhotos succeeds, which is why onBackPressed checks it before use.
     */
    private PlacesPagerAdapter sectionsPagerAdapter;
    private ScrollView scrollView;

    /**
     * Layout params of the two header guidelines, fetched once in onCreate and then changed and
     * reapplied on every scroll.
     */
    private ConstraintLayout.LayoutParams paramTop;
    private ConstraintLayout.LayoutParams paramBottom;
    /**
     * Resting position of the bottom guideline; each scroll offset is subtracted from this value,
     * not from the current one.
     */
    private float percent;
    private MovableFloatingActionButton Upload;
    private MovableFloatingActionButton Location;
    private ConstraintLayout loadingView;
    /**
     * Filled by the response handlers and also stored in Globals for other code to read.
     */
    private ArrayList<Attractions> attractions;
    private ArrayList<PlacesOfInterest> nearbyPlaces;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_description);

        setSupportActionBar(CustomToolbar.customToolbar(this));

        Upload = findViewById(R.id.upload);
        Location = findViewById(R.id.location);
        loadingView = findViewById(R.id.loading);
        viewPager = findViewById(R.id.view_pager);
        scrollView = findViewById(R.id.scrollView);
        Guideline guidelineBottom = findViewById(R.id.guidelineBottom);
        Guideline guidelineTop = findViewById(R.id.guidelineTop);

        DATA = getIntent().getStringArrayListExtra("Place");
        TAB_TITLES = new ArrayList<>();

        // The about tab is always added first, so position 0 is always the about page.
        TAB_TITLES.add(R.string.tab_text_about);

        // Index 7 counts as present only when it is non-empty and not the text "null", ignoring
        // case. Only then is a how-to-reach tab placed right after about.
        if (!DATA.get(7).isEmpty() && !DATA.get(7).equalsIgnoreCase("null")) {
            TAB_TITLES.add(R.string.tab_text_how_to_reach);
            isHowToReachDisplayed = true;
        }
        // With no how-to-reach tab, the map button belongs to the about page, which shows first,
        // so it is shown now if both coordinates are present. Otherwise onPageSelected shows it
        // when the how-to-reach page is selected.
        if (!isHowToReachDisplayed && !DATA.get(3).isEmpty() && !DATA.get(3).equalsIgnoreCase("null")
                && !DATA.get(4).isEmpty() && !DATA.get(4).equalsIgnoreCase("null")) {
            Location.show();
        }
        // The requests run as a chain: nearby (only with coordinates), then attractions, then
        // stay, then photos. Each step starts the next one only when "success" is true. The
        // pager is built only at the end of getPhotos; the loading view is hidden there or where
        // a step fails.
        if (!DATA.get(3).isEmpty() && !DATA.get(4).isEmpty() && !DATA.get(3).equalsIgnoreCase("null")
                && !DATA.get(4).equalsIgnoreCase("null")) {
            // The nearby request needs both coordinates, so without them the chain starts at
            // attractions and no nearby-places tab can be added.
            getNearby();
        } else {
            getAttractions();
        }

        // Read before any scrolling happens, so percent holds the guideline's resting value.
        percent = ((ConstraintLayout.LayoutParams) guidelineBottom.getLayoutParams()).guidePercent;
        paramTop = (ConstraintLayout.LayoutParams) guidelineTop.getLayoutParams();
        paramBottom = (ConstraintLayout.LayoutParams) guidelineBottom.getLayoutParams();


        // Shift the header guidelines up as the content scrolls (parallax effect)
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // For example, scrollY 500 gives an offset of 0.05, so the bottom guideline moves
                // to percent minus 0.05 and the top one to -0.05, lifting the header by 5% of the
                // layout. At scrollY 0 both guidelines return to rest.
                float offset = scrollView.getScrollY() * 0.0001f;
                paramBottom.guidePercent = percent - offset;
                guidelineBottom.setLayoutParams(paramBottom);
                paramTop.guidePercent = 0 - offset;
                guidelineTop.setLayoutParams(paramTop);
            }
        });

        ImageView image = findViewById(R.id.image);

        // The header image URL is the image base constant plus DATA index 5, cropped to 720 by 405
        // (16:9). The logo serves as both placeholder and error image, and a load failure is only
        // logged.
        Picasso.get()
                .load(Constants.PLACE_IMAGES + DATA.get(5))
                .centerCrop().resize(720, 405)
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .into(image, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {
                        Timber.d("Tracer: Error:  %s", e.toString());
                    }
                });

        TextView title = findViewById(R.id.title);
        title.setText(DATA.get(1));

        Location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Coordinates and the name are passed on as the raw strings from DATA.
                SharedFunctions.ShowONMap(PlaceDescription.this, DATA.get(3),
                        DATA.get(4), DATA.get(1));
            }
        });

        Upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only on the user-images page and only when its fragment is registered; the
                // cast relies on that page holding a RootUserImagesFragment. The button is hidden
                // after the swap, and onBackPressed shows it again.
                int position = viewPager.getCurrentItem(); // Get the current position
                Fragment fragment = sectionsPagerAdapter.getRegisteredFragment(position);
                if (TAB_TITLES.get(position) == R.string.tab_text_user_images && fragment != null) {
                    ((RootUserImagesFragment) fragment).changeFragment();
                    Upload.hide();
                }
            }
        });

        ImageView rating = findViewById(R.id.rating);
        rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TAB_TITLES.size() is one past the last index. ViewPager clamps it to the last
                // page, which is always the rating tab because getPhotos appends it last. Before
                // the pager has an adapter, this call has no effect.
                viewPager.setCurrentItem(TAB_TITLES.size(), true);
            }
        });

        ImageView share = findViewById(R.id.share);
        share.setOnClickListener(view -> {
            // The two coordinates, joined by a comma, form the map search query.
            String location = "https://www.google.com/maps/search/?api=1&query=" + DATA.get(3) + "," + DATA.get(4);
            String text = DATA.get(1) + "<br/><br/>Location:<br/>" + location +
                    "<br/><br/>Description:<br/>" + DATA.get(2);
            String message;
            // The limit is checked before the footer is added, so the shared text can run past
            // 1750 characters. For example, 2000 characters of text keep the first 1750 plus "..."
            // and get the "Read More At" footer, while shorter text gets the "Shared From" footer.
            if (text.length() > 1750) {
                text = text.substring(0,1750) + "...";
                message = text + "<br/><br/>Read More At:<br/>WB Tourism Mobile App! </br> https://play.google.com/store/apps/details?id=com.pelvenix.westbengaltourism";
            } else {
                message = text + "<br/><br/>Shared From:<br/>WB Tourism Mobile App! </br> https://play.google.com/store/apps/details?id=com.pelvenix.westbengaltourism";
            }
            // Html.fromHtml turns the br tags into line breaks, and toString drops the markup, so
            // the plain-text intent carries readable lines.
            Spanned html = Html.fromHtml(message);
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, html.toString());
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share..."));
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Intentionally Empty.
            }

            @Override
            public void onPageSelected(int position) {
                // Scrolling to the top fires the scroll listener with an offset of 0, which puts
                // the header guidelines back at rest for every page.
                scrollView.scrollTo(0, 0);
                if (TAB_TITLES.get(position) == R.string.tab_text_about) {
                    // The about page shows the map button only when no how-to-reach tab exists and
                    // both coordinates are present; with the how-to-reach tab, the button is
                    // hidden here.
                    if (!isHowToReachDisplayed) {
                        if (!DATA.get(3).isEmpty() && !DATA.get(3).equalsIgnoreCase("null")
                                && !DATA.get(4).isEmpty() && !DATA.get(4).equalsIgnoreCase("null")) {
                            Location.show();
                        }
                    }else {
                        Location.hide();
                    }
                    Upload.hide();
                } else if (TAB_TITLES.get(position) == R.string.tab_text_how_to_reach) {
                    // The how-to-reach page shows the map button only when both coordinates are
                    // present.
                    if (!DATA.get(3).isEmpty() && !DATA.get(3).equalsIgnoreCase("null")
                            && !DATA.get(4).isEmpty() && !DATA.get(4).equalsIgnoreCase("null")) {
                        Location.show();
                    }
                    Upload.hide();
                } else if (TAB_TITLES.get(position) == R.string.tab_text_user_images) {
                    // Only the user-images page offers the upload button; every other branch hides
                    // it.
                    Location.hide();
                    Upload.show();
                } else  {
                    // Nearby, attractions, hotels, photos and rating pages hide both floating
                    // buttons.
                    Location.hide();
                    Upload.hide();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Intentionally Empty.
            }
        });
    }

    /**
     * First step of the chain when coordinates exist. It sends the place's coordinates with the
     * literal "5" and, on success, always continues to getAttractions.
     */
    private void getNearby() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");
                    if (success) {
                        // An array in "data" is taken as no results, so the chain moves on without
                        // a nearby-places tab.
                        if (jsonResponse.get("data") instanceof JSONArray) {
                            getAttractions();
                        } else {
                            JSONObject data_obj = jsonResponse.getJSONObject("data");
                            int count = data_obj.length();
                            if (count > 0) {
                                nearbyPlaces = new ArrayList<>();
                                for (int i = 0; i < count; i++) {
                                    // "data" is an object keyed by name, so each entry is fetched
                                    // through names() at index i.
                                    JSONObject obj = data_obj.getJSONObject(data_obj.names().getString(i));
                                    JSONObject district = obj.getJSONObject("districts");
                                    String mDistrict = district.getString("area_district").toLowerCase();
                                    mDistrict = mDistrict.substring(0, 1).toUpperCase() + mDistrict.substring(1);

                                    // Ids are compared as integers so the current place is left
                                    // out of its own neighbours; for example, "07" and "7" match.
                                    if (Integer.parseInt(DATA.get(0)) != Integer.parseInt(obj.getString("tour_place_id")))
                                        nearbyPlaces.add(new PlacesOfInterest(obj.getString("tour_place_id"), obj.getString("tour_place"), obj.getString("tour_place_description"), obj.getString("latitude"), obj.getString("longitude"), obj.getString("img_file"), obj.getString("area_district_id"), obj.getString("how_to_reach")));
                                }
                                // The tab is added only if something remains after dropping the
                                // place itself. A response holding only the current place yields
                                // an empty list and no tab, although Globals still receives that
                                // empty list.
                                if (nearbyPlaces.size() > 0) {
                                    TAB_TITLES.add(R.string.tab_text_nearby_places);
                                }
                                Globals.nearbyPlaces = nearbyPlaces;
                            }
                            getAttractions();
                        }

                    } else {
                        // When "success" is false, the loading view is hidden and the chain stops
                        // without a message, so the pager is never built.
                        loadingView.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // A malformed response is logged, the loading view is hidden, and a short
                    // error toast is shown; the chain stops here.
                    Timber.d("Tracer: Nearby: Error:  %s", e.toString());
                    loadingView.setVisibility(View.GONE);
                    Toasty.error(PlaceDescription.this, "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The loading view is hidden first, then the toast text is chosen by the Volley
                // error class. NoConnectionError is a subclass of NetworkError, so it must be
                // tested first to get its own message. Error classes not listed here show no
                // toast.
                loadingView.setVisibility(View.GONE);
                if (error instanceof NoConnectionError) {
                    Toasty.error(PlaceDescription.this, "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof TimeoutError) {
                    Toasty.error(PlaceDescription.this, "Oops! Timeout Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof AuthFailureError) {
                    Toasty.error(PlaceDescription.this, "Oops! Authentication Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ServerError) {
                    Toasty.error(PlaceDescription.this, "Oops! Server Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof NetworkError) {
                    Toasty.error(PlaceDescription.this, "Oops! Network Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ParseError) {
                    Toasty.error(PlaceDescription.this, "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();
                }
            }
        };

        GetPlacesNearPlaces getPlacesNearPlaces = new GetPlacesNearPlaces("5", DATA.get(3), DATA.get(4), responseListener, errorListener);
        RequestQueue queue = SharedFunctions.getRequestQueue(PlaceDescription.this);
        queue.add(getPlacesNearPlaces);
    }

    /**
     * Second step of the chain, or the first when coordinates are missing. It requests attractions
     * by the place id at DATA index 0.
     */
    private void getAttractions() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");
                    if (success) {
                        // Here "data" must be an array; anything else throws a JSONException and
                        // ends in the catch below.
                        JSONArray data_array = jsonResponse.getJSONArray("data");
                        int count = data_array.length();
                        if (count > 0) {
                            // The attractions tab is added only when at least one entry came back.
                            TAB_TITLES.add(R.string.tab_text_attractions);
                            attractions = new ArrayList<>();
                            for (int i = 0; i < count; i++) {
                                JSONObject obj = data_array.getJSONObject(i);
                                attractions.add(new Attractions(obj.getString("tour_place_attraction_activity_id"),
                                        obj.getString("tour_place_attraction_activity"),
                                        obj.getString("description"), obj.getString("img_file")));
                            }
                            Globals.attractions = attractions;
                        }
                        // Continues to the hotels request whether or not any attractions were
                        // found.
                        getStay();
                    } else {
                        loadingView.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    Timber.d("Tracer: Error:  %s", e.toString());
                    loadingView.setVisibility(View.GONE);
                    Toasty.error(PlaceDescription.this, "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingView.setVisibility(View.GONE);
                if (error instanceof NoConnectionError) {
                    Toasty.error(PlaceDescription.this, "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof TimeoutError) {
                    Toasty.error(PlaceDescription.this, "Oops! Timeout Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof AuthFailureError) {
                    Toasty.error(PlaceDescription.this, "Oops! Authentication Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ServerError) {
                    Toasty.error(PlaceDescription.this, "Oops! Server Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof NetworkError) {
                    Toasty.error(PlaceDescription.this, "Oops! Network Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ParseError) {
                    Toasty.error(PlaceDescription.this, "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();
                }
            }
        };

        GetAttractions getAttractions = new GetAttractions(DATA.get(0), responseListener, errorListener);
        RequestQueue queue = SharedFunctions.getRequestQueue(PlaceDescription.this);
        queue.add(getAttractions);
    }

    /**
     * Third step of the chain. It asks for hotels by the place id and only records whether any
     * exist, adding no list of its own.
     */
    private void getStay() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");
                    if (success) {
                        // "data" may come back as an object or as an array. A value is only one of
                        // these types, so at most one of the two branches adds the hotels tab.
                        if (jsonResponse.get("data") instanceof JSONObject) {
                            JSONObject jsonObject = jsonResponse.getJSONObject("data");
                            if (jsonObject.length() > 0) {
                                TAB_TITLES.add(R.string.tab_text_hotels);
                                // Inserts "1" at index 8 of DATA, shifting any later entries
                                // right; DATA later reaches the pager adapter with this marker.
                                DATA.add(8, "1");
                            }
                        }
                        if (jsonResponse.get("data") instanceof JSONArray) {
                            JSONArray jsonArray = jsonResponse.getJSONArray("data");
                            if (jsonArray.length() > 0) {
                                TAB_TITLES.add(R.string.tab_text_hotels);
                                DATA.add(8, "1");
                            }
                        }
                        // Reached for both empty and non-empty hotel results.
                        getPhotos();
                    } else {
                        // Unlike the first two steps, a false "success" here is logged and also
                        // toasted.
                        Timber.d("Tracer: Error:  %s", response);
                        loadingView.setVisibility(View.GONE);
                        Toasty.error(PlaceDescription.this, "Oops!", Toast.LENGTH_SHORT, true).show();
                    }

                } catch (JSONException e) {
                    Timber.d("Tracer: Error:  %s", e.toString());
                    loadingView.setVisibility(View.GONE);
                    Toasty.error(PlaceDescription.this, "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingView.setVisibility(View.GONE);
                if (error instanceof NoConnectionError) {
                    Toasty.error(PlaceDescription.this, "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof TimeoutError) {
                    Toasty.error(PlaceDescription.this, "Oops! Timeout Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof AuthFailureError) {
                    Toasty.error(PlaceDescription.this, "Oops! Authentication Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ServerError) {
                    Toasty.error(PlaceDescription.this, "Oops! Server Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof NetworkError) {
                    Toasty.error(PlaceDescription.this, "Oops! Network Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ParseError) {
                    Toasty.error(PlaceDescription.this, "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();
                }
            }
        };


        GetHotelsByPlaceDistrict getHotelsByPlaceDistrict = new GetHotelsByPlaceDistrict(DATA.get(0), responseListener, errorListener);
        RequestQueue queue = SharedFunctions.getRequestQueue(PlaceDescription.this);
        queue.add(getHotelsByPlaceDistrict);
    }

    /**
     * Last step of the chain. On success it completes TAB_TITLES, builds the pager and tabs, and
     * clears the loading view.
     */
    private void getPhotos() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");
                    if (success) {

                        JSONArray jsonArray = jsonResponse.getJSONArray("data");
                        // The photos tab is added only when the server returned at least one
                        // picture.
                        if (jsonArray.length() != 0)
                            TAB_TITLES.add(R.string.tab_text_photos);

                        // These three tabs are always added, in this order, with rating last; the
                        // rating button and setRatingAsCurrent rely on that.
                        TAB_TITLES.add(R.string.tab_text_nearby);
                        TAB_TITLES.add(R.string.tab_text_user_images);
                        TAB_TITLES.add(R.string.tab_text_rating);
                        // The adapter is created only here, after every earlier step has appended
                        // its tab, and it receives DATA including any marker inserted by getStay.
                        sectionsPagerAdapter = new PlacesPagerAdapter(PlaceDescription.this, getSupportFragmentManager(), TAB_TITLES, DATA);

                        viewPager.setAdapter(sectionsPagerAdapter);
                        TabLayout tabs = findViewById(R.id.tabs);
                        tabs.setupWithViewPager(viewPager);
                        // The setRatingAsCurrent extra opens the rating page, using the same
                        // clamped past-the-end index as the rating button.
                        if (getIntent().getBooleanExtra("setRatingAsCurrent", false))
                            viewPager.setCurrentItem(TAB_TITLES.size(), true);

                        // The loading view is hidden here, or where a step of the chain fails.
                        loadingView.setVisibility(View.GONE);
                    } else {
                        Timber.d("Tracer: Error:  %s", response);
                        loadingView.setVisibility(View.GONE);
                        Toasty.error(PlaceDescription.this, "Oops!", Toast.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    Timber.d("Tracer: Error:  %s", e.toString());
                    loadingView.setVisibility(View.GONE);
                    Toasty.error(PlaceDescription.this, "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Same error-class mapping as the other steps, but without hiding the loading
                // view.
                if (error instanceof NoConnectionError) {
                    Toasty.error(PlaceDescription.this, "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof TimeoutError) {
                    Toasty.error(PlaceDescription.this, "Oops! Timeout Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof AuthFailureError) {
                    Toasty.error(PlaceDescription.this, "Oops! Authentication Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ServerError) {
                    Toasty.error(PlaceDescription.this, "Oops! Server Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof NetworkError) {
                    Toasty.error(PlaceDescription.this, "Oops! Network Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ParseError) {
                    Toasty.error(PlaceDescription.this, "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();
                }
                // A failure here closes the screen. Failures in the earlier requests hide the
                // loading view instead.
                onBackPressed();
            }
        };


        // Requests pictures by the place id at DATA index 0, through the same shared request queue
        // as the other steps.
        GetPictures getPictures = new GetPictures(DATA.get(0), responseListener, errorListener);
        RequestQueue queue = SharedFunctions.getRequestQueue(PlaceDescription.this);
        queue.add(getPictures);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The pager adapter only exists once all place data has loaded
        if (sectionsPagerAdapter == null) {
            return;
        }
        // After the default back handling, if the user-images page is still selected, the upload
        // button that the click handler hid is shown again.
        int position = viewPager.getCurrentItem(); // Get the current position
        Fragment fragment = sectionsPagerAdapter.getRegisteredFragment(position);
        if (TAB_TITLES.get(position) == R.string.tab_text_user_images && fragment != null) {
            Upload.show();
        }
    }
}
