package com.hg.android.cocos2d.platforms.android;

import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.CCMacros;

import java.util.ArrayList;

public class CCSonyJoystickHandler extends NSObject {

	public static <T extends CCSonyJoystickHandler> T handlerWithDelegate(Class<T> handlerClass, Object delegate,
			int priority, boolean swallowsTouches) {
		T handler = alloc(handlerClass);
		handler.initWithDelegate(delegate, priority, swallowsTouches);
		return handler;
	}


	/* ------------------------------------------ */

	/**
	 * The delegate will receive the touches related to this handler.
	 */
	protected Object delegate;


	/**
	 * If true, a claimed event is not passed on to the following handlers.
	 */
	protected boolean swallowsTouches;
	

	/**
	 * IDs of the pointers the delegate has claimed.
	 */
	protected ArrayList<Integer> claimedTouches;


	/**
	 * Handlers with a lower value receive the events first.
	 */
	protected int priority;

	/**
	 * @return the IDs of the pointers claimed by the delegate
	 */
	public ArrayList<Integer> claimedTouches() {
		// Holds pointer IDs, stored as boxed Integers, so removal must pass an Integer, not an
		// index.
		return claimedTouches;
	}

	@Override
	public void dealloc() {
		CCMacros.CCLOGINFO("cocos2d: deallocing " + this);
		super.dealloc();
	}

	/**
	 * (NSobject) Delegate that will receive all the events
	 * 
	 */
	public Object delegate() {
		return delegate;
	}

	/**
	 * Initializes the CCSonyJoystickhandler with a delegate, a priority and whether or
	 * not it swallows touches or not.
	 * 
	 */
	public void initWithDelegate(Object _delegate, int _priority, boolean _swallowsTouches) {
		// super.init runs before the fields are set. claimedTouches exists only after this call.
		assert _delegate != null : "Joystick delegate may not be nil";
		super.init();
		setDelegate(_delegate);
		priority = _priority;
		claimedTouches = new ArrayList<Integer>(2);
		swallowsTouches = _swallowsTouches;
	}

	/**
	 * @return the priority of the delegate
	 */
	public int priority() {
		return priority;
	}

	/**
	 * Sets the delegate that will receive the joystick events.
	 * 
	 */
	public void setDelegate(Object delegate) {
		this.delegate = delegate;
	}
	/**
	 * Sets the priority of the delegate
	 * 
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}
	/**
	 * If Yes, it will swallow the event.
	 * 
	 */
	public void setSwallowsTouches(boolean swallowsTouches) {
		this.swallowsTouches = swallowsTouches;
	}

	/**
	 * @return whether claimed events are swallowed
	 */
	public boolean swallowsTouches() {
		return swallowsTouches;
	}
}
