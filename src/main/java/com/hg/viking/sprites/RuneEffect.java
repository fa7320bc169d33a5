/*
 * Full-screen tinted flash shown for a rune word, paired with a large effect animation and haptic
 * feedback. spawn creates it, places it at the negative scroll offset, and adds it behind the
 * scene's content at z -1. onEnter then runs the sequence: fade in, startEffect, wait, fade out,
 * remove. While it plays, update keeps it pinned to the screen by cancelling the scene's
 * currentPos each frame, and special combos stay blocked a little longer than the sequence lasts.
 */
package com.hg.viking.sprites;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.CCActionInstant;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCActionManager;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCLayer;
import com.hg.android.cocos2d.CCTypes;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.viking.Globals;
import com.hg.viking.game.cubes.Runewords;
import com.hg.viking.hapticlayer.HapticLayerPlayer;
import com.hg.viking.scenes.GameScene;

public class RuneEffect extends CCLayer.CCLayerColor {
	
	GameScene gameScene;
	Runewords.RuneWord typ;

	public static RuneEffect spawn(GameScene gameScene, Runewords.RuneWord typ) {
		RuneEffect e = new RuneEffect();
		e.gameScene = gameScene;
		e.initAt(CGPointExtension.ccp(-gameScene.currentPos.x,-gameScene.currentPos.y),typ);
		gameScene.addChild(e,-1);
		// Assigned after addChild; typ is first read by startEffect, which the sequence calls only
		// after the 0.3 s fade-in.
		e.typ = typ;
		return e;
	}
		
	 public void initAt(CGGeometry.CGPoint point,Runewords.RuneWord word){
		// Each listed word gets its own tint and any other word gets the default; alpha starts at
		// 0 and the fade-in raises it.
		switch (word) {
		case THOR:
			super.initWithColor(CCTypes.ccc4(35,32,31,0));
			break;
		case FREYA:
			super.initWithColor(CCTypes.ccc4(114,26,33,0));
			break;
		case LOKI:
			super.initWithColor(CCTypes.ccc4(41,28,41,0));
			break;
		case DROID:
			super.initWithColor(CCTypes.ccc4(255,255,255,0));
			break;
		default:
			super.initWithColor(CCTypes.ccc4(184,82,14,0));
			break;
		}
		
		// Needed so update runs every frame to follow the scene's scrolling.
		this.scheduleUpdate();
		setAnchorPoint(0.5f, 0.5f);
		setPosition(point);
		setOpacity(0);
	 }
	 
	@Override
	public void onEnter() {
		super.onEnter();
		// Main lifecycle.
		CCActionInterval.CCSequence effectSeq = CCActionInterval.CCSequence.actions(
				// fade in
				CCActionInterval.CCFadeTo.actionWithDuration(CCActionInterval.CCFadeTo.class,
						0.3f, 255)
				,
				// start effect
				CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class,
						this, "startEffect")
						,
						// wait for effect to finish
						CCActionInterval.CCDelayTime.actionWithDuration(CCActionInterval.CCDelayTime.class,
								1.5f)
								,
								// fade out
								CCActionInterval.CCFadeTo.actionWithDuration(CCActionInterval.CCFadeTo.class,
										0.3f, 0)
										,
										// remove self
										CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class,
												this, "remove")
				);
		runAction(effectSeq);
		// block special combos while the effect is showing
		gameScene.playfield.getRules().blockSpecialCombos(effectSeq.duration()+0.2f);
	}
	
	/**
	 * Reached by name through CCCallFunc, like startEffect, so both must stay public with these
	 * names.
	 */
	public void remove() {
		parent().removeChild(this, true);
		this.unscheduleUpdate();
		this.unscheduleAllSelectors();
		CCActionManager.sharedManager().removeAllActionsFromTarget(this);
	}
	
	public void startEffect() {
		
		CCAnimation effectAnim;
		switch (typ) {
			case THOR:
				effectAnim = SpriteUtil.makeAnimationSequence("rfx-thor_%02d.png", 5, 0.1f);
				break;
			case FREYA:
				effectAnim = SpriteUtil.makeAnimationSequence("rfx-freya_%02d.png", 6, 0.1f);
				break;
			case LOKI:
				effectAnim = SpriteUtil.makeAnimationSequence("rfx-loki_%02d.png", 5, 0.1f);
				break;
			case DROID:
				effectAnim = SpriteUtil.makeAnimationSequence("rfx-droid_%02d.png", 7, 0.1f);
				break;
			default:
				effectAnim = SpriteUtil.makeAnimationSequence("rfx-odin_%02d.png", 4, 0.1f);
				break;
		}
		vibrate(300);
		// Centred on the screen inside this layer and scaled to 1 plus the larger aspect scale,
		// e.g. 1.2 gives 2.2.
		SpriteUtil.spawnAnimationAt(effectAnim, this, Globals.getScreenW2(), Globals.getScreenH2()).setScale(1+Math.max(ResHandler.aspectScaleX, ResHandler.aspectScaleY));
	}

	@Override
	public void update(float dt) {
		setPosition(-gameScene.currentPos.x,-gameScene.currentPos.y);				
	}

	public void vibrate(long time) {
		// Does nothing when Globals.vibrate is off; otherwise each rune word plays its own fixed
		// haptic effect id.
		if (Globals.vibrate) {
			switch (typ) {
			case THOR:
				HapticLayerPlayer.createWithEffectId(90, 0, 0).play();
				break;
			case FREYA:
				HapticLayerPlayer.createWithEffectId(89, 0, 0).play();
				break;
			case LOKI:
				HapticLayerPlayer.createWithEffectId(91, 0, 0).play();
				break;
			case DROID:
				HapticLayerPlayer.createWithEffectId(92, 0, 0).play();
				break;
			default:
				HapticLayerPlayer.createWithEffectId(81, 0, 0).play();
				break;
			}
		}
	}
}
