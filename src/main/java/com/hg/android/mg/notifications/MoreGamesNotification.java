/*
 * Shows the more-games popup and turns the user's answer into new scheduling state kept in the
 * inherited Notification fields. display builds the dialog on the UI thread on first use,
 * reschedules through setup, saves to MoreGames' shared preferences and shows it. onClick reports
 * the pressed button to analytics first and then runs accept, postpone or reject. Accepting does
 * not close the notification. It increments postponeCounter, which moves setup to the longer
 * timeout, while postponing only reschedules. An optional PopupListener is told each outcome.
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

public class MoreGamesNotification extends Notification implements OnClickListener {
	protected static final String FEATURE_NAME = "moregames.popup";

	// 40 minutes
	private static final int DEFAULT_TIMEOUT_0 = 2400000;
	// one week
	private static final int DEFAULT_TIMEOUT_1 = 604800000;

	/**
	 * Created once on first display and reused; clicks are ignored while it is null.
	 */
	private Dialog 				dialog;
	/**
	 * Epoch millis before which onClick drops taps; display sets it to now plus LOCK_TIME, so for
	 * one second after showing, taps leave the dialog open.
	 */
	private long				locked;

	/**
	 * Optional; each handler checks for null before calling it.
	 */
	private PopupListener		listener;

	@Override
	public void display(final Activity context) {
		// Dialog creation and show are posted to the UI thread, so callers need not be on it.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				if (dialog == null) {
				    if (Configuration.getFeature("google.analytics") != null) {
		    			GoogleAnalyticsTracker.getInstance().trackPageView("moregames/moregamespopup");
		    		}

					NSDictionary f = Configuration.getFeature(FEATURE_NAME);
					
					dialog = new Dialog(context);
					dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
					dialog.setContentView(R.layout.dlg_moregames);
					dialog.setTitle(R.string.T_MORE_GAMES);
				    dialog.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
					
					Button accept = (Button) dialog.findViewById(R.id.bt_mg_buynow);
					Button repeat = (Button) dialog.findViewById(R.id.bt_mg_asklater);
					Button never  = (Button) dialog.findViewById(R.id.bt_mg_asknever);

					if (accept != null) {
						accept.setOnClickListener(MoreGamesNotification.this);
					}

					if (repeat != null) {
						repeat.setOnClickListener(MoreGamesNotification.this);
					}
					
					if (never != null) {
						never.setOnClickListener(MoreGamesNotification.this);
					}
					
					// Only the presence of the hide key is tested; any value hides the never
					// button.
					if (f.hasKey(Notification.FEATURE_ATTR_BTN_NEVER)) {
						never.setVisibility(View.GONE);
					}
				}
				
				// update state
				setup();
				// Every showing reschedules from the current time and saves the result before any
				// button is pressed.
				writeConfig(MoreGames.getSharedPreferences());
				
				// lock
				locked = Calendar.getInstance().getTimeInMillis() + LOCK_TIME;
								
				// display dialog
				dialog.show();
			}
		});
	}

	/**
	 * Opens the configured url, or else a store developer page tagged with this app's package name
	 * as utm_source. A missing handler is only logged. The feature is still open afterwards: one
	 * more round is counted and setup reschedules, so later showings use the longer timeout. If
	 * the feature is gone it returns early and counts nothing.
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
				campainglink = Uri.parse("https://market.android.com/developer?pub=ExampleStudio&utm_source=" + MoreGames.sPackageName + "&utm_medium=popup&utm_campaign=moregames");
			}

			// The listener is told before the launch, so it hears of acceptance even if no
			// activity can open the link.
			if (listener != null) {
				listener.onAccept();
			}
			dialog.getContext().startActivity(new Intent(Intent.ACTION_VIEW, campainglink));
			Log.i("HG.MoreGames", "open campainglink: " + campainglink);
		} catch (ActivityNotFoundException e) {
			Log.e("HG.MoreGames", "Cannot launch market to get more games.", e);
		}
		
		if (postponeCounter == null) {
			postponeCounter = 1;
		} else {
			postponeCounter = postponeCounter + 1;
		}

		setup();
		writeConfig(MoreGames.getSharedPreferences());
	}

	/**
	 * Postponing reschedules from now without touching postponeCounter, so the shorter first
	 * timeout keeps applying until the user has accepted once.
	 */
	private void postponeDialog() {
		setup();
		writeConfig(MoreGames.getSharedPreferences());

		if (listener != null) {
			listener.onPostpone();
		}
	}

	/**
	 * After close, writeConfig keeps only the closed state, so this popup stays off across
	 * restarts.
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
		
		// Analytics event value, read before any handler changes the counter; -1 means no round
		// has been counted yet.
		int c = (postponeCounter == null ? -1 : postponeCounter);
		int id = v.getId();
		// Analytics are sent before each handler runs, and Google Analytics takes priority over
		// Flurry. The never button is labelled reject in Google Analytics but never in Flurry.
		if (id == R.id.bt_mg_buynow) {
		    if (Configuration.getFeature("google.analytics") != null) {
    			GoogleAnalyticsTracker.getInstance().trackPageView("moregames/moregamespopup/accept");
		    	GoogleAnalyticsTracker.getInstance().trackEvent("CAT_MOREGAMES", "ACTION_MG_POPUP", "accept", c);
    		} else if (Configuration.getFeature("flurry.analytics") != null) {
    			Map<String, String> params = new HashMap<String, String>();
    			params.put("MOREGAMES", "accept");
    			FlurryAgent.logEvent("EVENT_MG_POPUP_RESPONSE", params);
    		}
			acceptDialog();
		} else if (id == R.id.bt_mg_asklater) {
		    if (Configuration.getFeature("google.analytics") != null) {
    			GoogleAnalyticsTracker.getInstance().trackPageView("moregames/moregamespopup/later");
		    	GoogleAnalyticsTracker.getInstance().trackEvent("CAT_MOREGAMES", "ACTION_MG_POPUP", "later", c);
    		} else if (Configuration.getFeature("flurry.analytics") != null) {
    			Map<String, String> params = new HashMap<String, String>();
    			params.put("MOREGAMES", "later");
    			FlurryAgent.logEvent("EVENT_MG_POPUP_RESPONSE", params);
    		}
			postponeDialog();
		} else if (id == R.id.bt_mg_asknever) {
		    if (Configuration.getFeature("google.analytics") != null) {
    			GoogleAnalyticsTracker.getInstance().trackPageView("moregames/moregamespopup/never");
		    	GoogleAnalyticsTracker.getInstance().trackEvent("CAT_MOREGAMES", "ACTION_MG_POPUP", "reject", c);
    		} else if (Configuration.getFeature("flurry.analytics") != null) {
    			Map<String, String> params = new HashMap<String, String>();
    			params.put("MOREGAMES", "never");
    			FlurryAgent.logEvent("EVENT_MG_POPUP_RESPONSE", params);
    		}
			rejectDialog();
		}
	    
	    // close the dialog
	    dialog.dismiss();
	}
	
	@Override
	public void setup() {
		// A missing feature closes the notification instead of scheduling it.
		NSDictionary f = Configuration.getFeature(FEATURE_NAME);
		if (f == null) {
			close();
			
			return;
		}
		
		super.setup();
		
		int timeout = DEFAULT_TIMEOUT_0;
		// Without timeout or count the base three-day, five-start defaults remain. With either
		// key, both fields are cleared and rebuilt only from the feature.
		if (f.objectForKey(Notification.FEATURE_ATTR_TIMEOUT) != null || f.objectForKey(Notification.FEATURE_ATTR_COUNTER) != null) {
			nextNotificationDate = null;
			remaining = null;
			
			if (f.objectForKey(Notification.FEATURE_ATTR_TIMEOUT) != null) {
				nextNotificationDate = new Date(Calendar.getInstance().getTime().getTime() + f.getIntValue(Notification.FEATURE_ATTR_TIMEOUT));
			}

			if (f.objectForKey(Notification.FEATURE_ATTR_TIMEOUT) != null || f.objectForKey("timeout0") != null) {
				if (f.objectForKey(Notification.FEATURE_ATTR_TIMEOUT) != null) {
					timeout = f.getIntValue(Notification.FEATURE_ATTR_TIMEOUT);
				}
				
				// Example: a null counter gives c 0, so the delay is timeout0, else timeout, else
				// 2400000 ms. A counter of 2 is clamped to c 1, so the delay is timeout1, else
				// 604800000 ms, even when timeout is set.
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
			// The count sets how many starts updateCounters must use up before checkCounters
			// reports the popup as due.
			if (f.objectForKey(Notification.FEATURE_ATTR_COUNTER) != null) {
				remaining = f.getIntValue(Notification.FEATURE_ATTR_COUNTER);
			}
		}
	}
	
	public void setPopupListener(PopupListener listener) {
		this.listener = listener;
	}
	
}
