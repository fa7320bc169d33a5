/*
 * Shows a popup that asks the user to open a configured page, and turns each answer into new
 * scheduling state for the base Notification. display builds the dialog on first use, reschedules
 * through setup, saves the state and shows the dialog. onClick then sends each button to accept,
 * postpone or reject, reports the choice to analytics and dismisses the dialog. All schedule state
 * lives in the inherited fields and is saved to MoreGames' shared preferences after each change.
 * An optional PopupListener is told each outcome.
 */
package com.hg.android.mg.notifications;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.hg.android.Configuration;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.mg.MoreGames;
import com.hg.android.mg.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LikeOnFacebookNotification extends Notification implements OnClickListener {
	protected static final String	FEATURE_NAME		= "facebooklike.popup";
	
	// 40 minutes
	private static final int 	DEFAULT_TIMEOUT_0 = 2400000;
	// one week
	private static final int 	DEFAULT_TIMEOUT_1 = 604800000;

	/**
	 * Built on the first display and reused after that; onClick does nothing while it is still
	 * null.
	 */
	private Dialog 				dialog;
	/**
	 * Epoch millis until which onClick ignores taps; set to now plus LOCK_TIME each time the
	 * dialog is shown, so a tap in that first second leaves the dialog open.
	 */
	private long				locked;
	
	private PopupListener		listener;

	@Override
	public void display(final Activity context) {
		// All dialog work is posted to the UI thread, so display may be called from any thread.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				if (dialog == null) {
					if (Configuration.getFeature("google.analytics") != null) {
		    			GoogleAnalyticsTracker.getInstance().trackPageView("moregames/likeonfacebook");
		    		}

					NSDictionary f = Configuration.getFeature(FEATURE_NAME);
					
					dialog = new Dialog(context);
					dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
					dialog.setContentView(R.layout.dlg_likeonfacebook);
					dialog.setTitle(R.string.T_FB_LIKE_HEADER);
				    dialog.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
					
					Button accept = (Button) dialog.findViewById(R.id.bt_likeonfb_buynow);
					Button repeat = (Button) dialog.findViewById(R.id.bt_likeonfb_asklater);
					Button never  = (Button) dialog.findViewById(R.id.bt_likeonfb_asknever);

					if (accept != null) {
						accept.setOnClickListener(LikeOnFacebookNotification.this);
					}

					if (repeat != null) {
						repeat.setOnClickListener(LikeOnFacebookNotification.this);
					}
					
					if (never != null) {
						never.setOnClickListener(LikeOnFacebookNotification.this);
					}
								
					// Any value under the hide key hides the never button; only the key's presence
					// is tested.
					if (f.hasKey(Notification.FEATURE_ATTR_BTN_NEVER)) {
						never.setVisibility(View.GONE);
					}
				}
				
				// update state
				setup();
				// Each showing recomputes the schedule from the current time and saves it before
				// any button is pressed.
				writeConfig(MoreGames.getSharedPreferences());
				
				// lock
				locked = Calendar.getInstance().getTimeInMillis() + LOCK_TIME;
								
				// display dialog
				dialog.show();
			}
		});
	}

	/**
	 * Opens the configured url, or the built-in page when the feature has none, in whatever
	 * activity handles ACTION_VIEW. A missing handler is only logged, and the notification is then
	 * closed for good and saved. If the feature is gone it returns early, so nothing is closed or
	 * saved.
	 */
	private void acceptDialog() {
		try {
			NSDictionary f = Configuration.getFeature(FEATURE_NAME);
			if (f == null) {
				return;
			}

			Uri campainglink = null;
			if (f.hasKey(Notification.FEATURE_ATTR_URL)) {
				campainglink = Uri.parse(f.getStringValue(Notification.FEATURE_ATTR_URL));
			} else {
				campainglink = Uri.parse("http://www.facebook.com/examplestudio");
			}
			
			// The listener is told before the activity starts, so it hears of acceptance even when
			// the launch fails.
			if (listener != null) {
				listener.onAccept();
			}
			dialog.getContext().startActivity(new Intent(Intent.ACTION_VIEW, campainglink));
			Log.i("HG.MoreGames", "open examplestudio facebook page: " + campainglink);
		} catch (ActivityNotFoundException e) {
			Log.e("HG.MoreGames", "Cannot launch examplestudio facebook page.", e);
		}
		
		close();
		writeConfig(MoreGames.getSharedPreferences());
	}

	/**
	 * Adds one postponement, which makes setup switch from the first timeout to the later one,
	 * then reschedules and saves.
	 */
	private void postponeDialog() {
		if (postponeCounter == null) {
			postponeCounter = 1;
		} else {
			postponeCounter = postponeCounter + 1;
		}
		
		setup();
		writeConfig(MoreGames.getSharedPreferences());
		
		if (listener != null) {
			listener.onPostpone();
		}
	}

	/**
	 * Once closed, writeConfig stores only the closed state and drops the schedule keys.
	 */
	private void rejectDialog() {
		close();
		writeConfig(MoreGames.getSharedPreferences());
		
		if (listener != null) {
			listener.onReject();
		}
	}

	@Override
	public void onClick(View v) {
		// check locked or no
		if (locked > Calendar.getInstance().getTimeInMillis()) {
			return;
		}
		if (dialog == null || v == null) {
			return;
		}

		String buttontype = null;
		// Sent as the analytics event value, with -1 meaning never postponed. It is read before
		// the handlers run, so a later press reports the count from before this postponement.
		int c = (postponeCounter == null ? -1 : postponeCounter);
		int id = v.getId();
		if (id == R.id.bt_likeonfb_buynow) {
			buttontype = "accept";
			acceptDialog();
		} else if (id == R.id.bt_likeonfb_asklater) {
			buttontype = "later";
			postponeDialog();
		} else if (id == R.id.bt_likeonfb_asknever) {
			buttontype = "never";
			rejectDialog();
		}
		
		// An unknown view id leaves buttontype null and skips analytics, but the dialog is still
		// dismissed. Google Analytics takes priority, and Flurry is used only when Google
		// Analytics is not configured.
		if (buttontype != null) {
		    if (Configuration.getFeature("google.analytics") != null) {
    			GoogleAnalyticsTracker.getInstance().trackPageView("moregames/likeonfacebook/" + buttontype);
    			GoogleAnalyticsTracker.getInstance().trackEvent("CAT_MOREGAMES", "ACTION_LIKEONFACEBOOK_POPUP", buttontype, c);
    		} else if (Configuration.getFeature("flurry.analytics") != null) {
    			Map<String, String> params = new HashMap<String, String>();
    			params.put("LIKE_ON_FACEBOOK", buttontype);
    			FlurryAgent.logEvent("EVENT_MG_POPUP_RESPONSE", params);
    		}
		}
		
		// close the dialog
		dialog.dismiss();
	}
	
	@Override
	public void setup() {
		// Without the feature the notification is closed and nothing is rescheduled.
		NSDictionary f = Configuration.getFeature(FEATURE_NAME);
		if (f == null) {
			close();
			
			return;
		}
		
		super.setup();

		int timeout = DEFAULT_TIMEOUT_0;
		// With neither key the base defaults from super.setup stay in force. With either key, both
		// the date and the count are cleared and rebuilt from the feature alone.
		if (f.objectForKey(Notification.FEATURE_ATTR_TIMEOUT) != null || f.objectForKey("count") != null) {
			nextNotificationDate = null;
			remaining = null;
			
			if (f.objectForKey(Notification.FEATURE_ATTR_TIMEOUT) != null) {
				nextNotificationDate = new Date(Calendar.getInstance().getTime().getTime() + f.getIntValue(Notification.FEATURE_ATTR_TIMEOUT));
			}

			// Example: with postponeCounter null, c is 0 and the delay is 2400000 ms, or the
			// timeout value, or timeout0 if that is set. With postponeCounter 3, c is clamped to 1
			// and the delay is 604800000 ms unless timeout1 is set, even when timeout is set.
			if (f.objectForKey(Notification.FEATURE_ATTR_TIMEOUT) != null || f.objectForKey("timeout0") != null) {
				if (f.objectForKey(Notification.FEATURE_ATTR_TIMEOUT) != null) {
					timeout = f.getIntValue(Notification.FEATURE_ATTR_TIMEOUT);
				}
				
				int c = (postponeCounter == null ? 0 : postponeCounter);
				if (c >= 1) {
					c = 1;
					timeout = DEFAULT_TIMEOUT_1;
				}

				if (f.objectForKey("timeout" + c) != null) {
					timeout = f.getIntValue("timeout" + c);
				}
		
				nextNotificationDate = new Date(Calendar.getInstance().getTime().getTime() + timeout);
			}
			// The count becomes the number of remaining starts, which updateCounters decrements.
			if (f.objectForKey("count") != null) {
				remaining = f.getIntValue("count");
			}
		}
	}
	
	/**
	 * Only one listener is kept; a later call replaces it.
	 */
	public void setPopupListener(PopupListener listener) {
		this.listener = listener;
	}
	
}
