/*
 * Fires a method, found by name through reflection, once enough time has built up. create looks
 * the method up and registers the timer with GLRenderer, which marks the director as registered.
 * Each tick adds the elapsed time and invokes the method when the interval is reached; a
 * non-repeating timer then invalidates itself.
 */
package com.hg.android.cocos2d.support;

import android.util.Log;

import com.hg.android.CoreGraphics.DebugLog;

import java.lang.reflect.Method;

public class NSTimer {
	
	private Method   mMethod;
	private Object   mTarget;
	private float  currentInterval, interval;
	private Object   mUserData;
	private boolean  mRepeat;

	/**
	* Allocates a timer with to fire with a given interval on a given target
	*/
	public static NSTimer create(float seconds, Object target, String methodName, Object userData, boolean repeat)
	{
		NSTimer timer = new NSTimer();
		timer.mRepeat = repeat;
		timer.mTarget = target;
		timer.interval = seconds;
		timer.currentInterval = 0.f;

		timer.mRepeat = repeat;

		try
		{
			
			if (userData != null) {
				timer.mUserData = userData;
				// getMethod finds only a public method whose parameter type exactly matches
				// userData's runtime class.
				timer.mMethod = target.getClass().getMethod(methodName, userData.getClass());
			} else {
				timer.mMethod = target.getClass().getMethod(methodName);
			}
			GLRenderer.sharedInstance().registerTimer(timer);

			return timer;
		}
		catch (Exception e)
		{
			Log.e("NSTimer", "NSTimer.create(): ", e);
		}

		// The method lookup or the registration failed and has been logged.
		return null;
	}

	public void invalidate()
	{
		GLRenderer.sharedInstance().removeTimer(this); 
	}

	// Call back method used by CCScheduler
	public void tick(float dt)
	{
		currentInterval += dt;
		if (currentInterval < interval) return;
		// Leftover time is dropped: with interval 0.1 and 0.13 built up, the count restarts at 0
		// and not at 0.03.
		currentInterval = 0.f;
		try
		{
			if (mUserData == null) {
				mMethod.invoke(mTarget, new Object[0]);
			} else {
				mMethod.invoke(mTarget, new Object[] {mUserData});
			}
			
			if (!mRepeat) invalidate();
		}
		catch (Exception e)
		{
			DebugLog.e("NSTimer", "NSTimer.run(): ", e);
		}
	}
	
}
