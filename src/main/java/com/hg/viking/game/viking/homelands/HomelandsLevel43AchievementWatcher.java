/*
 * Unlocks an achievement at level end unless a rock was dropped with fall true during the level.
 * onObjectDropped records the failure, initLevel clears it, and onGameFinished reads it before
 * calling the parent.
 */
package com.hg.viking.game.viking.homelands;

import com.hg.viking.game.GameObject;
import com.hg.viking.game.LevelConfiguration;
import com.hg.viking.game.Playfield;
import com.hg.viking.game.Rules;
import com.hg.viking.game.Statistics;
import com.hg.viking.game.cubes.Rock;
import com.hg.viking.game.viking.VikingAchievementWatcher;
import com.hg.viking.highscores.HighscoreHandler;

public class HomelandsLevel43AchievementWatcher extends VikingAchievementWatcher {

	public static final int ACH_NOT_HIT_BY_A_ROCK = 961152;
	
	private boolean ach_failed = false;
	
	@Override
	public void initLevel(LevelConfiguration config, Rules rules) {
		super.initLevel(config, rules);
		ach_failed = false;
	}

	@Override
	public void onGameFinished(Playfield.State result, Statistics statistics) {
		if (!ach_failed)
			HighscoreHandler.unlockAchievement(ACH_NOT_HIT_BY_A_ROCK);
		super.onGameFinished(result, statistics);
	}
	
	@Override
	public void onObjectDropped(GameObject object, boolean fall) {
		// A rock dropped without fall, or any other object falling, leaves the flag untouched.
		if (object instanceof Rock && fall)
			ach_failed = true;
		super.onObjectDropped(object, false);
	}

}
