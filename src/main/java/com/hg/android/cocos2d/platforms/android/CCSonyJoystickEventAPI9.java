/*
 * Counts a motion event as joystick input only when its source equals the touchpad source exactly.
 */
package com.hg.android.cocos2d.platforms.android;

import android.view.InputDevice;
import android.view.MotionEvent;

public class CCSonyJoystickEventAPI9 extends CCSonyJoystickEvent {

	@Override
	public boolean isJoystickEvent(MotionEvent event) {
		return (event.getSource() == InputDevice.SOURCE_TOUCHPAD);
	}

}
