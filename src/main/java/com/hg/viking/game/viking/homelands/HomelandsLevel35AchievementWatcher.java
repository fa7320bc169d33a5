/*
 * Unlocks an achievement the moment a combo of exactly five cubes, led by a fish cube, happens. No
 * state is kept between events: the listener registered in initLevel does all the work. Every
 * qualifying combo calls unlockAchievement again.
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

public class HomelandsLevel35AchievementWatcher extends VikingAchievementWatcher {

	public static final int ACH_SMELLS_LIKE_OLD_FISH = 961172;
	
	/**
	 * Matched exactly, so combos of 4 or 6 cubes never qualify.
	 */
	public static final int ACH_SMELLS_LIKE_OLD_FISH_COUNT = 5;
	
	@Override
	public void initLevel(LevelConfiguration config, Rules rules) {
		super.initLevel(config, rules);
		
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
				// matchType is tested first so the cast of cubes.get(0) to Cube is reached only
				// for cube combos; only that first cube's type is checked.
				if (combo.matchType(Cube.class) && combo.count == ACH_SMELLS_LIKE_OLD_FISH_COUNT) { 
					if (((Cube)combo.cubes.get(0)).getType() == Cube.Type.Fish)
						HighscoreHandler.unlockAchievement(ACH_SMELLS_LIKE_OLD_FISH);
				}
			}

			@Override
			public void onBuffsChanged(Iterable<Buff> buffs) {}
		});
	}
}
