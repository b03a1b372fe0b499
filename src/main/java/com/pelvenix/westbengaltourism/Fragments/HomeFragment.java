/*
 * Runs the app's home screen: it inflates the layout, works out whether someone is logged in
 * through Firebase or through stored preferences, and wires most tiles either to replace the
 * R.id.layout_inflate container with another fragment on the back stack or to start an activity.
 * Volley requests fill the banner, the carousel and, on demand, the place-category picker. With
 * location permission, the last known location is reverse-geocoded off the main thread and then
 * drives a weather request. Flags reset in onResume let the first loaded image reveal each hidden
 * container, and QR scans return through onActivityResult.
 */
package com.pelvenix.westbengaltourism.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.facebook.login.LoginManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;
import com.pelvenix.westbengaltourism.Activities.Booking;
import com.pelvenix.westbengaltourism.Activities.HomeScreen;
import com.pelvenix.westbengaltourism.Activities.LoginScreen;
import com.pelvenix.westbengaltourism.Activities.MuseumActivity;
import com.pelvenix.westbengaltourism.Activities.Pathasathi;
import com.pelvenix.westbengaltourism.Activities.WebViewFullScreen;
import com.pelvenix.westbengaltourism.Adapters.PlacesCategoryAdapter;
import com.pelvenix.westbengaltourism.Adapters.WhatsNearMeAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.PlacesCategories;
import com.pelvenix.westbengaltourism.CustomDataStructures.WhatsNearMeItems;
import com.pelvenix.westbengaltourism.HTTPRequests.GetBanners;
import com.pelvenix.westbengaltourism.HTTPRequests.GetCarouselImage;
import com.pelvenix.westbengaltourism.HTTPRequests.GetPlacesCategories;
import com.pelvenix.westbengaltourism.HTTPRequests.GetWeatherData;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.Globals;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;
import com.pelvenix.westbengaltourism.Utilities.WebViewLoader;
import com.wang.avi.AVLoadingIndicatorView;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import de.hdodenhof.circleimageview.CircleImageView;
import de.mateware.snacky.Snacky;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class HomeFragment extends Fragment {
  /**
   * Firebase's signed-in user, read once per onCreateView; null when nobody is signed in through
   * Firebase. The menu dialog later reads its provider list to choose the provider line.
   */
  FirebaseUser User;
  FirebaseAuth firebaseAuth;
  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";
  /**
   * Written by the geocoder inside the background task and returned from it; if geocoding throws,
   * the task returns whatever this field already held, which is null on the first run.
   */
  private List<Address> addresses;
  /**
   * Search category sent with every search. It starts as the R.string.place text and afterwards
   * follows the label of whichever radio button is checked.
   */
  private String category;
  /**
   * Chooses which block the menu dialog shows: the user block when true, the login card when
   * false.
   */
  private Boolean isUserLoggedIn = false;
  /**
   * Profile values shown in the menu. For a Firebase user they come from the last provider entry
   * walked in onCreateView; for a stored login only UserName and UserEmail are set, from
   * preferences.
   */
  private String UserName, UserEmail, UserPhotoUrl, uid, providerId;
  /**
   * The fixed list of 18 nearby-place categories fed to the things-near-me picker.
   */
  private List<WhatsNearMeItems> nearMeItems;
  /**
   * imagesCarousel and titlesCarousel are parallel, so entry i of each describes carousel page i.
   * imagesBanner is filled only when the banner reply holds two or more entries.
   */
  private List<String> imagesCarousel, titlesCarousel, imagesBanner;
  private String mParam1, mParam2;
  private ImageView imageViewBanner, closeThingsNearMe, closeSearchBox, closePlacesCategories;
  private TextView CurrentLocation, Temperature, WeatherCondition;
  private FusedLocationProviderClient mFusedLocationClient;
  private ImageView Logout;
  private ConstraintLayout video, photos, explore, discover, experience;
  private CardView SearchBox, CurrentLocationBlock, museums, Festivals, booking, pathasathi, events, homestay, touristCorner, EmergencyContact, ContactUs;
  private DiscreteScrollView scrollView, pickerPlacesCategories;
  private Button initSearch, thingsNearMe, howToReach;
  private List<PlacesCategories> placesCategories;
  private EditText searchText;
  private ConstraintLayout Facebook, Twitter, Instagram, Youtube;
  private AVLoadingIndicatorView avLoadingIndicatorView;
  private LinearLayout thingsNearMeBlock, placesCategoriesBlock;
  private CarouselView carouselView, carouselViewBanner;
  private ConstraintLayout constraintLayoutBanner;
  /**
   * Boxed flags set to true in onResume. The first successful image load that reveals its
   * container sets the flag back to false, so later loads leave visibility alone.
   */
  private Boolean isCarouselPending, isBannerPending;
  private CardView touristCenters;
  private RadioGroup radioGroup;
  private Button readMoreAboutBengal;
  private ConstraintLayout qrReader;
  private ImageView notifications;

  /**
   * Stores both strings in the arguments Bundle under ARG_PARAM1 and ARG_PARAM2; arguments survive
   * the fragment being recreated by the system, which is why onCreate reads them back from there.
   */
  public static HomeFragment newInstance(String param1, String param2) {
    HomeFragment fragment = new HomeFragment();
    Bundle args = new Bundle();
    args.putString(ARG_PARAM1, param1);
    args.putString(ARG_PARAM2, param2);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Arguments are absent when the fragment was built with the plain constructor instead of
    // newInstance; both params then stay null.
    if (getArguments() != null) {
      mParam1 = getArguments().getString(ARG_PARAM1);
      mParam2 = getArguments().getString(ARG_PARAM2);
    }
  }

  @SuppressLint("SourceLockedOrientationActivity")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View v = inflater.inflate(R.layout._fragment_home, container, false);
    firebaseAuth = FirebaseAuth.getInstance();
    User = firebaseAuth.getCurrentUser();
    // With a Firebase user the loop overwrites the profile fields on each provider entry, so the
    // values kept are those of the last entry. A missing photo URL is stored as null rather than
    // the string "null".
    if (User != null) {
      isUserLoggedIn = true;
      for (UserInfo profile : User.getProviderData()) {
        providerId = profile.getProviderId();
        uid = profile.getUid();
        UserName = profile.getDisplayName();
        UserEmail = profile.getEmail();
        UserPhotoUrl = profile.getPhotoUrl() != null ? profile.getPhotoUrl().toString() : null;

      }
    } else {
      // Without a Firebase user, a login stored in "MyPREFERENCES" (booking account or portal)
      // counts too, as in RatingFragment, and the menu shows its name and email.
      SharedPreferences sharedPref = requireContext().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
      if (sharedPref.getBoolean("loginStatus", false)) {
        isUserLoggedIn = true;
        // Only name and email come from preferences; UserPhotoUrl stays null here, and Picasso
        // given a null path sets the placeholder image instead of loading.
        UserName = sharedPref.getString("Name", "");
        UserEmail = sharedPref.getString("Email", "");
      }
    }


    // Despite its name, this icon opens the menu dialog; the actual sign-out is the logout button
    // inside that dialog.
    Logout = v.findViewById(R.id.logout);
    Festivals = v.findViewById(R.id.festivals);
    SearchBox = v.findViewById(R.id.searchBox);
    radioGroup = v.findViewById(R.id.radioGroup);
    ContactUs = v.findViewById(R.id.contact_us);
    Temperature = v.findViewById(R.id.temparature);
    CurrentLocation = v.findViewById(R.id.curretLocation);
    WeatherCondition = v.findViewById(R.id.weatherCondition);
    closeThingsNearMe = v.findViewById(R.id.closeThingsNearMe);
    EmergencyContact = v.findViewById(R.id.emergency_contact);
    CurrentLocationBlock = v.findViewById(R.id.currentLocationBlock);
    video = v.findViewById(R.id.video);
    photos = v.findViewById(R.id.photos);
    explore = v.findViewById(R.id.explore);
    searchText = v.findViewById(R.id.searchText);
    scrollView = v.findViewById(R.id.picker);
    discover = v.findViewById(R.id.discover);
    initSearch = v.findViewById(R.id.searchButton);
    experience = v.findViewById(R.id.experience);
    thingsNearMe = v.findViewById(R.id.thingsNearMe);
    avLoadingIndicatorView = v.findViewById(R.id.avl);
    closeSearchBox = v.findViewById(R.id.closeSearch);
    thingsNearMeBlock = v.findViewById(R.id.thingsNearMeBlock);
    readMoreAboutBengal = v.findViewById(R.id.readMoreAboutBengal);
    placesCategoriesBlock = v.findViewById(R.id.placesCategoriesBlock);
    closePlacesCategories = v.findViewById(R.id.closePlacesCategories);
    pickerPlacesCategories = v.findViewById(R.id.pickerPlacesCategories);
    carouselView = v.findViewById(R.id.carouselView);
    carouselViewBanner = v.findViewById(R.id.carouselViewBanner);
    imageViewBanner = v.findViewById(R.id.imageBanner);
    constraintLayoutBanner = v.findViewById(R.id.banner);
    events = v.findViewById(R.id.events);
    booking = v.findViewById(R.id.booking);
    pathasathi = v.findViewById(R.id.pathasathi);
    homestay = v.findViewById(R.id.homestay);
    touristCenters = v.findViewById(R.id.tourist_centers);
    touristCorner = v.findViewById(R.id.tourist_corner);
    Facebook = v.findViewById(R.id.facebook);
    Twitter = v.findViewById(R.id.twitter);
    Instagram = v.findViewById(R.id.instagram);
    Youtube = v.findViewById(R.id.youtube);
    howToReach = v.findViewById(R.id.howToReach);
    notifications = v.findViewById(R.id.notifications);
    qrReader = v.findViewById(R.id.qr_reader);
    museums = v.findViewById(R.id.museums);
    // Default category until a radio button is checked.
    category = getResources().getString(R.string.place);


    // Location and weather load only when the permission check passes. Otherwise permissions are
    // requested only while Globals.isLoadedFor1stTime is still true.
    if (HomeScreen.checkPermissions(getContext(), getActivity())) {
      permissionGranted();
    } else if (Globals.isLoadedFor1stTime) {
      HomeScreen.requestPermissions(getContext(), getActivity());
    }
    // Cleared after the first pass, so a later onCreateView of this fragment does not request
    // permissions again by itself.
    Globals.isLoadedFor1stTime = false;
    qrReader.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Hands off to the ZXing scanner; the scanned text comes back in onActivityResult.
        startScan();
      }
    });
    notifications.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // getFragmentManager is the manager holding this fragment, so replacing
        // R.id.layout_inflate swaps the home screen out, and addToBackStack lets the back button
        // bring it back. The fade animations cover both entering and popping. Most tiles below
        // repeat this transaction with a different target fragment and tag.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in,
            android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        ft.replace(R.id.layout_inflate, NotificationFragment.newInstance(1), "TouristCorner");
        ft.addToBackStack(null);
        ft.commit();
      }

    });

    // Hiding the search box leaves its typed text in place for the next time it is shown.
    closeSearchBox.setOnClickListener(view -> SearchBox.setVisibility(View.GONE));
    // Each social button fires an ACTION_VIEW intent with a fixed web address; the system chooses
    // the app or browser that handles it.
    Facebook.setOnClickListener(view -> requireActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/tourismwb"))));

    Twitter.setOnClickListener(view -> requireActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://twitter.com/tourismbengal"))));

    Instagram.setOnClickListener(view -> requireActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.instagram.com/wbtourism"))));

    Youtube.setOnClickListener(view -> requireActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.youtube.com/channel/UCArju4jBE3zv1Ndrv7AQ3tA"))));

    // WebViewLoader receives the page address built on Constants.API_BASE_URL plus the
    // isHowToReach flag. The catch turns any exception thrown by the start into an error toast
    // instead of a crash.
    howToReach.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          Intent intent = new Intent(getActivity(), WebViewLoader.class);
          intent.putExtra("URL", Constants.API_BASE_URL + "files/contents/assets/html_files/ReachBengal.html");

          intent.putExtra("isHowToReach", true);
          startActivity(intent);
        } catch (Exception e) {
          Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
        }
      }
    });

    museums.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          Intent intent = new Intent(getActivity(), MuseumActivity.class);
          startActivity(intent);
        } catch (Exception e) {
          Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
        }
      }
    });


    // The checked button is found inside the group by its id, and its visible label text, not the
    // id, becomes the category sent with the search.
    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton rb = group.findViewById(checkedId);
        category = rb.getText().toString();
      }
    });

    initSearch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String input = searchText.getText().toString();
        // Input shorter than three characters is refused: "ab" gives the warning and "abc" passes.
        // The text is not trimmed, so three spaces also pass.
        if (input.length() < 3) {
          Toasty.warning(getActivity(), "Please enter atleast 3 characters", Toast.LENGTH_SHORT, true).show();
        } else {
          // The keyboard is hidden before the transaction, while this fragment's view still
          // exists.
          SharedFunctions.hideKeyboardFromFragment(getActivity(), getView());
          try {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in,
                android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
            // SearchResultFragment receives the raw input and the category chosen at the moment of
            // the tap.
            ft.replace(R.id.layout_inflate, SearchResultFragment.newInstance(input, category), "Search");
            ft.addToBackStack(null);
            ft.commit();
          } catch (Exception e) {
            Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
          }
        }
      }
    });

    // A new DialogPlus menu is built on every tap. Its inner views exist only once it is created,
    // so they are found through getHolderView after show and wired there.
    Logout.setOnClickListener(view -> {
      DialogPlus dialog = DialogPlus.newDialog(requireActivity())
              .setContentHolder(new ViewHolder(R.layout.menu_layout))
              .setExpanded(false)
              .setCancelable(true)
              .setGravity(Gravity.CENTER)
              .setContentBackgroundResource(ContextCompat.getColor(requireContext(), android.R.color.transparent))
              .create();
      dialog.show();
      View headerView = dialog.getHolderView();
      ConstraintLayout layout = headerView.findViewById(R.id.user_loggedin);
      CardView login = headerView.findViewById(R.id.login);
      // Tapping login closes the menu first, so it is not left showing behind the login screen.
      login.setOnClickListener(button -> {
        dialog.dismiss();
        // A login from Home returns Home, whatever place or district page was viewed before.
        Globals.redirectToDistrict = Globals.redirectToPlace = false;
        startActivity(new Intent(getActivity(), LoginScreen.class));
      });
      // Only one of the two blocks is made visible: the user block for a login by either route,
      // otherwise the login card.
      if (isUserLoggedIn) layout.setVisibility(View.VISIBLE);
      else login.setVisibility(View.VISIBLE);
      CardView search = headerView.findViewById(R.id.search);
      // Search closes the menu and reveals the hidden search box on the home screen.
      search.setOnClickListener(button -> {
        dialog.dismiss();
        SearchBox.setVisibility(View.VISIBLE);
      });

      Button logout2 = headerView.findViewById(R.id.logout);
      // Sign-out ends the Facebook session and the Firebase session, finishes the hosting activity
      // and opens LoginScreen.
      logout2.setOnClickListener(button -> {
        dialog.dismiss();
        LoginManager.getInstance().logOut();
        firebaseAuth.signOut();
        Globals.redirectToDistrict = Globals.redirectToPlace = false;
        // The stored login ends too, so the next menu offers the login card again.
        requireContext().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE).edit()
            .putBoolean("loginStatus", false).putBoolean("wbtdclLoginStatus", false).apply();
        getActivity().finish();
        startActivity(new Intent(getActivity(), LoginScreen.class));
      });

      CircleImageView profile_image = headerView.findViewById(R.id.profile_image);
      TextView name = headerView.findViewById(R.id.name);
      TextView email = headerView.findViewById(R.id.email);
      TextView provider = headerView.findViewById(R.id.provider);
      // These texts are null for a signed-out user, but then the user block stays hidden anyway.
      name.setText(UserName);
      email.setText(UserEmail);
      Picasso.get().load(UserPhotoUrl).placeholder(R.drawable.profile).error(R.drawable.profile).into(profile_image);
      // providerName stays empty for a stored login, so neither message below is set. For a
      // Firebase user it is read from entry 1, the second entry, of the provider list.
      String providerName = "";
      if (User != null) {
        providerName = User.getProviderData().get(1).getProviderId();
      }
      // Matching is case-insensitive substring search. If a name contained both words, the
      // Facebook text would win, since it is set last.
      if (providerName.toLowerCase().contains("google"))
        provider.setText("You are logged in with Google!");
      if (providerName.toLowerCase().contains("facebook"))
        provider.setText("You are logged in with Facebook!");
    });

    // Both requests go out on every onCreateView, so coming back to home from the back stack
    // fetches the banner and carousel again.
    getBanner();
    getCarousel();

    // AboutBengal, TouristCornerFragment and EventsFragment are opened with the same
    // replace-and-back-stack transaction. These three, unlike most tiles, are not wrapped in a try
    // block.
    readMoreAboutBengal.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in,
            android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        ft.replace(R.id.layout_inflate, AboutBengal.newInstance("", ""), "AboutBengal");
        ft.addToBackStack(null);
        ft.commit();
      }
    });

    touristCorner.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in,
            android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        ft.replace(R.id.layout_inflate, TouristCornerFragment.newInstance("", ""), "TouristCorner");
        ft.addToBackStack(null);
        ft.commit();
      }
    });

    events.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in,
            android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        ft.replace(R.id.layout_inflate, EventsFragment.newInstance("", ""), "Events");
        ft.addToBackStack(null);
        ft.commit();
      }
    });

    // Booking and Pathasathi are separate activities, not fragments, so they are started with
    // explicit intents and do not touch the fragment back stack.
    booking.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          Intent intent = new Intent(getActivity(), Booking.class);
          startActivity(intent);
        } catch (Exception e) {
          Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
        }
      }
    });

    pathasathi.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          Intent intent = new Intent(getActivity(), Pathasathi.class);
          startActivity(intent);
        } catch (Exception e) {
          Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
        }
      }
    });

    homestay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          FragmentManager fm = getFragmentManager();
          FragmentTransaction ft = fm.beginTransaction();
          ft.setCustomAnimations(android.R.anim.fade_in,
              android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
          ft.replace(R.id.layout_inflate, HomeStayFragment.newInstance("", ""), "HomeStay");
          ft.addToBackStack(null);
          ft.commit();
        } catch (Exception e) {
          Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
        }
      }
    });

    // Opens the tourist-centre page in WebViewLoader, with an address built on
    // Constants.API_BASE_URL.
    touristCenters.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          Intent intent = new Intent(getActivity(), WebViewLoader.class);
          intent.putExtra("URL", Constants.API_BASE_URL + "home/wbtdc_tourist_centres");
          startActivity(intent);
        } catch (Exception e) {
          Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
        }
      }
    });

    // Ids run 1 to 18 in display order, each with its icon. The fourth argument is an empty string
    // for every entry.
    nearMeItems = new ArrayList<>();
    nearMeItems.add(new WhatsNearMeItems(1, "Places of Interest", R.drawable.nearby_point_of_interest, ""));
    nearMeItems.add(new WhatsNearMeItems(2, "ATM", R.drawable.atm, ""));
    nearMeItems.add(new WhatsNearMeItems(3, "Bank", R.drawable.bank, ""));
    nearMeItems.add(new WhatsNearMeItems(4, "Hotel", R.drawable.hotel, ""));
    nearMeItems.add(new WhatsNearMeItems(5, "Restaurant", R.drawable.restaurant, ""));
    nearMeItems.add(new WhatsNearMeItems(6, "Hospital", R.drawable.hospital, ""));
    nearMeItems.add(new WhatsNearMeItems(7, "Pharmacy", R.drawable.pharmacy, ""));
    nearMeItems.add(new WhatsNearMeItems(8, "Public Toilet", R.drawable.bathroom, ""));
    nearMeItems.add(new WhatsNearMeItems(9, "Bus Stop", R.drawable.bus_stop, ""));
    nearMeItems.add(new WhatsNearMeItems(10, "Train Station", R.drawable.station, ""));
    nearMeItems.add(new WhatsNearMeItems(11, "Metro Station", R.drawable.subway, ""));
    nearMeItems.add(new WhatsNearMeItems(12, "Police Station", R.drawable.police_station, ""));
    nearMeItems.add(new WhatsNearMeItems(13, "Park", R.drawable.park, ""));
    nearMeItems.add(new WhatsNearMeItems(14, "Library", R.drawable.library, ""));
    nearMeItems.add(new WhatsNearMeItems(15, "Museum", R.drawable.museum, ""));
    nearMeItems.add(new WhatsNearMeItems(16, "Art Gallery", R.drawable.art_gallery, ""));
    nearMeItems.add(new WhatsNearMeItems(17, "Movie Theatre", R.drawable.movies, ""));
    nearMeItems.add(new WhatsNearMeItems(18, "Shopping Mall", R.drawable.shopping_mall, ""));

    scrollView.setSlideOnFling(true);
    // InfiniteScrollAdapter wraps the real adapter so the picker scrolls endlessly in both
    // directions. WhatsNearMeAdapter also receives thingsNearMeBlock.
    InfiniteScrollAdapter infiniteAdapter = InfiniteScrollAdapter.wrap(new WhatsNearMeAdapter(getActivity(), thingsNearMeBlock, nearMeItems));
    scrollView.setAdapter(infiniteAdapter);
    // The centred item is drawn at 0.9 scale and items further away shrink toward 0.7, scaling
    // about their own centre.
    scrollView.setItemTransformer(new ScaleTransformer.Builder()
        .setMaxScale(0.9f)
        .setMinScale(0.7f)
        .setPivotX(Pivot.X.CENTER)
        .setPivotY(Pivot.Y.CENTER)
        .build());

    // The things-near-me block is shown and hidden in place; the picker inside it was filled above
    // and is not rebuilt.
    thingsNearMe.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        thingsNearMeBlock.setVisibility(View.VISIBLE);
      }
    });

    closeThingsNearMe.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        thingsNearMeBlock.setVisibility(View.GONE);
      }
    });

    experience.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          FragmentManager fm = getFragmentManager();
          FragmentTransaction ft = fm.beginTransaction();
          ft.setCustomAnimations(android.R.anim.fade_in,
              android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
          ft.replace(R.id.layout_inflate, ExperienceFragment.newInstance("", ""), "Experience");
          ft.addToBackStack(null);
          ft.commit();
        } catch (Exception e) {
          Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
        }
      }
    });

    Festivals.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          FragmentManager fm = getFragmentManager();
          FragmentTransaction ft = fm.beginTransaction();
          ft.setCustomAnimations(android.R.anim.fade_in,
              android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
          ft.replace(R.id.layout_inflate, FestivalMonthSelectionFragment.newInstance("", ""), "FestivalsMonthSelection");
          ft.addToBackStack(null);
          ft.commit();
        } catch (Exception e) {
          Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
        }
      }
    });

    ContactUs.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          FragmentManager fm = getFragmentManager();
          FragmentTransaction ft = fm.beginTransaction();
          ft.setCustomAnimations(android.R.anim.fade_in,
              android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
          ft.replace(R.id.layout_inflate, ContactUsFragment.newInstance("", ""), "ContactUs");
          ft.addToBackStack(null);
          ft.commit();
        } catch (Exception e) {
          Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
        }
      }
    });

    EmergencyContact.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          FragmentManager fm = getFragmentManager();
          FragmentTransaction ft = fm.beginTransaction();
          ft.setCustomAnimations(android.R.anim.fade_in,
              android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
          ft.replace(R.id.layout_inflate, EmergencyContactCategoriesFragment.newInstance("", ""), "EmergencyContact");
          ft.addToBackStack(null);
          ft.commit();
        } catch (Exception e) {
          Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
        }
      }
    });

    video.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          FragmentManager fm = getFragmentManager();
          FragmentTransaction ft = fm.beginTransaction();
          ft.setCustomAnimations(android.R.anim.fade_in,
              android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
          ft.replace(R.id.layout_inflate, VideoGalleryFragment.newInstance("", ""), "VideoGallery");
          ft.addToBackStack(null);
          ft.commit();
        } catch (Exception e) {
          Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
        }
      }
    });

    photos.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          FragmentManager fm = getFragmentManager();
          FragmentTransaction ft = fm.beginTransaction();
          ft.setCustomAnimations(android.R.anim.fade_in,
              android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
          ft.replace(R.id.layout_inflate, GalleryFragment.newInstance("", ""), "Gallery");
          ft.addToBackStack(null);
          ft.commit();
        } catch (Exception e) {
          Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
        }
      }
    });

    // Place categories are fetched anew on every tap of discover; nothing is cached between taps.
    discover.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The dialog cannot be cancelled. getPlacesCategories dismisses it when the reply has been
        // handled, whether it succeeded or not.
        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
        getPlacesCategories(pDialog);
      }
    });

    // Closing only hides the block; the picker and its adapter stay until the next discover tap
    // replaces them.
    closePlacesCategories.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        placesCategoriesBlock.setVisibility(View.GONE);
      }
    });

    // Explore opens the district list, tagged "DistrictsForExplore", through the same transaction
    // pattern.
    explore.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          FragmentManager fm = getFragmentManager();
          FragmentTransaction ft = fm.beginTransaction();
          ft.setCustomAnimations(android.R.anim.fade_in,
              android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
          ft.replace(R.id.layout_inflate, DistrictsFragment.newInstance("", ""), "DistrictsForExplore");
          ft.addToBackStack(null);
          ft.commit();
        } catch (Exception e) {
          Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
        }
      }
    });

    return v;
  }

  /**
   * forSupportFragment sends the scan result back to this fragment's onActivityResult rather than
   * only to the activity. Unlocking orientation lets the scanner screen rotate.
   */
  private void startScan() {
    IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
    integrator.setOrientationLocked(false);
    integrator.initiateScan();
  }

  /**
   * Requests the banner entries and picks a layout by count. Zero entries leaves the banner
   * hidden; one loads straight into imageViewBanner; two or more go to carouselViewBanner. For
   * example, three entries give imagesBanner three file names and a page count of 3, and
   * viewListenerBanner then builds pages 0 to 2.
   */
  private void getBanner() {
    Response.Listener<String> responseListener = new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        // The reply can arrive after the fragment has left its activity. Without this check the
        // toasts and views below would be used with no context.
        if (getActivity() == null) return;
        // The list is rebuilt on each reply, so banner pages always index the latest data.
        imagesBanner = new ArrayList<>();
        try {
          JSONObject jsonResponse = new JSONObject(response);
          boolean success = jsonResponse.getBoolean("success");
          if (success) {
            JSONArray jsonArray = jsonResponse.getJSONArray("data");
            int size = jsonArray.length();
            if (size == 0) {
              return;
            } else if (size == 1) {
              JSONObject jsonObject = jsonArray.getJSONObject(0);
              // The single-banner case skips the carousel. Both the image view and its container
              // are revealed on the first success while isBannerPending is true. With
              // error(R.drawable.logo), a failed load shows the logo but calls onError, so nothing
              // is revealed.
              Picasso.get().load(Constants.HOME_BANNER_IMAGES + jsonObject.getString("banner_img_file")).error(R.drawable.logo).into(imageViewBanner, new Callback() {
                @Override
                public void onSuccess() {
                  if (isBannerPending) {
                    imageViewBanner.setVisibility(View.VISIBLE);
                    constraintLayoutBanner.setVisibility(View.VISIBLE);
                    isBannerPending = false;
                  }
                }

                @Override
                public void onError(Exception e) {
                  Timber.d("AppLog: Error:  %s", e.toString());
                }
              });
            } else {
              for (int i = 0; i < size; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                imagesBanner.add(jsonObject.getString("banner_img_file"));
              }

              // The listener is set before the page count, because the carousel builds its pages
              // through this listener, which reads imagesBanner.
              carouselViewBanner.setViewListener(viewListenerBanner);
              carouselViewBanner.setPageCount(size);
            }
          } else {
            // A reply with success false is logged in full and shown as a generic toast.
            Timber.d("AppLog: Error:  %s", response);
            Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
          }
        } catch (JSONException e) {
          Timber.d("AppLog: Error:  %s", e.toString());
          Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
        }
      }
    };
    // Maps the Volley error type to a toast. NoConnectionError is tested before NetworkError, its
    // parent class in Volley, so it keeps its own message. An error of any other type shows no
    // toast.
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
        getActivity().onBackPressed();
      }
    };
    // The request carries both listeners. Adding it to the shared queue sends it, and Volley calls
    // one of the listeners on the main thread.
    GetBanners getBanners = new GetBanners(responseListener, errorListener);
    SharedFunctions.getRequestQueue(getActivity()).add(getBanners);
  }

  /**
   * Collects image file names and titles in step, then hands the count to carouselView. An empty
   * data array gives a page count of 0. For example, two entries fill both lists with two items,
   * and pages 0 and 1 are built by viewListener.
   */
  private void getCarousel() {
    Response.Listener<String> responseListener = new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        if (getActivity() == null) return;
        imagesCarousel = new ArrayList<>();
        titlesCarousel = new ArrayList<>();

        try {
          JSONObject jsonResponse = new JSONObject(response);
          boolean success = jsonResponse.getBoolean("success");
          if (success) {
            JSONArray jsonArray = jsonResponse.getJSONArray("data");
            int size = jsonArray.length();

            // A missing img_file or name throws JSONException partway through; the page count is
            // then never set, and the error toast shows instead.
            for (int i = 0; i < size; i++) {
              JSONObject jsonObject = jsonArray.getJSONObject(i);
              imagesCarousel.add(jsonObject.getString("img_file"));
              titlesCarousel.add(jsonObject.getString("name"));
            }

            // As with the banner, the listener goes in before the page count, since pages are
            // built through it from imagesCarousel and titlesCarousel.
            carouselView.setViewListener(viewListener);
            carouselView.setPageCount(size);

          } else {
            Timber.d("AppLog: Error:  %s", response);
            Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
          }
        } catch (JSONException e) {
          Timber.d("AppLog: Error:  %s", e.toString());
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
        getActivity().onBackPressed();
      }
    };
    GetCarouselImage getCarouselImage = new GetCarouselImage(responseListener, errorListener);
    SharedFunctions.getRequestQueue(getActivity()).add(getCarouselImage);
  }

  /**
   * Reads the last known location, stores it as strings in Globals, reverse-geocodes it in a
   * background task and then requests the weather. It is called from onCreateView only when the
   * permission check passes.
   */
  public void permissionGranted() {
    mFusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity());
    mFusedLocationClient.getLastLocation()
        .addOnSuccessListener(getActivity(), location -> {
          // getLastLocation can succeed with null, for example when no recent fix exists. Nothing
          // further happens then, and the location card stays hidden.
          if (location != null) {
            Double latitude = location.getLatitude();
            Double longitude = location.getLongitude();
            Globals.Latitude = String.valueOf(latitude);
            Globals.Longitude = String.valueOf(longitude);
            Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
            // Geocoder.getFromLocation blocks on I/O, so it runs in doInBackground. onPostExecute
            // then updates the views on the main thread.
            @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, List<Address>> task = new AsyncTask<Void, Void, List<Address>>() {
              @Override
              protected List<Address> doInBackground(Void... voids) {
                try {
                  // Asks for at most one address for the coordinates.
                  addresses = geocoder.getFromLocation(
                      latitude,
                      longitude,
                      1);

                } catch (IOException e) {
                  e.printStackTrace();
                  Timber.d("AppLog: Error: %s", e.getMessage());
                }
                // Returns the field, not a local. On IOException this is the value left from an
                // earlier run, or null.
                return addresses;
              }

              @Override
              protected void onPostExecute(List<Address> addresses) {
                super.onPostExecute(addresses);
                // With an address, its locality is shown. With none, the raw coordinates are shown
                // in 13sp text, for example "22.5726, 88.3639". Weather is requested in both
                // cases.
                if (addresses != null && !addresses.isEmpty()) {
                  CurrentLocation.setText(addresses.get(0).getLocality());
                  getWeatherData(latitude.toString(), longitude.toString());
                } else {
                  CurrentLocation.setText(latitude.toString() + ", " + longitude.toString());
                  CurrentLocation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                  getWeatherData(latitude.toString(), longitude.toString());
                  // Logs the resulting text size, which getTextSize reports in pixels rather than
                  // sp.
                  Timber.d("AppLog: %s", CurrentLocation.getTextSize());
                }
              }
            };
            task.execute();
          }
        });
  }

  /**
   * Builds a current-weather query for the given coordinates and adds it to the shared request
   * queue.
   */
  private void getWeatherData(String latitude, String longitude) {
    Response.Listener<String> responseListener = new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        if (getActivity() == null) return;
        try {
          // Reads weather[0].description and main.temp. The temperature is taken as text, so a
          // value of 31.4 shows as "31.4°C"; the units=metric parameter below is what makes it
          // Celsius.
          JSONObject jsonObject = new JSONObject(response);
          JSONArray weather = jsonObject.getJSONArray("weather");
          JSONObject weatherObject = weather.getJSONObject(0);
          String condition = weatherObject.getString("description").trim();
          JSONObject mainObject = jsonObject.getJSONObject("main");
          String temperature = mainObject.getString("temp").trim();
          Temperature.setText(temperature + "°C");
          // Upper-cased with the default locale, so "light rain" becomes "LIGHT RAIN".
          WeatherCondition.setText(condition.toUpperCase());
          // The location card is revealed 300 ms after the texts are set. new Handler() binds to
          // the calling thread's looper, which is the main thread inside a Volley response.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              CurrentLocationBlock.setVisibility(View.VISIBLE);
            }
          }, 300);
        } catch (JSONException e) {
          Timber.d("AppLog: Error:  %s", e.toString());
          Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
        }
      }
    };
    // A failed weather call only shows a toast. The location card keeps its current visibility, so
    // on a first load it stays hidden.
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
      }
    };

    // Uri.Builder percent-encodes each value. lat and lon are the Double strings passed in from
    // permissionGranted.
    Uri.Builder builder = Uri.parse(Constants.WEATHER_URL).buildUpon();
    builder.appendQueryParameter("lat", latitude)
        .appendQueryParameter("lon", longitude)
        .appendQueryParameter("units", "metric")
        .appendQueryParameter("appid", "YOUR_OPENWEATHERMAP_API_KEY");
    String myUrl = builder.build().toString();
    GetWeatherData getWeatherData = new GetWeatherData(myUrl, responseListener, errorListener);
    SharedFunctions.getRequestQueue(getActivity()).add(getWeatherData);
  }

  /**
   * Builds carousel page by position on demand. It inflates custom_carousel_view without a parent,
   * loads image position resized to 720 by 405 (a 16:9 frame), and sets the matching title. The
   * first successful load hides the loading indicator and shows the carousel.
   */
  ViewListener viewListener = new ViewListener() {

    @SuppressLint("SetTextI18n")
    @Override
    public View setViewForPosition(int position) {
      // No parent is passed because the carousel adds the returned page to its own pager.
      @SuppressLint("InflateParams") View customView = getLayoutInflater().inflate(R.layout.custom_carousel_view, null);
      ImageView imageView = customView.findViewById(R.id.image_view);
      TextView title = customView.findViewById(R.id.title);
      Picasso.get().load(Constants.HOME_CAROUSEL_IMAGES + imagesCarousel.get(position)).resize(720, 405).error(R.drawable.logo).into(imageView, new Callback() {
        @Override
        public void onSuccess() {
          if (isCarouselPending) {
            avLoadingIndicatorView.hide();
            carouselView.setVisibility(View.VISIBLE);
            isCarouselPending = false;
          }
        }

        @Override
        public void onError(Exception e) {
          Timber.d("AppLog: Error:  %s", e.toString());
        }
      });
      title.setText(titlesCarousel.get(position));
      return customView;
    }
  };

  /**
   * Builds banner pages the same way but with no title. The first success reveals only
   * constraintLayoutBanner; imageViewBanner belongs to the single-banner case and stays as it is.
   */
  ViewListener viewListenerBanner = new ViewListener() {

    @SuppressLint("SetTextI18n")
    @Override
    public View setViewForPosition(int position) {
      @SuppressLint("InflateParams") View customView = getLayoutInflater().inflate(R.layout.custom_banner_view, null);
      ImageView imageView = customView.findViewById(R.id.image_view);
      // Banner pages are not resized, unlike carousel pages, so they load at the image's own size.
      Picasso.get().load(Constants.HOME_BANNER_IMAGES + imagesBanner.get(position)).error(R.drawable.logo).into(imageView, new Callback() {
        @Override
        public void onSuccess() {
          if (isBannerPending) {
            constraintLayoutBanner.setVisibility(View.VISIBLE);
            isBannerPending = false;
          }
        }

        @Override
        public void onError(Exception e) {
          Timber.d("AppLog: Error:  %s", e.toString());
        }
      });
      return customView;
    }
  };

  /**
   * Loads the place categories into the picker. The dialog passed in is closed on every outcome.
   */
  private void getPlacesCategories(SweetAlertDialog pDialog) {

    Response.Listener<String> responseListener = new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        if (getActivity() == null) return;
        try {
          JSONObject jsonResponse = new JSONObject(response);
          boolean success = jsonResponse.getBoolean("success");
          if (success) {
            // A fresh list is built on each reply. Each category keeps only the first entry of its
            // images array, and an empty images array throws JSONException, which closes the
            // dialog with the error toast.
            placesCategories = new ArrayList<>();
            JSONArray jsonArray = jsonResponse.getJSONArray("data");
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
              JSONObject jsonObject = jsonArray.getJSONObject(i);
              JSONArray subJsonArray = jsonObject.getJSONArray("images");
              JSONObject subJsonObject = subJsonArray.getJSONObject(0);
              placesCategories.add(new PlacesCategories(jsonObject.getString("tour_place_category_id"), jsonObject.getString("tour_place_category"), subJsonObject.getString("image"), jsonObject.getString("is_place")));
            }
            pickerPlacesCategories.setSlideOnFling(true);
            // A new adapter replaces the old one on each reply. PlacesCategoryAdapter also
            // receives placesCategoriesBlock.
            InfiniteScrollAdapter infiniteAdapter = InfiniteScrollAdapter.wrap(new PlacesCategoryAdapter(getActivity(), placesCategoriesBlock, placesCategories));
            pickerPlacesCategories.setAdapter(infiniteAdapter);
            // Globals.currentCategoryPosition keeps the picker's last adapter position between
            // openings, so reopening scrolls back to it. Position 0 is already where a new adapter
            // starts, so it needs no scroll.
            if (Globals.currentCategoryPosition != 0) {
              pickerPlacesCategories.scrollToPosition(Globals.currentCategoryPosition);
            }
            // Records the adapter position of each newly centred item into
            // Globals.currentCategoryPosition.
            pickerPlacesCategories.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
              @Override
              public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {
                Globals.currentCategoryPosition = adapterPosition;
              }
            });
            pickerPlacesCategories.setItemTransformer(new ScaleTransformer.Builder()
                .setMaxScale(0.9f)
                .setMinScale(0.7f)
                .setPivotX(Pivot.X.CENTER)
                .setPivotY(Pivot.Y.CENTER)
                .build());
            // The progress dialog closes and the block appears together, 750 ms after the picker
            // is set up. The getActivity check skips both once the fragment has left its activity.
            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                if (getActivity() == null) return;
                pDialog.dismissWithAnimation();
                placesCategoriesBlock.setVisibility(View.VISIBLE);
              }
            }, 750);
          } else {
            // A reply with success false closes the dialog straight away and shows a generic
            // toast.
            Timber.d("AppLog: Error:  %s", response);
            pDialog.dismissWithAnimation();
            Toasty.error(getActivity(), "Oops!", Toast.LENGTH_SHORT, true).show();
          }
        } catch (JSONException e) {
          Timber.d("AppLog: Error:  %s", e.toString());
          pDialog.dismissWithAnimation();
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
        // The dialog closes after the toast whatever the error type, so the screen is never left
        // behind the non-cancellable dialog.
        pDialog.dismissWithAnimation();
      }
    };
    // GetPlacesCategories carries both listeners and is sent through the same shared request queue
    // as the other requests.
    GetPlacesCategories getPlacesCategories = new GetPlacesCategories(responseListener, errorListener);
    SharedFunctions.getRequestQueue(getActivity()).add(getPlacesCategories);
  }


  /**
   * parseActivityResult returns null when the request code is not the scanner's, and the call then
   * passes to super. A cancelled scan gives a result with null contents and does nothing.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
    if (result != null) {
      if (result.getContents() != null) {
        if (URLUtil.isValidUrl(result.getContents())) {
          try {
            Intent intent = new Intent(getActivity(), WebViewFullScreen.class);
            intent.putExtra("URL", result.getContents());
            startActivity(intent);
          } catch (Exception e) {
            Toasty.error(getActivity(), "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
          }
        } else {
          // The snackbar uses the app's bundled font, loaded through ResourcesCompat.
          Typeface typeface = ResourcesCompat.getFont(requireActivity(), R.font.nil_mallick);
          Snacky.builder()
              .setActivity(getActivity())
              .setText("Not a valid url!")
              .setTextTypeface(typeface)
              .setTextSize(15)
              .setDuration(Snackbar.LENGTH_SHORT)
              .error()
              .show();
        }
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onResume() {
    // Fragment requires super.onResume to run. The flag reset below happens on every resume, so
    // coming back to this fragment lets the next successful loads reveal the containers again.
    super.onResume();
    // Carousel and banner containers are revealed once their first image loads
    isCarouselPending = isBannerPending = true;
  }
}
