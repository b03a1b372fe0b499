package com.pelvenix.westbengaltourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.pelvenix.westbengaltourism.Activities.HomeScreen;
import com.pelvenix.westbengaltourism.Fragments.ContentListFragment;
import com.pelvenix.westbengaltourism.Fragments.PlaceListFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The general-information jobs a user starts from the Home tiles. */
@RunWith(RobolectricTestRunner.class)
public class HomeInfoJobsTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    // H11: discover categories
    @Test
    public void discoverCategories() {
        HomeScreen home = startHome();
        home.findViewById(R.id.discover).performClick();
        tap(waitFor(home, "Hills"));
        Fragment places = waitForFragment(home, PlaceListFragment.class);
        waitFor(home, "TIGER HILL");
        assertShows(places.getView(), "Hills", "MIRIK LAKE", "BATASIA LOOP");

        home.getSupportFragmentManager().popBackStackImmediate();
        home.findViewById(R.id.discover).performClick();
        tap(waitFor(home, "Arts and Music"));
        Fragment contents = waitForFragment(home, ContentListFragment.class);
        waitFor(home, "Baul Songs");
        assertShows(contents.getView(), "Arts and Music", "Terracotta Art");
    }

    // ---- steps a user takes ----

    private static HomeScreen startHome() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        TestSupport.settle(300);
        return home;
    }

    /** Taps a shown view: the nearest view up from it that has a click listener. */
    private static void tap(View view) {
        View v = view;
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, letting the app's timers run, until a view showing the text is on screen. */
    private static View waitFor(Activity activity, String text) {
        View[] found = new View[1];
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
                found[0] = TestSupport.findByText(root, text);
                if (found[0] != null) {
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T waitForFragment(HomeScreen home, Class<T> type) {
        TestSupport.waitFor(() -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.layout_inflate)));
        return (T) home.getSupportFragmentManager().findFragmentById(R.id.layout_inflate);
    }

    private static void assertShows(View root, String... texts) {
        for (String text : texts) {
            assertNotNull(text + " not in " + TestSupport.texts(root), TestSupport.findByText(root, text));
        }
    }
}
