/*
 * Breakable piece that remembers the height where each fall begins. When it goes from Falling to
 * Idle after dropping more than MAX_FALLING_HEIGHT_SURVIVE, it tells the achievement watcher and
 * sets Destroyed instead, unless a Player is directly below it.
 */
package com.hg.viking.game.cubes;

import com.hg.viking.R;
import com.hg.viking.game.ComboObject;
import com.hg.viking.game.Direction;
import com.hg.viking.game.GameObject;
import com.hg.viking.game.Player;

public class Vase extends ComboObject {
	
	private float fallingBegin = 0;
	
	public static final float MAX_FALLING_HEIGHT_SURVIVE = 2;

	@Override
	public boolean canComboWith(ComboObject other) {
		return super.canComboWith(other);
	}

	@Override
	public boolean canInitCombos() {
		return super.canInitCombos();
	}
	
	@Override
	protected void enterState(State newState, State oldState) {
		switch (newState) {
			case Falling:
				// The start height is stored before super handles the state change.
				fallingBegin = getY();
				break;
			default: break;
		}
		super.enterState(newState, oldState);
	}

	@Override
	public int getThemeResource() {
		return R.raw.vase_data;
	}

	@Override
	public String getThemeType() {
		return super.getThemeType();
	}
	
	@Override
	protected boolean leaveState(State oldState, State newState) {
		if (oldState == State.Falling && newState == State.Idle) {
			
			// A larger y before landing means a drop. Falling from 5 to 2 gives 3, which is above
			// the limit of 2 and destroys the vase. Landing at 3 gives exactly 2 and it survives.
			float fallingDistance = fallingBegin - getY();

			boolean hasPlayerBelow = false;
			// check if the player is below the pot
			for (GameObject obj : getNeighbours(Direction.Down)) {
				if (obj instanceof Player) {
					hasPlayerBelow = true; break;
				}
			}
			
			if (fallingDistance > MAX_FALLING_HEIGHT_SURVIVE && !hasPlayerBelow) {
				
				getPlayfield().getRules().getAchievementWatcher().onVaseDestroyed(this);
				
				setState(State.Destroyed);
				// The Idle change is not passed to super; the method returns false after setting
				// Destroyed.
				return false;
			}
		}
		return super.leaveState(oldState, newState);
	}
	
}
