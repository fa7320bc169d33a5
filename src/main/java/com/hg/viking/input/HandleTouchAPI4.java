package com.hg.viking.input;

import android.view.InputDevice;
import android.view.MotionEvent;

import com.hg.viking.scenes.GameScene;

/**
 * Handler of Touch events for devices with API level 4 (android 1.6)
 */
public class HandleTouchAPI4 implements InputAPI {

	/**
	 * Every event is reported as a touchscreen source.
	 */
	@Override
    public int getSource(MotionEvent event) {
        return InputDevice.SOURCE_TOUCHSCREEN;
    }

	/**
	 * Intentionally empty: no touchpad input is handled here.
	 */
	@Override
    public void handleTouchpad(GameScene gameScene, MotionEvent event, GameScene.InputEvent ev) {
    }

}
