/*
 * Shows a three-button dialog asking the user to rate the app, and then opens the rating page,
 * reschedules the prompt or ends it, depending on the button pressed. display(Activity) builds the
 * dialog once on the UI thread. On every call it re-runs setup(), persists state through
 * writeConfig and shows the dialog. onClick logs the choice to one analytics service and routes it
 * to acceptDialog, postponeDialog or rejectDialog, and the optional PopupListener is told of the
 * choice. The inherited postponeCounter links postponeDialog and setup: each postpone raises it,
 * and setup turns it into a growing delay for nextNotificationDate.
 */
package com.hg.android.mg.notifications;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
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

/**
 * Displays the «moregames/rateme»-Notification. <br><br>
 * Display this notification via {@link #display(Activity)}.
 *
 */
public class RateMeNotification extends Notification implements View.OnClickListener {


	/* 
	 * Used features from configuration:
	 * 
	 * - feature: rateme
	 * 
	 */
	

	protected static final String FEATURE_NAME = "rateme";
	
	/**
	 * Wall-clock millis before which onClick ignores taps; display sets it to now + 1000 so a tap
	 * landing as the dialog appears is not taken as an answer.
	 */
	private long locked;				// will lock the current click-handlers until the time (millis) has passed
		
	/*
	 * Associated views and optional listener. 
	 */
	private Dialog dialog;
	private PopupListener listener;
	

	/**
	 * Delays indexed by postpone step in setup; the step 0 default applies only when no "timeout"
	 * value is configured.
	 */
	private static final int DEFAULT_TIMEOUT_0 = (1000*60*15);		// postpone 15 minutes
	private static final int DEFAULT_TIMEOUT_1 = (1000*60*60*24);	// postpone first time for 24 hours
	private static final int DEFAULT_TIMEOUT_2 = (1000*60*60*72);	// postpone second time for 72 hours
	/**
	 * Needs long arithmetic: 30 days is 2,592,000,000 ms, past Integer.MAX_VALUE (2,147,483,647),
	 * so an int product would overflow.
	 */
	private static final long DEFAULT_TIMEOUT_3 = (1000L*60*60*24*30);	// postpone third time for 30 days
	
	/**
	 * A missing activity for the URI is logged rather than thrown, so close and save still run; if
	 * the feature is missing the method returns before either.
	 */
	private void acceptDialog() {
		try {
			NSDictionary c = Configuration.getFeature(FEATURE_NAME);
			if (c == null) {
				return;
			}
			Uri uri = null;
			if (c.hasKey("url")) {
				uri = Uri.parse(c.getStringValue("url"));
			}
			if(uri == null)
				uri = Uri.parse("market://details?id=" + dialog.getContext().getApplicationInfo().packageName);
			// onAccept fires before the launch is attempted, so the listener is called even if no
			// activity can handle the URI.
			if (listener != null) {
				listener.onAccept();
			}
			dialog.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
			Log.i("HG.MoreGames", "open rate-url: " + uri);
		} catch (ActivityNotFoundException e) {
			Log.e("HG.MoreGames", "Cannot launch market to rate the application.", e);
		}
		close();
		writeConfig(MoreGames.getSharedPreferences());
	}
	
	/**
	 * Counting starts at 1, and setup() runs after the increment so the new step picks the delay:
	 * first "later" gives step 1 (24 h), second step 2 (72 h), third and beyond step 3 (30 days),
	 * unless a timeoutN key overrides.
	 */
	private void postponeDialog() {
		if (postponeCounter == null) {
			postponeCounter = 1;
		} else {
			postponeCounter++;
		}
		setup();
		writeConfig(MoreGames.getSharedPreferences());
		if (listener != null) {
			listener.onPostpone();
		}
	}
	
	/**
	 * writeConfig runs after close() so the saved preferences reflect the state close() leaves;
	 * the listener is told last.
	 */
	private void rejectDialog() {
		// will not ask that again
		close();
		writeConfig(MoreGames.getSharedPreferences());
		if (listener != null) {
			listener.onReject();
		}
	}
	
	
	@Override
	public void display(final Activity context) {
		// Dialogs must be built and shown on the UI thread, so all work runs there even when
		// display is called from another thread.
		context.runOnUiThread(new Runnable() {
			public void run() {
				// The dialog and its click wiring are built only on the first call; later calls
				// reuse it and just redo the steps below.
				if (dialog == null) {
					if (Configuration.getFeature("google.analytics") != null) {
						GoogleAnalyticsTracker.getInstance().trackPageView("moregames" + "/" + "rateme");	                		
					}		
					
					NSDictionary c = Configuration.getFeature(RateMeNotification.FEATURE_NAME);
					
					dialog = new Dialog(context);
					dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
			        dialog.setContentView(R.layout.dlg_rateme);
			        dialog.setTitle(R.string.T_RATING_HEADER);
			        dialog.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
			        
			        final Button btnAccept = (Button)dialog.findViewById(R.id.bt_rateme_ratenow);
			        final Button btnPostpone = (Button)dialog.findViewById(R.id.bt_rateme_ratelater);
			        final Button btnReject = (Button)dialog.findViewById(R.id.bt_rateme_ratenever);

			        if (btnAccept != null) {
			        	btnAccept.setOnClickListener(RateMeNotification.this);
			        	
			        }
			        
			        if (btnPostpone != null) {
			        	btnPostpone.setOnClickListener(RateMeNotification.this);
			        	
			        }
			        if (btnReject != null) {
			        	btnReject.setOnClickListener(RateMeNotification.this);
			        	
			        }
			        
			        // Presence of the key alone hides the never button, whatever its value.
			        if (c.hasKey("buttonnever.hide")) {
			        	btnReject.setVisibility(View.GONE);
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

	


	@Override
	public void onClick(View view) {
		// A tap counts only once the one-second lock has passed and a dialog exists; any counted
		// tap ends in dismiss, even from an unrecognised view.
		if (locked <= Calendar.getInstance().getTimeInMillis() && dialog != null && view != null) {
			// Event value sent to Google Analytics: the postpone count so far, or -1 if never
			// postponed.
			int enabled = postponeCounter == null ? -1 : postponeCounter;
			final int id = view.getId();
			if (id == R.id.bt_rateme_ratenow) {
				// Google Analytics takes precedence; Flurry is logged only when the Google feature
				// is absent, so a choice is never reported to both.
				if (Configuration.getFeature("google.analytics") != null) {
					GoogleAnalyticsTracker.getInstance().trackPageView("moregames" + "/" + "rateme" + "/" + "accept");
					GoogleAnalyticsTracker.getInstance().trackEvent("CAT_MOREGAMES", "ACTION_RATEME", "accept", enabled);
				} else if (Configuration.getFeature("flurry.analytics") != null) {
					HashMap<String, String> p = new HashMap<String, String>();
					p.put("RATE ME", "accept");
					FlurryAgent.logEvent("EVENT_MG_POPUP_RESPONSE", p);
				}  
				acceptDialog();
			} else if (id == R.id.bt_rateme_ratelater) {
				if (Configuration.getFeature("google.analytics") != null) {
					GoogleAnalyticsTracker.getInstance().trackPageView("moregames" + "/" + "rateme" + "/" + "later");
					GoogleAnalyticsTracker.getInstance().trackEvent("CAT_MOREGAMES", "ACTION_RATEME", "later", enabled);
				} else if (Configuration.getFeature("flurry.analytics") != null) {
					HashMap<String, String> p = new HashMap<String, String>();
					p.put("RATE ME", "later");
					FlurryAgent.logEvent("EVENT_MG_POPUP_RESPONSE", p);
				}
				postponeDialog();
			} else if (id == R.id.bt_rateme_ratenever) {
				if (Configuration.getFeature("google.analytics") != null) {
					GoogleAnalyticsTracker.getInstance().trackPageView("moregames" + "/" + "rateme" + "/" + "never");
					GoogleAnalyticsTracker.getInstance().trackEvent("CAT_MOREGAMES", "ACTION_RATEME", "never", enabled);
				} else if (Configuration.getFeature("flurry.analytics") != null) {
					HashMap<String, String> p = new HashMap<String, String>();
					p.put("RATE ME", "never");
					FlurryAgent.logEvent("EVENT_MG_POPUP_RESPONSE", p);
				}
				rejectDialog();
			}
			dialog.dismiss();
		}
	}
	
	
	/**
	 * @see {@link PopupListener}
	 * @param l optional listener informed about the user's choice
	 */
	public void setPopupListener(PopupListener l) {
		listener = l;
	}
	
	/**
	 * This method will reset notification parameters. This includes the postpone date and postponed remaining start counts.
	 */
	public void setup() {
		// Without the feature the prompt is marked closed and super.setup() is skipped.
		NSDictionary c = Configuration.getFeature(FEATURE_NAME);
		if (c == null) {
			closed = true;
			return;
		} else {
			
			super.setup();
			
			// Values from super.setup() are replaced only when "timeout" or "count" is configured;
			// otherwise they stand.
			if (c.objectForKey("timeout") != null || c.objectForKey("count") != null) {
				nextNotificationDate = null;
				remaining = null;

				// "timeout0" alone also enables the delay, through the per-step override below.
				if (c.objectForKey("timeout") != null || c.objectForKey("timeout0") != null) {
				
					long postpone = (c.objectForKey("timeout") != null ? c.getIntValue("timeout") : DEFAULT_TIMEOUT_0);
					// Step is the postpone counter clamped to 0..3; for steps 1-3 the default
					// replaces any plain "timeout", so only "timeout1".."timeout3" can change
					// those delays.
					int step = postponeCounter == null ? 0 : postponeCounter;
					if (step > 3) step = 3;
					switch (step) {
						case 3:
							postpone = DEFAULT_TIMEOUT_3;
							break;
						case 2:
							postpone = DEFAULT_TIMEOUT_2;
							break;
						case 1:
							postpone = DEFAULT_TIMEOUT_1;
							break;
						case 0:
							break;
					}
					
					// A per-step key wins over everything; e.g. counter 5 clamps to step 3 and
					// uses "timeout3" if present, else 30 days.
					if (c.objectForKey("timeout" + step) != null) {
						postpone = c.getIntValue("timeout" + step);
					}
					
					Log.w("HG.MoreGames", "RateMeNotification#setup: using postpone step " + step + " counter is " + postponeCounter + " => " + postpone);
					
					// Configured values are int milliseconds, so they are limited to about 24.8
					// days.
					nextNotificationDate = new Date(Calendar.getInstance().getTime().getTime() + postpone);
				}
				if (c.objectForKey("count") != null) {
					remaining = c.getIntValue("count");
				}

			}
		}
	}
	
	
	
}
