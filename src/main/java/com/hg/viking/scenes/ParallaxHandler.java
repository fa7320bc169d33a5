/*
 * Builds a level's parallax background and attaches it to the scene at z -1. The ship and its mast
 * sit at ratio 0.8 in front, and three background layers (ground, second ground, sky) sit at
 * smaller ratios behind them. The campaign index selects the image set: index 2 uses the egypt
 * images, and any other index uses the defaults. Endless mode stacks 25 vertical copies with no
 * extra vertical offset, while other modes use one copy. Low-performance devices skip the
 * background layers and keep only the ship. The fields are set only by setup.
 */
package com.hg.viking.scenes;

import com.hg.android.cocos2d.CCParallaxNode;
import com.hg.android.cocos2d.CCScene;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.viking.Config;
import com.hg.viking.Globals;
import com.hg.viking.game.LevelConfiguration;
import com.hg.viking.game.Playfield;
import com.hg.viking.game.viking.endless.EndlessMode;
import com.hg.viking.sprites.CCSprite;

public class ParallaxHandler {

	private CCParallaxNode pBG;
	
	CCSprite bg_ship_mast;
	CCSprite bg_yardstick;
	
	public void setup(LevelConfiguration config, Playfield map, CCScene scene)	{

		// The playfield width in screen units sets both the ship scale and the node position.
		float width = map.map2screenX(map.getWidth());
		
		// create empty node
		pBG = new CCParallaxNode();
		pBG.init();
		pBG.setAnchorPoint(0.5f, 0.0f);
		
		// randomly flip the background images
		boolean random = Globals.rand.nextBoolean();
		String sky = "sky_01.png";
		String bg = "bg_01.png";
		String bg2 = "bg_01b.png";
		
		// Multiplies the vertical lift of each layer. Endless mode sets it to 0 and uses 25
		// stacked copies instead of 1.
		float endless_offset = 1.f;
		int jobs = 1;
		
		switch(config.campaign.getCampaignIndex()) {
			case 0:	
			default: {
				bg = "bg_01.png";
				bg2 = "bg_01b.png";
				sky = "sky_01.png";
				break;
			}
			case 2: {
				bg = "egypt_bg_01.png";
				bg2 = "egypt_bg_01b.png";
				sky = "egypt_sky_01.png";
				break;
			}
		}	
		
		if(config instanceof EndlessMode) 
		{
			endless_offset = 0.0f;
			jobs = 25;
		} 
		
		// Add ship
		bg_ship_mast = CCSprite.spriteWithSpriteFrameName("mast_01.png");
		CCSprite bg_ship = CCSprite.spriteWithSpriteFrameName("ship_01.png");
		
		// scale the ship relative to the playfield width
		float w = 	bg_ship.contentSize().width;
		// Example: a 1000-unit playfield and an 800-wide ship give a scale of 1.4375, making the
		// ship 1150 wide, 15% wider than the playfield.
		float scale = width * 1.15f / w;
		
		bg_ship.setScale(scale);
		bg_ship.setAnchorPoint(0.5f, 0);

		bg_ship_mast.setScale(scale);
		bg_ship_mast.setAnchorPoint(0.5f, 0f);
		
		// For a 1000-unit playfield the node sits at about 645 on x.
		pBG.setPosition(width/1.55f, 0);
		pBG.addChild(bg_ship, 7, CGPointExtension.ccp(0.8f, 0.8f), CGPointExtension.ccp(0, 0));
		// The mast shifts left by half its scaled width relative to the ship.
		pBG.addChild(bg_ship_mast, 8, CGPointExtension.ccp(0.8f, 0.8f), CGPointExtension.ccp(-bg_ship_mast.contentSize().width*scale/2, 0));
	
		// skip for low performance devices
		if(!Config.LOW_PERFORMANCE)
		{			
			for(int i = 0; i < jobs; ++i)
			{
				// Background, comes in 3 layers
				CCSprite background = CCSprite.spriteWithSpriteFrameName(bg);
				CCSprite background2 = CCSprite.spriteWithSpriteFrameName(bg2);
				CCSprite bg_sky = CCSprite.spriteWithSpriteFrameName(sky);
				
				// Own scaling calculation needed
				float parallax_offset = 0.2f;
				// Example: an 800 px screen and a 500-wide image give 800 / (500 × 0.8) = 2.0. The
				// image becomes 1000 wide, 25% wider than the screen, which leaves room for
				// parallax drift.
				float bg_scale = Globals.getScreenW() / (background.contentSize().width * (1.f - parallax_offset));
		
				background.setScale(bg_scale);
				background.setAnchorPoint(0, 0);
				background.setFlipX(random);
		
				// background 2
				background2.setScale(bg_scale);
				background2.setAnchorPoint(0, 0);
				background2.setFlipX(random);
				
				// sky
				bg_sky.setScale(bg_scale);
				bg_sky.setAnchorPoint(0, 0);
				bg_sky.setFlipX(random);
				
				// set background behind the ship
				// index 5 - 3 for background
				pBG.addChild(background, 5, CGPointExtension.ccp(0.2f, 0.3f), CGPointExtension.ccp(-background.contentSize().width*parallax_offset, endless_offset * 0.05f*bg_ship.contentSize().height + background.contentSize().height*i));
				pBG.addChild(background2, 4, CGPointExtension.ccp(0.15f, 0.2f), CGPointExtension.ccp(-background2.contentSize().width*parallax_offset, endless_offset * 0.05f*bg_ship.contentSize().height + background2.contentSize().height*i));
				pBG.addChild(bg_sky, 3, CGPointExtension.ccp(0.1f, 0.1f), CGPointExtension.ccp(-bg_sky.contentSize().width*parallax_offset, endless_offset * 0.25f*bg_ship.contentSize().height + bg_sky.contentSize().height*i));
			}
		}

		// background
		scene.addChild(pBG, -1);
		
	}
		
}
