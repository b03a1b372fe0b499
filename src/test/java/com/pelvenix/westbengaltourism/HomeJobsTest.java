/*
 * Robolectric tests that drive the app's login, registration, password-reset, account-menu,
 * location, weather, carousel, search and near-me flows the way a user would, by typing into
 * fields and clicking views. Each test starts from a real screen, waits with TestSupport.waitFor
 * until the asynchronous answers and fragment changes have landed, and then checks views, toasts,
 * started intents or the "MyPREFERENCES" shared preferences that login and registration write. The
 * server comes from TestSupport.startServer, and a test can make one of its endpoints fail by
 * adding that endpoint's name to ReplacementServer.FAILING. The Globals redirect flags are static
 * and shared with the app, so setUp clears them before every test. The private helpers below the
 * tests hold the repeated navigation steps: they open a form, open the menu, run a search or pick
 * a near-me card.
 */
package com.pelvenix.westbengaltourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.pelvenix.westbengaltourism.Activities.DistrictDescription;
import com.pelvenix.westbengaltourism.Activities.HomeScreen;
import com.pelvenix.westbengaltourism.Activities.LoginScreen;
import com.pelvenix.westbengaltourism.Activities.NormalLogin;
import com.pelvenix.westbengaltourism.Activities.PlaceDescription;
import com.pelvenix.westbengaltourism.Activities.Register;
import com.pelvenix.westbengaltourism.Fragments.EventDescriptionFragment;
import com.pelvenix.westbengaltourism.Fragments.ForgotPasswordFragment;
import com.pelvenix.westbengaltourism.Fragments.HomeFragment;
import com.pelvenix.westbengaltourism.Fragments.LoginFragment;
import com.pelvenix.westbengaltourism.Fragments.PlacesOfInterestNearMeOnMapFragment;
import com.pelvenix.westbengaltourism.Fragments.RegisterFragment;
import com.pelvenix.westbengaltourism.Fragments.SearchResultFragment;
import com.pelvenix.westbengaltourism.Utilities.Globals;
import com.ramotion.fluidslider.FluidSlider;
import com.synnapps.carouselview.CarouselView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

/** The home, account and search jobs, run from the screens a user starts them from. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void setUp() {
        // Runs before every test so each test gets the server, with whatever failures it
        // configures itself through ReplacementServer.FAILING.
        TestSupport.startServer();
        // The three redirect flags are static and outlive a test; accountMenuOffersLogin and
        // accountMenuLogsOut set redirectToPlace, so without this reset a later test would start
        // with a redirect still pending.
        Globals.redirectToHome = Globals.redirectToDistrict = Globals.redirectToPlace = false;
    }

    // H1: the launcher shows the login form; skip opens Home
    @Test
    public void launcherSkipsToHome() {
        // setup() takes the activity through create, start and resume, so the login fragment
        // transaction can begin.
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        // The login fragment is attached asynchronously, so the test waits for it before touching
        // any of its views.
        TestSupport.waitFor(() -> shownFragment(login) instanceof LoginFragment);
        // A visible scrollviewContainer means the form itself is showing and not just a loading
        // state.
        assertEquals(View.VISIBLE, login.findViewById(R.id.scrollviewContainer).getVisibility());

        login.findViewById(R.id.skip_login).performClick();
        // startNext returns the HomeScreen that the skip click started from the login screen.
        HomeScreen home = TestSupport.startNext(login, HomeScreen.class);
        // The login screen finishes itself, so going back from Home does not return to the form.
        assertTrue(login.isFinishing());
        TestSupport.waitFor(() -> shownFragment(home) instanceof HomeFragment);
    }

    // H2: booking-account login goes Home with the user stored
    @Test
    public void bookingAccountLogin() {
        // Logs in with the username form of the account and returns the Home screen that opens
        // afterwards.
        HomeScreen home = logInToBookingAccount();
        TestSupport.waitFor(() -> shownFragment(home) instanceof HomeFragment);

        // The booking-account login writes its status, user id, name and e-mail under these keys
        // in the shared preferences.
        SharedPreferences prefs = prefs();
        assertTrue(prefs.getBoolean("wbtdclLoginStatus", false));
        assertEquals("101", prefs.getString("WBTDCLUserID", ""));
        assertEquals("Rahul Sen", prefs.getString("Name", ""));
        assertEquals("rahul.sen@example.com", prefs.getString("Email", ""));
    }

    // H2: empty fields and a wrong password
    @Test
    public void loginErrors() {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        TestSupport.waitFor(() -> shownFragment(login) instanceof LoginFragment);
        // The empty-field check runs before any request is sent, so its toast is already there
        // without waiting.
        login.findViewById(R.id.login).performClick();
        assertEquals("Username & Password cannot be empty", ShadowToast.getTextOfLatestToast());

        type(login, R.id.username, "rahulsen");
        type(login, R.id.password, "wrong");
        login.findViewById(R.id.login).performClick();
        // A wrong password has to go to the server and back, so this toast only arrives after the
        // answer and the test has to wait for it.
        TestSupport.waitFor(() -> "Invalid username or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, login.findViewById(R.id.scrollviewContainer).getVisibility());
        // A null next activity means the failed login started no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    // H3: registration with countries from the currency service
    @Test
    public void registration() {
        // Opens the registration form only after the country spinner has been filled from the
        // service.
        LoginScreen login = openRegistration();
        Spinner country = login.findViewById(R.id.country);
        // The spinner starts on India out of the loaded list.
        assertEquals("India", country.getSelectedItem().toString());

        fillRegistration(login);
        login.findViewById(R.id.register).performClick();
        // The success toast comes after the server answer; only then are the login flags and the
        // name stored.
        TestSupport.waitFor(() -> "Registration Successful.".equals(ShadowToast.getTextOfLatestToast()));
        SharedPreferences prefs = prefs();
        assertTrue(prefs.getBoolean("wbtdclLoginStatus", false));
        assertEquals("homeareg", prefs.getString("WBTDCLUserName", ""));
        assertEquals("Mira Das", prefs.getString("Name", ""));
        // After registering, the login screen goes on to Home just as a login would.
        HomeScreen home = TestSupport.startNext(login, HomeScreen.class);
        TestSupport.waitFor(() -> shownFragment(home) instanceof HomeFragment);
    }

    // H3: the field checks, in their order
    @Test
    public void registrationFieldChecks() {
        LoginScreen login = openRegistration();
        // Each row holds a field id, a bad value for that field and the toast the form must show.
        // Because fillRegistration refills every field with a valid value before each row, only
        // the one field fails, and the rows follow the order in which the form checks its fields.
        Object[][] cases = {
                {R.id.first_name, "", "All fields are required!"},
                {R.id.last_name, "D4s", "First Name and Last Name must contain letters only."},
                {R.id.email, "mira@", "Please provide a valid email address."},
                {R.id.phone, "+919830011111", "Please provide a valid phone/mobile number within 15 digits."},
                {R.id.state, "Bengal 2", "State / County / Province name can contain letters only."},
                {R.id.address, "12 Lake Road #4", "Address can contain only letters, numbers, space and symbols like . , / : ' ( ) -"},
                {R.id.pinc_code, "700 029", "Please provide a valid Postal Code containing numbers or letters (if applicable) up to 10 characters only."},
                {R.id.id_proof_number, "A#1", "Identity Proof Number can contain only letters, numbers, space and symbols like . , / : ' ( ) -"},
                {R.id.username, "mira das", "Please provide a username containing numbers or letters only."},
                {R.id.password, "Mira@123", "Password can contain only letters, numbers, space and symbols like . , / : ' ( ) -"},
                {R.id.confirmPassword, "Other.123", "The provided Password and Confirm Password do not match."},
        };
        // For example, the phone row refills the form, overwrites the phone with "+919830011111",
        // clicks register and expects the phone toast, since every earlier field is valid.
        for (Object[] c : cases) {
            fillRegistration(login);
            type(login, (Integer) c[0], (String) c[1]);
            login.findViewById(R.id.register).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // No row may get past its check, so the form is still the one shown after all eleven.
        assertTrue(shownFragment(login) instanceof RegisterFragment);
    }

    // H3: without the country list the form still shows
    @Test
    public void registrationWithoutCountries() {
        // Makes the countries endpoint fail, so the registration form has to come up without any
        // list.
        ReplacementServer.FAILING.add("countries");
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        TestSupport.waitFor(() -> shownFragment(login) instanceof LoginFragment);
        login.findViewById(R.id.register).performClick();
        // The form must still become visible even though the spinner stays empty.
        TestSupport.waitFor(() -> shownFragment(login) instanceof RegisterFragment
                && login.findViewById(R.id.scrollviewContainer).getVisibility() == View.VISIBLE);
        // The loading indicator must also be hidden, otherwise it would stay over the form.
        assertEquals(View.GONE, login.findViewById(R.id.avl).getVisibility());
    }

    // H2, H9: an answer that arrives after its screen was closed is dropped (a crash would fail the test)
    @Test
    public void answersAfterClosingAreDropped() {
        // The controller is kept so the test can drive the screen's lifecycle after the click.
        ActivityController<LoginScreen> loginScreen = Robolectric.buildActivity(LoginScreen.class).setup();
        LoginScreen login = loginScreen.get();
        TestSupport.waitFor(() -> shownFragment(login) instanceof LoginFragment);
        type(login, R.id.username, "rahulsen");
        type(login, R.id.password, "Rahul@123");
        login.findViewById(R.id.login).performClick();
        // Closes the login screen while its login request is still on the way; the test passes
        // only if the later answer is ignored without a crash.
        TestSupport.closeBeforeAnswers(loginScreen);

        // The second half repeats the same check for Home: a failing district search whose answer
        // comes back after Home has closed.
        ReplacementServer.FAILING.add("search-districts");
        ActivityController<HomeScreen> homeScreen = Robolectric.buildActivity(HomeScreen.class).setup();
        HomeScreen home = homeScreen.get();
        // Lets Home's own startup requests settle before the menu is opened.
        TestSupport.settle(300);
        openSearchBox(home);
        home.findViewById(R.id.radioDistrict).performClick();
        type(home, R.id.searchText, "darj");
        home.findViewById(R.id.searchButton).performClick();
        // Commits the result-fragment transaction right away so the assertion sees it before the
        // screen is closed.
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shownFragment(home) instanceof SearchResultFragment);
        TestSupport.closeBeforeAnswers(homeScreen);
    }

    // H4: forgot password for a known e-mail
    @Test
    public void forgotPassword() {
        // Opens the reset form from the login fragment's forget_password link.
        LoginScreen login = openForgotPassword();
        type(login, R.id.email, "rahul.sen@example.com");
        login.findViewById(R.id.reset).performClick();
        // A successful reset returns to the login fragment, and the toast echoes the e-mail that
        // was entered.
        TestSupport.waitFor(() -> shownFragment(login) instanceof LoginFragment);
        assertEquals("A link to reset your password has been sent to rahul.sen@example.com.", ShadowToast.getTextOfLatestToast());
    }

    // H4: empty and invalid e-mail
    @Test
    public void forgotPasswordChecksEmail() {
        // Both checks run locally, so each toast can be asserted right after its click without
        // waiting.
        LoginScreen login = openForgotPassword();
        login.findViewById(R.id.reset).performClick();
        assertEquals("Please provide the Email Address", ShadowToast.getTextOfLatestToast());
        type(login, R.id.email, "rahul.sen@");
        login.findViewById(R.id.reset).performClick();
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
        // Neither bad input leaves the reset form.
        assertTrue(shownFragment(login) instanceof ForgotPasswordFragment);
    }

    // H5: portal login (NormalLogin, which nothing opens, so it is started directly)
    @Test
    public void portalLogin() {
        // setup() starts NormalLogin on its own, since no other screen leads to it.
        NormalLogin login = Robolectric.buildActivity(NormalLogin.class).setup().get();
        type(login, R.id.email, "ria@example.com");
        type(login, R.id.password, "Travel@123");
        login.findViewById(R.id.login).performClick();
        TestSupport.waitFor(() -> "Login successful.".equals(ShadowToast.getTextOfLatestToast()));
        // This login stores its status under loginStatus, a different key from the booking
        // account's wbtdclLoginStatus.
        assertEquals("Ria Sen", prefs().getString("Name", ""));
        assertTrue(prefs().getBoolean("loginStatus", false));
        // A successful portal login goes on to Home.
        TestSupport.startNext(login, HomeScreen.class);
    }

    // H5: portal registration, opened from the portal login
    @Test
    public void portalRegistration() {
        NormalLogin login = Robolectric.buildActivity(NormalLogin.class).setup().get();
        login.findViewById(R.id.register).performClick();
        // The register link on the portal login starts the Register activity.
        Register register = TestSupport.startNext(login, Register.class);
        type(register, R.id.name, "Anil Roy");
        type(register, R.id.email, "anil.homea@example.com");
        type(register, R.id.password, "Travel@456");
        register.findViewById(R.id.register).performClick();
        TestSupport.waitFor(() -> "Registration successful.".equals(ShadowToast.getTextOfLatestToast()));
        // After registering, the entered e-mail is kept in the same preferences file under Email.
        assertEquals("anil.homea@example.com", prefs().getString("Email", ""));
        TestSupport.startNext(register, HomeScreen.class);
    }

    // H6: not signed in, the account menu offers the login card; a login from there returns Home
    @Test
    public void accountMenuOffersLogin() {
        // Starts Home without any login, so the menu has to show the signed-out state.
        HomeScreen home = TestSupport.startHome();
        // With this flag left set, the test checks that a login from the menu still ends on Home
        // and not on a place page.
        Globals.redirectToPlace = true; // as left by an earlier visit to a place page
        View menu = openMenu(home);
        // Signed out, the profile block is gone and the login card is shown.
        assertEquals(View.GONE, menu.findViewById(R.id.user_loggedin).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.login).getVisibility());
        menu.findViewById(R.id.login).performClick();
        LoginScreen login = TestSupport.startNext(home, LoginScreen.class);
        TestSupport.waitFor(() -> shownFragment(login) instanceof LoginFragment);
        // This login uses the e-mail address as the username, which the form also accepts.
        type(login, R.id.username, "rahul.sen@example.com");
        type(login, R.id.password, "Rahul@123");
        login.findViewById(R.id.login).performClick();
        TestSupport.waitFor(() -> "Login Successful.".equals(ShadowToast.getTextOfLatestToast()));
        // Home, not a place page, is the next screen, even though redirectToPlace was true.
        TestSupport.startNext(login, HomeScreen.class);
    }

    // H6: signed in to the booking account, the menu shows the profile and logs out
    @Test
    public void accountMenuLogsOut() {
        // Logs in first so the menu has a profile to show.
        HomeScreen home = logInToBookingAccount();
        TestSupport.waitFor(() -> shownFragment(home) instanceof HomeFragment);
        Globals.redirectToPlace = true;
        View menu = openMenu(home);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.user_loggedin).getVisibility());
        assertEquals("Rahul Sen", ((TextView) menu.findViewById(R.id.name)).getText().toString());
        assertEquals("rahul.sen@example.com", ((TextView) menu.findViewById(R.id.email)).getText().toString());

        // Logging out finishes Home, clears the redirect flag and resets the booking-account login
        // status before the login screen opens.
        menu.findViewById(R.id.logout).performClick();
        assertTrue(home.isFinishing());
        assertFalse(Globals.redirectToPlace);
        // The default here is true, so a false result proves the key was actually written as
        // false.
        assertFalse(prefs().getBoolean("wbtdclLoginStatus", true));
        LoginScreen login = TestSupport.startNext(home, LoginScreen.class);
        TestSupport.waitFor(() -> shownFragment(login) instanceof LoginFragment);
    }

    // H7: with the permission, Home shows the town and the weather there
    @Test
    @Config(shadows = TownGeocoder.class)
    public void locationAndWeather() {
        grantLocation();
        // Has to be set before Home starts, because Home looks up the town while it is loading.
        TownGeocoder.town = "Kolkata";
        HomeScreen home = TestSupport.startHome();
        // The block stays hidden until both the town and the weather answer are in.
        TestSupport.waitFor(() -> home.findViewById(R.id.currentLocationBlock).getVisibility() == View.VISIBLE);
        assertEquals("Kolkata", TestSupport.text(home, R.id.curretLocation));
        // Temperature and condition come from the weather answer for the granted location.
        assertEquals("24°C", TestSupport.text(home, R.id.temparature));
        assertEquals("HAZE", TestSupport.text(home, R.id.weatherCondition));
    }

    // H7: without the permission it is asked for, and the block stays hidden
    @Test
    public void locationBlockHiddenWithoutPermission() {
        // No permission is granted here, so Home has to ask for it.
        HomeScreen home = TestSupport.startHome();
        // Waits a fixed 500 ms, since there is nothing to wait for: the block is expected to stay
        // hidden.
        TestSupport.settle(500);
        // The first permission in the last request must be fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.GONE, home.findViewById(R.id.currentLocationBlock).getVisibility());
    }

    // H8: the carousel and the two-image banner carousel appear once their images load
    @Test
    public void carouselAndBanner() {
        // Both carousels are shown only after their images have loaded, so the test waits for both
        // at once.
        HomeScreen home = TestSupport.startHome();
        TestSupport.waitFor(() -> home.findViewById(R.id.carouselView).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.banner).getVisibility() == View.VISIBLE);
        // The loading indicator is gone once the images are in.
        assertEquals(View.GONE, home.findViewById(R.id.avl).getVisibility());
        CarouselView carousel = home.findViewById(R.id.carouselView);
        assertTrue(TestSupport.texts(carousel).contains("Darjeeling Hills"));
        // The single-image banner stays hidden while the two-image banner carousel is shown.
        assertEquals(View.GONE, home.findViewById(R.id.imageBanner).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.carouselViewBanner).getVisibility());
    }

    // H9: search of districts, places and festivals from the menu; tiles open their pages
    @Test
    public void searchDistrictsPlacesAndFestivals() {
        HomeScreen home = TestSupport.startHome();
        // search returns the clickable tile for the named result.
        View tile = search(home, R.id.radioDistrict, "darj", "DARJEELING");
        tile.performClick();
        Intent district = shadowOf(home).getNextStartedActivity();
        assertEquals(DistrictDescription.class.getName(), district.getComponent().getClassName());
        // The District extra is a list whose first element is the district id, here "1".
        assertEquals("1", ((ArrayList<?>) district.getSerializableExtra("District")).get(0));

        // Pops back to Home, because search waits for the Home fragment before it opens the menu
        // again.
        home.getSupportFragmentManager().popBackStackImmediate();
        search(home, R.id.radioPlace, "lake", "MIRIK LAKE").performClick();
        Intent place = shadowOf(home).getNextStartedActivity();
        assertEquals(PlaceDescription.class.getName(), place.getComponent().getClassName());
        // A place tile starts PlaceDescription with the place id as the first element of its Place
        // extra.
        assertEquals("12", ((ArrayList<?>) place.getSerializableExtra("Place")).get(0));

        home.getSupportFragmentManager().popBackStackImmediate();
        // A festival tile does not start an activity; it swaps in EventDescriptionFragment, filled
        // once its data arrives.
        search(home, R.id.radioFestivals, "puja", "Durga Puja").performClick();
        TestSupport.waitFor(() -> shownFragment(home) instanceof EventDescriptionFragment
                && "Durga Puja".equals(TestSupport.text(home, R.id.festival_name)));
    }

    // H9: fewer than 3 characters only warn
    @Test
    public void searchNeedsThreeCharacters() {
        HomeScreen home = TestSupport.startHome();
        openSearchBox(home);
        // Two characters are below the three the search needs.
        type(home, R.id.searchText, "da");
        home.findViewById(R.id.searchButton).performClick();
        assertEquals("Please enter atleast 3 characters", ShadowToast.getTextOfLatestToast());
        // The short query leaves Home in place, with no result fragment.
        assertTrue(shownFragment(home) instanceof HomeFragment);
    }

    // H10: what's near me: the map search items and the places within a chosen distance
    @Test
    public void whatsNearMe() {
        // Grants the permission and sets the Kolkata last-known location before Home starts.
        grantLocation();
        HomeScreen home = TestSupport.startHome();
        // Globals.Latitude holds "0" until Home has read a location, so this waits for that read.
        TestSupport.waitFor(() -> !"0".equals(Globals.Latitude));
        RecyclerView picker = home.findViewById(R.id.picker);
        // Eighteen cards: position 0 is the distance search, and positions 1 to 17 are the map
        // queries below.
        assertEquals(18, picker.getAdapter().getItemCount());

        String[] queries = {"ATM", "Bank", "Hotel", "Restaurant", "Hospital", "Drug Store", "Pay And Use Toilets",
                "Bus Stop", "Train Station", "Metro Station", "Police Station", "Park", "Library", "Museum",
                "Art Gallery", "Movie Theatre", "Shopping Mall"};
        // Card i + 1 maps to queries[i]. For example, card 7 is "Pay And Use Toilets" and must
        // open geo:0,0?q=Pay%20And%20Use%20Toilets, because Uri.encode turns the spaces into %20.
        for (int i = 0; i < queries.length; i++) {
            nearMeCard(home, i + 1).performClick();
            Intent map = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, map.getAction());
            assertEquals("geo:0,0?q=" + android.net.Uri.encode(queries[i]), map.getData().toString());
        }

        // Card 0 opens a dialog with a distance slider instead of a map intent.
        nearMeCard(home, 0).performClick();
        // The slider's parent is used as the dialog's root so its submit button can be found.
        View dialog = (View) home.findViewById(R.id.fluidSlider).getParent();
        ((FluidSlider) dialog.findViewById(R.id.fluidSlider)).setPosition(0.1f);
        // Submitting the chosen distance opens the near-me map fragment.
        dialog.findViewById(R.id.submit).performClick();
        TestSupport.waitFor(() -> shownFragment(home) instanceof PlacesOfInterestNearMeOnMapFragment);
        Fragment nearMe = shownFragment(home);
        GoogleMap map = mapOf(nearMe);
        // Markers are added after the places answer, and only two places fall within the distance
        // chosen at position 0.1.
        TestSupport.waitFor(() -> map.getMarkers().size() == 2);
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        // The order in which markers are added is not fixed, so the titles are sorted before they
        // are compared.
        Collections.sort(titles);
        assertEquals(List.of("HOWRAH BRIDGE", "INDIAN MUSEUM"), titles);
    }

    // ---------------------------------------------------------------- steps

    private static Fragment shownFragment(androidx.fragment.app.FragmentActivity activity) {
        // Both LoginScreen and HomeScreen show their fragments in the layout_inflate container, so
        // one lookup serves every screen.
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_inflate);
    }

    /**
     * Logs in with the username form and waits for the success toast, because Home is started only
     * after the server's answer.
     */
    private static HomeScreen logInToBookingAccount() {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        TestSupport.waitFor(() -> shownFragment(login) instanceof LoginFragment);
        type(login, R.id.username, "rahulsen");
        type(login, R.id.password, "Rahul@123");
        login.findViewById(R.id.login).performClick();
        TestSupport.waitFor(() -> "Login Successful.".equals(ShadowToast.getTextOfLatestToast()));
        return TestSupport.startNext(login, HomeScreen.class);
    }

    /**
     * Waits for three things together: the register fragment, the six countries loaded into the
     * spinner, and the visible form. Tests that start before the list has loaded would see the
     * form change under them.
     */
    private static LoginScreen openRegistration() {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        TestSupport.waitFor(() -> shownFragment(login) instanceof LoginFragment);
        login.findViewById(R.id.register).performClick();
        TestSupport.waitFor(() -> shownFragment(login) instanceof RegisterFragment
                && ((Spinner) login.findViewById(R.id.country)).getCount() == 6
                && login.findViewById(R.id.scrollviewContainer).getVisibility() == View.VISIBLE);
        return login;
    }

    /**
     * Every value passes the form's checks, and the two passwords match, so any one field can be
     * overwritten to make that field alone fail.
     */
    private static void fillRegistration(Activity screen) {
        type(screen, R.id.first_name, "Mira");
        type(screen, R.id.last_name, "Das");
        type(screen, R.id.email, "mira.das@example.com");
        type(screen, R.id.phone, "9830011111");
        type(screen, R.id.state, "West Bengal");
        type(screen, R.id.address, "12 Lake Road, Kolkata");
        type(screen, R.id.pinc_code, "700029");
        type(screen, R.id.id_proof_number, "ABCDE1234F");
        type(screen, R.id.username, "homeareg");
        type(screen, R.id.password, "Mira.123");
        type(screen, R.id.confirmPassword, "Mira.123");
    }

    /**
     * Opens the reset form and waits for its fragment before any field is used.
     */
    private static LoginScreen openForgotPassword() {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        TestSupport.waitFor(() -> shownFragment(login) instanceof LoginFragment);
        login.findViewById(R.id.forget_password).performClick();
        TestSupport.waitFor(() -> shownFragment(login) instanceof ForgotPasswordFragment);
        return login;
    }

    /** Taps the menu icon of Home and returns the menu's own view. */
    private static View openMenu(HomeScreen home) {
        // The menu icon has the same id as the logout entry inside the menu, so it is looked up
        // only in the Home fragment's view.
        shownFragment(home).requireView().findViewById(R.id.logout).performClick();
        // The menu is inflated after the tap; user_loggedin exists once it is there, whether or
        // not it is visible.
        TestSupport.waitFor(() -> home.findViewById(R.id.user_loggedin) != null);
        // The parent of user_loggedin is the root of the menu, and later lookups are scoped to it.
        return (View) home.findViewById(R.id.user_loggedin).getParent();
    }

    private static void openSearchBox(HomeScreen home) {
        // The search entry in the menu opens the search box on Home.
        openMenu(home).findViewById(R.id.search).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.searchBox).getVisibility());
    }

    /** Searches from Home's menu and returns the result tile with the given name. */
    private static View search(HomeScreen home, int kind, String text, String tileName) {
        // After a back-stack pop the Home fragment may not have a view yet, so this waits until it
        // has one.
        TestSupport.waitFor(() -> shownFragment(home) instanceof HomeFragment && shownFragment(home).getView() != null);
        openSearchBox(home);
        home.findViewById(kind).performClick();
        type(home, R.id.searchText, text);
        home.findViewById(R.id.searchButton).performClick();
        // The grid is filled only after the search answer arrives, so this waits until the named
        // tile's text is in it.
        TestSupport.waitFor(() -> shownFragment(home) instanceof SearchResultFragment
                && home.findViewById(R.id.gridview).getVisibility() == View.VISIBLE
                && TestSupport.findByText(home.findViewById(R.id.gridview), tileName) != null);
        GridView grid = home.findViewById(R.id.gridview);
        View name = TestSupport.findByText(grid, tileName);
        // Climbs from the matched text view up to the grid's direct child, which is the view that
        // reacts to clicks.
        while (name.getParent() != grid) {
            name = (View) name.getParent();
        }
        return name;
    }

    /** Opens the what's-near-me block (a tap on a card hides it again) and returns a card. */
    private static View nearMeCard(HomeScreen home, int position) {
        // Each tap on a card hides the block, so it is opened again before every card is picked.
        home.findViewById(R.id.thingsNearMe).performClick();
        RecyclerView picker = home.findViewById(R.id.picker);
        // Scrolling makes the RecyclerView bind the holder at that position;
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        picker.scrollToPosition(position);
        TestSupport.waitFor(() -> picker.findViewHolderForAdapterPosition(position) != null);
        return picker.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.whatsNearMeCards);
    }

    private static GoogleMap mapOf(Fragment fragment) {
        // The map is a child fragment of the near-me fragment, so it is looked up in the child
        // fragment manager.
        SupportMapFragment mapFragment = (SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map);
        // A one-element array lets the callback lambda store the map, since a lambda cannot assign
        // a local variable.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        TestSupport.waitFor(() -> map[0] != null);
        return map[0];
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Opens the same preferences file the app writes, so the tests can read what login and
     * registration stored.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
    }

    /** Grants the location permissions and puts the device in Kolkata. */
    private static void grantLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants both fine and coarse location, so Home gets past the permission check in either
        // case.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(22.5726);
        location.setLongitude(88.3639);
        // Stamps the location with the current time before it is stored as the GPS last-known
        // location.
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The device's geocoder, answering every reverse lookup with one address in the given town. */
    @Implements(Geocoder.class)
    public static class TownGeocoder {
        /**
         * Static, so a test sets it before Home starts; it is not cleared and carries over to
         * later tests that use this shadow.
         */
        static String town;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setLocality(town);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }
}
