/*
 * Shows one district's detail page: a banner carousel, the district name, description and history
 * in two web views, live weather, and buttons that open places of interest, user photos, picture
 * upload, rating, a map, a share sheet and a hotel list. newInstance stores the district as two
 * string lists in the arguments, and onCreate reads them back so onCreateView can index them.
 * Loading runs as a chain. The description page's start hides the content behind a spinner, its
 * finish loads the history page, that page's finish sends the weather request, and the request's
 * answer or error fades the content back in. Hotels are fetched only on demand, behind a progress
 * dialog the user cannot cancel, and are shown in a bottom sheet list.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;
import com.pelvenix.westbengaltourism.Adapters.HotelAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.Hotels;
import com.pelvenix.westbengaltourism.HTTPRequests.GetHotels;
import com.pelvenix.westbengaltourism.HTTPRequests.GetWeatherData;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.HTMLTemplate;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.pelvenix.westbengaltourism.Widgets.MovableFloatingActionButton;
import com.wang.avi.AVLoadingIndicatorView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DistrictDescriptionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DistrictDescriptionFragment extends Fragment {
    //FIELD VARIABLES
    private TextView Temperature;
    /**
     * Together with Temperature above, this is set only by the weather success path. Temperature
     * gets a Celsius suffix and this view gets the upper-cased condition.
     */
    private TextView WeatherCondition;

    //INSTANTIATE VARIABLES
    private CarouselView carouselView;
    private TextView districtName;
    private Button location;
    private Button placesOfInterest;
    private Button Hotels;
    private Button UserImages;
    private FrameLayout places;
    private WebView historyWebView;
    private WebView descriptionWebView;
    private ScrollView scrollView;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private LinearLayout PlaceList;
    private TextView PlaceName;
    private ImageView PlaceImage;
    //HOTELS VARIABLE
    private ArrayList<Hotels> hotels;
    //LOCAL VARIABLES
    private String _PlaceName, _Description, _History, _Image;
    /**
     * Positions read from this list: 0 is passed on as the place id, 1 is the district name, 2 is
     * the history HTML, 3 is the description HTML, and 4 and 5 are the lat and lon of the weather
     * query. The list must hold at least six entries, or onCreateView or getWeatherData throws.
     */
    private ArrayList<String> Data;
    /**
     * Holds image file names that are appended to Constants.PLACE_IMAGES, one per carousel page.
     * The first entry also becomes _Image, so an empty list makes onCreateView throw.
     */
    private ArrayList<String> Banners ;


    //FLOATING ACTION BUTTONS
    private MovableFloatingActionButton upload;
    /**
     * share, rating, upload and location are animated to full opacity together with the scroll
     * view once the weather request answers or fails.
     */
    private MovableFloatingActionButton share;
    private MovableFloatingActionButton rating;


    /**
     * newInstance stores the two lists under these bundle keys and onCreate reads them back, so
     * both sides must use the same key.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public DistrictDescriptionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this instead of the constructor. The lists go into the arguments bundle, which the
     * framework keeps when it recreates the fragment, while plain fields set from outside would be
     * lost.
     */
    public static DistrictDescriptionFragment newInstance(ArrayList<String> Data, ArrayList<String> Banners) {
        DistrictDescriptionFragment fragment = new DistrictDescriptionFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PARAM1, Data);
        args.putStringArrayList(ARG_PARAM2, Banners);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, Data and Banners stay null and onCreateView fails on its first use of
        // them.
        if (getArguments() != null) {
            Data = getArguments().getStringArrayList(ARG_PARAM1);
            Banners = getArguments().getStringArrayList(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout._fragment_district_description, container, false);
        carouselView = view.findViewById(R.id.carouselView);
        carouselView.setViewListener(viewListener);
        // The page count follows Banners, so viewListener is only asked for positions 0 to size
        // minus one.
        carouselView.setPageCount(Banners.size());
        districtName = view.findViewById(R.id.districyName);
        districtName.setText(Data.get(1));
        // These copies feed the share text built in the share button handler.
        _PlaceName = Data.get(1);
        _Image = Banners.get(0);
        _Description = Data.get(3);
        _History =Data.get(2);
        Temperature = view.findViewById(R.id.temparature);
        WeatherCondition = view.findViewById(R.id.weatherCondition);
        location = view.findViewById(R.id.location);
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero is passed for both coordinates, so the district name is the only real place
                // information given to the map helper.
                SharedFunctions.openGoogleMap(getActivity(), "0", "0", Data.get(1));
            }
        });
        placesOfInterest = view.findViewById(R.id.places_of_interest);
        placesOfInterest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction=getFragmentManager().beginTransaction();
                // The four animations are for enter and exit, then for the pop enter and pop exit
                // that run when the back stack returns here.
                transaction.setCustomAnimations(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out,
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                );
                // replace swaps this fragment out of the layout_inflate container. Adding the
                // transaction to the back stack lets the back button bring this page back.
                transaction.replace(R.id.layout_inflate, PlacesOfInterestFragment.newInstance(Data.get(0),Data.get(1)),"PlacesOfInterest");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        historyWebView = view.findViewById(R.id.historyWebView);
        descriptionWebView = view.findViewById(R.id.descriptionWebView);
        // Both pages are wrapped in the shared HTML template. history is final so the description
        // client's finish callback can pass it on to loadHistory.
        final String history = HTMLTemplate.TOP + Data.get(2) + HTMLTemplate.BOTTOM;
        final String description = HTMLTemplate.TOP + Data.get(3) + HTMLTemplate.BOTTOM;
        scrollView = view.findViewById(R.id.scrollView);
        avLoadingIndicatorView = view.findViewById(R.id.avl);
        // Description loads first; history and then weather follow once each page finishes
        try {
            descriptionWebView.getSettings().setJavaScriptEnabled(true);
            descriptionWebView.loadData(description, "text/html; charset=utf-8", "UTF-8");
            descriptionWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // The content stays hidden behind the loading indicator from here until the
                    // weather request's answer or error fades it back in.
                    scrollView.setAlpha(0f);
                    avLoadingIndicatorView.smoothToShow();
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    loadHistory(history);
                }
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets the web view itself load any link the user taps inside
                    // the page.
                    return false;
                }
            });
        } catch (Exception e) {
            // A failure here is only logged, and the rest of the view setup goes on.
            Timber.d("Devlog: %s", e.getMessage());
        }

        Hotels = view.findViewById(R.id.hotels);
        Hotels.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                                    pDialog.setTitleText("Loading");
                                    pDialog.setCancelable(false);
                                    pDialog.show();
                                    // The progress dialog cannot be cancelled. The hotel success
                                    // path dismisses it once the list sheet is shown, each error
                                    // path with its toast.
                                    getHotelData(Data.get(0), pDialog);
                                }
                            });
        UserImages = view.findViewById(R.id.user_images);
        UserImages.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  try {
                      // getFragmentManager can return null once the fragment is detached. Any
                      // exception in this block, that case included, is caught and shown as an
                      // error toast.
                      FragmentTransaction transaction=getFragmentManager().beginTransaction();
                      transaction.setCustomAnimations(
                              android.R.anim.fade_in,
                              android.R.anim.fade_out,
                              android.R.anim.fade_in,
                              android.R.anim.fade_out
                      );
                      // The submissions page gets an empty first argument and the place id.
                      transaction.replace(R.id.layout_inflate, UserSubmissionsFragment.newInstance("",Data.get(0)),"UserSubmissions");
                      transaction.addToBackStack(null);
                      transaction.commit();

                  }catch (Exception err){
                      Toasty.error(getActivity(), "Error: " +err.toString(), Toast.LENGTH_SHORT, true).show();
                  }
              }
        });
        upload = view.findViewById(R.id.upload);
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    FragmentTransaction transaction=getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(
                            android.R.anim.fade_in,
                            android.R.anim.fade_out,
                            android.R.anim.fade_in,
                            android.R.anim.fade_out
                    );
                    // The upload page gets an empty first argument, the district name and the
                    // place id, in that order.
                    transaction.replace(R.id.layout_inflate, PictureUploadFragment.newInstance("",Data.get(1),Data.get(0)),"PictureUpload");
                    transaction.addToBackStack(null);
                    transaction.commit();
                }catch (Exception err){
                    Toasty.error(getActivity(), "Error: " +err.toString(), Toast.LENGTH_SHORT, true).show();
                }
            }
        });
        rating = view.findViewById(R.id.rating);
        share = view.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside this handler, Data is a local String that shadows the list field. The
                // text is the bold name first, then the description, and then the history only
                // when it is not empty.
                String Data = "<b>"+_PlaceName+"</b>"+"<br/><br/>"+
                        "<b>Description:</b><br/><br/>"+_Description;
                if(!_History.isEmpty()){
                    Data = Data + "<br/><br/>"+"<b>History:</b><br/><br/>"+_History;
                }
                // Long texts are cut off and point to the app instead
                if(Data.length()>1750){
                    Data = Data.substring(0,1750) +"...";
                    Data = Data + "<br/><br/>"+"<b>Read More At:</b>"+"<br/><br/>"+"WB Tourism Mobile App! </br> https://play.google.com/store/apps/details?id=com.pelvenix.westbengaltourism";
                }else{
                    Data = Data + "<br/><br/>"+"<b>Shared From:</b>"+"<br/><br/>"+"WB Tourism Mobile App! </br> https://play.google.com/store/apps/details?id=com.pelvenix.westbengaltourism";
                }
                // Html.fromHtml turns the br tags into line breaks, and toString drops the bold
                // styling. The shared plain text therefore keeps its line layout without any
                // markup.
                Spanned sp = Html.fromHtml(Data);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT,sp.toString());
                intent.setType("text/plain");
                // The chooser lets the user pick any app that accepts plain text.
                startActivity(Intent.createChooser(intent,"Share..."));

            }
        });
        rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    FragmentTransaction transaction=getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(
                            android.R.anim.fade_in,
                            android.R.anim.fade_out,
                            android.R.anim.fade_in,
                            android.R.anim.fade_out
                    );
                    transaction.replace(R.id.layout_inflate, RatingFragment.newInstance("District",Data.get(0)),"Rating");
                    transaction.addToBackStack(null);
                    transaction.commit();
                }catch (Exception err){
                    Toasty.error(getActivity(), "Error: " +err.toString(), Toast.LENGTH_SHORT, true).show();
                }
            }
        });
        return view;
    }

    /**
     * Called from the description page's finish callback with the templated history. Its own
     * finish callback then starts the weather request.
     */
    private void loadHistory(String history) {
        try {
            historyWebView.getSettings().setJavaScriptEnabled(true);
            historyWebView.loadData(history, "text/html; charset=utf-8", "UTF-8");
            historyWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // This is the last step of the load chain. The content is faded in once the
                    // weather request answers or fails.
                    getWeatherData();
                }
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
        } catch (Exception e) {
            // An exception here is only logged.
            Timber.d("Devlog: %s", e.getMessage());
        }
    }

    /**
     * Builds each carousel page on demand by inflating a fresh layout. Picasso loads the image
     * from Constants.PLACE_IMAGES plus the banner name at that position, and the title is always
     * the district name.
     */
    ViewListener viewListener = new ViewListener() {

        @Override
        public View setViewForPosition(int position) {
            View customView = getLayoutInflater().inflate(R.layout.custom_carousel_places, null);
            ImageView bannerImageView = customView.findViewById(R.id.image_view);
            TextView bannerTitle = customView.findViewById(R.id.title);
            // Images are center-cropped to 720 by 405, a 16:9 frame. If a load fails, the logo
            // drawable is shown and the callback logs the error.
            Picasso.get()
                    .load(Constants.PLACE_IMAGES + Banners.get(position))
                    .centerCrop()
                    .resize(720, 405)
                    .error(R.drawable.logo)
                    .into(bannerImageView, new Callback() {
                @Override
                public void onSuccess() {
                }
                @Override
                public void onError(Exception e) {
                    Timber.d("Devlog: Error:  %s", e.toString());
                }
            });
            bannerTitle.setText(Data.get(1));
            return customView;
        }
    };
    /**
     * Sends the current-weather request for the coordinates at Data positions 4 and 5. Both
     * listeners end the loading state, so the page is shown whether or not the weather arrives.
     */
    private void getWeatherData() {
        Response.Listener successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Answers can arrive after the fragment has left its activity. In that case no
                // view is touched and the result is dropped.
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Reads the first entry of the weather array and main.temp. For example, a
                    // temp of 31.5 and a description of light rain show as 31.5°C and LIGHT RAIN.
                    JSONObject weather = jsonObject.getJSONArray("weather").getJSONObject(0);
                    String weatherCondition  = weather.getString("description").trim();

                    JSONObject main = jsonObject.getJSONObject("main");
                    String temperature = main.getString("temp").trim();

                    Temperature.setText(temperature+"\u00B0"+ "C");
                    WeatherCondition.setText(weatherCondition.toUpperCase());
                    // The spinner hides at once, and the fades start 100 ms later and each run for
                    // 750 ms.
                    avLoadingIndicatorView.hide();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.animate().alpha(1f).setDuration(750).setListener(null);
                            location.animate().alpha(1f).setDuration(750).setListener(null);
                            upload.animate().alpha(1f).setDuration(750).setListener(null);
                            share.animate().alpha(1f).setDuration(750).setListener(null);
                            rating.animate().alpha(1f).setDuration(750).setListener(null);
                        }
                    }, 100);
                } catch (JSONException e) {
                    Timber.d("Devlog: Error:  %s", e.toString());
                    // A malformed answer falls back to showContent, so the page does not stay
                    // hidden behind the spinner.
                    showContent();
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // showContent runs before the type checks, so the page also appears for error
                // types that get no toast.
                showContent();
                // NoConnectionError is tested before NetworkError because Volley makes it a
                // subclass of NetworkError. Tested later, it would get the generic network
                // message.
                if (error instanceof NoConnectionError) {
                    Toasty.error(getActivity(), "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof TimeoutError) {
                    Toasty.error(getActivity(), "Oops! Timeout Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof AuthFailureError) {
                    Toasty.error(getActivity(), "Oops! Authentication Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ServerError) {
                    Toasty.error(getActivity(), "Oops! Server Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof NetworkError) {
                    Toasty.error(getActivity(), "Oops! Network Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ParseError) {
                    Toasty.error(getActivity(), "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();
                }
            }
        };
        // units=metric makes the temperature arrive in degrees Celsius, which matches the suffix
        // added on success.
        Uri weatherUri = Uri.parse(Constants.WEATHER_URL + "?lat="+Data.get(4)+"&lon="+Data.get(5)+"&units=metric&appid=YOUR_OPENWEATHERMAP_APP_ID");
        Timber.d("Devlog: URL: %s", "http://api.openweathermap.org/data/2.5/weather?lat="+Data.get(4)+"&lon="+Data.get(5)+"&units=metric");
        GetWeatherData getWeatherData = new GetWeatherData(weatherUri.toString(),successListener,errorListener);
        RequestQueue requestQueue = SharedFunctions.getRequestQueue(getActivity());
        // Adding the request to the queue sends it. Nothing waits for it here, and the listeners
        // do the rest.
        requestQueue.add(getWeatherData);
    }
    /**
     * Fetches hotels for PlaceId and shows them in a bottom sheet. pDialog must already be
     * showing, and every path past the activity check dismisses it.
     */
    private void getHotelData(String PlaceId, final SweetAlertDialog pDialog) {
        Response.Listener successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A false success flag is logged and handled like a failure.
                    if (jsonObject.getBoolean("success")) {
                        // The list is rebuilt on every request, so earlier results are dropped.
                        hotels = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject item = jsonArray.getJSONObject(i);
                            // Fields come from each item's nested accomodation object. Any missing
                            // or mistyped field throws JSONException, which shows no sheet and
                            // runs the error toast path.
                            JSONObject accommodation = item.getJSONObject("accomodation");
                            // SharedFunctions builds the facilities text from the same nested
                            // object.
                            String facilities = SharedFunctions.getFacilitiesString(accommodation);
                            hotels.add(new Hotels(
                                    accommodation.getInt("tour_place_accommodation_category_id"),
                                    accommodation.getString("tour_place_accommodation"),
                                    accommodation.getString("address"),
                                    accommodation.getString("contact_no"),
                                    accommodation.getString("email"),
                                    accommodation.getString("img_file"),
                                    accommodation.getString("latitude"),
                                    accommodation.getString("longitude"),
                                    facilities)
                            );
                        }
                        // A collapsed list sheet at the bottom of the screen that the user can
                        // cancel, with the hotels_header layout on top.
                        final DialogPlus dialog = DialogPlus.newDialog(getActivity())
                                .setContentHolder(new ListHolder())
                                .setAdapter(new HotelAdapter(getActivity(),hotels))
                                .setGravity(Gravity.BOTTOM)
                                .setHeader(R.layout.hotels_header)
                                .setExpanded(false)
                                .setCancelable(true)
                                .create();
                        dialog.show();
                        // The progress dialog is dismissed only after the sheet is shown.
                        pDialog.dismissWithAnimation();
                        // The close image in the header dismisses the sheet, so it is looked up
                        // once the dialog has been created.
                        ImageView imageView = dialog.getHeaderView().findViewById(R.id.close);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.getHolderView().setBackgroundColor(Color.BLUE);
                    } else {
                        Timber.d("Devlog: Error:  %s", response);
                        pDialog.dismissWithAnimation();
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }
                } catch (JSONException e) {
                    Timber.d("Devlog: Error:  %s", e.toString());
                    pDialog.dismissWithAnimation();
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // Dismissed before the type checks, so the dialog also closes for error types that
                // get no toast.
                pDialog.dismissWithAnimation();
                if (error instanceof NoConnectionError) {
                    Toasty.error(getActivity(), "Oops! Connection Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof TimeoutError) {
                    Toasty.error(getActivity(), "Oops! Timeout Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof AuthFailureError) {
                    Toasty.error(getActivity(), "Oops! Authentication Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ServerError) {
                    Toasty.error(getActivity(), "Oops! Server Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof NetworkError) {
                    Toasty.error(getActivity(), "Oops! Network Error.", Toast.LENGTH_SHORT, true).show();
                } else if (error instanceof ParseError) {
                    Toasty.error(getActivity(), "Oops! Parse  Error.", Toast.LENGTH_SHORT, true).show();
                }
            }
        };
        // PlaceId is Data position 0, passed in by the Hotels click handler.
        GetHotels getHotels = new GetHotels(PlaceId, successListener, errorListener);
        RequestQueue requestQueue = SharedFunctions.getRequestQueue(getActivity());
        requestQueue.add(getHotels);
    }

    /** Hides the loader and fades the page in, as a loaded page does, when the weather cannot be had. */
    private void showContent() {
        // Uses the same fades as the weather success path, but with no 100 ms delay before they
        // start.
        avLoadingIndicatorView.hide();
        scrollView.animate().alpha(1f).setDuration(750).setListener(null);
        location.animate().alpha(1f).setDuration(750).setListener(null);
        upload.animate().alpha(1f).setDuration(750).setListener(null);
        share.animate().alpha(1f).setDuration(750).setListener(null);
        rating.animate().alpha(1f).setDuration(750).setListener(null);
    }
}
