package com.hg.viking.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hg.viking.Globals;
import com.hg.viking.R;
import com.hg.viking.game.Campaign;
import com.hg.viking.game.Campaigns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every level of the two campaigns opens its game: its map, its objects with their animations
 * and sounds, and the sprite sheets of its scenario.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelMapsTest
{
	@Test
	public void everyLevelOpensItsGameWithItsMap()
	{
		Screen screen = Screen.start();
		GameScene previous = null;
		// The previous game carries over between campaigns too, so the first Egypt level is not
		// taken for the last Homelands game.
		for (int index : new int[] { Campaigns.HOMELANDS, Campaigns.EGYPT })
		{
			Campaign campaign = Campaigns.getCampaign(index);
			for (int level = 0; level < campaign.getLevelCount(); level++)
			{
				// the way in of the pause menu's retry: the level's sheets, then its game
				Globals.startLevelDirectly(campaign.createLevel(level));
				// The previous game is passed so that await waits for the new game scene instead
				// of answering the last level's, which is still running.
				GameScene game = screen.await(GameScene.class, previous);
				previous = game;
				assertEquals(level, game.level.index);
				// The empty map holds only the player, so the count check is skipped for it.
				if (game.level.map != R.drawable.level_empty)
				{
					// the map's cubes stand beside the player
					assertTrue(game.level.name, game.playfield.getObjectsCount() > 1);
				}
				// the objects land and settle
				screen.play(1);
			}
		}
	}
}
