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

public class DustCloud extends CCSprite {

	public static final String FX_DUST = "impact";
	public static final String FX_GOLD = "impact_g";
	
	//constants
	public static final int ANIM_COUNT = 7;
	public static final float ANIM_TIME = 0.05f;
	CCAnimation animExplode;
	CCFiniteTimeAction actionExplode;
	CCNode parent;
	String fx;
	
	public static DustCloud spawnAt(CCNode parent, CGPoint position) {
		return spawnAt(parent, position, FX_DUST);
	}
	/**
	 * fx must be set before initAt, since initAt and init build frame names from it; a null fx
	 * would produce names beginning with "null_".
	 */
	public static DustCloud spawnAt(CCNode parent, CGPoint position, String fx) {
		DustCloud fc = new DustCloud();
		fc.fx = fx;
		// A fresh point is built from the coordinates, so the cloud does not share the caller's
		// CGPoint object.
		fc.initAt(ccp(position.x, position.y));
		fc.parent = parent;
		
		//add it as child to the given parent node
		fc.parent.addChild(fc, 1001);
		return fc;
	}
	@Override
	public void init() {
		super.init();

		//impact animation
		animExplode = SpriteUtil.makeAnimationSequence(fx+"_%02d.png", ANIM_COUNT, ANIM_TIME);
		// Seven frames at 0.05s each make the impact last about 0.35s before remove runs.
		actionExplode = CCAnimate.actionWithAnimation(CCAnimate.class, animExplode, false);
		
		//Glue actions together: play sound, then explode, then remove from parent
		runAction(
				CCSequence.actions(
						CCCallFunc.actionWithTarget(CCCallFunc.class, this, "startSound"),
						actionExplode,
						CCCallFunc.actionWithTarget(CCCallFunc.class, this, "remove")
				)
		);
	}
	
	/**
	 * Initialize a dust cloud at given position
	 * @param pos The Position where the dust cloud should be placed
	 */
	public void initAt(CGPoint pos) {
		//first frame of initial animation
		initWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(fx+"_00.png"));
		
		setPosition(pos);
	}

	/**
	 * Removes the dust cloud from its parent and unschedules all its selectors
	 */
	public void remove() {
		// remove needs the parent stored by spawnAt; a cloud built without spawnAt has a null
		// parent here.
		parent.removeChild(this, true);
		unscheduleAllSelectors();
	}
	
	/**
	 * Called before the impact animation starts, override this to play a sound
	 */
	public void startSound() {
		
	}
	
}
