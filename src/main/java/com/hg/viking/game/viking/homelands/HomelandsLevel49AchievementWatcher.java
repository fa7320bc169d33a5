/*
 * Unlocks an achievement at level end unless a rock is destroyed during level-end cleanup.
 * onObjectDestroyedOnLevelEnd raises the failure flag, and onGameFinished reads it. Only destroy
 * callbacks that arrive before onGameFinished can block the unlock.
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

public class HomelandsLevel49AchievementWatcher extends VikingAchievementWatcher {
	
	public static final int ACH_NO_ROCKS_LEFT = 958532;

	private boolean ach_failed = false;
	
	@Override
	public void initLevel(LevelConfiguration config, Rules rules) {
		super.initLevel(config, rules);
		// Clears the failure so a restarted level is judged afresh.
		ach_failed = false;
	}

	@Override
	public void onGameFinished(Playfield.State result, Statistics statistics) {
		if (!ach_failed)
			HighscoreHandler.unlockAchievement(ACH_NO_ROCKS_LEFT);
		super.onGameFinished(result, statistics);
	}

	@Override
	public void onObjectDestroyedOnLevelEnd(GameObject object) {
		// A single Rock is enough to fail; cubes and other objects destroyed here do not affect
		// the result.
		if (object instanceof Rock)
			ach_failed = true;
		super.onObjectDestroyedOnLevelEnd(object);
	}

}
