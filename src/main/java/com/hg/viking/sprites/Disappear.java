/*
 * Plays a one-shot vanish animation and then removes itself. The frame pattern, count and timing
 * come either from a Combo or from a given pattern name. Each spawnAt sets these fields through an
 * initAt overload, and init builds the animation from them. The sprite is added at z 1001.
 * startSound runs at the start of the sequence but has no body.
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
import com.hg.viking.game.Combo;
import com.hg.viking.game.cubes.Runestone;

public class Disappear extends CCSprite {
	
	/**
	 * Combo sizes from 6 pick the _m frames and sizes from 9 pick the _l frames; the _S/_M/_L
	 * constant names do not follow that order.
	 */
	public static final int COMBO_MEDIUM = 6;
	public static final String ANIM_COMBO_S = "disappear_%02d_l.png";
	public static final int ANIM_COUNT_S = 7;
	public static final float ANIM_TIME_S = 0.05f;
	
	public static final int COMBO_LARGE = 9;
	public static final String ANIM_COMBO_M = "disappear_%02d_m.png";
	public static final int ANIM_COUNT_M = 8;
	public static final float ANIM_TIME_M = 0.05f;
	
	public static final String ANIM_COMBO_L = "disappear_%02d.png";
	public static final String ANIM_RUNECOMBO = "rune_fx_%02d.png";
	public static final int ANIM_COUNT_L = 7;
	public static final float ANIM_TIME_L = 0.05f;
	
	public static final int ANIM_COUNT_RUNE = 5;
	public static final float ANIM_TIME_RUNE = 0.05f;

	CCAnimation animExplode;
	CCFiniteTimeAction actionExplode;
	
	Combo combo;
	String animName;
	float animTime;
	int animFrames;

	public static Disappear spawnAt(CCNode parent, CGPoint position, Combo combo) {
		Disappear t = new Disappear();
		// combo must be set before initAt, which reads it to choose the pattern.
		t.combo = combo;
		t.initAt(ccp(position.x, position.y));
		
		parent.addChild(t, 1001);
		return t;
	}
	
	public static Disappear spawnAt(CCNode parent, CGPoint position, String animationPattern) {
		Disappear t = new Disappear();
		t.initAt(ccp(position.x, position.y), animationPattern);
		
		parent.addChild(t, 1001);
		return t;
	}
	
	@Override
	public void init() {
		super.init();

		animExplode = SpriteUtil.makeAnimationSequence(animName, animFrames, animTime);
		
		actionExplode = CCAnimate.actionWithAnimation(CCAnimate.class, animExplode, false); 
		
		this.runAction(
			CCSequence.actions(
				CCCallFunc.actionWithTarget(CCCallFunc.class, this, "startSound"),
				actionExplode,
				CCCallFunc.actionWithTarget(CCCallFunc.class, this, "remove"))
		);
	}
	
	public void initAt(CGPoint position) {
		// A Runestone match wins over size. Otherwise a count of 9 or more uses the _l frames (7
		// frames), 6 to 8 uses the _m frames (8 frames), and fewer uses the plain frames (7
		// frames). For example, a count of 7 plays 8 frames at 0.05 s, 0.4 s in all.
		if (combo.matchType(Runestone.class)) {
			animName = ANIM_RUNECOMBO;
			animTime = ANIM_TIME_RUNE;
			animFrames = ANIM_COUNT_RUNE;
		} else if (combo.count >= COMBO_LARGE) {
			animName = ANIM_COMBO_S;
			animTime = ANIM_TIME_S;
			animFrames = ANIM_COUNT_S;
		} else if (combo.count >= COMBO_MEDIUM) {
			animName = ANIM_COMBO_M;
			animTime = ANIM_TIME_M;
			animFrames = ANIM_COUNT_M;
		} else {
			animName = ANIM_COMBO_L;
			animTime = ANIM_TIME_L;
			animFrames = ANIM_COUNT_L;
		}
		this.initWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(
				String.format(animName, 0)));
		this.setPosition(position);
	}
	
	public void initAt(CGPoint position, String animationPattern) {
		// animationPattern must equal one of the four pattern constants. With any other value
		// animName stays null and String.format below throws.
		if (ANIM_RUNECOMBO.equals(animationPattern)) {
			animName = ANIM_RUNECOMBO;
			animTime = ANIM_TIME_RUNE;
			animFrames = ANIM_COUNT_RUNE;
		}
		if (ANIM_COMBO_L.equals(animationPattern)) {
			animName = ANIM_COMBO_L;
			animTime = ANIM_TIME_L;
			animFrames = ANIM_COUNT_L;
		}
		if (ANIM_COMBO_M.equals(animationPattern)) {
			animName = ANIM_COMBO_M;
			animTime = ANIM_TIME_M;
			animFrames = ANIM_COUNT_M;
		}
		if (ANIM_COMBO_S.equals(animationPattern)) {
			animName = ANIM_COMBO_S;
			animTime = ANIM_TIME_S;
			animFrames = ANIM_COUNT_S;
		}
		this.initWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(String.format(animName, 0)));
		this.setPosition(position);
	}
	
	public void remove() {
		parent().removeChild(this,true);
		this.unscheduleAllSelectors();
	}
	
	/**
	 * Called by name at the start of the sequence; it plays nothing here.
	 */
	public void startSound() {
	}
}
