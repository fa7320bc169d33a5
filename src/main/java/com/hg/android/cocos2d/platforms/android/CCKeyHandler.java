package com.hg.android.cocos2d.platforms.android;

import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.CCMacros;

import java.util.ArrayList;

/**
 * Terminology: Handlers will manage the delegates for key events. They use
 * the delegates to trigger in certain situations.
 */
public class CCKeyHandler extends NSObject {

	/**
	 * Handlers are created with alloc, then initWithDelegate, and are never built through a
	 * constructor.
	 */
	public static <T extends CCKeyHandler> T handlerWithDelegate(Class<T> handlerClass, Object delegate,
			int priority, boolean swallowsTouches) {
		T handler = alloc(handlerClass);
		handler.initWithDelegate(delegate, priority, swallowsTouches);
		return handler;
	}


	/* ------------------------------------------ */

	/**
	 * The delegate will receive the events related to this handler.
	 */
	protected Object delegate;


	/**
	 * If true, a claimed event is not passed on to the following handlers.
	 */
	protected boolean swallowsTouches;
	

	/**
	 * Scan codes of the events the delegate has claimed.
	 */
	protected ArrayList<Integer> claimedEvents;


	/**
	 * Handlers with a lower value receive the events first.
	 */
	protected int priority;

	/**
	 * @return the scan codes of the events claimed by the delegate
	 */
	public ArrayList<Integer> claimedEvents() {
		return claimedEvents;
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
	 * Initializes the CCKeyhandler with a delegate, a priority and whether or
	 * not it swallows touches or not.
	 * 
	 */
	public void initWithDelegate(Object _delegate, int _priority, boolean _swallowsTouches) {
		// super.init runs before the fields are set, and claimedEvents is only non-null after this
		// call.
		assert _delegate != null : "Key delegate may not be nil";
		super.init();
		setDelegate(_delegate);
		priority = _priority;
		claimedEvents = new ArrayList<Integer>(2);
		swallowsTouches = _swallowsTouches;
	}

	/**
	 * @return the priority of the delegate
	 */
	public int priority() {
		return priority;
	}

	/**
	 * Sets the delegate that will receive the key events.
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
