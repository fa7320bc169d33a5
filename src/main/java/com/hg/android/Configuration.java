package com.hg.android;

import android.content.Context;

import com.hg.android.CoreTypes.NSDictionary;

/**
 * The game's settings, read from the plist asset {@link #CONFIGURATION_FILE}: its "features"
 * dictionary names each feature that is on, with its settings (a dictionary) or its value (a
 * string); the other top-level string entries are plain settings.
 */
public class Configuration
{
	public static final String CONFIGURATION_FILE = "configuration.plist";

	private static final String KEY_FEATURES = "features";

	private static NSDictionary configuration;

	public static void init(Context context)
	{
		configuration = NSDictionary.dictionaryWithAsset(context, CONFIGURATION_FILE);
	}

	/** Returns the settings read by init, or null before init or when the file cannot be read. */
	public static NSDictionary getConfigutation()
	{
		return configuration;
	}

	/**
	 * Returns the feature's settings or value as the caller's type, or null when the feature is
	 * off.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getFeature(String name)
	{
		if (configuration == null)
		{
			return null;
		}
		// A missing features dictionary means every feature is off.
		NSDictionary features = configuration.objectForKey(NSDictionary.class, KEY_FEATURES);
		if (features == null)
		{
			return null;
		}
		// The cast is unchecked: a caller asking for the wrong type gets a ClassCastException
		// where the result is used, not here.
		return (T) features.objectForKey(name);
	}

	/** Returns one setting of a feature, or null when the feature (which may be null) or the key is missing. */
	public static String getFeatureConfigString(String feature, String key)
	{
		if (feature == null)
		{
			return null;
		}
		Object settings = getFeature(feature);
		// A feature given as a plain string value has no settings, so it answers null as well.
		if (!(settings instanceof NSDictionary))
		{
			return null;
		}
		return ((NSDictionary) settings).getStringValue(key);
	}

	public static String getConfigString(String key)
	{
		if (configuration == null)
		{
			return null;
		}
		return configuration.objectForKey(String.class, key);
	}
}
