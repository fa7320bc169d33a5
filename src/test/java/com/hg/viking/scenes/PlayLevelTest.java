/*
 * Plays Homelands level 5 (index 4) from the level selection to its end and checks what is saved:
 * the best score and stars, the level marked played, and level 6 unlocked. It then dismisses the
 * rate-me dialog and follows gotoNextLevel to index 5. The stored best values are read before
 * play, so the checks hold whatever earlier runs saved.
 */
package com.hg.viking.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.hg.viking.R;
import com.hg.viking.extra.CCMenuItemImage;
import com.hg.viking.game.Campaign;
import com.hg.viking.game.Campaigns;
import com.hg.viking.game.Playfield;
import com.hg.viking.game.Statistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;

/**
 * A player picks a Homelands level, plays it to its end and goes on to the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayLevelTest
{
	@Test
	public void aLevelPlayedToItsEndIsSavedAndOpensTheNext()
	{
		Screen screen = Screen.start();
		Campaign homelands = Campaigns.getCampaign(Campaigns.HOMELANDS);
		// a player who has got as far as level 5
		homelands.unlockLevel(4);
		int bestScore = homelands.getLevelScore(4);
		int bestStars = homelands.getLevelStars(4);

		screen.press("startVikings");
		screen.await(CampaignScene.class);
		screen.press("startEpisode01");
		LevelScene levels = screen.await(LevelScene.class);
		// One button per level; level 5 is found by its index value, not by map order.
		assertEquals(50, levels.levelButtons.size());
		CCMenuItemImage level5 = null;
		for (Map.Entry<CCMenuItemImage, Integer> button : levels.levelButtons.entrySet())
		{
			if (button.getValue() == 4) level5 = button.getKey();
			// locked levels do not react
			assertEquals(!homelands.isLevelLocked(button.getValue()), button.getKey().isEnabled());
		}
		// Level buttons react only half a second after they appear.
		screen.device.runFor(700);
		screen.tap(level5);

		GameScene game = screen.await(GameScene.class);
		assertSame(homelands, game.level.campaign);
		assertEquals(4, game.level.index);
		// At most 60 rounds of 10 seconds of game time, stopping early once the level is finished.
		for (int seconds = 0; seconds < 600 && game.playfield.getState() != Playfield.State.Finished; seconds += 10)
		{
			screen.play(10);
		}
		assertEquals(Playfield.State.Finished, game.playfield.getState());

		// the end screen, with the score moved onto it once
		Statistics statistics = game.playfield.getRules().getStatistics();
		assertNotNull(game.hudLayer.star_01);
		assertEquals(1, Collections.frequency(game.hudLayer.children(), Screen.field(game.hudLayer, "score")));
		assertEquals(game.playfield.getRules().getScore(), statistics.score);
		// Thresholds are tried from the highest down: a score between star2Score and star3Score
		// gives 2, and one below star1Score gives 0.
		int stars = statistics.score >= game.level.star3Score ? 3 : statistics.score >= game.level.star2Score ? 2 : statistics.score >= game.level.star1Score ? 1 : 0;
		assertEquals(stars, statistics.stars);
		// The stored best only grows: a best of 900 and a new score of 700 leave 900.
		assertEquals(Math.max(bestScore, statistics.score), homelands.getLevelScore(4));
		assertEquals(Math.max(bestStars, stars), homelands.getLevelStars(4));
		assertTrue(homelands.wasLevelPlayed(4));
		assertFalse(homelands.isLevelLocked(5));

		// the rate-me popup over it after level 5, which answers a second after it shows
		Dialog rateMe = ShadowDialog.getLatestDialog();
		assertTrue(rateMe.isShowing());
		// The popup's buttons answer only a second after it shows; 1100 ms passes that.
		screen.device.runFor(1100);
		screen.tap(rateMe.findViewById(R.id.bt_rateme_ratelater));
		assertFalse(rateMe.isShowing());

		screen.press("gotoNextLevel");
		// Passing the finished game makes await wait for a new GameScene instance, not the old
		// one.
		GameScene next = screen.await(GameScene.class, game);
		assertEquals(5, next.level.index);
	}
}
