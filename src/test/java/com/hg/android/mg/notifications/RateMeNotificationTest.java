/*
 * Tests the rate-me popup: the tap ignored right after showing, later, now, never, and the
 * fallback wait of a third postpone when the settings lack their own. Each test begins from
 * Popups.newProcess. The third test edits the shared Configuration in place, so tearDown reloads
 * it and later tests see the real settings again.
 */
package com.hg.android.mg.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.hg.android.Configuration;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.mg.MoreGames;
import com.hg.android.mg.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class RateMeNotificationTest {
    /**
     * One day in milliseconds, 86,400,000, the unit of the expected waits.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void setUp() throws Exception {
        Popups.newProcess();
    }

    @After
    public void tearDown() {
        // Reinitialising discards the rateme dictionary the third test swapped in.
        Configuration.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void laterWaitsTheFirstStepAndNowOpensTheMarketPage() throws Exception {
        Activity activity = Popups.start();
        Dialog dialog = Popups.show(activity, RateMeNotification.class);

        // Clicks at once, inside the first second after showing, so the count stays unset.
        dialog.findViewById(R.id.bt_rateme_ratelater).performClick();
        assertEquals("a tap right after showing is ignored", -1, Popups.postpones(RateMeNotification.class));

        // After the helper's 1050 ms wait the same button counts: the first later sets the count
        // to 1 and the due time one day ahead.
        Popups.tap(dialog, R.id.bt_rateme_ratelater);
        assertEquals(1, Popups.postpones(RateMeNotification.class));
        assertEquals(DAY, Popups.wait(RateMeNotification.class), 5000);
        assertTrue(GoogleAnalyticsTracker.getInstance().events.contains("CAT_MOREGAMES/ACTION_RATEME/later/-1"));

        dialog = Popups.show(activity, RateMeNotification.class);
        // Now opens the app's market page by its package id and closes the popup.
        Popups.tap(dialog, R.id.bt_rateme_ratenow);
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(Notification.STATE_CLOSED, Popups.state(RateMeNotification.class));
    }

    @Test
    public void neverClosesItForGood() throws Exception {
        Activity activity = Popups.start();
        Popups.tap(Popups.show(activity, RateMeNotification.class), R.id.bt_rateme_ratenever);

        assertEquals(Notification.STATE_CLOSED, Popups.state(RateMeNotification.class));
        // A closed popup is refused even when forced.
        assertFalse(MoreGames.Notifications.requestForcedNotification(activity, RateMeNotification.class));
        assertTrue(GoogleAnalyticsTracker.getInstance().pageViews.contains("moregames/rateme/never"));
    }

    @Test
    public void thirdPostponeWaitsThirtyDaysUnlessConfigured() throws Exception {
        // the settings without their own third step
        NSDictionary features = Configuration.getConfigutation().objectForKey(NSDictionary.class, "features");
        NSDictionary rateme = features.objectForKey(NSDictionary.class, "rateme");
        Hashtable<String, Object> withoutStep3 = new Hashtable<String, Object>();
        for (String key : rateme.getKeys()) {
            if (!key.equals("timeout3")) {
                withoutStep3.put(key, rateme.objectForKey(key));
            }
        }
        features.setObject("rateme", new NSDictionary(withoutStep3));
        // postponed twice before
        Popups.prefs().edit().putInt("RateMeNotification" + Notification.PREFERENCE_STATE, Notification.STATE_OPEN)
                .putInt("RateMeNotification" + Notification.PREFERENCE_POSTPONE_COUNT, 2).commit();

        // The stored count of 2 with an open state makes the next later the third postpone.
        Activity activity = Popups.start();
        Popups.tap(Popups.show(activity, RateMeNotification.class), R.id.bt_rateme_ratelater);

        assertEquals(3, Popups.postpones(RateMeNotification.class));
        // With timeout3 absent, the wait falls back to thirty days, 2,592,000,000 ms.
        assertEquals(30 * DAY, Popups.wait(RateMeNotification.class), 5000);
    }
}
