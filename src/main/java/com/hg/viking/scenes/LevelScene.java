/*
 * Builds the level-selection screen for one campaign. It shows an animated backdrop, a
 * horizontally paged layer of level buttons arranged as pages of two lines of five, page-indicator
 * dots and, when billing is supported and levels remain locked, an unlock button. The constructor
 * calls init() once to build everything, and createCampaignLevelsLayer() rebuilds the buttons
 * later when update() sees needRefreshCampaignLevelsLayer set by the purchase callback. Touch
 * drags move the level layer directly, a release picks the page from the swipe length, and
 * update() eases the layer toward that page on every frame while no drag is active. With
 * Config.KEY_CONTROL, a Cursor walks the line menus by key presses, tracked through curMenuID and
 * kept in step with curSiteSelected, and a pressed level button reaches loadLevel, which starts
 * that level.
 */
package com.hg.viking.scenes;

import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.CCAction;
import com.hg.android.cocos2d.CCAction.CCRepeatForever;
import com.hg.android.cocos2d.CCActionEase.CCEaseSineInOut;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval.CCDelayTime;
import com.hg.android.cocos2d.CCActionInterval.CCMoveBy;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCAtlasNode;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCLabelAtlas;
import com.hg.android.cocos2d.CCLayer;
import com.hg.android.cocos2d.CCMacros;
import com.hg.android.cocos2d.CCMenuItem;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCScene;
import com.hg.android.cocos2d.CCTouchDelegateProtocol;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.CCTypes.ccColor3B;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.android.cocos2d.support.UITouch;
import com.hg.viking.Config;
import com.hg.viking.Globals;
import com.hg.viking.ImagesLoader;
import com.hg.viking.InAppBilling;
import com.hg.viking.Main;
import com.hg.viking.R;
import com.hg.viking.extra.CCLabel;
import com.hg.viking.extra.CCMenu;
import com.hg.viking.extra.CCMenuItemImage;
import com.hg.viking.extra.CCMenuItemLabel;
import com.hg.viking.extra.Cursor;
import com.hg.viking.game.Campaign;
import com.hg.viking.sprites.CCSprite;

import java.util.HashMap;

public class LevelScene extends CCScene implements CCTouchDelegateProtocol.CCTargetedTouchDelegate{
	
	public static final int LEVELS_PER_LINE = 5;
	public static final int LINES_PER_PAGE = 2;
	/**
	 * Ten levels per page; page p (1-based) holds menus 2(p-1) and 2(p-1)+1, its upper and lower
	 * line.
	 */
	public static final int LEVELS_PER_PAGE = LEVELS_PER_LINE * LINES_PER_PAGE;
	
	int helpscreenCount;
	boolean isLoadingLevel;
	/**
	 * Maps each level button to its zero-based level index; loadLevel uses it to find which level
	 * was pressed and to ignore any other sender.
	 */
	HashMap<CCMenuItemImage, Integer> levelButtons;
	CCLayer sitemap;
	Campaign campaign;
			
	private float clickLocationX;
	private float clickLocationY;
	/**
	 * Current page, 1-based; clamped to 1..allSites on touch release and used by update() as the
	 * scroll target.
	 */
	int curSiteSelected = 1;
	int allSites = 1;
	
	CCMenu unlockMenu;
	/**
	 * One menu per line of five buttons; even indices are upper lines and odd indices lower lines,
	 * two per page.
	 */
	CCMenu[] menus;

	boolean needRefreshCampaignLevelsLayer = false;
	
	CGPoint startScrolling;
	CCLayer layerCampain, layerCampainLevel;
	
	Object nextKeyObjectDPAD = null;
	String nextKeySelectorDPAD = "";
	/**
	 * Pending object/selector pair run by onBackKey; an empty selector means the back key returns
	 * to the campaign scene.
	 */
	Object nextKeyObjectBack = null;
	String nextKeySelectorBack = "";
	
	/**
	 * Configuration flags seen at the last check; update() compares against them to detect the
	 * keyboard or navigation being exposed or hidden.
	 */
	private int lastKeyBoardFlag = -1;
	private int lastNavigationFlag = -1;
	
	/**
	 * Index into menus of the line the cursor is on.
	 */
	int curMenuID;
	Cursor cursor;
	/**
	 * -100 means no pointer is tracked; otherwise it holds the pointer ID whose press started the
	 * current gesture.
	 */
	private int clickLocationID = -100;
	/**
	 * True while the tracked finger drags the layer, which pauses the easing in update().
	 */
	boolean isMoving;

	public LevelScene(Campaign campaign, int startLevelIndex) {
		// campaign and curSiteSelected must be set before init(), which reads both; e.g.
		// startLevelIndex 13 gives page 13/10+1 = 2.
		this.campaign = campaign;
		this.curSiteSelected = (startLevelIndex/LEVELS_PER_PAGE)+1;
		
		init();
		
		if (Config.KEY_CONTROL) {
			cursor = new Cursor();
			cursor = Cursor.spriteWithSpriteFrameName("cursor.png");
	    	cursor.setOffset(0, 0);
			// Line of the start level: index 13 gives menu 13/5 = 2 and column 13%5 = 3.
			cursor.setMenu(menus[startLevelIndex/LEVELS_PER_LINE]);
			int lvlNumberInLine = startLevelIndex % LEVELS_PER_LINE;
			cursor.selectMenuElement(lvlNumberInLine);
			curMenuID = startLevelIndex/LEVELS_PER_LINE;	
			lastKeyBoardFlag = Main.instance.getResources().getConfiguration().hardKeyboardHidden;
			lastNavigationFlag = Main.instance.getResources().getConfiguration().navigationHidden;
			int tmpKeyboardState    = Main.instance.getResources().getConfiguration().keyboard;
			int tmpNavigationState    = Main.instance.getResources().getConfiguration().navigation;
			// The cursor shows only if navigation is exposed and the device has a navigation
			// control, or if a hardware keyboard is exposed and the device has keys.
			cursor.setVisible(((lastNavigationFlag == Configuration.NAVIGATIONHIDDEN_NO) && (tmpNavigationState != Configuration.NAVIGATION_NONAV) && (tmpNavigationState != Configuration.NAVIGATION_UNDEFINED)) || ((lastKeyBoardFlag == Configuration.HARDKEYBOARDHIDDEN_NO) && (tmpKeyboardState != Configuration.KEYBOARD_NOKEYS) && (tmpKeyboardState != Configuration.KEYBOARD_UNDEFINED)));
			// Added to the scrolling layer above the line menus (z 900), so it moves with the
			// page.
			layerCampainLevel.addChild(cursor, 1000);
		}
	}
	
	public LevelScene(Campaign campaign) {
		this(campaign, 0);
	}
	
	/**
	 * Inits the layer and menus containing all the levels of the current campaign
	 */
	private void createCampaignLevelsLayer() {
		
		// remove previous menus if any
		if (menus != null) {
			// Only the line menus are removed; the cursor is a separate child of the same layer
			// and stays.
			for (CCMenu prevMenu : menus) {
				layerCampainLevel.removeChild(prevMenu, true);
			}
		}
		
		int levelCount = campaign.getLevelCount();
		// Ceiling division: 23 levels give (23+4)/5 = 5 lines, and the last line holds 23-20 = 3
		// buttons.
		int requiredLines = (levelCount + LEVELS_PER_LINE - 1) / LEVELS_PER_LINE;
		menus = new CCMenu[requiredLines];
		levelButtons = new HashMap<CCMenuItemImage, Integer>(levelCount);
		
		for (int i=0; i<menus.length; i++) {
			int levelIndexOffset = i*LEVELS_PER_LINE;

			int buttonCount = Math.min(LEVELS_PER_LINE, levelCount - levelIndexOffset);
			CCMenuItemImage[] buttons = new CCMenuItemImage[buttonCount];
			
			for (int j=0; j<buttonCount; j++) {
				int curLevelIndex = levelIndexOffset + j;
				CCSprite buttonPaperSprite = CCSprite.spriteWithSpriteFrameName("lvl_paper.png");
				// The same sprite serves the normal and selected states; the item's target
				// selector is loadLevel, which looks the item up in levelButtons.
				buttons[j] = CCMenuItemImage.itemFromNormalSprite(buttonPaperSprite, buttonPaperSprite, this, "loadLevel");
				
				if (campaign.isLevelLocked(curLevelIndex)) {
					CCSprite lockSprite = CCSprite.spriteWithSpriteFrameName("lvl_locked.png");
					lockSprite.setAnchorPoint(0.5f, 0.5f);
					lockSprite.setPosition(buttonPaperSprite.contentSize().width*0.5f, buttonPaperSprite.contentSize().height*0.5f);
					buttons[j].addChild(lockSprite, 10);
					// Locked levels get a lock overlay and are disabled, and they carry no score,
					// number or stars.
					buttons[j].setIsEnabled(false);
				} else {
					CCLabel levelScoreText = CCLabel.labelWithString( ""+campaign.getLevelScore(curLevelIndex), Main.getTypeface("Slackey"), 10);
					levelScoreText.setColor(new ccColor3B(158, 119, 81));
					levelScoreText.setAnchorPoint(0.5f, 0.5f);
					levelScoreText.setPosition(buttonPaperSprite.contentSize().width/2, buttonPaperSprite.contentSize().height*0.25f);
					
					// Zero-pads to two digits, so level 7 shows "07"; the atlas below maps
					// characters starting at '0'.
					String levelNumberText = ((curLevelIndex+1) < 10) ? ("0" + (curLevelIndex+1)) : ("" + (curLevelIndex+1)); 
					CCAtlasNode levelText = CCLabelAtlas.labelWithString(CCLabelAtlas.class, levelNumberText, "fonts/scorefont.png", 80, 92, '0');
					// Glyphs are 80x92 in the atlas image, so this scale draws them at 20x23.
					levelText.setScale(0.25f);
					levelText.setAnchorPoint(0.5f, 0.5f);
					levelText.setPosition(buttonPaperSprite.contentSize().width/2, buttonPaperSprite.contentSize().height/2);

					
					buttons[j].addChild(levelScoreText, 2);
					buttons[j].addChild(levelText, 2);
					
					// Stars accumulate: a count of 2 adds the left and middle star, and the middle
					// one sits higher, at 87% of the height.
					int starCount = campaign.getLevelStars(curLevelIndex);
					if (starCount >= 1) {
						CCSprite star = CCSprite.spriteWithSpriteFrameName("lvl_star.png");
						star.setAnchorPoint(0.5f, 0.5f);
						star.setPosition(buttonPaperSprite.contentSize().width*0.29f, buttonPaperSprite.contentSize().height*0.81f);
						buttons[j].addChild(star, 5);
					}
					if (starCount >= 2) {
						CCSprite star = CCSprite.spriteWithSpriteFrameName("lvl_star.png");
						star.setAnchorPoint(0.5f, 0.5f);
						star.setPosition(buttonPaperSprite.contentSize().width*0.5f, buttonPaperSprite.contentSize().height*0.87f);
						buttons[j].addChild(star, 5);
					}
					if (starCount >= 3) {
						CCSprite star = CCSprite.spriteWithSpriteFrameName("lvl_star.png");
						star.setAnchorPoint(0.5f, 0.5f);
						star.setPosition(buttonPaperSprite.contentSize().width*0.72f, buttonPaperSprite.contentSize().height*0.81f);
						buttons[j].addChild(star, 5);
					}					
				}
					
				// Both locked and unlocked buttons are registered, but locked ones are disabled
				// and so never call loadLevel.
				levelButtons.put(buttons[j], curLevelIndex);
			}
			
			menus[i] = new CCMenu();
			menus[i].initWithItems(buttons);
			menus[i].alignItemsHorizontally();
			
			menus[i].setAnchorPoint(0.5f, 0f);
			
			float xShift = Globals.getScreenW()*0.5f;
			menus[i].setPosition(xShift + Globals.getScreenW()*(i/2) , Globals.getScreenH()*0.8f - (Globals.getScreenH()*((i%2 == 0) ? 0 : 0.3f)));
			layerCampainLevel.addChild(menus[i], 900);
		}
		
		// Rounds half the line count up: 5 lines give (int)(2.5+0.9) = 3 pages, and 4 lines give
		// (int)(2.0+0.9) = 2.
		allSites = (int)(((float)requiredLines/2)+0.9f);
		needRefreshCampaignLevelsLayer = false;
	}
	
	/**
	 * Clears both pending selectors; onBackKey calls it before running a stored callback, so the
	 * next back press leaves the scene instead.
	 */
	private void unselectAllSelectors() {
		nextKeySelectorBack = "";
		nextKeySelectorDPAD = "";
	}
	
	/**
	 * Moves the cursor between buttons, lines, pages and the unlock button; it returns true for
	 * every key, so each key counts as handled here.
	 */
	public boolean ccKeyDown(KeyEvent event, int keyCode) {
    	final int keyCodeHold = event.getKeyCode();
    	switch(keyCodeHold) {
			case KeyEvent.KEYCODE_BACK:
	    	    case KeyEvent.KEYCODE_DEL:
	    	    case KeyEvent.KEYCODE_BUTTON_Z:
				onBackKey();
				break;
			case KeyEvent.KEYCODE_W:
			case KeyEvent.KEYCODE_DPAD_UP:
				if (cursor != null) {
					// The unlock button lives on the scene, not on the scrolling layer, so the
					// cursor moves back under the level layer when it leaves that button.
					if (cursor.getMenu() == unlockMenu) {
						cursor.setMenu(menus[curMenuID]);
						cursor.removeFromParentAndCleanup(false);
						layerCampainLevel.addChild(cursor, 1000);
					} else {
						// move up only from the lower line of a page
						if (((curMenuID-1)%2) == 0) {
							// Reached only for an odd curMenuID (a lower line), since Java gives
							// -1 for -1%2; the column is kept while getPrevMenuID moves curMenuID
							// up one line.
							int curMenuEntryID = cursor.curMenuEntryID;
							cursor.setMenu(menus[getPrevMenuID()]);
							cursor.selectMenuElement(curMenuEntryID);
						}						
					}
					curSiteSelected = (curMenuID/2)+1;
				}
				break;
			case KeyEvent.KEYCODE_S:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (cursor != null) {
					// True for an even curMenuID (an upper line); from a lower line the cursor
					// drops to the unlock button, if there is one.
					if (((curMenuID+1)%2) != 0) {
						int curMenuEntryID = cursor.curMenuEntryID;
						// getNextMenuID leaves curMenuID unchanged when no next line exists, so on
						// a last page with a single line the cursor stays put.
						cursor.setMenu(menus[getNextMenuID()]);
						cursor.selectMenuElement(curMenuEntryID);
					} else {
						if (unlockMenu != null) {
							cursor.setMenu(unlockMenu);
							cursor.removeFromParentAndCleanup(false);
							// Added to the scene, where the unlock menu lives, rather than to the
							// scrolling layer.
							addChild(cursor, 1000);	
						}
					}
					curSiteSelected = (curMenuID/2)+1;
				}
				break;			
			case KeyEvent.KEYCODE_BUTTON_L1:
				if (cursor != null) {
					if (cursor.getMenu() != unlockMenu) {
						int curMenuEntryID = cursor.curMenuEntryID;
						// L1 and R1 jump a whole page (two lines) and keep the column; they do
						// nothing while the cursor is on the unlock button.
						selectPrevMenu();
						cursor.selectMenuElement(curMenuEntryID);
					}
				}
				break;
			case KeyEvent.KEYCODE_BUTTON_R1:
				if (cursor != null) {
					if (cursor.getMenu() != unlockMenu) {
						int curMenuEntryID = cursor.curMenuEntryID;
						selectNextMenu();
						cursor.selectMenuElement(curMenuEntryID);
					}
				}
				break;	
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_A:
				if (cursor != null) {
					if (cursor.getMenu() != unlockMenu ) {
						// If the returned column equals the current entry, the cursor was already
						// at the edge, so the press turns to the previous page instead.
						int colID = cursor.nextDistanceMenuElement(keyCodeHold);
						if ( cursor.curMenuEntryID == colID ) {
							selectPrevMenu();
						} else
							curSiteSelected = (curMenuID/2)+1;
					}
				}
				break;
			case KeyEvent.KEYCODE_D:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (cursor != null) {
					if (cursor.getMenu() != unlockMenu ) {
						int colID = cursor.nextDistanceMenuElement(keyCodeHold);
						if ( cursor.curMenuEntryID == colID ) {
							selectNextMenu();
						} else
							curSiteSelected = (curMenuID/2)+1;
					}
				}
				break;	
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_ENTER:
				if (cursor != null) {
					cursor.klickSelected();
				}
				break;
    	}		
		return true;
	}
	
	public void ccKeyUp(KeyEvent event, int keyCode) {
		
	}
	
	public boolean ccTouchBegan(UITouch touch) {
		final CGPoint currentTouch = touch.locationInView();
		final CGPoint glTouch = CCDirector.sharedDirector().convertToGL(
				currentTouch);
		// Only the first pointer down is tracked; later pointers leave the stored start and ID
		// alone until a release or cancel resets the sentinel.
		if (clickLocationID == -100) {
			clickLocationX = glTouch.x;
			clickLocationY = glTouch.y;
			clickLocationID = touch.getPointerID(); // save pointer ID: needed for ccTouchMoved
		}

		// Unlike the click location, this is updated for every pointer; ccTouchEnded measures the
		// swipe from here.
		startScrolling = glTouch;
		// Claims every touch, so the moved, ended and cancelled callbacks arrive.
		return true;
	}

	
	public void ccTouchCancelled(UITouch touch) {
		// Ends any drag and frees the tracked pointer, so update() resumes easing to the page.
		isMoving = false;
		clickLocationID = -100;
	}
	
	public void ccTouchEnded(UITouch touch) {
		isMoving = false;
		
		if (clickLocationID == touch.getPointerID()) {
	
			final CGPoint youTouch = touch.locationInView();
			final CGPoint glYouTouch = CCDirector.sharedDirector()
					.convertToGL(youTouch);
			CGPoint deltaScrollDistance = CGPointExtension.ccpSub(
					startScrolling, glYouTouch);
	
			// A swipe wider than a fifth of the screen flips the page: on a 480-wide screen, start
			// x 400 and end x 250 give 150 > 96, so the next page; the opposite direction goes
			// back.
			if (deltaScrollDistance.x > Globals.getScreenW() / 5.0f) {
				curSiteSelected++;
			} else if (deltaScrollDistance.x < -Globals.getScreenW() / 5.0f) {
				curSiteSelected--;
			}
			if (curSiteSelected < 1) {
				curSiteSelected = 1;
			} else if (curSiteSelected > allSites) {
				curSiteSelected = allSites;
			}
	
			// Only the dots are redrawn here; update() slides the layer to the new page over the
			// following frames.
			selectSite(curSiteSelected, allSites);
			clickLocationID = -100;
		}
	}
	
	public void ccTouchMoved(UITouch touch) {
		// No dragging once a level is starting.
		if (isLoadingLevel) {
			return;
		}
		
		final CGPoint youTouch = touch.locationInView();
		final CGPoint glYouTouch = CCDirector.sharedDirector().convertToGL(youTouch);
	
		// Compared against the first pointer's start, whichever pointer moved.
		if (Math.abs(glYouTouch.x - clickLocationX)> Config.POINTER_MOVE_DISTANCE ||
			Math.abs(glYouTouch.y - clickLocationY)> Config.POINTER_MOVE_DISTANCE) {
			// The finger moved too much so setting it to 'ignore release'
			for (CCNode child:layerCampainLevel.children()) {
				if (child != null && child instanceof CCMenu ) {
					((CCMenu)child).ignoreUpEvent = true;
				}
			}
		}		
		
		
		// Only the tracked pointer drags, and it moves the layer by its x change since the
		// previous sample.
		if (clickLocationID == touch.getPointerID()) {
			final CGPoint youPreTouch = touch.previousLocationInView();
			final CGPoint glYouPreTouch = CCDirector.sharedDirector()
					.convertToGL(youPreTouch);
			CGPoint scrollTo = glYouTouch;
			CGPoint scrollPreTo = glYouPreTouch;
	
			CGPoint deltaScrollDistance = CGPointExtension.ccpSub(scrollTo,
					scrollPreTo);
			if (layerCampainLevel == null) {
				return;
			}
	
			CGPoint curPos = layerCampainLevel.position;
			float scrollfactor = 1.0f;
			CGPoint newPos = CGPointExtension.ccpAdd(curPos, CGPointExtension
					.ccp(deltaScrollDistance.x * scrollfactor, 0));
			
			// The leftmost limit is one layer width per extra page, e.g. -960 for three pages 480
			// wide, converted to points; 0 is the first page.
			float borderLeft = layerCampainLevel.contentSizeInPixels().width*-(allSites-1)/CCMacros.CC_CONTENT_SCALE_FACTOR();
			if (newPos.x > 0){
				newPos.x = 0;
			} else if (newPos.x < borderLeft) {
				newPos.x = borderLeft;
			}
			layerCampainLevel.setPosition(newPos.x, 0); //there will be no scrolling in y direction
			// Stops update() from easing the layer while the finger holds it.
			isMoving = true;
		}
	}
	
	/**
	 * Advances curMenuID by one line if that line exists and returns it; callers rely on this side
	 * effect.
	 */
	public int getNextMenuID() {
		if (isMenuValid(curMenuID+1)) {
			curMenuID++;
		}
		return curMenuID;
	}
	
	public int getPrevMenuID() {
		if (isMenuValid(curMenuID-1)) {
			curMenuID--;
		}
		return curMenuID;
	}
	
	public void init() 
	{
		// Called from the constructor after campaign and curSiteSelected are set, since both are
		// read below.
		super.init();
		Globals.isAdScene = false;
		
		isLoadingLevel = false;
		isMoving = false;
		
		
		nextKeyObjectDPAD = null;
		nextKeySelectorDPAD = "";
		nextKeyObjectBack = null;
		nextKeySelectorBack = "";

		
		// ********************
		// *** create background
		// ********************
		layerCampain = new CCLayer();
		layerCampain.init();
		
		// Applies an earlier purchase before the buttons are built, so their lock state reflects
		// it.
		if ( InAppBilling.isBillingSupported() && InAppBilling.isItemPurchased("unlock_all_levels") )
		{
			campaign.unlockAllLevels();
		}
		
		{
			CCSprite bgShip;
			bgShip = CCSprite.spriteWithSpriteFrameName("sel_bg_ship.png");
			bgShip.setAnchorPoint(0, 0);
			bgShip.setPosition( 0, -2);
			layerCampain.addChild(bgShip, 10);
			// Three identical actions are built, so each sprite runs its own instance.
			CCAction.CCFiniteTimeAction actionShipJump = CCEaseSineInOut.actionWithAction(CCEaseSineInOut.class, CCMoveBy.actionWithDuration(CCMoveBy.class, 1.5f, CGPointExtension.ccp(0, -6)));
			CCAction.CCFiniteTimeAction actionShipJump2 = CCEaseSineInOut.actionWithAction(CCEaseSineInOut.class, CCMoveBy.actionWithDuration(CCMoveBy.class, 1.5f, CGPointExtension.ccp(0, -6)));
			CCAction.CCFiniteTimeAction actionShipJump3 = CCEaseSineInOut.actionWithAction(CCEaseSineInOut.class, CCMoveBy.actionWithDuration(CCMoveBy.class, 1.5f, CGPointExtension.ccp(0, -6)));
			
			// The ship sinks 6 points over 1.5 s, rises back, then pauses 0.5 s, a 3.5 s loop.
			bgShip.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, CCSequence.actions(
				actionShipJump, 
				actionShipJump.reverse(), 
				CCDelayTime.actionWithDuration( CCDelayTime.class, 0.5f))));
			
			bgShip = CCSprite.spriteWithSpriteFrameName("sel_fg_viking_lft.png");
			bgShip.setAnchorPoint(0, 0);
			bgShip.setPosition( 0, -5);
			layerCampain.addChild(bgShip, 11);
			
			// The vikings pause first, so with the same 3.5 s period they bob 0.5 s behind the
			// ship.
			bgShip.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, CCSequence.actions(
					CCDelayTime.actionWithDuration( CCDelayTime.class, 0.5f),
					actionShipJump2, 
					actionShipJump2.reverse())));
			
			bgShip = CCSprite.spriteWithSpriteFrameName("sel_fg_viking_rt.png");
			bgShip.setAnchorPoint(1, 0);
			bgShip.setPosition( Globals.getScreenW(), -5);
			layerCampain.addChild(bgShip, 11);
			
			bgShip.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, CCSequence.actions(
					CCDelayTime.actionWithDuration( CCDelayTime.class, 0.5f),
					actionShipJump3, 
					actionShipJump3.reverse())));
		}
		if ( Config.LOW_PERFORMANCE )
		{
			// Tiles sky sprites across the screen, stepping by width-2 so neighbouring tiles
			// overlap by two points.
			for ( float i = 0.0f; i < Globals.getScreenW(); )
			{
				CCSprite bg_sky = CCSprite.spriteWithSpriteFrameName("sel_bg_sky.png");
				bg_sky.setAnchorPoint(0, 0);
				bg_sky.setPosition( i,0);
				layerCampain.addChild(bg_sky,1);  
				i += bg_sky.contentSize().width-2;				
			}		
		} else
		{
			CCSprite bg;
			CCSprite sky_bg;
			// The campaign index picks the background set, and any index other than 0 or 2 uses
			// the homeland set; each loader runs before its frames are looked up by name.
			switch ( campaign.getCampaignIndex() )
			{
			case 0:
			{
				ImagesLoader.loadValhallaBackground();
				bg = CCSprite.spriteWithSpriteFrameName("bg_01.png");
				sky_bg = CCSprite.spriteWithSpriteFrameName("sky_01.png");
				break;
			}
			case 2:
			{
				ImagesLoader.loadEgyptBackground();
				bg = CCSprite.spriteWithSpriteFrameName("egypt_bg_01.png");
				sky_bg = CCSprite.spriteWithSpriteFrameName("egypt_sky_01.png");
				break;
			}
			default:
			{
				ImagesLoader.loadHomelandBackground();
				bg = CCSprite.spriteWithSpriteFrameName("bg_01.png");
				sky_bg = CCSprite.spriteWithSpriteFrameName("sky_01.png");
				break;
			}
			}	
			// Scales sky and ground so the ground image spans the screen width; e.g. a 960-wide
			// image on a 480 screen gives 0.5.
			float factor = (float)Globals.getScreenW()/(float)bg.contentSize().width;
			
			sky_bg.setScale(factor);
			// A negative y anchor lifts the sky by 5% of its scaled height.
			sky_bg.setAnchorPoint(0, -0.05f);
			sky_bg.setPosition(0,0);
			layerCampain.addChild(sky_bg,5);
			
			bg.setScale(factor);
			bg.setAnchorPoint(0, 0);
			bg.setPosition( 0,0);
			layerCampain.addChild(bg,6);
		}
		addChild(layerCampain, 1);
		
		// *********************
		// *** create level layer
		// *********************
		layerCampainLevel = new CCLayer();
		layerCampainLevel.init();
		
		createCampaignLevelsLayer();
		
		selectSite(curSiteSelected, allSites);
		// Starts directly on the chosen page, e.g. page 2 at x = -width, so update() has nothing
		// to ease at first.
		float borderLeft = layerCampainLevel.contentSize().width*-(curSiteSelected-1);
		layerCampainLevel.setPosition(borderLeft, 0);
		addChild(layerCampainLevel, 2);
		
		
		// add unlock all levels button
		if ( InAppBilling.isBillingSupported() && !InAppBilling.isItemPurchased("unlock_all_levels") ) {
			// Shown only while billing is supported, the item is not yet bought and some level is
			// still locked.
			if ( campaign.getUnlockedLevelCount() < campaign.getLevelCount() ) {
				CCLabel label = CCLabel.labelWithString(ResHandler.getString(R.string.T_MENU_PURCHASE_LEVELS), Main.getTypeface("Slackey"), 12);
				label.setColor(new ccColor3B(245, 205, 9));
				CCLabel labelBorder = CCLabel.labelWithString(ResHandler.getString(R.string.T_MENU_PURCHASE_LEVELS), Main.getTypeface("Slackey"), 12, true, new ccColor3B(238, 55, 0));
				labelBorder.setColor(new ccColor3B(245, 205, 9));
				// The border label is centred by its own size and becomes a child of the menu item
				// below.
				labelBorder.setPosition(labelBorder.contentSize().width/2, labelBorder.contentSize().height/2);

				CCMenuItemLabel unlockLevels = CCMenuItemLabel.itemWithLabel(label, this, "unlockAllLevels");
				unlockLevels.addChild(labelBorder);
				unlockMenu = CCMenu.menuWithItems(new CCMenuItem[]{unlockLevels});
				
				unlockMenu.alignItemsHorizontally();
				unlockMenu.setPosition(Globals.getScreenW2(), Globals.getScreenH()*0.2f);
				// Added to the scene rather than the scrolling layer, so it stays fixed across
				// pages.
				addChild(unlockMenu, 100);
			}
		}
		
        // Drives update() every frame until onExit unschedules it.
        scheduleUpdate();
	}
	
	public boolean isMenuValid(int menuID) {
		// Bounds check plus a non-null check; it guards every cursor move between lines.
		return ((menus.length-1) >= menuID) && (menuID >= 0) && (menus[menuID] != null); 
	}
	
	public void loadLevel(Object obj) {
		// Ignores senders that are not level buttons, and any press while a level is already
		// starting.
		if (levelButtons.containsKey(obj) && !isLoadingLevel) {
			try {
				// flag to avoid starting a level more then once when there are many touch events
				isLoadingLevel = true; 
				int index = levelButtons.get(obj);
				Globals.startLevel(campaign.createLevel(index));
			} catch (Exception e) {
				Log.e("loadLevel", "loadLevel: Exception", e);
				// Cleared on failure, so a later press can try again.
				isLoadingLevel = false; 
			}
		}
	}
	
	public void onBackKey() {
		// A stored back callback takes precedence; otherwise the back key fades the music and
		// returns to the campaign scene.
		if ( !nextKeySelectorBack.equals("") )
		{
			String aSelector = nextKeySelectorBack;
			// Cleared before the callback runs, so it fires once.
			unselectAllSelectors();
			CCCallFunc callfunc = CCCallFunc.actionWithTarget(CCCallFunc.class,
					nextKeyObjectBack, aSelector);
			runAction(callfunc);
		} else {
			//run menu transition:
			Globals.fadeMusicOut();
			CCDirector.sharedDirector().replaceScene(
					MenuTransition.transition(CampaignScene.scene()));
		}
	}
	
	public void onEnter() {
		// Registers as a touch delegate with the lowest priority value and without swallowing, so
		// the menus still receive the same touches.
		super.onEnter();

		// register this as touchdelegate with priority=INT_MIN
        CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, Integer.MIN_VALUE, false);
        
    }
	
	public void onEnterTransitionDidFinish()
	{
		super.onEnterTransitionDidFinish();
		
		// The level-select loop plays only once Globals.hasGameStarted is set.
		if ( Globals.hasGameStarted )
		{
			Globals.audiobundle.playLoop(campaign.soundKey_levelselect_loop, 1.0f, true);
		}
	}
    
	public void onExit()
	{
		super.onExit();
		unscheduleUpdate();
		// Unregisters the delegate added in onEnter, so the scene gets no touches after it leaves.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
	}
	
	public void selectNextMenu() {
		// Moves a whole page (two lines) when the same line exists there; e.g. curMenuID 1 goes to
		// 3, which is page 2.
		if (isMenuValid(curMenuID+2)) {
			curMenuID = curMenuID + 2;
			cursor.setMenu(menus[curMenuID]);
			curSiteSelected = (curMenuID/2)+1;
			selectSite(curSiteSelected, allSites);
		}
	}

	public void selectPrevMenu() {
		if ( isMenuValid(curMenuID-2) ) {
			curMenuID = curMenuID - 2;
			curSiteSelected = (curMenuID/2)+1;
			selectSite(curSiteSelected, allSites);
			cursor.setMenu(menus[curMenuID]);
			// Lands on column 4, the rightmost, for a move left past the first column; L1 then
			// re-selects its own column.
			cursor.selectMenuElement(4);
		}
	}
	
	public void selectSite(int curSite, int allSites) {
		
		// Rebuilds the whole dot row on each call.
		if (sitemap != null) {
			removeChild(sitemap, true);
		}
		sitemap = new CCLayer();
		sitemap.init();
		
		for (int i = 0; i < allSites; i++) {
			
			CCSprite markSite;
			// Dot curSite-1 is highlighted.
			if ((i+1) == curSite) {
				markSite = CCSprite.spriteWithSpriteFrameName("scroll_pos_01.png");
			} else {
				markSite = CCSprite.spriteWithSpriteFrameName("scroll_pos_00.png");
			}
			markSite.setAnchorPoint(0.5f, 0);
			// Centres the dots on screen: with 3 pages and 10-wide dots, the offsets are -10, 0
			// and +10 around the middle.
			markSite.setPosition(Globals.getScreenW2() + markSite.contentSize().width*(((float)i+0.5f)-((float)allSites/2)), Globals.getScreenH() * (0.3f));
			
			sitemap.addChild(markSite, 4);
		}
		
		addChild(sitemap, 100);
	}
	
	public void unlockAllLevels()
	{
		// On a completed purchase the callback unlocks the campaign and only sets a flag; the
		// buttons are rebuilt in the next update().
		InAppBilling.requestPurchase( "unlock_all_levels", null, new Runnable() {
			public void run()
			{
				campaign.unlockAllLevels();
				needRefreshCampaignLevelsLayer = true;
			}
		});
	}
	public void update(float dt) 
	{
		if (needRefreshCampaignLevelsLayer) {
			createCampaignLevelsLayer();
			// Once every level is unlocked, the unlock button is removed, and a cursor sitting on
			// it first returns to its line in the scrolling layer.
			if ( (unlockMenu != null) && (campaign.getUnlockedLevelCount() == campaign.getLevelCount())) {
				if (cursor != null && cursor.getMenu() == unlockMenu) {
					cursor.setMenu(menus[curMenuID]);
					cursor.removeFromParentAndCleanup(false);
					layerCampainLevel.addChild(cursor, 1000);
				}
				unlockMenu.removeFromParentAndCleanup(true);
			}
			needRefreshCampaignLevelsLayer = false;
		}
		
		if (!isMoving) {
			// Eases by 10% of the remaining distance per frame: from x 0 toward -480, the layer
			// moves to -48, then -91.2, and so on.
			float targetPage = (curSiteSelected-1);
		    float labelOffset = layerCampainLevel.contentSizeInPixels().width*-targetPage / CCMacros.CC_CONTENT_SCALE_FACTOR();
		    
		    CGPoint tmpDest = CGPointExtension.ccp(labelOffset, 0);
		    CGPoint tmpOffset = CGPointExtension.ccp(layerCampainLevel.position.x, 0);
		    CGPoint vDiff = CGPointExtension.ccpSub(tmpDest, tmpOffset); 
		    
		    float xOffset = layerCampainLevel.position.x + vDiff.x*0.1f;
		    
		    // The same limits as during a drag keep the layer between the first and last page.
		    float borderLeft = layerCampainLevel.contentSizeInPixels().width*-(allSites-1)/CCMacros.CC_CONTENT_SCALE_FACTOR();
			if (xOffset > 0){
				xOffset = 0;
			} else if (xOffset < borderLeft) {
				xOffset = borderLeft;
			}
			
			layerCampainLevel.setPosition(xOffset, 0);
		}
		
		// check for keyboard changes
		if (Config.KEY_CONTROL) {

			int curKeyBoardFlag = Main.instance.getResources().getConfiguration().hardKeyboardHidden;
			int curNavigationFlag = Main.instance.getResources().getConfiguration().navigationHidden;
			// Only a change since the last check matters, and the stored flags update only when
			// the cursor is shown or hidden.
			if ( (curKeyBoardFlag != lastKeyBoardFlag) || (curNavigationFlag != lastNavigationFlag) ) {
				if ( ((curKeyBoardFlag != lastKeyBoardFlag) && (curKeyBoardFlag == Configuration.HARDKEYBOARDHIDDEN_NO)) ||
						((curNavigationFlag != lastNavigationFlag) && (curNavigationFlag == Configuration.NAVIGATIONHIDDEN_NO)) ) {
					// show touchscreen
					Globals.showTouchPad = true;
					cursor.setVisible(true);
					lastKeyBoardFlag = curKeyBoardFlag;
					lastNavigationFlag = curNavigationFlag;
					// Realigns the page with the cursor's line, so the view scrolls to it.
					curSiteSelected = (curMenuID/2)+1;
				} else if ( ((curKeyBoardFlag != lastKeyBoardFlag) && (curKeyBoardFlag == Configuration.HARDKEYBOARDHIDDEN_YES )) ||
						((curNavigationFlag != lastNavigationFlag) && (curNavigationFlag == Configuration.NAVIGATIONHIDDEN_YES)) ) {
					// hide touchscreen
					Globals.showTouchPad = false;
					cursor.setVisible(false);
					lastKeyBoardFlag = curKeyBoardFlag;
					lastNavigationFlag = curNavigationFlag;
				}
			}
		}
	}	
}
