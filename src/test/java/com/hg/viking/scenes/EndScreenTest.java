package com.hg.viking.scenes;

import com.hg.viking.game.Playfield;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The end screen of a level: its menu button leaves for the level selection while the gold still
 * glitters.
 */
@RunWith(RobolectricTestRunner.class)
public class EndScreenTest
{
	@Test
	public void theMenuButtonOpensTheLevelSelection()
	{
		Screen screen = Screen.start();
		GameScene game = screen.openLevel(4);
		screen.play(2);
		// Setting the state ends the level at once, so the menu button is pressed while the end
		// screen still animates.
		game.playfield.setState(Playfield.State.Finished);
		// the level selection empties the sprite frame cache: the level must not go on after it
		Screen.drawLowest();
		screen.press("gotoLevelSelection");
		screen.await(LevelScene.class);
	}
}
