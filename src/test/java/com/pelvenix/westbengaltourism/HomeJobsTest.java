package com.pelvenix.westbengaltourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pelvenix.westbengaltourism.Activities.HomeScreen;
import com.pelvenix.westbengaltourism.Activities.LoginScreen;
import com.pelvenix.westbengaltourism.Fragments.HomeFragment;
import com.pelvenix.westbengaltourism.Fragments.LoginFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    // H1: the launcher shows the login form; skip opens Home
    @Test
    public void launcherSkipsToHome() {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        TestSupport.waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.layout_inflate) instanceof LoginFragment);
        assertEquals(View.VISIBLE, login.findViewById(R.id.scrollviewContainer).getVisibility());

        login.findViewById(R.id.skip_login).performClick();
        HomeScreen home = startNext(login, HomeScreen.class);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.layout_inflate) instanceof HomeFragment);
        assertTrue(login.isFinishing());
    }

    // H8: carousel and banner
    @Test
    public void carouselAndBanner() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        com.squareup.picasso.Picasso.get().setLoggingEnabled(true);
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !(home.findViewById(R.id.carouselView).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.banner).getVisibility() == View.VISIBLE)) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
        System.out.println("CAROUSEL " + home.findViewById(R.id.carouselView).getVisibility() + " BANNER " + home.findViewById(R.id.banner).getVisibility());
    }

    private static <T extends android.app.Activity> T startNext(android.app.Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, next).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }
}
