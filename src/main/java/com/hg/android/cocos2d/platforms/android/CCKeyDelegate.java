package com.hg.android.cocos2d.platforms.android;

import android.view.KeyEvent;

/**
 * Implemented by event recipients that need to receive key events.
 */
public interface CCKeyDelegate {
	
	/**
	 * Called every time a key is pressed.
	 * 
	 * @param event The key event that occurred.
	 * @param mappedKeycode The mapped key code, as defined in Android's KeyEvent table or in {@link CCKeyDispatcher}.
	 * @return True if the event concerns this handler. False otherwise.
	 */
	public boolean ccKeyDown(KeyEvent event, int mappedKeycode);

	/**
	 * Called every time a key is being released.
	 * 
	 * @param event The key event that occurred.
	 * @param mappedKeycode The mapped key code, as defined in Android's KeyEvent table or in {@link CCKeyDispatcher}.
	 */
	public void ccKeyUp(KeyEvent event, int mappedKeycode);

}
