/*
 * Plays a six-frame pop at a point and then removes itself. spawnAt initializes the sprite on a
 * starting frame, stores the parent in a field of its own and adds the sprite at z 1001. init runs
 * the sound, the animation and the removal in order. The sound plays only when that parent is a
 * PlayfieldLayer.
 */
package com.hg.viking.sprites;

import static com.hg.android.cocos2d.support.CGPointExtension.ccp;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.cocos2d.CCAction.CCFiniteTimeAction;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval.CCAnimate;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.viking.Globals;
import com.hg.viking.R;
import com.hg.viking.scenes.PlayfieldLayer;

public class Destroy extends com.hg.android.cocos2d.CCSprite {
	
	public static final int ANIM_COUNT = 6;
	/**
	 * Six frames at 0.05 s make the pop last 0.3 s.
	 */
	public static final float ANIM_TIME = 0.05f;

	CCAnimation animExplode;
	CCFiniteTimeAction actionExplode;
	/**
	 * This field is separate from the node's own parent. remove and startSound read it, so it must
	 * be set before the sequence first calls startSound.
	 */
	CCNode parent;

	public static Destroy spawnAt(CCNode parent, CGPoint position) {
		Destroy t = new Destroy();
		t.initAt(ccp(position.x, position.y));
		t.parent = parent;
		t.parent.addChild(t, 1001);
		return t;
	}
	
	@Override
	public void init() {
		super.init();

		animExplode = SpriteUtil.makeAnimationSequence("popp_%02d.png", ANIM_COUNT, ANIM_TIME);
		
		actionExplode = CCAnimate.actionWithAnimation(CCAnimate.class, animExplode, false); 
		
		this.runAction(
			CCSequence.actions(
				CCCallFunc.actionWithTarget(CCCallFunc.class, this, "startSound"),
				actionExplode,
				CCCallFunc.actionWithTarget(CCCallFunc.class, this, "remove"))
		);
	}
	
	public void initAt(CGPoint position) {
		this.initWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("disappear_00.png"));
		this.setPosition(position);
	}
	
	public void remove() {
		parent.removeChild(this,true);
		this.unscheduleAllSelectors();
	}
	
	public void startSound() {
		if (parent instanceof PlayfieldLayer) {
			Globals.audiobundle.playSound(R.raw.popping_crates);
		}
	}
}
