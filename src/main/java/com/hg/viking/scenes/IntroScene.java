/*
 * Plays a campaign intro: a two-part picture strip, scaled to the screen height, pans left over
 * music and then opens a hint scene or the game. init builds a black backdrop and the strip from a
 * sprite sheet chosen by campaign index 1 or 2. onEnter registers for touches, starts the track
 * and runs pan and zoom actions whose last step calls loadNextScene. Taps and keys can call
 * loadNextScene early, but only once update has counted touchtime down and while touched is false.
 * onExit stops both tracks, the update callback and touch delivery.
 */
package com.hg.viking.scenes;

import android.view.KeyEvent;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.cocos2d.CCActionEase.CCEaseSineInOut;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval.CCDelayTime;
import com.hg.android.cocos2d.CCActionInterval.CCFadeTo;
import com.hg.android.cocos2d.CCActionInterval.CCMoveTo;
import com.hg.android.cocos2d.CCActionInterval.CCScaleTo;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCScene;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.CCTextureCache;
import com.hg.android.cocos2d.CCTouchDelegateProtocol;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.CCTypes;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.android.cocos2d.support.UITouch;
import com.hg.viking.Config;
import com.hg.viking.Globals;
import com.hg.viking.ImagesLoader;
import com.hg.viking.Main;
import com.hg.viking.R;
import com.hg.viking.game.Campaign;

public class IntroScene extends CCScene implements CCTouchDelegateProtocol.CCTargetedTouchDelegate
{
	CCSprite intro01, intro02;
	
	/**
	 * Set when a tap or key has called loadNextScene, so later input is ignored.
	 */
	boolean touched;
	boolean canTouch = false;
	Campaign campaign;
	/**
	 * Seconds before input is accepted; update subtracts each frame's time, so at 60 frames per
	 * second canTouch turns true after about 60 frames.
	 */
	float touchtime = 1.0f;
	
	public IntroScene(Campaign campaign)
	{
		this.campaign = campaign;
		
		init();
		
	}
	/**
	 * The listed keys act like a tap. A repeat count of 0 ignores auto-repeat from a held key.
	 * Every key, listed or not, returns true.
	 */
	public boolean ccKeyDown(KeyEvent event, int keycode) {
		switch (event.getKeyCode()) {
		
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DEL:
			case KeyEvent.KEYCODE_BUTTON_X:
			case KeyEvent.KEYCODE_BUTTON_Y:
			case KeyEvent.KEYCODE_SPACE:
				if ( event.getRepeatCount() == 0 )
				{
					if ( !touched && canTouch )
					{
						loadNextScene();
						touched = true;
					}
				}	
				break;
		}
		return true;
	}
	public void ccKeyUp(KeyEvent event, int keycode) {		
	}
	public boolean ccTouchBegan(UITouch touch){
		
		if ( !touched && canTouch)
		{
			touched = true;
			loadNextScene();
		}
		return true;

	}
	public void ccTouchCancelled(UITouch touch){}

	public void ccTouchEnded(UITouch touch){}
	public void ccTouchMoved(UITouch touch){}

	public void init()
	{
		super.init();
		
	
		/// free memory
		try
		{
			// Collects garbage before the large intro sheet is loaded; any exception is swallowed
			// so the intro still builds.
			System.gc ();
			System.runFinalization ();
			System.gc ();
		}
		catch (Exception e) {
	  	}		
		
		Globals.isAdScene = false;
		
		touched = false;
		
		/// create the black backdrop
		CCSprite s = CCSprite.node(CCSprite.class);
		// A black rectangle the size of the screen, added at z -1 so it stays behind the strip.
		s.setTextureRect( CGGeometry.CGRectMake(0, 0, Globals.getScreenW(), Globals.getScreenH()) );
		s.setAnchorPoint(0, 0);
		s.setPosition( 0, 0);
		s.setColor( new CCTypes.ccColor3B(0,0,0) );
		addChild(s, -1);
		String intro_01_name = "";
		String intro_02_name = "";
		
		// The intro sheets load as RGB565 with no alpha; at the end of init the format goes back
		// to RGBA4444 or RGBA8888 for later textures.
		CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGB565);
		
		/// preload the image
		switch ( campaign.getCampaignIndex() ) {		
		
			case 1:
						
				// The plist path comes from swapping the extension, giving
				// images/scenarios/homelands/intro.plist. The texture is cached first, then its
				// frames are registered under names such as intro_01.png.
				CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile( "images/scenarios/homelands/intro.png".replace(".png", ".plist"), 
						CCTextureCache.sharedTextureCache().addImage( "images/scenarios/homelands/intro.png" ) );
				
				intro_01_name = "intro_01.png";
				intro_02_name = "intro_02.png";
				
			break;	
		
			case 2:
						
				CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile( "images/scenarios/egypt/egypt_intro.png".replace(".png", ".plist"), 
						CCTextureCache.sharedTextureCache().addImage( "images/scenarios/egypt/egypt_intro.png" ) );
				
				intro_01_name = "egypt_intro_01.png";
				intro_02_name = "egypt_intro_02.png";
			
			break;		
		
		}
		
		/// create the background
		intro01 = CCSprite.spriteWithSpriteFrameName(intro_01_name );
		intro01.setAnchorPoint( 0.0f, 0.5f );
		intro01.setPosition( 0, Globals.getScreenH2() );		
		// Scales the strip to fill the screen height, e.g. a 320-pixel-high frame on a
		// 480-pixel-high screen gives 1.5.
		intro01.setScale( Globals.getScreenH() / intro01.contentSize().height );
		
		
		/// attach the second part of the intro strip to the right of the first
		intro02 = CCSprite.spriteWithSpriteFrameName( intro_02_name );
		intro02.setAnchorPoint( 0.0f, 0.0f );
		// intro02 is a child placed at intro01's width in intro01's own space, so it takes the
		// same scale and moves with it, bottom edges aligned.
		intro02.setPosition( intro01.contentSize().width, 0 );			
		intro01.addChild( intro02 , 1 );
		
		addChild( intro01 , 1 );
		
		if (Config.LOW_PERFORMANCE)
			CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444);
		else
			CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);
		
		// Turns on update, which drives the input delay.
		scheduleUpdate();			
	
	}
	
	public void loadGame()
	{
		// The loader shows while images load and the game scene replaces this one.
		Main.instance.setIngameLoaderVisibility( true );

		ImagesLoader.loadGameImages( Globals.levelConfig );	
		
		CCDirector.sharedDirector().replaceScene( GameScene.scene( Globals.levelConfig ) );
		
		Main.instance.setIngameLoaderVisibility( false );		
	}
	
	public void loadHint()
	{
		Globals.audiobundle.stopSound(R.raw.intro_track);
		CCDirector.sharedDirector().replaceScene( HintScene.scene() );	
	}
	
	public void loadNextScene()
	{

		// A level with a hint file shows the hint first, otherwise the game loads straight away.
		if ( Globals.levelConfig.hintFile != null )
			loadHint();
		else
			loadGame();
	}
	
	@Override
	public void onEnter()
	{

		super.onEnter();
		
		// Priority 0 and no swallowing, so touches still reach other delegates.
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 0, false);
		
		switch ( campaign.getCampaignIndex() ) 
		{		
			case 1:

				Globals.audiobundle.stopLoop();			
				Globals.audiobundle.playSound(R.raw.intro_track);
				
				intro01.setOpacity(0);
				// Fade in 1 s, wait 1 s, pan 14.7 s, then pan 4.6 s until the right end of two
				// scaled intro01 widths meets the screen's right edge. loadNextScene then runs
				// 21.3 s in. With width 800, scale 1.5 and screen width 480, x goes to -1104 and
				// then to -1920.
				intro01.runAction( CCSequence.actions(CCFadeTo.actionWithDuration(CCFadeTo.class, 1.0f, 255),
					CCDelayTime.actionWithDuration(CCDelayTime.class, 1),
					CCEaseSineInOut.actionWithAction(CCEaseSineInOut.class, CCMoveTo.actionWithDuration(CCMoveTo.class, 14.7f, CGPointExtension.ccp(-intro01.contentSize().width*0.92f*intro01.scale(), Globals.getScreenH2()))),
					CCEaseSineInOut.actionWithAction(CCEaseSineInOut.class, CCMoveTo.actionWithDuration(CCMoveTo.class, 4.6f, CGPointExtension.ccp(-intro01.contentSize().width*2.0f*intro01.scale() + Globals.getScreenW(), Globals.getScreenH2()))),
					CCCallFunc.actionWithTarget(CCCallFunc.class, this, "loadNextScene"))
					);

				// The scene snaps to 1.5 times size, then eases back to 1 over 3.5 s, a zoom-out
				// at the start.
				runAction( CCSequence.actions(CCScaleTo.actionWithDuration(CCScaleTo.class, 0, 1.5f), CCEaseSineInOut.actionWithAction(CCEaseSineInOut.class, CCScaleTo.actionWithDuration(CCScaleTo.class, 3.5f, 1)), CCDelayTime.actionWithDuration(CCDelayTime.class, 15.7f) ));
			break;	
		
			case 2:
				
				Globals.audiobundle.stopLoop();
				Globals.audiobundle.playSound(R.raw.intro_track_egypt);
				
				intro01.setOpacity(0);
				// One 14.7 s pan to the strip's end, so loadNextScene runs 16.7 s in.
				intro01.runAction( CCSequence.actions(CCFadeTo.actionWithDuration(CCFadeTo.class, 1.0f, 255),
					CCDelayTime.actionWithDuration(CCDelayTime.class, 1),
					CCEaseSineInOut.actionWithAction(CCEaseSineInOut.class, CCMoveTo.actionWithDuration(CCMoveTo.class, 14.7f, CGPointExtension.ccp(-intro01.contentSize().width*2.0f*intro01.scale() + Globals.getScreenW(), Globals.getScreenH2()))),		
					CCCallFunc.actionWithTarget(CCCallFunc.class, this, "loadNextScene"))
					);

	
				runAction( CCSequence.actions(CCScaleTo.actionWithDuration(CCScaleTo.class, 0, 1.5f), CCEaseSineInOut.actionWithAction(CCEaseSineInOut.class, CCScaleTo.actionWithDuration(CCScaleTo.class, 3.5f, 1)), CCDelayTime.actionWithDuration(CCDelayTime.class, 15.7f) ));
			break;		
		
		}
		
	}

	@Override
	public void onExit() {
		
		super.onExit();
		
		// Both tracks are stopped, whichever campaign played.
		Globals.audiobundle.stopSound(R.raw.intro_track);		
		Globals.audiobundle.stopSound(R.raw.intro_track_egypt);		
		
		unscheduleUpdate();
		
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
	
	}
	/**
	 * Counts down touchtime; once it reaches zero, canTouch stays true.
	 */
	public void update(float dt) 
	{
		touchtime -= dt;
		if ( touchtime <= 0 )
			canTouch = true;	
	}
	
}
