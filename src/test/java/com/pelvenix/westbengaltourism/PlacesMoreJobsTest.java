/*
 * More Robolectric tests drive the festival calendar, Bengal festivals, rural arts, photo gallery,
 * user pictures and nearby amenities end to end: each opens a screen, taps by visible text, polls
 * until fetched content shows, then checks views, WebView loads, dialogs, toasts and recorded
 * intents. Some tests reach into the app's classes directly, binding an AlbumAdapter by hand or
 * reading a gallery page's PageViewModel. The helpers answer the upload form's picture chooser
 * with a temporary PNG, find a shown fragment in nested fragment managers, move the main looper
 * past delayed posts, and tap the clickable view that holds a text.
 */
package com.pelvenix.westbengaltourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelvenix.westbengaltourism.Activities.BengalFestivals;
import com.pelvenix.westbengaltourism.Activities.DistrictDescription;
import com.pelvenix.westbengaltourism.Activities.HomeScreen;
import com.pelvenix.westbengaltourism.Activities.LoginScreen;
import com.pelvenix.westbengaltourism.Activities.PlaceDescription;
import com.pelvenix.westbengaltourism.Adapters.AlbumAdapter;
import com.pelvenix.westbengaltourism.CustomDataStructures.Albums;
import com.pelvenix.westbengaltourism.CustomDataStructures.Comment;
import com.pelvenix.westbengaltourism.CustomDataStructures.Months;
import com.pelvenix.westbengaltourism.Fragments.AmenitiesNearPlaces;
import com.pelvenix.westbengaltourism.Fragments.BengaliFestivalsFragment;
import com.pelvenix.westbengaltourism.Fragments.EventDescriptionFragment;
import com.pelvenix.westbengaltourism.Fragments.EventListForNextYearFragment;
import com.pelvenix.westbengaltourism.Fragments.EventListFragment;
import com.pelvenix.westbengaltourism.Fragments.ExperienceFragment;
import com.pelvenix.westbengaltourism.Fragments.FestivalMonthSelectionFragment;
import com.pelvenix.westbengaltourism.Fragments.GalleryFragment;
import com.pelvenix.westbengaltourism.Fragments.ImageGridFragment;
import com.pelvenix.westbengaltourism.Fragments.PictureUploadFragment;
import com.pelvenix.westbengaltourism.Fragments.RuralArtsAndCraftsFragment;
import com.pelvenix.westbengaltourism.Fragments.UserSubmissionsFragment;
import com.pelvenix.westbengaltourism.GalleryImageViewer.GalleryImageViewer;
import com.pelvenix.westbengaltourism.GalleryImageViewer.ui.main.PageViewModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

/**
 * Runs under Robolectric's simulated main looper, where delayed posts run only when a test idles
 * or moves the clock on, which is why many waits below advance it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesMoreJobsTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    // P9: festival calendar: year, month, the month's festivals, a festival's page
    @Test
    public void festivalCalendar() {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // Despite its name, lastYear is this year plus two, the third and last spinner entry,
        // which the fragment selects by default.
        String lastYear = String.valueOf(thisYear + 2);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.festivals).performClick();
        FestivalMonthSelectionFragment months = TestSupport.waitForFragment(home, FestivalMonthSelectionFragment.class);
        View page = months.requireView();
        TestSupport.waitFor(() -> page.findViewById(R.id.festivals_ll).getVisibility() == View.VISIBLE);
        Spinner years = page.findViewById(R.id.searchTag);
        // The spinner lists exactly three years, from this year to two years on.
        assertEquals(3, years.getCount());
        assertEquals(String.valueOf(thisYear), years.getItemAtPosition(0));
        assertEquals(String.valueOf(thisYear + 1), years.getItemAtPosition(1));
        assertEquals(lastYear, years.getSelectedItem());

        // Which list class opens depends on the selected year, so either one is accepted.
        tap(page, "JAN");
        Fragment list = TestSupport.waitForFragment(home, Fragment.class);
        assertTrue(list instanceof EventListFragment || list instanceof EventListForNextYearFragment);
        // One second of looper time lets the list's delayed display run before the poll for its
        // texts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.waitFor(() -> TestSupport.findByText(list.requireView(), "Saraswati Puja") != null);
        // Dates read day-month-year, so the selected year ends the date string.
        assertTrue(TestSupport.texts(list.requireView()).containsAll(Arrays.asList("January", "Saraswati Puja", "23-01-" + lastYear)));

        tap(list.requireView(), "Saraswati Puja");
        EventDescriptionFragment description = TestSupport.waitForFragment(home, EventDescriptionFragment.class);
        TestSupport.waitFor(() -> TestSupport.findByText(description.requireView(), "Saraswati Puja") != null);
        WebView web = description.requireView().findViewById(R.id.festival_description);
        // The festival page is loaded by URL, not by data; only the file the URL ends in is
        // checked.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("festivals/descriptions/saraswati_puja.html"));
    }

    // P10: Bengal festivals: about and festivals tabs, a festival's sheet
    @Test
    public void bengalFestivals() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.experience).performClick();
        ExperienceFragment experience = TestSupport.waitForFragment(home, ExperienceFragment.class);
        experience.requireView().findViewById(R.id.bengaliFestivals).performClick();
        // Bengal festivals open in their own activity, built from the recorded intent.
        BengalFestivals festivals = TestSupport.startNext(home, BengalFestivals.class);
        assertEquals("Festivals of Bengal", ((TextView) festivals.findViewById(R.id.title)).getText().toString());
        WebView about = festivals.findViewById(R.id.view_pager).findViewById(R.id.webView);
        // The About tab's WebView sits under the view pager and is given its HTML directly.
        assertTrue(shadowOf(about).getLastLoadData().data.contains("thirteen festivals in twelve months"));

        // Switching to the Festivals tab starts its list fetch; its tiles show names in capitals.
        TestSupport.tab(festivals, "Festivals");
        View pager = festivals.findViewById(R.id.view_pager);
        TestSupport.waitFor(() -> TestSupport.findByText(pager, "KALI PUJA") != null);
        assertTrue(TestSupport.texts(pager).containsAll(Arrays.asList("DURGA PUJA", "KALI PUJA", "POUSH MELA")));

        tap(pager, "POUSH MELA");
        // Tapping a festival opens a dialog with the name in mixed case and an HTML description.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Poush Mela", ((TextView) sheet.findViewById(R.id.name)).getText().toString());
        WebView text = sheet.findViewById(R.id.description);
        assertTrue(shadowOf(text).getLastLoadData().data.contains("A winter fair of folk music and crafts."));
    }

    // P11: rural art detail from the Experience picker
    @Test
    public void ruralArtDetail() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.experience).performClick();
        ExperienceFragment experience = TestSupport.waitForFragment(home, ExperienceFragment.class);
        View block = experience.requireView().findViewById(R.id.ruralArtsAndCraftsBlock);
        // The rural arts block becomes visible only after a delay, so each failed poll moves the
        // looper on 250 ms.
        TestSupport.waitFor(() -> advance(block.getVisibility() == View.VISIBLE));
        TestSupport.waitFor(() -> TestSupport.findByText(block, "Terracotta") != null);

        tap(block, "Terracotta");
        RuralArtsAndCraftsFragment art = TestSupport.waitForFragment(home, RuralArtsAndCraftsFragment.class);
        TestSupport.waitFor(() -> TestSupport.findByText(art.requireView(), "Terracotta") != null);
        WebView page = art.requireView().findViewById(R.id.webView);
        // The art's page is loaded by a URL ending in its html file.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("terracotta.html"));
    }

    // P12: photo gallery: albums, by district, by place; a picture in the viewer
    @Test
    public void photoGallery() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.photos).performClick();
        GalleryFragment gallery = TestSupport.waitForFragment(home, GalleryFragment.class);
        View page = gallery.requireView();
        TestSupport.waitFor(() -> TestSupport.findByText(page, "OLD KOLKATA") != null);
        assertTrue(TestSupport.texts(page).containsAll(Arrays.asList("HILLS IN WINTER", "OLD KOLKATA")));
        // The recycler must hold three albums, although only two names are checked.
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
        // A row that showed an album with a link, bound again to an album without one, hides the link's button
        RecyclerView.Adapter<RecyclerView.ViewHolder> albums = (RecyclerView.Adapter) new AlbumAdapter(home, Arrays.asList(
                new Albums("22", "Old Kolkata", "heritage.png", "https://www.facebook.com/media/set/?set=a.22"),
                new Albums("24", "Sundarbans", "river.png", "")));
        // The holder is created with the real recycler as parent, then bound twice, the way a
        // recycler reuses a row when scrolling.
        RecyclerView.ViewHolder row = albums.onCreateViewHolder(page.findViewById(R.id.my_recycler_view), 0);
        albums.onBindViewHolder(row, 0);
        // Binding the album without a link second must set the facebook button to GONE rather than
        // leave it as the first bind set it.
        albums.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.facebook).getVisibility());

        // Opening an album shows its pictures inside the same fragment view, so page is still the
        // right root to search.
        tap(page, "OLD KOLKATA");
        TestSupport.waitFor(() -> TestSupport.findByText(page, "HOWRAH BRIDGE AT DUSK") != null);
        assertTrue(TestSupport.texts(page).containsAll(Arrays.asList("VICTORIA MEMORIAL FRONT", "INDIAN MUSEUM COURT")));
        tap(page, "HOWRAH BRIDGE AT DUSK");
        GalleryImageViewer viewer = TestSupport.startNext(home, GalleryImageViewer.class);
        TestSupport.waitFor(() -> TestSupport.texts(viewer.findViewById(R.id.view_pager)).contains("HOWRAH BRIDGE AT DUSK"));
        // The viewer opens on the tapped picture, which is at index 1 of the album.
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.view_pager)).getCurrentItem());
        // Paged two away, the first picture's page loses its view and keeps no observer of it; back, it shows again
        ViewPager pictures = viewer.findViewById(R.id.view_pager);
        // Page 0 is found among the viewer's fragments by its section_number argument.
        Fragment first = viewer.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.requireArguments().getInt("section_number") == 0).findFirst().get();
        // Jumping to item 2 without animation puts page 0 beyond the pager's default offscreen
        // limit of one page, so its view is destroyed.
        pictures.setCurrentItem(2, false);
        TestSupport.idle();
        assertTrue(first.getView() == null);
        // ViewModelProviders.of(first) returns the fragment's existing PageViewModel, so this
        // shows its LiveData kept no observer from the destroyed view.
        assertFalse(ViewModelProviders.of(first).get(PageViewModel.class).getText().hasObservers());
        pictures.setCurrentItem(0, false);
        // Coming back builds the view again; the test waits for the first picture's title to show.
        TestSupport.waitFor(() -> first.getView() != null && TestSupport.texts(first.getView()).contains("VICTORIA MEMORIAL FRONT"));

        // Back leaves the album; the districts and places buttons sit in the same gallery view.
        home.onBackPressed();
        page.findViewById(R.id.districts).performClick();
        TestSupport.waitFor(() -> TestSupport.findByText(page, "BANKURA") != null);
        tap(page, "BANKURA");
        TestSupport.waitFor(() -> TestSupport.findByText(page, "BANKURA FIELDS") != null);

        home.onBackPressed();
        page.findViewById(R.id.places).performClick();
        TestSupport.waitFor(() -> TestSupport.findByText(page, "MIRIK LAKE") != null);
        tap(page, "MIRIK LAKE");
        TestSupport.waitFor(() -> TestSupport.findByText(page, "MIRIK PINES") != null);
        assertTrue(TestSupport.texts(page).contains("MIRIK LAKE BRIDGE"));
    }

    // P13: a place's photos tab opens the picture in the viewer
    @Test
    public void placePhotosTab() {
        PlaceDescription place = TestSupport.openPlace(TestSupport.openDistrict("KOLKATA"), "HOWRAH BRIDGE");
        TestSupport.tab(place, "Photos");
        View grid = pageOf(place, ImageGridFragment.class).requireView();
        TestSupport.waitFor(() -> TestSupport.findByText(grid, "HOWRAH BRIDGE FROM THE GHAT") != null);
        assertTrue(TestSupport.texts(grid).contains("HOWRAH BRIDGE AT DUSK"));
        // Each tile shows its picture at full height, not only as tall as its caption
        View tile = ((GridView) grid.findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.image);
        // The image is expected to be 116 dp in pixels at the test's density: 116 px at density
        // 1.0, 232 at 2.0.
        assertEquals(Math.round(116 * place.getResources().getDisplayMetrics().density), tile.getHeight());

        tap(grid, "HOWRAH BRIDGE FROM THE GHAT");
        GalleryImageViewer viewer = TestSupport.startNext(place, GalleryImageViewer.class);
        TestSupport.waitFor(() -> TestSupport.texts(viewer.findViewById(R.id.view_pager)).contains("HOWRAH BRIDGE FROM THE GHAT"));
        // Again index 1, as the tapped picture is second in the place's photo list.
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.view_pager)).getCurrentItem());
    }

    // P14: user pictures: sign in from the upload form, share a picture, see it on the place and the district
    @Test
    public void userPictures() throws Exception {
        PlaceDescription place = TestSupport.openPlace(TestSupport.openDistrict("KOLKATA"), "VICTORIA MEMORIAL");
        TestSupport.tab(place, "User Images");
        // pageOf waits until the fragment exists and has a view, searching child managers too.
        View list = pageOf(place, UserSubmissionsFragment.class).requireView();
        // Before anything is shared for this place, the empty view shows.
        TestSupport.waitFor(() -> list.findViewById(R.id.empty).getVisibility() == View.VISIBLE);

        place.findViewById(R.id.upload).performClick();
        View form = pageOf(place, PictureUploadFragment.class).requireView();
        // Without a login the form's content stays hidden and only the login button is offered.
        assertEquals(View.GONE, form.findViewById(R.id.content).getVisibility());
        form.findViewById(R.id.login).performClick();
        LoginScreen login = TestSupport.startNext(place, LoginScreen.class);
        TestSupport.waitFor(() -> login.findViewById(R.id.username) != null);
        ((EditText) login.findViewById(R.id.username)).setText("rahulsen");
        ((EditText) login.findViewById(R.id.password)).setText("Rahul@123");
        login.findViewById(R.id.login).performClick();

        // After signing in, LoginScreen starts a fresh PlaceDescription, and the test goes on with
        // that page.
        PlaceDescription signedIn = TestSupport.startNext(login, PlaceDescription.class);
        // The new page's loading view must go before a tab is chosen.
        TestSupport.waitFor(() -> signedIn.findViewById(R.id.loading).getVisibility() == View.GONE);
        TestSupport.tab(signedIn, "User Images");
        pageOf(signedIn, UserSubmissionsFragment.class);
        signedIn.findViewById(R.id.upload).performClick();
        View upload = pageOf(signedIn, PictureUploadFragment.class).requireView();
        assertEquals(View.VISIBLE, upload.findViewById(R.id.content).getVisibility());
        assertEquals("Share a picture of Victoria Memorial", ((TextView) upload.findViewById(R.id.title)).getText().toString());

        // The gallery button starts a chooser for a result; pickPicture answers it with an 8x6
        // PNG.
        upload.findViewById(R.id.gallery).performClick();
        File picked = pickPicture(signedIn);
        ImageView preview = upload.findViewById(R.id.picture);
        TestSupport.waitFor(() -> preview.getDrawable() != null);
        // The preview bitmap is 720 wide although the picked file is only 8 pixels wide.
        assertEquals(720, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        ((EditText) upload.findViewById(R.id.comment)).setText("The hall at dusk");
        upload.findViewById(R.id.submit).performClick();
        TestSupport.waitFor(() -> "Picture Shared.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        View shared = pageOf(signedIn, UserSubmissionsFragment.class).requireView();
        TestSupport.waitFor(() -> TestSupport.findByText(shared, "Victoria Memorial") != null);
        Comment record = (Comment) ((ListView) shared.findViewById(R.id.listView)).getAdapter().getItem(0);
        // The record's URL must be a file URI inside the app's files directory, and the copy must
        // have the picked file's byte length.
        File copy = new File(Uri.parse(record.getUrl()).getPath());
        assertTrue(record.getUrl(), record.getUrl().startsWith("file://") && copy.getPath().startsWith(signedIn.getFilesDir().getPath()));
        assertEquals(picked.length(), copy.length());
        ImageView row = ((ListView) shared.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.image);
        TestSupport.waitFor(() -> row.getDrawable() != null);
        // The list row shows the stored copy at its own 8-pixel width, unlike the preview.
        assertEquals(8, ((BitmapDrawable) row.getDrawable()).getBitmap().getWidth());
        tap(shared, "Victoria Memorial");
        WebView text = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        // The dialog's HTML puts the author line in an h5 heading, followed directly by the
        // comment.
        assertTrue(shadowOf(text).getLastLoadData().data.contains("By: Rahul Sen</h5>The hall at dusk"));

        // A district's User Images must also list a picture shared on one of its places.
        DistrictDescription district = TestSupport.openDistrict("KOLKATA");
        TestSupport.tab(district, "User Images");
        View districtList = pageOf(district, UserSubmissionsFragment.class).requireView();
        TestSupport.waitFor(() -> TestSupport.findByText(districtList, "Victoria Memorial") != null);
    }

    // P15: amenities near a place and a district; a tap searches the map around it
    @Test
    public void amenitiesNearby() {
        DistrictDescription district = TestSupport.openDistrict("KOLKATA");
        // The user swipes past Nearby and away before its list answers; made again, it lists each amenity once
        ViewPager pager = district.findViewById(R.id.view_pager);
        // Selecting Nearby and leaving it at once starts its request, then drops the page before
        // the answer arrives.
        pager.setCurrentItem(TestSupport.tabTitles(district).indexOf("Nearby"), false);
        pager.setCurrentItem(0, false);
        // Back on Nearby the page is built again; it must list each amenity once even if both
        // answers land.
        TestSupport.tab(district, "Nearby");
        View districtGrid = pageOf(district, AmenitiesNearPlaces.class).requireView();
        TestSupport.waitFor(() -> TestSupport.findByText(districtGrid, "Metro Station") != null);
        assertTrue(TestSupport.texts(districtGrid).containsAll(Arrays.asList("Hospital", "ATM", "Metro Station")));
        // settle(300) gives any late answer from the first page time to land before the count.
        TestSupport.settle(300);
        // Three tiles means the earlier answer added no duplicates; Museum belongs to the place's
        // list, not the district's.
        assertEquals(3, ((GridView) districtGrid.findViewById(R.id.gridview)).getAdapter().getCount());
        assertTrue(TestSupport.findByText(districtGrid, "Museum") == null);

        PlaceDescription place = TestSupport.openPlace(district, "VICTORIA MEMORIAL");
        TestSupport.tab(place, "Nearby");
        View grid = pageOf(place, AmenitiesNearPlaces.class).requireView();
        TestSupport.waitFor(() -> TestSupport.findByText(grid, "Art Gallery") != null);
        assertTrue(TestSupport.texts(grid).containsAll(Arrays.asList("Museum", "Art Gallery")));

        // Tapping an amenity opens a geo URI centred on the place, with the amenity's name as the
        // search.
        tap(grid, "Museum");
        Intent map = shadowOf(place).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:22.5448,88.3426?q=Museum", map.getData().toString());
    }

    // P9 rules: months are 1..12 on the grid and 0-based in the lists; next year has its own list
    @Test
    public void festivalMonthsAndYears() {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.festivals).performClick();
        View page = TestSupport.waitForFragment(home, FestivalMonthSelectionFragment.class).requireView();
        TestSupport.waitFor(() -> page.findViewById(R.id.festivals_ll).getVisibility() == View.VISIBLE);

        Fragment list = openMonth(home, page, String.valueOf(thisYear), "DEC");
        // The current year opens EventListFragment; the next year opens
        // EventListForNextYearFragment.
        assertTrue(list instanceof EventListFragment);
        assertTrue(TestSupport.texts(list.requireView()).containsAll(Arrays.asList("December", "Poush Mela", "23-12-" + thisYear)));
        // The header's bottom guide keeps its own place, a fifth of the way down
        assertEquals(Math.round(0.2f * list.requireView().getHeight()), list.requireView().findViewById(R.id.guidelineBottom).getTop());
        home.onBackPressed();

        // After back the month picker is made again, so its view is found anew rather than reusing
        // page.
        View again = TestSupport.waitForFragment(home, FestivalMonthSelectionFragment.class).requireView();
        TestSupport.waitFor(() -> again.findViewById(R.id.festivals_ll).getVisibility() == View.VISIBLE);
        list = openMonth(home, again, String.valueOf(thisYear + 1), "DEC");
        assertTrue(list instanceof EventListForNextYearFragment);
        assertTrue(TestSupport.texts(list.requireView()).containsAll(Arrays.asList("December", "Poush Mela", "23-12-" + (thisYear + 1))));
        home.onBackPressed();

        View third = TestSupport.waitForFragment(home, FestivalMonthSelectionFragment.class).requireView();
        TestSupport.waitFor(() -> third.findViewById(R.id.festivals_ll).getVisibility() == View.VISIBLE);
        list = openMonth(home, third, String.valueOf(thisYear), "MAY");
        assertEquals("May", ((TextView) list.requireView().findViewById(R.id.selectedMonth)).getText().toString());
        // A month with no festivals shows its name and an empty list.
        assertEquals(0, ((ViewGroup) list.requireView().findViewById(R.id.eventList)).getChildCount());
    }

    // P9-P12 errors: a failed festivals list hides its loader; a screen left before its timer or its failed answer
    // does not crash the app
    @Test
    public void failuresAndLeaving() {
        // With this key failing, the festivals list must show the server-error toast and hide its
        // loader.
        ReplacementServer.FAILING.add("sub-content/");
        // BengalFestivals is built directly with the ID, Title and Description extras, without
        // passing through Home.
        BengalFestivals festivals = Robolectric.buildActivity(BengalFestivals.class, new Intent(RuntimeEnvironment.getApplication(),
                BengalFestivals.class).putExtra("ID", "5").putExtra("Title", "Festivals of Bengal").putExtra("Description", "")).setup().get();
        View list = pageOf(festivals, BengaliFestivalsFragment.class).requireView();
        TestSupport.waitFor(() -> "Oops! Server Error.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, list.findViewById(R.id.avl).getVisibility());

        HomeScreen home = TestSupport.startHome();
        home.findViewById(R.id.festivals).performClick();
        View page = TestSupport.waitForFragment(home, FestivalMonthSelectionFragment.class).requireView();
        TestSupport.waitFor(() -> page.findViewById(R.id.festivals_ll).getVisibility() == View.VISIBLE);
        tap(page, "JAN");
        TestSupport.waitForFragment(home, EventListFragment.class);
        home.onBackPressed();
        // Leaving the list right after it opens and then settling 1.5 s lets the list's delayed
        // posts run with the screen gone.
        TestSupport.settle(1500);

        // Makes the Old Kolkata album's pictures fail; the Albums built in photoGallery use id 22
        // for that album.
        ReplacementServer.FAILING.add("images/22");
        ActivityController<HomeScreen> closing = Robolectric.buildActivity(HomeScreen.class).setup();
        closing.get().findViewById(R.id.photos).performClick();
        View gallery = TestSupport.waitForFragment(closing.get(), GalleryFragment.class).requireView();
        TestSupport.waitFor(() -> TestSupport.findByText(gallery, "OLD KOLKATA") != null);
        ((View) TestSupport.findByText(gallery, "OLD KOLKATA").getParent()).performClick();
        // Home is closed before the failed album answer arrives; the test passes if nothing
        // throws.
        TestSupport.closeBeforeAnswers(closing);
    }

    // P14 rules: the upload form wants a picture and a comment; a place lists only its own pictures
    @Test
    public void uploadChecksAndPlaceFilter() throws Exception {
        // Signed in as a login stores it
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE).edit()
                .putBoolean("loginStatus", true).putString("Name", "Ria Sen").putString("Email", "ria@example.com").apply();
        // Darjeeling and Tiger Hill are used so the picture can later be looked for on Mirik Lake,
        // another place in the same district.
        DistrictDescription district = TestSupport.openDistrict("DARJEELING");
        PlaceDescription place = TestSupport.openPlace(district, "TIGER HILL");
        TestSupport.tab(place, "User Images");
        pageOf(place, UserSubmissionsFragment.class);
        place.findViewById(R.id.upload).performClick();
        View form = pageOf(place, PictureUploadFragment.class).requireView();

        form.findViewById(R.id.submit).performClick();
        // Submitting with no picture only shows this toast.
        assertEquals("Please Select A Picture.", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.gallery).performClick();
        pickPicture(place);
        form.findViewById(R.id.submit).performClick();
        // With a picture but no comment, the next check stops the submit.
        assertEquals("Comment Cannot Be Empty.", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.comment)).setText("Sunrise over the snow");
        ((EditText) form.findViewById(R.id.comment)).append(": 100% Ria's best");
        form.findViewById(R.id.submit).performClick();
        View shared = pageOf(place, UserSubmissionsFragment.class).requireView();
        TestSupport.waitFor(() -> TestSupport.findByText(shared, "Tiger Hill") != null);
        // The comment's '%' and the '#' of its escaped apostrophe reach the page as text
        tap(shared, "Tiger Hill");
        String page = shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webview)).getLastLoadData().data;
        // The raw data must hold no '#', so the '#' of the &#39; entity has to arrive encoded;
        // Uri.decode restores it below.
        assertEquals(-1, page.indexOf('#'));
        // After decoding, the '%' is kept as text and the apostrophe appears as &#39;, right
        // before </body>.
        assertTrue(page, Uri.decode(page).contains("By: Ria Sen</h5>Sunrise over the snow: 100% Ria&#39;s best</body>"));

        PlaceDescription other = TestSupport.openPlace(district, "MIRIK LAKE");
        TestSupport.tab(other, "User Images");
        View list = pageOf(other, UserSubmissionsFragment.class).requireView();
        // The other place's empty view shows, and the Tiger Hill picture is absent.
        TestSupport.waitFor(() -> list.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertTrue(TestSupport.findByText(list, "Tiger Hill") == null);
    }

    /** Answers the picture chooser the form started with a picture file. */
    private static File pickPicture(Activity activity) throws Exception {
        // Reads the recorded start-for-result, which must be a chooser, so the form's gallery
        // click has to come first.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        File picked = File.createTempFile("picked", ".png");
        // The picked file is an 8x6 RGB PNG; tests compare its width and byte length with what the
        // app shows and stores.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", picked);
        // Delivers RESULT_OK with the file URI as data, as a picker would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        return picked;
    }

    /** Picks the year in the spinner and taps the month; returns the month's list once loaded. */
    private static Fragment openMonth(HomeScreen home, View page, String year, String month) {
        Spinner years = page.findViewById(R.id.searchTag);
        // The year's position is looked up in the spinner's own adapter, so the selection matches
        // the string exactly.
        years.setSelection(((ArrayAdapter<String>) years.getAdapter()).getPosition(year));
        // The user scrolls the grid down to the month (the year's pick renews the grid's adapter).
        GridView grid = page.findViewById(R.id.gridview);
        // Walks the grid's items to the Months entry with this name; a name not on the grid would
        // run past the end and throw.
        int position = 0;
        while (!month.equals(((Months) grid.getItemAtPosition(position)).getMonthName())) {
            position++;
        }
        // A final copy of position for the lambda.
        int at = position;
        TestSupport.waitFor(() -> {
            // Scrolls only when the month is off screen, then advances the looper until its tile
            // is laid out.
            if (at < grid.getFirstVisiblePosition() || at > grid.getLastVisiblePosition()) {
                grid.setSelection(at);
            }
            return advance(TestSupport.findByText(page, month) != null);
        });
        tap(page, month);
        // Fragment.class accepts whatever fragment waitForFragment finds, since the list class
        // depends on the year.
        Fragment list = TestSupport.waitForFragment(home, Fragment.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The scroll view turns visible once the month's list has loaded.
        TestSupport.waitFor(() -> list.requireView().findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        return list;
    }

    /** The shown fragment of this class (a pager page or a page's own part), once its view is made. */
    private static <T extends Fragment> T pageOf(FragmentActivity activity, Class<T> cls) {
        Fragment[] found = new Fragment[1];
        // Assigning inside the condition keeps the fragment from the poll that succeeded.
        TestSupport.waitFor(() -> (found[0] = find(activity.getSupportFragmentManager(), cls)) != null);
        return cls.cast(found[0]);
    }

    private static Fragment find(FragmentManager manager, Class<?> cls) {
        for (Fragment f : manager.getFragments()) {
            // A fragment counts only once its view exists, so pageOf keeps waiting through its
            // creation.
            if (cls.isInstance(f) && f.getView() != null) {
                return f;
            }
            // Child managers are searched only for fragments still attached to a host, because
            // getChildFragmentManager throws for one that is not.
            Fragment inner = f.getHost() == null ? null : find(f.getChildFragmentManager(), cls);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Lets delayed posts of the main looper run (the app shows some blocks after a delay). */
    private static boolean advance(boolean done) {
        // The clock moves 250 ms only while the condition fails, so a passing check returns at
        // once.
        if (!done) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        return done;
    }

    /** Taps the shown item that carries this text: the nearest view up from it with a click listener. */
    private static void tap(View root, String text) {
        View view = TestSupport.findByText(root, text);
        // The failure message lists every text under root, showing what was on screen instead.
        assertNotNull("not shown: " + text + " in " + TestSupport.texts(root), view);
        TestSupport.tap(view);
    }
}
