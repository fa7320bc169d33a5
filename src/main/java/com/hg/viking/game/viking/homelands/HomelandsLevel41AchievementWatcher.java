/*
 * Unlocks an achievement at level end unless a newly placed cube came to rest directly on a rock.
 * onObjectDropped inspects the downward neighbours of each such cube and sets the failure flag.
 * onGameFinished reads the flag, and initLevel clears it.
 */
package com.hg.viking.game.viking.homelands;

import com.hg.viking.game.Direction;
import com.hg.viking.game.GameObject;
import com.hg.viking.game.LevelConfiguration;
import com.hg.viking.game.Playfield;
import com.hg.viking.game.Rules;
import com.hg.viking.game.Statistics;
import com.hg.viking.game.cubes.Cube;
import com.hg.viking.game.cubes.Rock;
import com.hg.viking.game.viking.VikingAchievementWatcher;
import com.hg.viking.highscores.HighscoreHandler;

public class HomelandsLevel41AchievementWatcher extends VikingAchievementWatcher {

	public static final int ACH_NO_CUBE_TOUCHING_A_ROCK = 961202;
	
	private boolean ach_failed = false;
	
	@Override
	public void initLevel(LevelConfiguration config, Rules rules) {
		super.initLevel(config, rules);
		ach_failed = false;
	}

	@Override
	public void onGameFinished(Playfield.State result, Statistics statistics) {
		if (!ach_failed)
			HighscoreHandler.unlockAchievement(ACH_NO_CUBE_TOUCHING_A_ROCK);
		super.onGameFinished(result, statistics);
	}
	
	@Override
	public void onObjectDropped(GameObject object, boolean fall) {
		// Only new cubes reported with fall false are examined; a Rock anywhere among the objects
		// below fails the achievement, even if the cube's other neighbours below are not rocks.
		if (object instanceof Cube && !fall && object.isNewObject()) { 
			for (GameObject b : object.getNeighbours(Direction.Down)) {
				if (b instanceof Rock)
					ach_failed = true;
			}			
		}
		super.onObjectDropped(object, false);
	}

}
