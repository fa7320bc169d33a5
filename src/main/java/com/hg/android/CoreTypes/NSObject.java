/*
 * Gives subclasses reference-count style handling: alloc builds instances by reflection through a
 * public no-argument constructor, and each object's retain count starts at 1 in the constructor,
 * rises in retain and falls in release.
 */
package com.hg.android.CoreTypes;

import android.util.Log;

public class NSObject 
{
	private int retainCount;
	
	/**
	 * Instantiates the class named in element 3 of the current thread's stack trace, not one
	 * derived from T, so the result depends on where alloc is called from. An unloadable class
	 * throws IllegalStateException; other failures log and return null.
	 */
	public static <T> T alloc()
	{
		try 
		{
			String className = Thread.currentThread().getStackTrace()[3].getClassName();
			Class<?> callerClass = Class.forName(className);
			
			@SuppressWarnings("unchecked")
			T obj = (T) callerClass.newInstance();
			
			return obj;
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException("Cannot find class: " + 
					Thread.currentThread().getStackTrace()[3].getClassName());
		}		

		catch (InstantiationException e)
		{
			Log.e("NSObject", "cannot allocate object ", e);
		}
		catch (IllegalAccessException e)
		{
			Log.e("NSObject", "cannot allocate object ", e);
		}
		
		return null;
	}
	
	public void init()
	{
	}
	
	public static <T> T alloc(Class<T> aClass)
	{
		try 
		{
			return aClass.newInstance();
		} 
		catch (IllegalAccessException e) 
		{
			Log.e("NSObject", "cannot allocate object ", e);
		}
		catch (InstantiationException e) 
		{
			Log.e("NSObject", "cannot allocate object ", e);
		}
		return null;
	}
	
	public static Class<? extends Object> self()
	{
		try 
		{
			String className = Thread.currentThread().getStackTrace()[3].getClassName();
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException("Cannot find class: " + 
					Thread.currentThread().getStackTrace()[3].getClassName());
		}		
	}
	
	public void dealloc()
	{
		
	}
	
	public NSObject() 
	{
		retainCount++;
	}
	
	@SuppressWarnings("unchecked")
	public final <T extends NSObject> T retain()
	{
		retainCount++;
		return (T)this;
	}
	
	public final void release()
	{
		retainCount--;
		
		if (retainCount == 0)
		{
		}
	}
}
