/*
 * Unlocks an achievement at level end unless a cube was destroyed during level-end cleanup.
 * onObjectDestroyedOnLevelEnd marks failure for any Cube, and onGameFinished reads that mark. The
 * result reflects only the destroy callbacks that arrive before onGameFinished.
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

public class HomelandsLevel15AchievementWatcher extends VikingAchievementWatcher {
	
	public static final int ACH_NO_CRATES_LEFT = 958052;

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
			HighscoreHandler.unlockAchievement(ACH_NO_CRATES_LEFT);
		super.onGameFinished(result, statistics);
	}

	@Override
	public void onObjectDestroyedOnLevelEnd(GameObject object) {
		// Any single Cube is enough to fail; other object types pass through without effect.
		if (object instanceof Cube)
			ach_failed = true;
		super.onObjectDestroyedOnLevelEnd(object);
	}

}
