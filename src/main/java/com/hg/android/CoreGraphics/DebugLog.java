/*
 * Forwards each error, info and warning message with its tag unchanged to android.util.Log.
 */
package com.hg.android.CoreGraphics;

import android.util.Log;

/**
 * Thin wrapper around android.util.Log.
 */
public class DebugLog
{
	public static void e(String tag, String msg)
	{
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr)
	{
		Log.e(tag, msg, tr);
	}

	public static void i(String tag, String msg)
	{
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg)
	{
		Log.w(tag, msg);
	}
}
