/*
 * Letter-bearing combo piece with its own sprite, whose theme type is its letter. Leaving Idle or
 * IdleDeep asks the playfield to search for combos again from each neighbour. The display
 * direction is always Left, whatever is requested.
 */
package com.hg.viking.game.cubes;

import com.hg.viking.R;
import com.hg.viking.game.ComboObject;
import com.hg.viking.game.Direction;
import com.hg.viking.game.GameObject;
import com.hg.viking.sprites.GameObjectSprite;
import com.hg.viking.sprites.RunestoneSprite;

public class Runestone extends ComboObject {
	
	protected char letter;
	
	public Runestone(char letter) {
		this.letter = letter;
	}
	
	@Override
	public GameObjectSprite<? extends GameObject> createSprite() {
		return new RunestoneSprite(this);
	}

	public char getLetter() { return letter; }

	@Override
	public int getThemeResource() {
		return R.raw.runestone_data;
	}
	
	@Override
	public String getThemeType() { return Character.toString(getLetter()); }
	
	@Override
	protected boolean leaveState(State oldState, State newState) {
		switch (oldState) {
			case Idle:
			case IdleDeep:
				// trigger recalculation in neighbour locations
				for (GameObject neighbour : getNeighbours()) {
					getPlayfield().queryForFindCombos(neighbour);
				}
				break;
			default:
				break;
		}
		return super.leaveState(oldState, newState);
	}
	
	@Override
	public void setDisplayDirection(Direction newDirection) {
		super.setDisplayDirection(Direction.Left);
	}
	
	@Override
	public String toString() { return "'" + getLetter() + "' Rune [" + getState() + "] @" + getX() + "/" + getY(); }
	
}
