/*
 * Holds the scheduling state shared by the popups: a next date, a count of remaining starts, a
 * closed flag and a postponement counter. It saves this state in SharedPreferences under keys
 * prefixed with the concrete class's simple name. init loads or creates the state, updateCounters
 * uses up one start, and onRequestNotification combines the count and date checks to decide
 * whether a popup is due. Subclasses supply display and refine setup.
 */
package com.hg.android.mg.notifications;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Log;

import com.hg.android.mg.MoreGames;

import java.util.Calendar;
import java.util.Date;

public abstract class Notification {
	/**
	 * Saved as ints under the state key; writeConfig only ever writes open or closed.
	 */
	public static final int STATE_NEW 		= 0;
	public static final int STATE_OPEN 		= 1;
	public static final int STATE_CLOSED 	= 2;

	public static final String PREFERENCE_STATE 			= ".state";
	public static final String PREFERENCE_TIMEOUT 			= ".timeout";
	public static final String PREFERENCE_STARTUP_COUNT		= ".startupcount";
	public static final String PREFERENCE_POSTPONE_COUNT	= ".waitcount";
	
	/**
	 * Length in ms of the click lock that subclasses set when they show a dialog.
	 */
	protected static final long LOCK_TIME					= 1000L;
	
	protected static final String FEATURE_ATTR_TIMEOUT		= "timeout";
	protected static final String FEATURE_ATTR_COUNTER		= "count";
	protected static final String FEATURE_ATTR_BTN_NEVER	= "buttonnever.hide";
	protected static final String FEATURE_ATTR_URL			= "url";
	
	/**
	 * readConfig reads a stored or missing -1 back as null.
	 */
	protected static final int NOT_DEFINED 					= -1;
	
	protected Date nextNotificationDate 					= null;
	protected Integer remaining 							= null;
	protected boolean closed 								= false;
	/**
	 * Null until the first counted round; subclasses use it to pick their timeout.
	 */
	protected Integer postponeCounter 						= null;

	public boolean checkCalendarTimeout() {
		if (isClosed()) {
			return false;
		}
		if (nextNotificationDate == null) {
			return false;
		}

		// Due only when the date is strictly earlier than now.
		return nextNotificationDate.before(Calendar.getInstance().getTime());
	}
	
	public boolean checkCounters() {
		if (isClosed()) {
			return false;
		}
		if (remaining == null) {
			return false;
		}
		
		// Due once all starts are used up; updateCounters stops at zero.
		return remaining <= 0;
	}
	
	public void close() {
		closed = true;
	}
	
	public abstract void display(Activity context);

	/**
	 * Initialize parameters...
	 */
	public void init(SharedPreferences preferences) {
		// The key is for example MoreGamesNotification.state, and a missing key counts as new. Any
		// other stored value matches no case and leaves the fields unchanged.
		int state = preferences.getInt(getClass().getSimpleName() + PREFERENCE_STATE, Notification.STATE_NEW);
		switch (state) {
			case Notification.STATE_CLOSED:
				closed = true;
				break;
			
			case Notification.STATE_NEW:
				closed = false;
				// A new notification gets fresh defaults and is saved at once, so the next init
				// takes the open path.
				setup();
				logState();
				writeConfig(preferences);
				
				break;

			case Notification.STATE_OPEN:
				closed = false;
				readConfig(preferences);
				logState();
				
				break;
		}
	}

	public boolean isClosed() {
		return closed;
	}
	
	public void logState() {
		Log.i("HG.MoreGames", getClass().getSimpleName() + ":");
		Log.i("HG.MoreGames", "next notification: " + nextNotificationDate);
		Log.i("HG.MoreGames", "remaining starts:  " + remaining);
		Log.i("HG.MoreGames", "postpone count: " + postponeCounter);
	}
	
	public boolean onRequestForcedNotification() {
		return !isClosed();
	}
	
	/**
	 * The count and date checks combine with AND, and a check whose field is null is skipped.
	 * Example: remaining 0 with a passed date gives true, and remaining 2 gives false whatever the
	 * date. With both null only the open check remains.
	 */
	public boolean onRequestNotification() {
		boolean r = !isClosed();
		
		if (remaining != null) {
			r = checkCounters();
		}
		
		if (nextNotificationDate != null) {
			r = r && checkCalendarTimeout();
		}
		
		return r;
	}
	
	public void readConfig(SharedPreferences preferences) {
		String keyState 	= getClass().getSimpleName() + PREFERENCE_STATE;
		String keyTimeout 	= getClass().getSimpleName() + PREFERENCE_TIMEOUT;
		String keyCounter 	= getClass().getSimpleName() + PREFERENCE_STARTUP_COUNT;
		String keyPostpone 	= getClass().getSimpleName() + PREFERENCE_POSTPONE_COUNT;
		
		// A missing state reads as open here, unlike in init, which treats it as new.
		closed = (preferences.getInt(keyState, STATE_OPEN) == STATE_CLOSED);
		
		long l = preferences.getLong(keyTimeout, NOT_DEFINED);
		nextNotificationDate = (l == NOT_DEFINED) ? null : new Date(l);
		
		int c = preferences.getInt(keyCounter, NOT_DEFINED);
		remaining = (c == NOT_DEFINED) ? null : Integer.valueOf(c);
		c = preferences.getInt(keyPostpone, NOT_DEFINED);
		postponeCounter = (c == NOT_DEFINED) ? null : Integer.valueOf(c);
	}
	
	public void setup() {
		// set the next call 3 days later
		long t = Calendar.getInstance().getTime().getTime();
		// The defaults are due three days from now and after five starts, and both must be met.
		nextNotificationDate = new Date(t + (DateUtils.DAY_IN_MILLIS * 3));
		
		// only 5 notification for this
		remaining = 5;
		
		closed = false;
	}

	/**
	 * Saves and logs only when a start was actually used up, so a null or zero count writes
	 * nothing.
	 */
	public void updateCounters() {
		if (remaining != null) {
			if (remaining > 0) {
				--remaining;
				writeConfig(MoreGames.getSharedPreferences());
				logState();
			}
		}
	}
	
	public void writeConfig(SharedPreferences preferences) {
		SharedPreferences.Editor editor = preferences.edit();
		
		String keyState 	= getClass().getSimpleName() + PREFERENCE_STATE;
		String keyTimeout 	= getClass().getSimpleName() + PREFERENCE_TIMEOUT;
		String keyCounter 	= getClass().getSimpleName() + PREFERENCE_STARTUP_COUNT;
		String keyPostpone 	= getClass().getSimpleName() + PREFERENCE_POSTPONE_COUNT;
		
		editor.putInt(keyState, isClosed() ? STATE_CLOSED : STATE_OPEN);
		// Old keys are removed first, so a null field or a closed notification leaves no stale
		// value behind.
		editor.remove(keyTimeout);
		editor.remove(keyCounter);
		editor.remove(keyPostpone);
		if (!isClosed()) {
			if (nextNotificationDate != null) {
				editor.putLong(keyTimeout, nextNotificationDate.getTime());
			}
			if (remaining != null) {
				editor.putInt(keyCounter, remaining);
			}
			if (postponeCounter != null) {
				editor.putInt(keyPostpone, postponeCounter);
			}
		}

		// commit writes synchronously on the calling thread.
		editor.commit();
	}
}
