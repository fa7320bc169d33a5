/*
 * Objects that can form combos on the grid. Leaving the Falling state queues the object for a
 * combo search. Leaving ComboSolving for Dead raises the chain level of the objects stacked above
 * it.
 */
package com.hg.viking.game;

public class ComboObject extends GameObject {
	
	public int chainLevel;
	public Combo combo;
	
	public boolean canComboWith(ComboObject other) {
		return other.getClass() == this.getClass();
	}
	
	public boolean canInitCombos() {
		return true;
	}
	
	@Override
	protected boolean leaveState(State oldState, State newState) {
		switch(oldState) {
		case Falling:
			getPlayfield().queryForFindCombos(this);
			break;
		case ComboSolving:
			if(newState == State.Dead) {
				recursiveSetChainLevel(this, chainLevel+1);
			}
			break;
		}
		return super.leaveState(oldState, newState);
	}
	
	/**
	 * Walks upward through neighbours and gives every ComboObject found the new level. A branch
	 * stops at any object that is ComboSolving or Dead.
	 */
	private void recursiveSetChainLevel(GameObject next, int level) {
		for(GameObject neighbour:next.getNeighbours(Direction.Up)) {
			switch(neighbour.getState()) {
			case ComboSolving:
			case Dead:
				break;
			default:
				if(neighbour instanceof ComboObject)((ComboObject)neighbour).chainLevel = level;
				recursiveSetChainLevel(neighbour, level);
			}
		}		
	}
	
	@Override
	public void update(float deltaTime) {
		switch(getState()) {
		case IdleDeep:
			break;
		}
		super.update(deltaTime);
	}
	
}
