/*
 * Pop-up badge announcing that a player's score has been beaten, showing the name above the score.
 * spawnAt builds it and adds it to the parent at z 1500. initAt starts it at scale 0, then one
 * action sequence grows it, loops the badge frames, shrinks it back to 0 and removes it through
 * remove.
 */
package com.hg.viking.sprites;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.cocos2d.CCActionEase;
import com.hg.android.cocos2d.CCActionInstant;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTypes;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.viking.Main;
import com.hg.viking.extra.CCLabel;

public class ScoreBeatenEffect extends CCSprite {
	
	public static ScoreBeatenEffect spawnAt(CCNode parent, CGGeometry.CGPoint position, String playerName, int score) {
		ScoreBeatenEffect s = new ScoreBeatenEffect();
		s.initAt(CGPointExtension.ccp(position.x, position.y), playerName, score);
		// Replaces the centre anchor set in initAt, so the badge grows from its bottom centre.
		s.setAnchorPoint(0.5f, 0f);
		parent.addChild(s, 1500);
		return s;
	}
	
	public void initAt(CGGeometry.CGPoint position, String playerName, int score) {
		super.initWithSpriteFrame(
				CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("beaten_00.png")
				);
		
		setScale(0);
		setAnchorPoint(0.5f, 0.5f);
		setPosition(position);
		
		CCTypes.ccColor3B lightgreen = new CCTypes.ccColor3B(135,194,92);
		CCTypes.ccColor3B white = new CCTypes.ccColor3B(255,255,255);
		
		// Player name
		CCLabel lblPlayerName = CCLabel.labelWithString(playerName,
				Main.getTypeface("Slackey"), 16, true, white);
		lblPlayerName.setColor(lightgreen);
		lblPlayerName.setAnchorPoint(0.5f,0);
		// Both labels sit at the sprite's bottom centre; the name's bottom anchor puts it above
		// that line and the score's top anchor puts it below.
		lblPlayerName.setPosition(contentSize().width/2,0);
		this.addChild(lblPlayerName, 1);
		
		// Score
		CCLabel lblScore = CCLabel.labelWithString(Integer.toString(score),
				Main.getTypeface("Slackey"), 16, true, white);
		lblScore.setColor(lightgreen);
		lblScore.setAnchorPoint(0.5f,1);
		lblScore.setPosition(contentSize().width/2,0);
		this.addChild(lblScore, 1);

				// Frames 0-3 repeat twelve times (48 frames at 0.05 s = 2.4 s), so the badge lives
				// 0.3 + 2.4 + 0.3 = 3.0 s; false keeps the last frame rather than restoring the
				// first.
				this.runAction(
						CCActionInterval.CCSequence.actions(
								CCActionEase.CCEaseSineInOut.actionWithAction(CCActionEase.CCEaseSineInOut.class, CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class, 0.3f, 1))
								,
								CCActionInterval.CCAnimate.actionWithAnimation(CCActionInterval.CCAnimate.class, 
										SpriteUtil.makeAnimationSequence("beaten_%02d.png", 
												new int[] { 0,1,2,3, 0,1,2,3, 0,1,2,3, 0,1,2,3,
															0,1,2,3, 0,1,2,3, 0,1,2,3, 0,1,2,3,
															0,1,2,3, 0,1,2,3, 0,1,2,3, 0,1,2,3,
															 }, 
												.05f
												),
										false)
										,
										CCActionEase.CCEaseSineInOut.actionWithAction(CCActionEase.CCEaseSineInOut.class, CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class, 0.3f, 0))
										,
										// remove
										CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class,
												this,"remove")
										));
	}
	
	/**
	 * Called by name from the CCCallFunc at the end of the sequence, so it must stay public with
	 * this name.
	 */
	public void remove() {
		parent().removeChild(this, true);
		unscheduleAllSelectors();
	}
	
}
