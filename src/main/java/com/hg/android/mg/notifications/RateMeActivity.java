package com.hg.android.mg.notifications;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.hg.android.Configuration;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.mg.MoreGames;
import com.hg.android.mg.R;

/**
 * This Activity sets up a basic dialog with three buttons: 
 * <ul>
 * <li><b>Never</b> - i.e. close the {@link RateMeNotification}s, so they won't be shown again.
 * <li><b>Later</b> - i.e. set the {@link RateMeNotification}s up again
 * <li><b>Now</b> - if the rate-me feature has an URL set, that URL is opened. Otherwise a basic
 *                  market URL, pointing to *this* APP is opened. The {@link RateMeNotification}s
 *                  are then closed.
 * </ul>
 */
public class RateMeActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView, otherwise Android throws;
        // the icon itself can only be set after the content view exists.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);

        setContentView(R.layout.dlg_rateme);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
    }

    /**
     * Handle click on "Now" button, i.e. user wants to rate the app now.
     * <p>
     * The method opens the rate-me feature URL in the Android system's browser or equivalent URL handler, see
     * {@link RateMeActivity}.
     * @param view the "Now" button view
     */
    public void onClickRateNow(View view)
    {
        try {
            NSDictionary feature = Configuration.getFeature("rateme");
            if (feature == null) {
                return;
            }
            // get URL from configuration  
            Uri uri = null;
            // Only a configured "url" key is used; without it the market link for this package is
            // opened.
            if (feature.hasKey("url")) {
                uri = Uri.parse(feature.getStringValue("url"));
            }
            // create a default android market URL if the config does not specify any other URL 
            if (uri == null) {
                ApplicationInfo ai = getApplicationInfo();
                uri = Uri.parse("market://details?id=" + ai.packageName);
            }
            // Throws ActivityNotFoundException when no app handles the URI; the notifications then
            // stay open, since the close loop below is skipped.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            Log.i("HG.MoreGames", "open rate-url: " + uri);

            // close any rate me notifications since we already deliver the user to the
            // rating site/market
            for (RateMeNotification notif : MoreGames.Notifications.getNotifications(RateMeNotification.class))
            {
                // Each change is written to the shared preferences right away, so the closed state
                // survives a restart.
                notif.close();
                notif.writeConfig(MoreGames.getSharedPreferences());
            }
        } catch (ActivityNotFoundException e) {
            Log.e("HG.MoreGames", "Cannot launch market to rate the application.", e);
        }
        // Runs on every path, including the missing-feature return and the caught exception, so
        // the dialog always goes away.
        finish();
    }
        
    /**
     * Handle click on "Later" button, i.e. user wants to be asked again later.
     * <p>
     * The notifications are set up again so rating is offered later.
     * @param view the "Later" button view
     */
    public void onClickRateLater(View view)
    {
        // Every registered RateMeNotification is rearmed, not just the one that opened this
        // dialog.
        for (RateMeNotification notif : MoreGames.Notifications.getNotifications(RateMeNotification.class))
        {
            // set the notification up again for a later display of the rate me dialog
            notif.setup();
            // persist the notification state
            notif.writeConfig(MoreGames.getSharedPreferences());
        }
        finish();
    }

    /**
     * Handle click on "Never" button, i.e. user denied to rate, for whatever reason,
     * we shall never remind him.
     * @param view the "Never" button view
     */
    public void onClickRateNever(View view)
    {
        // Same loop as "Now" but without opening anything, so rating is never offered again.
        for (RateMeNotification notif : MoreGames.Notifications.getNotifications(RateMeNotification.class))
        {
            // permanently block this notification
            notif.close();
            // persist the notification state
            notif.writeConfig(MoreGames.getSharedPreferences());
        }
        finish();
    }
}
