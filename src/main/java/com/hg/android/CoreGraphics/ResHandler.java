package com.hg.android.CoreGraphics;

import android.content.Context;
import android.content.res.Resources;

/**
 * Holds the application's context and package, set up by the main activity before anything
 * loads resources.
 */
public class ResHandler
{
	/**
	 * How much the screen in points exceeds the 480x320 design on each axis, e.g. 0.11 for 533
	 * points of width; 0 on a screen of the design's shape.
	 */
	public static float aspectScaleX = 0;
	public static float aspectScaleY = 0;

	private static Context context;
	private static String packageName;

	public static void setup(Context ctx, String pkgName)
	{
		context = ctx;
		packageName = pkgName;
	}

	public static Context getContext()
	{
		return context;
	}

	public static Resources getResources()
	{
		// Every accessor but setup reads the context, so any call before setup throws
		// NullPointerException.
		return context.getResources();
	}

	public static String getString(int resId)
	{
		return context.getResources().getString(resId);
	}

	/** Returns the id of the named resource in the set-up package, or 0 if there is none. */
	public static int getResID(String name, String defType)
	{
		return context.getResources().getIdentifier(name, defType, packageName);
	}

	/** Scales a length of the 480x320 design by the larger aspect factor. */
	public static float getScaledValue(int value)
	{
		// Example: with aspectScaleX 0.11 and aspectScaleY 0, a length of 10 becomes 11.1.
		return value * (1 + Math.max(aspectScaleX, aspectScaleY));
	}
}
