/*
 * Shows the end-of-episode screen: a black backdrop, an outro image scaled to cover the screen,
 * two text labels, and one button that returns to the campaign scene through a MenuTransition. The
 * constructor calls init to build everything once. onEnter swaps the looping music for the outro
 * sound and registers for touches, and onExit undoes both and stops updates. When
 * Config.KEY_CONTROL is set, key presses drive a Cursor over the menu, and update polls the device
 * configuration every frame to show or hide the cursor as a hardware keyboard or navigation device
 * is revealed or hidden.
 */
package com.hg.viking.scenes;

import android.content.res.Configuration;
import android.view.KeyEvent;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCMenuItem;
import com.hg.android.cocos2d.CCScene;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.CCTouchDelegateProtocol;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.CCTypes;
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

public class OutroScene extends CCScene implements CCTouchDelegateProtocol.CCTargetedTouchDelegate
{
	Campaign campaign;	
	CCMenu menu;
	CCSprite outro;
	Cursor cursor;
	private static final CCTypes.ccColor3B OUTLINE_COLOR = new CCTypes.ccColor3B(255, 255,255); // color for label outline
	/**
	 * Last seen hardKeyboardHidden and navigationHidden values. They stay -1 unless init reads
	 * them under KEY_CONTROL, and update compares against them to detect changes.
	 */
	private int lastKeyBoardFlag= -1; 
	private int lastNavigationFlag = -1; 

	public OutroScene(Campaign campaign) 
	{
		super();
		this.campaign = campaign;
		init();
	}

	/**
	 * Returns true for every key, including keys not listed, so each key press counts as handled.
	 */
	@Override
	public boolean ccKeyDown(KeyEvent event, int repeatCount) {	
		
		switch(event.getKeyCode())
		{
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_DEL:
		case KeyEvent.KEYCODE_BUTTON_Z:
		{
			onBackKey();
			break;
		}
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_A:
		case KeyEvent.KEYCODE_W:
		{
			if(cursor != null)
			{
				// The returned index picks the cursor angle: 160 degrees on the last menu child,
				// 260 otherwise. With the one-item menu built in init, the last child is index 0.
				int next = cursor.prevMenuElement();
			
				// turn cursor
				if(next == cursor.getMenu().children().size()-1)
				{
					cursor.setAnchorPoint(0.f, 1.f);
					cursor.setRotation(160);
				}
				else
				{
					cursor.setAnchorPoint(0.f, 1.f);
					cursor.setRotation(260);
				}
			}
			break;
		}
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_D:
		case KeyEvent.KEYCODE_S:
		{
			if(cursor != null)
			{
				// Same angle rule as the previous-element case, applied after moving forward.
				int next = cursor.nextMenuElement();
			
				// turn cursor
				if(next == cursor.getMenu().children().size()-1)
				{
					cursor.setAnchorPoint(0.f, 1.f);
					cursor.setRotation(160);
				}
				else
				{
					cursor.setAnchorPoint(0.f, 1.f);
					cursor.setRotation(260);
				}
			}
			break;
		}
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_SPACE:
		case KeyEvent.KEYCODE_ENTER:
		{
			if(cursor != null)
			{
				// With the menu built in init, the only item is the button wired to loadCampaign.
				cursor.klickSelected();
			}
			break;
		}
		}

		return true;
	}

	@Override
	public void ccKeyUp(KeyEvent event, int repeatCount) {
	}
	
	@Override
	public void init() 
	{
		super.init();
		
		Globals.isAdScene = false;
		
		// Background
		CCSprite bg = CCSprite.node(CCSprite.class);
		// An untextured sprite sized to the screen and tinted black, at z -1 behind everything
		// else.
		bg.setTextureRect(CGGeometry.CGRectMake(0, 0, Globals.getScreenW(), Globals.getScreenH()));
		bg.setAnchorPoint(0, 0);
		bg.setPosition(0, 0);
		bg.setColor(new CCTypes.ccColor3B(0, 0, 0));
		addChild(bg,-1);
		
		// RGB565 has no alpha channel, so the outro texture is loaded without one. The default
		// format is reset near the end of init.
		CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGB565);

		//add outro sprite
		outro = CCSprite.spriteWithFile("images/scenarios/homelands/" + "episode_end_01.png");
		
		outro.setAnchorPoint(0.5f,0.5f);
		outro.setPosition(Globals.getScreenW2(), Globals.getScreenH2());
		
		// scale so that the image covers the whole screen
		float scaleF = Math.max(Globals.getScreenW() / outro.contentSize().width, Globals.getScreenH() / outro.contentSize().height); 
		
		outro.setScale(scaleF);
		addChild(outro,1);			
		
		// text
		CCLabel text = CCLabel.labelWithString(ResHandler.getString(R.string.T_GAME_CAMPAIGN_01_END_01), Main.getTypeface("Slackey"), 24, true, OUTLINE_COLOR);
		text.setAnchorPoint(0.5f, 1.f);
		text.setColor(new CCTypes.ccColor3B(206, 82, 8));
		// Anchored at top-centre and placed at the screen's top edge.
		text.setPosition(Globals.getScreenW2(), Globals.getScreenH());
		addChild(text,5);
		
		CCLabel text2 = CCLabel.labelWithString(ResHandler.getString(R.string.T_GAME_CAMPAIGN_01_END_02), Main.getTypeface("Slackey"), 22, true, OUTLINE_COLOR);
		text2.setAnchorPoint(0.5f, 1.f);
		text2.setColor(new CCTypes.ccColor3B(206, 82, 8));
		// Drops below the first label by 1.25 times its height. A 40 px label gives a 50 px drop
		// from the top.
		text2.setPosition(Globals.getScreenW2(), Globals.getScreenH() - text.contentSize().height*1.25f);
		addChild(text2,5);		
		
		// buttons
		CCSprite sp_onBtnPlay = CCSprite.spriteWithSpriteFrameName("but_menu.png");			
		// The same sprite serves as normal and selected image, so pressing shows no change. The
		// selector loadCampaign is given by name.
		CCMenuItemImage bPlay = CCMenuItemImage.itemFromNormalSprite(sp_onBtnPlay, sp_onBtnPlay, this, "loadCampaign");
		bPlay.setAnchorPoint( 0.5f, 0.5f);
		// Placing the center at 0.6 of its own size leaves a margin of 0.1 of its width and height
		// from the bottom-left corner.
		bPlay.setPosition( bPlay.contentSize().width * 0.6f, bPlay.contentSize().height * 0.6f);				
		
		menu =  CCMenu.menuWithItems(new CCMenuItem[]{bPlay});
		menu.setAnchorPoint(0, 0);
		menu.setPosition(0, 0);
		addChild(menu, 10);

		// Cursor
		if(Config.KEY_CONTROL) 
		{
			cursor = new Cursor();
			cursor = Cursor.spriteWithSpriteFrameName("cursor.png");
			cursor.setMenu(menu);
			addChild(cursor, 100);
			
			cursor.setAnchorPoint(0.f, 1.f);
			cursor.setRotation(260);
			
			// These initial flags are the baseline that update compares against.
			lastKeyBoardFlag=Main.instance.getResources().getConfiguration().hardKeyboardHidden;
			lastNavigationFlag=Main.instance.getResources().getConfiguration().navigationHidden;
			
			int keyboard = Main.instance.getResources().getConfiguration().keyboard;
			int navigation = Main.instance.getResources().getConfiguration().navigation;
			// The cursor shows if a navigation device exists and is not hidden, or if a hardware
			// keyboard exists and is not hidden.
			cursor.setVisible(((navigation != Configuration.NAVIGATION_NONAV) && (navigation != Configuration.NAVIGATION_UNDEFINED) && (lastNavigationFlag == Configuration.NAVIGATIONHIDDEN_NO)) || 
							  ((keyboard != Configuration.KEYBOARD_NOKEYS) && (keyboard != Configuration.NAVIGATION_UNDEFINED) && (lastKeyBoardFlag == Configuration.HARDKEYBOARDHIDDEN_NO)));
		}

		if(Config.LOW_PERFORMANCE) {
			// Restores the alpha format for later textures: RGBA4444 on low-performance devices,
			// otherwise RGBA8888.
			CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444);
		} else {
			CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);
		}
		
		// Starts the per-frame update; onExit stops it.
		scheduleUpdate();
	}

	public void loadCampaign() {
		CCDirector.sharedDirector().replaceScene(MenuTransition.transition(CampaignScene.scene()));
	}

	public void onBackKey() {
		loadCampaign();
	}

	@Override
	public void onEnter() {
		super.onEnter();
		
		// stop background sound
		Globals.audiobundle.stopLoop();

		// play end sound 
		Globals.audiobundle.playSound(R.raw.outro_track);		
		
		// Priority 0 with swallow set to false, so touches still reach other delegates.
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 0, false);
	}
	
	@Override
	public void onExit() {
		super.onExit();
		
		// end sound
		Globals.audiobundle.stopSound(R.raw.outro_track);
		
		unscheduleUpdate();
		// Unregisters so the dispatcher stops sending touches to this scene once it is gone.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
	}
	
	@Override
	public boolean ccTouchBegan(UITouch event) {		
		// Claims each touch so the later callbacks come here; those callbacks do nothing.
		return true;
	}

	@Override
	public void ccTouchCancelled(UITouch event) {
	}

	@Override
	public void ccTouchEnded(UITouch event) {		
	}

	@Override
	public void ccTouchMoved(UITouch event) {
	}
	
	/**
	 * The baseline flags change only inside the two branches. A change to any value other than the
	 * plain not-hidden or hidden constants keeps the old baseline and is checked again every
	 * frame.
	 */
	@Override
	public void update (float delta) 
	{
		// Handle change between keyboard and navigation
		if(Config.KEY_CONTROL) 
		{
			int keyboard = Main.instance.getResources().getConfiguration().hardKeyboardHidden;
			int navigation = Main.instance.getResources().getConfiguration().navigationHidden;
			
			if(keyboard != lastKeyBoardFlag || 
			   navigation != lastNavigationFlag ) 
			{
				// && binds tighter than ||, so each side pairs "changed" with "now not hidden".
				if(keyboard != lastKeyBoardFlag && keyboard == Configuration.HARDKEYBOARDHIDDEN_NO ||
						navigation != lastNavigationFlag && navigation == Configuration.NAVIGATIONHIDDEN_NO)
				{
					Globals.showTouchPad = true;
					// The cursor exists here because init creates it under the same KEY_CONTROL
					// check.
					cursor.setVisible(true);
					
					lastKeyBoardFlag = keyboard;
					lastNavigationFlag = navigation;
				}
				else 
				if(keyboard != lastKeyBoardFlag && keyboard == Configuration.HARDKEYBOARDHIDDEN_YES ||
						navigation != lastNavigationFlag && navigation == Configuration.NAVIGATIONHIDDEN_YES)
				{
					Globals.showTouchPad = false;
					cursor.setVisible(false);
					
					lastKeyBoardFlag = keyboard;
					lastNavigationFlag = navigation;
				}
			}
		}
	}
}
