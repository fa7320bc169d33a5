/*
 * Builds the campaign episode selection screen and handles its input. init calls
 * createEpisodeScreen, which stacks a tiled sky, a bobbing ship and two vikings, a mirrored cloud
 * layer, a row of three episode buttons and one Valhalla button, each labelled with progress from
 * its Campaign. onEnter registers the scene for targeted touches and starts the cloud drift, which
 * needs the cloud layer built by init; onExit undoes the registration and the scheduled update.
 * Key presses steer a Cursor between the two menus, while touches only track a drag that cancels
 * button release and pans layerCampainLevel. update polls the device configuration each frame to
 * show or hide that cursor when a hardware keyboard or navigation control is exposed or hidden.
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
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval.CCDelayTime;
import com.hg.android.cocos2d.CCActionInterval.CCFadeIn;
import com.hg.android.cocos2d.CCActionInterval.CCFadeOut;
import com.hg.android.cocos2d.CCActionInterval.CCMoveBy;
import com.hg.android.cocos2d.CCActionInterval.CCMoveTo;
import com.hg.android.cocos2d.CCActionInterval.CCRotateBy;
import com.hg.android.cocos2d.CCActionInterval.CCScaleTo;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCLayer;
import com.hg.android.cocos2d.CCMenuItem;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCScene;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCTouchDelegateProtocol.CCTargetedTouchDelegate;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.CCTypes.ccColor3B;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.android.cocos2d.support.UITouch;
import com.hg.viking.Config;
import com.hg.viking.Globals;
import com.hg.viking.Main;
import com.hg.viking.R;
import com.hg.viking.extra.CCLabel;
import com.hg.viking.extra.CCMenu;
import com.hg.viking.extra.CCMenuItemImage;
import com.hg.viking.extra.Cursor;
import com.hg.viking.game.Campaign;
import com.hg.viking.game.Campaigns;

import java.util.HashMap;

public class CampaignScene extends CCScene implements UIAccelerometerDelegate, CCTargetedTouchDelegate
{
	/**
	 * White outline passed to every title label that is built with an outline (the episode, "soon"
	 * and Valhalla captions).
	 */
	private static final ccColor3B OUTLINE_COLOR = new ccColor3B(255, 255, 255);

	/** campaign layers **/
	CCLayer layerCampain;
	/**
	 * Moved sideways by ccTouchMoved whenever it is non-null; every access checks for null first.
	 */
	CCLayer layerCampainLevel;
	/**
	 * Root of the episode screen, holding the sky, ship, vikings, cloud layer and both menus;
	 * ccTouchMoved scans its direct children for menus to flag.
	 */
	CCLayer layerEpisode;
	/**
	 * Holds the drifting cloud sprites; createEpisodeScreen sets its x scale to -1, so the clouds'
	 * left-to-right motion in local coordinates shows mirrored on screen.
	 */
	CCLayer layerCloud;
	/**
	 * Page indicator layer; selectSite removes the previous one before building a new one, so at
	 * most one is attached through it.
	 */
	CCLayer sitemap;

	/**
	 * Created only when Config.KEY_CONTROL is set, so the key handlers check it for null before
	 * use.
	 */
	Cursor cursor;
	/**
	 * The up and down keys move the cursor between this row of episode buttons and menuValhalla.
	 */
	CCMenu menuEpisode;
	CCMenu menuValhalla;
	HashMap<CCMenuItemImage,Integer> levelButtons;


	/**
	 * Factory used by other scenes, building an instance through the framework's node helper.
	 */
	public static CCScene scene()
	{
		return node(CampaignScene.class);
	}

	/**
	 * Adds a pulsing hammer with spinning rays near the parent's top-right corner and returns the
	 * hammer. Offsetting by a quarter of the hammer's size puts its centre just inside the corner:
	 * for a 200x100 parent and a 40x40 hammer it lands at (190,90). It is added at z 1 so it draws
	 * above the parent's own image.
	 */
	public CCSprite addNewShineTo(CCNode parent){
		CCSprite shine = CCSprite.spriteWithSpriteFrameName("new_hammer.png");
		shine.setPosition((parent.contentSize().width) - shine.contentSize().width/4f,(parent.contentSize().height) - shine.contentSize().height/4f);

		CCSprite rays = CCSprite.spriteWithSpriteFrameName("new_shine.png");
		rays.setPosition(rays.contentSize().width/2f, rays.contentSize().height/2f);
		// 720 degrees every 1.5 seconds gives two full turns per cycle, repeated forever.
		rays.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, CCRotateBy.actionWithDuration(CCRotateBy.class,3f/2f, 720)));

		// Shrinks to half size over 0.75 s and grows back over 0.75 s, a 1.5 s pulse; the rays are
		// added at z -1 so they draw behind the hammer.
		shine.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, CCSequence.actions(CCScaleTo.actionWithDuration(CCScaleTo.class,3/4f, 0.5f),CCScaleTo.actionWithDuration(CCScaleTo.class,3/4f, 1f))));
		shine.addChild(rays, -1);
		parent.addChild(shine, 1);

		return shine;
	}

	/**
	 * Maps back, confirm, arrow and WASD keys onto the cursor or the back handling. Cursor actions
	 * are skipped when no cursor exists.
	 */
	@Override
	public boolean ccKeyDown(KeyEvent event, int flags)
	{


		switch(event.getKeyCode()) 
		{
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_BUTTON_Z:
			// Back and gamepad Z share the same path as Backspace further down.
			onBackKey();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_SPACE:
			// Activates whichever menu item the cursor currently points at.
			if(cursor != null) cursor.klickSelected();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_S:
			if(cursor != null){
				// Switches only when the cursor is on the other menu, so repeated presses do
				// nothing extra.
				if(cursor.getMenu() != menuValhalla){
					cursor.setMenu(menuValhalla);
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_W:
			if(cursor != null){
				if(cursor.getMenu() != menuEpisode){
					cursor.setMenu(menuEpisode);

				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_A:
		case KeyEvent.KEYCODE_D:
			if(cursor != null){
				// The key code is passed through so the cursor can tell left from right when
				// picking the neighbouring item.
				cursor.nextDistanceMenuElement(event.getKeyCode());
			}
			break;
		case KeyEvent.KEYCODE_DEL:
			// Backspace
			onBackKey();
			break;
		}


		// Every key, handled or not, is reported as consumed.
		return true;
	}

	@Override
	public void ccKeyUp(KeyEvent event, int flags){}


	/**
	 * Required by UIAccelerometerDelegate; tilt input is ignored on this screen.
	 */
	@Override
	public void accelerometer(Sensor theSensor, UIAcceleration values) {}

	/**
	 * Records where the first touch began, but only while no touch is tracked (ID -100). Further
	 * pointers are ignored until that one ends or is cancelled. Returning true claims every touch,
	 * so this scene also receives the matching moved and ended callbacks.
	 */
	@Override
	public boolean ccTouchBegan(UITouch touch) {
		CGPoint touchLocation = touch.locationInView();
		// Converts from view coordinates to GL coordinates so the start point can be compared with
		// the GL positions used in ccTouchMoved.
		CGPoint touchLocationGL = CCDirector.sharedDirector().convertToGL(touchLocation);
		if(clickLocationID == -100){
			clickLocationX = touchLocationGL.x;
			clickLocationY = touchLocationGL.y;
			clickLocationID = touch.getPointerID();
		}

		return true;
	}

	/**
	 * GL start point of the tracked touch, valid only while clickLocationID is not -100.
	 */
	private float clickLocationX;
	private float clickLocationY;
	/**
	 * -100 marks that no touch is being tracked.
	 */
	private int clickLocationID = -100;


	@Override
	public void ccTouchCancelled(UITouch touch) {
		// Any cancelled touch clears tracking, whichever pointer it was.
		clickLocationID = -100;
	}

	@Override
	public void ccTouchEnded(UITouch touch) {
		// Any ended touch clears tracking, so the next ccTouchBegan records a fresh start point.
		clickLocationID = -100;
	}

	/**
	 * Does two things on each move. Once the finger is more than Config.POINTER_MOVE_DISTANCE from
	 * the start on either axis, every CCMenu directly under layerEpisode gets ignoreUpEvent, so
	 * lifting the finger after a drag does not press a button. Then the horizontal movement since
	 * the previous event, scaled by 1.3, pans layerCampainLevel: a 10 px swipe right moves it 13
	 * px right.
	 */
	@Override
	public void ccTouchMoved(UITouch touch) {
		CGPoint touchLocation = touch.locationInView();
		CGPoint touchLocationGL = CCDirector.sharedDirector().convertToGL(touchLocation);

		// Each axis is tested on its own, so a drift along one axis alone is enough to count as a
		// drag.
		if((Math.abs(touchLocationGL.x - clickLocationX) > (Config.POINTER_MOVE_DISTANCE)) || (Math.abs(touchLocationGL.y - clickLocationY) > (Config.POINTER_MOVE_DISTANCE))){
			for(CCNode n : layerEpisode.children()){
				if(n != null){
					if(n instanceof CCMenu){
						((CCMenu)n).ignoreUpEvent = true;
					}
				}
			}
		}

		// The dispatcher's previous position is in view coordinates, so it is converted the same
		// way as the current one before subtracting.
		CGPoint prePos = CGGeometry.CGPointMake(CCTouchDispatcher.sharedDispatcher().touchPrevX,
				CCTouchDispatcher.sharedDispatcher().touchPrevY);
		CGPoint current = CCDirector.sharedDirector().convertToGL(touchLocation);
		CGPoint prev = CCDirector.sharedDirector().convertToGL(prePos);
		CGPoint offset = CGPointExtension.ccpSub(current, prev);
		if(layerCampainLevel != null){
			float powerx = offset.x*1.3f;
			// Only the x part of the offset is applied; vertical finger motion has no effect on
			// the layer.
			layerCampainLevel.setPosition(CGPointExtension.ccpAdd(layerCampainLevel.position, CGPointExtension.ccp(powerx, 0)));
		}
	}

	/**
	 * Clears the scene (stopping the removed nodes' actions) and rebuilds the whole episode
	 * screen. It reads campaign progress each time, so calling it again refreshes the stars,
	 * scores and shines. Z order runs sky 1, clouds 4, ship 5, vikings 6 and menus 1000.
	 */
	public void createEpisodeScreen(){
		removeAllChildrenWithCleanup(true);
		layerEpisode = new CCLayer();
		layerEpisode.init();

		layerCloud = new CCLayer();
		layerCloud.init();

		// Create Menu Background
		CCSprite bg;
		// Tiles overlap by 2 px to avoid seams. For a 100 px tile on a 480 px screen, x takes 0,
		// 98, 196, 294 and 392, so five tiles cover up to 492. bg is assigned in the body before
		// the step expression first reads it.
		for(float x=0; x<Globals.getScreenW(); x+= bg.contentSize().width-2){
			bg = CCSprite.spriteWithSpriteFrameName("sel_bg_sky.png");
			bg.setAnchorPoint(0, 0);
			bg.setPosition(x, 0);
			layerEpisode.addChild(bg,1);
		}

		// FRONT
		CCSprite shipFront = CCSprite.spriteWithSpriteFrameName("sel_bg_ship.png");
		shipFront.setAnchorPoint(0,0);
		shipFront.setPosition(0, -2);
		layerEpisode.addChild(shipFront,5);

		// Three separate move instances, one for each sprite, so each gets its own action state;
		// each moves down 6 px over 1.5 s with sine easing.
		CCFiniteTimeAction ship_shake_left = CCEaseSineInOut.actionWithAction(CCEaseSineInOut.class, CCMoveBy.actionWithDuration(CCMoveBy.class, 1.5f, CGPointExtension.ccp(0, -6)));
		CCFiniteTimeAction ship_shake_left2 = CCEaseSineInOut.actionWithAction(CCEaseSineInOut.class, CCMoveBy.actionWithDuration(CCMoveBy.class, 1.5f, CGPointExtension.ccp(0, -6)));
		CCFiniteTimeAction ship_shake_right = CCEaseSineInOut.actionWithAction(CCEaseSineInOut.class, CCMoveBy.actionWithDuration(CCMoveBy.class, 1.5f, CGPointExtension.ccp(0, -6)));

		// Down, back up and a 0.5 s pause give a 3.5 s cycle. The vikings below use the same
		// length with the pause first, so they lag the ship by half a second.
		shipFront.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, CCSequence.actions(
				ship_shake_left,
				ship_shake_left.reverse(),
				CCDelayTime.actionWithDuration(CCDelayTime.class, 0.5f))));


		CCSprite vikingFr = CCSprite.spriteWithSpriteFrameName("sel_fg_viking_lft.png");
		vikingFr.setAnchorPoint(0,0);
		vikingFr.setPosition(0, -5);
		layerEpisode.addChild(vikingFr,6);


		vikingFr.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, CCSequence.actions(
				CCDelayTime.actionWithDuration(CCDelayTime.class, 0.5f),
				ship_shake_left2,
				ship_shake_left2.reverse())));



		CCSprite vikingFr2 = CCSprite.spriteWithSpriteFrameName("sel_fg_viking_rt.png");
		// Anchoring at the bottom-right corner and placing it at the screen width keeps this
		// viking flush with the right edge on any screen size.
		vikingFr2.setAnchorPoint(1,0);
		vikingFr2.setPosition(Globals.getScreenW(), -5);
		layerEpisode.addChild(vikingFr2,6);


		vikingFr2.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, CCSequence.actions(
				CCDelayTime.actionWithDuration(CCDelayTime.class, 0.5f),
				ship_shake_right,
				ship_shake_right.reverse())));



		// add cloud layer, mirrored horizontally
		layerCloud.setScaleX(-1);

		// z 4 keeps the clouds above the sky (1) but behind the ship (5) and vikings (6).
		layerEpisode.addChild(layerCloud,4);



		// create buttons
		int allLevelScore;
		CCSprite buttonepi1n = CCSprite.spriteWithSpriteFrameName("episode_01.png");
		// The same sprite serves as normal and selected image. The string names the method on this
		// scene that the button invokes, so renaming startEpisode01 and its siblings would
		// disconnect the buttons.
		CCMenuItemImage startEpi1 = CCMenuItemImage.itemFromNormalSprite(buttonepi1n,buttonepi1n, this, "startEpisode01");

		CCSprite buttonepi2n = CCSprite.spriteWithSpriteFrameName("episode_02.png");
		CCMenuItemImage startEpi2 = CCMenuItemImage.itemFromNormalSprite(buttonepi2n,buttonepi2n, this, "startEpisode02");

		CCSprite buttonepi3n = CCSprite.spriteWithSpriteFrameName("episode_03.png");
		CCMenuItemImage startEpi3 = CCMenuItemImage.itemFromNormalSprite(buttonepi3n,buttonepi3n, this, "startEpisode03");		

		CCSprite buttonValhallan = CCSprite.spriteWithSpriteFrameName("valhalla_01.png");
		CCMenuItemImage startValhalla01 = CCMenuItemImage.itemFromNormalSprite(buttonValhallan,buttonValhallan, this, "startValhalla01");

		if (Config.SMALL_VERSION){
			buttonepi1n.setScale(0.8f);
			buttonepi2n.setScale(0.8f);
			buttonepi3n.setScale(0.8f);
			// Under Config.SMALL_VERSION the episode images shrink to 80%, and for Valhalla the
			// menu item itself is scaled.
			startValhalla01.setScale(0.8f);
		}

		// Campaigns 1 and 2 drive the two playable episodes; Valhalla's progress comes from
		// campaign 0 further down.
		Campaign one = Campaigns.getCampaign(1);
		Campaign two = Campaigns.getCampaign(2);

		// Labels
		CCLabel labelEpisode01xy = CCLabel.labelWithString(ResHandler.getString(R.string.T_MENU_CAMPAIGN_01),
				buttonepi2n.contentSize().width*0.8116f, Align.CENTER, 
				Main.getTypeface("Slackey"),16,true,OUTLINE_COLOR);
		// The caption wraps within 81.16% of the episode 2 image width. It is anchored at its top
		// centre, hanging from 90% of the button height.
		labelEpisode01xy.setColor(new ccColor3B(184, 82, 14));
		labelEpisode01xy.setAnchorPoint(0.5f,1);
		labelEpisode01xy.setPosition(buttonepi1n.contentSize().width/2f,buttonepi1n.contentSize().height*0.9f);

		// Add shine if not started yet

		allLevelScore = one.getAllLevelScores();

		// Show shine if needed
		if(allLevelScore == 0){
			addNewShineTo(startEpi1);
		}


		// The caption is added after the shine at the same z 1, so it draws over it.
		startEpi1.addChild(labelEpisode01xy,1);

		// Score in menu entry
		CCLabel labelStatsStars = CCLabel.labelWithString(one.getAllLevelStars()+"/"+one.getLevelCount()*3, 
				Main.getTypeface("Slackey"),16);
		// Text is earned stars out of three per level: 20 stars in a 12-level campaign reads
		// "20/36". The label is right-anchored at 60% of the button width.
		labelStatsStars.setColor(new ccColor3B(184, 82, 14));
		labelStatsStars.setAnchorPoint(1,0);
		labelStatsStars.setPosition(startEpi1.contentSize().width*0.60f,startEpi1.contentSize().height*0.21f);
		startEpi1.addChild(labelStatsStars);
		// and score
		labelStatsStars = CCLabel.labelWithString(one.getAllLevelScores()+"", 
				Main.getTypeface("Slackey"),16);
		// The total score is centred at 9% of the button height, below the star count.
		labelStatsStars.setColor(new ccColor3B(184, 82, 14));
		labelStatsStars.setAnchorPoint(0.5f,0);
		labelStatsStars.setPosition(startEpi1.contentSize().width*0.5f,startEpi1.contentSize().height*0.09f);
		startEpi1.addChild(labelStatsStars);


		// Episode II

		CCLabel labelEpisode02xy = CCLabel.labelWithString(ResHandler.getString(R.string.T_MENU_CAMPAIGN_02), 
				buttonepi2n.contentSize().width*0.8116f,Align.CENTER,Main.getTypeface("Slackey"),16,true,OUTLINE_COLOR);
		labelEpisode02xy.setColor(new ccColor3B(184, 82, 14));
		labelEpisode02xy.setAnchorPoint(0.5f,1);
		labelEpisode02xy.setPosition(buttonepi2n.contentSize().width/2f,buttonepi2n.contentSize().height*0.9f);

		// Score in menu entry
		labelStatsStars = CCLabel.labelWithString(two.getAllLevelStars()+"/"+two.getLevelCount()*3, 
				Main.getTypeface("Slackey"),16);
		// Same layout as episode 1: star count out of three per level, right-anchored at 60% width
		// and 21% height.
		labelStatsStars.setColor(new ccColor3B(184, 82, 14));
		labelStatsStars.setAnchorPoint(1,0);
		labelStatsStars.setPosition(startEpi2.contentSize().width*0.60f,startEpi2.contentSize().height*0.21f);
		startEpi2.addChild(labelStatsStars);
		// and score
		labelStatsStars = CCLabel.labelWithString(two.getAllLevelScores()+"", 
				Main.getTypeface("Slackey"),16);
		labelStatsStars.setColor(new ccColor3B(184, 82, 14));
		labelStatsStars.setAnchorPoint(0.5f,0);
		labelStatsStars.setPosition(startEpi2.contentSize().width*0.5f,startEpi2.contentSize().height*0.09f);
		startEpi2.addChild(labelStatsStars);

		// Add a new sign if not started yet
		allLevelScore = two.getAllLevelScores();
		// Episode 2 gets a shine under the same zero-score rule as episode 1.
		if((allLevelScore == 0)){
			addNewShineTo(startEpi2);
		}
		startEpi2.addChild(labelEpisode02xy,1);

		// Upcoming
		labelUpcoming03 = CCLabel.labelWithString(ResHandler.getString(R.string.T_MENU_CAMPAIGN_SOON), buttonepi3n.contentSize(),Align.CENTER,
				Main.getTypeface("Slackey"),16,true,OUTLINE_COLOR);
		// The "soon" caption wraps within the full episode 3 image and is turned 45 degrees near
		// its lower-left area. It is kept in labelUpcoming03 so startEpisode03 can pulse it.
		labelUpcoming03.setColor(new ccColor3B(206, 82, 8));
		labelUpcoming03.setRotation(45);
		labelUpcoming03.setAnchorPoint(0.5f,0.5f);
		labelUpcoming03.setPosition(buttonepi3n.contentSize().width/6f,buttonepi3n.contentSize().height/4f);
		startEpi3.addChild(labelUpcoming03,1);

		// Valhalla
		CCLabel labelValhallaxy = CCLabel.labelWithString(ResHandler.getString(R.string.T_MENU_VALHALLA_MODES), 
				buttonValhallan.contentSize().width*0.8116f, Align.CENTER, Main.getTypeface("Slackey"),16 , true, OUTLINE_COLOR);
		labelValhallaxy.setColor(new ccColor3B(184, 82, 14));
		labelValhallaxy.setAnchorPoint(0.5f,1);
		labelValhallaxy.setPosition(buttonValhallan.contentSize().width/2f,buttonValhallan.contentSize().height*0.8f);

		startValhalla01.addChild(labelValhallaxy);

		// Valhalla's shine depends on campaign 0's total score.
		allLevelScore = Campaigns.getCampaign(0).getAllLevelScores();
		if(allLevelScore == 0){
			addNewShineTo(startValhalla01);
		}


		menuEpisode = new CCMenu();
		// The episode row is centred horizontally at 65% of the screen height; the Valhalla menu
		// below sits at 20%.
		menuEpisode.initWithItems(new CCMenuItem[]{startEpi1,startEpi2, startEpi3});
		menuEpisode.alignItemsHorizontally();
		menuEpisode.setAnchorPoint(0.5f,0);
		menuEpisode.setPosition(Globals.getScreenW2(),Globals.getScreenH()*0.65f);
		layerEpisode.addChild(menuEpisode,1000);

		menuValhalla = new CCMenu();
		menuValhalla.initWithItems(new CCMenuItem[]{startValhalla01});
		menuValhalla.alignItemsHorizontally();
		menuValhalla.setAnchorPoint(0.5f,0);
		menuValhalla.setPosition(Globals.getScreenW2(),Globals.getScreenH()*0.2f);
		layerEpisode.addChild(menuValhalla,1000);

		addChild(layerEpisode,1);



		/*
		 * Add Touch Cursor
		 */
		if(Config.KEY_CONTROL){
			cursor = new Cursor();
			// Normal
			cursor = Cursor.spriteWithSpriteFrameName("cursor.png");
			cursor.setOffset(0, 0);
			// The cursor starts on the episode row; the up and down keys move it between the rows.
			cursor.setMenu(menuEpisode);

			addChild(cursor,100);			

			// Stores the current hidden flags as the baseline that update compares against.
			lastKeyBoardFlag = Main.instance.getResources().getConfiguration().hardKeyboardHidden;
			lastNavigationFlag = Main.instance.getResources().getConfiguration().navigationHidden;
			int keyboardFlag = Main.instance.getResources().getConfiguration().keyboard;
			int navigationFlag = Main.instance.getResources().getConfiguration().navigation;

			// show the cursor only if a hardware navigation or keyboard is present and exposed
			if((navigationFlag != Configuration.NAVIGATION_NONAV) && (navigationFlag != Configuration.NAVIGATION_UNDEFINED) && (lastNavigationFlag == Configuration.HARDKEYBOARDHIDDEN_NO) ||
					(keyboardFlag != Configuration.KEYBOARD_NOKEYS) && (keyboardFlag != Configuration.KEYBOARD_UNDEFINED) && (lastKeyBoardFlag == Configuration.HARDKEYBOARDHIDDEN_NO)){

				// Shown when navigation hardware exists and is exposed, or keys exist and the
				// keyboard is exposed; the two groups are joined by the lower-precedence or.
				cursor.setVisible(true);
			}
			else{
				cursor.setVisible(false);
			}
		}
	}



	// key control vars
	Object nextKeyObjectDPAD = null;
	/**
	 * An empty string means no pending back action; onBackKey invokes a non-empty selector on
	 * nextKeyObjectBack.
	 */
	String nextKeySelectorDPAD = "";
	Object nextKeyObjectBack = null;
	String nextKeySelectorBack = "";
	/**
	 * Stay -1 until createEpisodeScreen reads the real configuration flags.
	 */
	private int lastKeyBoardFlag = -1;
	private int lastNavigationFlag = -1;

	/**
	 * Clears only the selector strings; the stored target objects are left in place.
	 */
	private void unselectAllSelectors(){
		nextKeySelectorBack = "";
		nextKeySelectorDPAD = "";
	}

	/**
	 * Resets key-control state before building the screen. The update is scheduled last, so the
	 * cursor and the stored flags exist before update first runs.
	 */
	@Override
	public void init() {
		super.init();	
		Globals.isAdScene = false;
		nextKeyObjectDPAD = null;
		nextKeySelectorDPAD = "";
		nextKeyObjectBack = null;
		nextKeySelectorBack = "";
		// Create Episode screen
		createEpisodeScreen();

		helpscreenCount = 4;

		scheduleUpdate();
	}

	/**
	 * If a back selector is pending, it is copied, both selectors are cleared, and the call runs
	 * through a CCCallFunc action on this scene rather than directly. Clearing first means a
	 * second press cannot fire the same selector again. With nothing pending, it returns to the
	 * main menu scene.
	 */
	public void onBackKey(){
		if(!nextKeySelectorBack.equals("")){
			String backup = nextKeySelectorBack;
			unselectAllSelectors();
			runAction(CCCallFunc.actionWithTarget(CCCallFunc.class, nextKeyObjectBack,
					backup));
		}
		else{
			CCDirector.sharedDirector().replaceScene(MenuTransition.transition(MenuScene.scene()));
		}
	}

	@Override
	public void onEnter()
	{
		super.onEnter();
		// Integer.MIN_VALUE gives this scene the highest priority among targeted delegates, and
		// false lets touches still pass on to the menus.
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this,Integer.MIN_VALUE, false);
		// Each call adds six more cloud sprites to layerCloud, which must already exist from init.
		startCloudMoving();
	}


	@Override
	public void onEnterTransitionDidFinish()
	{
		super.onEnterTransitionDidFinish();
		// The campaign music loop plays only once Globals.hasGameStarted is set.
		if(Globals.hasGameStarted)Globals.audiobundle.playLoop("campaignloop", 1f, true);
	}


	@Override
	public void onExit()
	{
		super.onExit();
		unscheduleUpdate();
		// Removing the delegate here pairs with the registration in onEnter.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
	}



	/**
	 * Rebuilds the row of page dots, with the 1-based pos shown highlighted. The dots are centred
	 * on the screen: with max 3 and 20 px dots on a 480 px screen, x is 220, 240 and 260, and pos
	 * 2 lights the middle one.
	 */
	public void selectSite(int pos, int max){
		if(sitemap != null){
			removeChild(sitemap,true);
		}
		sitemap = new CCLayer();
		sitemap.init();


		for(int i=0; i<max; i++){
			CCSprite siteTarget = CCSprite.spriteWithSpriteFrameName((i+1==pos)?"scroll_pos_01.png":"scroll_pos_00.png");
			siteTarget.setAnchorPoint(0.5f,0);
			siteTarget.setPosition(Globals.getScreenW2()+(siteTarget.contentSize().width*(i+0.5f-max/2f)),Globals.getScreenH()*0.2f);
			sitemap.addChild(siteTarget,4);
		}


		addChild(sitemap,100);
	}


	CCLabel labelUpcoming03;

	/**
	 * This method starts moving all cloud sprites.
	 */
	public void startCloudMoving(){
		// Each cloud drifts to 1.25 screen widths over 40 to 44 s (nextInt(5) adds 0 to 4), fades
		// out in 0.5 s, jumps back to its starting x in 0.1 s and fades in again. The targets
		// reuse the y captured at creation, so every cloud stays at its own height. The first pass
		// starts from the initial position, which for several clouds lies off-screen to the left.
		CCSprite cloud1 = CCSprite.spriteWithSpriteFrameName("sel_cloud_01.png");
		cloud1.setAnchorPoint(0.5f,0.5f);
		cloud1.setPosition(Globals.getScreenW()*0.5f,Globals.getScreenH()*0.72f);
		layerCloud.addChild(cloud1,3);

		cloud1.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class,
				CCSequence.actions(
						CCMoveTo.actionWithDuration(CCMoveTo.class, 40+Globals.rand.nextInt(5), CGPointExtension.ccp(Globals.getScreenW()*1.25f, cloud1.position.y)),
						CCFadeOut.actionWithDuration(CCFadeOut.class, 0.5f),
						CCMoveTo.actionWithDuration(CCMoveTo.class, 0.1f, CGPointExtension.ccp(-Globals.getScreenW()*0.5f, cloud1.position.y)),
						CCFadeIn.actionWithDuration(CCFadeIn.class, 0.5f))));

		CCSprite cloud2 = CCSprite.spriteWithSpriteFrameName("sel_cloud_01.png");
		cloud2.setAnchorPoint(0.5f,0.5f);
		cloud2.setPosition(-Globals.getScreenW()*0.2f,Globals.getScreenH()*0.4f);
		layerCloud.addChild(cloud2,3);
		cloud2.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class,
				CCSequence.actions(
						CCMoveTo.actionWithDuration(CCMoveTo.class, 40+Globals.rand.nextInt(5), CGPointExtension.ccp(Globals.getScreenW()*1.25f, cloud2.position.y)),
						CCFadeOut.actionWithDuration(CCFadeOut.class, 0.5f),
						CCMoveTo.actionWithDuration(CCMoveTo.class, 0.1f, CGPointExtension.ccp(-Globals.getScreenW()*0.2f, cloud2.position.y)),
						CCFadeIn.actionWithDuration(CCFadeIn.class, 0.5f))));

		CCSprite cloud3 = CCSprite.spriteWithSpriteFrameName("sel_cloud_02.png");
		cloud3.setAnchorPoint(0.5f,0.5f);
		cloud3.setPosition(Globals.getScreenW()*0.2f,Globals.getScreenH()*0.85f);
		layerCloud.addChild(cloud3,2);
		cloud3.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class,
				CCSequence.actions(
						CCMoveTo.actionWithDuration(CCMoveTo.class, 40+Globals.rand.nextInt(5), CGPointExtension.ccp(Globals.getScreenW()*1.25f, cloud3.position.y)),
						CCFadeOut.actionWithDuration(CCFadeOut.class, 0.5f),
						CCMoveTo.actionWithDuration(CCMoveTo.class, 0.1f, CGPointExtension.ccp(-Globals.getScreenW()*0.2f, cloud3.position.y)),
						CCFadeIn.actionWithDuration(CCFadeIn.class, 0.5f))));

		CCSprite cloud4 = CCSprite.spriteWithSpriteFrameName("sel_cloud_02.png");
		// Anchored at its right edge and placed at x 0, this cloud starts just left of the visible
		// area and returns there after each pass.
		cloud4.setAnchorPoint(1f,0.5f);
		cloud4.setPosition(0,Globals.getScreenH()*0.48f);
		layerCloud.addChild(cloud4,2);
		cloud4.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class,
				CCSequence.actions(
						CCMoveTo.actionWithDuration(CCMoveTo.class, 40+Globals.rand.nextInt(5), CGPointExtension.ccp(Globals.getScreenW()*1.25f, cloud4.position.y)),
						CCFadeOut.actionWithDuration(CCFadeOut.class, 0.5f),
						CCMoveTo.actionWithDuration(CCMoveTo.class, 0.1f, CGPointExtension.ccp(0, cloud4.position.y)),
						CCFadeIn.actionWithDuration(CCFadeIn.class, 0.5f))));


		CCSprite cloud5 = CCSprite.spriteWithSpriteFrameName("sel_cloud_01.png");
		cloud5.setAnchorPoint(0.5f,0.5f);
		cloud5.setPosition(-Globals.getScreenW()*1.25f,Globals.getScreenH()*0.68f);
		layerCloud.addChild(cloud5,3);
		// This cloud is slower, taking 50 to 54 s for its pass.
		cloud5.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class,
				CCSequence.actions(
						CCMoveTo.actionWithDuration(CCMoveTo.class, 50+Globals.rand.nextInt(5), CGPointExtension.ccp(Globals.getScreenW()*1.25f, cloud5.position.y)),
						CCFadeOut.actionWithDuration(CCFadeOut.class, 0.5f),
						CCMoveTo.actionWithDuration(CCMoveTo.class, 0.1f, CGPointExtension.ccp(-Globals.getScreenW()*1.25f, cloud5.position.y)),
						CCFadeIn.actionWithDuration(CCFadeIn.class, 0.5f))));

		CCSprite cloud6 = CCSprite.spriteWithSpriteFrameName("sel_cloud_02.png");
		cloud6.setAnchorPoint(0.5f,0.5f);
		cloud6.setPosition(-Globals.getScreenW()*1.4f,Globals.getScreenH()*0.76f);
		layerCloud.addChild(cloud6,2);
		cloud6.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class,
				CCSequence.actions(
						CCMoveTo.actionWithDuration(CCMoveTo.class, 40+Globals.rand.nextInt(5), CGPointExtension.ccp(Globals.getScreenW()*1.25f, cloud6.position.y)),
						CCFadeOut.actionWithDuration(CCFadeOut.class, 0.5f),
						CCMoveTo.actionWithDuration(CCMoveTo.class, 0.1f, CGPointExtension.ccp(-Globals.getScreenW()*1.4f, cloud6.position.y)),
						CCFadeIn.actionWithDuration(CCFadeIn.class, 0.5f))));
	}

	/**
	 * Starting Episode 1
	 */
	public void startEpisode01(){
		// Opens the level list for campaign 1 through the shared menu transition.
		CCDirector.sharedDirector().replaceScene(MenuTransition.transition(new LevelScene(Campaigns.getCampaign(1))));
	}

	/**
	 * Starting Episode 2
	 */
	public void startEpisode02(){
		CCDirector.sharedDirector().replaceScene(MenuTransition.transition(new LevelScene(Campaigns.getCampaign(2))));
	}

	/**
	 * Episode 3 is not available; pulses the "coming soon" label.
	 */
	public void startEpisode03(){
		// Episode 3 cannot be started; the "soon" label scales to 1.2 and back within 0.2 s as
		// feedback.
		labelUpcoming03.runAction(CCSequence.actions(CCScaleTo.actionWithDuration(CCScaleTo.class,0.1f, 1.2f), 
				CCScaleTo.actionWithDuration(CCScaleTo.class,0.1f, 1f)));
	}

	/**
	 * Empty target that a menu item can point to when it should do nothing.
	 */
	public void startNothing(){
	}

	/**
	 * Starting Valhalla
	 */
	public void startValhalla01(){
		CCDirector.sharedDirector().replaceScene(MenuTransition.transition(VallhallaScene.scene()));
	}

	
	int helpscreenCount;

	/**
	 * Compares the keyboard and navigation hidden flags with the stored baselines each frame.
	 * Exposing hardware sets Globals.showTouchPad and shows the cursor; hiding it clears the flag
	 * and hides the cursor. The baselines are updated only in those two cases, so a change to any
	 * other value is re-checked every frame. For example, sliding a keyboard out changes
	 * hardKeyboardHidden from YES to NO and shows the cursor.
	 */
	@Override
	public void update(float dt){
		if (Config.KEY_CONTROL){
			// Current hardware flags
			int keyboardFlag = Main.instance.getResources().getConfiguration().hardKeyboardHidden;
			int navigationFlag = Main.instance.getResources().getConfiguration().navigationHidden;

			// Either the keyboard or the navigation flag is changed
			if(keyboardFlag != lastKeyBoardFlag || navigationFlag != lastNavigationFlag){
				if ((keyboardFlag != lastKeyBoardFlag && keyboardFlag == Configuration.HARDKEYBOARDHIDDEN_NO)||
						(navigationFlag != lastNavigationFlag && navigationFlag == Configuration.HARDKEYBOARDHIDDEN_NO)){
					// showing keyboard
					Globals.showTouchPad = true;
					cursor.setVisible(true);
					lastKeyBoardFlag = keyboardFlag;
					lastNavigationFlag = navigationFlag;
				} else if ((keyboardFlag != lastKeyBoardFlag && keyboardFlag == Configuration.HARDKEYBOARDHIDDEN_YES)||
						(navigationFlag != lastNavigationFlag && navigationFlag == Configuration.HARDKEYBOARDHIDDEN_YES)){
					Globals.showTouchPad = false;
					cursor.setVisible(false);
					lastKeyBoardFlag = keyboardFlag;
					lastNavigationFlag = navigationFlag;
				}
			}
		}
	}
}
