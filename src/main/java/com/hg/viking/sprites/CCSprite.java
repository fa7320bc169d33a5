/*
 * Extends the engine sprite with factories that build and initialize an instance in one call, and
 * with a visit override that skips drawing when the sprite's scaled bounds lie fully outside the
 * window. The test runs on every visit, so sprites that are off screen, and the children they
 * would visit, are not drawn.
 */
package com.hg.viking.sprites;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCSpriteFrame;

/**
 * @see com.hg.android.cocos2d.CCSprite
 */
public class CCSprite extends com.hg.android.cocos2d.CCSprite {

	public static CCSprite spriteWithFile(String backgroundImage) {
		CCSprite sprite = new CCSprite();
		sprite.initWithFile(backgroundImage);
		return sprite;
	}
	
	public static CCSprite spriteWithSpriteFrame(CCSpriteFrame frame) {
		CCSprite sprite = new CCSprite();
		sprite.initWithSpriteFrame(frame);
		return sprite;
	}
	
	public static CCSprite spriteWithSpriteFrameName(
			String spriteFrameName) {
		CCSprite sprite = new CCSprite();
		sprite.initWithSpriteFrameName(spriteFrameName);
		return sprite;
	}

	@Override
	public void visit() {
		// only draw when the sprite overlaps the visible screen area
		CGGeometry.CGPoint wPos = this.convertToWorldSpace(CGGeometry.CGPointZero);
		// The world position of the local origin is the lower-left corner of the content. With
		// width 50 and scaleX 2, a sprite at x = -90 still passes because -90 + 100 >= 0. Anchor
		// and rotation are not part of the test.
		if (wPos.x + this.contentSize().width * this.scaleX() >= 0 &&
				wPos.x <= CCDirector.sharedDirector().winSize().width &&
				wPos.y + this.contentSize().height * this.scaleY() >= 0 &&
				wPos.y <= CCDirector.sharedDirector().winSize().height) {
			super.visit();
		}
	}
}
