/*
 * Builds Homelands level index 4 on a Main activity that is created but not started. The highscore
 * handler is set up and the campaign's preferences are cleared first, so no progress from other
 * tests counts. One test checks the stars each score gives against the level's thresholds. The
 * other sets the playfield to Finished and reads the saved best score, stars and unlocks back from
 * the campaign.
 */
package com.hg.viking.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.viking.Main;
import com.hg.viking.highscores.HighscoreHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The end of a level: the stars its score reaches, and the progress saved through the highscore
 * handler.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelEndTest
{
	private Campaign homelands;

	@Before
	public void setUp()
	{
		Application app = RuntimeEnvironment.getApplication();
		ResHandler.setup(app, app.getPackageName());
		Main.instance = Robolectric.buildActivity(Main.class).get();
		HighscoreHandler.init(app);
		homelands = Campaigns.getCampaign(Campaigns.HOMELANDS);
		// Clearing leaves level 5 locked and no best score stored when each test begins.
		homelands.getPreferences().edit().clear().commit();
	}

	@Test
	public void theScoreGivesTheStarsOfItsThreshold()
	{
		LevelConfiguration config = homelands.createLevel(4);
		assertNotNull(config);
		Statistics statistics = config.rules.getStatistics();
		// Pairs of score and expected stars, taken at each threshold and just below it; ten times
		// the third threshold still gives 3.
		int[][] scoreAndStars = {
			{ 0, 0 },
			{ config.star1Score - 1, 0 },
			{ config.star1Score, 1 },
			{ config.star2Score - 1, 1 },
			{ config.star2Score, 2 },
			{ config.star3Score, 3 },
			{ config.star3Score * 10, 3 },
		};
		for (int[] expected : scoreAndStars)
		{
			// Each round passes the next score to updateScore and calls finish on the same
			// statistics object, which fills in stars.
			statistics.updateScore(expected[0]);
			statistics.finish();
			assertEquals("score " + expected[0], expected[1], statistics.stars);
		}

		// the endless mode has no stars
		LevelConfiguration endless = Campaigns.getCampaign(Campaigns.VALHALLA).createLevel(0);
		// Valhalla level 0 gives no stars at any score.
		endless.rules.getStatistics().updateScore(1000000);
		endless.rules.getStatistics().finish();
		assertEquals(0, endless.rules.getStatistics().stars);
	}

	@Test
	public void aFinishedLevelIsSavedAndOpensTheNext()
	{
		LevelConfiguration config = homelands.createLevel(4);
		assertTrue(homelands.isLevelLocked(5));
		// the score of the combos so far
		config.rules.getStatistics().updateScore(config.star2Score);

		// Setting the Finished state is what saves the progress; no explicit save call is made.
		config.playfield.setState(Playfield.State.Finished);

		assertEquals(2, config.rules.getStatistics().stars);
		assertEquals(config.star2Score, homelands.getLevelScore(4));
		assertEquals(2, homelands.getLevelStars(4));
		assertFalse(homelands.isLevelLocked(5));
		// Only the next level, 5, opens; 6 stays locked.
		assertTrue(homelands.isLevelLocked(6));
		// a weaker second try shows the saved best as the highscore and keeps it
		LevelConfiguration again = homelands.createLevel(4);
		again.rules.getStatistics().updateScore(100);
		again.playfield.setState(Playfield.State.Finished);
		// The weaker try reports the stored best as its highscore and leaves the saved score and
		// stars unchanged.
		assertEquals(config.star2Score, again.rules.getStatistics().highscore);
		assertEquals(config.star2Score, homelands.getLevelScore(4));
		assertEquals(2, homelands.getLevelStars(4));
	}
}
