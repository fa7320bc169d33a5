package com.hg.viking.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hg.viking.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pause menu of a level: the back key stops the game; resume, replay and home.
 */
@RunWith(RobolectricTestRunner.class)
public class PauseMenuTest
{
	@Test
	public void theBackKeyPausesAndTheMenuResumesRestartsOrLeaves()
	{
		Screen screen = Screen.start();
		// Index 4 is the fifth level.
		GameScene game = screen.openLevel(4);
		screen.play(8);

		screen.device.key("BACK");
		assertTrue(Globals.isIngamePause);
		float time = game.playfield.getRules().getTimeElapsed();
		screen.play(5);
		// A delta of 0: paused game time must not move at all.
		assertEquals(time, game.playfield.getRules().getTimeElapsed(), 0f);

		screen.press("resumeIngame");
		assertFalse(Globals.isIngamePause);
		screen.play(2);
		assertTrue(game.playfield.getRules().getTimeElapsed() > time);

		// the back key counts only a second after the last touch
		screen.device.runFor(1100);
		screen.device.key("BACK");
		screen.press("restartLevel");
		// The paused game is passed so that only the restarted game scene counts.
		GameScene again = screen.await(GameScene.class, game);
		assertEquals(4, again.level.index);
		assertFalse(Globals.isIngamePause);
		assertEquals(0, again.playfield.getRules().getScore());

		screen.device.runFor(1100);
		screen.device.key("BACK");
		// the level selection empties the sprite frame cache: the level must not go on after it
		Screen.drawLowest();
		screen.press("openLevelSelection");
		LevelScene back = screen.await(LevelScene.class);
		// The selection is expected to open at the page of the level just left, page 1 for index
		// 4.
		assertEquals(1, back.curSiteSelected);
	}
}
