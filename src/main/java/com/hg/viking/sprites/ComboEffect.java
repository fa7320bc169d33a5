/*
 * Shows a one-shot combo burst built the same way as the chain effect. spawnAt derives a scale
 * from boost, initializes the sprite at scale zero, anchors it at bottom center and adds it at z
 * 1500. init then grows the sprite, animates it, shrinks it and calls remove to detach it. Unlike
 * the chain, it draws a random frame delay and has no haptic feedback.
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

public class ComboEffect extends com.hg.android.cocos2d.CCSprite {
	
	CCAnimation animExplode;
	CCFiniteTimeAction actionExplode;
	float animExplodeDelay;
	float scaleValue;
	
	public static ComboEffect spawnAt(CCNode parent, CGPoint position, float boost) {
		ComboEffect t = new ComboEffect();
		// Boost 0 gives scale 0.75 and boost 5 gives 1.0. The value is set before initAt because
		// init reads it.
		t.scaleValue = 0.75f+(boost/20f);
		t.initAt(ccp(position.x, position.y));
		t.setAnchorPoint(0.5f, 0f);
		parent.addChild(t, 1500);
		return t;
	}
	@Override
	public void init() {
		super.init();
		// The delay falls between 0.05 and 0.1 s per frame, so the 11 frames below last 0.55 to
		// 1.1 s.
		animExplodeDelay = Globals.rand.nextFloat()*0.05f+0.05f;
		animExplode = CCAnimation.animationWithName(CCAnimation.class, "combo", animExplodeDelay);
		// Frames 0 to 3 twice, then 0 to 2, give 11 frames that end on frame 2.
		for (int i = 0; i < 4; i++) {
			animExplode.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("combo_0"+i+".png"));
		}
		for (int i = 0; i < 4; i++) {
			animExplode.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("combo_0"+i+".png"));
		}
		for (int i = 0; i < 3; i++) {
			animExplode.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("combo_0"+i+".png"));
		}
		
		actionExplode = CCAnimate.actionWithAnimation(CCAnimate.class, animExplode, false); 
		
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
		this.initWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("combo_00.png"));
		this.setScale(0f);
		this.setPosition(position);
	}
	
	/**
	 * Invoked by name from the CCCallFunc at the end of the sequence.
	 */
	public void remove() {
		parent().removeChild(this,true);
		this.unscheduleAllSelectors();
	}
}
