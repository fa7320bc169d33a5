package com.hg.android.mg.notifications;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.hg.android.Configuration;
import com.hg.android.mg.MoreGames;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The popups as a user meets them: in a new process, shown by the game, answered by a tap. */
final class Popups {

    /** A new process: new popups, nothing tracked, the settings file read afresh. */
    static void newProcess() throws Exception {
        // Each popup needs a no-argument constructor. Fresh instances drop in-memory state from an
        // earlier test.
        List<Notification> fresh = new ArrayList<Notification>();
        for (Notification n : MoreGames.Notifications.getNotifications()) {
            fresh.add(n.getClass().getDeclaredConstructor().newInstance());
        }
        // Set by reflection on the private static field "notifications". Renaming the field breaks
        // every popup test.
        Field notifications = MoreGames.Notifications.class.getDeclaredField("notifications");
        notifications.setAccessible(true);
        notifications.set(null, fresh);
        GoogleAnalyticsTracker.getInstance().pageViews.clear();
        GoogleAnalyticsTracker.getInstance().events.clear();
        // Undoes any edits a test made to the shared configuration.
        Configuration.init(RuntimeEnvironment.getApplication());
    }

    /** The popups' stored state, as MoreGames keeps it. */
    static SharedPreferences prefs() {
        // The file name must match the one MoreGames stores popup state in.
        return RuntimeEnvironment.getApplication().getSharedPreferences("moregames", Context.MODE_PRIVATE);
    }

    /** Main's onCreate: the popups read their stored state. */
    static Activity start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MoreGames.init(activity);
        return activity;
    }

    static Dialog show(Activity activity, Class<? extends Notification> popup) {
        // A forced request ignores the start count and due date, but is refused for a closed
        // popup; the assert fails the test then.
        assertTrue(MoreGames.Notifications.requestForcedNotification(activity, popup));
        return ShadowDialog.getLatestDialog();
    }

    /** A tap on a button once the first second after showing, in which taps are ignored, is over. */
    static void tap(Dialog dialog, int button) throws InterruptedException {
        // 1050 ms leaves a 50 ms margin over the one-second guard.
        Thread.sleep(1050);
        dialog.findViewById(button).performClick();
    }

    /** Milliseconds from now until the popup is due again. */
    static long wait(Class<? extends Notification> popup) {
        // Keys are the popup's simple class name plus a suffix. An unset timeout reads 0 and gives
        // a large negative result.
        return prefs().getLong(popup.getSimpleName() + Notification.PREFERENCE_TIMEOUT, 0) - System.currentTimeMillis();
    }

    static int state(Class<? extends Notification> popup) {
        // -1 means the state was never written.
        return prefs().getInt(popup.getSimpleName() + Notification.PREFERENCE_STATE, -1);
    }

    static int postpones(Class<? extends Notification> popup) {
        // -1 means the popup was never postponed.
        return prefs().getInt(popup.getSimpleName() + Notification.PREFERENCE_POSTPONE_COUNT, -1);
    }
}
