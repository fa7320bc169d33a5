/*
 * Drives the Homelands episode through the Screen helper. The first level passes through
 * IntroScene and its hint before the game starts. The last level, unlocked directly, leads after
 * it finishes to OutroScene for the same campaign and then back to the campaign selection.
 */
package com.hg.viking.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.hg.viking.Globals;
import com.hg.viking.game.Campaign;
import com.hg.viking.game.Campaigns;
import com.hg.viking.game.Playfield;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Homelands story: its intro before the first level, its outro after the last.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroOutroTest
{
	@Test
	public void theFirstLevelOpensWithTheIntroAndItsHint()
	{
		Screen screen = Screen.start();
		screen.press("startVikings");
		screen.await(CampaignScene.class);
		screen.press("startEpisode01");
		LevelScene levels = screen.await(LevelScene.class);
		// Level buttons react only half a second after they appear.
		screen.device.runFor(700);
		screen.tap(Screen.button(levels, 0));

		screen.await(IntroScene.class);
		// the intro runs to its end by itself
		screen.play(22);
		screen.await(HintScene.class);
		assertEquals(HintScene.Name.hint_run_n_combo, Globals.levelConfig.hintFile);
		screen.device.runFor(1200);
		screen.device.tap(240, 160);
		GameScene game = screen.await(GameScene.class);
		assertEquals(0, game.level.index);
	}

	@Test
	public void theLastLevelEndsWithTheOutro()
	{
		Screen screen = Screen.start();
		Campaign homelands = Campaigns.getCampaign(Campaigns.HOMELANDS);
		// With 50 levels this is index 49.
		int last = homelands.getLevelCount() - 1;
		homelands.unlockLevel(last);

		screen.press("startVikings");
		screen.await(CampaignScene.class);
		screen.press("startEpisode01");
		LevelScene levels = screen.await(LevelScene.class);
		// the last page
		for (int page = 1; page < 5; page++)
		{
			// Four swipes from right to left turn from the first page to the fifth.
			screen.swipe(400, 80, 160);
		}
		screen.device.runFor(2000);
		screen.tap(Screen.button(levels, last));

		GameScene game = screen.await(GameScene.class);
		assertEquals(last, game.level.index);
		// At most 90 rounds of 10 seconds; it stops early once the level is finished, and the
		// press below fails if it never is.
		for (int seconds = 0; seconds < 900 && game.playfield.getState() != Playfield.State.Finished; seconds += 10)
		{
			screen.play(10);
		}
		// Every random draw becomes its lowest before the button is pressed, so a gold glitter
		// spawns each step of the running level.
		Screen.drawLowest();
		screen.press("gotoNextLevel");
		OutroScene outro = screen.await(OutroScene.class);
		assertSame(homelands, outro.campaign);

		screen.press("loadCampaign");
		screen.await(CampaignScene.class);
	}
}
