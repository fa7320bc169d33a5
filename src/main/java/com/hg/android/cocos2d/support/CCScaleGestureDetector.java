package com.hg.android.cocos2d.support;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.hg.android.cocos2d.CCTouchDispatcher;

/**
 * Feeds the touch events of CCTouchDispatcher to Android's scale gesture detector, whose listener
 * gets the pinch. While a pinch is in progress the dispatcher is told so, and its targeted handlers
 * skip the event.
 */
public class CCScaleGestureDetector {

	private final ScaleGestureDetector detector;

	/**
	 * Create it on a thread with a looper, as Android's detector requires.
	 */
	public CCScaleGestureDetector(Context context, ScaleGestureDetector.OnScaleGestureListener listener) {
		detector = new ScaleGestureDetector(context, listener);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event, so isInProgress() reflects the event just fed to it.
		boolean handled = detector.onTouchEvent(event);
		// This class only ever sets the flag to true; it never clears it.
		if (detector.isInProgress()) {
			CCTouchDispatcher.sharedDispatcher().setHandleGeture(true);
		}
		return handled;
	}
}
