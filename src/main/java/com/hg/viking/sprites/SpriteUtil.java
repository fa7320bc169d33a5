/*
 * Builds CCAnimations from a printf-style frame name looked up in the shared sprite frame cache.
 * It spawns a sprite that plays such an animation, either looping forever or playing once and then
 * detaching itself.
 */
package com.hg.viking.sprites;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.cocos2d.CCAction;
import com.hg.android.cocos2d.CCAction.CCRepeatForever;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval.CCAnimate;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCSpriteFrame;
import com.hg.android.cocos2d.CCSpriteFrameCache;

public class SpriteUtil {
    public static CCAnimation makeAnimationSequence(String baseFrameName, int frameCount, float delay) {
        // Example: ("fx_%02d.png", 3, d) loads fx_00.png, fx_01.png and fx_02.png.
        return makeAnimationSequence(baseFrameName, 0, frameCount - 1, delay);
    }

    public static CCAnimation makeAnimationSequence(String baseFrameName, int first, int last, float delay) {
        CCAnimation            anim        = CCAnimation.animationWithName(CCAnimation.class, baseFrameName, delay);
        CCSpriteFrameCache     frameCache  = CCSpriteFrameCache.sharedSpriteFrameCache();

        // The range is inclusive; if first is greater than last, the animation gets no frames.
        for (int i = first; i <= last; ++i) {
            anim.addFrame(frameCache.spriteFrameByName(String.format(baseFrameName, i)));
        }

        return anim;
    }

    public static CCAnimation makeAnimationSequence(String baseFrameName, int[] frames, float delay) {
        CCAnimation            anim        = CCAnimation.animationWithName(CCAnimation.class, baseFrameName, delay);
        CCSpriteFrameCache     frameCache  = CCSpriteFrameCache.sharedSpriteFrameCache();

        // Frames are added in array order, so a repeated index shows that frame again.
        for (int i : frames) {
            anim.addFrame(frameCache.spriteFrameByName(String.format(baseFrameName, i)));
        }

        return anim;
    }

    public static CCSprite spawnAnimationAt(CCAnimation animation, CCNode parent, float x, float y) {
        // Defaults to z-order 1001 and a single play that ends in removal.
        return spawnAnimationAt(animation, parent, 1001, x, y, false);
    }

    public static CCSprite spawnAnimationAt(CCAnimation animation, final CCNode parent, int zIndex, float x, float y, boolean repeat) {
        // The anonymous subclass supplies the remove method that CCCallFunc invokes by name. It
        // captures parent, which is why parent is final.
        final CCSprite sprite = new CCSprite() {
            public void remove() {
                // detach sprite from its parent
                parent.removeChild(this, true);
                // stop scheduled selectors
                unscheduleAllSelectors();
            }
        };

        CCAction    action = null;

        // The sprite shows the first frame before the animation starts, so the animation needs at
        // least one frame.
        sprite.initWithSpriteFrame((CCSpriteFrame) animation.frames().get(0));
        sprite.setPosition(x, y);

        if (repeat) {
            // A looping sprite never removes itself, so the caller must detach it.
            action = CCRepeatForever.actionWithAction(CCRepeatForever.class, CCAnimate.actionWithAnimation(CCAnimate.class, animation, false));
        } else {
            // false means the last animation frame is kept instead of the original frame being
            // restored; removal follows immediately anyway.
            action = CCSequence.actions(CCAnimate.actionWithAnimation(CCAnimate.class, animation, false),
                                        CCCallFunc.actionWithTarget(CCCallFunc.class, sprite, "remove"));
        }

        sprite.runAction(action);

        parent.addChild(sprite, zIndex);

        return sprite;
    }

    public static CCSprite spawnAnimationAt(CCAnimation animation, CCNode parent, CGPoint position) {
        return spawnAnimationAt(animation, parent, position.x, position.y);
    }
}
