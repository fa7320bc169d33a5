/*
 * Unlocks an achievement at level end unless a newly placed cube lands above ground within columns
 * 5 through 9. onObjectDropped sets the failure flag, initLevel clears it, and onGameFinished
 * reads it before calling the parent.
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

public class HomelandsLevel45AchievementWatcher extends VikingAchievementWatcher {

	public static final int ACH_NO_CUBE_TOUCHING_THE_BRIDGE = 961162;
	
	private boolean ach_failed = false;
	
	@Override
	public void initLevel(LevelConfiguration config, Rules rules) {
		super.initLevel(config, rules);
		ach_failed = false;
	}

	@Override
	public void onGameFinished(Playfield.State result, Statistics statistics) {
		if (!ach_failed)
			HighscoreHandler.unlockAchievement(ACH_NO_CUBE_TOUCHING_THE_BRIDGE);
		super.onGameFinished(result, statistics);
	}
	
	@Override
	public void onObjectDropped(GameObject object, boolean fall) {
		// All conditions must hold together: a new cube landing without fall at x 7, y 2 fails.
		// The same cube at x 4 or x 10, at y 0, or reported with fall true does not.
		if (!fall && object.isNewObject() && object instanceof Cube && object.getY() > 0 && object.getX() >= 5 && object.getX() <= 9)
			ach_failed = true;
		super.onObjectDropped(object, false);
	}

}
