/*
 * Checks the feature table that Configuration loads from the application's settings. It covers
 * which features are present, two values of the rateme feature, and that absent features and
 * settings give null instead of failing. Each test reads only what init loaded in setUp.
 */
package com.hg.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.hg.android.CoreTypes.NSDictionary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest
{
	@Before
	public void setUp()
	{
		// Runs before every test, so the getters below always read what init has just loaded from
		// the application.
		Configuration.init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void answersTheFeaturesOfTheSettingsFile()
	{
		assertNotNull(Configuration.getConfigutation());

		// read as InAppBilling.init and MoreGamesWebActivity read them
		String billing = Configuration.getFeature("inapp.purchase");
		String analytics = Configuration.getFeature("google.analytics");
		assertNotNull(billing);
		assertNotNull(analytics);

		for (String feature : new String[] { "removeads", "moregames.popup", "facebooklike.popup", "moregames.button", "facebook" })
		{
			// The feature name is also the failure message, so a missing key is named in the
			// report.
			assertNotNull(feature, Configuration.<NSDictionary>getFeature(feature));
		}
		NSDictionary rateme = Configuration.getFeature("rateme");
		assertEquals(5, rateme.getIntValue("count"));
		// a later postpone than the third must lie ahead, not behind
		assertEquals(604800000, rateme.getIntValue("timeout3"));

		// These features are absent from the settings, so getFeature must answer null for them.
		for (String feature : new String[] { "moregames.intro", "flurry.analytics", "sponsorpay" })
		{
			assertNull(feature, Configuration.getFeature(feature));
		}
	}

	@Test
	public void missingSettingsAnswerNull()
	{
		// Main.getAdmobPublisherId: no ad distributor is configured
		assertNull(Configuration.getFeatureConfigString(Configuration.getConfigString("ad.distributor"), "publisher.id"));
		// MoreGames and Main fall back to their own url
		assertNull(Configuration.getFeatureConfigString("moregames.button", "url"));
		// A key of an absent feature answers null, just as a missing key of a present feature does
		// at the line above.
		assertNull(Configuration.getFeatureConfigString("moregames.intro", "url"));
		assertNull(Configuration.getFeatureConfigString("inapp.purchase", "url"));
	}
}
