/*
 * Shows the hint for the level in Globals.levelConfig over a background, then starts that level
 * once the player touches the screen or presses a key. init builds the background (scaled campaign
 * images, or tiled sky on low-performance devices), then the hint image with its title and the
 * texts from addHintTexts, which HelpScene also uses for its pages. update counts touchtime down;
 * once it reaches zero, a touch or key sets loadDefault. The next update then shows the loader,
 * loads the level images and replaces this scene with GameScene. onEnter starts the campaign music
 * loop and registers for touches, and onExit unregisters and stops updates.
 */
package com.hg.viking.scenes;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.view.KeyEvent;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.UI.UIAcceleration;
import com.hg.android.UI.UIAccelerometerDelegate;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCScene;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTextureCache;
import com.hg.android.cocos2d.CCTouchDelegateProtocol;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.CCTypes;
import com.hg.android.cocos2d.support.UITouch;
import com.hg.viking.Config;
import com.hg.viking.Globals;
import com.hg.viking.ImagesLoader;
import com.hg.viking.Main;
import com.hg.viking.R;
import com.hg.viking.extra.CCLabel;

import java.io.IOException;

public class HintScene extends CCScene implements UIAccelerometerDelegate, CCTouchDelegateProtocol.CCTargetedTouchDelegate
{
	/**
	 * Seconds that must pass before input is accepted; update subtracts each frame's delta until
	 * canTouch turns on.
	 */
	float touchtime = 1.0f;
	boolean canTouch = false;
	/**
	 * Request flag set by loadDefault and handled on the next update, which then clears it.
	 */
	boolean loadDefault = false;

	/**
	 * Each constant names the image images/hints/<name>.png and selects its texts in addHintTexts;
	 * HelpScene builds one page per constant, in declaration order.
	 */
	public static enum Name
	{
		hint_run_n_combo, 
		hint_jump_n_pickup, 
		hint_doublej_n_pickside, 
		hint_god_runes, 
		hint_vases, 
		hint_obelisks, 
		hint_endless
	}
	
	public static CCScene scene ()
	{
		return node(HintScene.class);
	}
	
	
	public HintScene ()
	{
		super ();
	}	
	
	
	
	@Override
	public void accelerometer (Sensor sensor, UIAcceleration accelVector)
	{

	}

	/**
	 * Only the listed keys, only on the first press (repeat count 0) and only after canTouch start
	 * the level; every key returns true.
	 */
	@Override
	public boolean ccKeyDown (KeyEvent event, int playerID)
	{
		switch (event.getKeyCode())
		{
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DEL:
			case KeyEvent.KEYCODE_BUTTON_X:
			case KeyEvent.KEYCODE_BUTTON_Y:
				if (event.getRepeatCount()==0)
				{
					if (canTouch)
					{
						loadNextScene();
					}
				}
				break;
		}

		return true;
	}
	
	@Override
	public void ccKeyUp (KeyEvent event, int playerID)
	{
	}
	
	/**
	 * Any touch start loads the level once canTouch is set, and returning true claims the touch.
	 */
	@Override
	public boolean ccTouchBegan (UITouch touch)
	{
		if (canTouch)
		{
			loadNextScene();
		}
		
		return true;
	}
	
	
	@Override
	public void ccTouchCancelled (UITouch touch)
	{

	}

	@Override
	public void ccTouchEnded (UITouch touch)
	{

	}

	@Override
	public void ccTouchMoved (UITouch touch)
	{

	}


	@Override
	public void init ()
	{
		super.init();
	
		loadDefault = false;
		
		if (!Config.LOW_PERFORMANCE)
		{
			final String background;
			final String background_blend;
			final String sky_blend;

			// Campaign index 2 uses the egypt background set; every other index uses the default
			// set.
			switch (Globals.levelConfig.campaign.getCampaignIndex())
			{
			case 2:
				background = "egypt_bg_01.png";
				background_blend = "egypt_bg_01b.png";
				sky_blend = "egypt_sky_01.png";
				break;
				
			case 1:
			case 0:
			default:
				background = "bg_01.png";
				background_blend = "bg_01b.png";
				sky_blend = "sky_01.png";
				break;
			
			}

			// Background layers
			CCSprite sprite;
			sprite = CCSprite.spriteWithSpriteFrameName(background);
			CCSprite sprite2 = CCSprite.spriteWithSpriteFrameName(background_blend);
	        CCSprite sprite3 = CCSprite.spriteWithSpriteFrameName(sky_blend);

	        // One factor fits the front image to the screen width, for example 2.0 for a 400-wide
	        // image on an 800 screen, and all three layers use it so they stay aligned.
	        float scaling = Globals.getScreenW() / sprite.contentSize().width;

	        sprite.setScale(scaling);
	        sprite.setAnchorPoint(0, 0.5f);
	        
	        sprite2.setScale(scaling);
	        sprite2.setAnchorPoint(0, 0);
	        
	        sprite3.setScale(scaling);
	        sprite3.setAnchorPoint(0, 0);
			
			// Higher z draws in front: the main background over the blend, and the blend over the
			// sky.
			this.addChild(sprite, 3);
			this.addChild(sprite2, 2);
			this.addChild(sprite3, 1);
		}
		else
		{
			// Loads the menu atlas, taking the plist path from the png path by swapping the
			// extension, so the sel_bg_sky.png frame exists for the tiles below.
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile("images/ui/menu.png".replace(".png", ".plist"), CCTextureCache.sharedTextureCache().addImage("images/ui/menu.png"));
			
			CCSprite sprite;
			
			float xpos = 0;
			while (xpos < Globals.getScreenW())
			{
				sprite = CCSprite.spriteWithSpriteFrameName("sel_bg_sky.png");
				sprite.setAnchorPoint(0, 0);
				sprite.setPosition(xpos, 0);
				addChild(sprite, 1);
				// Overlaps tiles by 2 pixels; 128-wide tiles on a 480 screen are placed at 0, 126,
				// 252 and 378.
				xpos += sprite.contentSize().width - 2 * 1;
			}
		}
		
		String hintFileName = Globals.levelConfig.hintFile.name();
		assert hintFileName != null : "Missing hint file for level #" + (Globals.levelConfig.index+1);
		// Opening and closing the _psx asset only tests whether it exists; on IOException the
		// plain hint name stays.
		if (Config.XPERIA_PLAY_CONTROL)
		{
			String newHintName = hintFileName + "_psx";
			try
			{
				Main.instance.getResources().getAssets().open("images/hints/" + newHintName + ".png").close();
				hintFileName = newHintName;
			}
			catch (IOException e) {}
		}
		String hintImagePath = "images/hints/" + hintFileName + ".png";
		CCSprite spriteHint = CCSprite.spriteWithFile(hintImagePath);
		spriteHint.setAnchorPoint(0.5f, 0.5f);

		CCLabel labelHintTitle = CCLabel.labelWithString(ResHandler.getString(R.string.T_GAME_HINT), Main.getTypeface("Slackey"), 22, true, new CCTypes.ccColor3B(238, 55, 0));
		labelHintTitle.setColor(new CCTypes.ccColor3B(245, 205, 9));// yellow
        // Anchored at 75% of its height on the image's top edge, so a quarter of the title stands
        // above the image.
        labelHintTitle.setAnchorPoint(0.5f, 0.75f);
		labelHintTitle.setPosition(spriteHint.contentSize().width / 2, spriteHint.contentSize().height);

		// Lowers the image by that quarter of the title height, so the image and the part of the
		// title above it stay vertically centred together.
		spriteHint.setPosition(Globals.getScreenW2(), Globals.getScreenH2() - labelHintTitle.contentSize().height * 0.25f);
		spriteHint.addChild(labelHintTitle, 1);
		this.addChild(spriteHint, 1000);

        addHintTexts(spriteHint, Globals.levelConfig.hintFile);
		
		// Updates start here, so the touchtime countdown runs from construction; onExit
		// unschedules them.
		this.scheduleUpdate();
	}
	
	/**
	 * Adds one or two text labels for the given hint to the node, with hint_god_runes and
	 * hint_vases getting one. The labels sit inside a 5% side margin at 56% and 15% of the node
	 * height. For a 400x300 image, spaceLeft is 20, labelWidth 360, and the rows fall at y 168 and
	 * 45.
	 */
	public static void addHintTexts(CCNode spriteHint, Name name) {
		final float spaceLeft = spriteHint.contentSize().width * 0.05f;
		final float labelWidth = spriteHint.contentSize().width - 2.0f * spaceLeft;

		final float textYPosition1 = spriteHint.contentSize().height * 0.56f;
		final float textYPosition2 = spriteHint.contentSize().height * 0.15f;

		// The small version uses the platform bold font in place of the Slackey typeface.
		Typeface font = Config.SMALL_VERSION ? Typeface.DEFAULT_BOLD : Main.getTypeface("Slackey");
		
		switch (name) {
		case hint_run_n_combo:
			final CCLabel labelDescription1 = CCLabel.labelWithString(ResHandler.getString(R.string.T_HELP_HINT_GAMEPLAY1), labelWidth, Paint.Align.CENTER, font, 11);
			labelDescription1.setColor(new CCTypes.ccColor3B(95, 43, 14));// greybrown
	        // Anchor x 0 at spaceLeft makes each label box run from margin to margin, and CENTER
	        // alignment centres the text inside it.
	        labelDescription1.setAnchorPoint(0.f, 0.5f);
			labelDescription1.setPosition(spaceLeft, textYPosition1);

			final CCLabel labelDescription1_2 = CCLabel.labelWithString(ResHandler.getString(R.string.T_HELP_HINT_GAMEPLAY1_2), labelWidth, Paint.Align.CENTER, font, 11);
			labelDescription1_2.setColor(new CCTypes.ccColor3B(95, 43, 14));// greybrown
	        labelDescription1_2.setAnchorPoint(0.f, 0.5f);
			labelDescription1_2.setPosition(spaceLeft, textYPosition2);

			spriteHint.addChild(labelDescription1, 1);
			spriteHint.addChild(labelDescription1_2, 1);
			break;
		case hint_jump_n_pickup:
			final CCLabel labelDescription2 = CCLabel.labelWithString(ResHandler.getString(R.string.T_HELP_HINT_GAMEPLAY2), labelWidth, Paint.Align.CENTER, font, 11);
			labelDescription2.setColor(new CCTypes.ccColor3B(95, 43, 14));// greybrown
	        labelDescription2.setAnchorPoint(0.f, 0.5f);
	        labelDescription2.setPosition(spaceLeft, textYPosition1);

	        final CCLabel labelDescription2_2 = CCLabel.labelWithString(ResHandler.getString(R.string.T_HELP_HINT_GAMEPLAY2_2), labelWidth, Paint.Align.CENTER, font, 11);
	        labelDescription2_2.setColor(new CCTypes.ccColor3B(95, 43, 14));// greybrown
	        labelDescription2_2.setAnchorPoint(0.f, 0.5f);
	        labelDescription2_2.setPosition(spaceLeft, textYPosition2);

	        spriteHint.addChild(labelDescription2, 1);
	        spriteHint.addChild(labelDescription2_2, 1);
			break;
		case hint_doublej_n_pickside:
			final CCLabel labelDescription3 = CCLabel.labelWithString(ResHandler.getString(R.string.T_HELP_HINT_GAMEPLAY3), labelWidth, Paint.Align.CENTER, font, 11);
	        labelDescription3.setColor(new CCTypes.ccColor3B(95, 43, 14));// greybrown
	        labelDescription3.setAnchorPoint(0.f, 0.5f);
	        labelDescription3.setPosition(spaceLeft, textYPosition1);

	        final CCLabel labelDescription3_2 = CCLabel.labelWithString(ResHandler.getString(R.string.T_HELP_HINT_GAMEPLAY3_2), labelWidth, Paint.Align.CENTER, font, 11);
	        labelDescription3_2.setColor(new CCTypes.ccColor3B(95, 43, 14));// greybrown
	        labelDescription3_2.setAnchorPoint(0.f, 0.5f);
	        labelDescription3_2.setPosition(spaceLeft, textYPosition2);

	        spriteHint.addChild(labelDescription3, 1);
	        spriteHint.addChild(labelDescription3_2, 1);
			break;
		case hint_god_runes:
			final CCLabel labelDescription4 = CCLabel.labelWithString(ResHandler.getString(R.string.T_HELP_HINT_RUNE), labelWidth, Paint.Align.CENTER, font, 11);
	        labelDescription4.setColor(new CCTypes.ccColor3B(95, 43, 14));// greybrown
	        labelDescription4.setAnchorPoint(0.f, 0.5f);
			labelDescription4.setPosition(spaceLeft, textYPosition1);
			spriteHint.addChild(labelDescription4, 1);
			break;
		case hint_obelisks:
			final CCLabel labelDescription5 = CCLabel.labelWithString(ResHandler.getString(R.string.T_HELP_HINT_OBELISK), labelWidth, Paint.Align.CENTER, font, 11);
			labelDescription5.setColor(new CCTypes.ccColor3B(95, 43, 14));// greybrown
	        labelDescription5.setAnchorPoint(0.f, 0.5f);
	        labelDescription5.setPosition(spaceLeft, textYPosition1);
	        spriteHint.addChild(labelDescription5, 1);

	        final CCLabel labelDescription5_2 = CCLabel.labelWithString(ResHandler.getString(R.string.T_HELP_HINT_OBELISK_2), labelWidth, Paint.Align.CENTER, font, 11);
	        labelDescription5_2.setColor(new CCTypes.ccColor3B(95, 43, 14));// greybrown
	        labelDescription5_2.setAnchorPoint(0.f, 0.5f);
	        // The second obelisk text sits lower, at 12% of the height instead of 15%.
	        labelDescription5_2.setPosition(spaceLeft, spriteHint.contentSize().height * 0.12f);
			spriteHint.addChild(labelDescription5_2, 1);
			break;
		case hint_vases:
			final CCLabel labelDescription6 = CCLabel.labelWithString(ResHandler.getString(R.string.T_HELP_HINT_VASE), labelWidth, Paint.Align.CENTER, font, 11);
	        labelDescription6.setColor(new CCTypes.ccColor3B(95, 43, 14));// greybrown
	        labelDescription6.setAnchorPoint(0.f, 0.5f);
			labelDescription6.setPosition(spaceLeft, textYPosition1);
			spriteHint.addChild(labelDescription6, 1);
			break;
		case hint_endless:
			final CCLabel labelDescription7 = CCLabel.labelWithString(ResHandler.getString(R.string.T_HELP_HINT_ENDLESS), labelWidth, Paint.Align.CENTER, font, 11);
			labelDescription7.setColor(new CCTypes.ccColor3B(95, 43, 14));// greybrown
	        labelDescription7.setAnchorPoint(0.f, 0.5f);
	        labelDescription7.setPosition(spaceLeft, textYPosition1);
			spriteHint.addChild(labelDescription7, 1);
			
			final CCLabel labelDescription7_2 = CCLabel.labelWithString(ResHandler.getString(R.string.T_HELP_HINT_ENDLESS_2), labelWidth, Paint.Align.CENTER, font, 11);
			labelDescription7_2.setColor(new CCTypes.ccColor3B(95, 43, 14));// greybrown
	        labelDescription7_2.setAnchorPoint(0.f, 0.5f);
	        labelDescription7_2.setPosition(spaceLeft, textYPosition2);
			spriteHint.addChild(labelDescription7_2, 1);
			break;
		}
	}


	

	
	/**
	 * Only records the request; the scene change itself runs in update.
	 */
	public void loadDefault()
	{
		loadDefault = true;
	}
	
	public void loadNextScene()
	{
		loadDefault();
	}

	@Override
	public void onEnter ()
	{
		super.onEnter();
		
		Globals.audiobundle.playLoop("campaignloop", 1.0f, true);
		// Registers at priority 0 with swallowing false, so other delegates still get the touches.
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 0, false);
	}
	
	@Override
	public void onExit ()
	{
		super.onExit();
		
		this.unscheduleUpdate();
		
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
	}
	
	
	@Override
	public void update (float delta)
	{
		// At 60 frames per second, canTouch turns on after about 60 frames.
		touchtime-=delta;
		if (touchtime<=0)
		{
			canTouch = true;
		}
		
		if (loadDefault)
		{
			// The loader stays visible while the level images load and the scene is replaced, and
			// is hidden afterwards.
			Main.instance.setIngameLoaderVisibility(true);
			ImagesLoader.loadGameImages(Globals.levelConfig);
			
			CCDirector.sharedDirector().replaceScene(GameScene.scene(Globals.levelConfig));
			Main.instance.setIngameLoaderVisibility(false);
			// Clears the request so the level is not loaded again on the next frame.
			loadDefault = false;
		}
	}

}
