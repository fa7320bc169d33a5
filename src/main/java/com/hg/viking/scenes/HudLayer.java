/*
 * Builds and runs the in-game HUD over a Playfield: a score label that counts up toward the real
 * score, a remaining-objects counter with icon animations and a 5-to-0 countdown, small star icons
 * beside the score, and the end-of-level result sheet. The constructor only stores the scene and
 * playfield, and init must run before anything else, since it creates the controls, the dark end
 * layer and the labels the other methods read. Touches are forwarded to a GamepadControls
 * instance, while update, given the frame time, advances the score ticker and the progress label.
 * endLevel darkens the screen and builds either the star sheet or the endless leaderboard sheet,
 * whose buttons call back into this layer by method name, and startNewLevel hides that state
 * again.
 */
package com.hg.viking.scenes;

import static com.hg.android.cocos2d.CCMacros.CC_RECT_POINTS_TO_PIXELS;
import static com.hg.android.cocos2d.CCTypes.ccc4;
import static com.hg.android.cocos2d.support.CGPointExtension.ccp;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.CCAction;
import com.hg.android.cocos2d.CCAction.CCRepeatForever;
import com.hg.android.cocos2d.CCActionInstant;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCActionInterval.CCAnimate;
import com.hg.android.cocos2d.CCActionInterval.CCDelayTime;
import com.hg.android.cocos2d.CCActionInterval.CCFadeTo;
import com.hg.android.cocos2d.CCActionInterval.CCMoveTo;
import com.hg.android.cocos2d.CCActionInterval.CCScaleTo;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCActionInterval.CCSpawn;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCLabelAtlas;
import com.hg.android.cocos2d.CCLayer;
import com.hg.android.cocos2d.CCLayer.CCLayerColor;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrame;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.CCTypes.ccColor3B;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.android.cocos2d.support.UITouch;
import com.hg.android.mg.MoreGames;
import com.hg.android.mg.notifications.RateMeNotification;
import com.hg.viking.AudioBundle;
import com.hg.viking.Config;
import com.hg.viking.Globals;
import com.hg.viking.ImagesLoader;
import com.hg.viking.Main;
import com.hg.viking.R;
import com.hg.viking.extra.CCInfiniteSequence;
import com.hg.viking.extra.CCLabel;
import com.hg.viking.extra.CCMenu;
import com.hg.viking.extra.CCMenuItemImage;
import com.hg.viking.extra.Cursor;
import com.hg.viking.game.LevelConfiguration;
import com.hg.viking.game.Playfield;
import com.hg.viking.game.Statistics;
import com.hg.viking.game.viking.endless.EndlessMode;
import com.hg.viking.input.Controls;
import com.hg.viking.input.GamepadControls;
import com.hg.viking.sprites.ScoreValueEffect;
import com.hg.viking.sprites.SpriteUtil;

import java.util.Map;

/**
 * The other methods read the fields set in init (control, clEnd, score, progress, noobstars)
 * without null checks. score is needed whenever the rules have a score, and progress whenever they
 * count cubes.
 */
public class HudLayer extends CCLayer {
	/**
	 * Input handler created in init and set to null by cleanup; touch handlers and update use it
	 * directly.
	 */
	public Controls control;
	private Playfield	playfield;
	private GameScene gameScene;
	/**
	 * Only stores references; no nodes are built until init.
	 */
	public HudLayer(GameScene scene, Playfield playfield) {
		gameScene = scene;
		this.playfield = playfield;
	}

	@Override
	public void init() {
		super.init();

		// Both scores start at 0, so the ticker in update stays idle until setScore gives a new
		// target.
		displayScore = 0;
		realScore = 0;
		isOdinFlashEnabled = false;
		
		control = new GamepadControls();

		// The controls are bound to this layer and the scene before any touch can arrive, because
		// the touch registration happens at the end of init.
		control.init(this, gameScene);

		// Three star slots when the level has stars, otherwise an empty array. With the empty
		// array the hide loop in endNormalLevel does nothing, and update only reaches
		// playStarReachedEffect when hasStars is set.
		noobstars = new CCSprite[playfield.getRules().getConfig().hasStars ? 3 : 0];

		// end screen layer, hidden until the level ends
		clEnd = CCLayerColor.layerWithColor(CCLayerColor.class, ccc4(0, 0, 0, LEVEL_END_SCREEN_OPACITY) );
		// Z order 100 and tag 555. The score (reordered to 1001), the result menu (5000) and the
		// cursor (10000) are placed above it later.
		addChild(clEnd, 100, 555);
		clEnd.setVisible(false);

		// Top of the layout grid: the screen height less one sixteenth of a single digit's height
		// in the score font. Each HUD row placed below moves this value down.
		float scoreLevelGridY = Globals.getScreenH() - CCLabelAtlas.labelWithString(CCLabelAtlas.class, "0", "fonts/scorefont.png", 80, 92, '0').contentSize().height * 0.25f * 0.25f;

		if (playfield.getRules().hasScore())
		{
			// The atlas uses 80×92 cells beginning at the character '0'. The label is shown at a
			// quarter of its size.
			score = (CCLabelAtlas) CCLabelAtlas.labelWithString(CCLabelAtlas.class, "9876543210", "fonts/scorefont.png", 80, 92, '0');
			score.setString("0");

			if(Config.SMALL_VERSION)
			{
				// todo: incorporate this banner offset using real screen sizes
				score.setAnchorPoint(0, 0.5f);
				score.setScale(0.25f);
				// Anchored at its left edge and inset by its own scaled width. The position is
				// kept in scoreX/scoreY so startNewLevel can put the label back after the end
				// screen moved it.
				score.setPosition( scoreX = score.contentSize().width * score.scale(),
						scoreY = scoreLevelGridY - score.contentSize().height * score.scale() * 0.75f - 48); // offset for top banner
			}
			else
			{
				score.setAnchorPoint(0, 0.5f);
				score.setScale(0.25f);
				score.setPosition( scoreX = score.contentSize().width * score.scale(),
						scoreY = scoreLevelGridY - score.contentSize().height * score.scale() * 0.75f);
			}

			// The row below starts 1.75 scaled score heights lower.
			addChild(score);

			scoreLevelGridY -= score.contentSize().height * score.scale() * 1.75;
		}

		if (playfield.getRules().hasCubeAmount())
		{
			// Built with "999", so contentSize, which the layout below uses, is three digits wide.
			progress = (CCLabelAtlas) CCLabelAtlas.labelWithString(CCLabelAtlas.class, "999", "fonts/scorefont.png", 80, 92, '0');
			progress.setScale(0.25f);

			iconRemainingObjects = CCSprite.spriteWithSpriteFrameName("remaining_00.png");

			// Used only by the full-size layout, where the counter is pushed right of the icon.
			float iconWidth = iconRemainingObjects.contentSize().width * 0.8f;

			if (Config.SMALL_VERSION)
			{
				// todo: incorporate this banner offset using real screen sizes
				iconRemainingObjects.setAnchorPoint(0.5f, 1);
				// Top-anchored and raised by a quarter of its height above the screen top, so part
				// of the icon lies off screen. The counter below is centred on the same x.
				iconRemainingObjects.setPosition(iconRemainingObjects.contentSize().width * 0.55f, Globals.getScreenH() + iconRemainingObjects.contentSize().height * 0.25f);

				progress.setAnchorPoint(0.5f, 0);
				progress.setPosition( progressX = iconRemainingObjects.contentSize().width * 0.55f,
						progressY = scoreLevelGridY - progress.contentSize().height * progress.scale() + progress.contentSize().height * 0.25f);

			}
			else
			{
				iconRemainingObjects.setAnchorPoint(0.5f, 0.5f);
				iconRemainingObjects.setPosition(iconRemainingObjects.contentSize().width * 0.55f, scoreLevelGridY - progress.contentSize().height * progress.scale() * 0.85f);

				progress.setAnchorPoint(1, 0.5f);
				// Right-anchored. Its right edge lands at one scaled three-digit width plus 80% of
				// the icon width from the left, so longer numbers grow toward the icon.
				progress.setPosition( progressX = progress.contentSize().width * progress.scale() + iconWidth,
						progressY = scoreLevelGridY - progress.contentSize().height * progress.scale() * 1.0f);
			}

			addChild(iconRemainingObjects);
			addChild(progress);

			// Leaves 1.5 scaled label heights for this row in the grid.
			scoreLevelGridY -= progress.contentSize().height * progress.scale() * 1.5f;
		}

		// Registered at priority 0 with swallowing, so a touch this layer claims in ccTouchBegan
		// is not passed to other targeted delegates. cleanup removes the registration.
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 0, true);

		setIsTouchEnabled(true);
	}

	/**
	 * Removes and re-adds the flash so it is rebuilt against the score label's current content
	 * size. Does nothing while no flash is shown.
	 */
	private void resetOdinFlashPosition() {		
		if (odinFlash != null) {
			enableOdinScore(false);
			enableOdinScore(true);
		}
	}

	/**
	 * Only stores the target. The label catches up through the ticker in update, and the cap is
	 * Integer.MAX_VALUE.
	 */
	public void setScore(int amount)
	{
		realScore = Math.min(amount, DISPLAY_MAX_SCORE);
		resetOdinFlashPosition();
	}

	public int getDisplayScore()
	{
		return displayScore;
	}

	public int getRealScore()
	{
		return realScore;
	}

	/**
	 * Acts only when the rules count cubes. With immediate false, the counter and label jump
	 * straight to the value with no animation. With immediate true, only nextProgress is stored,
	 * and updateProgressLabel runs the icon animation and countdown on the next update.
	 */
	public void setProgress(int progress, boolean immediate) {
		if (playfield.getRules().hasCubeAmount()) {
			if (!immediate) {
				displayProgress = nextProgress = progress;
				this.progress.setString(Integer.toString(displayProgress));
				return;
			}

			nextProgress = progress;
			return;
		}
	}
	
	/**
	 * Runs from update every frame and works only when a new value is pending. displayProgress is
	 * set before the actions are built, so the instant action that writes the label reads the new
	 * value.
	 */
	private void updateProgressLabel() {
		if (displayProgress != nextProgress) {
			
			displayProgress = nextProgress;
			
			// animate the icon unless an animation is already running; then just update the label

			if (actionRemainingObjects == null || actionRemainingObjects.isDone()) {
				// Order: icon frames 1–2 at 0.05 s each, the label update, a 0.4 s pause, frames
				// 3–5 at 0.1 s, then back to frame 0.
				actionRemainingObjects = CCSequence.actions
				(
						CCAnimate.actionWithAnimation(CCAnimate.class, SpriteUtil.makeAnimationSequence("remaining_%02d.png", 1, 2, SCORE_TICKER_INTERVAL), false),
						new CCActionInstant() {
							@Override public void update(float time) {
								progress.setString(Integer.toString(displayProgress));
							}
						},
						CCDelayTime.actionWithDuration(CCDelayTime.class, 0.4f),
						CCAnimate.actionWithAnimation(CCAnimate.class, SpriteUtil.makeAnimationSequence("remaining_%02d.png", 3, 5, 0.1f), false),
						CCAnimate.actionWithAnimation(CCAnimate.class, SpriteUtil.makeAnimationSequence("remaining_%02d.png", 0, 0, 0.1f), false)
						);
				
				iconRemainingObjects.runAction(actionRemainingObjects);
			} else {
				// While an animation is still running, only the number changes.
				progress.setString(Integer.toString(displayProgress));
			}
			
			// Values from 5 down to 0 also get a large flying copy of the number. Values above 5
			// only update the small label.
			if (displayProgress <= 5) {
				final CCLabelAtlas countLabel = (CCLabelAtlas) CCLabelAtlas.labelWithString(CCLabelAtlas.class, "999", "fonts/scorefont.png", 80, 92, '0');
				countLabel.setString(Integer.toString(displayProgress));
				
				if (Config.SMALL_VERSION) {
					countLabel.setAnchorPoint(0.5f, 0);
				} else {
					countLabel.setAnchorPoint(1, 0.5f);
				}
				
				// Starts a quarter screen right of and below the counter. Example: on an 800×480
				// screen with the counter at (60, 400) it starts at (260, 280).
				countLabel.setPosition(progressX + Globals.getScreenW() / 4.0f, progressY - Globals.getScreenH() / 4.0f);
				countLabel.setScale(0.25f);
				
				// Grows to full size in 0.2 s, holds 0.2 s, then shrinks back to 0.25 while moving
				// onto the counter, and finally removes itself. The field now holds this label's
				// sequence, so a further change while it runs skips the icon animation and only
				// updates the small label.
				countLabel.runAction(actionRemainingObjects = CCSequence.actions(
						CCScaleTo.actionWithDuration(CCScaleTo.class, 0.2f, 1),
						CCDelayTime.actionWithDuration(CCDelayTime.class, 0.2f),
						CCSpawn.actions(CCScaleTo.actionWithDuration(CCScaleTo.class, 0.5f, 0.25f),
								CCMoveTo.actionWithDuration(CCMoveTo.class, 0.5f, ccp(progressX, progressY))),
						new CCActionInstant() {
							@Override public void update(float time) {
								removeChild(countLabel, true);
							}
						})
						);
				
				// Only 3, 2, 1 and 0 have a spoken count; 5 and 4 are silent.
				if (displayProgress == 3) {
					Globals.audiobundle.playSound(R.raw.countout_singlesound_3);
				} else if (displayProgress == 2) {
					Globals.audiobundle.playSound(R.raw.countout_singlesound_2);
				} else if (displayProgress == 1) {
					Globals.audiobundle.playSound(R.raw.countout_singlesound_1);
				} else if (displayProgress == 0) {
					Globals.audiobundle.playSound(R.raw.countout_singlesound_finish);
				}
				
				addChild(countLabel);
			}
		}
	}

	/**
	 * Shows value as a floating number, offset left by half the counter's scaled width and down by
	 * its full scaled height. Needs the progress label, which exists only when the rules count
	 * cubes. The counter value itself is not changed here.
	 */
	public void addProgress(int value) {
		// spawn added cubes effect
		ScoreValueEffect scoreEffect = new ScoreValueEffect();
		scoreEffect.spawnAt(this, ccp(progress.position.x - progress.contentSize().width * progress.scale() / 2f,
				progress.position.y - progress.contentSize().height * progress.scale()), 0.8f, value);
	}

	@Override
	public boolean ccTouchBegan(UITouch touch)
	{
		// While paused, the touch is claimed and dropped. The move and end events that follow then
		// arrive here and are ignored as well.
		if (Globals.isIngamePause) return true;
		
		CGPoint touchPoint = touch.locationInView();
		// Touch locations come in view coordinates with y pointing down. convertToGL flips them
		// into the layer's coordinate space before the controls see them.
		touchPoint = CCDirector.sharedDirector().convertToGL(touchPoint);
		
		// The controls decide whether this layer claims the touch.
		return control.ccTouchBegan(touch, touchPoint.x, touchPoint.y);
	}

	public void ccTouchCancelled(UITouch touch)
	{
		// A cancelled touch takes the same path as a lifted one, including the pause check and the
		// idle-timer reset.
		ccTouchEnded(touch);
	}

	public void ccTouchEnded(UITouch touch)
	{
		if (Globals.isIngamePause) return;
		control.ccTouchEnded(touch);
		// Any touch activity resets the idle timer that update uses to fade the on-screen buttons
		// back in.
		control.timeWithoutTouch = 0;
	}

	public void ccTouchMoved(UITouch touch)
	{
		if (Globals.isIngamePause) return;
		control.ccTouchMoved(touch);
		control.timeWithoutTouch = 0;
	}

	public void cleanup() 
	{
		super.cleanup();
		// control is null after this, so update and the touch handlers must not run afterwards.
		control = null;
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		setIsTouchEnabled(false);
	}

	/**
	 * The flash is a 4-frame animation added as a child of the score label, centred on it, at z -1
	 * and five times scale. Calls are idempotent: enabling twice, or disabling with no flash, does
	 * nothing. Needs the score label, so it only applies to rules with a score.
	 */
	public void enableOdinScore(boolean value) {		
		if (value && odinFlash == null) {
			CCAnimation animation = SpriteUtil.makeAnimationSequence("odin_score_%02d.png", 4, SCORE_TICKER_INTERVAL);

			odinFlash = SpriteUtil.spawnAnimationAt(animation, score, -1, score.contentSize().width / 2f, score.contentSize().height / 2f, true);

			odinFlash.setAnchorPoint(0.5f, 0.5f);
			odinFlash.setScale(5f);
		}

		if (!value && odinFlash != null) {
			score.removeChild(odinFlash, true);
			odinFlash = null;
		}
	}

	boolean isOdinFlashEnabled;

	// score vars
	private CCLabelAtlas score;
	private int displayScore;
	private int realScore;
	private float scoreX, scoreY;
	public static final int DISPLAY_MAX_SCORE = Integer.MAX_VALUE;

	// score inkrementation ticker
	private float scoreTicker;
	public static final float SCORE_TICKER_INTERVAL = 0.05f;

	public static final int LEVEL_END_SCREEN_OPACITY = 200;	

	// progress vars
	private CCLabelAtlas progress;
	private float progressX;
	private float progressY;
	private int displayProgress;
	private int nextProgress;

	protected CCSprite iconRemainingObjects;
	
	// progress animation
	protected CCAction actionRemainingObjects;

	// end level layer crap
	private CCLayerColor clEnd;
	CCSprite star_01, star_02, star_03;
	
	// world positions of the end screen stars
	CGPoint starPoint1, starPoint2, starPoint3;	
	private CCSprite[] noobstars; // star icons shown beside the score once a star score is reached

	// end screen menu
	private CCMenu menu;

	// odin flash
	CCSprite odinFlash;

	// pause layer
	CCLayerColor clPause;
	CCMenu pauseMenu;
	Cursor cursor;

	/**
	 * Called by name from the end-screen menu button.
	 */
	public void gotoLevelSelection() {
		gameScene.openLevelSelection();
	}

	/**
	 * Moves to index + 1 in the same campaign. Past the last index it shows the campaign end
	 * screen instead. Example: with 10 levels, finishing index 9 leads to the end screen. Called
	 * by name from the end menu.
	 */
	public void gotoNextLevel() {
		LevelConfiguration config = playfield.getRules().getConfig();
		if (config.index + 1 >= config.campaign.getLevelCount()) {
			// last level in campaign
			gotoCampaignEndScreen();
		} else {
			Globals.startLevel(config.campaign.createLevel(config.index + 1));
		}
	}

	public void gotoCampaignEndScreen() {
		// The game scene ticks once more before the director swaps scenes; it must not simulate
		// once the menu images have emptied the sprite frame cache.
		gameScene.unscheduleUpdate();
		// The loader is shown only around the synchronous menu image load and scene swap.
		Main.instance.setIngameLoaderVisibility(true);
		ImagesLoader.loadMenuImages();
		LevelConfiguration config = playfield.getRules().getConfig();
		CCDirector.sharedDirector().replaceScene(new OutroScene(config.campaign));
		Main.instance.setIngameLoaderVisibility(false);
	}

	/**
	 * Clears the pause flag first, since the touch handlers ignore input while it is set. Then it
	 * rebuilds the same level index from the campaign. Called by name from the end menu.
	 */
	public void restartLevel() {
		Globals.isIngamePause = false;
		LevelConfiguration config = playfield.getRules().getConfig();
		Globals.startLevelDirectly(config.campaign.createLevel(config.index));
	}

	/**
	 * Entry point when a level finishes; success is not read here. The controls are switched off
	 * before the sheet is built. The sheet builders assign menu, which the cursor below attaches
	 * to, so they must run first.
	 */
	public void endLevel(boolean success)
	{
		resetOdinFlashPosition();

		// make control not working, fade in background and visuals
		control.setState(Controls.State.GameOver);
		control.fadeOutButtons();
		clEnd.setVisible(true);
		// init created the layer already at opacity 200, but startNewLevel sets it to 0. On later
		// ends, this fade is what darkens the screen.
		clEnd.runAction(CCFadeTo.actionWithDuration(CCFadeTo.class, 0.6f, LEVEL_END_SCREEN_OPACITY));

		// fade out level music
		AudioBundle.Sound currentLoop = Globals.audiobundle.getCurrentLoop();
		if (currentLoop != null) {
			// The current music loop fades to silence in 0.1 s. No loop means nothing to fade.
			currentLoop.fadeVolume(0, 0.1f);
		}

		LevelConfiguration config = playfield.getRules().getConfig();
		Statistics statistics = playfield.getRules().getStatistics();

		// Endless configurations get the friend leaderboard sheet, all others the star sheet.
		if (config instanceof EndlessMode) {
			endEndlessLevel(config, statistics);
		} else {
			endNormalLevel(config, statistics);
		}

		if(Config.KEY_CONTROL)
		{
			if(cursor != null) removeChild(cursor, true);
			cursor = new Cursor();

			cursor = Cursor.spriteWithSpriteFrameName("cursor.png");
			cursor.setOffset(0,0);
			cursor.setAnchorPoint(0.25f,1);
			cursor.setMenu(menu);
			cursor.selectMenuElement(2);

			addChild(cursor, 10000);

			// The current keyboard and navigation hidden flags are stored on the game scene.
			gameScene.lastKeyBoardFlag = Main.instance.getResources().getConfiguration().hardKeyboardHidden;
			gameScene.lastNavigationFlag = Main.instance.getResources().getConfiguration().navigationHidden;

			int KeyboardStatus = Main.instance.getResources().getConfiguration().keyboard;
			int NavigationStatus = Main.instance.getResources().getConfiguration().navigation;

			// By the Android Configuration constants, 0 and 1 for navigation and keyboard mean
			// undefined or none, and a hidden flag of 1 means not hidden. The cursor is hidden
			// only when neither a usable navigation device nor a usable keyboard is present, and
			// shown when either is.
			if( (NavigationStatus == 1 ||
					NavigationStatus == 0	||
					gameScene.lastNavigationFlag != 1) &&
					(KeyboardStatus == 1 ||
							KeyboardStatus == 0 ||
							gameScene.lastKeyBoardFlag != 1) ) 
			{
				cursor.setVisible(false);
			}
			else{ cursor.setVisible(true); }
		}
	}

	/**
	 * 0.328 s between consecutive star animations on the end screen. Star 2 starts after one step
	 * and star 3 after two, and the HUD star icons shrink away with the same stagger.
	 */
	private static final float STAR_ANIMATION_DELAY = 0.328f;
	
	public void endNormalLevel(LevelConfiguration config, Statistics statistics) {
		// RATE MY APP
		if (config.index + 1 == 5 && Globals.rateMeLevel5Counter == 0) {
			Globals.rateMeLevel5Counter++;
			MoreGames.Notifications.requestForcedNotification(Main.instance, RateMeNotification.class);
		} else if (statistics.stars >= 3 && config.index + 1 > 5) {
			MoreGames.Notifications.requestNotification(Main.instance);
		}
		
		CCSprite paper = CCSprite.spriteWithSpriteFrameName("end_paper.png");
		paper.setAnchorPoint(0.5f, 0.5f);
		// Centred on screen. With an ad banner the centre uses the height minus 48, which moves
		// the sheet down by 24.
		paper.setPosition(Globals.getScreenW2(), Globals.hasAdBanner() ? (Globals.getScreenH() - 48f) * 0.5f : Globals.getScreenH2());
		clEnd.addChild(paper, 1);
		
		// show level index:
		CCLabelAtlas levelIndex = (CCLabelAtlas) CCLabelAtlas.labelWithString(CCLabelAtlas.class, "" + (config.index + 1),
				"fonts/scorefont.png", 80, 92, '0');
		levelIndex.setAnchorPoint(0.5f, 0.5f);
		// The level number sits at 67.5% of the paper height, above the highscore row at 60%.
		levelIndex.setPosition(paper.contentSize().width * 0.5f, paper.contentSize().height * 0.675f);
		levelIndex.setScale(0.3f);
		levelIndex.setString("" + (config.index + 1));
		paper.addChild(levelIndex, 3);

		CCLabel highscoreLabel = CCLabel.labelWithString(ResHandler.getString(R.string.T_GAME_HIGHSCORE), Main.getTypeface("Slackey"), 20);
		highscoreLabel.setColor(new ccColor3B(158, 119, 81));
		highscoreLabel.setAnchorPoint(0,0.5f);
		highscoreLabel.setPosition(paper.contentSize().width * 0.05f, paper.contentSize().height * 0.6f - highscoreLabel.contentSize().height / 2);

		CCLabel highscoreValue = CCLabel.labelWithString("" + playfield.getRules().getStatistics().highscore, Main.getTypeface("Slackey"), 20);
		highscoreValue.setColor(new ccColor3B(158, 119, 81));
		highscoreValue.setAnchorPoint(1,1);
		highscoreValue.setPosition(paper.contentSize().width * 0.95f, paper.contentSize().height * 0.6f);

		// spawn new highscore animation
		if (playfield.getRules().getStatistics().highscore < realScore) {
			showNewHighscoreValkyrie();
			highscoreValue.setString("" + realScore);
			CCAnimation anim = SpriteUtil.makeAnimationSequence("new_highscore_%02d.png", 6, 0.05f);
			SpriteUtil.spawnAnimationAt(anim, highscoreValue, -1, highscoreValue.contentSize().width / 2f, highscoreValue.contentSize().height / 2f, true);
		}

		// shrink the label if it doesn't fit beside the value
		float maxScoreWidth = paper.contentSize().width
				- highscoreValue.contentSize().width - paper.contentSize().width * 0.15f;

		// Room for the label is the paper width less the value width less 15% of the paper.
		// Example: paper 300 wide and value 60 wide leave 195, so a 250-wide label is scaled to
		// 0.78.
		if (highscoreLabel.contentSize().width > maxScoreWidth) {
			highscoreLabel.setScale(Math.min(1, maxScoreWidth / highscoreLabel.contentSize().width));
		}
		
		CCSprite line1 = CCSprite.spriteWithSpriteFrameName("end_line.png");
		line1.setPosition(paper.contentSize().width / 2f, paper.contentSize().height * 0.45f);
		CCSprite line2 = CCSprite.spriteWithSpriteFrameName("end_line.png");
		line2.setPosition(paper.contentSize().width / 2f, paper.contentSize().height * 0.25f);
		
		paper.addChild(line1, 2);
		paper.addChild(line2, 2);
		paper.addChild(highscoreLabel, 2);
		paper.addChild(highscoreValue, 2);
		
		star_01 = CCSprite.spriteWithSpriteFrameName("end_star_0.png");
		star_01.setAnchorPoint(0.5f, 0);
		star_01.setPosition(paper.contentSize().width * 0.2f, paper.contentSize().height * 0.55f);
		star_02 = CCSprite.spriteWithSpriteFrameName("end_star_0.png");
		star_02.setAnchorPoint(0.5f, 0);
		star_02.setPosition(paper.contentSize().width * 0.5f, paper.contentSize().height * 0.65f);
		star_03 = CCSprite.spriteWithSpriteFrameName("end_star_0.png");
		star_03.setAnchorPoint(0.5f, 0);
		star_03.setPosition(paper.contentSize().width * 0.8f, paper.contentSize().height * 0.55f);
		
		paper.addChild(star_01, 2);
		paper.addChild(star_02, 2);
		paper.addChild(star_03, 2);
		
		// Taken after the stars are added to the paper, since world positions follow the parent
		// chain.
		starPoint1 = star_01.convertToWorldSpaceAR(ccp(0, 0));
		starPoint2 = star_02.convertToWorldSpaceAR(ccp(0, 0));
		starPoint3 = star_03.convertToWorldSpaceAR(ccp(0, 0));
		
		// One combined sound matching the star count; 0 stars plays none.
		switch (statistics.stars) {
		case 1: Globals.audiobundle.playSound(R.raw.flimsy_star1);
			break;
		case 2: Globals.audiobundle.playSound(R.raw.flimsy_star2);
			break;
		case 3: Globals.audiobundle.playSound(R.raw.flimsy_star3);
			break;
		}

		// The first earned star lights up at once, with its burst effect and sound.
		if (statistics.stars >= 1) {
			CCSprite nspr = CCSprite.spriteWithSpriteFrameName("end_star_1.png");
			nspr.setAnchorPoint(0.5f, 0.5f);
			nspr.setPosition(star_01.contentSize().width / 2f, star_01.contentSize().height / 2f);
			star_01.addChild(nspr, 2);

			CCAnimation animStarFx = SpriteUtil.makeAnimationSequence("end_star_fx_%02d.png", 8, 0.07f);

			SpriteUtil.spawnAnimationAt(animStarFx, star_01, 3, star_01.contentSize().width / 2f, star_01.contentSize().height / 2f, false);
			playStarSound1();
		}

		if (statistics.stars >= 2) {
			// CCCallFunc finds startStarAnimation2 and playStarSound2 by these string names, so
			// the methods must keep exactly these names.
			star_02.runAction(CCSequence.actions(
					CCDelayTime.actionWithDuration(CCDelayTime.class, STAR_ANIMATION_DELAY),
					CCSpawn.actions(CCCallFunc.actionWithTarget(CCCallFunc.class, this, "startStarAnimation2"),
							CCCallFunc.actionWithTarget(CCCallFunc.class, this, "playStarSound2"))));
		}

		if (statistics.stars >= 3) {
			// Same as star 2, after two delay steps.
			star_03.runAction(CCSequence.actions(
					CCDelayTime.actionWithDuration(CCDelayTime.class, 2 * STAR_ANIMATION_DELAY),
					CCSpawn.actions(	CCCallFunc.actionWithTarget(CCCallFunc.class, this, "startStarAnimation3"),
							CCCallFunc.actionWithTarget(CCCallFunc.class, this, "playStarSound3"))));
		}

		// With fewer than three stars, the next unearned star gets a partial fill showing progress
		// toward it.
		if (statistics.stars < 3) {
			int[] starScores = new int[] {
					playfield.getRules().getConfig().star1Score,
					playfield.getRules().getConfig().star2Score,
					playfield.getRules().getConfig().star3Score
			};

			int star = statistics.stars + 1;
			// The fill runs from the previous threshold (0 for the first star) to this star's
			// threshold. Example: thresholds 1000, 2500 and 5000 with 1 star earned and a score of
			// 1800 give star 2, start 1000, end 2500, and amount 800 / 1500 ≈ 0.53.
			int start = (star == 1) ? 0 : starScores[star - 2];
			int end = starScores[star - 1];
			float amount = (float) (statistics.score - start) / (float) (end - start);
			float delay = 0;
			CCNode node = null;
			switch (star) {
			case 1:
				delay = 0;
				node = star_01;
				break;
			case 2:
				delay = STAR_ANIMATION_DELAY;
				node = star_02;
				break;
			case 3:
				delay = 2 * STAR_ANIMATION_DELAY;
				node = star_03;
				break;
			}

			final CCSprite fill = CCSprite.spriteWithSpriteFrameName("end_star_fill.png");
			CGRect rect = fill.textureRect();
			final CGRect rectFinal = new CGRect();
			rectFinal.set(rect);
			final float originalWidth = rectFinal.size.width;
			fill.setPosition(ccp(node.contentSize().width / 2 - fill.contentSize().width / 2, node.contentSize().height / 2));
			fill.setAnchorPoint(0, 0.5f);
			// Hidden until the first update, so the uncut image never shows during the delay.
			fill.setVisible(false);
			node.addChild(fill, 100);
			// amount is not final, so a final copy is needed to read it inside the anonymous
			// action.
			final float final$amount = amount; 
			fill.runAction(CCSequence.actions(
					CCDelayTime.actionWithDuration(CCDelayTime.class, delay),
					new CCActionInterval() {{initWithDuration(0.5f);}
						@Override public void update(float time) {
							// Over 0.5 s the visible width grows from 0 to amount times the full
							// frame width. The rect is converted to pixels, and both the texture
							// coordinates and the quad vertices are reset, so only the left part
							// of the fill image is drawn. It is anchored at its left edge, so it
							// grows rightward.
							rectFinal.size.width = originalWidth * final$amount * time;
							CGRect newRect = new CGRect();
							CC_RECT_POINTS_TO_PIXELS(rectFinal, newRect);

							fill.setVisible(true);
							fill.updateTextureCoords(newRect);
							fill.setQuadVertices(fill.quad(), fill.offsetPositionInPixels().x,
									fill.offsetPositionInPixels().x + newRect.size.width,
									fill.offsetPositionInPixels().y,
									fill.offsetPositionInPixels().y + newRect.size.height);
						}
			}));
		}
		

		
		// level buttons

		CCSprite menuSprite = CCSprite.spriteWithSpriteFrameName("but_menu.png");
		CCSprite nextSprite = CCSprite.spriteWithSpriteFrameName("but_next.png");
		CCSprite retrySprite = CCSprite.spriteWithSpriteFrameName("but_retry.png");
		// Lower-left corner of the paper in layer coordinates. The menu sits at (0, 0), so button
		// positions are in the same space.
		float paperX = paper.position.x - paper.contentSize().width * 0.5f;
		float paperY = paper.position.y - paper.contentSize().height * 0.5f;

		// The buttons call gotoLevelSelection, restartLevel and gotoNextLevel by name, so those
		// names must not change.
		CCMenuItemImage menuButton = CCMenuItemImage.itemFromNormalSprite(menuSprite, menuSprite, this, "gotoLevelSelection");
		menuButton.setAnchorPoint(0.5f, 0.5f);
		menuButton.setPosition(paper.contentSize().width * 0.05f + paperX + (menuButton.contentSize().width / 2),
				paper.contentSize().height * 0.05f + paperY + (menuButton.contentSize().height / 2));

		CCMenuItemImage retryButton = CCMenuItemImage.itemFromNormalSprite(retrySprite, retrySprite, this, "restartLevel");
		retryButton.setAnchorPoint(0.5f, 0.5f);
		// Retry is centred horizontally; menu and next are inset 5% from the paper's left and
		// right edges.
		retryButton.setPosition(paper.contentSize().width * 0.5f + paperX, paper.contentSize().height * 0.05f + paperY + (retryButton.contentSize().height / 2));

		CCMenuItemImage nextButton = CCMenuItemImage.itemFromNormalSprite(nextSprite, nextSprite, this, "gotoNextLevel");
		nextButton.setAnchorPoint(0.5f, 0.5f);

		nextButton.setPosition(paper.contentSize().width * 0.95f + paperX - (nextButton.contentSize().width / 2),
				paper.contentSize().height * 0.05f + paperY + (nextButton.contentSize().height / 2));

		menu = CCMenu.menuWithItems(menuButton, retryButton, nextButton);
		menu.setAnchorPoint(0, 0);
		menu.setPosition(0, 0);
		// Z 5000 keeps the buttons above the dark layer and the paper.
		addChild(menu, 5000);

		// The score label, added in init, is moved onto the end screen above the dark layer.
		reorderChild(score, 1001);
		score.setAnchorPoint(0.5f, 0.5f);
		// The label keeps its quarter scale and is centred horizontally, 35% of the paper height
		// above the paper's bottom edge. startNewLevel restores the HUD position.
		score.runAction(CCMoveTo.actionWithDuration(CCMoveTo.class, 0.5f, ccp(Globals.getScreenW2(), paper.contentSize().height * 0.35f + paperY)));
		
		int starIndex = 0;
		// hide noobstars
		for (CCSprite sprite : noobstars) {
			if (sprite != null) {
				sprite.stopAllActions();
				sprite.runAction(CCSequence.actions(CCDelayTime.actionWithDuration(CCDelayTime.class, starIndex * STAR_ANIMATION_DELAY),
						CCScaleTo.actionWithDuration(CCScaleTo.class, 0.25f, 0)));
			}
			++starIndex;
		}
	}

	public void endEndlessLevel(LevelConfiguration config, Statistics statistics) {
		// The ending jingle plays unless this run beat a nonzero record. With no stored record (0)
		// it always plays.
		if (playfield.getRules().getStatistics().highscore >= realScore || playfield.getRules().getStatistics().highscore == 0) {
			Globals.audiobundle.playSound(R.raw.valhalla_endlessloop_ending);
		}

		// paper
		CCSprite paper = CCSprite.spriteWithSpriteFrameName("end_paper.png");
		paper.setAnchorPoint(0.5f, 0.5f);
		paper.setPosition(Globals.getScreenW2(), Globals.hasAdBanner() ? (Globals.getScreenH() - 48f) * 0.5f : Globals.getScreenH2());
		clEnd.addChild(paper, 1);
		
		// get highscores

		Map<String, Integer> scores = config.rules.getFriendScores();

		if (playfield.getRules().getStatistics().highscore < realScore)
		{
			showNewHighscoreValkyrie();
		}


		if (scores != null && scores.size() > 0)
		{
			String winner1 = "";
			String winner2 = "";
			String winner3 = "";
			int score1 = 0;
			int score2 = 0;
			int score3 = 0;
			// Keeps the three largest values in one pass by shifting ranks down on each insert.
			// Example: A=50, B=80, C=60 in that order give B 80, C 60, A 50. The >= comparisons
			// put a later entry ahead of an earlier one with an equal score.
			for (String name : scores.keySet())
			{
				int score = scores.get(name);

				if (score >= score1)
				{
					score3 = score2;
					score2 = score1;
					score1 = score;

					winner3 = winner2;
					winner2 = winner1;
					winner1 = name;
				}
				else if (score >= score2)
				{
					score3 = score2;
					score2 = score;

					winner3 = winner2;
					winner2 = name;
				}
				else if (score >= score3)
				{
					score3 = score;

					winner3 = name;
				}
			}

			// Only as many rows as there are friends are drawn, at 90%, 75% and 60% of the paper
			// height. Each name is scaled down, like the highscore label, if it would overlap its
			// score.
			if (scores.keySet().size() >= 1)
			{
				CCLabel winner1Label = CCLabel.labelWithString(winner1, Main.getTypeface("Slackey"), 18);
				winner1Label.setColor(new ccColor3B(158, 119, 81));
				winner1Label.setAnchorPoint(0, 0.5f);
				winner1Label.setPosition(paper.contentSize().width * 0.05f, paper.contentSize().height * 0.9f - winner1Label.contentSize().height / 2);

				CCLabel winner1ScoreLabel = CCLabel.labelWithString("" + score1, Main.getTypeface("Slackey"), 18);
				winner1ScoreLabel.setColor(new ccColor3B(158, 119, 81));
				winner1ScoreLabel.setAnchorPoint(1, 1);
				winner1ScoreLabel.setPosition(paper.contentSize().width * 0.95f, paper.contentSize().height * 0.9f);

				float maxScoreWidth1 = paper.contentSize().width 
						- winner1ScoreLabel.contentSize().width - paper.contentSize().width * 0.15f;

				if (winner1Label.contentSize().width > maxScoreWidth1) {
					winner1Label.setScale(Math.min(1, maxScoreWidth1 / winner1Label.contentSize().width));
				}

				paper.addChild(winner1Label, 2);
				paper.addChild(winner1ScoreLabel, 2);
			}
			if (scores.keySet().size() >= 2)
			{
				CCLabel winner2Label = CCLabel.labelWithString(winner2, Main.getTypeface("Slackey"), 18);
				winner2Label.setColor(new ccColor3B(158, 119, 81));
				winner2Label.setAnchorPoint(0,0.5f);
				winner2Label.setPosition(paper.contentSize().width * 0.05f, paper.contentSize().height * 0.75f - winner2Label.contentSize().height / 2);

				CCLabel winner2ScoreLabel = CCLabel.labelWithString("" + score2, Main.getTypeface("Slackey"), 18);
				winner2ScoreLabel.setColor(new ccColor3B(158, 119, 81));
				winner2ScoreLabel.setAnchorPoint(1,1);
				winner2ScoreLabel.setPosition(paper.contentSize().width * 0.95f, paper.contentSize().height * 0.75f);

				float maxScoreWidth2 = paper.contentSize().width 
						- winner2ScoreLabel.contentSize().width - paper.contentSize().width * 0.15f;

				if (winner2Label.contentSize().width > maxScoreWidth2) {
					winner2Label.setScale(Math.min(1, maxScoreWidth2 / winner2Label.contentSize().width));
				}

				paper.addChild(winner2Label, 2);
				paper.addChild(winner2ScoreLabel, 2);
			}
			if (scores.keySet().size() >= 3)
			{
				CCLabel winner3Label = CCLabel.labelWithString(winner3, Main.getTypeface("Slackey"), 18);
				winner3Label.setColor(new ccColor3B(158, 119, 81));
				winner3Label.setAnchorPoint(0,0.5f);
				winner3Label.setPosition(paper.contentSize().width * 0.05f, paper.contentSize().height * 0.6f - winner3Label.contentSize().height / 2);

				CCLabel winner3ScoreLabel = CCLabel.labelWithString("" + score3, Main.getTypeface("Slackey"), 18);
				winner3ScoreLabel.setColor(new ccColor3B(158, 119, 81));
				winner3ScoreLabel.setAnchorPoint(1,1);
				winner3ScoreLabel.setPosition(paper.contentSize().width * 0.95f, paper.contentSize().height * 0.6f);

				float maxScoreWidth3 = paper.contentSize().width 
						- winner3ScoreLabel.contentSize().width - paper.contentSize().width * 0.15f;

				if (winner3Label.contentSize().width > maxScoreWidth3) {
					winner3Label.setScale(Math.min(1, maxScoreWidth3 / winner3Label.contentSize().width));
				}

				paper.addChild(winner3Label, 2);
				paper.addChild(winner3ScoreLabel, 2);
			}
		}
		else
		{
			// Without friend scores, the stored highscore is shown centred near the top of the
			// sheet.
			CCLabel highscoreLabel = CCLabel.labelWithString(ResHandler.getString(R.string.T_GAME_HIGHSCORE),
					Main.getTypeface("Slackey"), 20);
			highscoreLabel.setColor(new ccColor3B(158, 119, 81));
			highscoreLabel.setAnchorPoint(0.5f, 0);
			highscoreLabel.setPosition(paper.contentSize().width * 0.5f, paper.contentSize().height * 0.8f);
			
			CCLabel highscoreValue = CCLabel.labelWithString("" + playfield
					.getRules().getStatistics().highscore, Main.getTypeface("Slackey"), 20);
			highscoreValue.setColor(new ccColor3B(158, 119, 81));
			highscoreValue.setAnchorPoint(0.5f, 0);
			highscoreValue.setPosition(paper.contentSize().width * 0.5f, paper.contentSize().height * 0.8f - highscoreLabel.contentSize().height);
			
			paper.addChild(highscoreLabel, 2);
			paper.addChild(highscoreValue, 2);
		}

		CCSprite line1 = CCSprite.spriteWithSpriteFrameName("end_line.png");
		line1.setPosition(paper.contentSize().width / 2f, paper.contentSize().height * 0.45f);
		CCSprite line2 = CCSprite.spriteWithSpriteFrameName("end_line.png");
		line2.setPosition(paper.contentSize().width / 2f, paper.contentSize().height * 0.25f);

		paper.addChild(line1, 2);
		paper.addChild(line2, 2);

		// level buttons
		CCSprite menuSprite = CCSprite.spriteWithSpriteFrameName("but_menu.png");
		CCSprite retrySprite = CCSprite.spriteWithSpriteFrameName("but_retry.png");
		float paperX = paper.position.x - paper.contentSize().width * 0.5f;
		float paperY = paper.position.y - paper.contentSize().height * 0.5f;

		CCMenuItemImage menuButton = CCMenuItemImage.itemFromNormalSprite(menuSprite, menuSprite, this, "gotoLevelSelection");
		menuButton.setAnchorPoint(0.5f, 0.5f);
		menuButton.setPosition(paper.contentSize().width * 0.05f + paperX + (menuButton.contentSize().width / 2),
				paper.contentSize().height * 0.05f + paperY + (menuButton.contentSize().height / 2));

		CCMenuItemImage retryButton = CCMenuItemImage.itemFromNormalSprite(retrySprite, retrySprite, this, "restartLevel");
		retryButton.setAnchorPoint(0.5f, 0.5f);
		retryButton.setPosition(paper.contentSize().width * 0.95f + paperX - (retryButton.contentSize().width / 2),
				paper.contentSize().height * 0.05f + paperY + (retryButton.contentSize().height / 2));

		// Endless mode has no next level, so only the menu and retry buttons are built.
		menu = CCMenu.menuWithItems(menuButton, retryButton);
		menu.setAnchorPoint(0, 0);
		menu.setPosition(0, 0);
		addChild(menu, 5000);

		// The label is set straight to realScore here rather than waiting for the ticker.
		score.setString("" + realScore);
		reorderChild(score, 1001);
		score.setAnchorPoint(0.5f, 0.5f);
		score.runAction(CCMoveTo.actionWithDuration(CCMoveTo.class, 0.5f, CGPointExtension.ccp(Globals.getScreenW2(), paper.contentSize().height * 0.35f + paperY)));
	}

	/**
	 * Called by name 0.328 s after the sheet is built; lights the second star with its burst
	 * effect.
	 */
	public void startStarAnimation2() {
		CCSprite nspr = CCSprite.spriteWithSpriteFrameName("end_star_1.png");
		nspr.setAnchorPoint(0.5f, 0.5f);
		nspr.setPosition(star_02.contentSize().width / 2f, star_02.contentSize().height / 2f);
		star_02.addChild(nspr, 2);

		CCAnimation animStarFx = SpriteUtil.makeAnimationSequence("end_star_fx_%02d.png", 8, 0.07f);

		SpriteUtil.spawnAnimationAt(animStarFx, star_02, 3, star_02.contentSize().width / 2f, star_02.contentSize().height / 2f, false);
	}
	
	/**
	 * Called by name 0.656 s after the sheet is built; lights the third star.
	 */
	public void startStarAnimation3() {
		CCSprite nspr = CCSprite.spriteWithSpriteFrameName("end_star_1.png");
		nspr.setAnchorPoint(0.5f, 0.5f);
		nspr.setPosition(star_03.contentSize().width / 2f, star_03.contentSize().height / 2f);
		star_03.addChild(nspr, 2);

		CCAnimation animStarFx = SpriteUtil.makeAnimationSequence("end_star_fx_%02d.png", 8, 0.07f);

		SpriteUtil.spawnAnimationAt(animStarFx, star_03, 3, star_03.contentSize().width / 2f, star_03.contentSize().height / 2f, false);
	}

	/**
	 * Undoes the visible parts of endLevel: controls back in game, the dark layer hidden and set
	 * to opacity 0 so the next endLevel fade shows, the result menu removed, and the score back at
	 * the spot saved in init. The result sheet stays a child of clEnd and is hidden with it.
	 */
	public void startNewLevel()
	{
		control.setState(Controls.State.Ingame);
		clEnd.setVisible(false);
		clEnd.setOpacity(0);

		removeChild(menu, true);

		score.setPosition( scoreX, scoreY );

		// Start ingame loop music
		Globals.audiobundle.playIntro("intro", "ingameloop");
	}

	/**
	 * Called by name 2 s into the valkyrie effect.
	 */
	public void playHighscoreSound() {
		Globals.audiobundle.playSound(R.raw.highscore);
	}

	/**
	 * Skipped when the stored highscore is 0, so a first-ever score gets no valkyries. Two
	 * valkyries start just off the bottom corners, one mirrored. They wait 2 s, slide in over 0.8
	 * s to a quarter of their size inside the corners, hold 4 s, then leave in 0.3 s. The
	 * highscore sound is timed to their start at 2 s.
	 */
	public void showNewHighscoreValkyrie() {		
		if (playfield.getRules().getStatistics().highscore != 0) {
			CCSprite valkyrie01 = CCSprite.spriteWithSpriteFrameName("valkyrie_00.png");
			valkyrie01.setPosition(-valkyrie01.contentSize().width / 2f, -valkyrie01.contentSize().height / 2f);
			valkyrie01.setFlipX(true);
			CCSprite valkyrie02 = CCSprite.spriteWithSpriteFrameName("valkyrie_00.png");
			valkyrie02.setPosition(Globals.getScreenW() + valkyrie02.contentSize().width / 2f, -valkyrie02.contentSize().height / 2f);

			clEnd.addChild(valkyrie01, 1000);
			clEnd.addChild(valkyrie02, 1000);

			valkyrie01.runAction(CCSequence.actions(
					CCDelayTime.actionWithDuration(CCDelayTime.class, 2.0f),
					CCMoveTo.actionWithDuration(CCMoveTo.class, 0.8f, CGPointExtension.ccp(valkyrie01.contentSize().width / 4f, valkyrie01.contentSize().height / 4f)),
					CCDelayTime.actionWithDuration(CCDelayTime.class, 4),
					CCMoveTo.actionWithDuration(CCMoveTo.class, 0.3f, CGPointExtension.ccp(-valkyrie01.contentSize().width / 2f, -valkyrie01.contentSize().height / 2f))
					));

			valkyrie02.runAction(CCSequence.actions(
					CCDelayTime.actionWithDuration(CCDelayTime.class, 2.0f),
					CCMoveTo.actionWithDuration(CCMoveTo.class, 0.8f, CGPointExtension.ccp(Globals.getScreenW() - valkyrie02.contentSize().width / 4f, valkyrie02.contentSize().height / 4f)),
					CCDelayTime.actionWithDuration(CCDelayTime.class, 4),
					CCMoveTo.actionWithDuration(CCMoveTo.class, 0.3f, CGPointExtension.ccp(Globals.getScreenW() + valkyrie02.contentSize().width / 2f, -valkyrie02.contentSize().height / 2f))));

			this.runAction(CCSequence.actions(
					CCDelayTime.actionWithDuration(CCDelayTime.class, 2.0f),
					CCCallFunc.actionWithTarget(CCCallFunc.class, this, "playHighscoreSound")
					));
		}
	}

	@Override
	public void update(float dt)
	{
		// Counts the time since the last touch move or end.
		control.timeWithoutTouch += dt;

		// show the buttons again after a short time without touches
		if(!control.buttonsShowed && control.timeWithoutTouch > 0.75f)
		{
			control.fadeInButtons();
		}

		// The ticker runs only while the label lags behind and the rules have a score.
		if (displayScore != realScore && playfield.getRules().hasScore())
		{
			this.scoreTicker += dt;
			// Steps once per 0.05 s, at most once per call. The interval is subtracted rather than
			// reset, so the leftover time carries over to the next frame.
			if (this.scoreTicker > SCORE_TICKER_INTERVAL)
			{
				this.scoreTicker -= SCORE_TICKER_INTERVAL;

				int scoreDiff = realScore - this.displayScore;

				int oldScore = this.displayScore;

				// Each step adds the largest power of ten strictly below the remaining difference,
				// or 1. Example: 1234 steps +1000, +100, +100, +10, +10, +10, then +1 four times,
				// ten ticks in all. A difference of exactly 10 takes ten single steps.
				for (int scoreModifier = 100000000; scoreModifier > 0; scoreModifier /= 10)
				{
					if (scoreDiff > scoreModifier || scoreModifier == 1)
					{
						this.displayScore += scoreModifier;
						break;
					}
				}
				
				if (playfield.getRules().getConfig().hasStars) {
					// check star sounds
					int[] starScores = new int[] {
							playfield.getRules().getConfig().star1Score,
							playfield.getRules().getConfig().star2Score,
							playfield.getRules().getConfig().star3Score
					};
					
					// Scans from the highest threshold down and reports only the highest star
					// crossed in this step. playStarReachedEffect still adds icons for all lower
					// stars.
					for (int i = starScores.length; --i >= 0; ) {
						int starScore = starScores[i]; 
						
						if (starScore > oldScore && starScore <= this.displayScore) {
							playStarReachedEffect(i + 1);
							break;
						}
					}
					
				}
				
			}

			// Written every frame while the label lags, even on frames without a step.
			score.setString(Integer.toString(displayScore));
		}

		updateProgressLabel();

	}

	public final int STAR_COUNT = 8;
	public final float STAR_FRAMETIME = 0.07f;

	/**
	 * star is 1 to 3. For each star up to this one whose slot is still empty, a wobbling icon is
	 * added, so reaching star 3 first also fills slots 1 and 2, and a repeated call adds no icons.
	 * Only this star's sound plays.
	 */
	public void playStarReachedEffect(int star) {

		for(int i = 0; i <= star - 1; ++i)
		{
			if(noobstars[i] == null)
			{
				CCAnimation animWobble = SpriteUtil.makeAnimationSequence("noobstar_%02d.png", 6, 0.075f);
				CCSprite sprWobble = CCSprite.spriteWithSpriteFrame((CCSpriteFrame) (animWobble.frames().get(0)));
				// Each icon first appears at double size at two-thirds of the screen height.
				sprWobble.setPosition(Globals.getScreenW2(), Globals.getScreenH() * 0.66f);
				sprWobble.setAnchorPoint(0.5f,0.5f);
				sprWobble.setScale(2);


				CGPoint nsPoint = CGPointExtension.ccp(this.score.position.x, this.score.position.y);
				float starSpacing = 0.65f * (sprWobble.contentSize().width * 0.5f);
				// Slots follow the score label's position, spaced 0.65 of half the icon width, and
				// the full version skips the first two spacings. Example: an icon 40 wide gives a
				// spacing of 13, so slot 0 is 26 right of the score and slot 1 is 39.
				nsPoint.x += (Config.SMALL_VERSION ? i : 2.0f + i) * starSpacing;
				nsPoint.y -= sprWobble.contentSize().height * 0.5f * 0.55f;

				// In order: the wobble frames, a 0.4 s shrink to half scale while moving to the
				// slot, then an endless pulse between scales 0.45 and 0.5.
				sprWobble.runAction(CCInfiniteSequence.actions
						(CCAnimate.actionWithAnimation(CCAnimate.class, animWobble, false), 
								CCSpawn.actions(CCScaleTo.actionWithDuration(CCScaleTo.class, 0.4f, 0.5f),
										CCMoveTo.actionWithDuration(CCMoveTo.class, 0.4f, nsPoint)),
										CCRepeatForever.actionWithAction(CCRepeatForever.class, CCSequence
												.actions(CCScaleTo.actionWithDuration(CCScaleTo.class, 0.65f, 0.45f),
														CCScaleTo.actionWithDuration(CCScaleTo.class, 0.65f, 0.5f)))
										)
										);
				// Filling the slot stops later calls from adding a second icon there.
				noobstars[i] = sprWobble;
				addChild(sprWobble);
			}
		}
		
		switch (star) {
		case 1: playStarSound1();
			break;
		case 2: playStarSound2();
			break;
		case 3: playStarSound3();
			break;
		}
	}

	/**
	 * Also called by name at the end of a level.
	 */
	public void playStarSound1() {
		Globals.audiobundle.playSound(R.raw.star1);
	}

	public void playStarSound2() {
		Globals.audiobundle.playSound(R.raw.star2);
	}

	public void playStarSound3() {
		Globals.audiobundle.playSound(R.raw.star3);
	}
}
