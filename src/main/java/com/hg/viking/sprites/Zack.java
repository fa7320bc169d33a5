/*
 * Short-lived explosion effect sprite. spawnAt sets its first frame and position and adds it at
 * z-order 1001. init plays a three-frame animation with a randomized frame delay and then detaches
 * it through remove(). vibrate is separate and plays a haptic effect only when vibration is
 * enabled in Globals.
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
import com.hg.viking.hapticlayer.HapticLayerPlayer;

public class Zack extends CCSprite {
    CCAnimation                animExplode;
    float                      animExplodeDelay;
    CCFiniteTimeAction         actionExplode;

    public static Zack spawnAt(CCNode parent, CGPoint position) {
        Zack zack = new Zack();
        zack.initAt(ccp(position.x, position.y));
        parent.addChild(zack, 1001);
        return zack;
    }

    @Override
    public void init() {
        super.init();

        // explode animation with random frame delay
        animExplodeDelay = 0.05f + Globals.rand.nextFloat() * 0.1f;
        // Loads dj_fx_00.png through dj_fx_02.png.
        animExplode      = SpriteUtil.makeAnimationSequence("dj_fx_%02d.png", 3, animExplodeDelay);
        actionExplode    = CCAnimate.actionWithAnimation(CCAnimate.class, animExplode, false);
        runAction(CCSequence.actions(actionExplode, CCCallFunc.actionWithTarget(CCCallFunc.class, this, "remove")));
    }

    public void initAt(CGPoint position) {
        CCSpriteFrameCache    frameCache = CCSpriteFrameCache.sharedSpriteFrameCache();
        // Shows the same frame the explosion animation starts on.
        initWithSpriteFrame(frameCache.spriteFrameByName("dj_fx_00.png"));
        setPosition(position);

    }

    public void remove() {
        parent().removeChild(this, true);
        unscheduleAllSelectors();
    }

    public void vibrate() {
        // A new HapticLayerPlayer is created on each call; nothing happens when Globals.vibrate is
        // false.
        if (Globals.vibrate) {
            HapticLayerPlayer h = HapticLayerPlayer.createWithEffectId(97, 0, 0.0f);
            h.play();
        }
    }
}
