/*
 * Grants an achievement while no idle cube rests at height 5 or higher. A private check scans
 * every playfield object. It is consulted from a combo listener registered in initLevel, when the
 * player grabs an object, and when the player stops falling at y 0. onGameFinished grants when
 * both flags are still clear. ach_failed is set only on that landing path, and ach_granted is set
 * by the combo and finish paths to stop further unlocks there.
 */
package com.hg.viking.game.viking.homelands;

import com.hg.viking.game.Buff;
import com.hg.viking.game.Combo;
import com.hg.viking.game.GameObject;
import com.hg.viking.game.LevelConfiguration;
import com.hg.viking.game.Player;
import com.hg.viking.game.Playfield;
import com.hg.viking.game.Rules;
import com.hg.viking.game.Statistics;
import com.hg.viking.game.cubes.Cube;
import com.hg.viking.game.viking.VikingAchievementWatcher;
import com.hg.viking.highscores.HighscoreHandler;

public class HomelandsLevel21AchievementWatcher extends VikingAchievementWatcher
{
	
	public static final int ACH_HIGHLANDS_WARRIOR = 941952;
	public static final int ACH_HIGHLANDS_WARRIOR_LIMIT = 5;
	
	private boolean ach_failed = false;
	private boolean ach_granted = false;
	
	// true while no resting cube sits at or above the height limit
	private boolean checkAchievementCondition()
	{
		// Once failed, the check returns false without scanning. Otherwise it returns false at the
		// first idle Cube with y of at least 5: a cube resting at y 5 fails, while one resting at
		// y 4, or one still moving at y 6, does not.
		if(ach_failed)
			return false;

		for(GameObject go : getRules().getPlayfield().getObjects())
		{
			if((go instanceof Cube) && (go.isIdle()) && (go.getY() >= ACH_HIGHLANDS_WARRIOR_LIMIT))
				return false;
		}
		return true;
	}

	@Override
	public void initLevel(LevelConfiguration config, Rules rules) {
		super.initLevel(config, rules);
		ach_failed = false;

		rules.addListener(new Rules.Listener() {
			
			public void onSpecialEffect(Combo combo, Object source, Object target) { }

			public void onScoreChanged(int newScore) { }

			public void onScoreAdded(int addedScore) { }

			public void onProgressUpdate(int points) { }

			public void onGroundHeightChanged(float oldHeight, float newHeight) { }

			public void onGameFinished(Playfield.State result, Statistics statistics) { }

			public void onCubeSpawned(GameObject cube) { }

			public void onCombo(Combo combo)
			{
				// Flags are tested first so the playfield scan runs only while the achievement is
				// still open; setting ach_granted keeps later combos from unlocking again.
				if((!ach_failed) && (!ach_granted) && (checkAchievementCondition()))
				{
					HighscoreHandler.unlockAchievement(ACH_HIGHLANDS_WARRIOR);
					ach_granted = true;
				}
			}

			public void onBuffsChanged(Iterable<Buff> buffs) { }

		});
	}

	@Override
	public void onGameFinished(Playfield.State result, Statistics statistics)
	{
		// At the end, the grant depends only on the two flags, not on a fresh scan of the
		// playfield.
		if ((!ach_failed) && (!ach_granted))
		{
			HighscoreHandler.unlockAchievement(ACH_HIGHLANDS_WARRIOR);
			ach_granted = true;
		}

		super.onGameFinished(result, statistics);
	}

	@Override
	public void onPlayerGrabbedObject(GameObject grabbedObject)
	{
		if((!ach_granted) && (checkAchievementCondition()))
			HighscoreHandler.unlockAchievement(ACH_HIGHLANDS_WARRIOR);

		super.onPlayerGrabbedObject(grabbedObject);
	}

	@Override
	public void onPlayerLeaveState(Player player, GameObject.State oldState, GameObject.State newState)
	{
		switch(oldState)
		{
			case Falling:
				// Only a fall that ends with the player at y 0 is examined; there, a failing
				// height check becomes permanent, while a passing one unlocks at once.
				if((player.getY() == 0) && (!ach_failed) && (!ach_granted))
				{
					if(!checkAchievementCondition()) ach_failed = true;
					else if(!ach_failed) HighscoreHandler.unlockAchievement(ACH_HIGHLANDS_WARRIOR);
				}
			break;
		}
		super.onPlayerLeaveState(player, oldState, newState);
	}

}
