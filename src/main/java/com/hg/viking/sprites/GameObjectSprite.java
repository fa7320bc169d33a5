/*
 * Draws a game object as a node that holds a child sprite and a shadow, and turns the object's
 * state changes into animations, sounds and spawned effects. Animations and sound names come from
 * a GameObjectSpriteConfig looked up by state name, and while the object is carrying, a "_Carry"
 * variant is tried first. onLeaveState and onStateChanged handle transitions, and startAnimation
 * keeps one current animation on the child sprite. In the grab and drop states, update reads that
 * animation's frame each tick so updateObjectAnchor can follow it, and setPosition also moves the
 * shadow.
 */
package com.hg.viking.sprites;

import static com.hg.android.cocos2d.support.CGPointExtension.ccp;

import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.cocos2d.CCAction;
import com.hg.android.cocos2d.CCAction.CCFiniteTimeAction;
import com.hg.android.cocos2d.CCAction.CCRepeatForever;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCActionInterval.CCAnimate;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCNode;
import com.hg.viking.AudioBundle;
import com.hg.viking.Globals;
import com.hg.viking.Main;
import com.hg.viking.R;
import com.hg.viking.game.Buff;
import com.hg.viking.game.ComboObject;
import com.hg.viking.game.GameObject;
import com.hg.viking.game.GameObject.State;

import java.util.List;

public class GameObjectSprite<GAME_OBJECT extends GameObject> extends CCNode {

	private GAME_OBJECT object;
	private GameObjectSpriteConfig spriteConfig;
	/**
	 * Built lazily on the first Wobble state and reused afterwards; onLeaveState stops it.
	 */
	protected CCAction actionWobble;
	/**
	 * When the config defines "Landing", init appends a setStateIdle callback so idle starts once
	 * landing ends.
	 */
	protected CCAction actionLanding;
	

	public GameObjectSprite(GAME_OBJECT gameObject) {
		this(gameObject, GameObjectSpriteConfig.sharedInstance(gameObject.getThemeResource(), gameObject));
	}

	/**
	 * spriteConfig must be set before init() runs, because init reads it; sprite and shadow do not
	 * exist yet while init runs.
	 */
	public GameObjectSprite(GAME_OBJECT gameObject, GameObjectSpriteConfig config) {
		object = gameObject;
		this.spriteConfig = config;
		this.init();
		// Forwards setStateIdle to this node, so a call by that name on the child sprite, which is
		// the target of every animation started here, reaches the outer idle logic.
		sprite = new CCSprite(){
			public void setStateIdle() {
				GameObjectSprite.this.setStateIdle();
			}
		};
		sprite.initWithSpriteFrameName(this.getSpriteConfig().getFirstFrameFromAction(State.Idle.name()));
		// Bottom-centre anchor puts the sprite's feet on the node's position.
		sprite.setAnchorPoint(0.5f, 0.0f);
		addChild(sprite);

		// Added at z -1 so it draws behind the sprite.
		shadow = initShadow();
		if (shadow != null)
			addChild(shadow, -1);
		
	}
	
	@Override
	public CGSize contentSize()
	{
		// Spawned effects use this size, e.g. height/2 to place them at the sprite's vertical
		// middle.
		return sprite.contentSize();
	}
	
	private CCAction currentAnimation;
	
	/**
	 * @return The currently running animation if any
	 */
	public CCAction getCurrentAnimation() {
		return currentAnimation;
	}

	/**
	 * @return Returns the current animation frame
	 */
	public int getCurrentAnimationFrame() {
    	// The frame index is derived from elapsed time: with 8 frames, elapsed 0.3 of a 0.4
    	// duration gives t 0.75 and index 6; at t 1.0 the index 8 is clamped to 7. It stays -1
    	// when the current action is not a plain CCAnimate, e.g. a repeat-forever or sequence
    	// wrapper.
    	CCAction animate = getCurrentAnimation();
    	int textureIndex = -1;
    	if (animate instanceof CCAnimate) {
    		//interpolate actual frame from animation time
    		//this replaces a hard coded animation loop
    		CCAnimate anim = (CCAnimate) animate;
    		float t = anim.elapsed() /  anim.duration();
    		CCAnimation animation = anim.animation();
    		int frames = animation.frames().size();
    		textureIndex = (int) (t * frames);
    		if (textureIndex >= frames)
    			textureIndex = frames-1;
    	}
		return textureIndex;
	}
	
	/**
	 * @return Gets the total duration of the current animation
	 */
	public float getCurrentAnimationTime() {
		CCAction animate = getCurrentAnimation();
		float time = 0.0f;
    	// Only finite-time actions have a duration; a repeat-forever animation reports 0.
    	if (animate instanceof CCFiniteTimeAction) {
    		time = ((CCFiniteTimeAction)animate).duration();
    	}
		return time;
	}
	
	/**
	 * @return The game object represented by this sprite
	 */
	protected GAME_OBJECT getObject() {
		return object;
	}

	private ShadowSprite shadow;
	public ShadowSprite getShadow() {
		return shadow;
	}

	private CCSprite sprite;
	public CCSprite getSprite() {
		return sprite;
	}

	protected GameObjectSpriteConfig getSpriteConfig() {
		return spriteConfig;
	}
	
	@Override
	public void init() {
		super.init();
		
		actionLanding = getSpriteConfig().getActionFor("Landing");
		if (actionLanding != null) {
			actionLanding = CCSequence.actions(
					(CCFiniteTimeAction)actionLanding,
					CCCallFunc.actionWithTarget(CCCallFunc.class, this, "setStateIdle"));
		}
	}
	
	public ShadowSprite initShadow() {
		ShadowSprite shadow = ShadowSprite.spriteWithSpriteFrameName("shadow_00.png");
		shadow.setAnchorPoint(0.75f, 0.25f);
		shadow.setPosition(0.0f, 0.0f);

		return shadow;
	}

	public void onBuffsChanged(Iterable<Buff> buffs) {
		
	}
	
	public void onLeaveState(State state, State newState) {
		switch(state) {
		case Drop:
		case DropWhileCowering:
		case GrabDown:
		case GrabSide:
			{
				//Reset the object´s anchorpoint and position
				updateObjectAnchor(getObject().getState(), Integer.MAX_VALUE);
			}
			break;
		case Wobble:
			{
				if (actionWobble != null) {
					stopAction(actionWobble);
				}
			}
			break;
		case Falling:
			{
				// No landing effects when the fall ends in being grabbed.
				if (newState != State.Grabbed) {
					// A configured "Landing" sound takes priority; R.raw.drop plays only when none
					// is configured.
					AudioBundle.Sound sound = playSoundForState("Landing");
					if (sound == null)
						playSound(R.raw.drop);
					
					if (actionLanding != null)
						startAnimation(actionLanding);
					
					String fx = DustCloud.FX_DUST;
					// The gold cloud is chosen when the object rests at y 0 and the rules report a
					// non-negative ground height.
					if (object.getY() == 0.0f && object.getPlayfield().getRules().getGroundHeight() >= 0.0f)
						fx = DustCloud.FX_GOLD;
					// Spawned in the parent at this node's position, so the cloud is a sibling and
					// not a child of this sprite.
					DustCloud.spawnAt(parent(), position, fx);
				}
			}
			break;
		default:
			break;
		}
	}

	
	public void onStateChanged(State state) {

		switch (state) {
		case ComboSolving:
			{
				// If no animation is configured for the state, the current one is stopped, a
				// Disappear effect is spawned (only for combo objects) and the sprite is dimmed to
				// half opacity (0x7f of 0xff).
				if (startAnimationForState(state) == null) {
					startAnimation(null);
					if (getObject() instanceof ComboObject)
						Disappear.spawnAt(parent(), ccp(position.x, position.y+contentSize().height/2), ((ComboObject)getObject()).combo);
					getSprite().setOpacity(0x7f);
				}
			}
			break;
		case Transforming:
			{
				Disappear.spawnAt(parent(), ccp(position.x, position.y+contentSize().height/2), "rune_fx_%02d.png");
			}
			break;
		case Idle:
			{
				// A running landing animation is not cut off; its own setStateIdle callback starts
				// idle when it finishes.
				if (actionLanding == null || actionLanding.isDone()) {
					startAnimationForState(state);
					playSoundForState(state);
				}
				shadow.checkVisibility();
			}
			break;
		case Grabbed:
			{
				// A grabbed object reuses the Idle animation but plays the Grabbed sounds.
				startAnimationForState(State.Idle);
				playSoundForState(state);
			}
			break;
		case Wobble:
			{
				if (actionWobble == null) {
					// Repeats a 0.025 s step forever. Creating it shifts the node 2 left once;
					// each completed step then moves it +4 or -4 in turn, so from x the node goes
					// x-2, x+2, x-2 and so on. wobbleFlipped keeps its value across repeats
					// because the same inner action is reused.
					actionWobble = CCRepeatForever.actionWithAction(CCRepeatForever.class,
							new CCActionInterval() {
								boolean wobbleFlipped;
								{
									initWithDuration(0.025f);
									GameObjectSprite.this.setPosition(GameObjectSprite.this.position.x - 2, GameObjectSprite.this.position.y);
								}
						
								@Override
								public void update(float time) {
									if (time >= 1.0f) {
										GameObjectSprite.this.setPosition(GameObjectSprite.this.position.x + (wobbleFlipped ? -4 : 4), GameObjectSprite.this.position.y);
										wobbleFlipped = !wobbleFlipped;
									}
								}
					});
				}
				runAction(actionWobble);
			}
			break;
		case Destroyed:
			{
				playSoundForState(state);
				
				// The sound plays first; the Destroy effect and dimming are the fallback when no
				// Destroyed animation is configured.
				if (startAnimationForState(state) == null) {
					startAnimation(null);
					Destroy.spawnAt(parent(), ccp(position.x, position.y+contentSize().height/2));
					getSprite().setOpacity(0x7f);
				}
			}
			break;
		default:
			{
				startAnimationForState(state);
				playSoundForState(state);
			}
			break;
		}
		
	}

	protected AudioBundle.Sound playSound(int resId) {
		return Globals.audiobundle.playSound(resId);
	}

	protected AudioBundle.Sound playSound(String name) {
		// Turns a raw resource name into its id through the Android resources; getIdentifier
		// returns 0 for an unknown name.
		return playSound(Main.instance.getResources().getIdentifier(name, "raw", Main.instance.getPackageName()));
	}

	/**
	 * Plays a sound matching the given state
	 * @param state - the state to play the sound for
	 * @return Returns the sound which is going to be played
	 */
	public AudioBundle.Sound playSoundForState(State state) {
		AudioBundle.Sound sound = null;
		
		// With a carrying object, "<State>_Carry" is tried first and the plain state name is the
		// fallback; the result is null when neither has sounds.
		if (getObject().isCarrying())
			sound = playSoundForState(state.toString()+"_Carry");
		if (sound == null)
			sound = playSoundForState(state.toString());
		return sound;
	}
	protected AudioBundle.Sound playSoundForState(String soundKey) {
		AudioBundle.Sound sound = null;
		
		List<String> sounds = getSpriteConfig().getSoundsFor(soundKey);
		if (sounds != null && !sounds.isEmpty()) {
			// Picks one of the configured sounds uniformly at random.
			String sfx = sounds.get(Globals.rand.nextInt(sounds.size()));
			sound = playSound(sfx);
		}
		return sound;
	}

	
	/**
	 * Removes the game object sprite from it´s parent and unschedules all its selectors
	 */
	public void remove() {
		parent().removeChild(this, true);
		unscheduleAllSelectors();
	}
	
	protected void setCurrentAnimation(CCAction action) {
		this.currentAnimation = action;
	}
	
	/**
	 * Starts the idle animation on the sprite
	 */
	public void setStateIdle() {
		startAnimation(getSpriteConfig().getActionFor("Idle"));
	}

	/**
	 * Starts a new animation and stops current running animation on this object
	 */
	protected void startAnimation(CCAction newAnim) {
		// Passing the action that is already current does nothing, and passing null only stops the
		// current one. Config actions are built fresh on every lookup, so a state lookup always
		// restarts its animation.
		if (currentAnimation != newAnim) {
			//Stop current animation
			if (currentAnimation != null) {
				getSprite().stopAction(currentAnimation);
			}
			if (newAnim != null) {
				// The animation runs on the child sprite, not on this node, so stopAction must
				// also target the sprite.
				newAnim.startWithTarget(getSprite());
				getSprite().runAction(newAnim);
				getSprite().setDisplayFrame(getSprite().displayedFrame());
			}
			currentAnimation = newAnim;
		}
	}
	
	public CCAction startAnimationForState(State state) {
		CCAction anim = null;
		
		if (getObject().isCarrying())
			anim = getSpriteConfig().getActionFor(state.toString()+"_Carry");
		if (anim == null)
			anim = getSpriteConfig().getActionFor(state.toString());
			
		if (anim != null) {
			startAnimation(anim);
		}
		return anim;
	}
	
	@Override
	public void update(float delta) {
	    switch (getObject().getState()) {
	    case GrabDown:
	    case GrabSide:
	    case Drop:
	    case DropWhileCowering:
	    	// Sends the current frame index, or -1 when no CCAnimate is running, so subclasses can
	    	// move the object in step with the animation.
	    	updateObjectAnchor(getObject().getState(), getCurrentAnimationFrame());
	    	break;
	    default:
	    	break;
	    }
	}
	/**
	 * This method is called by the update method. If the object is in any of the GrabDown, GrabSide, Drop or DropWhileCowering
	 * states, this method gets called with the current animation frame. So it´s possible to synchronize the objects movement
	 * with the animation of its sprite. When one of these states is left, it gets called with Integer.MAX_VALUE.
	 * @param animationFrame the current animation frame
	 */
	public void updateObjectAnchor(State state, int animationFrame) {
		
	}

	public void setFlipX(boolean b) {
		getSprite().setFlipX(b);
		getSprite().setDisplayFrame(getSprite().displayedFrame());
	}

	@Override
	public void setPosition(float positionX, float positionY) {
		super.setPosition(positionX, positionY);
		// shadow is null when this runs before the constructor assigns it, or when initShadow
		// returns null.
		if (shadow != null)
			shadow.setPosition(shadow.position.x, -positionY*2.0f);
	}
}
