/*
 * Walks the more-games popup through later, now and never in one process. After each tap it checks
 * the stored postpone count, due time and state.
 */
package com.hg.android.mg.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.hg.android.mg.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesNotificationTest {

    @Before
    public void setUp() throws Exception {
        Popups.newProcess();
    }

    @Test
    public void laterKeepsTheStepNowOpensTheGamesAndNeverCloses() throws Exception {
        Activity activity = Popups.start();

        Popups.tap(Popups.show(activity, MoreGamesNotification.class), R.id.bt_mg_asklater);
        // Unlike the like-page popup, later leaves the postpone count unset, so the helper returns
        // its -1 default, and waits 259,200,000 ms, three days.
        assertEquals(-1, Popups.postpones(MoreGamesNotification.class));
        assertEquals(259200000L, Popups.wait(MoreGamesNotification.class), 5000);

        Popups.tap(Popups.show(activity, MoreGamesNotification.class), R.id.bt_mg_buynow);
        // Now opens a link whose query names this app's package as utm_source; it does not close
        // the popup but sets the count to 1 with a seven-day wait.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("utm_source=" + activity.getPackageName()));
        assertEquals("accepting asks again after the second step", 1, Popups.postpones(MoreGamesNotification.class));
        assertEquals(604800000L, Popups.wait(MoreGamesNotification.class), 5000);

        // Never closes it and is tracked as a page view rather than an event.
        Popups.tap(Popups.show(activity, MoreGamesNotification.class), R.id.bt_mg_asknever);
        assertEquals(Notification.STATE_CLOSED, Popups.state(MoreGamesNotification.class));
        assertTrue(GoogleAnalyticsTracker.getInstance().pageViews.contains("moregames/moregamespopup/never"));
    }
}
