/*
 * Unlocks an achievement when a level ends with no ham-cube combo having happened during it.
 * initLevel clears the flag and registers a rules listener whose onCombo raises it. onGameFinished
 * reads the flag before handing on to the parent. initLevel must therefore run before play starts,
 * or no combos are recorded and the achievement is granted by default.
 */
package com.hg.viking.game.viking.homelands;

import com.hg.viking.game.Buff;
import com.hg.viking.game.Combo;
import com.hg.viking.game.GameObject;
import com.hg.viking.game.LevelConfiguration;
import com.hg.viking.game.Playfield;
import com.hg.viking.game.Rules;
import com.hg.viking.game.Statistics;
import com.hg.viking.game.cubes.Cube;
import com.hg.viking.game.viking.VikingAchievementWatcher;
import com.hg.viking.highscores.HighscoreHandler;

public class HomelandsLevel06AchievementWatcher extends VikingAchievementWatcher {

	public static final int ACH_HATE_HAM = 959312;
	
	/**
	 * Set only by the listener below and cleared on every initLevel, so each attempt at the level
	 * is judged on its own combos.
	 */
	private boolean hasHamCombo = false;;
	
	@Override
	public void initLevel(LevelConfiguration config, Rules rules) {
		super.initLevel(config, rules);
		
		hasHamCombo = false;
		
		rules.addListener(new Rules.Listener() {
			
			@Override
			public void onSpecialEffect(Combo combo, Object source, Object target) {}

			@Override
			public void onScoreChanged(int newScore) {}

			@Override
			public void onScoreAdded(int addedScore) {}

			@Override
			public void onProgressUpdate(int points) {}

			@Override
			public void onGroundHeightChanged(float oldHeight, float newHeight) {}

			@Override
			public void onGameFinished(Playfield.State result, Statistics statistics) {}

			@Override
			public void onCubeSpawned(GameObject cube) {}

			@Override
			public void onCombo(Combo combo) {
				// The combo's type is judged by its first cube alone; combos with a count below
				// one, or that are not made of cubes, are ignored before the cast.
				if (combo.count >= 1 && combo.matchType(Cube.class)) {
					if (((Cube)combo.cubes.get(0)).getType() == Cube.Type.Ham)
						hasHamCombo = true;
				}
			}

			@Override
			public void onBuffsChanged(Iterable<Buff> buffs) {}
		});
	}

	@Override
	public void onGameFinished(Playfield.State result, Statistics statistics) {
		// Unlocks only when stars is zero or more and no ham combo was seen; the unlock runs
		// before the parent's end-of-game handling.
		if (statistics.stars >= 0 && !hasHamCombo)
			HighscoreHandler.unlockAchievement(ACH_HATE_HAM);
		super.onGameFinished(result, statistics);
	}
	

}
