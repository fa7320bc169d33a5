/*
 * Base joystick-event check, which treats every motion event as non-joystick input.
 */
package com.hg.android.cocos2d.platforms.android;

import android.view.MotionEvent;

public class CCSonyJoystickEvent {
	public boolean isJoystickEvent(MotionEvent event) {
		return false;
	}
}
