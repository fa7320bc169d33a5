/*
 * Checks when the scheduler picks a due popup on its own. The state is written straight into the
 * preferences and read by MoreGames.init inside Popups.start. updateCounters must run before a
 * popup whose start count is above zero can become due.
 */
package com.hg.android.mg.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.hg.android.mg.MoreGames;
import com.hg.android.mg.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Before
    public void setUp() throws Exception {
        Popups.newProcess();
    }

    @Test
    public void popupIsDueOnlyOnceItsStartsAreUsedUpAndItsDateHasPassed() {
        // One clock reading for both timeouts, so rate-me's lies one second in the past and
        // remove-ads' one day ahead.
        long now = System.currentTimeMillis();
        // rate-me: its date has passed, one start to go; remove-ads: no start to go, its date a day ahead
        Popups.prefs().edit()
                .putInt("RateMeNotification" + Notification.PREFERENCE_STATE, Notification.STATE_OPEN)
                .putLong("RateMeNotification" + Notification.PREFERENCE_TIMEOUT, now - 1000)
                .putInt("RateMeNotification" + Notification.PREFERENCE_STARTUP_COUNT, 1)
                .putInt("RemoveAdsNotification" + Notification.PREFERENCE_STATE, Notification.STATE_OPEN)
                .putLong("RemoveAdsNotification" + Notification.PREFERENCE_TIMEOUT, now + 24L * 60 * 60 * 1000)
                .putInt("RemoveAdsNotification" + Notification.PREFERENCE_STARTUP_COUNT, 0)
                .commit();
        Activity activity = Popups.start();

        // Before the start is counted, rate-me still has a start to go and remove-ads' date is
        // ahead, so nothing is shown.
        assertFalse(MoreGames.Notifications.requestNotification(activity));

        // Main counts each start
        MoreGames.Notifications.updateCounters();
        // updateCounters lowers rate-me's stored count from 1 to 0.
        assertEquals(0, Popups.prefs().getInt("RateMeNotification" + Notification.PREFERENCE_STARTUP_COUNT, -1));
        // Remove-ads has no starts left but its date is a day away, so a request for it alone
        // still fails: both conditions are needed.
        assertFalse(MoreGames.Notifications.requestNotification(activity, RemoveAdsNotification.class));
        // Rate-me now meets both, so an unrestricted request shows it, as its rate-now button in
        // the latest dialog proves.
        assertTrue(MoreGames.Notifications.requestNotification(activity));
        assertNotNull("rate-me shown", ShadowDialog.getLatestDialog().findViewById(R.id.bt_rateme_ratenow));
    }
}
