/*
 * Tracks endless-mode play for five achievements. A combo listener keeps totals of combo cubes,
 * large combos and chained combos. onRuneActionStarts records which rune words fired, and
 * onGameFinished checks the final score. initLevel resets every counter and flag, so each count
 * covers a single game.
 */
package com.hg.viking.game.viking.endless;

import com.hg.viking.game.Buff;
import com.hg.viking.game.Combo;
import com.hg.viking.game.GameObject;
import com.hg.viking.game.LevelConfiguration;
import com.hg.viking.game.Playfield;
import com.hg.viking.game.Rules;
import com.hg.viking.game.Statistics;
import com.hg.viking.game.cubes.Runewords;
import com.hg.viking.game.viking.VikingAchievementWatcher;
import com.hg.viking.highscores.HighscoreHandler;

public class EndlessModeAchievementWatcher extends VikingAchievementWatcher {

	public static final int ACH_CLEAN_VIKING = 1027432;
	public static final int ACH_NORTHERN_ESPORTS = 1027442;
	public static final int ACH_UNCHAIN_MY_BEARD = 1027482;
	public static final int ACH_STRONGER_THAN_THE_GODS = 1027522;
	public static final int ACH_DIVINE_DISHES = 1027542;
	
	public boolean hasOdin = false;
	public boolean hasDroid= false;
	public boolean hasFreya= false;
	public boolean hasThor = false;
	public boolean hasLoki = false;
	
	public int chainCount = 0;
	public int cratesCount = 0;
	public int combosWithMin9CratesCount = 0;
	
	
	@Override
	public void initLevel(LevelConfiguration configuration, Rules rules) {
		super.initLevel(configuration, rules);
		
		hasOdin = false;
		hasDroid= false;
		hasFreya= false;
		hasThor = false;
		hasLoki = false;
		chainCount = 0;
		cratesCount = 0;
		combosWithMin9CratesCount = 0;
		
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
				// This is a running total for the game. Combos of 100, 100 and 50 cubes reach 250
				// on the third call, which unlocks the achievement, and every later combo requests
				// the unlock again.
				cratesCount += combo.count;
				if(cratesCount >= 250){
					HighscoreHandler.unlockAchievement(ACH_CLEAN_VIKING);
				}
				// Only combos of 9 or more cubes count here, and the ninth such combo unlocks the
				// achievement.
				if(combo.count >= 9){
					combosWithMin9CratesCount++;
					if(combosWithMin9CratesCount >= 9){
						HighscoreHandler.unlockAchievement(ACH_NORTHERN_ESPORTS);
					}
				}
				// Only combos with a positive chainLevel are counted, and the tenth one unlocks
				// the achievement.
				if(combo.chainLevel > 0){
					chainCount++;
					if(chainCount >= 10){
						HighscoreHandler.unlockAchievement(ACH_UNCHAIN_MY_BEARD);
					}
				}
				
			}

			@Override
			public void onBuffsChanged(Iterable<Buff> buffs) { }
			
		});
	}

	@Override
	public void onGameFinished(Playfield.State state, Statistics statistics) {
		// This check runs before the parent handles the finish, and a score of exactly 250000
		// qualifies.
		if(statistics.score >= 250000){
			HighscoreHandler.unlockAchievement(ACH_STRONGER_THAN_THE_GODS);
		}
		super.onGameFinished(state, statistics);
	}
	
	
	@Override
	public void onRuneActionStarts(Runewords.RuneWord word) {
		switch (word) {
		case ODIN:
			hasOdin = true;
			break;
		case THOR:
			hasThor = true;
			break;
		case LOKI:
			hasLoki = true;
			break;
		case FREYA:
			hasFreya = true;
			break;
		case DROID:
			hasDroid = true;
			break;
		default:
			break;
		}
		
		// number of different rune words used in this game
		int count = 0;
		if(hasOdin){
			count++;
		}
		if(hasThor){
			count++;
		}
		if(hasLoki){
			count++;
		}
		if(hasFreya){
			count++;
		}
		if(hasDroid){
			count++;
		}
		if(count >= 2){
			HighscoreHandler.unlockAchievement(ACH_DIVINE_DISHES);
		}
		
		super.onRuneActionStarts(word);
		
	}
}
