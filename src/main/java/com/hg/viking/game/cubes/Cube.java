/*
 * A colored combo piece with one of ten types, where a combo needs cubes of the same type unless
 * the other piece is a Joker. setAlert starts a warning timer, update reports the time since then
 * to the rules each frame, and leaving Idle or IdleDeep for another state clears it. setType swaps
 * the type on a live playfield by removing the object for listeners, rebuilding and placing its
 * sprite, and adding it again. transformTo applies this only when the cube is not in a dying or
 * combo-solving state.
 */
package com.hg.viking.game.cubes;

import com.hg.viking.game.ComboObject;
import com.hg.viking.game.GameObject;
import com.hg.viking.game.Playfield;
import com.hg.viking.sprites.CubeSprite;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Cube extends ComboObject {
	
	public enum Type {
		
		Chest,
		Barrel,
		Ham,
		Fish,
		Sheep,
		Diamond,
		Hippo,
		Statue,
		Mummy,
		Scarab;
		
		/**
		 * The ten types split into two fixed, unmodifiable groups of five, with no type in both.
		 */
		public static final List<Type> HomelandTypes = Collections.unmodifiableList(
				Arrays.asList(Chest, Barrel, Ham, Fish, Sheep)
		);
		
		public static final List<Type> EgyptTypes = Collections.unmodifiableList(
				Arrays.asList(Diamond, Hippo, Statue, Mummy, Scarab)
		);
		
	};
	
	public Cube(Type type) {
		this.type = type;
	}
	
	private Type type;
	public Type getType() { return type; }

	@Override
	public boolean canComboWith(ComboObject other) {
		boolean combinable = true;
		// A Joker partner is accepted at once, without asking super.
		if (!(other instanceof Joker)) {
			combinable = super.canComboWith(other);
			if (combinable) {
				// if the other object is no joker, same type is required.
				combinable = (((Cube)other).getType() == getType());
			}
		}
		return combinable;
	}

	@Override
	public CubeSprite createSprite() { return new CubeSprite(this); }

	@Override
	protected void enterState(State newState, State oldState) {
		// Super runs first, then the limits test.
		super.enterState(newState, oldState);
		// Entering Idle from any state asks the rules to test whether this cube is within limits;
		// skipped while not on a playfield.
		switch (newState) {
			case Idle:
				if (getPlayfield() != null) {
					getPlayfield().getRules().testCubeInLimits(this);
				}
				break;
			default: break;
		}
	}

	@Override
	public int getThemeResource() { return super.getThemeResource(); }

	@Override
	public String getThemeType() { return getType().name(); }

	private boolean alert;
	private float alertTime;
	
	public boolean hasAlert() { return alert; }
	
	@Override
	protected boolean leaveState(State oldState, State newState) {
		switch (oldState) {
			case Idle:
			case IdleDeep:
				// Moving between Idle and IdleDeep keeps the alert, and only a move to any other
				// state resets it.
				if (newState != State.Idle && newState != State.IdleDeep) {
					this.alert = false;
					alertTime = 0;
				}
				break;
			default: break;
		}
		return super.leaveState(oldState, newState);
	}
	
	public void setAlert() {
		alertTime = 0;
		this.alert = true;
		((CubeSprite)getSprite()).onAlert();
	}
	
	/**
	 * This needs a playfield, because its listeners and mapping are used without a null check.
	 * Listeners see the removal before the sprite is replaced and the addition after it.
	 */
	public void setType(Type type) {
		this.type = type;
		
		// inform listeners about removal
		for (Playfield.ObjectListener listener : getPlayfield().getObjectListeners()) {
			listener.onObjectRemoved(this);
		}
		// recreate sprite
		sprite = null;
		sprite = getSprite();
		sprite.onStateChanged(getState());
		// The x value centers the sprite over the tiles the cube covers. For example, a width of 2
		// gives getX()+1 and a width of 1 gives getX()+0.5.
		sprite.setPosition(
				getPlayfield().map2screenX(getX() + 0.5f + (getTileWidth() - 1.f) / 2.f),
				getPlayfield().map2screenY(getY())
		);
		// inform listeners about new sprite
		for (Playfield.ObjectListener listener : getPlayfield().getObjectListeners()) {
			listener.onObjectAdded(this);
		}
	}
	
	
	public void transformTo(Type type) {
		switch (getState()) {
			case PreDestroying:
			case PreComboSolving:
			case ComboSolving:
			case Destroyed:
			case Dead:
				// might be dying at this moment: do nothing!
				break;
			default:
				// The current sprite is told Transforming before setType replaces it.
				if (getSprite() != null) getSprite().onStateChanged(State.Transforming);
				setType(type);
				break;
		}
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		if (hasAlert()) {
			// alertTime is increased before the call, so the rules get the total time since
			// setAlert.
			getPlayfield().getRules().onObjectWarningTimer(this, alertTime += dt);
		}
	}

}
