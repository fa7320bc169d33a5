package com.hg.android.mg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.hg.android.Configuration;
import com.hg.android.mg.notifications.LikeOnFacebookNotification;
import com.hg.android.mg.notifications.MoreGamesNotification;
import com.hg.android.mg.notifications.Notification;
import com.hg.android.mg.notifications.RateMeNotification;
import com.hg.android.mg.notifications.RemoveAdsNotification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Display the MoreGames and manage notifications.
 * 
 * <p>
 * The MoreGames can be displayed via
 * {@link #displayMoreGames(Activity, WebView)}. The configured URL of the
 * feature is used; it may also be an URL using the market scheme, which is
 * opened through an intent.
 * <p>
 * Relevant configuration features:
 * <ul>
 * <li><code>moregames.button</code>
 * <li><code>moregames.intro</code>
 * </ul>
 * <p>
 * Notifications are managed by {@link Notifications}.
 */
public class MoreGames
{

	public static void displayMoreGames(final Activity activity, final WebView webView)
	{
		// The button feature takes precedence over the intro feature. When neither is configured,
		// this call does nothing.
		if (Configuration.getFeature(MoreGames.FEATURE_MOREGAMES_BUTTON) != null)
		{
			MoreGames.displayMoreGames(activity, MoreGames.FEATURE_MOREGAMES_BUTTON, webView);
		}
		else if (Configuration.getFeature(MoreGames.FEATURE_MOREGAMES_INTRO) != null)
		{
			MoreGames.displayMoreGames(activity, MoreGames.FEATURE_MOREGAMES_INTRO, webView);
		}
	}

	public static void displayMoreGames(final Activity activity, final String feature, final WebView webView)
	{
		// This is a no-op unless one of the two features is configured, even when a feature name
		// is passed explicitly.
		if (MoreGames.isMoreGamesAvailable())
		{
			String url = "http://more.gamestudio.example/android/";
			String cUrl = Configuration.getFeatureConfigString(feature, MoreGames.FEATURE_MOREGAMES_ATTR_URL);
			if (cUrl != null)
				url = cUrl;
			// Store links go to whatever app handles the market scheme. If no such app is
			// installed, the failure is only logged and nothing is shown.
			if (url.startsWith("market://"))
			{
				try
				{
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				catch (ActivityNotFoundException anfe)
				{
					Log.e(MoreGames.LOG_TAG, "when trying to open: " + url, anfe);
				}
			}
			else
			{
				final String finalUrl = url;
				// WebView must be created and driven on the UI thread, so this method may be
				// called from any thread.
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						if (webView != null)
						{
							webView.loadUrl(finalUrl);
						}
						else
						{
							// Without a caller-supplied view, the page loads off screen behind a
							// progress dialog. It is shown in its own dialog only once loading
							// completes.
							final WebView mgView = new WebView(activity);
							final ProgressDialog progress = new ProgressDialog(activity);
							progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							progress.setCancelable(true);
							progress.setProgress(1);
							progress.show();
							// Cancelling the progress dialog stops the load, so no page dialog is
							// opened for a half-loaded page.
							progress.setOnCancelListener(new DialogInterface.OnCancelListener()
							{
								@Override
								public void onCancel(DialogInterface dialog)
								{
									mgView.stopLoading();
								}
							});
							mgView.setWebChromeClient(new WebChromeClient()
							{
								private AlertDialog mgViewDialog;

								@Override
								public void onProgressChanged(WebView view, int newProgress)
								{
									// The progress dialog is switched to a determinate bar on the
									// first real progress report.
									if (progress.isIndeterminate())
										progress.setIndeterminate(false);
									progress.setProgress(newProgress);
									// onProgressChanged can report 100 more than once. The null
									// check keeps it to a single dialog per view.
									if (newProgress >= 100 && mgViewDialog == null)
									{
										progress.dismiss();
										// A null URL means nothing was loaded, for example after
										// cancellation, so no empty dialog is shown.
										if (mgView.getUrl() != null)
										{
											mgViewDialog = new AlertDialog.Builder(activity).setCancelable(true).setInverseBackgroundForced(true)
													.setView(mgView).create();
											mgViewDialog.show();
										}
									}
								}
							});
							mgView.loadUrl(finalUrl);
						}
					}
				});
			}
		}
	}

	// -----------------------------------------------------------------------------------------

	private static final String PREFERENCE_LAST_VERSION = "last_version";

	/**
	 * Package name of the app, set during {@link #init(Context)}.
	 */
	public static String sPackageName = "";

	/**
	 * Logging: tag used for filtering
	 */
	public static final String LOG_TAG = "HG.MoreGames";

	public static final String FEATURE_MOREGAMES_BUTTON = "moregames.button";

	public static final String FEATURE_MOREGAMES_INTRO = "moregames.intro";

	public static final String FEATURE_MOREGAMES_ATTR_URL = "url";

	/**
	 * The default URL to call the MoreGames
	 */
	private static final String MOREGAMES_DEFAULT_URL = "http://more.gamestudio.example/android/";

	public static final String G_ANALYTICS_PAGE_RATEME = "moregames/rateme";

	public static final String G_ANALYTICS_PAGE_LIKEONFACEBOOK_POPUP = "moregames/likeonfacebook";

	public static final String G_ANALYTICS_PAGE_MOREGAMES_POPUP = "moregames/moregamespopup";

	public static final String G_ANALYTICS_PAGE_PURCHASEADS = "moregames/removeads";

	public static final String G_ANALYTICS_ACTION_LIKEONFB_POPUP = "ACTION_LIKEONFACEBOOK_POPUP";

	public static final String G_ANALYTICS_ACTION_MG_POPUP = "ACTION_MG_POPUP";

	public static final String G_ANALYTICS_ACTION_REMOVEADS_POPUP = "ACTION_REMOVEADS_POPUP";

	public static final String G_ANALYTICS_ACTION_RATEME = "ACTION_RATEME";

	public static final String G_ANALYTICS_CATEGORY_MG = "CAT_MOREGAMES";

	public static final String F_ANALYTICS_EVENT_POPUP = "EVENT_MG_POPUP_RESPONSE";

	public static final String F_ANALYTICS_EVENT_POPUP_REMOVEADS = "REMOVE ADS";

	public static final String F_ANALYTICS_EVENT_POPUP_MG = "MOREGAMES";

	public static final String F_ANALYTICS_EVENT_POPUP_RATEME = "RATE ME";

	public static final String F_ANALYTICS_EVENT_POPUP_LIKEONFACEBOOK = "LIKE_ON_FACEBOOK";

	public static final String G_ANALYTICS_PAGE_INTRO = "moregames/intro";

	public static final String G_ANALYTICS_ACTION_MG_TAP = "ACTION_INTRO_TAP";

	public static final String F_ANALYTICS_EVENT_INTRO = "EVENT_MG_INTRO";

	public static final String F_ANALYTICS_EVENT_INTRO_TAP = "BANNER TAPPED";

	/**
	 * The name of the preferences used for the MoreGames.
	 */
	private static final String PREFERENCES_NAME = "moregames";

	/**
	 * Preferences used by the notification(s).
	 */
	private static SharedPreferences preferences;

	public static SharedPreferences getSharedPreferences()
	{
		return preferences;
	}

	/**
	 * Check to see if a MoreGames button is available.
	 * 
	 * @return TRUE if the "moregames.button" feature is configured
	 */
	public static boolean hasMoreGamesButton()
	{
		return Configuration.getFeature(FEATURE_MOREGAMES_BUTTON) != null;
	}

	/**
	 * Check the MoreGames is active.
	 * 
	 * @return TRUE if the MoreGames Intro is available
	 */
	public static boolean hasMoreGamesIntro()
	{
		return Configuration.getFeature(MoreGames.FEATURE_MOREGAMES_INTRO) != null;
	}

	/**
	 * Initialize the MoreGames preferences and notifications.
	 */
	public static void init(Context context)
	{
		// The application context is used so the preferences do not keep an activity alive. This
		// must run before Notifications.init, which reads these preferences.
		preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Notifications.init(context);
	}

	/**
	 * @deprecated check the features "moregames.button" and
	 *             "moregames.intro" via {@link #hasMoreGamesButton()} and
	 *             {@link #hasMoreGamesIntro()} instead.
	 */
	@Deprecated()
	public static boolean isMoreGamesAvailable()
	{
		return MoreGames.hasMoreGamesButton() || MoreGames.hasMoreGamesIntro();
	}

	/**
	 * Release the preferences held by the MoreGames.
	 */
	public static void purge()
	{
		// After purge, getSharedPreferences returns null, and notification calls that write config
		// will fail until init is called again.
		preferences = null;
	}

	public static class Notifications
	{

		public static final int DEFAULT_STARTUPS_FIRST_DISPLAY = 5;

		/**
		 * 72 * 60 * 60 * 1000 = 259,200,000 ms, which still fits in an int.
		 */
		public static final int DEFAULT_TIMEOUT_FIRST_DISPLAY = 72 * 60 * 60 * 1000; // 72h

		/**
		 * The order is the display priority: the request methods show the first eligible
		 * notification in this list.
		 */
		private static List<? extends Notification> notifications = Arrays.asList( //
				new RateMeNotification(), //
				new RemoveAdsNotification(), //
				new MoreGamesNotification(), //
				new LikeOnFacebookNotification() //
		);

		public static List<? extends Notification> getNotifications()
		{
			return notifications;
		}

		public static <T extends Notification> List<T> getNotifications(Class<T> clazz)
		{
			List<T> result = new ArrayList<T>();
			for (Notification n : notifications)
			{
				// isInstance also matches subclasses, so passing Notification.class selects every
				// notification.
				if (clazz.isInstance(n))
					result.add((T) n);
			}
			return result;
		}

		/**
		 * Initializes all notifications from the preferences and resets the
		 * closed ones when the app version has changed.
		 * 
		 * @param context
		 *        used to detect the version number
		 */
		private static void init(Context context)
		{
			// Each notification loads its stored state first, because the version check below
			// relies on isClosed reflecting the saved state.
			for (Notification n : getNotifications())
			{
				n.init(preferences);
			}

			try
			{
				PackageManager pm = context.getPackageManager();
				sPackageName = context.getPackageName();
				PackageInfo pi = pm.getPackageInfo(sPackageName, 0);

				// The default of -1 makes a first run with empty preferences count as a version
				// change.
				int lastVersion = preferences.getInt(PREFERENCE_LAST_VERSION, -1);

				// Only closed notifications are reset, so those still open keep their counters
				// across an update.
				if (lastVersion != pi.versionCode)
				{
					// this happens once after the version was changed
					Log.i(LOG_TAG, "Version number has changed from " + lastVersion + " to " + pi.versionCode);

					for (Notification n : getNotifications())
					{
						if (n.isClosed())
						{
							n.setup();
							n.writeConfig(preferences);
						}
					}

					SharedPreferences.Editor e = preferences.edit();
					e.putInt(PREFERENCE_LAST_VERSION, pi.versionCode);
					// commit writes synchronously, so the new version is stored before init
					// returns and the reset happens only once per version.
					e.commit();
				}
			}
			catch (PackageManager.NameNotFoundException nnfe)
			{
				// If the package lookup fails, the version check is skipped and the closed
				// notifications stay closed.
				Log.e(LOG_TAG, "", nnfe);
			}
		}

		/**
		 * Displays the first open notification of the given class for which
		 * {@link Notification#onRequestForcedNotification()} returns true.
		 * 
		 * @return true if a notification was displayed
		 */
		public static boolean requestForcedNotification(Activity activity, Class<? extends Notification> clazz)
		{
			for (Notification n : getNotifications(clazz))
			{
				// At most one notification is displayed per call, even if several qualify.
				if (!n.isClosed() && n.onRequestForcedNotification())
				{
					n.display(activity);
					return true;
				}
			}
			return false;
		}

		/**
		 * Displays the first open notification for which
		 * {@link Notification#onRequestNotification()} returns true.
		 * 
		 * @return true if a notification was displayed
		 */
		public static boolean requestNotification(Activity activity)
		{
			// Notification.class includes every registered notification.
			return requestNotification(activity, Notification.class);
		}

		public static boolean requestNotification(Activity activity, Class<? extends Notification> clazz)
		{
			for (Notification n : getNotifications(clazz))
			{
				if (!n.isClosed() && n.onRequestNotification())
				{
					n.display(activity);
					return true;
				}
			}
			return false;
		}

		/**
		 * Unlike the version check, this resets every notification, open or closed, and persists
		 * each one.
		 */
		public static void resetAll()
		{
			for (Notification n : getNotifications())
			{
				n.setup();
				n.writeConfig(preferences);
			}
		}

		/**
		 * This advances the counters of every open notification.
		 */
		public static void updateCounters()
		{
			updateCounters(Notification.class);
		}

		public static void updateCounters(Class<? extends Notification> clazz)
		{
			for (Notification n : getNotifications(clazz))
			{
				// Closed notifications are not counted, so their state stays frozen until they are
				// set up again.
				if (!n.isClosed())
					n.updateCounters();
			}
		}

	}

}
