/*
 * Renders the gold floor under the playfield and the gold piles that grow from combos. create
 * builds a static tiled floor, sizes and anchors the layer, and adds parallaxLayer with an inner
 * parallaxLayerContent that holds the piles. onCombo sinks the idle piles one step, retires piles
 * that have sunk far enough, and raises a new pile at the combo's centre. The spawn helpers add
 * rising and glitter animations as children of this layer.
 */
package com.hg.viking.scenes;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.cocos2d.CCActionInstant;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCActionManager;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCLayer;
import com.hg.android.cocos2d.CCMacros;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCSpriteFrame;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.viking.Globals;
import com.hg.viking.R;
import com.hg.viking.game.Combo;
import com.hg.viking.game.Playfield;
import com.hg.viking.sprites.CCSprite;
import com.hg.viking.sprites.SpriteUtil;

import java.util.ArrayList;

public class GoldLayer extends CCLayer {
	public static final int MAX_GOLD_ROWS = 4;

	private Playfield playfield;
	public CCLayer parallaxLayer;
	public CCLayer parallaxLayerContent;
	/**
	 * Built once and reused by every rising effect this layer spawns.
	 */
	private CCAnimation animGoldRaising = SpriteUtil.makeAnimationSequence(
			"gold_raising_%02d.png", 5, 0.05f);
	private ArrayList<GoldPile> goldpiles = new ArrayList<GoldPile>();

	public static GoldLayer create(Playfield playfield) {
		GoldLayer res = new GoldLayer();
		res.playfield = playfield;
		res.init();
		// Playfield width in screen units; the floor and both parallax layers use it as their
		// width.
		float goldWidth = playfield.map2screenX(playfield.getWidth());
		
		CCSpriteFrame goldfloor[] = new CCSpriteFrame[2];
		goldfloor[0] = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("goldfloor_01.png");
		goldfloor[1] = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("goldfloor_02.png");
		// Pixel sizes are divided by the content scale factor to get points. Columns run from two
		// tile widths left of the playfield to two tile widths past its right edge, so the floor
		// overhangs both sides.
		for (float x=-goldfloor[1].originalSizeInPixels().width*2/CCMacros.CC_CONTENT_SCALE_FACTOR(); x<goldWidth+goldfloor[1].originalSizeInPixels().width*2/CCMacros.CC_CONTENT_SCALE_FACTOR(); x+=goldfloor[1].originalSizeInPixels().width/CCMacros.CC_CONTENT_SCALE_FACTOR()) {
			float y = 0.0f;
			// Counts i from 3 down to 0 while stacking upward: three goldfloor_02 tiles, then
			// goldfloor_01 on top when i reaches 0.
			for (int i=4; --i>=0;) {
				CCSprite sprite = CCSprite.spriteWithSpriteFrame(goldfloor[(i==0)? 0 : 1]);
				sprite.setAnchorPoint(0,0);
				sprite.setPosition(x, y);
				// Z 1000 draws the floor tiles above the parallax layer at 50, and so above the
				// piles it holds.
				res.addChild(sprite, 1000);
				y += goldfloor[(i==0)? 0 : 1].originalSizeInPixels().height/CCMacros.CC_CONTENT_SCALE_FACTOR();
			}
		}
		// The height matches the stacked tiles: three goldfloor_02 heights plus one goldfloor_01
		// height.
		res.setContentSize( CGGeometry.CGSizeMake(goldWidth, goldfloor[1].originalSizeInPixels().height/CCMacros.CC_CONTENT_SCALE_FACTOR()*3+
																  goldfloor[0].originalSizeInPixels().height/CCMacros.CC_CONTENT_SCALE_FACTOR() )  );
		// Puts the anchor 24 units below the top edge, so setPosition places that point; for
		// example, a layer 200 units tall gets anchor y 0.88.
		res.setAnchorPoint(0,1.0f - 24 / (float) res.contentSize().height);
		res.setIsRelativeAnchorPoint(true);

		res.parallaxLayer = new CCLayer();
		res.parallaxLayer.init();
		res.parallaxLayer.setAnchorPoint(0,0);
		// Puts the piles' origin at the top edge of the floor; each new pile rises from below it
		// until it reaches y 0.
		res.parallaxLayer.setPosition(0, res.contentSize().height);
		res.parallaxLayer.setContentSize( CGGeometry.CGSizeMake(goldWidth, 1) );
		res.parallaxLayerContent = new CCLayer();
		res.parallaxLayerContent.init();
		res.parallaxLayerContent.setAnchorPoint(0,0);
		res.parallaxLayerContent.setContentSize( CGGeometry.CGSizeMake(goldWidth, 1) );
		res.parallaxLayer.addChild(res.parallaxLayerContent, 50);
		res.addChild(res.parallaxLayer, 50);

		return res;
	}

	private GoldLayer() {
	}
	
	/**
	 * Returns the rules' ground height converted to screen Y.
	 */
	public float getGoldLevel(int nrRows) {
		return playfield.map2screenY(playfield.getRules().getGroundHeight());
	}

	/**
	 * Gets called after each combo.
	 * If the combo contained gold it adds a gold pyramid to its center.
	 */
	public void onCombo(Combo combo, Playfield playfield) {
		// check if there is gold in this combo
		if (combo.gold == 0)
			return;
		// sink all idle piles one level
		int i=goldpiles.size();
		// Iterating backwards lets piles be removed by index without skipping the next one.
		while(--i>=0) {
			GoldPile pile = goldpiles.get(i);
			// only interact with active piles
			if (CCActionManager.sharedManager().numberOfRunningActionsInTarget(pile.sprite) > 0)
				continue;
			// raise the level of this pile
			pile.level++;
			// if the max level is reached remove the pile
			if (pile.level > 5) {
				// Since level starts at 0, a pile sinks on five later idle gold combos and is
				// removed on the sixth.
				goldpiles.remove(i);
				pile.remove();
				continue;
			}
			// otherwise display next stage of gold stacking
			pile.sprite.runAction( CCActionInterval.CCMoveBy.actionWithDuration(CCActionInterval.CCMoveBy.class, 1, CGPointExtension.ccp(0, -pile.sprite.contentSize().height*0.1f)) );
		}
		// The new pile is added after the sinking loop, so it does not sink on its own combo.
		float x = playfield.map2screenX(combo.getCenter().x);
		goldpiles.add(new GoldPile(x));
		CCNode r=spawnGoldRisingAnimationAt(this, x);
		// A bottom-centre anchor centres the rising effect on the pile's x.
		r.setAnchorPoint(0.5f,0);
	}
	
	public void playGoldRisingAnimation() {
		// The first frame's width, scaled by the content factor, sets the spacing of the effects
		// placed side by side across the layer's width.
		float step = ((CCSpriteFrame) animGoldRaising.frames().get(0)).originalSizeInPixels().width*CCMacros.CC_CONTENT_SCALE_FACTOR();
		for (float x=0; x<contentSize().width; x+=step) {
			spawnGoldRisingAnimationAt(this, x);
		}
	}
	

	private class GoldPile {
		CCSprite sprite = CCSprite.spriteWithSpriteFrameName("gold_hill_01.png");
		int level = 0;
		/**
		 * The pile starts one full sprite height below the content origin and rises to half that
		 * height in 0.5 s. It then plays a sound and reaches y 0 in another 0.5 s. The CCCallFunc
		 * names playSound by string, so renaming that method requires updating the string too.
		 */
		public GoldPile(float x) {
			sprite.setAnchorPoint(0.5f, 0.65f);
			sprite.setPosition(x, -sprite.contentSize().height);
			sprite.runAction( CCActionInterval.CCSequence.actions( CCActionInterval.CCMoveTo.actionWithDuration(CCActionInterval.CCMoveTo.class, 0.5f, CGPointExtension.ccp(x, -sprite.contentSize().height/2) ),
												CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, this, "playSound"),
												CCActionInterval.CCMoveTo.actionWithDuration(CCActionInterval.CCMoveTo.class, 0.5f, CGPointExtension.ccp(x, 0) ) ) );
			parallaxLayerContent.addChild(sprite, 100);
		}
		public void playSound() {
			// nextInt(2) yields 0 or 1, which chooses between two sounds with equal odds.
			switch(Globals.rand.nextInt(2)) {
			case 0:
				Globals.audiobundle.playSound(R.raw.gold_rising2);
				break;
			case 1:
				Globals.audiobundle.playSound(R.raw.gold_rising5);
				break;
			}
		}
		public void remove() {
			parallaxLayerContent.removeChild(sprite, true);
		}
	};

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
	}



	public CCSprite spawnGoldRisingAnimationAt(CCNode parent, float x) {
		return SpriteUtil.spawnAnimationAt(animGoldRaising, parent, x, 0);
	}
	
	public void spawnGlitterAt(float x, float y) {
		// An anonymous sprite whose init override builds a four-frame glitter animation at 0.05 s
		// per frame; when the animation ends, it calls remove to detach itself from this layer.
		CCSprite s = new CCSprite(){
			@Override
			public void init() {
				super.init();
				
				CCAnimation anim = CCAnimation.animationWithName(CCAnimation.class, "glitter", 0.05f);
				anim.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("gold_glitter_00.png"));
				anim.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("gold_glitter_01.png"));
				anim.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("gold_glitter_02.png"));
				anim.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("gold_glitter_03.png"));
				runAction(CCActionInterval.CCSequence.actions(CCActionInterval.CCAnimate.actionWithAnimation(CCActionInterval.CCAnimate.class, anim, false),
								   CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, this, "remove")));
			}
			public void remove()
			{
				GoldLayer.this.removeChild(this, true);
				unscheduleAllSelectors();
			}
		};
		s.initWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("gold_glitter_00.png"));
		s.setPosition(x, y);
		// Z 3000 keeps the glitter above the floor tiles at 1000.
		addChild(s, 3000);
	}
}
