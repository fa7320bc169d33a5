package com.hg.android.cocos2d.platforms.android;

/**
 * Implemented by event recipients that need to receive joystick events.
 */
public interface CCSonyJoystickDelegate {
	
	/**
	 * Called every time a joystick event is captured (ACTION_DOWN/ POINTER_DOWN).
	 * 
	 * @param pointer The pointer that caused this event.
	 * @return True if the event concerns this handler. False otherwise.
	 */
	public boolean ccJoystickDown(CCSonyJoystickDispatcher.PointerData pointer);

	/**
	 * Called every time a joystick event is being released (ACTION_UP/ POINTER_UP).
	 * 
	 * @param pointer The pointer that caused this event.
	 */
	public void ccJoystickUp(CCSonyJoystickDispatcher.PointerData pointer);

	/**
	 * Called every time a joystick event is being moved (ACTION_MOVE).
	 * Received only by delegates handling this pointer.
	 * @param pointer The pointer that caused this event.
	 */
	public void ccJoystickMoved(CCSonyJoystickDispatcher.PointerData pointer);

	
}
