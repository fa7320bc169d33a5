/*
 * Pairs a touch delegate with its dispatch priority; targeted handlers also hold the pointer ids
 * their delegate has claimed and whether claimed touches stop at that handler. Handlers are built
 * through the static handlerWithDelegate factories, which allocate through NSObject.alloc and then
 * call the matching initWithDelegate. CCTouchDispatcher reads priority and delegate to order and
 * match handlers, and it updates claimedTouches as touches begin and end.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

import java.util.ArrayList;

public class CCTouchHandler extends NSObject {

	public static class CCStandardTouchHandler extends CCTouchHandler {
		@Override
		public void initWithDelegate(Object delegate, int priority) {
			super.initWithDelegate(delegate, priority);
		}
	}

	public static class CCTargetedTouchHandler extends CCTouchHandler {
		/**
		 * Pointer ids the delegate accepted in ccTouchBegan. The list is created only by the
		 * three-argument initWithDelegate, so a targeted handler must be built through that init
		 * or the list stays null.
		 */
		protected ArrayList<Integer> claimedTouches;
		protected boolean swallowsTouches;

		public static <T extends CCTargetedTouchHandler> T handlerWithDelegate(Class<T> c, Object delegate,
				int priority, boolean value) {
			T handler = NSObject.alloc(c);
			handler.initWithDelegate(delegate, priority, value);
			return handler;
		}

		public ArrayList<Integer> claimedTouches() {
			return claimedTouches;
		}

		public void initWithDelegate(Object delegate, int priority, boolean swallow) {
			super.initWithDelegate(delegate, priority);

			claimedTouches = new ArrayList<Integer>(2);
			swallowsTouches = swallow;
		}

		public void setSwallowsTouches(boolean swallowsTouches) {
			this.swallowsTouches = swallowsTouches;
		}

		public boolean swallowsTouches() {
			return swallowsTouches;
		}

	}

	public static <T extends CCTouchHandler> T handlerWithDelegate(Class<T> c, Object delegate, int priority) {
		T handler = NSObject.alloc(c);
		handler.initWithDelegate(delegate, priority);
		return handler;
	}

	protected Object delegate;
	protected int priority;

	@Override
	public void dealloc() {
		CCMacros.CCLOGINFO("cocos2d: deallocing " + this);
		super.dealloc();
	}

	public Object delegate() {
		return delegate;
	}

	/**
	 * The assert runs only when Java assertions are enabled; otherwise a null delegate is stored
	 * as given.
	 */
	public void initWithDelegate(Object newDelegate, int newPriority) {
		// TODO how to check class type CCTargetedTouchDelegate or
		// CCStandardTouchDelegate
		assert (newDelegate != null) : "Touch delegate may not be nil";

		super.init();

		setDelegate(newDelegate);
		priority = newPriority;
	}

	public int priority() {
		return priority;
	}

	public void setDelegate(Object delegate) {
		this.delegate = delegate;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

}
