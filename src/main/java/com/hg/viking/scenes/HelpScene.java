/*
 * Shows every hint page side by side on one horizontally scrolling layer, with a row of dots
 * marking the current page. The constructor sets the start page and calls init, which tiles the
 * sky background, builds the pages through createHelpscreenLayer and draws the dots with
 * selectSite. Drags from the tracked pointer move the layer directly and set isMoving. On release,
 * a swipe longer than a fifth of the screen width steps the page, and while nothing is moving
 * update eases the layer toward that page. Keys and swipes share curMenuID and curSiteSelected,
 * and the back key returns to the menu scene.
 */
package com.hg.viking.scenes;

import android.view.KeyEvent;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCLayer;
import com.hg.android.cocos2d.CCMacros;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCScene;
import com.hg.android.cocos2d.CCTouchDelegateProtocol;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.CCTypes;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.android.cocos2d.support.UITouch;
import com.hg.viking.Config;
import com.hg.viking.Globals;
import com.hg.viking.Main;
import com.hg.viking.R;
import com.hg.viking.extra.CCLabel;
import com.hg.viking.extra.CCMenu;
import com.hg.viking.sprites.CCSprite;

import java.io.IOException;

public class HelpScene extends CCScene implements CCTouchDelegateProtocol.CCTargetedTouchDelegate
{
	/**
	 * Sprite frame names for the page dots: selectSite uses FG for the current page and BG for
	 * every other page.
	 */
	private static final String SCROLL_POS_BG = "scroll_pos_00.png";
	private static final String SCROLL_POS_FG = "scroll_pos_01.png";
	
	/**
	 * With all three set to 1, each page holds one hint, so the page index, the hint index and
	 * curMenuID all coincide.
	 */
	public static final int LEVELS_PER_PAGE = 1;
	public static final int LINES_PER_PAGE = 1;
	public static final int LEVELS_PER_LINE = 1;

	int helpscreenCount;

	/**
	 * The length of this array is the page count read by isMenuValid and by the allSites
	 * calculation.
	 */
	CCMenu[] menus;
	/**
	 * Layer of indicator dots, replaced on every selectSite call.
	 */
	CCLayer sitemap;

	/**
	 * Holds every hint page; its x position is minus the page index times the layer width.
	 */
	CCLayer layerhelpscreen;
	CCLayer layerBackground;
	CCMenu unlockMenu;
	
	/**
	 * curMenuID is stepped by keys and swipes, curSiteSelected is the page update eases toward,
	 * and allSites is the page count set in createHelpscreenLayer.
	 */
	int curMenuID;
	int curSiteSelected=1, allSites=1;

	/**
	 * -100 means no pointer is tracked; only the pointer that touched while it was -100 drags the
	 * layer or swipes.
	 */
	private int clickLocationID = -100;
	private float clickLocationX; 
	private float clickLocationY;
	/**
	 * Location of the latest touch start from any pointer, used as the swipe origin in
	 * ccTouchEnded.
	 */
	CGGeometry.CGPoint startScrolling;
	/**
	 * isMoving stays true from a drag step until touch end or cancel, which pauses the easing in
	 * update.
	 */
	boolean isLoadingLevel, isMoving;


	public HelpScene ()
	{
		this(0);
	}

	public HelpScene (int startPage)
	{
		super();

		// One hint per page, so startPage 3 gives page 3.
		curSiteSelected=startPage/LEVELS_PER_PAGE;
		curMenuID=curSiteSelected;

		// init runs here, so the whole scene is built as soon as it is constructed.
		this.init();
	}


	/**
	 * Builds one page per HintScene.Name value, each a hint image with its title and texts, on
	 * layerhelpscreen, then sets allSites; layerhelpscreen must already exist.
	 */
	private void createHelpscreenLayer()
	{
		if (menus!=null)
		{
			for (CCMenu m : menus)
			{
				layerhelpscreen.removeChild(m,true);
			}
		}
		
		final int numberOfHintPages =HintScene.Name.values().length;
		
		// Ceiling division: 7 names at 1 per page gives (7 + 0) / 1 = 7 pages.
		int menuCount = ( numberOfHintPages + LEVELS_PER_PAGE - 1) / LEVELS_PER_PAGE;
		menus = new CCMenu[menuCount];

		for ( int i = 0; i < menus.length; i++ )
		{
			// The last page may hold fewer hints than LEVELS_PER_PAGE; with one per page this is
			// always 1.
			int numberOfHintsOnThisPage = Math.min(LEVELS_PER_PAGE, numberOfHintPages - i * LEVELS_PER_PAGE);
			
			CCSprite[] sprites = new CCSprite[numberOfHintsOnThisPage];
			for (int j=0;j<numberOfHintsOnThisPage;j++)
			{
				String hintName = HintScene.Name.values()[i].name();
				assert hintName != null : "Missing hint file for level #" + (Globals.levelConfig.index+1);
				// Opening and closing the _psx asset tests whether it exists; on IOException the
				// plain image name is kept.
				if (Config.XPERIA_PLAY_CONTROL)
				{
					String newHintName = hintName + "_psx";
					try
					{
						Main.instance.getResources().getAssets().open("images/hints/" + newHintName + ".png").close();
						hintName = newHintName;
					}
					catch (IOException e) {}
				}
                CCSprite spriteHint = CCSprite.spriteWithFile("images/hints/" + hintName + ".png");
                spriteHint.setAnchorPoint(0.5f, 0.5f);

                final CCLabel labelHintTitle = CCLabel.labelWithString(ResHandler.getString(R.string.T_GAME_HINT), Main.getTypeface("Slackey"), 22, true, new CCTypes.ccColor3B(238, 55, 0));
                labelHintTitle.setColor(new CCTypes.ccColor3B(245, 205, 9));// yellow
                // Anchored at 75% of its height on the sprite's top edge, so a quarter of the
                // title sticks out above the image.
                labelHintTitle.setAnchorPoint(0.5f, 0.75f);
                labelHintTitle.setPosition(spriteHint.contentSize().width / 2, spriteHint.contentSize().height);

                spriteHint.setPosition(Globals.getScreenW2(), Globals.getScreenH2() - labelHintTitle.contentSize().height * 0.25f);
                spriteHint.addChild(labelHintTitle, 1);

                HintScene.addHintTexts(spriteHint, HintScene.Name.values()[i]);
				
				// Page i is centred i screen widths to the right: on a 480-wide screen, page 2
				// sits at x 240 + 960 = 1200.
				spriteHint.setPosition(Globals.getScreenW2() + i * Globals.getScreenW() / 1 , Globals.getScreenH2());
				sprites[j]=spriteHint;
				layerhelpscreen.addChild(spriteHint,1000);
			}
		}

		// Rounds a fractional page count up; 7 pages gives (int)(7.0 + 0.9) = 7.
		allSites = (int) ((float) menus.length / LEVELS_PER_PAGE + 0.9f);
	}

	/**
	 * Left, A and L1 go to the previous page, right, D and R1 to the next, and back, delete and Z
	 * leave; every key returns true, so all are consumed.
	 */
	@Override
	public boolean ccKeyDown (KeyEvent event, int playerID)
	{
		switch (event.getKeyCode())
		{
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_A:
		case KeyEvent.KEYCODE_BUTTON_L1:
			selectPrevMenu();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_D:
		case KeyEvent.KEYCODE_BUTTON_R1:
			selectNextMenu();
			break;
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_DEL:
		case KeyEvent.KEYCODE_BUTTON_Z:
			onBackKey();
			break;
		}
		
		return true;
	}

	@Override
	public void ccKeyUp (KeyEvent event, int playerID)
	{
		
	}
	
	/**
	 * Returns true to claim every touch, so its moved and ended events reach this scene.
	 */
	@Override
	public boolean ccTouchBegan (UITouch touch)
	{
		CGGeometry.CGPoint location = touch.locationInView();
		location = CCDirector.sharedDirector().convertToGL(location);
		
		if (this.clickLocationID == -100)
		{
			this.clickLocationX = location.x;
			this.clickLocationY = location.y;
			this.clickLocationID = touch.getPointerID();
		}

		startScrolling = location;

		return true;
	}


	@Override
	public void ccTouchCancelled (UITouch touch)
	{
		// Drops tracking without changing the page; update then eases the layer back to
		// curSiteSelected.
		isMoving = false;
		clickLocationID = -100;
	}

	@Override
	public void ccTouchEnded (UITouch touch)
	{
		isMoving = false;

		if (clickLocationID == touch.getPointerID())
		{
			CGGeometry.CGPoint location = touch.locationInView();
			location = CCDirector.sharedDirector().convertToGL(location);
			
			// Start minus end, so a positive x means the finger moved left, which shows the next
			// page; on a 480-wide screen the threshold is 96.
			CGGeometry.CGPoint move = CGPointExtension.ccpSub( startScrolling, location ); 
			
			if (move.x > Globals.getScreenW() * 1.0f / 5.0f)
			{

				selectNextMenu();
			}
			else if (move.x < -Globals.getScreenW() * 1.0f / 5.0f)
			{

				selectPrevMenu();
			}

			// Keeps the target page inside 0 to allSites-1 before the dots are redrawn.
			if (curSiteSelected<0)
			{
				curSiteSelected=0;
			}
			else if (curSiteSelected>(allSites-1))
			{
				curSiteSelected=(allSites-1);
			}

			selectSite(curSiteSelected, allSites);

			clickLocationID = -100;
		}
	}

	@Override
	public void ccTouchMoved (UITouch touch)
	{
		if (!this.isLoadingLevel)
		{

			CGGeometry.CGPoint location = touch.locationInView();
			location = CCDirector.sharedDirector().convertToGL(location);
			
			// Movement beyond the threshold on either axis sets ignoreUpEvent on the menu
			// children, so lifting the finger is not taken as a button press.
			if ( Math.abs(location.x - this.clickLocationX) > Config.POINTER_MOVE_DISTANCE
					|| Math.abs(location.y - this.clickLocationY) > Config.POINTER_MOVE_DISTANCE )
			{
				// A drag must not trigger a menu button on release
				for ( CCNode child : layerhelpscreen.children() )
				{
					if ( child != null && child instanceof CCMenu )
					{
						CCMenu button = (CCMenu) child;
						button.ignoreUpEvent = true;
					}
				}
			}

			if (this.clickLocationID == touch.getPointerID())
			{
				CGGeometry.CGPoint previousLocation = touch.previousLocationInView();
				previousLocation = CCDirector.sharedDirector().convertToGL(previousLocation);
				
				// Only the horizontal part of this frame's finger movement is applied to the
				// layer.
				CGGeometry.CGPoint translation = CGPointExtension.ccpSub(location, previousLocation);

				if (layerhelpscreen!=null)
				{
					float destX =  CGPointExtension.ccpAdd(layerhelpscreen.position, CGPointExtension.ccp(translation.x*1.0f, 0)).x;

					// Offset of the last page: with 7 pages and a 480-point layer it is -2880;
					// pixels are divided by the content scale factor to give points.
					float maxXPosition = -layerhelpscreen.contentSizeInPixels().width * (allSites-1) / CCMacros.CC_CONTENT_SCALE_FACTOR();

					if (destX>0) destX=0;
					else if (destX<maxXPosition) destX=maxXPosition;


					layerhelpscreen.setPosition(destX,0);
					// Pauses the easing in update while the finger drives the layer.
					isMoving = true;
				}
			}
		}
	}


	/**
	 * Advances curMenuID within range and returns it; unlike selectNextMenu, it leaves
	 * curSiteSelected and the dots unchanged.
	 */
	public int getNextMenuID()
	{

		if (isMenuValid(curMenuID+1))
		{
			++curMenuID;
		}

		return curMenuID;

	}

	public int getPrevMenuID()
	{

		if (isMenuValid(curMenuID-1))
		{
			--curMenuID;
		}

		return curMenuID;

	}


	@Override
	public void init()
	{
		super.init();

		Globals.isAdScene = false;
		
		this.isLoadingLevel = false;
		this.isMoving = false;
		

		layerBackground = new CCLayer();
		layerBackground.init();

		// Tiled sky background
		CCSprite sprite;
		float xpos = 0;
		while (xpos < Globals.getScreenW())
		{
			sprite = CCSprite.spriteWithSpriteFrameName("sel_bg_sky.png");
			sprite.setAnchorPoint(0, 0);
			sprite.setPosition(xpos, 0);
			layerBackground .addChild(sprite, 1);
			// Tiles overlap by 2 pixels: 128-wide tiles on a 480 screen land at 0, 126, 252 and
			// 378.
			xpos += sprite.contentSize().width - 2 * 1;
		}
		this.addChild(layerBackground,1);

		layerhelpscreen = new CCLayer ();
		layerhelpscreen.init();


		// Must follow the creation of layerhelpscreen, which the pages are added to, and precede
		// selectSite, which needs allSites.
		createHelpscreenLayer();

		selectSite(curSiteSelected, allSites);


		// Starting offset only; from the first frame, update eases and clamps the layer toward the
		// offset of curSiteSelected.
		float scrolltox = layerhelpscreen.contentSize().width * -(curSiteSelected-1);
		layerhelpscreen.setPosition(scrolltox, 0);
		HelpScene.this.addChild(layerhelpscreen, 2);

	}

	/**
	 * A page index is valid from 0 to menus.length-1.
	 */
	public boolean isMenuValid(int id)
	{

		int maxID = menus.length-1;
		if ((maxID>=id)&&(id>=0))
		{
			return true;
		}
		else{
			return false;
		}


	}
	
	public void onBackKey()
	{
		CCDirector.sharedDirector().replaceScene ( MenuTransition.transition ( MenuScene.scene () ) );
	}


	@Override
	public void onEnter()
	{
		super.onEnter();
		this.scheduleUpdate();
		

		// Priority Integer.MIN_VALUE puts this scene ahead of other targeted delegates, and
		// passing false for swallowing lets them still get the touch.
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, Integer.MIN_VALUE, false);
	}

	@Override
	public void onEnterTransitionDidFinish()
	{
		super.onEnterTransitionDidFinish();
	}

	@Override
	public void onExit()
	{
		super.onExit();

		// Undoes the update and touch registration from onEnter.
		this.unscheduleUpdate();

		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
	}


	/**
	 * Moves both page indexes and redraws the dots; update then scrolls the layer, and nothing
	 * happens on the last page.
	 */
	public void selectNextMenu()
	{


		if (isMenuValid(curMenuID+1))
		{

			curMenuID++;
			curSiteSelected=curMenuID;
			selectSite(curSiteSelected, allSites);

		}



	}

	public void selectPrevMenu()
	{


		if (isMenuValid(curMenuID-1))
		{

			curMenuID--;
			curSiteSelected=curMenuID;
			selectSite(curSiteSelected, allSites);

		}


	}


	/**
	 * Rebuilds the dot row with the dot at index site highlighted; the allSites parameter hides
	 * the field of the same name.
	 */
	public void selectSite(int site,int allSites)
	{
		if (sitemap!=null)
			this.removeChild(sitemap, true);

		sitemap = new CCLayer();
		sitemap.init();


		for (int i=0;i<allSites;i++)
		{
			final String imagePath = i == site ? SCROLL_POS_FG : SCROLL_POS_BG;
			CCSprite scrollPos = CCSprite.spriteWithSpriteFrameName(imagePath);

			scrollPos.setAnchorPoint(0.5f, 0);

			// Centres the row: with 7 dots of width w, dot 0 sits at W2 - 3w and dot 6 at W2 + 3w.
			float xPos = (float) (Globals.getScreenW2() + scrollPos.contentSize().width * (i - allSites / 2.0f + 0.5f));

			scrollPos.setPosition(xPos, 0);

			sitemap.addChild(scrollPos,4 );

		}

		// Z 100 keeps the dots above the background (1) and the pages (2).
		this.addChild(sitemap,100);


	}
	
	
	/**
	 * Each frame moves the layer 10% of the remaining distance to the current page: from 0 toward
	 * -480 it goes to -48, then -91.2.
	 */
	@Override
	public void update (float dt)
	{
		if (!this.isMoving)
		{
			float destX = layerhelpscreen.contentSizeInPixels().width * -curSiteSelected / CCMacros.CC_CONTENT_SCALE_FACTOR();

			CGGeometry.CGPoint playerPosition = CGPointExtension.ccp(layerhelpscreen.position.x, 0);
			CGGeometry.CGPoint destination = CGPointExtension.ccp(destX, 0);
			CGGeometry.CGPoint diff = CGPointExtension.ccpSub(destination, playerPosition);
			destX = layerhelpscreen.position.x + diff.x * 0.1f;
					

			// Same bounds as dragging, so easing never scrolls past the first or last page.
			float maxXPosition = -layerhelpscreen.contentSizeInPixels().width * (this.allSites - 1) / CCMacros.CC_CONTENT_SCALE_FACTOR();

			// Handle bounds
			if (destX > 0) destX = 0;
			else if (destX < maxXPosition) destX = maxXPosition;

			layerhelpscreen.setPosition(destX,0);
		}
	}




}
