/*
 * Builds the animated main menu: a bobbing ship with looping water, sail and crew frames over a
 * tiled sky, drifting clouds, and a parchment panel holding the logo and a vertical menu whose
 * entries depend on feature and billing checks. init assembles the whole node tree and starts the
 * per-frame update; onEnter adds the cloud layer and onExit stops the update and drops the touch
 * delegate. Selecting a menu item calls the method of this class whose name was given for that
 * item, and each of those methods replaces the scene or opens an outside activity. When keyboard
 * control is configured, a Cursor walks the start menu and the optional button menu from key
 * events, and update shows or hides it as hardware keyboard or navigation availability changes.
 */
package com.hg.viking.scenes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;

import com.hg.android.Configuration;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.CCAction;
import com.hg.android.cocos2d.CCAction.CCRepeatForever;
import com.hg.android.cocos2d.CCActionEase;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCActionInterval.CCFadeIn;
import com.hg.android.cocos2d.CCActionInterval.CCFadeOut;
import com.hg.android.cocos2d.CCActionInterval.CCMoveBy;
import com.hg.android.cocos2d.CCActionInterval.CCMoveTo;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCLabelAtlas;
import com.hg.android.cocos2d.CCLayer;
import com.hg.android.cocos2d.CCMenuItem;
import com.hg.android.cocos2d.CCScene;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCTouchDelegateProtocol;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.CCTypes.ccColor3B;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.android.cocos2d.support.UITouch;
import com.hg.android.mg.MoreGames;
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
import com.hg.viking.hapticlayer.HapticLayer;
import com.hg.viking.sprites.SpriteUtil;

import java.util.ArrayList;
import java.util.List;

public class MenuScene extends CCScene implements
		CCTouchDelegateProtocol.CCTargetedTouchDelegate {

	/**
	 * Parchment panel on the right; the logo and both menus are its children, so they share its
	 * screen-height scale.
	 */
	CCSprite menuPaper;

	CCSprite menuLogo;

	CCSprite menuWater;

	CCSprite menuVikings;

	CCSprite menuSail;

	/**
	 * Ship on the left; the sail and crew animations are its children, so they follow its bobbing.
	 */
	CCSprite menuShip;

	CCLabelAtlas purchaseGameAtlas;

	CCLabelAtlas startGameAtlas;

	CCLabelAtlas continueGameAtlas;

	/**
	 * Holds the drifting clouds; it is filled in onEnter, not in init.
	 */
	CCLayer layerCloud;

	CCMenuItemImage faceBookItem;

	CCMenuItemLabel showMoreGames;

	CCMenuItemLabel purchaseGame;

	/**
	 * Vertical text menu on the panel; the cursor starts in it.
	 */
	CCMenu startMenu;
	
	CCMenuItemLabel startGame;
	
	CCMenuItemLabel startHelp;

	/**
	 * Stays null unless the "facebook" feature is configured, and the key handlers check for that.
	 */
	CCMenu buttonMenu;
	
	/**
	 * Only created when Config.KEY_CONTROL is set; update dereferences it under the same flag.
	 */
	Cursor cursor;
	
	public static CCScene scene() {

		return CCScene.node(MenuScene.class);
	}

	@Override
	public boolean ccTouchBegan(UITouch touch) {

		// Returning true claims every touch that begins, so this delegate receives the rest of
		// that touch; the other callbacks ignore it.
		return true;
	}

	@Override
	public void ccTouchCancelled(UITouch touch) {

	}

	@Override
	public void ccTouchEnded(UITouch touch) {

	}

	@Override
	public void ccTouchMoved(UITouch touch) {

	}

	@Override
	public void init() {

		super.init();

		Globals.isAdScene = false;

		HapticLayer.sharedInstance();

		menuPaper = CCSprite.spriteWithSpriteFrameName("menu_paper.png");
		menuPaper.setAnchorPoint(0.5f, 0);
		menuPaper.setPosition(0.75f * Globals.getScreenW(), 0);
		// Scales the panel so its full height fills the screen, e.g. a 640-unit-tall frame on a
		// 480-pixel-high screen gets scale 0.75.
		menuPaper.setScale(Globals.getScreenH() / menuPaper.contentSize().height);
		addChild(menuPaper,15);

		menuLogo = CCSprite.spriteWithSpriteFrameName("menu_logo.png");
		menuLogo.setAnchorPoint(0.5f, 1);
		// Coordinates here are in the panel's own unscaled space: centred horizontally, top edge
		// at 98% of its height.
		menuLogo.setPosition(menuPaper.contentSize().width / 2, menuPaper.contentSize().height * 0.98f);
		menuPaper.addChild(menuLogo, 6);
		//scale the logo down in the small version
		if(Config.SMALL_VERSION){
			menuLogo.setScale(0.9f);
		}
		
		menuShip = CCSprite.spriteWithSpriteFrameName("menu_ship.png");
		menuShip.setAnchorPoint(0.5f, 0);
		menuShip.setPosition(0.25f * Globals.getScreenW(), 0);
		addChild(menuShip, 10);

		layerCloud = new CCLayer();
		layerCloud.init();

		// tile the sky across the screen, overlapping each tile by 2 pixels
		CCSprite sky;
		for (float x = 0; x < Globals.getScreenW(); x += sky.contentSize().width - 2) {
			sky = CCSprite.spriteWithSpriteFrameName("sel_bg_sky.png");
			sky.setAnchorPoint(0, 0);
			sky.setPosition(x, 0);

			addChild(sky,1);
		}

		// ---------
		// Ship Animation
		// ---------
		CCAction.CCFiniteTimeAction actionUp = CCActionEase.CCEaseSineInOut.actionWithAction(CCActionEase.CCEaseSineInOut.class, CCMoveBy.actionWithDuration(CCMoveBy.class, 1.5f, CGPointExtension.ccp(0,
				-6)));
		// The reverse moves up by the same 6 units, so each cycle returns to the start: 1.5 s down
		// plus 1.5 s up, repeated forever.
		CCAction.CCFiniteTimeAction actionDown = actionUp.reverse();
		CCAction repeatAction = CCRepeatForever.actionWithAction(CCRepeatForever.class, CCSequence.actions(actionUp, actionDown));

		menuShip.runAction(repeatAction);

		// ---------
		// VIKINGS
		// ---------

		CCAnimation aniWater = SpriteUtil.makeAnimationSequence("menu_wave_%02d.png", 6, 0.1f);
		// Frame order 0,1,2,1 swings the sail back through the middle frame instead of jumping
		// from the last frame to the first.
		CCAnimation aniSail = SpriteUtil.makeAnimationSequence("menu_sail_%02d.png", new int[] { 0, 1, 2, 1 }, 0.2f);
		CCAnimation aniVikings = SpriteUtil.makeAnimationSequence("menu_vikings_%02d.png", 6, 0.1f);

		// Placed on the scene at the ship's x (a quarter of the screen width) rather than on the
		// ship, so the water does not bob with it.
		menuWater = SpriteUtil.spawnAnimationAt(aniWater, this, 11, 0.25f * Globals.getScreenW(), 0, true);
		menuWater.setAnchorPoint(0.5f, 0);

		menuSail = SpriteUtil.spawnAnimationAt(aniSail, menuShip, -1, menuShip.contentSize().width / 2, 0, true);
		menuSail.setAnchorPoint(0.5f, 0);

		menuVikings = SpriteUtil.spawnAnimationAt(aniVikings, menuShip, 1, menuShip.contentSize().width / 2, 0, true);
		menuVikings.setAnchorPoint(0.5f, 0);

		CCLabel labelPlay;
		CCLabel labelHelp;
		CCLabel labelMG;
		CCLabel labelPurchase;

		
		// Items are collected in order, and alignItemsVertically later stacks them from this list,
		// so adding an entry here also decides its place on screen.
		List<CCMenuItem> items = new ArrayList<CCMenuItem>();

		//----START GAME-----
		labelPlay = CCLabel.labelWithString(ResHandler.getString(R.string.T_MENU_PLAY), Main.getTypeface("Slackey"), 32);
		labelPlay.setColor(new ccColor3B(134, 88, 53));
		labelPlay.setAnchorPoint(0.5f, 0.5f);
		labelPlay.setPosition(menuPaper.contentSize().width / 2, menuPaper.contentSize().height / 2);
		// The string is the name of the method on this scene that runs when the item is selected,
		// so renaming startVikings breaks this entry.
		startGame = CCMenuItemLabel.itemWithLabel(labelPlay, this, "startVikings");
		items.add(startGame);

		//------HELP -------
		labelHelp = CCLabel.labelWithString(ResHandler.getString(R.string.T_GAME_HELP), Main.getTypeface("Slackey"), 32);
		labelHelp.setColor(new ccColor3B(134, 88, 53));
		labelHelp.setAnchorPoint(0.5f, 0.5f);
		labelHelp.setPosition(menuPaper.contentSize().width / 2, menuPaper.contentSize().height / 2);
		startHelp = CCMenuItemLabel.itemWithLabel(labelHelp, this, "startHelpscreen");
		items.add(startHelp);
		
		//------- More Games---------
		if (MoreGames.hasMoreGamesButton()) {
			labelMG = CCLabel.labelWithString(ResHandler.getString(R.string.T_MORE_GAMES), Main.getTypeface("Slackey"), 28);
			labelMG.setColor(new ccColor3B(134, 88, 53));
			labelMG.setAnchorPoint(0.5f, 0.5f);
			labelMG.setPosition(menuPaper.contentSize().width / 2, menuPaper.contentSize().height / 2);
			showMoreGames = CCMenuItemLabel.itemWithLabel(labelMG, this, "showMoreGames");
			items.add(showMoreGames);
			// Only shrinks, never enlarges: with a 300-wide panel and a 320-wide item the ratio is
			// 0.85*300/320 ≈ 0.80, so the item is scaled to 80% and fits within 85% of the panel.
			float ratio = 0.85f * menuPaper.contentSize().width / showMoreGames.contentSize().width;
			if (ratio < 1) {
				showMoreGames.setScale(ratio);
			}
		}
		//-------- Purchase ---------
		if(Globals.hasAdBanner() && InAppBilling.isBillingSupported()){
			labelPurchase = CCLabel.labelWithString(ResHandler.getString(R.string.T_MENU_PURCHASE), Main.getTypeface("Slackey"), 28);
			labelPurchase.setColor(new ccColor3B(134, 88, 53));
			labelPurchase.setAnchorPoint(0.5f, 0.5f);
			labelPurchase.setPosition(menuPaper.contentSize().width / 2, menuPaper.contentSize().height / 2);
			purchaseGame = CCMenuItemLabel.itemWithLabel(labelPurchase, this, "purchaseRemoveAds");
			items.add(purchaseGame);
		}

		Log.i("MainMenu", "number of menu items: " + items.size());
		startMenu = CCMenu.menuWithItems(items.toArray(new CCMenuItem[] {}));

		//----- Facebook ----------------
		if (Configuration.getFeature("facebook") != null) {
			CCSprite sprite = CCSprite.spriteWithSpriteFrameName("icon_fb.png");
			faceBookItem = CCMenuItemImage.itemFromNormalSprite(sprite, sprite, this, "onFacebook");
		}
		//button menu for facebook
		if (Configuration.getFeature("facebook") != null) {
			// buttonMenu is created only when the same feature check passes, so faceBookItem is
			// never null here.
			buttonMenu = CCMenu.menuWithItems(faceBookItem);
		}

		startMenu.alignItemsVertically();
		// Placed after alignItemsVertically, so the whole stacked column is centred at 40% of the
		// panel height.
		startMenu.setPosition(menuPaper.contentSize().width / 2, menuPaper.contentSize().height * 0.4f);
		menuPaper.addChild(startMenu, 10);

		if (buttonMenu != null) {
			buttonMenu.setPosition(menuPaper.contentSize().width / 2, menuPaper.contentSize().height * 0.1f);
			menuPaper.addChild(buttonMenu, 10);
		}

		//create cursor sprite for keyboard support
		if (Config.KEY_CONTROL) {
			cursor = new Cursor();
			// This factory result replaces the instance made on the line above.
			cursor = Cursor.spriteWithSpriteFrameName("cursor.png");

			// Offsets the cursor by half the screen width.
			cursor.setOffset(Globals.getScreenW2(), 0);
			cursor.setMenu(startMenu);
			cursor.selectMenuElement(0);
			addChild(cursor, 100);
			// Stores the starting keyboard and navigation visibility so update only reacts to
			// later changes.
			lastKeyBoardFlag = Main.instance.getResources().getConfiguration().hardKeyboardHidden;
			lastNavigationFlag = Main.instance.getResources().getConfiguration().navigationHidden;
			int keyboard = Main.instance.getResources().getConfiguration().keyboard;
			int navigation = Main.instance.getResources().getConfiguration().navigation;
			
			// && binds tighter than ||, so the cursor shows when there is real navigation hardware
			// that is not hidden, or a real keyboard that is not hidden.
			if(navigation != android.content.res.Configuration.NAVIGATION_NONAV && navigation != android.content.res.Configuration.NAVIGATION_UNDEFINED
					&& lastNavigationFlag == android.content.res.Configuration.NAVIGATIONHIDDEN_NO
					|| keyboard != android.content.res.Configuration.KEYBOARD_NOKEYS && keyboard != android.content.res.Configuration.KEYBOARD_UNDEFINED
					&& lastKeyBoardFlag == android.content.res.Configuration.HARDKEYBOARDHIDDEN_NO){
				cursor.setVisible(true);
			}else{
				cursor.setVisible(false);
			}
		}

		// Starts the per-frame update calls; onExit stops them.
		scheduleUpdate();

	}

	@Override
	public void onEnter() {

		super.onEnter();

		Log.i("TAG", "screen size: " + CCDirector.sharedDirector().winSize());

		// The clouds are added to the layer before it is put on the scene, and every cloud loops
		// forever from then on.
		startCloudMoving();

		// Mirrors the whole cloud layer horizontally; it sits at z 4, above the sky tiles at 1 and
		// below the ship at 10.
		layerCloud.setScaleX(-1);
		addChild(layerCloud,4);

	}

	@Override
	public void onEnterTransitionDidFinish() {

		super.onEnterTransitionDidFinish();

		// Starts the menu music only when no loop is playing, so a loop still running from another
		// scene is not restarted.
		if (Globals.audiobundle.getCurrentLoop() == null) {
			Globals.audiobundle.playLoop("viking_menu");
		}

	}

	@Override
	public void onExit() {

		super.onExit();

		unscheduleUpdate();

		// Drops this scene from the shared touch dispatcher so it no longer receives touches after
		// leaving.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);

	}

	public void onFacebook(Object sender) {

		Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplestudio"));
		// NO_HISTORY keeps the opened activity off the back stack, and NEW_TASK is needed because
		// the start comes from a context obtained through ResHandler rather than from this scene.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
		ResHandler.getContext().startActivity(myIntent);

	}

	@Override
	public void onViewChanged() {

		// setup layers again

		CCDirector.sharedDirector().replaceScene(scene());
	}

	public void purchaseRemoveAds() {

		// The Runnable removes the purchase entry from its menu, so the offer disappears from the
		// menu.
		InAppBilling.requestPurchase("remove_ads", null, new Runnable() {
			@Override
			public void run() {
				purchaseGame.parent().removeChild(purchaseGame, true);
			}
		});

	}

	public void showMoreGames() {

		MoreGames.displayMoreGames(Main.instance, null);

	}

	public void startCloudMoving() {

		CCSprite cloud;
		CCActionInterval sequence;

		cloud = CCSprite.spriteWithSpriteFrameName("sel_cloud_01.png");
		cloud.setAnchorPoint(0.5f, 0.5f);
		// Each cloud's loop moves it right to 1.25 screen widths over 40 to 44 seconds (nextInt(5)
		// gives 0 to 4), fades it out in 0.5 s, jumps it back in 0.1 s and fades it in.
		cloud.setPosition(0.5f * Globals.getScreenW(), 0.72f * Globals.getScreenH());
		layerCloud.addChild(cloud, 3);
		// cloud.position.y is read after setPosition, so every move keeps the cloud at its
		// starting height.
		sequence = CCSequence.actions(CCMoveTo.actionWithDuration(CCMoveTo.class, 40 + Globals.rand.nextInt(5), CGPointExtension.ccp(1.25f * Globals.getScreenW(), cloud.position.y)),
				CCFadeOut.actionWithDuration(CCFadeOut.class, 0.5f), CCMoveTo.actionWithDuration(CCMoveTo.class, 0.1f, CGPointExtension.ccp(-0.5f * Globals.getScreenW(), cloud.position.y)),
				CCFadeIn.actionWithDuration(CCFadeIn.class, 0.5f));
		cloud.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, sequence));

		cloud = CCSprite.spriteWithSpriteFrameName("sel_cloud_01.png");
		cloud.setAnchorPoint(0.5f, 0.5f);
		cloud.setPosition(-0.2f * Globals.getScreenW(), 0.4f * Globals.getScreenH());
		layerCloud.addChild(cloud, 3);
		sequence = CCSequence.actions(CCMoveTo.actionWithDuration(CCMoveTo.class, 40 + Globals.rand.nextInt(5), CGPointExtension.ccp(1.25f * Globals.getScreenW(), cloud.position.y)),
				CCFadeOut.actionWithDuration(CCFadeOut.class, 0.5f), CCMoveTo.actionWithDuration(CCMoveTo.class, 0.1f, CGPointExtension.ccp(-0.2f * Globals.getScreenW(), cloud.position.y)),
				CCFadeIn.actionWithDuration(CCFadeIn.class, 0.5f));
		cloud.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, sequence));

		cloud = CCSprite.spriteWithSpriteFrameName("sel_cloud_02.png");
		cloud.setAnchorPoint(0.5f, 0.5f);
		cloud.setPosition(0.2f * Globals.getScreenW(), 0.85f * Globals.getScreenH());
		layerCloud.addChild(cloud, 2);
		sequence = CCSequence.actions(CCMoveTo.actionWithDuration(CCMoveTo.class, 40 + Globals.rand.nextInt(5), CGPointExtension.ccp(1.25f * Globals.getScreenW(), cloud.position.y)),
				CCFadeOut.actionWithDuration(CCFadeOut.class, 0.5f), CCMoveTo.actionWithDuration(CCMoveTo.class, 0.1f, CGPointExtension.ccp(-0.2f * Globals.getScreenW(), cloud.position.y)),
				CCFadeIn.actionWithDuration(CCFadeIn.class, 0.5f));
		cloud.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, sequence));

		cloud = CCSprite.spriteWithSpriteFrameName("sel_cloud_02.png");
		cloud.setAnchorPoint(1, 0.5f);
		// With anchor x 1 and x 0, this cloud begins just left of the layer's origin, and its loop
		// resets it there.
		cloud.setPosition(0, 0.48f * Globals.getScreenH());
		layerCloud.addChild(cloud, 2);
		sequence = CCSequence.actions(CCMoveTo.actionWithDuration(CCMoveTo.class, 40 + Globals.rand.nextInt(5), CGPointExtension.ccp(1.25f * Globals.getScreenW(), cloud.position.y)),
				CCFadeOut.actionWithDuration(CCFadeOut.class, 0.5f), CCMoveTo.actionWithDuration(CCMoveTo.class, 0.1f, CGPointExtension.ccp(0, cloud.position.y)),
				CCFadeIn.actionWithDuration(CCFadeIn.class, 0.5f));
		cloud.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, sequence));

		cloud = CCSprite.spriteWithSpriteFrameName("sel_cloud_01.png");
		cloud.setAnchorPoint(0.5f, 0.5f);
		cloud.setPosition(-1.25f * Globals.getScreenW(), 0.68f * Globals.getScreenH());
		layerCloud.addChild(cloud, 3);
		// Starts 1.25 screen widths further left and takes 50 to 54 seconds for its
		// 2.5-screen-width path, so it first comes into view well after the others.
		sequence = CCSequence.actions(CCMoveTo.actionWithDuration(CCMoveTo.class, 50 + Globals.rand.nextInt(5), CGPointExtension.ccp(1.25f * Globals.getScreenW(), cloud.position.y)),
				CCFadeOut.actionWithDuration(CCFadeOut.class, 0.5f), CCMoveTo.actionWithDuration(CCMoveTo.class, 0.1f, CGPointExtension.ccp(-1.25f * Globals.getScreenW(), cloud.position.y)),
				CCFadeIn.actionWithDuration(CCFadeIn.class, 0.5f));
		cloud.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, sequence));

		cloud = CCSprite.spriteWithSpriteFrameName("sel_cloud_02.png");
		cloud.setAnchorPoint(0.5f, 0.5f);
		cloud.setPosition(-1.4f * Globals.getScreenW(), 0.76f * Globals.getScreenH());
		layerCloud.addChild(cloud, 2);
		sequence = CCSequence.actions(CCMoveTo.actionWithDuration(CCMoveTo.class, 40 + Globals.rand.nextInt(5), CGPointExtension.ccp(1.25f * Globals.getScreenW(), cloud.position.y)),
				CCFadeOut.actionWithDuration(CCFadeOut.class, 0.5f), CCMoveTo.actionWithDuration(CCMoveTo.class, 0.1f, CGPointExtension.ccp(-1.4f * Globals.getScreenW(), cloud.position.y)),
				CCFadeIn.actionWithDuration(CCFadeIn.class, 0.5f));
		cloud.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, sequence));

	}

	public void startHelpscreen() {

		// The help images are loaded synchronously between showing and hiding the loader, so they
		// are ready before HelpScene is constructed.
		Main.instance.setIngameLoaderVisibility(true);
		ImagesLoader.loadHelpscreenImages();
		CCDirector.sharedDirector().replaceScene(new HelpScene());
		Main.instance.setIngameLoaderVisibility(false);
		
	}


	public void startVikings() {

		// The campaign scene is wrapped in MenuTransition rather than replacing this scene
		// directly.
		CCDirector.sharedDirector().replaceScene(MenuTransition.transition(CampaignScene.scene()));

	}

	@Override
	public void update(float d) {

		if(Config.KEY_CONTROL)
		{
			//check for change in physical controls - show/hide touchPad accordingly
			int keyBoardFlag = Main.instance.getResources().getConfiguration().hardKeyboardHidden;
			int navigationFlag = Main.instance.getResources().getConfiguration().navigationHidden;
			
			// Reads both flags every frame and compares them with the values stored at init or at
			// the last handled change.
			if(keyBoardFlag != lastKeyBoardFlag || navigationFlag != lastNavigationFlag)
			{
				// A flag that changed to visible shows the cursor and turns on
				// Globals.showTouchPad; a change to hidden does the opposite.
				if((keyBoardFlag != lastKeyBoardFlag  && 
						keyBoardFlag  == android.content.res.Configuration.HARDKEYBOARDHIDDEN_NO)
						|| (navigationFlag != lastNavigationFlag && navigationFlag  == android.content.res.Configuration.NAVIGATIONHIDDEN_NO))
				{
					//keyboard visible
					Globals.showTouchPad = true;
					cursor.setVisible(true);
					// Stored values are only updated in these two branches, so a change to any
					// other value is detected again on every frame until one branch applies.
					lastKeyBoardFlag = keyBoardFlag;
					lastNavigationFlag = navigationFlag;
				}else if((keyBoardFlag != lastKeyBoardFlag  && 
						keyBoardFlag  == android.content.res.Configuration.HARDKEYBOARDHIDDEN_YES)
						|| (navigationFlag != lastNavigationFlag && navigationFlag  == android.content.res.Configuration.NAVIGATIONHIDDEN_YES)){
					//keyboard hidden
					Globals.showTouchPad = false;
					cursor.setVisible(false);
					lastKeyBoardFlag = keyBoardFlag;
					lastNavigationFlag = navigationFlag;
				}
			}
		}
	}
	/**
	 * Starts at -1, but init overwrites both before scheduleUpdate when key control is on.
	 */
	private int lastKeyBoardFlag = -1;
	private int lastNavigationFlag = -1;
	
	@Override
	public void ccKeyUp(KeyEvent event, int flags) {
		
		
	}

	@Override
	public boolean ccKeyDown(KeyEvent event, int flags) {
		
		if(event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// Handles only the down action; the method returns true in every case, so it reports
			// every key as handled, including ones it ignores.
			switch(event.getKeyCode())
			{
			//------------------------------
			// Select menu item
			//------------------------------
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if(cursor != null){
					cursor.klickSelected();
				}
				
				break;
			// ------------------------------
			// Next element of the button menu
			// ------------------------------
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_D:
				// Left and right act only while the cursor is in the button menu; in the vertical
				// start menu they do nothing.
				if(cursor != null && buttonMenu == cursor.getMenu()){
					cursor.nextMenuElement();
				}
				
				break;

			// ------------------------------
			// Previous element of the button menu
			// ------------------------------
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_A:
				if(cursor != null && buttonMenu == cursor.getMenu()){
					cursor.prevMenuElement();
				}
				
				break;

			// ------------------------------
			// Move up
			// ------------------------------
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_W:
				if(cursor != null){
				
					//from the button menu - continue at the last element of the start menu
					if(cursor.getMenu() == buttonMenu)
					{
						cursor.setMenu(startMenu);
						cursor.selectLastMenuElement();
					}else{
						cursor.nextDistanceMenuElement(event.getKeyCode());
					}
				}
				
				break;

			// ----------------------------
			// Move down
			// ----------------------------
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_S:
				if(cursor != null){
				
					//if we are at the end of the start menu - continue at the button menu
					if(cursor.curMenuEntryID == cursor.nextDistanceMenuElement(event.getKeyCode()))
					{
						if(buttonMenu != null){
							cursor.setMenu(buttonMenu);
						}
					}
				}
				
				break;
			// ------------------------------
			//	Quit the game
			// ------------------------------
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_DEL:
			case KeyEvent.KEYCODE_BUTTON_Z:
				
				// Back, Delete and the Z button all close the activity that owns the OpenGL view,
				// which quits the game.
				Activity main = (Activity) CCDirector.sharedDirector().openGLView().app;
				main.finish();
				
				break;

			default:
				break;
			}
		}
		
		return true;
	}

}
