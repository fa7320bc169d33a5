/*
 * Unlocks an achievement at level end unless a cube was reported dropped at y 0. onObjectDropped
 * sets the failure flag, initLevel clears it, and onGameFinished unlocks only while it stays
 * clear.
 */
package com.hg.viking.game.viking.homelands;

import com.hg.viking.game.GameObject;
import com.hg.viking.game.LevelConfiguration;
import com.hg.viking.game.Playfield;
import com.hg.viking.game.Rules;
import com.hg.viking.game.Statistics;
import com.hg.viking.game.cubes.Cube;
import com.hg.viking.game.viking.VikingAchievementWatcher;
import com.hg.viking.highscores.HighscoreHandler;

public class HomelandsLevel44AchievementWatcher extends VikingAchievementWatcher {

	public static final int ACH_NO_CUBE_TOUCHING_THE_GROUND = 961192;
	
	private boolean ach_failed = false;
	
	@Override
	public void initLevel(LevelConfiguration config, Rules rules) {
		super.initLevel(config, rules);
		ach_failed = false;
	}

	@Override
	public void onGameFinished(Playfield.State result, Statistics statistics) {
		if (!ach_failed)
			HighscoreHandler.unlockAchievement(ACH_NO_CUBE_TOUCHING_THE_GROUND);
		super.onGameFinished(result, statistics);
	}
	
	@Override
	public void onObjectDropped(GameObject object, boolean fall) {
		// Any cube, new or old and whether falling or not, fails at y 0; one landing at y 1 does
		// not.
		if (object instanceof Cube && object.getY() == 0)
			ach_failed = true;
		super.onObjectDropped(object, false);
	}

}
