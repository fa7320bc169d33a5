/*
 * Checks the like-page popup's three answers through the Popups helpers. Each test starts from a
 * fresh process and shows the popup forced. It then taps a button once the ignored first second is
 * over and reads the result from the stored preferences and the analytics tracker.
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
public class LikeOnFacebookNotificationTest {

    @Before
    public void setUp() throws Exception {
        // Replaces the popup instances and clears the tracker, so stored or tracked state from an
        // earlier test cannot carry over.
        Popups.newProcess();
    }

    @Test
    public void laterWaitsTheSecondStepAndNowOpensThePage() throws Exception {
        Activity activity = Popups.start();

        Popups.tap(Popups.show(activity, LikeOnFacebookNotification.class), R.id.bt_likeonfb_asklater);
        // Later stores a postpone count of 1 and a due time 604,800,000 ms (seven days) ahead; the
        // 5000 ms delta covers the time the tap and the check take.
        assertEquals(1, Popups.postpones(LikeOnFacebookNotification.class));
        assertEquals(604800000L, Popups.wait(LikeOnFacebookNotification.class), 5000);

        // Now opens the page as the data URI of a started activity and closes the popup for good.
        Popups.tap(Popups.show(activity, LikeOnFacebookNotification.class), R.id.bt_likeonfb_buynow);
        assertEquals("http://www.facebook.com/examplestudio", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(Notification.STATE_CLOSED, Popups.state(LikeOnFacebookNotification.class));
    }

    @Test
    public void neverClosesIt() throws Exception {
        Activity activity = Popups.start();

        Popups.tap(Popups.show(activity, LikeOnFacebookNotification.class), R.id.bt_likeonfb_asknever);

        assertEquals(Notification.STATE_CLOSED, Popups.state(LikeOnFacebookNotification.class));
        // Never is tracked as an event, not as a page view.
        assertTrue(GoogleAnalyticsTracker.getInstance().events.contains("CAT_MOREGAMES/ACTION_LIKEONFACEBOOK_POPUP/never/-1"));
    }
}
