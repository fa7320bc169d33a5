/*
 * Shows a "godlike.png" banner that slides in from the right edge, stays five seconds, slides back
 * out and then removes itself. display places it 10 points past the right screen edge at y 10 with
 * a bottom-left anchor and z 2000, and init's action sequence drives the rest.
 */
package com.hg.viking.sprites;

import static com.hg.android.cocos2d.CCMacros.CC_CONTENT_SCALE_FACTOR;
import static com.hg.android.cocos2d.support.CGPointExtension.ccp;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval.CCDelayTime;
import com.hg.android.cocos2d.CCActionInterval.CCMoveBy;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.viking.Globals;

public class GodLike extends com.hg.android.cocos2d.CCSprite {

	public static GodLike display(CCNode scene) {
		GodLike gl = new GodLike();
		gl.initAt(ccp(Globals.getScreenW()+10.0f, 10.0f));
		gl.setAnchorPoint(0.0f, 0.0f);
		scene.addChild(gl, 2000);
		return gl;
	}
	
	@Override
	public void init() {
		super.init();
		// w is the frame's width in points plus 20. For example, a 200-pixel frame at scale factor
		// 2 gives 100 + 20 = 120; moving -w and then +w brings the banner back to its start before
		// removal.
		float w = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("godlike.png").originalSizeInPixels().width / CC_CONTENT_SCALE_FACTOR() + 20.0f;
		runAction(
			CCSequence.actions(
					CCMoveBy.actionWithDuration(CCMoveBy.class, 1.0f, ccp(-w,0)),
					CCDelayTime.actionWithDuration(CCDelayTime.class, 5.0f),
					CCMoveBy.actionWithDuration(CCMoveBy.class, 1.0f, ccp(w,0)),
					CCCallFunc.actionWithTarget(CCCallFunc.class, this, "remove")
			)
		);
	}
	
	public void initAt(CGPoint position) {
		initWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("godlike.png"));
		setPosition(position);
	}

	public void remove() {
		parent().removeChild(this, true);
		unscheduleAllSelectors();
	}
	
}
