/*
 * Drives the Home screen's information tiles the way a user would and checks each screen they
 * open, under Robolectric with a test server answering the app's requests. Each test starts the
 * server and clears the app's static navigation state, then clicks tiles, waits for fragments,
 * text or started intents, and asserts what is shown or stored. Robolectric never launches a
 * started activity itself, so the tests capture each started intent and build that activity from
 * it. Web views load nothing here, so the tests fetch the served page to check its title and
 * report the page as finished by hand.
 */
package com.pelvenix.westbengaltourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;
import com.pelvenix.westbengaltourism.Activities.BengalFestivals;
import com.pelvenix.westbengaltourism.Activities.Content;
import com.pelvenix.westbengaltourism.Activities.DistrictDescription;
import com.pelvenix.westbengaltourism.Activities.FragmentLoader;
import com.pelvenix.westbengaltourism.Activities.HomeScreen;
import com.pelvenix.westbengaltourism.Activities.LoginScreen;
import com.pelvenix.westbengaltourism.Activities.VideoPlayer;
import com.pelvenix.westbengaltourism.Activities.WebViewFullScreen;
import com.pelvenix.westbengaltourism.CustomDataStructures.Rating;
import com.pelvenix.westbengaltourism.Fragments.AboutBengal;
import com.pelvenix.westbengaltourism.Fragments.BengalCultureFragment;
import com.pelvenix.westbengaltourism.Fragments.ContactUsFragment;
import com.pelvenix.westbengaltourism.Fragments.ContentListFragment;
import com.pelvenix.westbengaltourism.Fragments.CurrencyConverterFragment;
import com.pelvenix.westbengaltourism.Fragments.DistrictsFragment;
import com.pelvenix.westbengaltourism.Fragments.EmergencyContactCategoriesFragment;
import com.pelvenix.westbengaltourism.Fragments.EmergencyContactsFragment;
import com.pelvenix.westbengaltourism.Fragments.ExperienceFragment;
import com.pelvenix.westbengaltourism.Fragments.HomeFragment;
import com.pelvenix.westbengaltourism.Fragments.NotificationFragment;
import com.pelvenix.westbengaltourism.Fragments.PlaceListFragment;
import com.pelvenix.westbengaltourism.Fragments.RuralArtsAndCraftsFragment;
import com.pelvenix.westbengaltourism.Fragments.TouristCornerFragment;
import com.pelvenix.westbengaltourism.Fragments.VideoGalleryFragment;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.Globals;
import com.pelvenix.westbengaltourism.Utilities.NotificationHandler;
import com.pelvenix.westbengaltourism.Utilities.WebViewLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

/** The general-information jobs a user starts from the Home tiles. */
@RunWith(RobolectricTestRunner.class)
public class HomeInfoJobsTest {

    @Before
    public void setUp() {
        // The server has to be up before any screen is built, because screens send requests as
        // soon as they are created.
        TestSupport.startServer();
        // Resetting here as well as in tearDown keeps a test from starting with values an earlier
        // test left behind.
        freshStart();
    }

    @After
    public void tearDown() {
        freshStart();
    }

    /** The app's process-wide state as a fresh start of the app has it. */
    private static void freshStart() {
        // Static fields keep their values from one test to the next in the same process, so they
        // are put back to their start values here; the chained assignment sets all three flags to
        // false.
        Globals.redirectToHome = Globals.redirectToDistrict = Globals.redirectToPlace = false;
        Globals.currentCategoryPosition = Globals.currentArtsAndCraftsPosition = 0;
    }

    // H11: discover categories
    @Test
    public void discoverCategories() {
        HomeScreen home = TestSupport.startHome();
        home.findViewById(R.id.discover).performClick();
        TestSupport.tap(TestSupport.waitForText(home, "Hills"));
        // The category list opens as its own fragment, so the test waits for that fragment before
        // reading rows out of its view.
        View places = TestSupport.waitForFragment(home, PlaceListFragment.class).getView();
        TestSupport.waitForText(home, "TIGER HILL");
        TestSupport.assertShows(places, "Hills", "MIRIK LAKE", "BATASIA LOOP");

        // Back returns to Home, so the discover tile can be opened a second time.
        home.onBackPressed();
        home.findViewById(R.id.discover).performClick();
        TestSupport.waitForText(home, "Hills");
        RecyclerView picker = home.findViewById(R.id.pickerPlacesCategories);
        // A RecyclerView binds views only for rows near the visible area, so the picker is
        // scrolled to its last position first; otherwise the "Arts and Music" row would have no
        // view for waitForText to find.
        picker.scrollToPosition(picker.getAdapter().getItemCount() - 1);
        TestSupport.tap(TestSupport.waitForText(home, "Arts and Music"));
        View contents = TestSupport.waitForFragment(home, ContentListFragment.class).getView();
        TestSupport.waitForText(home, "Baul Songs");
        TestSupport.assertShows(contents, "Arts and Music", "Terracotta Art");

        TestSupport.tap(TestSupport.waitForText(home, "Baul Songs"));
        // The tap only records an intent on Home; the Content screen is built from that intent to
        // check what it shows.
        Content content = Robolectric.buildActivity(Content.class, started(home)).setup().get();
        TestSupport.assertShows(content.findViewById(R.id.content), "Baul Songs", "About");
    }

    // H11, H13: a failed category request closes the loading dialog; a failure that arrives after
    // the screen was closed is dropped (a crash would fail the test)
    @Test
    public void failedRequests() {
        // The controller is kept rather than using startHome, because closeBeforeAnswers needs it
        // to close the screen.
        ActivityController<HomeScreen> homeScreen = Robolectric.buildActivity(HomeScreen.class).setup();
        HomeScreen home = homeScreen.get();
        // Waiting first lets the screen's start-up requests finish before the failure is set, so
        // only the category request is refused.
        TestSupport.settle(300);
        ReplacementServer.FAILING.add("/category");
        home.findViewById(R.id.discover).performClick();
        // The loading dialog is taken right after the click, while it is the latest dialog, so the
        // test can check later that the failure closed it.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> "Oops! Server Error.".equals(ShadowToast.getTextOfLatestToast()));
        // The toast alone does not prove the dialog was dismissed; a dialog left showing would
        // block the screen.
        assertFalse(loading.isShowing());

        ReplacementServer.FAILING.add("html/contact_us");
        home.findViewById(R.id.contact_us).performClick();
        // The contact page request fails only after Home is closed; the test passes as long as
        // handling that late answer throws nothing.
        TestSupport.closeBeforeAnswers(homeScreen);
    }

    // H12: experience
    @Test
    public void experience() {
        HomeScreen home = TestSupport.startHome();
        home.findViewById(R.id.experience).performClick();
        View tiles = TestSupport.waitForFragment(home, ExperienceFragment.class).getView();

        tiles.findViewById(R.id.culture).performClick();
        View culture = TestSupport.waitForFragment(home, BengalCultureFragment.class).getView();
        WebView page = culture.findViewById(R.id.aboutBengal);
        // The page URL is set some time after the fragment appears, so the test waits for a load
        // before checking it.
        TestSupport.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertLoads(page, Constants.HTML_FILES + "bengal_culture.html", "Culture of Bengal");
        // The page has to report it finished before the culture list, with "Chhau Dance", is
        // shown.
        finishPage(page);
        TestSupport.waitForText(home, "Chhau Dance");
        home.onBackPressed();

        // Going back builds the tiles fragment's view anew, so it is looked up again instead of
        // reusing the old view.
        tiles = TestSupport.waitForFragment(home, ExperienceFragment.class).getView();
        tiles.findViewById(R.id.bengaliFoods).performClick();
        Content food = Robolectric.buildActivity(Content.class, started(home)).setup().get();
        TestSupport.waitForText(food, "Delicacy");
        // The food items sit under the "Delicacy" tab and appear only once that tab is selected.
        TestSupport.tab(food, "Delicacy");
        TestSupport.waitForText(food, "SHORSHE ILISH");
        TestSupport.assertShows(food.findViewById(R.id.content), "Food of Bengal", "ROSOGOLLA", "MISHTI DOI");

        // Home is still the running screen, so the same tiles view can start the festivals screen
        // as well.
        tiles.findViewById(R.id.bengaliFestivals).performClick();
        BengalFestivals festivals = Robolectric.buildActivity(BengalFestivals.class, started(home)).setup().get();
        TestSupport.waitForText(festivals, "Festivals");
        TestSupport.tab(festivals, "Festivals");
        TestSupport.waitForText(festivals, "KALI PUJA");
        TestSupport.assertShows(festivals.findViewById(R.id.content), "Festivals of Bengal", "DURGA PUJA", "POUSH MELA");

        // After the festivals screen, the test taps "Dokra" among the views on Home, which opens
        // the arts-and-crafts fragment.
        TestSupport.tap(TestSupport.waitForText(home, "Dokra"));
        View art = TestSupport.waitForFragment(home, RuralArtsAndCraftsFragment.class).getView();
        TextView title = art.findViewById(R.id.title);
        // getText returns a CharSequence, so contentEquals compares it with the string by content.
        TestSupport.waitFor(() -> "Dokra".contentEquals(title.getText()));
        WebView description = art.findViewById(R.id.webView);
        // The description page is expected at the crafts description path joined with the
        // lowercase name plus ".html".
        assertLoads(description, Constants.RURAL_ARTS_CRAFTS_DESCRIPTION + "dokra.html", "Dokra");
    }

    // H13: about Bengal, contact us
    @Test
    public void aboutBengalAndContactUs() {
        HomeScreen home = TestSupport.startHome();
        home.findViewById(R.id.readMoreAboutBengal).performClick();
        View about = TestSupport.waitForFragment(home, AboutBengal.class).getView();
        WebView video = about.findViewById(R.id.video);
        assertLoads(video, Constants.BENGAL_VIDEO, "Bengal on Film");
        // Only once the video page reports finished does the test go on to wait for the about page
        // to load.
        finishPage(video);
        WebView page = about.findViewById(R.id.aboutBengal);
        TestSupport.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertLoads(page, Constants.HTML_FILES + "about_bengal.html", "About Bengal");
        finishPage(page);
        // The outer layout must be visible after both pages finish, so the content is not left
        // hidden.
        assertEquals(View.VISIBLE, about.findViewById(R.id.parent_layout).getVisibility());
        home.onBackPressed();

        // Waiting for Home to come back makes sure the contact tile is in the visible layout
        // before it is clicked.
        TestSupport.waitForFragment(home, HomeFragment.class);
        home.findViewById(R.id.contact_us).performClick();
        View contact = TestSupport.waitForFragment(home, ContactUsFragment.class).getView();
        WebView contactPage = contact.findViewById(R.id.webView);
        TestSupport.waitFor(() -> shadowOf(contactPage).getLastLoadedUrl() != null);
        assertLoads(contactPage, Constants.HTML_FILES + "contact_us.html", "Contact Us");
        finishPage(contactPage);
        // The contact page view must be visible once its page finished.
        assertEquals(View.VISIBLE, contactPage.getVisibility());
    }

    // H14: emergency contacts
    @Test
    public void emergencyContacts() {
        HomeScreen home = TestSupport.startHome();
        home.findViewById(R.id.emergency_contact).performClick();
        TestSupport.waitForFragment(home, EmergencyContactCategoriesFragment.class);
        TestSupport.waitForText(home, "Police");
        TestSupport.tap(TestSupport.waitForText(home, "Hospitals"));
        View contacts = TestSupport.waitForFragment(home, EmergencyContactsFragment.class).getView();
        TestSupport.waitForText(home, "Ambulance");
        // The category title, the shared number and entries from more than one district all show
        // before any filter is applied.
        TestSupport.assertShows(contacts, "Hospitals", "102", "Kolkata Medical College Hospital", "Darjeeling District Hospital");

        ((EditText) contacts.findViewById(R.id.searchTag)).setText("darj");
        // The filter runs after the text change, so the test lets the main thread work a short
        // while before checking.
        TestSupport.settle(100);
        TestSupport.assertShows(contacts, "Darjeeling District Hospital");
        assertNull(TestSupport.findByText(contacts, "Ambulance"));

        TestSupport.tap(contacts.findViewById(R.id.share));
        // Share starts a chooser, and the text is read from the intent the chooser wraps.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text begins with the category, then the first entry left after filtering and
        // its number, so sharing uses the filtered list and not the full one.
        assertTrue(text, text.startsWith("Hospitals:\nDarjeeling District Hospital\n\nContact:\n0354-2254218"));
    }

    // H15: tourist corner and currency converter
    @Test
    public void touristCornerCurrencyConverter() {
        HomeScreen home = TestSupport.startHome();
        home.findViewById(R.id.tourist_corner).performClick();
        TestSupport.waitForFragment(home, TouristCornerFragment.class).getView().findViewById(R.id.currency_converter).performClick();
        View converter = TestSupport.waitForFragment(home, CurrencyConverterFragment.class).getView();
        TextView result = converter.findViewById(R.id.result);
        TestSupport.waitForText(home, "United States of America");
        // The result fills in without a press of convert, so the converter calculates once both
        // pickers have settled on a pair.
        TestSupport.waitFor(() -> result.getText().length() > 0);
        assertEquals("0.013", result.getText().toString());

        // The pickers settle on India and the United States; the user turns "To" to Germany (EUR).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView to = converter.findViewById(R.id.pickerToCounties);
        to.scrollToPosition(1);
        // Idling lets the picker report the item it has moved to before the amount is entered.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) converter.findViewById(R.id.value)).setText("2.5");
        converter.findViewById(R.id.convert).performClick();
        // The new rate comes back after a request, so the test waits for the text instead of
        // reading it at once.
        TestSupport.waitFor(() -> result.getText().toString().equals("0.028"));

        // A lone decimal point is no amount
        ((EditText) converter.findViewById(R.id.value)).setText(".");
        converter.findViewById(R.id.convert).performClick();
        // The amount is rejected before any conversion, so a toast appears and the earlier result
        // stays as it was.
        assertEquals("Please enter a valid amount.", ShadowToast.getTextOfLatestToast());
        assertEquals("0.028", result.getText().toString());
    }

    // H16: video gallery and player
    @Test
    public void videoGallery() {
        HomeScreen home = TestSupport.startHome();
        home.findViewById(R.id.video).performClick();
        View gallery = TestSupport.waitForFragment(home, VideoGalleryFragment.class).getView();
        TestSupport.waitForText(home, "Durga Puja in Kolkata");
        TestSupport.assertShows(gallery, "Sunrise at Tiger Hill");

        TestSupport.tap(TestSupport.waitForText(home, "Durga Puja in Kolkata"));
        Intent intent = started(home);
        // The gallery hands the player only the video id, under the extra key "YoutubeID".
        assertEquals("durgapuja02", intent.getStringExtra("YoutubeID"));
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
        WebView web = player.findViewById(R.id.webView);
        // The player builds its page URL from the embed address, the id and "autoplay=1", so
        // playback starts without another tap.
        assertEquals("https://www.youtube.com/embed/durgapuja02?autoplay=1", shadowOf(web).getLastLoadedUrl());
    }

    // H17: notifications list and a push message
    @Test
    public void notifications() {
        HomeScreen home = TestSupport.startHome();
        home.findViewById(R.id.notifications).performClick();
        View list = TestSupport.waitForFragment(home, NotificationFragment.class).getView();
        TestSupport.waitForText(home, "Poush Mela");
        TestSupport.assertShows(list, "Toy train timings", "Extra joy rides run from Darjeeling station this season.");

        NotificationHandler handler = Robolectric.buildService(NotificationHandler.class).create().get();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // A message with neither title nor body must post nothing, which the empty manager shows.
        handler.onMessageReceived(new RemoteMessage(null, null));
        assertEquals(0, shadowOf(manager).size());
        handler.onMessageReceived(new RemoteMessage("Toy train timings", "Extra joy rides this season."));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification's layout is a RemoteViews; applying it inflates real views, so the test
        // can read the title and body it shows.
        View shown = posted.get(0).contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        TestSupport.assertShows(shown, "Toy train timings", "Extra joy rides this season.");

        // Tapping the notification sends its saved intent, which must open FragmentLoader.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(FragmentLoader.class.getName(), open.getComponent().getClassName());
        FragmentLoader loader = Robolectric.buildActivity(FragmentLoader.class, open).setup().get();
        // FragmentLoader has to put the notification list into its own layout_inflate container,
        // with the same entries Home showed.
        TestSupport.waitFor(() -> loader.getSupportFragmentManager().findFragmentById(R.id.layout_inflate) instanceof NotificationFragment);
        TestSupport.waitForText(loader, "Poush Mela");
    }

    // H18: QR scan result
    @Test
    public void qrScanResult() {
        HomeScreen home = TestSupport.startHome();
        home.findViewById(R.id.qr_reader).performClick();
        // The scan is started for a result, so it is taken from the queue of result requests.
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        // The scanner is declared, so the scan starts on a device
        assertNotNull(home.getPackageManager().resolveActivity(scan.intent, 0));
        // A scan result that is a URL opens it full screen in a web view.
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://www.wbtourism.example/offers"));
        Intent open = started(home);
        assertEquals(WebViewFullScreen.class.getName(), open.getComponent().getClassName());
        WebViewFullScreen page = Robolectric.buildActivity(WebViewFullScreen.class, open).setup().get();
        assertEquals("https://www.wbtourism.example/offers", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        home.findViewById(R.id.qr_reader).performClick();
        scan = shadowOf(home).getNextStartedActivityForResult();
        // Text that is no URL makes the screen show a message instead of opening a page.
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "WB Tourism counter 4"));
        TestSupport.waitForText(home, "Not a valid url!");
        // Every intent still queued is drained and checked, so none of them opens a full-screen
        // page for the bad scan.
        for (Intent next = shadowOf(home).getNextStartedActivity(); next != null; next = shadowOf(home).getNextStartedActivity()) {
            assertNotEquals(WebViewFullScreen.class.getName(), next.getComponent().getClassName());
        }
    }

    // H19: on a narrow (320dp) screen every tile label of Home fits whole: a line breaks only between words
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp")
    public void tileLabelsFitOnNarrowScreen() {
        HomeScreen home = TestSupport.startHome();
        // Only views that are shown are checked; hidden labels have no layout that matters.
        for (View view : TestSupport.findAll(home.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown())) {
            TextView label = (TextView) view;
            for (int line = 1; label.getLayout() != null && line < label.getLayout().getLineCount(); line++) {
                // The character just before each line start must be whitespace: "Tourist Corner"
                // split after "Tourist " passes, while a split after "Touri" fails.
                char before = label.getText().charAt(label.getLayout().getLineStart(line) - 1);
                assertTrue("\"" + label.getText() + "\" breaks inside a word", Character.isWhitespace(before));
            }
        }
    }

    // H19: social links, tourist centres and how to reach
    @Test
    public void socialLinksTouristCentresHowToReach() {
        HomeScreen home = TestSupport.startHome();
        // The ids and URLs are paired by index, so each social button must open the URL at the
        // same position.
        int[] links = {R.id.facebook, R.id.twitter, R.id.instagram, R.id.youtube};
        String[] urls = {"https://www.facebook.com/tourismwb", "https://twitter.com/tourismbengal",
                "https://www.instagram.com/wbtourism", "https://www.youtube.com/channel/UCArju4jBE3zv1Ndrv7AQ3tA"};
        for (int i = 0; i < links.length; i++) {
            home.findViewById(links[i]).performClick();
            // Taking the intent removes it from the queue, so the next round reads the intent of
            // the next button.
            Intent view = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(urls[i]), view.getData());
        }

        home.findViewById(R.id.tourist_centers).performClick();
        WebViewLoader centres = Robolectric.buildActivity(WebViewLoader.class, started(home)).setup().get();
        // The tourist centres page comes from the API base URL and not from the bundled HTML
        // files.
        assertLoads(centres.findViewById(R.id.webView), Constants.API_BASE_URL + "home/wbtdc_tourist_centres", "Tourist Centres");

        home.findViewById(R.id.howToReach).performClick();
        WebViewLoader reach = Robolectric.buildActivity(WebViewLoader.class, started(home)).setup().get();
        assertLoads(reach.findViewById(R.id.webView), Constants.API_BASE_URL + "files/contents/assets/html_files/ReachBengal.html", "How to Reach");
        // The loader's title must also be set, so the page is named in the screen's title bar.
        assertEquals("How to Reach", reach.getTitle().toString());
    }

    // H20: rating and review
    @Test
    public void ratingAndReview() {
        // The user opens a district page without an account, is sent to log in and comes back.
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.skip_login).performClick();
        // Skipping login still leads to Home, just without an account.
        HomeScreen home = TestSupport.startNext(login, HomeScreen.class);
        home.findViewById(R.id.explore).performClick();
        TestSupport.waitForFragment(home, DistrictsFragment.class);
        TestSupport.tap(TestSupport.waitForText(home, "JHARGRAM"));
        DistrictDescription district = TestSupport.startNext(home, DistrictDescription.class);
        district.findViewById(R.id.rating).performClick();
        TestSupport.tap(TestSupport.waitForText(district, "Login"));
        // Choosing Login from the rating prompt closes the district page before the login screen
        // opens.
        assertTrue(district.isFinishing());

        login = TestSupport.startNext(district, LoginScreen.class);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.username)).setText("rahulsen");
        ((EditText) login.findViewById(R.id.password)).setText("Rahul@123");
        login.findViewById(R.id.login).performClick();
        // After a good login the app returns to the district page and not to Home.
        district = TestSupport.startNext(login, DistrictDescription.class);
        TestSupport.waitForText(district, "Submit");
        View rating = district.findViewById(R.id.root_layout);

        rating.findViewById(R.id.submit).performClick();
        // Checks run in order: a zero rating is refused before the comment is looked at.
        assertEquals("Rating Cannot Be Zero.", ShadowToast.getTextOfLatestToast());
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4);
        rating.findViewById(R.id.submit).performClick();
        // With a rating set, an empty comment is still refused.
        assertEquals("Comment Cannot Be Empty.", ShadowToast.getTextOfLatestToast());
        ((EditText) rating.findViewById(R.id.comment)).setText("Quiet sal forests.");
        rating.findViewById(R.id.submit).performClick();
        TestSupport.waitForText(district, "Saved.");
        // One saved rating of 4 gives an average of 4.0 and a count of 1, and the reviewer's name
        // is listed.
        TestSupport.assertShows(rating, "Avarage Rating:\n4.0", "Rated By:\n1", "Rahul Sen");

        // Database keys cannot contain '.', so the email key is written with "(dot)" where its
        // dots were; the record is read back to check what was saved.
        Rating stored = TestSupport.stored(FirebaseDatabase.getInstance().getReference("rating").child("District").child("4")
                .child("rahul(dot)sen@example(dot)com"), Rating.class);
        assertEquals(4.0f, stored.getRating(), 0.0f);
        assertEquals("Quiet sal forests.", stored.getComment());
    }

    // H20: a rating page that was closed no longer follows the ratings
    @Test
    public void closedRatingPageStopsFollowing() {
        HomeScreen home = TestSupport.startHome();
        home.findViewById(R.id.explore).performClick();
        TestSupport.tap(TestSupport.waitForText(home, "BANKURA"));
        ActivityController<DistrictDescription> page = Robolectric.buildActivity(DistrictDescription.class, started(home)).setup();
        // The rating fragment is created when its tab is chosen, so the test waits for its view
        // before reading the count.
        Fragment rating = TestSupport.tab(page.get(), "Rating");
        TestSupport.waitFor(() -> rating.getView() != null);
        // The count is read only after the first database answer has had time to arrive.
        TestSupport.settle(300);
        TextView ratedBy = rating.requireView().findViewById(R.id.totalNumberOfRatings);
        String shown = ratedBy.getText().toString();

        // The page is taken through the whole close sequence before a new rating is written under
        // the district key.
        page.pause().stop().destroy();
        FirebaseDatabase.getInstance().getReference("rating").child("District").child("3")
                .child("mira(dot)das@example(dot)com").setValue(new Rating(5f, "Terracotta temples.", "Mira Das"));
        TestSupport.settle(300);
        // If the closed page still followed the ratings, the new entry would change its count; the
        // text must stay as it was.
        assertEquals(shown, ratedBy.getText().toString());
    }

    // ---- steps a user takes ----

    /** The activity the screen started last, waiting for it. */
    private static Intent started(AppCompatActivity activity) {
        // Peeking waits without taking the intent, so the intent is removed from the queue only
        // once it is there.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Taking it leaves the queue clear, so the next call returns the intent started after this
        // one.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The web view was given the url, and the page served there has the title. */
    private static void assertLoads(WebView web, String url, String title) {
        // Robolectric records the URL given to the web view but loads nothing, so the URL is
        // checked first.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The page is then fetched from the test server to check that the served HTML has the
        // expected title tag.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("<title>" + title + "</title>"));
        } catch (IOException e) {
            // A failed fetch becomes an assertion error naming the URL, so the failing page shows
            // in the report.
            throw new AssertionError(url, e);
        }
    }

    /** Tells the page's client that it finished loading, as the browser engine does. */
    private static void finishPage(WebView page) {
        // Robolectric's web view never finishes a load, so the client's onPageFinished is called
        // with the last URL to trigger the screen's follow-up work.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // Idling runs any work the client posted to the main thread before the test checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
