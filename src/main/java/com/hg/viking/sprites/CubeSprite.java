/*
 * Drives the visuals of one cube. It builds a repeating fade pulse that onAlert starts. Leaving
 * Idle or IdleDeep stops the pulse and restores full opacity, unless the cube still has an alert.
 * While the cube is idle, update counts down a random 10 to 20 s timer; when it expires and the
 * score multiplier is above 1, a six-frame animation is spawned at the cube's center.
 */
package com.hg.viking.sprites;

import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.CCAction;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.viking.Globals;
import com.hg.viking.game.GameObject;
import com.hg.viking.game.cubes.Cube;

public class CubeSprite extends GameObjectSprite<Cube> {
	
	/** Random timing number of seconds for the next ambient effect. */
	protected float ambientFxTimeout = Globals.rand.nextFloat() * 10 + 10;
	
	protected CCAction actionWarning;
	
	public CubeSprite(Cube cube) {
		super(cube);
	}
	
	@Override
	public void init() {
		super.init();
		// The pulse fades to 128 and back to 255, 2 s per cycle, and speeds up each time the cycle
		// wraps.
		actionWarning = new CCAction.CCRepeatForever() {
			private float speedup = 1;
			{
				this.initWithAction(CCActionInterval.CCSequence.actions(
						CCActionInterval.CCFadeTo.actionWithDuration(
			    				CCActionInterval.CCFadeTo.class, 1f, 128),
			    		CCActionInterval.CCFadeTo.actionWithDuration(
			    				CCActionInterval.CCFadeTo.class, 1f, 255)
						));
			}
			@Override
			public void startWithTarget(NSObject aTarget) {
				super.startWithTarget(aTarget);
				// The same action object is reused on every onAlert, so speedup is reset here to
				// restart at normal pace.
				speedup = 1.0f;
			}
			
			@Override
			public void step(float dt) {
				// Time is scaled by speedup. When the inner sequence finishes, it is restarted,
				// advanced by diff, and speedup is multiplied by 1.25. The second cycle then lasts
				// 1.6 s and the third 1.28 s.
				other.step(speedup*dt);
				if ( other.isDone()){
					float diff = (other.duration()+dt)-other.elapsed();
					other.startWithTarget(this.target_);
					other.step(diff);
					speedup *= 1.25f;
				}
			}
		};
	}
	
	/**
	 * Called when this cube should alert the player.
	 */
	public void onAlert() {
		runAction(actionWarning);
	}
	
	@Override
	public void onLeaveState(GameObject.State state, GameObject.State newState) {
		super.onLeaveState(state, newState);
		switch (state) {
		case Idle:
		case IdleDeep:
			if (!getObject().hasAlert()) {
				stopAction(actionWarning);
				// Stopping mid-fade could leave the sprite partly transparent, so opacity is
				// restored.
				getSprite().setOpacity(255);
			}
			break;
		}
	}
	
	@Override
	public void onStateChanged(GameObject.State newState) {
		super.onStateChanged(newState);
		switch(newState) {
		
		}
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		if (getObject().isIdle()) {
			ambientFxTimeout -= dt;
			// A new 10 to 20 s interval is drawn whether or not the effect plays.
			if (ambientFxTimeout <= 0) {
				ambientFxTimeout = Globals.rand.nextFloat() * 10 + 10;
				float multiplier = getObject().getPlayfield().getRules().getScoreMultiplier();
				if (multiplier > 1) {
					CCAnimation anim = SpriteUtil.makeAnimationSequence("odin_cubes_%02d.png", 6, 0.1f);
					if (anim != null) {
						// The animation is added as a child of this cube at z 1, placed at the
						// center of the content. Its anchor is then set to center.
						CCSprite animSprite = SpriteUtil.spawnAnimationAt(anim, this, 1, contentSize().width / 2, contentSize().height / 2, false);
						animSprite.setAnchorPoint(0.5f, 0.5f);
					}
				}
			}
		}
	}
}
