/*
 * Shows one tourist place. It fetches the place record by the ID passed in as the first argument,
 * fills a name label, an image carousel and two HTML panels, then fetches the current weather for
 * the place's coordinates before revealing the page. Loading runs as a chain of callbacks:
 * getData's response loads the description WebView, whose page-finished callback calls SetHistory,
 * which loads the history WebView (or skips it when empty) and then calls getWeatherData, whose
 * response or failure hides the loader and fades in the action buttons. The place fields that
 * getData sets are shared by every later step and by the click handlers, so those handlers read
 * null until the first successful response. Buttons open a map, a nearby-places list, sharing,
 * rating, picture upload and user submissions; the last four replace this fragment in the
 * R.id.layout_inflate container and push it on the back stack.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import com.pelvenix.westbengaltourism.Adapters.PlacesOfInterestAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.Pictures;
import com.pelvenix.westbengaltourism.CustomDataStructures.PlacesOfInterest;
import com.pelvenix.westbengaltourism.HTTPRequests.GetNearByPlaces;
import com.pelvenix.westbengaltourism.HTTPRequests.GetPlacesByID;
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
 * Every network call goes through the queue from SharedFunctions.getRequestQueue, and each Volley
 * callback first returns early when getActivity() is null, so a response that arrives after the
 * fragment is detached touches no views.
 */
public class PlacesDescriptionFragment extends Fragment {

    /**
     * Bundle keys used by newInstance; the first holds the place ID used for the place,
     * nearby-places and rating requests.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * mParam1 is set only in onCreate; it stays null if the fragment was built without arguments,
     * and is then passed as null to the place request.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Raw fields from the place response. place_lat and place_long stay strings and go into the
     * map call and the weather URL exactly as received; cntr is the number of banner images and is
     * parsed with Integer.parseInt.
     */
    private String place_id, place_name, place_history, place_desc, cntr, place_lat, place_long;
    /**
     * Copies kept for the share text; _History doubles as the loaded flag the share handler
     * checks, and _Image ends up holding the last banner name read.
     */
    private String _PlaceName, _Description, _History, _Image;
    private TextView name, Temperature, WeatherCondition;
    private WebView description, history;
    private ScrollView scrollView;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private Button viewOnMap, NearByPlaces,onMap;
    private CardView historyBlock;
    private CarouselView carouselView;
    /**
     * Filled in key order from "1.banner_name" up to cntr, so list index i holds banner i+1 and
     * matches carousel position i.
     */
    private ArrayList<Pictures> pictures;
    private ArrayList<String> values;
    private MovableFloatingActionButton upload, share, rating;
    private Button userImages;
    /**
     * Replaced with a fresh list on each successful nearby-places response and handed to the
     * bottom-sheet adapter.
     */
    private ArrayList<PlacesOfInterest> nearbyPlaces;

    public PlacesDescriptionFragment() {
        // Required empty public constructor
    }

    /**
     * Both values travel in the arguments bundle, so they are kept when the system recreates the
     * fragment; onCreate reads them back.
     */
    public static PlacesDescriptionFragment newInstance(String param1, String param2) {
        PlacesDescriptionFragment fragment = new PlacesDescriptionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the public constructor is used directly; both params then stay
        // null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout._fragment_places_description, container, false);
        //*********Initialize********//
        name = view.findViewById(R.id.places_name);
        history = view.findViewById(R.id.places_history);
        description = view.findViewById(R.id.places_description);
        scrollView = view.findViewById(R.id.scrollView);
        avLoadingIndicatorView = view.findViewById(R.id.avl);
        viewOnMap = view.findViewById(R.id.viewOnMap);
        historyBlock = view.findViewById(R.id.history);
        Temperature = view.findViewById(R.id.temparature);
        WeatherCondition = view.findViewById(R.id.weatherCondition);
        carouselView = view.findViewById(R.id.carouselView);
        NearByPlaces = view.findViewById(R.id.nearby);
        upload = view.findViewById(R.id.upload);
        userImages = view.findViewById(R.id.user_images);
        share = view.findViewById(R.id.share);
        onMap = view.findViewById(R.id.on_map);
        // Starts the load chain; Volley delivers responses later on the main thread, so the
        // listeners attached below are in place before any response can arrive.
        getData();
        viewOnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the coordinates at tap time, so a tap before getData succeeds passes
                // nulls.
                SharedFunctions.ShowONMap(getActivity(), place_lat, place_long, place_name);
            }
        });
        NearByPlaces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-cancelable progress dialog blocks the screen; getNearByPlaces takes it
                // over and dismisses it on each path past its detached-fragment check.
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
                dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                dialog.setTitleText("Loading");
                dialog.setCancelable(false);
                dialog.show();
                getNearByPlaces(dialog);
            }
        });

        onMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                values = new ArrayList<>();
                values.add(place_lat);
                values.add(place_long);
                values.add(place_name);
                values.add(_Image);
                values.add(place_desc);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to share until the place has loaded.
                if (_History == null) return;
                // Built as HTML so that Html.fromHtml can turn the bold headings and breaks into
                // text; with an empty history, for example, the result holds only the name, the
                // Description section and the Shared From section.
                String text = "<b>" + _PlaceName + "</b><br/><br/><b>Description:</b><br/><br/>" + _Description;
                // The History section is added only for non-empty text; the null case already
                // returned above.
                if (!_History.isEmpty()) {
                    text += "<br/><br/><b>History:</b><br/><br/>" + _History;
                }
                text += "<br/><br/><b>Shared From:</b><br/><br/>" + "WB Tourism Mobile App! </br> https://play.google.com/store/apps/details?id=com.pelvenix.westbengaltourism";
                // toString drops the styling spans, so only the text and its line breaks reach the
                // plain-text intent.
                Spanned finalText = Html.fromHtml(text);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, finalText.toString());
                sendIntent.setType("text/plain");
                // createChooser shows the app picker every time rather than a remembered default.
                startActivity(Intent.createChooser(sendIntent, "Share..."));
            }
        });

        // Looked up here, before the view is returned, because the weather callbacks and
        // showContent animate it.
        rating = view.findViewById(R.id.rating);

        rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getFragmentManager returns null once the fragment is detached; the resulting
                    // exception, like any other from the transaction, lands in the catch and
                    // becomes a toast.
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                    // Opens the rating screen for kind "Places" and this place's ID;
                    // addToBackStack lets the back button restore this fragment.
                    ft.replace(R.id.layout_inflate, RatingFragment.newInstance("Places",mParam1), "Rating");
                    ft.addToBackStack(null);
                    ft.commit();
                } catch (Exception e) {
                    Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
                }
            }
        });

        return view;
    }

    /**
     * Requests the place by mParam1. On success it fills the fields, carousel and description
     * panel. On a request error it shows a typed toast and leaves the screen through
     * onBackPressed.
     */
    private void getData() {
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                try {
                    JSONObject object = new JSONObject(response);
                    // getBoolean throws JSONException when "success" is missing, which falls to
                    // the catch below like any other malformed field.
                    boolean success = object.getBoolean("success");

                    if (success) {
                        // Created fresh for each response, so a repeated response never appends to
                        // an older list.
                        pictures = new ArrayList<>();
                        place_id = object.getString("place_id");
                        place_name = object.getString("place_name");
                        place_history = object.getString("place_history");
                        place_desc = object.getString("place_desc");
                        place_lat = object.getString("place_lat");
                        place_long = object.getString("place_long");
                        cntr = object.getString("cntr");
                        // Kept local; only the upload listener below reads it, through its
                        // closure.
                        String districtID = object.getString("place_district_id");
                        // Banner keys are numbered from 1. With cntr "3" the loop reads
                        // "1.banner_name", "2.banner_name" and "3.banner_name", adds three
                        // pictures and leaves _Image at the third name. With cntr "0" nothing is
                        // added and _Image keeps its old value.
                        for (int i = 1; i <= Integer.parseInt(cntr); i++) {
                            pictures.add(new Pictures(place_name, object.getString(i + ".banner_name")));
                            _Image = object.getString(i + ".banner_name");
                        }
                        _PlaceName = place_name;
                        _Description = place_desc;
                        _History = place_history;
                        name.setText(place_name);
                        // The view listener is set before the page count, so the pages made for
                        // that count can take their views from it.
                        carouselView.setViewListener(viewListener);
                        carouselView.setPageCount(Integer.parseInt(cntr));

                        // upload and userImages get their listeners only here, once place_id is
                        // known; before a successful response this class gives them no handler.
                        upload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    FragmentManager fragmentManager = getFragmentManager();
                                    FragmentTransaction ft = fragmentManager.beginTransaction();
                                    ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                                    // Passes the place ID, name and district so the upload screen
                                    // can file the picture under this place.
                                    ft.replace(R.id.layout_inflate, PictureUploadFragment.newInstance(place_id, place_name, districtID), "PictureUpload");
                                    ft.addToBackStack(null);
                                    ft.commit();
                                } catch (Exception e) {
                                    Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
                                }
                            }
                        });

                        userImages.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    FragmentManager fragmentManager = getFragmentManager();
                                    FragmentTransaction ft = fragmentManager.beginTransaction();
                                    ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                                    // The second argument is passed as an empty string.
                                    ft.replace(R.id.layout_inflate, UserSubmissionsFragment.newInstance(place_id, ""), "UserSubmissions");
                                    ft.addToBackStack(null);
                                    ft.commit();
                                } catch (Exception e) {
                                    Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
                                }
                            }
                        });
                        try {
                            // Wraps the server's description HTML between the shared template
                            // parts, the same framing the history panel uses.
                            String html_data = HTMLTemplate.TOP + place_desc + HTMLTemplate.BOTTOM;
                            description.getSettings().setJavaScriptEnabled(true);
                            // The MIME type names UTF-8 so the page text is read in that charset.
                            description.loadData(html_data, "text/html; charset=utf-8", "UTF-8");
                            // The page callbacks drive the rest of the load: start hides the
                            // content behind the loader, and finish moves on to the history panel.
                            description.setWebViewClient(new WebViewClient() {

                                @Override
                                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                    super.onPageStarted(view, url, favicon);
                                    avLoadingIndicatorView.show();
                                    // INVISIBLE rather than GONE keeps the scroll view's layout
                                    // space while it is hidden.
                                    scrollView.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    super.onPageFinished(view, url);
                                    // The history step runs only after the description has
                                    // rendered, so the panels fill in order and the weather call
                                    // comes last.
                                    SetHistory();
                                }

                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    // Returning false lets the WebView itself load any link tapped
                                    // inside the panel.
                                    return false;
                                }
                            });

                        } catch (Exception e) {
                            // A failure here is only logged, and the steps after the description
                            // are not reached.
                            Timber.d("Celadonz: %s", e.getMessage());
                        }

                    } else {
                        // The server answered with success false; the loader is hidden and a
                        // generic toast shown, with no navigation back.
                        Timber.d("Celadonz: Error:  %s", response);
                        avLoadingIndicatorView.hide();
                        Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    }

                } catch (JSONException e) {
                    Timber.d("Celadonz: Error:  %s", e.toString());
                    avLoadingIndicatorView.hide();
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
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
                // Runs for every error type, including ones matched by no branch above and so
                // shown without a toast; a failed place request always leaves this screen.
                getActivity().onBackPressed();
            }
        };
        // Volley runs the request off the main thread and calls one of the two listeners back on
        // it.
        GetPlacesByID placesByID = new GetPlacesByID(mParam1, successListener, errorListener);
        RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
        queue.add(placesByID);
    }

    /**
     * Called from the description's page-finished callback; place_history is set by then because
     * getData fills it before starting the description load. With an empty history the card is
     * removed and the weather is fetched at once; otherwise the history panel loads first and its
     * own finished callback fetches the weather.
     */
    private void SetHistory() {
        if (place_history.isEmpty()) {
            historyBlock.setVisibility(View.GONE);
            getWeatherData();
        } else {
            try {
                String html_data = HTMLTemplate.TOP + place_history + HTMLTemplate.BOTTOM;
                history.getSettings().setJavaScriptEnabled(true);
                history.loadData(html_data, "text/html; charset=utf-8", "UTF-8");
                history.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Waiting for the history page means the content is revealed only after
                        // both panels have rendered.
                        getWeatherData();
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });
            } catch (Exception e) {
                // A failure here is only logged, and getWeatherData is not called.
                Timber.d("Celadonz: %s", e.getMessage());
            }
        }
    }

    /**
     * Fetches current conditions for place_lat and place_long. Success and both failure paths end
     * by hiding the loader, showing the scroll view and fading in the three action buttons, so a
     * missing weather reading never keeps the page hidden.
     */
    private void getWeatherData() {
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Reads the first entry of the "weather" array for the text and "main.temp"
                    // for the number; a missing key or an empty array throws JSONException into
                    // the catch.
                    JSONArray jsonArray = jsonObject.getJSONArray("weather");
                    JSONObject weatherObject = jsonArray.getJSONObject(0);
                    String _WeatherCondition = weatherObject.getString("description");
                    JSONObject mainObject = jsonObject.getJSONObject("main");
                    String _temperature = mainObject.getString("temp");
                    _WeatherCondition = _WeatherCondition.trim();
                    _temperature = _temperature.trim();
                    // units=metric in the request gives temp in Celsius; for example, temp "28.5"
                    // and description " light rain" display as "28.5°C" and "LIGHT RAIN".
                    Temperature.setText(_temperature + "\u00B0C");
                    WeatherCondition.setText(_WeatherCondition.toUpperCase());
                    avLoadingIndicatorView.hide();
                    scrollView.setVisibility(View.VISIBLE);
                    // Fades each button from its current alpha to fully opaque over 750 ms;
                    // passing a null listener clears any listener left by an earlier animation on
                    // that view.
                    upload.animate().alpha(1.0f).setDuration(750).setListener(null);
                    share.animate().alpha(1.0f).setDuration(750).setListener(null);
                    rating.animate().alpha(1.0f).setDuration(750).setListener(null);
                } catch (JSONException e) {
                    Timber.d("Celadonz: Error:  %s", e.toString());
                    // The content is shown before the toast, the same order the error listener
                    // below uses.
                    showContent();
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // The page is revealed before the typed toast, so the place stays readable when
                // only the weather failed.
                showContent();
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

        // The coordinates go in exactly as received in the place response.
        String url = Constants.WEATHER_URL + "?lat=" + place_lat + "&lon=" + place_long + "&units=metric&appid=YOUR_OPENWEATHERMAP_APP_ID";
        Uri weatherUri = Uri.parse(url);
        String weatherUrl = weatherUri.toString();
        Timber.d("Celdonz: URL: %s", weatherUrl);
        GetWeatherData getWeatherData = new GetWeatherData(weatherUrl, successListener, errorListener);
        RequestQueue queue = SharedFunctions.getRequestQueue(getActivity());
        queue.add(getWeatherData);
    }

    /**
     * The carousel calls this for each page position from 0 to cntr−1. It indexes pictures at call
     * time, so it relies on getData having filled the list before setPageCount.
     */
    ViewListener viewListener = new ViewListener() {
        @Override
        public View setViewForPosition(final int position) {
            // Inflated without a parent; the built view is returned to the carousel.
            View customView = getLayoutInflater().inflate(R.layout.custom_carousel_places, null);
            ImageView images = customView.findViewById(R.id.image_view);
            TextView title = customView.findViewById(R.id.title);
            // The image URL is the PLACE_IMAGES prefix plus the banner name. The image is cropped
            // to fill 720×405, a 16:9 frame, and Picasso shows R.drawable.logo instead when the
            // load fails.
            Picasso.get().load(Constants.PLACE_IMAGES + pictures.get(position).getImage()).centerCrop().resize(720, 405).error(R.drawable.logo).into(images, new Callback() {
                @Override
                public void onSuccess() {
                    // Both callbacks only log; the error drawable already covers a failed load.
                    Timber.d("Celadonz: Error:  %s", "Loaded");
                    Timber.d("Celadonz: Error:  %s", Constants.PLACE_IMAGES + pictures.get(position).getImage());
                }

                @Override
                public void onError(Exception e) {
                    Timber.d("Celadonz: Error:  %s", e.toString());
                    Timber.d("Celadonz: Error:  %s", Constants.PLACE_IMAGES + pictures.get(position).getImage());
                }
            });
            // Every page title is the place name, since each Pictures entry was built with
            // place_name.
            title.setText(pictures.get(position).getName());
            return customView;
        }
    };

    /**
     * Loads the places near mParam1 and shows them in a bottom sheet; pDialog is the progress
     * dialog opened by the nearby button.
     */
    private void getNearByPlaces(final SweetAlertDialog pDialog) {
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int length = jsonArray.length();
                        nearbyPlaces = new ArrayList<>();
                        // Each array item wraps its fields in a "places" object. One missing field
                        // throws and drops the whole list through the catch; an empty array gives
                        // an empty list and an empty sheet.
                        for (int i = 0; i < length; i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            JSONObject object1 = object.getJSONObject("places");
                            String tour_place_id = object1.getString("tour_place_id");
                            String tour_place_name = object1.getString("tour_place");
                            String desc = object1.getString("tour_place_description");
                            String lat = object1.getString("latitude");
                            String lon = object1.getString("longitude");
                            String image_name = object1.getString("img_file");
                            String district_id = object1.getString("area_district_id");
                            String how_to_reach = object1.getString("how_to_reach");
                            PlacesOfInterest placesOfInterest = new PlacesOfInterest(tour_place_id, tour_place_name, desc, lat, lon, image_name, district_id, how_to_reach);
                            nearbyPlaces.add(placesOfInterest);
                        }
                        // ListHolder with the adapter gives a scrolling list, pinned to the bottom
                        // and not expanded, which the user may dismiss since it is cancelable.
                        final DialogPlus dialog = DialogPlus.newDialog(getActivity())
                                .setContentHolder(new ListHolder())
                                .setAdapter(new PlacesOfInterestAdapter(getActivity(), nearbyPlaces))
                                .setGravity(Gravity.BOTTOM)
                                .setHeader(R.layout.nearby_places_header)
                                .setExpanded(false)
                                .setCancelable(true)
                                .create();
                        dialog.show();
                        pDialog.dismissWithAnimation();
                        // The header view exists only once create() has run, so the close button
                        // is looked up from the built dialog.
                        ImageView close = dialog.getHeaderView().findViewById(R.id.close);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.getHolderView().setBackgroundColor(Color.BLUE);
                    } else {
                        // With success false the progress dialog is closed and no message is
                        // shown.
                        pDialog.dismissWithAnimation();
                    }

                } catch (JSONException e) {
                    Timber.d("Celadonz: Error:  %s", e.toString());
                    Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
                    pDialog.dismissWithAnimation();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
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
                // Dismissed for every error type, including unmatched ones that show no toast.
                pDialog.dismissWithAnimation();
            }
        };
        GetNearByPlaces getNearByPlaces = new GetNearByPlaces(mParam1, successListener, errorListener);
        RequestQueue getPlacesQueue = SharedFunctions.getRequestQueue(getActivity());
        getPlacesQueue.add(getNearByPlaces);
    }

    /** Hides the loader and shows the page, as a loaded page does, when the weather cannot be had. */
    private void showContent() {
        avLoadingIndicatorView.hide();
        scrollView.setVisibility(View.VISIBLE);
        upload.animate().alpha(1.0f).setDuration(750).setListener(null);
        share.animate().alpha(1.0f).setDuration(750).setListener(null);
        rating.animate().alpha(1.0f).setDuration(750).setListener(null);
    }
}
