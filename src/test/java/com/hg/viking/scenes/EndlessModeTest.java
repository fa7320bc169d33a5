package com.hg.viking.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hg.viking.Globals;
import com.hg.viking.game.Campaign;
import com.hg.viking.game.Campaigns;
import com.hg.viking.game.Playfield;
import com.hg.viking.game.Rules;
import com.hg.viking.game.viking.endless.EndlessMode;
import com.hg.viking.game.viking.endless.EndlessModeAchievementWatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * A player starts the endless mode from Valhalla, plays a while, leaves through the pause menu and
 * sees the result.
 */
@RunWith(RobolectricTestRunner.class)
public class EndlessModeTest
{
	@Test
	public void theEndlessModeRunsUntilThePlayerLeavesIt()
	{
		Screen screen = Screen.start();
		Campaign valhalla = Campaigns.getCampaign(Campaigns.VALHALLA);
		// The best score before this run. The saved score afterwards must be the higher of it and
		// this run's score.
		int best = valhalla.getLevelScore(0);
		GameScene game = startEndlessMode(screen);

		// its achievement watcher counts every combo once
		int watching = 0;
		for (Rules.Listener listener : game.playfield.getRules().listeners())
		{
			// The watcher listens through inner classes, counted by their enclosing class; two of
			// them would count every combo twice.
			if (listener.getClass().getEnclosingClass() == EndlessModeAchievementWatcher.class) watching++;
		}
		assertEquals(1, watching);

		screen.play(60);
		// Playing does not end the endless mode by itself; only leaving it does.
		assertEquals(Playfield.State.Running, game.playfield.getState());
		int score = game.playfield.getRules().getScore();

		// BACK opens the pause menu, whose endEndlessMode button ends the run. The 500 ms let the
		// end screen come up.
		screen.device.key("BACK");
		screen.press("endEndlessMode");
		screen.device.runFor(500);
		assertEquals(Playfield.State.Finished, game.playfield.getState());
		// The score label must be in the HUD exactly once at the end, neither lost nor added a
		// second time.
		assertEquals(1, Collections.frequency(game.hudLayer.children(), Screen.field(game.hudLayer, "score")));
		assertEquals(Math.max(best, score), valhalla.getLevelScore(0));

		screen.press("gotoLevelSelection");
		// Leaving goes back to the Valhalla scene, not to the campaign scene.
		screen.await(VallhallaScene.class);
	}

	@Test
	public void endingItDuringTheCountdownShowsTheEndScreen()
	{
		Screen screen = Screen.start();
		GameScene game = startEndlessMode(screen);
		assertEquals(Playfield.State.Countdown, game.playfield.getState());

		// the back key counts only a second after the last touch
		screen.device.runFor(1100);
		screen.device.key("BACK");
		screen.press("endEndlessMode");
		screen.device.runFor(500);
		assertEquals(Playfield.State.Finished, game.playfield.getState());
		assertEquals(1, Collections.frequency(game.hudLayer.children(), Screen.field(game.hudLayer, "score")));
		screen.press("gotoLevelSelection");
		screen.await(VallhallaScene.class);
	}

	/** From the main menu through Valhalla and the endless mode's hint into its game scene. */
	private static GameScene startEndlessMode(Screen screen)
	{
		screen.press("startVikings");
		screen.await(CampaignScene.class);
		screen.press("startValhalla01");
		screen.await(VallhallaScene.class);
		screen.press("startEpisode01");

		// its hint first, which a tap closes after a second
		screen.await(HintScene.class);
		assertEquals(HintScene.Name.hint_endless, Globals.levelConfig.hintFile);
		// 1200 ms is just past the second after which a tap closes the hint.
		screen.device.runFor(1200);
		screen.device.tap(240, 160);
		GameScene game = screen.await(GameScene.class);
		assertTrue(game.level instanceof EndlessMode);
		return game;
	}
}
