/*
 * Shows a dialog offering to remove ads, with buy and later buttons and an optional free
 * (sponsorpay) button, and reschedules the prompt whatever the answer. display(Activity) builds
 * the dialog once on the UI thread, then on each call re-runs setup(), persists through
 * writeConfig, sets a one-second click lock and shows it. onClick logs the choice to Google
 * Analytics or else Flurry, then calls acceptDialog, postponeDialog or sponsorpayDialog. When the
 * feature is configured, these re-run setup() and save, so the prompt is pushed back rather than
 * closed. setup() derives the next date from a fixed "timeout" and the remaining count from
 * "count".
 */
package com.hg.android.mg.notifications;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.hg.android.Configuration;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.mg.MoreGames;
import com.hg.android.mg.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Displays the «removeads»-Notification. <br><br>
 * Display this notification via {@link #display(Activity)}.
 *
 */
public class RemoveAdsNotification extends Notification implements View.OnClickListener {

	/*
	 * Used features from configuration:
	 * 
	 * - feature: removeads
	 * 
	 */

	protected static final String FEATURE_NAME = "removeads";
	/**
	 * Key in the removeads feature that switches on the free option and the alternate button
	 * texts.
	 */
	protected static final String FEATURE_ATTR_BTN_SPONSORPAY = "sponsorpay";
	
	/**
	 * Set to now + 1000 by display; onClick ignores taps until then.
	 */
	private long locked; // will lock the current click-handlers until the time
							// (millis) has passed

	/*
	 * Associated views and optional listener.
	 */
	private Dialog dialog;
	private PopupListener listener;
	
	/**
	 * Tells the listener of the buy choice and reschedules via setup() instead of closing, so the
	 * prompt can return after the timeout; a missing feature returns before setup and save.
	 */
	private void acceptDialog() {
		try {
			NSDictionary c = Configuration.getFeature(FEATURE_NAME);
			if (c == null) {
				return;
			}
			
			if (listener != null) {
				listener.onAccept();
			}

			Log.i("HG.MoreGames", "open remove ads: " + null);
		} catch (ActivityNotFoundException e) {
			Log.e("HG.MoreGames", "Cannot launch market to remove ads.", e);
		}
		setup();
		writeConfig(MoreGames.getSharedPreferences());
	}
	
	private void postponeDialog() {
		setup();
		writeConfig(MoreGames.getSharedPreferences());
		if (listener != null) {
			listener.onPostpone();
		}
	}

	/**
	 * The free option reports onReject to the listener; its scheduling is the same as for "later".
	 */
	private void sponsorpayDialog() {
		setup();
		writeConfig(MoreGames.getSharedPreferences());
		if (listener != null) {
			listener.onReject();
		}
	}

	public void display(final Activity context) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				// Built once; later calls reuse the dialog with the visibility and texts set here.
				if (dialog == null) {
					if (Configuration.getFeature("google.analytics") != null) {
						GoogleAnalyticsTracker.getInstance().trackPageView(
								MoreGames.G_ANALYTICS_PAGE_PURCHASEADS);
					}

					NSDictionary c = Configuration
							.getFeature(FEATURE_NAME);

					dialog = new Dialog(context);
					dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
					dialog.setContentView(R.layout.dlg_remove_ads);
					dialog.setTitle(R.string.T_INNAPP_REMOVE_ADS);
					dialog.getWindow().setFeatureDrawableResource(
							Window.FEATURE_LEFT_ICON,
							android.R.drawable.ic_dialog_info);

					final Button btnAccept = (Button) dialog
							.findViewById(R.id.dlc_remove_ads_buy);
					final Button btnPostpone = (Button) dialog
							.findViewById(R.id.dlc_remove_ads_later);
					final Button btnSponsorpay = (Button) dialog
							.findViewById(R.id.dlc_remove_ads_sponsorpay);

					if (btnAccept != null) {
						btnAccept.setOnClickListener(RemoveAdsNotification.this);
					}

					if (btnPostpone != null) {
						btnPostpone.setOnClickListener(RemoveAdsNotification.this);
					}
					if (btnSponsorpay != null) {
						btnSponsorpay.setOnClickListener(RemoveAdsNotification.this);
					}

					// The buy button appears only when the global "inapp.purchase" feature exists.
					if (Configuration.getFeature("inapp.purchase") != null) {
						btnAccept.setVisibility(View.VISIBLE);
					} else {
						btnAccept.setVisibility(View.GONE);
					}
					
					// The free button needs both the "sponsorpay" key in this feature and the
					// global "sponsorpay" feature.
					if (c.hasKey(FEATURE_ATTR_BTN_SPONSORPAY) && Configuration.getFeature(
							"sponsorpay") != null) {
						btnSponsorpay.setVisibility(View.VISIBLE);
					} else {
						btnSponsorpay.setVisibility(View.GONE);
					}

					// The question-style texts depend on the key alone, so they apply even when
					// the free button stays hidden for lack of the global feature.
					if (c.hasKey(FEATURE_ATTR_BTN_SPONSORPAY)) {
						TextView t = (TextView) dialog
								.findViewById(R.id.dlc_remove_ads_description);
						t.setText(R.string.T_REMOVE_ADS_QUESTION);
						btnAccept.setText(R.string.T_REMOVE_ADS_YES_PAY);
						btnSponsorpay.setText(R.string.T_REMOVE_ADS_YES_FREE);
						btnPostpone.setText(R.string.T_REMOVE_ADS_NO);
					}

				}

				// (re-)setup notification
				setup();

				// write updated configuration
				writeConfig(MoreGames.getSharedPreferences());

				// lock dialog callbacks for 1 second...
				locked = Calendar.getInstance().getTimeInMillis() + 1000;

				// display dialog
				dialog.show();
			}
		});

	}

	public void onClick(View view) {
		// Ignores taps for one second after display, and dismisses after any counted tap,
		// whichever view sent it.
		if (locked <= Calendar.getInstance().getTimeInMillis()
				&& dialog != null && view != null) {
			final int id = view.getId();
			if (id == R.id.dlc_remove_ads_buy) {
				// The event value is fixed at 0 because this prompt keeps no postpone count;
				// Flurry is used only when Google Analytics is not configured.
				if (Configuration.getFeature("google.analytics") != null) {
					GoogleAnalyticsTracker.getInstance().trackPageView(
							"moregames" + "/" + "removeads" + "/" + "accept");
					GoogleAnalyticsTracker.getInstance().trackEvent(
							"CAT_MOREGAMES", "ACTION_REMOVEADS_POPUP",
							"accept", 0);
				} else if (Configuration.getFeature("flurry.analytics") != null) {
					HashMap<String, String> p = new HashMap<String, String>();
					p.put("REMOVE ADS",
							"accept");
					FlurryAgent.logEvent("EVENT_MG_POPUP_RESPONSE",
							p);
				}
				acceptDialog();
			} else if (id == R.id.dlc_remove_ads_later) {
				if (Configuration.getFeature("google.analytics") != null) {
					GoogleAnalyticsTracker.getInstance().trackPageView(
							"moregames" + "/" + "removeads" + "/" + "later");
					GoogleAnalyticsTracker.getInstance().trackEvent(
							"CAT_MOREGAMES", "ACTION_REMOVEADS_POPUP",
							"later", 0);
				} else if (Configuration.getFeature("flurry.analytics") != null) {
					HashMap<String, String> p = new HashMap<String, String>();
					p.put("REMOVE ADS", "later");
					FlurryAgent.logEvent("EVENT_MG_POPUP_RESPONSE",
							p);
				}
				postponeDialog();
			} else if (id == R.id.dlc_remove_ads_sponsorpay) {
				if (Configuration.getFeature("google.analytics") != null) {
					GoogleAnalyticsTracker.getInstance().trackPageView(
							"moregames" + "/" + "removeads" + "/" + "sponsorpay");
					GoogleAnalyticsTracker.getInstance().trackEvent(
							"CAT_MOREGAMES", "ACTION_REMOVEADS_POPUP", "sponsorpay",
							0);
				} else if (Configuration.getFeature("flurry.analytics") != null) {
					HashMap<String, String> p = new HashMap<String, String>();
					p.put("REMOVE ADS", "sponsorpay");
					FlurryAgent.logEvent("EVENT_MG_POPUP_RESPONSE",
							p);
				}
				sponsorpayDialog();
			}
			dialog.dismiss();
		}
	}

	/**
	 * @see {@link PopupListener}
	 * @param l optional listener informed about the user's choice
	 */
	public void setOnPopupListener(PopupListener l) {
		listener = l;
	}

	/**
	 * This method will reset notification parameters. This includes the
	 * postpone date and postponed remaining start counts.
	 */
	public void setup() {
		// Without the feature the prompt is marked closed and super.setup() is skipped.
		NSDictionary c = Configuration.getFeature(FEATURE_NAME);
		if (c == null) {
			closed = true;
			return;
		} else {

			super.setup();

			// Values from super.setup() are replaced only if "timeout" or "count" is configured;
			// e.g. timeout 3600000 gives a next date one hour ahead, and with no "count" remaining
			// becomes null.
			if (c.objectForKey("timeout") != null
					|| c.objectForKey("count") != null) {
				nextNotificationDate = null;
				remaining = null;

				if (c.objectForKey("timeout") != null) {
					nextNotificationDate = new Date(Calendar.getInstance()
							.getTime().getTime()
							+ c.getIntValue("timeout"));
				}
				if (c.objectForKey("count") != null) {
					remaining = c.getIntValue("count");
				}

			}
		}
	}

}
