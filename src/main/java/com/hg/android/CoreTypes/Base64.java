package com.hg.android.CoreTypes;

/**
 * Base64 decoding that answers null for text it cannot decode.
 */
public class Base64
{
	public static byte[] decode(String str, int flags)
	{
		try
		{
			return android.util.Base64.decode(str, flags);
		}
		catch (IllegalArgumentException e)
		{
			// Malformed text gives null rather than an exception; callers check for null.
			return null;
		}
	}
}
