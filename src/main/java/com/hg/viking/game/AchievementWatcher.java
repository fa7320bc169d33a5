package com.hg.viking.game;

import com.hg.viking.game.cubes.Runewords;
import com.hg.viking.game.cubes.Vase;

/**
 * Base class whose hooks all do nothing. Subclasses override only the events they track.
 */
public class AchievementWatcher {

	private LevelConfiguration level;
	private Rules rules;
	
	public LevelConfiguration getConfig() {
		return level;
	}
	
	public Rules getRules() {
		return rules;
	}

	/**
	 * This must run before getConfig or getRules return anything but null.
	 */
	public void initLevel( LevelConfiguration level, Rules rules ) {
		this.level = level;
		this.rules = rules;
	}
	
	public void onGameFinished( Playfield.State state, Statistics stats ) {
		// to be overridden
	}
	
	public void onObjectDestroyedOnLevelEnd ( GameObject curObject ) {
		// to be overridden
	}
	
	public void onObjectDropped ( GameObject obj, boolean dropWasBlockedYet ) {
		// to be overridden
	}
	
	public void onPlayerEnterState( Player player, GameObject.State state, GameObject.State prevState ) {
		// to be overridden
	}
	
	public void onPlayerGrabbedObject( GameObject curObject ) {
		// to be overridden
	}
	
	public void onPlayerLeaveState( Player player, GameObject.State state, GameObject.State nextState ) {
		// to be overridden
	}
	
	public void onRuneActionStarts( Runewords.RuneWord rune ) {
		// to be overridden
	}
	
	public void onUpdate( float dtime ) {
		// to be overridden
	}
	
	public void onVaseDestroyed( Vase curVase ) {
		// to be overridden
	}
}
