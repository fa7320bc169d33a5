/*
 * Runs a public method, looked up by name through reflection, on a new thread, passing one
 * argument or none.
 */
package com.hg.android.CoreTypes;

import android.util.Log;

import java.lang.reflect.Method;

public class NSThread extends Thread 
{
	private Object mTarget;
	private Object mUserData;
	private Method mMethod;
	
	public static void detachNewThreadSelector(String threadSelector, Object theTarget, Object theArg)
	{
		NSThread aThread = new NSThread();
		aThread.initWithThreadSelector(threadSelector, theTarget, theArg);
		aThread.start();
	}
	
	/**
	 * With an argument, getMethod needs a parameter type equal to the argument's runtime class, so
	 * an Integer does not match an int or Object parameter. A failed lookup is logged and leaves
	 * mMethod null, and run then does nothing.
	 */
	public void initWithThreadSelector(String threadSelector, Object theTarget, Object theArg)
	{
		mTarget = theTarget;		
		mUserData = theArg;
		
		try
		{
			if (mUserData != null)
			{
				mMethod = theTarget.getClass().getMethod(threadSelector, new Class[]{mUserData.getClass()});		
			}
			else
			{
				mMethod = theTarget.getClass().getMethod(threadSelector, new Class<?>[]{});				
			}
		}
		catch (Exception e)
		{
			Log.e("NSThread", "NSThread initWithThreadSelector(): ", e);
		}
	}
	
	@Override
	public void run() 
	{ 
		if (mMethod != null)
		{
			try
			{
				if (mUserData == null)
				{
					mMethod.invoke(mTarget, new Object [] {});
				}
				else
				{
					mMethod.invoke(mTarget, new Object [] {mUserData});					
				}
			}
			catch (Exception e)
			{				
				Log.e("NSThread", "NSThread.run(): ", e);
			}
		}
	}
}
