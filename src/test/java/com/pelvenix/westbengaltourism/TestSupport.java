/*
 * Drives the app in Robolectric tests by pumping the main looper and reading view trees. Every
 * wait goes through waitFor, which runs the looper in 20 ms steps with real sleeps between them,
 * so answers from Volley threads can be posted. On timeout it fails with every window's texts. The
 * user-step helpers click the clickable view above a found text, take the intent Robolectric
 * recorded and build the named activity from it. startServer must run first in each test, and the
 * static ReplacementServer.FAILING set is the only state shared between tests.
 */
package com.pelvenix.westbengaltourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.pelvenix.westbengaltourism.Activities.DistrictDescription;
import com.pelvenix.westbengaltourism.Activities.HomeScreen;
import com.pelvenix.westbengaltourism.Activities.PlaceDescription;
import com.pelvenix.westbengaltourism.Fragments.DistrictsFragment;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.ReplacementServer;

/**
 * Shared steps of the tests and the start: the replacement server, waiting for answers, reading the screen,
 * and the steps a user takes in several tests.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the replacement server before Constants reads its settings, and installs Picasso's content
     * provider, which a device takes from the library's manifest and Robolectric does not start. No path
     * fails until a test says so.
     */
    public static void startServer() {
        ReplacementServer.start();
        // FAILING is static, so without this clear, failures that one test set would still apply
        // in the next test run in the same JVM.
        ReplacementServer.FAILING.clear();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Runs the main looper, moving its clock on, until the condition holds: Volley answers arrive from
     * other threads, and Picasso hands over its images in batches posted a little ahead.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The 15 s limit is wall-clock time, while each pass also moves the looper clock 20 ms, so
        // delayed posts come due as real threads catch up.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked after idling, so callbacks that this pass ran already
            // count.
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Passing null gathers texts from every window, so the failure message also shows open
        // dialogs.
        throw new AssertionError("timed out waiting; screen shows: " + texts(null));
    }

    /** Lets pending requests finish without waiting for a condition. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        // A final idle runs whatever is already due at the current looper time, without moving the
        // clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews under root (every window when root is null). */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root == null) {
            // WindowManagerGlobal lists the root of every attached window, dialogs included, not
            // just the activity's decor view.
            for (View r : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
                collect(r, out);
            }
        } else {
            collect(root, out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is INVISIBLE or GONE prunes its whole subtree; ancestors above the starting
        // view are not checked.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Empty texts are skipped, and the order is depth-first, parent before children.
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Waits until a window of the activity (its own or a dialog's) shows the text; returns the view showing it. */
    public static View waitForText(Activity activity, String text) {
        // The one-element array lets the lambda hand the found view back out of waitFor.
        View[] found = new View[1];
        waitFor(() -> {
            for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
                // Windows owned by other activities yield null here, so a match in them never
                // counts.
                found[0] = ownedBy(root, activity) ? findByText(root, text) : null;
                if (found[0] != null) {
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static boolean ownedBy(View root, Activity activity) {
        if (root == activity.getWindow().getDecorView()) {
            return true;
        }
        Context context = root.getContext();
        // A dialog's root can carry a context that wraps the activity, so base contexts are
        // unwrapped until the activity is found or the chain ends.
        while (context instanceof ContextWrapper) {
            if (context == activity) {
                return true;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }

    /** The first shown view under root whose text equals text, or null. */
    public static View findByText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the characters only, so a styled or spanned text still matches;
        // there is no trimming or case folding.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findByText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The views under root, shown or not, that match. */
    public static List<View> findAll(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        // Unlike findByText, there is no visibility check here, and the root itself is tested
        // before its children.
        if (match.test(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), match));
            }
        }
        return found;
    }

    /** Home as it shows after a fresh start, with its location prompt left unanswered. */
    public static HomeScreen startHome() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        settle(300);
        // Clearing what home started during setup means that later startNext calls see only
        // activities started by the test's own taps.
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    /**
     * Closes the activity (pause, stop, destroy) once its pending fragment changes are done, then lets
     * the answers still on their way arrive: one that reaches a screen no longer there and crashes
     * fails the test.
     */
    public static void closeBeforeAnswers(ActivityController<? extends FragmentActivity> controller) {
        // Pending fragment commits run first, so fragments are attached and go through teardown
        // with the activity.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        controller.pause().stop().destroy();
        settle(1500);
    }

    /** Home's explore tile, then the district's tile: its page. */
    public static DistrictDescription openDistrict(String name) {
        HomeScreen home = startHome();
        home.findViewById(R.id.explore).performClick();
        View list = waitForFragment(home, DistrictsFragment.class).requireView();
        // District names come from the server after the fragment's view exists, so the list is
        // polled until the name appears.
        waitFor(() -> findByText(list, name) != null);
        tap(findByText(list, name));
        return startNext(home, DistrictDescription.class);
    }

    /** The district page's places tab, then the place's tile: its page, once its tabs are built. */
    public static PlaceDescription openPlace(DistrictDescription district, String name) {
        Fragment places = tab(district, "Places of Interest");
        // The page's view stays null until the pager creates it, so that is checked before
        // searching it.
        waitFor(() -> places.getView() != null && findByText(places.getView(), name) != null);
        tap(findByText(places.getView(), name));
        PlaceDescription place = startNext(district, PlaceDescription.class);
        // The loading view going GONE is the sign that the place page has finished building its
        // tabs.
        waitFor(() -> place.findViewById(R.id.loading).getVisibility() == View.GONE);
        return place;
    }

    /** Waits for the activity the app starts next (implicit intents passed over), checks its class and starts it. */
    public static <T extends Activity> T startNext(Activity from, Class<T> cls) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so intents with no component are
        // used up and skipped until an explicit one appears.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, next[0]).setup().get();
        idle();
        return activity;
    }

    /** Waits until the activity's main container holds a fragment of the type with its view made, and returns it. */
    public static <T extends Fragment> T waitForFragment(FragmentActivity activity, Class<T> type) {
        // Both checks are needed because a fragment can sit in the container before its view is
        // created.
        waitFor(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.layout_inflate))
                && activity.getSupportFragmentManager().findFragmentById(R.id.layout_inflate).getView() != null);
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.layout_inflate));
    }

    /** Taps a shown view: the nearest view up from it that has a click listener. */
    public static void tap(View view) {
        View v = view;
        // A text found by findByText is often a child of the clickable tile, so parents are
        // climbed until one has a listener.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** The titles of the activity's page tabs. */
    public static List<String> tabTitles(Activity activity) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /** Waits for the tab with the title, taps it and returns the fragment of the page it shows. */
    public static Fragment tab(Activity activity, String title) {
        waitFor(() -> tabTitles(activity).contains(title));
        int index = tabTitles(activity).indexOf(title);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Clicking the tab's own view goes through the same path as a user's tap, and idle lets
        // the pager switch pages.
        tabs.getTabAt(index).view.performClick();
        idle();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The adapter is asked for the item at that index, and the result is cast, so the pager's
        // adapter must produce Fragments.
        return (Fragment) pager.getAdapter().instantiateItem(pager, index);
    }

    /** Runs the main looper 100 ms on, so that the app's short timers fire. */
    public static void idle() {
        // idleFor advances the looper clock by 100 ms and runs every task that falls due within
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The text of the activity's TextView with the id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fails unless each text shows under root. */
    public static void assertShows(View root, String... texts) {
        for (String text : texts) {
            // On failure, the message lists every text shown under root, so a misspelt or missing
            // text is easy to spot.
            assertNotNull(text + " not in " + texts(root), findByText(root, text));
        }
    }

    /** The value kept at the database reference, once it is there. */
    public static <T> T stored(DatabaseReference reference, Class<T> type) {
        Object[] value = new Object[1];
        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // getValue yields null while nothing is stored at the reference, so the wait below
                // keeps going until data arrives.
                value[0] = snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitFor(() -> value[0] != null);
        return type.cast(value[0]);
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, which a decor view that has not been
        // laid out reports, so each side is at least 1 px.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory is created if it is absent.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
