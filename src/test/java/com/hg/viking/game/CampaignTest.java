package com.hg.viking.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.viking.Main;
import com.hg.viking.game.viking.homelands.HomelandsCampaign;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Method;

/**
 * Level progress of a campaign: unlocking, best score and stars, the cloud save, and that every
 * listed level can be built.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest
{
	@Before
	public void setUp()
	{
		// ResHandler and Main.instance are set before any campaign is made. The activity is only
		// created by buildActivity().get(), not started.
		Application app = RuntimeEnvironment.getApplication();
		ResHandler.setup(app, app.getPackageName());
		Main.instance = Robolectric.buildActivity(Main.class).get();
	}

	@Test
	public void finishingALevelKeepsTheBestAndUnlocksTheNext()
	{
		Campaign campaign = new HomelandsCampaign();
		assertFalse(campaign.isLevelLocked(0));
		assertTrue(campaign.isLevelLocked(1));
		assertFalse(campaign.wasLevelPlayed(0));

		// as LocalStorageClient.postScore hands on a finished level
		campaign.updateLevelScore(0, 5000, 2);
		// Score and stars are kept apart. 3000 with 3 stars raises only the stars, and 7000 with 1
		// star only the score, so the best is 7000 and 3.
		campaign.updateLevelScore(0, 3000, 3);
		campaign.updateLevelScore(0, 7000, 1);

		// read back through a fresh instance: the progress is in the preferences
		Campaign again = new HomelandsCampaign();
		assertEquals(7000, again.getLevelScore(0));
		assertEquals(3, again.getLevelStars(0));
		assertTrue(again.wasLevelPlayed(0));
		assertFalse(again.isLevelLocked(1));
		assertTrue(again.isLevelLocked(2));
		// Level 0 and the newly opened level 1 make 2.
		assertEquals(2, again.getUnlockedLevelCount());
		// Only level 0 has a score, so the sums over all levels equal its best.
		assertEquals(7000, again.getAllLevelScores());
		assertEquals(3, again.getAllLevelStars());

		// a level played with zero stars counts as played
		again.updateLevelScore(1, 100, 0);
		assertTrue(again.wasLevelPlayed(1));
		assertFalse(again.isLevelLocked(2));

		// the last level has no next one to unlock
		int last = again.getLevelCount() - 1;
		again.updateLevelScore(last, 100, 1);
		// Levels 0, 1 and 2 were open; playing the last level counts it too, making 4, and nothing
		// past the end is added.
		assertEquals(4, again.getUnlockedLevelCount());

		again.unlockAllLevels();
		assertEquals(again.getLevelCount(), again.getUnlockedLevelCount());
	}

	@Test
	public void loadingASaveGameMergesTheBestOfBoth() throws Exception
	{
		Campaign campaign = new HomelandsCampaign();
		campaign.updateLevelScore(0, 5000, 2);
		campaign.updateLevelScore(1, 1000, 1);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		campaign.save(new DataOutputStream(bytes));

		// this device meanwhile knows a better level 2 and nothing of the rest
		campaign.getPreferences().edit().clear().commit();
		campaign.updateLevelScore(1, 2000, 3);

		// Loading keeps the better score and stars of each level: index 0 from the save, index 1
		// from this device. Unlocking follows the merged progress, so index 2 opens but is
		// unplayed and index 3 stays locked.
		campaign.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(5000, campaign.getLevelScore(0));
		assertEquals(2, campaign.getLevelStars(0));
		assertEquals(2000, campaign.getLevelScore(1));
		assertEquals(3, campaign.getLevelStars(1));
		assertFalse(campaign.isLevelLocked(2));
		assertTrue(campaign.isLevelLocked(3));
		assertFalse(campaign.wasLevelPlayed(2));

		// a save of an unknown version changes nothing
		campaign.load(new DataInputStream(new ByteArrayInputStream(new byte[] { 1, 0, 5 })));
		assertEquals(5000, campaign.getLevelScore(0));
	}

	@Test
	public void everyLevelOfEveryCampaignCanBeBuilt() throws Exception
	{
		// Campaign.createLevel finds "create" + key by reflection; a level without one leaves the
		// level selection waiting for ever.
		assertEquals(50, Campaigns.getCampaign(Campaigns.HOMELANDS).getLevelCount());
		for (Campaign campaign : Campaigns.getCampaigns())
		{
			assertEquals(campaign, Campaigns.getCampaignByName(campaign.getName()));
			if (campaign.getCampaignIndex() != Campaigns.VALHALLA)
			{
				// LevelScene plays it
				assertNotNull(campaign.getName(), campaign.soundKey_levelselect_loop);
			}
			for (int i = 0; i < campaign.getLevelCount(); i++)
			{
				String key = campaign.getLevelKey(i);
				// getMethod finds only public methods, so every create method must be public and
				// take no arguments.
				Method create = campaign.getClass().getMethod("create" + key);
				LevelConfiguration config = (LevelConfiguration) create.invoke(campaign);
				assertTrue(key, config.spawnPools.length > 0);
				if (config.hasStars)
				{
					// HudLayer divides by the differences of the thresholds
					assertTrue(key, config.star1Score < config.star2Score);
					assertTrue(key, config.star2Score < config.star3Score);
				}
				// Key and index must map to each other both ways.
				assertEquals(key, i, campaign.getLevelByKey(key));
			}
		}
	}
}
