/*
 * Adds sounds and effects to a runestone's sprite. After the base class handles each state change,
 * it plays a drop sound when the stone stops falling. When the stone enters ComboSolving, it
 * spawns a Disappear effect for the stone's combo and dims the sprite.
 */
package com.hg.viking.sprites;

import com.hg.android.cocos2d.CCAction;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.viking.Globals;
import com.hg.viking.R;
import com.hg.viking.game.GameObject;
import com.hg.viking.game.cubes.Runestone;

public class RunestoneSprite extends GameObjectSprite<Runestone> {

	protected CCAction actionWarning;
	
	public RunestoneSprite(Runestone object) {
		super(object);
	}
	
	@Override
	public void onLeaveState(GameObject.State s, GameObject.State nextState) {
		super.onLeaveState(s, nextState);
		switch (s) {
		case Falling:
			Globals.audiobundle.playSound(R.raw.object_drop_barrel);
			break;

		default:
			break;
		}
	}

	@Override
	public void onStateChanged(GameObject.State state) {
		super.onStateChanged(state);
		switch (state) {
		
		case ComboSolving:
			Disappear.spawnAt(this.parent(),
					CGPointExtension.ccp(position.x, position.y + contentSize().height / 2), getObject().combo);
			// dim the sprite
			getSprite().setOpacity(127);
			break;
		}
	}
}
