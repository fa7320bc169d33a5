/*
 * Shows the remove-ads popup and checks that neither buy nor later closes it. Both keep the state
 * open and are tracked as events. Buy also reschedules it from the settings.
 */
package com.hg.android.mg.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.hg.android.mg.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsNotificationTest {

    @Before
    public void setUp() throws Exception {
        Popups.newProcess();
    }

    @Test
    public void buyAndLaterBothAskAgainLater() throws Exception {
        Activity activity = Popups.start();
        Dialog dialog = Popups.show(activity, RemoveAdsNotification.class);
        // Showing alone is tracked as a page view.
        assertTrue(GoogleAnalyticsTracker.getInstance().pageViews.contains("moregames/removeads"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dlc_remove_ads_buy).getVisibility());
        // With no sponsorpay feature its row is hidden, while the buy row stays visible.
        assertEquals("no sponsorpay feature", View.GONE, dialog.findViewById(R.id.dlc_remove_ads_sponsorpay).getVisibility());

        // Buy tracks accept with value 0 and keeps the popup open.
        Popups.tap(dialog, R.id.dlc_remove_ads_buy);
        assertTrue(GoogleAnalyticsTracker.getInstance().events.contains("CAT_MOREGAMES/ACTION_REMOVEADS_POPUP/accept/0"));
        assertEquals(Notification.STATE_OPEN, Popups.state(RemoveAdsNotification.class));
        // the settings' timeout and count
        assertEquals(259200000L, Popups.wait(RemoveAdsNotification.class), 5000);
        // Buy rearms both conditions from the settings: a due time 259,200,000 ms (three days)
        // ahead, checked just above, and 10 starts to go.
        assertEquals(10, Popups.prefs().getInt("RemoveAdsNotification" + Notification.PREFERENCE_STARTUP_COUNT, -1));

        dialog = Popups.show(activity, RemoveAdsNotification.class);
        // Later is tracked the same way and also leaves the popup open.
        Popups.tap(dialog, R.id.dlc_remove_ads_later);
        assertTrue(GoogleAnalyticsTracker.getInstance().events.contains("CAT_MOREGAMES/ACTION_REMOVEADS_POPUP/later/0"));
        assertEquals(Notification.STATE_OPEN, Popups.state(RemoveAdsNotification.class));
    }
}
