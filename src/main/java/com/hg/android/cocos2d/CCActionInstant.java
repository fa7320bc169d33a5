package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreTypes.NSCopying;
import com.hg.android.CoreTypes.NSObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

/** @class CCActionInstant
 Instant actions are immediate actions. They don't have a duration like
 the CCIntervalAction actions.
 */
public class CCActionInstant extends CCAction.CCFiniteTimeAction implements NSCopying {
	
	
	/** Calls a 'callback' with the Object as the argument.
		The 'callback' is called with the stored Object.
		 */
	public static class CCCallFuncO extends CCCallFunc
	{
		/**
		 * Each subclass keeps its own cache, keyed by target class name plus selector, so lookups
		 * with different parameter lists never collide.
		 */
		private static Hashtable<String, Method> functionCache = new Hashtable<String, Method>();  
		
		/** creates the action with the callback
		*/
		public static <T extends CCCallFuncO> T actionWithTarget(Class<T> type, Object t, String s, Object o) {
			T action = NSObject.alloc(type);
			action.initWithTarget(t, s, o);
			return action;
		}
		
		
		/** Executes the callback
		*/
		@Override 
		public void execute() {
			try { 
				String methodDescription = targetCallback.getClass().getName() + "##" + selector;
				Method m = functionCache.get(methodDescription);
				if (m == null) {
					// The callback must be public and take exactly one Object parameter; any
					// lookup or invocation failure is caught below and only logged.
					m = targetCallback.getClass().getMethod(selector, Object.class);
					functionCache.put(methodDescription, m);
				}
				m.invoke(targetCallback, new Object[]{object_});
			}
			catch (Exception ex) {
				CCMacros.CCLOGERROR("Error in CCCallFunc:execute", ex);
			}
		}
		
		/** initializes the action with a callback.
		*/
		public void initWithTarget(Object targetCallback_, String selector_, Object object_) {
			super.initWithTarget(targetCallback_, selector_);
			this.object_ = object_;
		}

		protected Object object_;
	}
	
  /**
   Calls a 'callback' with the node as the first argument and the data as the second.
   */
  public static class CCCallFuncND extends CCCallFuncN
	{
		/**
		 * Separate from the CCCallFuncN cache because the same key string maps here to a
		 * two-parameter method.
		 */
		private static Hashtable<String, Method> functionCache = new Hashtable<String, Method>();  
		
		/** creates the action with the callback
		 */
		public static <T extends CCCallFuncND> T actionWithTarget(Class<T> type, Object t, String s, Object o) {
			T action = NSObject.alloc(type);
			action.initWithTarget(t, s, o);
			return action;
		}

		@Override
		public void execute() {
			String methodDescription = targetCallback.getClass().getName() + "##" + selector;
			Method m = functionCache.get(methodDescription);
			if (m == null) {
				try {
					// If the lookup fails, m stays null and the invoke below is skipped.
					m = targetCallback.getClass().getMethod(selector, CCNode.class, Object.class);
					functionCache.put(methodDescription, m);
				} catch (SecurityException e) {
					CCMacros.CCLOGERROR("Error in CCCallFuncND:execute", e);
				} catch (NoSuchMethodException e) {
					CCMacros.CCLOGERROR("Error in CCCallFuncND:execute", e);
				}
			}
			if (m == null) {
				return;
			}
			try {
				// target_ is the node the action runs on, passed first; data is the value given at
				// creation time.
				m.invoke(targetCallback, new Object[]{target_, data});
			} catch (IllegalArgumentException e) {
				CCMacros.CCLOGERROR("Error in CCCallFuncND:execute", e);
			} catch (IllegalAccessException e) {
				CCMacros.CCLOGERROR("Error in CCCallFuncND:execute", e);
			} catch (InvocationTargetException e) {
				CCMacros.CCLOGERROR("Error in CCCallFuncND:execute", e);
			}
		}

		/** initializes the action with the callback
		 */
		public void initWithTarget(Object t, String s, Object o) {
			// Goes through CCCallFunc.initWithTarget, so targetCallback and selector are set
			// before data.
			super.initWithTarget(t, s);
			data = o;
		}


		protected Object data;
	}

	
	
	/** Calls a 'callback' with the node as the first argument.
	N means Node.
	If no such callback exists, a callback without arguments is called instead.
	*/
	public static class CCCallFuncN extends CCCallFunc
	{
		/**
		 * Holds two kinds of keys: "##" for the one-parameter node form and "@@" for the
		 * no-argument fallback.
		 */
		private static Hashtable<String, Method> functionCache = new Hashtable<String, Method>();  
		
		@Override
		public void execute() {
			try
			{
				// true means the cached or found method takes no arguments, so the node is not
				// passed.
				boolean target_arg = false;
				String methodDescription = targetCallback.getClass().getName() + "##" + selector;
				String targetDescription = targetCallback.getClass().getName() + "@@" + selector;
				
				
				
				Method m = functionCache.get(methodDescription);
				if (m == null) {
					
					// Checks the fallback key only after the node-form key misses, so the node
					// form wins when both exist.
					m = functionCache.get(targetDescription);
					target_arg=true;
					if (m == null) {
						try{
							m = targetCallback.getClass().getMethod(selector, CCNode.class);
							functionCache.put(methodDescription, m);
							target_arg = false;
						}
						catch(Exception ex)
						{
							// Any failure of the node-form lookup falls back to a no-argument
							// method; if that is missing too, the outer catch logs it.
							m = targetCallback.getClass().getMethod(selector);
							functionCache.put(targetDescription, m);
							target_arg = true;
							
						}
					}
				}
				if (target_arg){
					m.invoke(targetCallback, new Object[0]);	
				}else{
					m.invoke(targetCallback, new Object[]{target_});	
				}
						}
			catch (Exception ex) {
				CCMacros.CCLOGERROR("Error in CCCallFuncN:execute", ex);
			} 
			
		}
	}

	
	
	/** Calls a 'callback'
	 */
	public static class CCCallFunc extends CCActionInstant
	{
		/**
		 * Cache of public no-argument methods, filled on first execute for each target class and
		 * selector.
		 */
		private static Hashtable<String, Method> functionCache = new Hashtable<String, Method>();  
		
		/** creates the action with the callback
		 */
		public static <T extends CCCallFunc> T actionWithTarget(Class<T> type, Object t, String s) {
			T action = NSObject.alloc(type);
			action.initWithTarget(t, s);
			return action;
		}


		/** executes the callback
		 */
		public void execute() {
			try {
				// Example key: a callback of class a.B with selector "done" gives "a.B##done".
				String methodDescription = targetCallback.getClass().getName() + "##" + selector;
				Method m = functionCache.get(methodDescription);
				if (m == null) {
					m = targetCallback.getClass().getMethod(selector);
					functionCache.put(methodDescription, m);
				}
				m.invoke(targetCallback, new Object[0]);
			} catch (Exception ex) {
				CCMacros.CCLOGERROR("Error in CCCallFunc:execute", ex);
			}
		}

		/** initializes the action with a callback.
		 */
		public void initWithTarget(Object t, String s) {
			// Only stores the target and selector; the method is looked up later, when the action
			// starts.
			super.init();
			targetCallback = t;
			selector = s;
		}

		@Override
		public String toString() {
			// Reads targetCallback.getClass(), so it needs a target to have been set.
			return "<" + getClass() + " = " + hashCode() + " | Tag = " + tag_ + " | target = " + targetCallback.getClass() + " | selector = " + selector + ">";
		}

		Object targetCallback;
		String selector;

		@Override
		protected void copy(Object copy) {
			CCCallFunc action = (CCCallFunc) copy;
			super.copy(action);

			// Copies the references, so the copy calls the same target object.
			targetCallback = action.targetCallback;
			selector = action.selector;
		}

		@Override
		public void dealloc() {
			super.dealloc();
		}

		/**
		 * The callback runs once, right when the action is started; step only calls the empty
		 * update.
		 */
		@Override
		public void startWithTarget(NSObject aTarget) {
			super.startWithTarget(aTarget);
			execute();
		}

	}

	
	
	
	/** This action is instant. Useful for the CCSequence actions */
	public static class CCPlace extends CCActionInstant implements NSCopying
	{
		/** creates the Place action with a position */
		public static <T extends CCActionInstant.CCPlace> T actionWithPosition(Class<T> type, float x, float y) {
			T action = NSObject.alloc(type);
			action.initWithPosition(x, y);
			return action;
		}
		/** creates the Place action with a position */
		public static <T extends CCPlace> T actionWithPosition(Class<T> type, CGGeometry.CGPoint pos) {
			return actionWithPosition(type, pos.x, pos.y);
		}
		/** initializes a Place action with a position */
		public void initWithPosition(float x, float y) {
			super.init();
			positionX = x;
			positionY = y;
		}
		/** initializes a Place action with a position */
		public void initWithPosition(CGGeometry.CGPoint pos) {
			initWithPosition(pos.x, pos.y);
		}
		
		@Override
		public void startWithTarget(NSObject aTarget) {
			super.startWithTarget(aTarget);
			((CCNode)target_).setPosition(positionX, positionY);
		}
		

		protected float positionX;
		protected float positionY;

		@Override
		public void copy(Object zone) 
		{
			// Does not call super.copy, so only the position is copied.
			CCPlace copy = (CCPlace)zone;
			this.positionX = copy.positionX;
			this.positionY = copy.positionY;
		}
	}
	
	
	/** Toggle visibility instant action */
	public static class CCToggleVisibility extends CCActionInstant
	{
		@Override
		public void startWithTarget(NSObject aTarget) {
			super.startWithTarget(aTarget);
			((CCNode)target_).setVisible( !((CCNode)target_).visible() );
		}
	}
	
	
	/** Flips the sprite horizontally
	 */
	public static class CCFlipX extends CCActionInstant
	{
		
		/** creates the action with a set boolean.
		 */
		public static <T extends CCFlipX> T actionWithFlipX(Class<T> type, boolean x) {
			T action = NSObject.alloc(type);
			action.initWithFlipX(x);
			return action;
		}

		/** initializes the action with a set boolean.
		 */
		public void initWithFlipX(boolean x) {
			super.init();
			flipX = x;
		}

		@Override
		public void startWithTarget(NSObject aTarget) {
			super.startWithTarget(aTarget);		
			((CCSprite)aTarget).setFlipX(flipX);
		}

		@Override
		public CCAction.CCFiniteTimeAction reverse() {
			// this.getClass() keeps the subclass type in the reversed action.
			return actionWithFlipX(this.getClass(), !flipX );
		}



		protected boolean flipX;
	}
	
	/** Flips the sprite vertically
	 */
	public static class CCFlipY extends CCActionInstant
	{


		/** creates the action with a set boolean.
		 */
		public static <T extends CCFlipY> T actionWithFlipY(Class<T> type, boolean y) {
			T action = NSObject.alloc(type);
			action.initWithFlipY(y);
			return action;
		}

		/** initializes the action with a set boolean.
		 */
		public void initWithFlipY(boolean y) {
			super.init();
			flipY = y;
		}

		@Override
		public void startWithTarget(NSObject aTarget) {
			super.startWithTarget(aTarget);
			((CCSprite)aTarget).setFlipY(flipY);
		}


		@Override
		public CCAction.CCFiniteTimeAction reverse() {
			return actionWithFlipY(this.getClass(), !flipY );
		}


		protected boolean flipY;
	}


	/** Hides the target.
	 */
	public static class CCHide extends CCActionInstant
	{


		
		@Override
		public void startWithTarget(NSObject aTarget) {
			super.startWithTarget(aTarget);
			((CCNode)target_).setVisible(false);
		}

		@Override
		public CCAction.CCFiniteTimeAction reverse() {
			// Hide reverses to Show and Show to Hide, unlike the default reverse, which copies.
			return CCShow.action(CCShow.class);
		}
	}



	/** Shows the target.
	 */
	public static class CCShow extends CCActionInstant
	{


		
		@Override
		public void startWithTarget(NSObject aTarget) {
			super.startWithTarget(aTarget);
			((CCNode)target_).setVisible(true);
		}

		@Override
		public CCAction.CCFiniteTimeAction reverse() {
			return CCHide.action(CCHide.class);
		}
	}
	
	
	/**
	 * A zero duration marks these actions as instant.
	 */
	@Override
	public void init() {
		super.init();
		duration_ = 0;
	}
	
	@Override
	public boolean isDone() {
		// Always done, so the manager stops and removes the action after its first step.
		return true;
	}
	

	@Override
	public CCAction.CCFiniteTimeAction reverse() {
		return (CCAction.CCFiniteTimeAction)this.copy();

	}
	
	@Override
	public void step(float dt) {
		// Jumps straight to the end state whatever dt is.
		update(1);
	}
	@Override
	public void update(float time) {
		// nothing
	}
}
