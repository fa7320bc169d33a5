/*
 * Checks MoreGamesWebActivity's two launch paths. Without a moregames.intro feature it finishes at
 * once and starts Main. With the feature it shows a games page beside a button, logs an analytics
 * page view, and starts Main when the button is clicked. The second test adds the feature to the
 * loaded configuration in memory, so tearDown calls init again to reload the settings for later
 * tests.
 */
package com.hg.android.mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.hg.android.Configuration;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.viking.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesWebActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Configuration.init(app);
    }

    @After
    public void tearDown() {
        Configuration.init(app);
    }

    /**
     * Fails with a NullPointerException if the activity started nothing.
     */
    private static String started(MoreGamesWebActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void withoutAnIntroTheLauncherGoesStraightToTheGame() {
        // The settings carry no moregames.intro feature, so the activity skips the intro.
        MoreGamesWebActivity activity = Robolectric.buildActivity(MoreGamesWebActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(Main.class.getName(), started(activity));
    }

    @Test
    public void theIntroShowsTheGamesPageAndItsButtonStartsTheGame() {
        // Adds an empty intro feature to the loaded configuration only; the settings file is
        // untouched.
        Configuration.getConfigutation().objectForKey(NSDictionary.class, "features").setObject("moregames.intro", new NSDictionary());
        // Cleared so the check below sees only page views logged by this launch.
        GoogleAnalyticsTracker.getInstance().pageViews.clear();

        MoreGamesWebActivity activity = Robolectric.buildActivity(MoreGamesWebActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        View button = activity.findViewById(R.id.moregames_button);
        // the page beside the button
        WebView page = (WebView) ((ViewGroup) button.getParent()).getChildAt(1);
        // The page address ends with the application's package name.
        assertEquals("http://moregames.example.com/" + app.getPackageName() + "/", shadowOf(page).getLastLoadedUrl());
        assertTrue(GoogleAnalyticsTracker.getInstance().pageViews.contains("moregames/intro"));

        // Clicking the button must finish the intro and start Main, as on the path without an
        // intro.
        button.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Main.class.getName(), started(activity));
    }
}
