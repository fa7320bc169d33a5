/*
 * Plays a one-shot chain effect. spawnAt derives a scale from boost, initializes the sprite at
 * scale zero, anchors it at bottom center and adds it at z 1500. init builds a frame animation and
 * runs a sequence that grows the sprite to scaleValue, plays the frames, shrinks it back to zero
 * and calls remove to detach it. A haptic effect may play at the start, depending on the scale.
 */
package com.hg.viking.sprites;

import static com.hg.android.cocos2d.support.CGPointExtension.ccp;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.cocos2d.CCAction.CCFiniteTimeAction;
import com.hg.android.cocos2d.CCActionEase.CCEaseSineInOut;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval.CCAnimate;
import com.hg.android.cocos2d.CCActionInterval.CCScaleTo;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.viking.Globals;
import com.hg.viking.hapticlayer.HapticLayerPlayer;

public class Chain extends com.hg.android.cocos2d.CCSprite {
	
	CCAnimation animExplode;
	CCFiniteTimeAction actionExplode;
	float animExplodeDelay;
	float scaleValue;
	
	public static Chain spawnAt(CCNode parent, CGPoint position, float boost) {
		Chain t = new Chain();
		// The scale grows by 0.05 per boost unit: boost 0 gives 0.75, and boost 10 gives 1.25.
		t.scaleValue = 0.75f+(boost/20f);
		// initAt runs init() (through initWithSpriteFrame), so init reads the scaleValue set above.
		t.initAt(ccp(position.x, position.y));
		t.setAnchorPoint(0.5f, 0f);
		parent.addChild(t, 1500);
		return t;
	}
	@Override
	public void init() {
		super.init();
		animExplodeDelay = 0.05f;
		animExplode = CCAnimation.animationWithName(CCAnimation.class, "chain", animExplodeDelay);
		for (int i = 0; i < 4; i++) {
			animExplode.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("chain_0"+i+".png"));
		}
		// Frames 4 to 6 repeat a random n = 2 to 6 times, because nextInt(5) yields 0 to 4. The
		// animation therefore has 8 + 3n frames: with n = 2 there are 14 frames at 0.05 s, taking
		// 0.7 s.
		for (int i = Globals.rand.nextInt(5)+2; --i >=0; )
			for (int i2 = 4; i2 < 7; i2++) {
			animExplode.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("chain_0"+i2+".png"));
		}
		// Frames 3 down to 0 replay the opening frames in reverse to close the effect.
		for (int i = 4; --i >=0; ) {
			animExplode.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("chain_0"+i+".png"));
		}
		
		actionExplode = CCAnimate.actionWithAnimation(CCAnimate.class, animExplode, false); 
		
		// The length is 200 ms times the scale. vibrate only acts above 300, so the scale must
		// exceed 1.5 (boost above 15) for any haptic effect.
		vibrate((long)(200f*scaleValue));
		this.runAction(
			CCSequence.actions(
				CCEaseSineInOut.actionWithAction(CCEaseSineInOut.class,
				CCScaleTo.actionWithDuration(CCScaleTo.class, 0.3f, scaleValue)
					),
				actionExplode,
				CCEaseSineInOut.actionWithAction(CCEaseSineInOut.class,
				CCScaleTo.actionWithDuration(CCScaleTo.class, 0.3f, 0)
					),
				CCCallFunc.actionWithTarget(CCCallFunc.class, this, "remove"))
		);
		
	}
	
	public void initAt(CGPoint position) {
		this.initWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("chain_00.png"));
		this.setScale(0f);
		this.setPosition(position);
	}
	
	public void remove() {
		// Called by name from the last CCCallFunc, so the method name must match that string. The
		// sprite must still have a parent when it runs.
		parent().removeChild(this,true);
		this.unscheduleAllSelectors();
	}
	
	/**
	 * Only lengths over 300 play anything: 301 to 350 selects effect 37, and longer lengths select
	 * effect 36. Nothing plays while Globals.vibrate is false.
	 */
	public void vibrate(long l){
		if (Globals.vibrate) {
			if (l > 350)
				HapticLayerPlayer.createWithEffectId(36, 0, 0f).play();
			else if (l > 300)
				HapticLayerPlayer.createWithEffectId(37, 0, 0f).play();
		}
	}
	
}
