/*
 * Drives the player's on-screen look from the player object's state changes. init builds the gold
 * running dust, the flame timing and the balancing action. onStateChanged and onLeaveState then
 * pick animations, sounds and dust clouds for each state. Walking and Pushing show no running
 * animation; setNextWalkAnimationFrame picks their frame from the distance walked since the walk
 * began. update spawns flames while a speed buff is active, and updateObjectAnchor moves a carried
 * object's anchor frame by frame during grab and drop animations.
 */
package com.hg.viking.sprites;

import com.hg.android.cocos2d.CCAction;
import com.hg.android.cocos2d.CCActionInstant;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.viking.Globals;
import com.hg.viking.R;
import com.hg.viking.game.Buff;
import com.hg.viking.game.GameObject.State;
import com.hg.viking.game.Player;
import com.hg.viking.game.Playfield;

import java.util.ArrayList;

public class PlayerSprite extends GameObjectSprite<Player> {
	
	/**
	 * Frame names for the current walk or push, or null before one starts;
	 * setNextWalkAnimationFrame does nothing while it is null.
	 */
	ArrayList<String> walkingFrameList;
	/**
	 * X position when the current walk or push started; the shown frame depends on the distance
	 * from here.
	 */
	float walkStartX = 0;

	CCAnimation animRunInGold;

	/**
	 * Counts down in seconds while onFire is set; it starts at 0, so the first flame appears on
	 * the first update after the buff arrives.
	 */
	protected float onFireTimeout;
	public static final float TIME_BETWEEN_FIRE = 0.1f;

	boolean onFire = false;

	/**
	 * Built in init, so init must run before the player can enter Balancing.
	 */
	CCAction actionBalancing;
	
	Player player;

	public PlayerSprite(Player player) {
		super(player, GameObjectSpriteConfig.sharedInstance(R.raw.player_data, player));
		this.player = player;
	}
	
	@Override
	public void init() {
		super.init();
		onFire = false;
		
		animRunInGold = SpriteUtil.makeAnimationSequence("run_in_gold_%02d.png", 5, 1/20f);

		// The cast needs the config's Balancing action to be a CCAnimate, or it throws
		// ClassCastException.
		CCActionInterval.CCAnimate balancingLoop = (CCActionInterval.CCAnimate)getSpriteConfig().getActionFor(State.Balancing.toString());
		// Four balancing cycles and then the arms-waving sound, repeated forever, so that sound
		// plays once every four cycles.
		final CCAction balancingLoopAction = CCAction.CCRepeatForever.actionWithAction(CCAction.CCRepeatForever.class,
				CCActionInterval.CCSequence.actions( balancingLoop,
									balancingLoop,
									balancingLoop,
									balancingLoop,

									// play sound for this loop cycle on loop end
									new CCActionInstant(){
										@Override
										public void update(float time) {
											Globals.audiobundle.playSound(R.raw.before_fall_arms_waving_loop);
										}}
									));
		// The first cycle plays once, then its callback swaps in the endless loop and plays the
		// one-time before-fall sound.
		actionBalancing = CCActionInterval.CCSequence.actions(
				balancingLoop
				,new CCActionInstant(){
					@Override
					public void update(float time) {
						startAnimation(balancingLoopAction);
						Globals.audiobundle.playSound(R.raw.before_fall11);
					}}
			);
	}
	
	@Override
	public void onBuffsChanged(Iterable<Buff> buffList) {
		super.onBuffsChanged(buffList);
		
		// Recomputed from scratch on each change: set only if some buff has type "Player.Speed",
		// so an empty list turns the flames off.
		onFire = false;
		for (Buff b : buffList) {
			if ("Player.Speed".equals(b.getType())) {
				onFire = true;
			}
		}

	}

	@Override
	public void onLeaveState (State state, State newState) {
		// Leaving Falling does not call super.onLeaveState; every other state is passed on to
		// super.
		switch (state) {
		case Falling:
			// create impact cloud on landing
			if ((newState == State.Idle || newState == State.Walking) && (player.getY() == 0 && player.getPlayfield().getRules().getGroundHeight()>=0)) {
				DustCloud.spawnAt(this.parent(),CGPointExtension.ccp(position.x,position.y + 5),"impact_g");
			}
			break;

		default:
			super.onLeaveState(state, newState);
		}
	}

	@Override
	public void onStateChanged(State state) {
		
		switch (state) {
		
		case DoubleJump:
			super.onStateChanged(state);
			// The effect is placed a quarter of the sprite's content height above the player, e.g.
			// 20 up for a height of 80.
			Zack.spawnAt(this.parent(), CGPointExtension.ccp(player.getPosition().x, player.getPosition().y + player.getSprite().contentSize().height / 4));
			break;
		case IntroFalling:
			// Uses the Falling animation but plays the sound for IntroFalling itself.
			startAnimationForState(State.Falling);
			playSoundForState(state);
			break;

		case CannotPush:
		case WantPush:
			if (player.isCarrying()) {
				// while carrying, fall back to the idle state animation
				super.onStateChanged(State.Idle);
			} else {
				super.onStateChanged(state);
			}
			break;
			
		case Pushing:
		case Walking:
			
			// Cleared first so that a missing "_Carry" entry falls back to the plain state frames.
			walkingFrameList = null;
			if (player.isCarrying()) {
				// use Walking_Carry if available
				walkingFrameList = getSpriteConfig().getFramesFor(state.toString()+"_Carry");
			}
			if (walkingFrameList == null) {
				// use Walking
				walkingFrameList = getSpriteConfig().getFramesFor(state.toString());
			}
			
			// Stops any running animation and shows the first frame at once; the list must be
			// non-empty or get(0) throws.
			startAnimation(null);
			getSprite().setDisplayFrame(
					CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName( walkingFrameList.get(0))
			);
			// Resets the distance count, so each new walk starts at frame 0.
			walkStartX = position.x;
			break;

		case Balancing:
			if (player.isCarrying()) {
				// while carrying, fall back to the idle state animation
				super.onStateChanged(State.Idle);
			} else {
				startAnimation(actionBalancing);
			}
			break;
			
		default:
			super.onStateChanged(state);
		
		}
	
	}

	public void setNextWalkAnimationFrame() {
		if (walkingFrameList==null) return;
		int maxIdx = walkingFrameList.size();
		// frame index follows the distance walked since the walk started
		int walkFrameIdx = (int) (Math.abs(walkStartX-position.x)/10.0f%maxIdx);
		getSprite().setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(walkingFrameList.get(walkFrameIdx)));
		// Frame 0 holds across a 10-unit span, so every call in that span while on the ground
		// spawns another gold-run cloud (z 500, 5 up).
		if (walkFrameIdx == 0 && (player.getY() == 0 && player.getPlayfield().getRules().getGroundHeight()>=0)) {
			SpriteUtil.spawnAnimationAt(animRunInGold, parent(), 500, position.x, position.y+5, false);
		}
	}
	
	@Override
	public void setStateIdle() {
		player.setState(State.Idle);
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		if (onFire) {
			onFireTimeout  -= dt;
			if (onFireTimeout <= 0) {
				onFireTimeout = TIME_BETWEEN_FIRE;
				float t = Globals.rand.nextFloat();
				// A random horizontal offset across the player's width in map units, e.g. width 1
				// and t 0.25 gives -0.25, converted to screen units below.
				float offsetX = -(player.getWidth()/2)+ t * player.getWidth();
				CCAnimation flame = SpriteUtil.makeAnimationSequence("onfire_%02d.png", 6, 1/20f);
				// Flames go at z 1002 with anchor (0.5, 0.1), so each grows upward from near its
				// bottom edge.
				SpriteUtil.spawnAnimationAt(flame, parent(), 1002, position.x - player.getPlayfield().map2screenX(offsetX), position.y,false).setAnchorPoint(0.5f, 0.1f);
			}
		}
	}

	@Override
	public void updateObjectAnchor(State state, int currentAnimationFrame) {
		Player p = getObject();
		Playfield pf = p.getPlayfield();
		switch (state) {
		case GrabSide:
			// A direction other than Right or Left leaves the anchor unchanged for GrabSide.
			switch (p.getDirection()) {
			case Right:
				switch (currentAnimationFrame) {
				case 0:
					p.setGrabbedObjectAnchor(pf.screen2mapX(40), pf.screen2mapY(0));
					break;
				case 1:
					p.setGrabbedObjectAnchor(pf.screen2mapX(40), pf.screen2mapY(0));
					break;
				case 2:
					p.setGrabbedObjectAnchor(pf.screen2mapX(40), pf.screen2mapY(0));
					break;
				case 3:
					p.setGrabbedObjectAnchor(pf.screen2mapX(29), pf.screen2mapY(3));
					break;
				case 4:
					p.setGrabbedObjectAnchor(pf.screen2mapX(15), pf.screen2mapY(19));
					break;
				case 5:
					p.setGrabbedObjectAnchor(pf.screen2mapX(4), pf.screen2mapY(49));
					break;
				default:
					p.setGrabbedObjectAnchor(pf.screen2mapX(0), pf.screen2mapY(75));
					break;
				}
				break;
			case Left:
				switch (currentAnimationFrame) {
				case 0:
					p.setGrabbedObjectAnchor(pf.screen2mapX(-40), pf.screen2mapY(0));
					break;
				case 1:
					p.setGrabbedObjectAnchor(pf.screen2mapX(-40), pf.screen2mapY(0));
					break;
				case 2:
					p.setGrabbedObjectAnchor(pf.screen2mapX(-40), pf.screen2mapY(0));
					break;
				case 3:
					p.setGrabbedObjectAnchor(pf.screen2mapX(-29), pf.screen2mapY(3));
					break;
				case 4:
					p.setGrabbedObjectAnchor(pf.screen2mapX(-15), pf.screen2mapY(19));
					break;
				case 5:
					p.setGrabbedObjectAnchor(pf.screen2mapX(-4), pf.screen2mapY(49));
					break;
				default:
					p.setGrabbedObjectAnchor(pf.screen2mapX(0), pf.screen2mapY(75));
					break;
				}
				break;
			}
			break;

		case GrabDown:
			switch (currentAnimationFrame) {
			case 0:
				p.setGrabbedObjectAnchor(0, pf.screen2mapY(0));
				break;
			case 1:
				p.setGrabbedObjectAnchor(0, pf.screen2mapY(0));
				break;
			case 2:
				p.setGrabbedObjectAnchor(0, pf.screen2mapY(0));
				break;
			case 3:
				p.setGrabbedObjectAnchor(0, pf.screen2mapY(25));
				break;
			case 4:
				p.setGrabbedObjectAnchor(0, pf.screen2mapY(50));
				break;
			default:
				p.setGrabbedObjectAnchor(0, pf.screen2mapY(75));
				break;
			}
			break;

		case DropWhileCowering:
			// These values go straight to setGrabbedObjectAnchor in map units, falling from 1.0 to
			// 0 over the frames.
			switch (getCurrentAnimationFrame()) {
			case 0:
				p.setGrabbedObjectAnchor(0, 1.0f);
				break;
			case 1:
				p.setGrabbedObjectAnchor(0, 1.0f);
				break;
			case 2:
				p.setGrabbedObjectAnchor(0, .66f);
				break;
			case 3:
				p.setGrabbedObjectAnchor(0, .33f);
				break;
			default:
				p.setGrabbedObjectAnchor(0, 0);
				break;
			}
			break;

		case Drop:
			switch (currentAnimationFrame) {
			case 0:
				p.setGrabbedObjectAnchor(0, pf.screen2mapY(75));
				break;
			case 1:
				p.setGrabbedObjectAnchor(0, pf.screen2mapY(75));
				break;
			case 2:
				p.setGrabbedObjectAnchor(0, pf.screen2mapY(50));
				break;
			case 3:
				p.setGrabbedObjectAnchor(0, pf.screen2mapY(25));
				break;
			case 4:
				p.setGrabbedObjectAnchor(0, pf.screen2mapY(0));
				break;
			default:
				p.setGrabbedObjectAnchor(0, pf.screen2mapY(0));
				break;
			}
			break;

		default:

			break;
		}
		
		super.updateObjectAnchor(state, currentAnimationFrame);
	}
}
