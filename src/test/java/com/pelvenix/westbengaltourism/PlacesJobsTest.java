/*
 * Robolectric tests drive the app's place screens the way a user would: open Home or a district or
 * place page, click views, wait for text fetched from the server, then check intents, tab titles,
 * map markers, WebView HTML, toasts and adapter counts. Started activities are only recorded, not
 * launched, so each test reads them back from the shadow activity right after the click that
 * caused them. Several checks also read the Globals fields the app fills when a tile is opened.
 * The private helpers at the end find views depth-first, read a map through getMapAsync, place the
 * device at a fixed location before Home starts, and walk the near-me slider.
 */
package com.pelvenix.westbengaltourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.NetworkDispatcher;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.ramotion.fluidslider.FluidSlider;
import com.pelvenix.westbengaltourism.Activities.DistrictDescription;
import com.pelvenix.westbengaltourism.Activities.HomeScreen;
import com.pelvenix.westbengaltourism.Activities.MapsActivity;
import com.pelvenix.westbengaltourism.Activities.MuseumActivity;
import com.pelvenix.westbengaltourism.Activities.PlaceDescription;
import com.pelvenix.westbengaltourism.Fragments.DistrictsFragment;
import com.pelvenix.westbengaltourism.Fragments.EventsFragment;
import com.pelvenix.westbengaltourism.Fragments.PlaceListFragment;
import com.pelvenix.westbengaltourism.Fragments.PlacesOfInterestNearMeFragment;
import com.pelvenix.westbengaltourism.Fragments.PlacesOfInterestNearMeOnMapFragment;
import com.pelvenix.westbengaltourism.Utilities.Globals;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

/** The places jobs: districts, place pages, maps, categories, places near me, museums and events. */
@RunWith(RobolectricTestRunner.class)
public class PlacesJobsTest {

    /**
     * Runs before each test; every test below fetches its lists and pages from the server this
     * starts.
     */
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    // P1: explore districts, filter the grid, open a district
    @Test
    public void exploreDistricts() {
        HomeScreen home = TestSupport.startHome();
        // The explore button swaps a DistrictsFragment into Home, and its tiles arrive later, so
        // the test waits for one tile before checking the others.
        home.findViewById(R.id.explore).performClick();
        Fragment districts = TestSupport.waitForFragment(home, DistrictsFragment.class);
        TestSupport.waitForText(home, "DARJEELING");
        TestSupport.assertShows(districts.getView(), "KOLKATA", "BANKURA");

        ((EditText) districts.getView().findViewById(R.id.searchTag)).setText("kol");
        // Typing "kol" must leave only the KOLKATA tile, so the filter matches part of a name
        // whatever its case; idling lets the filter's work on the main looper finish before the
        // view is read.
        TestSupport.idle();
        TestSupport.assertShows(districts.getView(), "KOLKATA");
        assertNull(TestSupport.findByText(districts.getView(), "DARJEELING"));

        // Robolectric records the DistrictDescription start instead of launching it, so the intent
        // is read back with getNextStartedActivity.
        TestSupport.tap(TestSupport.waitForText(home, "KOLKATA"));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DistrictDescription.class.getName(), next.getComponent().getClassName());
        ArrayList<String> district = next.getStringArrayListExtra("District");
        // The District extra is a string list whose first two entries are the id and the name,
        // here "2" and "Kolkata".
        assertEquals(Arrays.asList("2", "Kolkata"), district.subList(0, 2));
        // The same list must also be stored in Globals.currentDistrict, with redirectToDistrict
        // set.
        assertEquals(district, Globals.currentDistrict);
        assertTrue(Globals.redirectToDistrict);
    }

    // P2: the district page, its tabs, share and the location button
    @Test
    public void districtPage() {
        // The page title is the name in mixed case, while the tiles show it in capitals.
        DistrictDescription page = TestSupport.openDistrict("KOLKATA");
        assertEquals("Kolkata", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // This is the full tab order for a district that has places and hotels; tabsFollowTheData
        // shows Jhargram losing Places of Interest and Hotels.
        assertEquals(Arrays.asList("About", "How to Reach", "Places of Interest", "Hotels", "Photos", "Nearby",
                "User Images", "Rating"), TestSupport.tabTitles(page));

        // About and How to Reach are WebViews given HTML directly, so loadedData reads the last
        // string passed to loadData rather than any rendered text.
        assertTrue(loadedData(TestSupport.tab(page, "About").getView()).contains("Kolkata is a large city"));
        assertTrue(loadedData(TestSupport.tab(page, "How to Reach").getView()).contains("Howrah and Sealdah railway stations"));
        page.findViewById(R.id.location).performClick();
        // A district's location button searches the map by name with 0,0 coordinates, unlike a
        // place page, which passes its latitude and longitude.
        assertEquals("geo:0,0?q=Kolkata", shadowOf(page).getNextStartedActivity().getData().toString());

        // waitForIn idles and polls until all three tiles exist; the map button is checked only
        // after this tab has been shown.
        waitForIn(TestSupport.tab(page, "Places of Interest").getView(), "VICTORIA MEMORIAL", "HOWRAH BRIDGE", "INDIAN MUSEUM");
        assertEquals(View.VISIBLE, page.findViewById(R.id.map).getVisibility());
        waitForIn(TestSupport.tab(page, "Hotels").getView(), "PARK LANE INN");
        waitForIn(TestSupport.tab(page, "Photos").getView(), "KOLKATA SKYLINE");
        waitForIn(TestSupport.tab(page, "Nearby").getView(), "Metro Station");
        // Only selecting User Images matters here, because that is what makes the upload button
        // appear; the returned tab is not used.
        TestSupport.tab(page, "User Images");
        assertEquals(View.VISIBLE, page.findViewById(R.id.upload).getVisibility());
        page.findViewById(R.id.upload).performClick();
        TestSupport.waitForText(page, "Share a picture of Kolkata");
        // With no stored login, the Rating tab asks the user to sign in.
        waitForIn(TestSupport.tab(page, "Rating").getView(), "Please login to rate and review.");

        page.findViewById(R.id.share).performClick();
        // sharedText consumes the next recorded intent, so it must come straight after the share
        // click.
        String shared = sharedText(page);
        assertTrue(shared, shared.startsWith("Kolkata"));
        assertTrue(shared, shared.contains("Description:") && shared.contains("History:"));
    }

    // P3: the district's places on the map; an info window opens the place page
    @Test
    public void districtPlacesOnMap() {
        // The test expects Bankura to have exactly two places, which gives the marker poll below a
        // fixed target.
        DistrictDescription page = TestSupport.openDistrict("BANKURA");
        TestSupport.tab(page, "Places of Interest");
        page.findViewById(R.id.map).performClick();
        // startNext turns the recorded intent into a running MapsActivity, so its map fragment
        // exists.
        MapsActivity maps = TestSupport.startNext(page, MapsActivity.class);
        // The map is handed out only through a callback; map() waits for it.
        GoogleMap map = map(maps.getSupportFragmentManager().findFragmentById(R.id.map));
        // Markers are added after the place list arrives, so the test polls until both are on the
        // map.
        TestSupport.waitFor(() -> map.getMarkers().size() == 2);
        // Markers keep the order in which they were added: index 1 is Jorbangla Temple, which is
        // why its info window yields id 18.
        assertEquals(Arrays.asList("RASMANCHA", "JORBANGLA TEMPLE"), titles(map));
        assertEquals(View.VISIBLE, maps.findViewById(R.id.mapView).getVisibility());

        map.clickInfoWindow(map.getMarkers().get(1));
        Intent place = shadowOf(maps).getNextStartedActivity();
        assertEquals(PlaceDescription.class.getName(), place.getComponent().getClassName());
        assertEquals(Arrays.asList("18", "Jorbangla Temple"), place.getStringArrayListExtra("Place").subList(0, 2));
    }

    // P4: the place page: nearby, attractions, hotels and photos fill its tabs
    @Test
    public void placePage() {
        DistrictDescription district = TestSupport.openDistrict("KOLKATA");
        PlaceDescription page = TestSupport.openPlace(district, "VICTORIA MEMORIAL");
        assertEquals("Victoria Memorial", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // Compared with a district, a place page adds Nearby Places and Attractions;
        // tabsFollowTheData shows Attractions left out for a place without any.
        assertEquals(Arrays.asList("About", "How to Reach", "Nearby Places", "Attractions", "Hotels", "Photos",
                "Nearby", "User Images", "Rating"), TestSupport.tabTitles(page));

        assertTrue(loadedData(TestSupport.tab(page, "About").getView()).contains("white marble hall"));
        assertTrue(loadedData(TestSupport.tab(page, "How to Reach").getView()).contains("Nearest metro station: Maidan"));
        page.findViewById(R.id.location).performClick();
        // The geo URI carries the coordinates both as its centre and in the query, with the name
        // URL-encoded in parentheses, so the space becomes %20.
        assertEquals("geo:22.5448,88.3426?q=22.5448,88.3426(Victoria%20Memorial)",
                shadowOf(page).getNextStartedActivity().getData().toString());

        // The Nearby Places map sits in the tab fragment's child manager, not the activity's.
        GoogleMap nearby = map(TestSupport.tab(page, "Nearby Places").getChildFragmentManager().findFragmentById(R.id.map));
        // The neighbours leave out the place itself: Victoria Memorial's map shows only Indian
        // Museum and Howrah Bridge.
        assertEquals(Arrays.asList("INDIAN MUSEUM", "HOWRAH BRIDGE"), titles(nearby));
        nearby.clickInfoWindow(nearby.getMarkers().get(0));
        // The first marker, Indian Museum, opens the place with id 16.
        assertEquals("16", shadowOf(page).getNextStartedActivity().getStringArrayListExtra("Place").get(0));

        waitForIn(TestSupport.tab(page, "Attractions").getView(), "Light and Sound Show");
        waitForIn(TestSupport.tab(page, "Hotels").getView(), "PARK LANE INN");
        waitForIn(TestSupport.tab(page, "Photos").getView(), "VICTORIA MEMORIAL FRONT", "VICTORIA MEMORIAL GARDEN");
        waitForIn(TestSupport.tab(page, "Nearby").getView(), "Museum", "Art Gallery");

        page.findViewById(R.id.share).performClick();
        String shared = sharedText(page);
        // A place's shared text holds a map link built from the same coordinates, found through
        // its query= parameter.
        assertTrue(shared, shared.startsWith("Victoria Memorial") && shared.contains("query=22.5448,88.3426"));
    }

    // P5: places of a category from Home's discover, filtered; a place and a district open their pages
    @Test
    public void placesByCategory() {
        HomeScreen home = TestSupport.startHome();
        // Discover offers categories; choosing Hills loads one list that mixes districts and
        // places.
        home.findViewById(R.id.discover).performClick();
        TestSupport.tap(TestSupport.waitForText(home, "Hills"));
        Fragment list = TestSupport.waitForFragment(home, PlaceListFragment.class);
        waitForIn(list.getView(), "DARJEELING", "TIGER HILL", "MIRIK LAKE", "BATASIA LOOP");

        EditText search = list.getView().findViewById(R.id.searchTag);
        // Lower-case "lake" still matches the upper-case tiles, so Mirik Lake stays and Tiger Hill
        // goes.
        search.setText("lake");
        TestSupport.idle();
        assertNull(TestSupport.findByText(list.getView(), "TIGER HILL"));
        TestSupport.tap(waitForIn(list.getView(), "MIRIK LAKE"));
        // A place tile starts PlaceDescription with a Place extra whose first two entries are the
        // id and the name; the same list must be in Globals.currentPlace.
        ArrayList<String> place = TestSupport.startNext(home, PlaceDescription.class).getIntent().getStringArrayListExtra("Place");
        assertEquals(Arrays.asList("12", "Mirik Lake"), place.subList(0, 2));
        assertEquals(place, Globals.currentPlace);

        // Clearing the search brings every tile back, so Darjeeling can be tapped again.
        search.setText("");
        TestSupport.tap(waitForIn(list.getView(), "DARJEELING"));
        // A district tile in the same list starts DistrictDescription instead of a place page.
        DistrictDescription district = TestSupport.startNext(home, DistrictDescription.class);
        ArrayList<String> data = district.getIntent().getStringArrayListExtra("District");
        assertEquals(Arrays.asList("1", "Darjeeling"), data.subList(0, 2));
        // The test expects entry 9 of Darjeeling's list to be "1", and then a Places of Interest
        // tab.
        assertEquals("1", data.get(9));
        assertTrue(TestSupport.tabTitles(district).contains("Places of Interest"));
    }

    // P6: places near me on the map and as a list
    @Test
    public void placesNearMe() {
        // startHomeAt grants location permission and places the device at 22.5726, 88.3639 in
        // Kolkata, so distances to the Kolkata places can be measured.
        HomeScreen home = startHomeAt(22.5726, 88.3639);
        // Slider position 0.20 is expected to cover all three Kolkata places; nothingNearMe uses 0
        // to cover none.
        placesNearMe(home, 0.20f);
        PlacesOfInterestNearMeOnMapFragment onMap = TestSupport.waitForFragment(home, PlacesOfInterestNearMeOnMapFragment.class);
        GoogleMap map = map(onMap.getChildFragmentManager().findFragmentById(R.id.map));
        TestSupport.waitFor(() -> map.getMarkers().size() == 3);
        // Index 1 is Howrah Bridge, which is why its info window below yields id 15 and the name
        // as stored, "Howrah bridge".
        assertEquals(Arrays.asList("INDIAN MUSEUM", "HOWRAH BRIDGE", "VICTORIA MEMORIAL"), titles(map));
        // The map shows the user's own location because startHomeAt granted the permission.
        assertTrue(map.isMyLocationEnabled());

        map.clickInfoWindow(map.getMarkers().get(1));
        Intent place = shadowOf(home).getNextStartedActivity();
        assertEquals(PlaceDescription.class.getName(), place.getComponent().getClassName());
        assertEquals(Arrays.asList("15", "Howrah bridge"), place.getStringArrayListExtra("Place").subList(0, 2));

        // The fab switches from the map to a list of the same results.
        onMap.getView().findViewById(R.id.fab).performClick();
        Fragment list = TestSupport.waitForFragment(home, PlacesOfInterestNearMeFragment.class);
        waitForIn(list.getView(), "INDIAN MUSEUM", "HOWRAH BRIDGE", "VICTORIA MEMORIAL");
    }

    // P7: museums: the list, a museum's sheet, its location and share
    @Test
    public void museums() {
        HomeScreen home = TestSupport.startHome();
        // Museums open in their own activity, built from the recorded intent by startNext.
        home.findViewById(R.id.museums).performClick();
        MuseumActivity museums = TestSupport.startNext(home, MuseumActivity.class);
        // The content view stays hidden until the museum data has loaded.
        TestSupport.waitFor(() -> museums.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        assertEquals("Museums of Bengal", ((TextView) museums.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("About", "Museums"), TestSupport.tabTitles(museums));

        // Tapping a museum opens a dialog whose texts load after it shows, so waitForIn polls the
        // dialog's decor view rather than the activity's.
        TestSupport.tap(waitForIn(TestSupport.tab(museums, "Museums").getView(), "INDIAN MUSEUM", "VICTORIA MEMORIAL HALL", "BISHNUPUR MUSEUM"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        waitForIn(sheet.getWindow().getDecorView(), "Indian Museum", "27 Jawaharlal Nehru Road, Kolkata 700016",
                "Tuesday to Sunday, 10:00 to 17:00", "Allowed without flash, Rs. 50");

        sheet.findViewById(R.id.location).performClick();
        // The same geo URI form as a place page: the coordinates twice and the encoded name.
        assertEquals("geo:22.5579,88.3512?q=22.5579,88.3512(Indian%20Museum)",
                shadowOf(museums).getNextStartedActivity().getData().toString());
        sheet.findViewById(R.id.share).performClick();
        String shared = sharedText(museums);
        assertTrue(shared, shared.startsWith("Indian Museum") && shared.contains("Entry Fee:"));
    }

    // P8: events
    @Test
    public void events() {
        HomeScreen home = TestSupport.startHome();
        home.findViewById(R.id.events).performClick();
        Fragment events = TestSupport.waitForFragment(home, EventsFragment.class);
        waitForIn(events.getView(), "Hill Tea Festival", "10-12-2026 to 20-12-2026", "Chowrasta, Darjeeling",
                "Kolkata Christmas Festival", "Bishnupur Mela");
        ListView list = events.getView().findViewById(R.id.listview);
        // The list must hold five events, although only three titles are checked above.
        assertEquals(5, list.getAdapter().getCount());

        // Opened again, the list sends its request on the app's one queue: no more dispatcher threads
        long dispatchers = dispatcherThreads();
        home.onBackPressed();
        home.findViewById(R.id.events).performClick();
        waitForIn(TestSupport.waitForFragment(home, EventsFragment.class).getView(), "Bishnupur Mela");
        assertEquals(dispatchers, dispatcherThreads());

        // Home closed before the list's failed answer arrives: no crash
        server.ReplacementServer.FAILING.add("events");
        ActivityController<HomeScreen> closing = Robolectric.buildActivity(HomeScreen.class).setup();
        closing.get().findViewById(R.id.events).performClick();
        TestSupport.closeBeforeAnswers(closing);
    }

    // ---- rules the jobs rest on ----

    // The filters ignore case, show nothing when nothing matches and show every tile again when cleared
    @Test
    public void filters() {
        // startHomeAt is used because the second half of the test needs a location for places near
        // me.
        HomeScreen home = startHomeAt(22.5726, 88.3639);
        home.findViewById(R.id.explore).performClick();
        View districts = TestSupport.waitForFragment(home, DistrictsFragment.class).getView();
        waitForIn(districts, "DARJEELING");
        GridView grid = districts.findViewById(R.id.gridview);
        EditText search = districts.findViewById(R.id.searchTag);
        // Counts are read without idling, so the filter must update the adapter during setText:
        // BANK matches one of the four districts, goa none, and empty text all four.
        search.setText("BANK");
        assertEquals(1, grid.getAdapter().getCount());
        search.setText("goa");
        assertEquals(0, grid.getAdapter().getCount());
        search.setText("");
        assertEquals(4, grid.getAdapter().getCount());

        // Back returns to Home's main view; idling lets the fragment transaction finish before the
        // next click.
        home.onBackPressed();
        TestSupport.idle();
        placesNearMe(home, 0.20f);
        PlacesOfInterestNearMeOnMapFragment onMap = TestSupport.waitForFragment(home, PlacesOfInterestNearMeOnMapFragment.class);
        // The map container turns visible once the results are in; the list is opened only after
        // that.
        TestSupport.waitFor(() -> onMap.getView().findViewById(R.id.map_container).getVisibility() == View.VISIBLE);
        onMap.getView().findViewById(R.id.fab).performClick();
        View list = TestSupport.waitForFragment(home, PlacesOfInterestNearMeFragment.class).getView();
        waitForIn(list, "INDIAN MUSEUM");
        ((EditText) list.findViewById(R.id.searchTag)).setText("BRIDGE");
        TestSupport.idle();
        waitForIn(list, "HOWRAH BRIDGE");
        // Upper-case BRIDGE leaves Howrah Bridge as the only one of the three places.
        assertEquals(1, ((GridView) list.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    // Nothing within the chosen distance: the map and the list both say so
    @Test
    public void nothingNearMe() {
        HomeScreen home = startHomeAt(22.5726, 88.3639);
        // Slider position 0 gives a range that no place falls in.
        placesNearMe(home, 0f);
        PlacesOfInterestNearMeOnMapFragment onMap = TestSupport.waitForFragment(home, PlacesOfInterestNearMeOnMapFragment.class);
        TestSupport.waitForText(home, "No places were found within range!");
        GoogleMap map = map(onMap.getChildFragmentManager().findFragmentById(R.id.map));
        assertTrue(map.getMarkers().isEmpty());
        // The loader avl must be gone even though nothing was found.
        assertEquals(View.GONE, onMap.getView().findViewById(R.id.avl).getVisibility());
        // The message must disappear within five seconds of simulated main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(TestSupport.findByText(home.getWindow().getDecorView(), "No places were found within range!"));

        onMap.getView().findViewById(R.id.fab).performClick();
        View list = TestSupport.waitForFragment(home, PlacesOfInterestNearMeFragment.class).getView();
        TestSupport.waitForText(home, "No places were found within range!");
        // On the list the grid itself is hidden when empty, and the loader stops too.
        assertEquals(View.GONE, list.findViewById(R.id.gridview).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.avl).getVisibility());
    }

    // The pages' tabs follow the data: a district's flags, a place's attractions and its neighbours (not itself)
    @Test
    public void tabsFollowTheData() {
        DistrictDescription jhargram = TestSupport.openDistrict("JHARGRAM");
        // Jhargram drops Places of Interest and Hotels and keeps the other six tabs in the same
        // order.
        assertEquals(Arrays.asList("About", "How to Reach", "Photos", "Nearby", "User Images", "Rating"), TestSupport.tabTitles(jhargram));

        DistrictDescription kolkata = TestSupport.openDistrict("KOLKATA");
        PlaceDescription museum = TestSupport.openPlace(kolkata, "INDIAN MUSEUM");
        // Indian Museum has no Attractions tab but keeps Hotels.
        assertEquals(Arrays.asList("About", "How to Reach", "Nearby Places", "Hotels", "Photos", "Nearby", "User Images",
                "Rating"), TestSupport.tabTitles(museum));
        GoogleMap nearby = map(TestSupport.tab(museum, "Nearby Places").getChildFragmentManager().findFragmentById(R.id.map));
        // Indian Museum's neighbours leave it out and list Victoria Memorial first.
        assertEquals(Arrays.asList("VICTORIA MEMORIAL", "HOWRAH BRIDGE"), titles(nearby));
    }

    // The app closed while the district list waits: the late error finds no screen and is dropped
    @Test
    public void leftBeforeTheAnswer() {
        // Home is built by hand so that this controller can close it later.
        ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class).setup();
        // settle(300) lets Home's start-up work run first; only after that is the districts
        // request set to fail.
        TestSupport.settle(300);
        ReplacementServer.FAILING.add("districts");
        controller.get().findViewById(R.id.explore).performClick();
        // executePendingTransactions makes the fragment findable in layout_inflate at once,
        // without a looper pass.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        Fragment districts = controller.get().getSupportFragmentManager().findFragmentById(R.id.layout_inflate);
        assertTrue(districts instanceof DistrictsFragment);
        TestSupport.closeBeforeAnswers(controller);
        // Once closed, the fragment no longer has an activity, so the late error has no screen to
        // reach.
        assertNull(districts.getActivity());
    }

    // The museum list fails: the error shows and the loader stops
    @Test
    public void museumListFails() {
        // When the museum list fails, the test expects the server-error toast and a stopped
        // loader.
        ReplacementServer.FAILING.add("sub-content");
        HomeScreen home = TestSupport.startHome();
        home.findViewById(R.id.museums).performClick();
        MuseumActivity museums = TestSupport.startNext(home, MuseumActivity.class);
        View list = TestSupport.tab(museums, "Museums").getView();
        // String.valueOf turns a missing toast text into "null", so the poll never throws before a
        // toast appears.
        TestSupport.waitFor(() -> "Oops! Server Error.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, list.findViewById(R.id.avl).getVisibility());
    }

    // A district's Nearby grid and a place's attractions fail: the error shows and each loader stops
    @Test
    public void nearbyAndAttractionsFail() {
        // Both keys fail together: one reaches the district's Nearby grid, the other the place's
        // Attractions tab.
        ReplacementServer.FAILING.add("amenities-list");
        ReplacementServer.FAILING.add("activities-attractions");
        DistrictDescription district = TestSupport.openDistrict("KOLKATA");
        View nearby = TestSupport.tab(district, "Nearby").getView();
        TestSupport.waitFor(() -> "Oops! Server Error.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, nearby.findViewById(R.id.avl).getVisibility());
        // The place's page drops its loading view at the failed step: openPlace waits for that
        TestSupport.openPlace(district, "VICTORIA MEMORIAL");
    }

    // ---- steps a user takes ----

    /** The Volley dispatcher threads running now. */
    private static long dispatcherThreads() {
        // Scans every live JVM thread through the stack-trace map and counts those that are Volley
        // NetworkDispatcher instances.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** The HTML the first WebView under root was given. */
    private static String loadedData(View root) {
        // Takes the first WebView found depth-first; when root has none, find returns null and
        // shadowOf fails.
        WebView webView = find(root, WebView.class);
        return shadowOf(webView).getLastLoadData().data;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first with the root first: a match at the root beats any child, and among children
        // the lowest index wins.
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means no view of the type anywhere under root; a leaf that is not a ViewGroup ends
        // its branch.
        return null;
    }

    /** The text handed to the share chooser last started from the activity. */
    private static String sharedText(Activity activity) {
        // Consumes the next recorded intent, so no other start may come between the share click
        // and this call.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The text sits in the SEND intent that the chooser wraps as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The map a SupportMapFragment hands out. */
    private static GoogleMap map(Fragment mapFragment) {
        // A one-slot array lets the callback store the map, because a lambda can only capture
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapFragment).getMapAsync(m -> map[0] = m);
        // The callback may run later on the looper, so this polls until it has fired.
        TestSupport.waitFor(() -> map[0] != null);
        return map[0];
    }

    /**
     * Titles come back in the map's marker order, so tests can check both content and order.
     */
    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    /** Waits until every text shows under root; returns the view of the first. */
    private static View waitForIn(View root, String... texts) {
        // Each poll idles the main looper first, so posted UI updates land before the texts are
        // looked for.
        TestSupport.waitFor(() -> {
            TestSupport.idle();
            for (String text : texts) {
                if (TestSupport.findByText(root, text) == null) {
                    return false;
                }
            }
            return true;
        });
        // The first text is looked up again after the wait, and callers tap the view returned.
        return TestSupport.findByText(root, texts[0]);
    }

    /** The first view of the type in any window. */
    private static <T extends View> T findInWindows(Class<T> type) {
        // Searches the root of every window, which covers dialogs and popups outside the
        // activity's decor view; placesNearMe finds the slider this way.
        for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            T found = find(root, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Home with location permission held and the device at the given place. */
    private static HomeScreen startHomeAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Both fine and coarse location are granted, so the app may read the last known GPS fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The shadow LocationManager hands out this fix as the last known GPS location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        HomeScreen home = TestSupport.startHome();
        // Waits until the app has stored the latitude in Globals.Latitude as a string, which shows
        // it read the fix before the caller goes on.
        TestSupport.waitFor(() -> Globals.Latitude.equals(String.valueOf(latitude)));
        return home;
    }

    /** What's near me -> Places of Interest -> the distance slider at the position -> submit. */
    private static void placesNearMe(HomeScreen home, float sliderPosition) {
        home.findViewById(R.id.thingsNearMe).performClick();
        TestSupport.tap(TestSupport.waitForText(home, "Places of Interest"));
        FluidSlider slider = findInWindows(FluidSlider.class);
        // FluidSlider positions run from 0 to 1; the tests use 0.20 for a range that covers nearby
        // places and 0 for none.
        slider.setPosition(sliderPosition);
        ((View) slider.getParent()).findViewById(R.id.submit).performClick();
        // Idling lets the submit's fragment change and request start before the caller waits for
        // results.
        TestSupport.idle();
    }
}
