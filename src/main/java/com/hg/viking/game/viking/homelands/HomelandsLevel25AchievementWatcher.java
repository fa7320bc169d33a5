/*
 * Unlocks an achievement at level end when the level earned at least one star and no fish-cube
 * combo occurred. initLevel clears the flag and registers a listener whose onCombo raises it.
 * onGameFinished checks both conditions before calling the parent. For example, finishing with 2
 * stars and only ham combos unlocks, while 0 stars or any fish combo does not.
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

public class HomelandsLevel25AchievementWatcher extends VikingAchievementWatcher {

	public static final int ACH_HATE_FISH = 959322;
	
	/**
	 * Set only by the listener and cleared on every initLevel, so a replayed level starts without
	 * a recorded fish combo.
	 */
	private boolean hasFishCombo = false;;
	
	@Override
	public void initLevel(LevelConfiguration config, Rules rules) {
		super.initLevel(config, rules);
		
		hasFishCombo = false;
		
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
				// Only the first cube decides the combo's type; empty or non-cube combos are
				// skipped before the cast.
				if (combo.count >= 1 && combo.matchType(Cube.class)) {
					if (((Cube)combo.cubes.get(0)).getType() == Cube.Type.Fish)
						hasFishCombo = true;
				}
			}

			@Override
			public void onBuffsChanged(Iterable<Buff> buffs) {}
		});
	}

	@Override
	public void onGameFinished(Playfield.State result, Statistics statistics) {
		// Both the star threshold and the absence of fish combos are required; the parent's
		// handling runs afterwards either way.
		if (statistics.stars >= 1 && !hasFishCombo)
			HighscoreHandler.unlockAchievement(ACH_HATE_FISH);
		super.onGameFinished(result, statistics);
	}
	

}
