/*
 * Shows a 3-2-1-go countdown at a point with matching sounds, added at z 1001. init runs two
 * branches in parallel. One plays five frames at 0.8 s each and then calls remove. The other calls
 * the four sound methods 0.8 s apart, so each sound starts when its number appears. The base class
 * is the local sprite that culls itself off screen.
 */
package com.hg.viking.sprites;

import static com.hg.android.cocos2d.support.CGPointExtension.ccp;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.cocos2d.CCAction.CCFiniteTimeAction;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval.CCAnimate;
import com.hg.android.cocos2d.CCActionInterval.CCDelayTime;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCActionInterval.CCSpawn;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.viking.Globals;
import com.hg.viking.R;

public class Countdown extends CCSprite {
	
	CCAnimation animExplode;
	CCFiniteTimeAction actionExplode;
	float animExplodeDelay;
	long vibraTime;
	
	public static Countdown spawnAt(CCNode parent, CGPoint position) {
		Countdown t = new Countdown();
		t.initAt(ccp(position.x, position.y));
		parent.addChild(t, 1001);
		return t;
	}
	@Override
	public void init() {
		super.init();
		// The frame delay and the CCDelayTime gaps below are both 0.8 s. Changing one without the
		// other puts the sounds out of step with the numbers.
		animExplodeDelay = 0.8f;
		vibraTime = 50L;
		animExplode = CCAnimation.animationWithName(CCAnimation.class, "explosion", animExplodeDelay);
		animExplode.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("count_3"+".png"));
		animExplode.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("count_2"+".png"));
		animExplode.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("count_1"+".png"));
		animExplode.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("count_go"+".png"));
		// The go frame is added twice, so it stays up from 2.4 s to 4.0 s. The sprite is removed
		// at 4.0 s, after the sounds have fired at 0, 0.8, 1.6 and 2.4 s.
		animExplode.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("count_go"+".png"));
		
		actionExplode = CCAnimate.actionWithAnimation(CCAnimate.class, animExplode, false); 
		
		this.runAction(
			CCSpawn.actions(
				CCSequence.actions(
				actionExplode,
				CCCallFunc.actionWithTarget(CCCallFunc.class, this, "remove")
				),
				CCSequence.actions(
					CCCallFunc.actionWithTarget(CCCallFunc.class, this, "playSound3"),
					CCDelayTime.actionWithDuration(CCDelayTime.class,0.8f),
					CCCallFunc.actionWithTarget(CCCallFunc.class, this, "playSound2"),
					CCDelayTime.actionWithDuration(CCDelayTime.class,0.8f),
					CCCallFunc.actionWithTarget(CCCallFunc.class, this, "playSound1"),
					CCDelayTime.actionWithDuration(CCDelayTime.class,0.8f),
					CCCallFunc.actionWithTarget(CCCallFunc.class, this, "playSoundGo")
					)
				)
		);
	}
	
	public void initAt(CGPoint position) {
		// Starts on the count_3 frame, which is also the first animation frame.
		this.initWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("count_3"+".png"));
		this.setPosition(position);
	}
	
	/**
	 * The sound methods are called by name through CCCallFunc, so their names must match the
	 * strings in init.
	 */
	public void playSound1() {
		Globals.audiobundle.playSound(R.raw.countin_singlesound_1);
	}
	
	public void playSound2() {
		Globals.audiobundle.playSound(R.raw.countin_singlesound_2);
	}
	
	public void playSound3() {
		Globals.audiobundle.playSound(R.raw.countin_singlesound_3);
	}
	
	public void playSoundGo() {
		Globals.audiobundle.playSound(R.raw.countin_singlesound_go);
	}
	
	public void remove() {
		parent().removeChild(this,true);
		this.unscheduleAllSelectors();
	}
}
