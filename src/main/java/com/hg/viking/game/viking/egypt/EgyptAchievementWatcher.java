/*
 * Awards two achievements from combos. A listener registered on the level's rules checks each
 * combo for an Obelisk cube. Any such combo unlocks the first achievement, and a combo that also
 * holds at least 25 cubes unlocks the second. End-of-game handling is passed straight to the
 * parent watcher.
 */
package com.hg.viking.game.viking.egypt;

import com.hg.viking.game.Buff;
import com.hg.viking.game.Combo;
import com.hg.viking.game.GameObject;
import com.hg.viking.game.LevelConfiguration;
import com.hg.viking.game.Playfield;
import com.hg.viking.game.Rules;
import com.hg.viking.game.Statistics;
import com.hg.viking.game.cubes.Obelisk;
import com.hg.viking.game.viking.VikingAchievementWatcher;
import com.hg.viking.highscores.HighscoreHandler;

public class EgyptAchievementWatcher extends VikingAchievementWatcher {

	public static final int ACH_OBELISK = 1069362;
	public static final int ACH_OBELISK_25 = 1069352;

	@Override
	public void initLevel(LevelConfiguration configuration, Rules rules) {
		super.initLevel(configuration, rules);
		
		// A new listener is added on every initLevel call. Only onCombo acts; the other callbacks
		// ignore their events.
		rules.addListener(new Rules.Listener() {

			@Override public void onSpecialEffect(Combo combo, Object type, Object data) { }

			@Override
			public void onScoreChanged(int score) { }

			@Override
			public void onScoreAdded(int score) { }

			@Override
			public void onProgressUpdate(int fromScore) { }

			@Override
			public void onGroundHeightChanged(float diff, float diffToSea) { }

			@Override
			public void onGameFinished(Playfield.State state, Statistics statistics) { }

			@Override
			public void onCubeSpawned(GameObject cube) { }

			@Override
			public void onCombo(Combo combo) {
				//any combo containing an Obelisk cube
				if (combo.containsType(Obelisk.class)) {
					HighscoreHandler.unlockAchievement(ACH_OBELISK);
				}
				
				//combo of at least 25 cubes containing an Obelisk
				if(combo.count >= 25  && combo.containsType(Obelisk.class)) {
					HighscoreHandler.unlockAchievement(ACH_OBELISK_25);
				}
			}

			@Override
			public void onBuffsChanged(Iterable<Buff> buffs) { }
			
		});
	}

	@Override
	public void onGameFinished(Playfield.State state, Statistics statistics) {
		super.onGameFinished(state, statistics);
	}

}
