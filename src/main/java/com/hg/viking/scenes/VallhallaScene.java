/*
 * Builds a selection screen with a tiled sky backdrop, bobbing clouds and side figures, and a
 * mirrored layer of drifting clouds. Its one menu button starts level 0 of campaign 0 and shows
 * that campaign's getAllLevelScores value. init loads the background frames, builds the screen and
 * schedules update. onEnter registers the scene for targeted touches and starts the cloud drift,
 * and onExit removes the touch registration and the update schedule. Keys lead back to the
 * campaign scene or drive an optional cursor. When key control is configured, update polls the
 * device configuration each frame and shows or hides that cursor as a keyboard or navigation
 * control is exposed or hidden.
 */
package com.hg.viking.scenes;

import android.content.res.Configuration;
import android.graphics.Paint.Align;
import android.hardware.Sensor;
import android.view.KeyEvent;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.UI.UIAcceleration;
import com.hg.android.UI.UIAccelerometerDelegate;
import com.hg.android.cocos2d.CCAction.CCFiniteTimeAction;
import com.hg.android.cocos2d.CCAction.CCRepeatForever;
import com.hg.android.cocos2d.CCActionEase.CCEaseSineInOut;
import com.hg.android.cocos2d.CCActionInterval.CCDelayTime;
import com.hg.android.cocos2d.CCActionInterval.CCFadeIn;
import com.hg.android.cocos2d.CCActionInterval.CCFadeOut;
import com.hg.android.cocos2d.CCActionInterval.CCMoveBy;
import com.hg.android.cocos2d.CCActionInterval.CCMoveTo;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCLayer;
import com.hg.android.cocos2d.CCMenuItem;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCScene;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCTouchDelegateProtocol.CCTargetedTouchDelegate;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.CCTypes;
import com.hg.android.cocos2d.CCTypes.ccColor3B;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.android.cocos2d.support.UITouch;
import com.hg.viking.Config;
import com.hg.viking.Globals;
import com.hg.viking.ImagesLoader;
import com.hg.viking.Main;
import com.hg.viking.R;
import com.hg.viking.extra.CCLabel;
import com.hg.viking.extra.CCMenu;
import com.hg.viking.extra.CCMenuItemImage;
import com.hg.viking.extra.Cursor;
import com.hg.viking.game.Campaigns;

import java.util.HashMap;

public class VallhallaScene 
	extends CCScene
	implements UIAccelerometerDelegate, CCTargetedTouchDelegate
{
	/**
	 * White outline colour passed to the title label so the brown text keeps a light border.
	 */
	private static final CCTypes.ccColor3B OUTLINE_COLOR = new CCTypes.ccColor3B(255, 255, 255);

	/**
	 * Start point of the tracked touch in GL coordinates, which ccTouchMoved compares against to
	 * detect a drag.
	 */
	private float clickLocationX;
	private float clickLocationY;
	/**
	 * The value -100 means no touch is tracked. Only the first touch down is recorded, until an
	 * end or a cancel of any touch resets it.
	 */
	private int clickLocationID = -100;

	CCLayer layerEpisode;
	CCLayer layerCampain;
	/**
	 * Panned horizontally by ccTouchMoved whenever it is non-null.
	 */
	CCLayer layerCampainLevel;
	/**
	 * Holds the drifting clouds from startCloudMoving. It is mirrored horizontally in
	 * createEpisodeScreen.
	 */
	CCLayer layerCloud;

	CCLayer sitemap;
	
	/**
	 * The single-button menu, also handed to the cursor for key navigation.
	 */
	CCMenu menuEpisode;
	String nextKeySelectorBack = "";
	HashMap<CCMenuItemImage, Integer> levelButtons;
	Cursor cursor;
	
	/**
	 * Last seen hardKeyboardHidden and navigationHidden values. They are set by
	 * createEpisodeScreen and compared in update to detect a change; -1 means not yet read.
	 */
	private int lastKeyBoardFlag = -1;
	private int lastNavigationFlag = -1;
	
	/**
	 * Factory that lets node create and initialise the scene, which runs init.
	 */
	public static CCScene scene()
	{
		return node(VallhallaScene.class);
	}

	@Override
	public void accelerometer(Sensor sensor, UIAcceleration acceleration) 
	{
	}

	/**
	 * Returns true for every key, including unmatched ones, so all key presses count as handled.
	 * Back, Z and DEL leave the scene. Space, centre and enter click the cursor's selected item.
	 * WASD and the d-pad pass their key code to the cursor, which picks the next menu element in
	 * that direction. The cursor is null when key control is off, hence the checks.
	 */
	@Override
	public boolean ccKeyDown(KeyEvent event, int flags)
	{
		switch ( event.getKeyCode() ) 
		{
			case KeyEvent.KEYCODE_BACK : 
			case KeyEvent.KEYCODE_BUTTON_Z : 
			case KeyEvent.KEYCODE_DEL:
				onBackKey();
				break;		
			case KeyEvent.KEYCODE_SPACE : 
			case KeyEvent.KEYCODE_DPAD_CENTER : 
			case KeyEvent.KEYCODE_ENTER : 
				if ( cursor != null )
					cursor.klickSelected();
				break;
			case KeyEvent.KEYCODE_W : 
			case KeyEvent.KEYCODE_DPAD_UP : 
			case KeyEvent.KEYCODE_A : 
			case KeyEvent.KEYCODE_DPAD_LEFT : 
			case KeyEvent.KEYCODE_S : 
			case KeyEvent.KEYCODE_DPAD_DOWN :
			case KeyEvent.KEYCODE_D : 
			case KeyEvent.KEYCODE_DPAD_RIGHT :
				if ( cursor != null )
					cursor.nextDistanceMenuElement(event.getKeyCode());
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public void ccKeyUp(KeyEvent event, int flags)
	{
	}

	/**
	 * Converts the view point to GL coordinates and records it only if no touch is tracked yet.
	 * Returning true claims the touch so that moved and ended events arrive here.
	 */
	@Override
	public boolean ccTouchBegan( UITouch touch ) 
	{
		CGPoint location = touch.locationInView();
		location = CCDirector.sharedDirector().convertToGL( location );

		if ( clickLocationID == -100 )
		{
			clickLocationX = location.x;
			clickLocationY = location.y;
			clickLocationID = touch.getPointerID();
		}
		return true;
	}

	@Override
	public void ccTouchCancelled(UITouch touch)
	{
		// Clears tracking without checking which pointer was cancelled.
		clickLocationID = -100;
	}

	@Override
	public void ccTouchEnded(UITouch touch) 
	{
		clickLocationID = -100;
	}
	
	/**
	 * Each axis is tested on its own against the start point. With a threshold of 10, for example,
	 * a move from (100,100) to (105,112) exceeds it on y alone and flags every menu in
	 * layerEpisode to ignore the release.
	 */
	@Override
	public void ccTouchMoved(UITouch touch)
	{
		CGPoint location = touch.locationInView();
		location = CCDirector.sharedDirector().convertToGL( location );
		// a drag beyond the threshold must not trigger a menu click on release
		if ( Math.abs(location.x - clickLocationX) > Config.POINTER_MOVE_DISTANCE ||
			 Math.abs(location.y - clickLocationY) > Config.POINTER_MOVE_DISTANCE)
		{
			for (CCNode element : layerEpisode.children())
			{
				if ( element != null && element instanceof CCMenu )
				{
					((CCMenu)element).ignoreUpEvent = true;
				}
			}
		}

		// The per-event delta uses the dispatcher's previous raw position, converted to GL like
		// the current one. Only x is applied, scaled by 1.3, so a 10-point move right shifts the
		// layer 13 points.
		CGPoint previous = CGGeometry.CGPointMake(CCTouchDispatcher.sharedDispatcher().touchPrevX , CCTouchDispatcher.sharedDispatcher().touchPrevY ); 
	    location = CGPointExtension.ccpSub(location, CCDirector.sharedDirector().convertToGL(previous));
	    if (layerCampainLevel != null)
	    	layerCampainLevel.setPosition(CGPointExtension.ccpAdd(layerCampainLevel.position, CGPointExtension.ccp(location.x * 1.3f, 0)));
	}

	/**
	 * Clears all children with cleanup first, so calling it again rebuilds the screen instead of
	 * stacking a second copy.
	 */
	public void createEpisodeScreen()
	{
		CCSprite sprite;

		this.removeAllChildrenWithCleanup(true);

		layerEpisode = new CCLayer();
		layerEpisode.init();
		
		layerCloud = new CCLayer();
		layerCloud.init();
		
		// Tiles sky frames from x = 0 until the screen width is covered. Each step is the frame
		// width minus 2, so neighbouring tiles overlap by 2 points. For example, 400-wide frames
		// on an 800-wide screen land at 0, 398 and 796.
		float x = 0;		
		while ( x < Globals.getScreenW() )
		{
			sprite = CCSprite.spriteWithSpriteFrameName("sel_bg_sky.png");
			sprite.setAnchorPoint(0, 0);
			sprite.setPosition(x , 0);
			layerEpisode.addChild( sprite, 1);
			x += (sprite.contentSize().width - 2);
		}

		// The two bottom clouds sit at the lower corners, the right one anchored at its right edge
		// and flipped. They use z 5, above the sky and the cloud layer.
		CCSprite cloudLeft = CCSprite.spriteWithSpriteFrameName("sel_bg_cloud.png");
		cloudLeft.setAnchorPoint(0, 0);
		cloudLeft.setPosition(0 , -2);
		layerEpisode.addChild( cloudLeft, 5);

		CCSprite cloudRight = CCSprite.spriteWithSpriteFrameName("sel_bg_cloud.png");
		cloudRight.setAnchorPoint(1, 0);
		cloudRight.setPosition(Globals.getScreenW() , -2);
		cloudRight.setFlipX(true);
		layerEpisode.addChild( cloudRight, 5);

		// Four separate action objects are built because an action instance runs on one target at
		// a time. Each eases down 6 points over 1.5 s and is sequenced with its reverse, giving a
		// 3 s bob. The right-hand pieces start after a 0.5 s delay so the two sides move out of
		// step.
		CCFiniteTimeAction CloudLft = CCEaseSineInOut.actionWithAction( CCEaseSineInOut.class, CCMoveBy.actionWithDuration(CCMoveBy.class, 1.5f, CGPointExtension.ccp(0,-6)));
		CCFiniteTimeAction CloudRt = CCEaseSineInOut.actionWithAction( CCEaseSineInOut.class, CCMoveBy.actionWithDuration(CCMoveBy.class, 1.5f, CGPointExtension.ccp(0,-6)));
		CCFiniteTimeAction ValkirueLft = CCEaseSineInOut.actionWithAction( CCEaseSineInOut.class, CCMoveBy.actionWithDuration(CCMoveBy.class, 1.5f, CGPointExtension.ccp(0,-6)));
		CCFiniteTimeAction OdinRt = CCEaseSineInOut.actionWithAction( CCEaseSineInOut.class, CCMoveBy.actionWithDuration(CCMoveBy.class, 1.5f, CGPointExtension.ccp(0,-6)));
		cloudLeft.runAction( CCRepeatForever.actionWithAction( CCRepeatForever.class, CCSequence.actions(CloudLft, CloudLft.reverse())));
		cloudRight.runAction( CCRepeatForever.actionWithAction( CCRepeatForever.class, CCSequence.actions(CCDelayTime.actionWithDuration(CCDelayTime.class, 0.5f), CloudRt, CloudRt.reverse())));

		sprite = CCSprite.spriteWithSpriteFrameName("sel_fg_valkyrie_lft.png");
		sprite.setAnchorPoint(0, 0);
		sprite.setPosition(0 , -5);
		layerEpisode.addChild( sprite, 6);
		sprite.runAction(CCRepeatForever.actionWithAction( CCRepeatForever.class, CCSequence.actions(ValkirueLft, ValkirueLft.reverse())));

		sprite = CCSprite.spriteWithSpriteFrameName("sel_fg_odin_rt.png");
		sprite.setAnchorPoint(1, 0);
		sprite.setPosition(Globals.getScreenW() , -5);
		layerEpisode.addChild( sprite, 6);
		sprite.runAction( CCRepeatForever.actionWithAction( CCRepeatForever.class, CCSequence.actions(CCDelayTime.actionWithDuration(CCDelayTime.class, 0.5f), OdinRt, OdinRt.reverse())));

		// A negative x scale mirrors the layer, so the clouds in startCloudMoving that move toward
		// larger x travel leftward on screen. Layer z 4 puts them between the sky and the bottom
		// clouds.
		layerCloud.setScaleX(-1);
		layerEpisode.addChild( layerCloud, 4);
		
		///////////////////
		// Menu Start
		///////////////////
		sprite = CCSprite.spriteWithSpriteFrameName("special_mode_01.png");

		// The same sprite serves as the normal and selected image, and the menu calls
		// startEpisode01 on this scene by name.
		CCMenuItemImage button = CCMenuItemImage.itemFromNormalSprite(sprite, sprite, this, "startEpisode01" );
		if(Config.SMALL_VERSION)
			sprite.setScale(0.8f);
		
		String scoreString = "" + Campaigns.getCampaign(0).getAllLevelScores();
		CCLabel labelScore = CCLabel.labelWithString(scoreString, Main.getTypeface("Slackey"), 16);
		labelScore.setColor(new ccColor3B(184, 82, 14));
		labelScore.setAnchorPoint(0.5f, 0);
		// Centres the score label horizontally and anchors its baseline 9% up from the button's
		// bottom.
		labelScore.setPosition(0.5f * button.contentSize().width,0.09f * button.contentSize().height);			
		button.addChild(labelScore);
		
		// The title wraps at 81.16% of the sprite width and hangs from 90% of its height.
		CCLabel title = CCLabel.labelWithString(ResHandler.getString(R.string.T_MENU_VALHALLA_01), sprite.contentSize().width * 0.8116f, Align.CENTER, Main.getTypeface("Slackey"), 16, true, OUTLINE_COLOR);
		title.setColor(new ccColor3B(184, 82, 14));
		title.setAnchorPoint(0.5f, 1);
		title.setPosition(sprite.contentSize().width / 2, sprite.contentSize().height * 0.900f);
		
		button.addChild(title, 1);

		// The single item is centred at half the screen width and 65% of its height. z 1000 keeps
		// it above everything else in layerEpisode.
		menuEpisode = new CCMenu();
		menuEpisode.initWithItems(new CCMenuItem[]{button});
		menuEpisode.alignItemsHorizontally();
		menuEpisode.setAnchorPoint(0.5f, 0);
		menuEpisode.setPosition(Globals.getScreenW2(), Globals.getScreenH() * 0.65f);

		layerEpisode.addChild( menuEpisode, 1000 );
		this.addChild( layerEpisode, 1 );
		///////////////////
		// Menu End
		///////////////////
		
		if (Config.KEY_CONTROL)
		{
			// The cursor exists only when key control is configured; otherwise it stays null,
			// which the key handlers allow for.
			cursor = new Cursor();				
			cursor = Cursor.spriteWithSpriteFrameName("cursor.png");
			cursor.setOffset(0, 0);
			cursor.setMenu(menuEpisode);
			this.addChild(cursor, 100);
			// These flags are the baseline that update compares against each frame.
			lastKeyBoardFlag = Main.instance.getResources().getConfiguration().hardKeyboardHidden;
			lastNavigationFlag = Main.instance.getResources().getConfiguration().navigationHidden;
			int keyboardFlag = Main.instance.getResources().getConfiguration().keyboard ;
			int navigationFlag = Main.instance.getResources().getConfiguration().navigation ;			
			// Visible if a navigation device exists and is not hidden, or a 12-key or qwerty
			// keyboard exists and is not hidden. For example, a d-pad with navigationHidden NO
			// shows the cursor, while NONAV with no keyboard hides it.
			cursor.setVisible(
				((navigationFlag != Configuration.NAVIGATION_NONAV && navigationFlag != Configuration.NAVIGATION_UNDEFINED)
				 && lastNavigationFlag == Configuration.NAVIGATIONHIDDEN_NO)
				|| 
				((keyboardFlag == Configuration.KEYBOARD_12KEY || keyboardFlag == Configuration.KEYBOARD_QWERTY)
			      && lastKeyBoardFlag == Configuration.HARDKEYBOARDHIDDEN_NO)
			);
		}
	}

	@Override
	public void init()
	{
		// The background frames are loaded before createEpisodeScreen because its sprites are
		// built from frame names. scheduleUpdate makes update run each frame.
		super.init();
		ImagesLoader.loadValhallaBackground();
		Globals.isAdScene = false;
		createEpisodeScreen();
		this.scheduleUpdate();
	}

	public void onBackKey()
	{
		// Goes back to the campaign scene wrapped in MenuTransition.
		CCDirector.sharedDirector().replaceScene(MenuTransition.transition(CampaignScene.scene()));
	}

	@Override
	public void onEnter()
	{
		super.onEnter();

		// The loop key is cleared before playLoop. The music only restarts once a game has
		// started.
		if (Globals.hasGameStarted)
		{
			Globals.audiobundle.setLoopKey("");
			Globals.audiobundle.playLoop("campaignloop", 1.0f, true);
		}

		// Integer.MIN_VALUE is the lowest priority number, which cocos2d dispatches first. Passing
		// false leaves the touch available to other delegates.
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, Integer.MIN_VALUE, false);

		startCloudMoving();
	}

	@Override
	public void onEnterTransitionDidFinish()
	{
		super.onEnterTransitionDidFinish();
	}

	@Override
	public void onExit()
	{
		// Stops the per-frame update and removes the dispatcher's reference to this scene, both
		// set up on entry.
		super.onExit();
		this.unscheduleUpdate();
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
	}

	/**
	 * Adds six clouds to layerCloud, each looping forever. A cloud moves to x = 1.25 × screen
	 * width over 40 to 44 s (nextInt(5) adds 0 to 4), fades out in 0.5 s and jumps back to its
	 * start x in 0.1 s. It then fades in again. Each target y is read from the position just set,
	 * so every cloud keeps its own row.
	 */
	public void startCloudMoving()
	{
		CCSprite sprite = CCSprite.spriteWithSpriteFrameName("sel_cloud_01.png");
		sprite.setAnchorPoint(0.5f, 0.5f);
		sprite.setPosition(Globals.getScreenW() * 0.5f, Globals.getScreenH() * 0.72f);
		layerCloud.addChild(sprite, 3);

		sprite.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, 
				CCSequence.actions(
					CCMoveTo.actionWithDuration(CCMoveTo.class, 40 + Globals.rand.nextInt(5), CGPointExtension.ccp(Globals.getScreenW() * 1.25f, sprite.position.y)),
					CCFadeOut.actionWithDuration(CCFadeOut.class, 0.5f),
					CCMoveTo.actionWithDuration(CCMoveTo.class, 0.1f, CGPointExtension.ccp(-Globals.getScreenW() * 0.5f, sprite.position.y)),
					CCFadeIn.actionWithDuration(CCFadeIn.class, 0.5f)
				)));

		sprite = CCSprite.spriteWithSpriteFrameName("sel_cloud_01.png");
		sprite.setAnchorPoint(0.5f, 0.5f);
		sprite.setPosition(-Globals.getScreenW() * 0.2f, Globals.getScreenH() * 0.40f);
		layerCloud.addChild(sprite, 3);

		sprite.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, 
				CCSequence.actions(
					CCMoveTo.actionWithDuration(CCMoveTo.class, 40 + Globals.rand.nextInt(5), CGPointExtension.ccp(Globals.getScreenW() * 1.25f, sprite.position.y)),
					CCFadeOut.actionWithDuration(CCFadeOut.class, 0.5f),
					CCMoveTo.actionWithDuration(CCMoveTo.class, 0.1f, CGPointExtension.ccp(-Globals.getScreenW() * 0.2f, sprite.position.y)),
					CCFadeIn.actionWithDuration(CCFadeIn.class, 0.5f)
				)));

		sprite = CCSprite.spriteWithSpriteFrameName("sel_cloud_02.png");
		sprite.setAnchorPoint(0.5f, 0.5f);
		sprite.setPosition(Globals.getScreenW() * 0.2f, Globals.getScreenH() * 0.85f);
		layerCloud.addChild(sprite, 2);
		
		sprite.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, 
				CCSequence.actions(
					CCMoveTo.actionWithDuration(CCMoveTo.class, 40 + Globals.rand.nextInt(5), CGPointExtension.ccp(Globals.getScreenW() * 1.25f, sprite.position.y)),
					CCFadeOut.actionWithDuration(CCFadeOut.class, 0.5f),
					CCMoveTo.actionWithDuration(CCMoveTo.class, 0.1f, CGPointExtension.ccp(-Globals.getScreenW() * 0.2f, sprite.position.y)),
					CCFadeIn.actionWithDuration(CCFadeIn.class, 0.5f)
				)));

		// Anchored at its right edge and starting at x = 0, so it begins just off the layer's
		// origin and returns there each cycle.
		sprite = CCSprite.spriteWithSpriteFrameName("sel_cloud_02.png");
		sprite.setAnchorPoint(1f, 0.5f);
		sprite.setPosition(0, Globals.getScreenH() * 0.48f);
		layerCloud.addChild(sprite, 2);

		sprite.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, 
				CCSequence.actions(
					CCMoveTo.actionWithDuration(CCMoveTo.class, 40 + Globals.rand.nextInt(5), CGPointExtension.ccp(Globals.getScreenW() * 1.25f, sprite.position.y)),
					CCFadeOut.actionWithDuration(CCFadeOut.class, 0.5f),
					CCMoveTo.actionWithDuration(CCMoveTo.class, 0.1f, CGPointExtension.ccp(0, sprite.position.y)),
					CCFadeIn.actionWithDuration(CCFadeIn.class, 0.5f)
				)));

		// This cloud takes 50 to 54 s and starts farthest back with the next one, so they appear
		// later than the others.
		sprite = CCSprite.spriteWithSpriteFrameName("sel_cloud_01.png");
		sprite.setAnchorPoint(0.5f, 0.5f);
		sprite.setPosition(-Globals.getScreenW() * 1.25f, Globals.getScreenH() * 0.68f);
		layerCloud.addChild(sprite, 3);

		sprite.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, 
				CCSequence.actions(
					CCMoveTo.actionWithDuration(CCMoveTo.class, 50 + Globals.rand.nextInt(5), CGPointExtension.ccp(Globals.getScreenW() * 1.25f, sprite.position.y)),
					CCFadeOut.actionWithDuration(CCFadeOut.class, 0.5f),
					CCMoveTo.actionWithDuration(CCMoveTo.class, 0.1f, CGPointExtension.ccp(-Globals.getScreenW() * 1.25f, sprite.position.y)),
					CCFadeIn.actionWithDuration(CCFadeIn.class, 0.5f)
				)));

		sprite = CCSprite.spriteWithSpriteFrameName("sel_cloud_02.png");
		sprite.setAnchorPoint(0.5f, 0.5f);
		sprite.setPosition(-Globals.getScreenW() * 1.4f, Globals.getScreenH() * 0.76f);
		layerCloud.addChild(sprite, 2);
		
		sprite.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, 
				CCSequence.actions(
					CCMoveTo.actionWithDuration(CCMoveTo.class, 40 + Globals.rand.nextInt(5), CGPointExtension.ccp(Globals.getScreenW() * 1.25f, sprite.position.y)),
					CCFadeOut.actionWithDuration(CCFadeOut.class, 0.5f),
					CCMoveTo.actionWithDuration(CCMoveTo.class, 0.1f, CGPointExtension.ccp(-Globals.getScreenW() * 1.4f, sprite.position.y)),
					CCFadeIn.actionWithDuration(CCFadeIn.class, 0.5f)
				)));
	}

	/**
	 * Menu selector: builds level 0 of campaign 0 and hands it to Globals.startLevel.
	 */
	public void startEpisode01()
	{
		Globals.startLevel(Campaigns.getCampaign(0).createLevel(0));
	}

	/**
	 * Acts only when a flag differs from its baseline, and the "exposed" check runs first. If
	 * either flag changed to NO, the cursor and touch pad are shown; else if either changed to
	 * YES, they are hidden. Both baselines are copied only when a branch fires, so a change to any
	 * other value is seen again on each frame. For example, sliding out a keyboard turns
	 * hardKeyboardHidden from YES to NO and shows the cursor.
	 */
	@Override
	public void update(float dt)
	{
		if (Config.KEY_CONTROL)
		{
			int hardkeyboardHiddenFlag = Main.instance.getResources().getConfiguration().hardKeyboardHidden ;
			int navigationFlag = Main.instance.getResources().getConfiguration().navigationHidden ;
			if (hardkeyboardHiddenFlag != lastKeyBoardFlag || navigationFlag != lastNavigationFlag)
			{
				if ((hardkeyboardHiddenFlag != lastKeyBoardFlag &&
					 hardkeyboardHiddenFlag == Configuration.HARDKEYBOARDHIDDEN_NO)
					 ||
					 (navigationFlag != lastNavigationFlag &&
					  navigationFlag == Configuration.NAVIGATIONHIDDEN_NO))
				{
					Globals.showTouchPad = true;
					cursor.setVisible(true);
					lastKeyBoardFlag = hardkeyboardHiddenFlag;
					lastNavigationFlag = navigationFlag;
				}
				else if ((hardkeyboardHiddenFlag != lastKeyBoardFlag &&
						 hardkeyboardHiddenFlag == Configuration.HARDKEYBOARDHIDDEN_YES)
						 ||
						 (navigationFlag != lastNavigationFlag &&
						  navigationFlag == Configuration.NAVIGATIONHIDDEN_YES))
				{
					Globals.showTouchPad = false;
					cursor.setVisible(false);
					lastKeyBoardFlag = hardkeyboardHiddenFlag;
					lastNavigationFlag = navigationFlag;
				}
			}
		}
	}
}
