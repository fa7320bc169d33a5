/*
 * Unlocks a save-the-vase achievement when a game ends with no vase destroyed. A flag is cleared
 * in initLevel, set by onVaseDestroyed and read in onGameFinished. The listener this registers
 * leaves every callback empty.
 */
package com.hg.viking.game.viking.egypt;

import com.hg.viking.game.Buff;
import com.hg.viking.game.Combo;
import com.hg.viking.game.GameObject;
import com.hg.viking.game.LevelConfiguration;
import com.hg.viking.game.Playfield;
import com.hg.viking.game.Rules;
import com.hg.viking.game.Statistics;
import com.hg.viking.game.cubes.Vase;
import com.hg.viking.game.viking.VikingAchievementWatcher;
import com.hg.viking.highscores.HighscoreHandler;

public class EgyptLevel08AchievementWatcher
extends
		VikingAchievementWatcher {
	
	public static final int ACH_SAVE_VASE = 1069342;
	
	private boolean hasVaseDestroyed = false;

	@Override
	public void initLevel(LevelConfiguration configuration, Rules rules) {
		super.initLevel(configuration, rules);
		// The flag is reset here so that a replayed level does not carry a destroyed vase over
		// from the previous game.
		hasVaseDestroyed = false;
		rules.addListener(new Rules.Listener() {
			
			@Override public void onSpecialEffect(Combo combo, Object type, Object data) { }
			@Override public void onScoreChanged(int score) { }
			@Override public void onScoreAdded(int score) { }
			@Override public void onProgressUpdate(int fromScore) { }
			@Override public void onGroundHeightChanged(float diff, float diffToSea) { }
			@Override public void onGameFinished(Playfield.State state, Statistics statistics) { }
			@Override public void onCubeSpawned(GameObject cube) { }
			@Override public void onCombo(Combo combo) { }
			@Override public void onBuffsChanged(Iterable<Buff> buffs) { }
		});
	}
	
	
	@Override
	public void onGameFinished(Playfield.State state, Statistics statistics) {
		// The finish state is not consulted, so the unlock depends only on the flag, whatever the
		// outcome. It happens before the parent handles the finish.
		if (!hasVaseDestroyed) {
			HighscoreHandler.unlockAchievement(ACH_SAVE_VASE);
		}
		super.onGameFinished(state, statistics);
	}
	
	@Override
	public void onVaseDestroyed(Vase vase) {
		super.onVaseDestroyed(vase);
		// The flag is set after the parent has handled the event. Nothing clears it until the next
		// initLevel.
		hasVaseDestroyed = true;
	}
	
}
