/*
 * Pops up two score-font labels, the number count+1 and a ':' glyph: they scale up from zero,
 * hold, then grow while fading. It also plays a haptic effect when vibration is enabled. The
 * number's sequence ends by calling remove, which detaches both labels; the number finishes at 2.8
 * s (0.2+0.3+1.8+0.5) and the ':' finishes fading at 2.6 s (0.3+2.0+0.3).
 */
package com.hg.viking.sprites;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.cocos2d.CCActionEase.CCEaseSineIn;
import com.hg.android.cocos2d.CCActionEase.CCEaseSineInOut;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval.CCDelayTime;
import com.hg.android.cocos2d.CCActionInterval.CCFadeOut;
import com.hg.android.cocos2d.CCActionInterval.CCScaleTo;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCActionInterval.CCSpawn;
import com.hg.android.cocos2d.CCLabelAtlas;
import com.hg.android.cocos2d.CCNode;
import com.hg.viking.Globals;
import com.hg.viking.hapticlayer.HapticLayerPlayer;

public class MultiEffect {

	CCLabelAtlas cross;
	CCLabelAtlas multi;
	
	public void remove() {
		multi.parent().removeChild(multi, true);
		cross.parent().removeChild(cross, true);
	}

	public void spawnAt(CCNode layer, CGPoint position, int count) {
		
		// Atlas cells are 80x92 with '0' as the first character; count 2 shows "3".
		multi = CCLabelAtlas.labelWithString(CCLabelAtlas.class, Integer.toString(count+1), "fonts/scorefont.png", 80, 92, '0');
		cross = CCLabelAtlas.labelWithString(CCLabelAtlas.class, ":", "fonts/scorefont.png", 80, 92, '0');
		float multX = multi.contentSize().width * 1.0f;
		float crossX = cross.contentSize().width * 1.0f;
		float multY = multi.contentSize().height * 1.0f;
		
		multi.setAnchorPoint(0.5f, 0.5f);
		// Offsets the number right by a quarter of the ':' width and raises both labels by three
		// quarters of the number's height.
		multi.setPosition(position.x + crossX*1.0f/4.0f, position.y + multY*3.0f/4.0f);
		multi.setScale(0.0f);
		layer.addChild(multi, 1000);
		multi.runAction(
				CCSequence.actions(
						CCDelayTime.actionWithDuration(CCDelayTime.class, 0.2f),
						CCEaseSineInOut.actionWithAction(CCEaseSineInOut.class, CCScaleTo.actionWithDuration(CCScaleTo.class, 0.3f, 1.0f)),
						CCDelayTime.actionWithDuration(CCDelayTime.class, 1.8f),
						CCSpawn.actions(
							CCEaseSineInOut.actionWithAction(CCEaseSineInOut.class, CCScaleTo.actionWithDuration(CCScaleTo.class, 0.5f, 3.0f)),
							CCFadeOut.actionWithDuration(CCFadeOut.class, 0.5f)
						),
						CCCallFunc.actionWithTarget(CCCallFunc.class, this, "remove")
				)
		);
		
		cross.setAnchorPoint(0.5f, 0.5f);
		// Reads multi.position after it is set, so the ':' sits half the number's width left of
		// the number's centre.
		cross.setPosition(multi.position.x - multX*0.5f, position.y + multY*3.0f/4.0f);
		cross.setScale(0.0f);
		layer.addChild(cross, 1001);
		cross.runAction(
			CCSequence.actions(
					CCEaseSineInOut.actionWithAction(CCEaseSineInOut.class, CCScaleTo.actionWithDuration(CCScaleTo.class, 0.3f, 1.0f)),
					CCDelayTime.actionWithDuration(CCDelayTime.class, 2.0f),
					CCSpawn.actions(
							CCEaseSineIn.actionWithAction(CCEaseSineIn.class, CCScaleTo.actionWithDuration(CCScaleTo.class, 0.3f, 3.5f)),
							CCFadeOut.actionWithDuration(CCFadeOut.class, 0.3f)
					)
			)
		);
		
		vibrate();
	}
	
	public void vibrate() {
    	// The haptic effect plays only when Globals.vibrate is set.
    	if (Globals.vibrate) {
	    	HapticLayerPlayer hlp = HapticLayerPlayer.createWithEffectId(37, 0, 0.0f);
	    	hlp.play();
		}
	}
	
}
