/*
 * Runs one level as a cocos2d scene. It builds the playfield, gold, HUD and parallax layers from a
 * LevelConfiguration, then turns key, touch and accelerometer input into player moves and camera
 * tilt. Rules and playfield listeners registered in initGameStuff push combos, score, progress,
 * rising ground and object add/remove events into the layers, sounds and effects. update drives
 * the game at a fixed 1/60 s step, eases the camera's view of the rising gold ground and scrolls
 * the whole scene, while hudLayer is counter-moved so it stays on screen. Globals.isIngamePause is
 * shared state: pauseIngame and resumeIngame build and tear down the pause dialog, and the key
 * handlers choose their behavior from it and from the playfield state. scene() must set level
 * before init(), and onEnter and onExit attach and detach the touch, update and accelerometer
 * hooks.
 */
package com.hg.viking.scenes;

import android.content.res.Configuration;
import android.hardware.Sensor;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.UI.UIAcceleration;
import com.hg.android.UI.UIAccelerometer;
import com.hg.android.UI.UIAccelerometerDelegate;
import com.hg.android.cocos2d.CCActionInstant;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCLayer;
import com.hg.android.cocos2d.CCMenuItem;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCScene;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.CCTouchDelegateProtocol;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.CCTypes;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.android.cocos2d.support.UITouch;
import com.hg.viking.AudioBundle;
import com.hg.viking.Config;
import com.hg.viking.Globals;
import com.hg.viking.Main;
import com.hg.viking.R;
import com.hg.viking.extra.CCLabel;
import com.hg.viking.extra.CCMenu;
import com.hg.viking.extra.CCMenuItemImage;
import com.hg.viking.extra.Cursor;
import com.hg.viking.game.Buff;
import com.hg.viking.game.Camera;
import com.hg.viking.game.Combo;
import com.hg.viking.game.ComboObject;
import com.hg.viking.game.Direction;
import com.hg.viking.game.GameObject;
import com.hg.viking.game.LevelConfiguration;
import com.hg.viking.game.Player;
import com.hg.viking.game.Playfield;
import com.hg.viking.game.Rules;
import com.hg.viking.game.Statistics;
import com.hg.viking.game.cubes.Runewords;
import com.hg.viking.game.viking.endless.EndlessMode;
import com.hg.viking.hapticlayer.HapticLayerPlayer;
import com.hg.viking.input.Controls;
import com.hg.viking.sprites.Chain;
import com.hg.viking.sprites.ComboEffect;
import com.hg.viking.sprites.Countdown;
import com.hg.viking.sprites.GodLike;
import com.hg.viking.sprites.MultiEffect;
import com.hg.viking.sprites.RuneEffect;
import com.hg.viking.sprites.ScoreBeatenEffect;
import com.hg.viking.sprites.ScoreValueEffect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Acts as accelerometer delegate and targeted touch delegate, but both hooks are registered only
 * between onEnter and onExit.
 */
public class GameScene extends CCScene implements UIAccelerometerDelegate,
		CCTouchDelegateProtocol.CCTargetedTouchDelegate {
	private ImageView adBanner;
	private AdView admobRef;
	private AdRequest adRequest = new AdRequest();
	public LevelConfiguration level;
	public ParallaxHandler parallaxHandler;
	public PlayfieldLayer playfieldLayer;
	public GoldLayer goldLayer;
	public HudLayer hudLayer;
	public Camera camera;
	public Playfield playfield;
	public Player player;

	/**
	 * Holds the last seen hardKeyboardHidden and navigationHidden values from the device
	 * Configuration. They are -1 until initGameStuff reads them, and update compares against them
	 * to notice a keyboard or navigation device being exposed or hidden.
	 */
	int lastKeyBoardFlag = -1;
	int lastNavigationFlag = -1;

	boolean isAccelerometerEnabled;
	boolean isTouchEnabled;

	/**
	 * Horizontal input for the player, set to -1, 0 or 1 by keys and reset to 0 by touch end, the
	 * back key and the finished state. update passes it to player.setMovement each frame, and the
	 * S/X grab key reads its sign to choose the pick direction.
	 */
	public float touchX;
	/**
	 * Container for multi-pointer input, with one preallocated PointerData per possible touch so
	 * no objects are created per event.
	 */
	public static class InputEvent {
		public static class PointerData {
			public float prevTouchX;
			public float prevTouchY;
			public float touchX;
			public float touchY;
			public int action;
			public int pointerID;
		}
		public int pointerCount;
		public PointerData[] pointerData;
		
		/**
		 * Fills every slot up front, so pointerData[i] is never null below maxTouchCount; a count
		 * of zero gives an empty array.
		 */
		public InputEvent(int maxTouchCount){
			pointerData = new PointerData[maxTouchCount];
			for (int i=0; i<pointerData.length; i++){
				pointerData[i] = new PointerData();
			}
		}
	}

	/**
	 * Ground (gold) heights in map units. currentGoldLevel and toGoldLevel come from the rules'
	 * onGroundHeightChanged callback, while cameraGoldLevel is the eased value that update moves
	 * toward currentGoldLevel and uses to offset the scene.
	 */
	private float toGoldLevel = 0;
	private float currentGoldLevel = 0;
	private float cameraGoldLevel = 0;
	
	/** Marks that the level selection should be opened in the next update. */
	private boolean openLevelSelection = false;

	/**
	 * Seconds not yet simulated. update adds each frame's clamped delta and removes 1/60 s per
	 * fixed step, so the value stays within about half a step of zero.
	 */
	private float updateTime = 0;
	/**
	 * Scene position from the most recent fixed step, after camera clamping and the gold-level
	 * offset.
	 */
	public CGGeometry.CGPoint currentPos;

	public void hideAdmobAd() {
	}

	public void showAdmobAd() {
	}

	/**
	 * Must run after level is assigned, because it reads level.playfield, level.player and
	 * level.rules. The z-orders used are gold 2, playfield 5 and HUD 3000, so the HUD draws over
	 * both.
	 */
	@SuppressWarnings("static-access")
	private void initGameStuff() {
		touchX = 0; // reset touchX
		// The default alpha format only affects textures created afterwards, so it is set before
		// any layer loads sprites. RGBA4444 uses 16 bits per pixel against 32 for RGBA8888.
		if (Config.LOW_PERFORMANCE) {
			CCTexture2D
					.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444);		
		} else {
			CCTexture2D
					.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);
		}

		// Create and initialize the PlayfieldLayer
		playfieldLayer = new PlayfieldLayer();
		playfieldLayer.init();
		playfieldLayer.setPosition(0, 0);
		playfieldLayer.setAnchorPoint(0, 0);
		addChild(playfieldLayer, 5);

		// Let objects comfortable access the playfield
		playfield = level.playfield;
		player = level.player;

		// Forwards rules events to the HUD, gold layer, effects and sounds. The callbacks read
		// hudLayer and goldLayer, which are assigned later in this method.
		level.rules.addListener(new Rules.Listener() {
			@Override
			public void onBuffsChanged(Iterable<Buff> newBuffs) {

				// Scans the whole new buff set on each change, so the ODIN score display turns off
				// as soon as an update arrives without an ODIN buff.
				boolean hasOdin = false;

				for (Buff buff : newBuffs) {
					if (Runewords.RuneWord.ODIN.equals(buff.getKey())) {
						hasOdin = true;
					}
				}

				hudLayer.enableOdinScore(hasOdin);
			}

			@Override
			public void onCombo(Combo combo) {
				goldLayer.onCombo(combo, playfield);
				// Progress grows by the combo's cube count only in endless mode and only while the
				// playfield is not Ending. All modes still receive setProgress through
				// onProgressUpdate.
				if (playfield.getRules().getConfig() instanceof EndlessMode && 
						playfield.getState() != Playfield.State.Ending) {
					hudLayer.addProgress(combo.count);
				}
				playComboFX(combo);
				playComboSound(combo);
			}

			@Override
			public void onCubeSpawned(GameObject obj) {
				Globals.audiobundle.playSound(R.raw.catapult);
			}

			public void onGameFinished(Playfield.State state, Statistics statistics) {
				// done by HUD already.
			}

			@Override
			public void onGroundHeightChanged(float currentLevel, float targetHeight) {
				// Stores the heights only; update reads them on its next fixed step to move the
				// playfield and gold layers.
				currentGoldLevel = currentLevel;
				toGoldLevel = targetHeight;
			}

			@Override
			public void onProgressUpdate(int progress) {
				hudLayer.setProgress(progress, true);
			}

			@Override
			public void onScoreAdded(int score) {
			}

			@Override
			public void onScoreChanged(int score) {
				hudLayer.setScore(score);
			}

			@Override
			public void onSpecialEffect(Combo combo, Object special, Object data) {
				playSpecialEffect(combo, special, data);
			}

		});

		// Keeps playfieldLayer's children in step with the playfield's objects, using each
		// object's z-index as the draw order.
		playfield.addObjectListener(new Playfield.ObjectListener() {
			@Override
			public void onObjectAdded(GameObject obj) {
				playfieldLayer.addChild(obj.getSprite(), obj.getZIndex());
			}

			@Override
			public void onObjectRemoved(GameObject obj) {
				playfieldLayer.removeChild(obj.getSprite(), true);
			}

			@Override
			public void reorderObject(GameObject obj) {
				CCNode child = obj.getSprite();
				int zIndex = obj.getZIndex();
				// Reorders only when the sprite exists and its z-order actually differs.
				if (child != null && zIndex != child.zOrder()) {
					playfieldLayer.reorderChild(child, zIndex);
				}
			}
		});

		// Any of the three terminal states (Finished, Won or Lost) ends the level in the HUD;
		// other states are ignored.
		playfield.addPlayfieldListener(new Playfield.Listener() {
			@Override
			public void onStateChanged(Playfield.State state) {
				switch (state) {
				case Finished:
				case Won:
				case Lost:
					hudLayer.endLevel(true);
					break;
				}
			}
		});

		// All three gold heights start at zero, so the first update does not ease from stale
		// values, and the gold layer starts at the screen y of height 0.
		goldLayer = GoldLayer.create(playfield);
		toGoldLevel = 0;
		currentGoldLevel = 0;
		cameraGoldLevel = 0;
		goldLayer
				.setPosition(0, playfield.map2screenY(currentGoldLevel));
		addChild(goldLayer, 2);

		hudLayer = new HudLayer(this, playfield);
		hudLayer.init();
		hudLayer.setPosition(0, 0);
		// Initial progress is the number of cubes remaining, set without animation (second
		// argument false).
		hudLayer.setProgress(
				playfield.getRules().getCubesRemaining(), false);
		addChild(hudLayer, 3000);
		
		// Devices with an exposed keyboard or navigation get no touch controls
		if (Config.KEY_CONTROL) {
			lastKeyBoardFlag = Main.instance.getResources().getConfiguration().hardKeyboardHidden;
			lastNavigationFlag = Main.instance.getResources().getConfiguration().navigationHidden;
			int keyboardFlag = Main.instance.getResources().getConfiguration().keyboard;
			int naviFlag = Main.instance.getResources().getConfiguration().navigation;
			// Touch controls are hidden when a navigation device exists and is not hidden, or when
			// a hardware keyboard exists and is not hidden. NONAV, NOKEYS and UNDEFINED all count
			// as absent. Example: a slid-out keyboard reports a real keyboard type with
			// HARDKEYBOARDHIDDEN_NO, so the pad fades out over 0.2 s and is disabled.
			if ((naviFlag != Configuration.NAVIGATION_NONAV
					&& naviFlag != Configuration.NAVIGATION_UNDEFINED && lastNavigationFlag == Configuration.NAVIGATIONHIDDEN_NO)
					|| (keyboardFlag != Configuration.KEYBOARD_NOKEYS
							&& keyboardFlag != Configuration.KEYBOARD_UNDEFINED && lastKeyBoardFlag == Configuration.HARDKEYBOARDHIDDEN_NO)) {
				Globals.showTouchPad = false;
				hudLayer.control.fadeButtons(0.2f, 0);
				hudLayer.control.setEnabled(false);
			}
		}
		// Setup background parallax scrolling
		parallaxHandler = new ParallaxHandler();
		parallaxHandler.setup(level, playfield, this);
		// camera.update(0f) places the camera once before the first frame; onEnter repeats it.
		camera = new Camera(playfield);
		camera.update(0f);
		// The countdown is a HUD child at screen center, so pauseAllActors pauses it and
		// endEndlessMode removes it.
		Countdown.spawnAt(hudLayer,
				CGPointExtension.ccp(Globals.getScreenW2(), Globals.getScreenH2()));
	}

	/**
	 * lastAccel holds the previous accelerometer sample. axis is the scratch output of cross,
	 * reused so no vector is allocated per sensor event.
	 */
	UIAcceleration lastAccel = new UIAcceleration();
	UIAcceleration axis = new UIAcceleration();

	/**
	 * Writes v1 × v2 into the axis field instead of returning a new vector; callers read axis
	 * afterwards.
	 */
	private void cross(UIAcceleration v1, UIAcceleration v2) {
		axis.x = (v1.y * v2.z) - (v1.z * v2.y);
		axis.y = (v1.z * v2.x) - (v1.x * v2.z);
		axis.z = (v1.x * v2.y) - (v1.y * v2.x);
	}

	private double dot(UIAcceleration a, UIAcceleration b) {
		return (a.x * b.x) + (a.y * b.y) + (a.z * b.z);
	}

	private double len(UIAcceleration v) {
		return Math.sqrt((v.x * v.x) + (v.y * v.y) + (v.z * v.z));
	}

	/**
	 * Static, so it survives across GameScene instances and prevents the same combo voice from
	 * playing twice in a row.
	 */
	private static Integer lastComboSound = null;

	/**
	 * Only combos without specials get these effects. At most one of the chain, multi or big-combo
	 * effects spawns, checked in that order, and the score popup is always added. Example:
	 * chainLevel 0, timeBonus 0 and count 6 gives ComboEffect plus ScoreValueEffect.
	 */
	private void playComboFX(Combo combo) {
		if (combo.specials == null) {

			// Spawn effects when there is a chain bonus
			if (combo.chainLevel > 0) {
				Chain.spawnAt(playfieldLayer,
						playfield.map2screen(combo.getInitiatorCenter()), combo.count);
			}
			// Spawn effects when there is a multi bonus
			else if (combo.timeBonus >= 1) {
				new MultiEffect().spawnAt(playfieldLayer,
						playfield.map2screen(combo.getInitiatorCenter()), combo.timeBonus);
			}
			else if (combo.count >= 5) {
				ComboEffect.spawnAt(playfieldLayer,
						playfield.map2screen(combo
								.getInitiatorCenter()), combo.count);
			}
			// Spawn Score Value
			new ScoreValueEffect().spawnAt(playfieldLayer,
					playfield.map2screen(combo
							.getInitiatorCenter()), combo.score);
		}
	}

	/**
	 * If none of the cubes has a solve sound of its own, plays a generic resolve sound, a haptic
	 * effect and a spoken combo voice chosen by score.
	 */
	private void playComboSound(Combo combo) {
		List<Integer> sounds = new ArrayList<Integer>();

		int score = combo.score;
		boolean hasSound = false;
		if (combo.specials == null) {
			// Calls playSoundForState on every cube, not only until the first non-null result.
			for (ComboObject obj : combo.cubes) {
				if (obj.getSprite().playSoundForState(
						GameObject.State.ComboSolving) != null) {
					hasSound = true;
				}
			}

			if (!hasSound) {

				switch (Globals.rand.nextInt(2)) {
				case 0:
					Globals.audiobundle.playSound(R.raw.object_row_resolve1);
					break;
				case 1:
					Globals.audiobundle.playSound(R.raw.object_row_resolve2);
					break;
				}

				HapticLayerPlayer.createWithEffectId(38, -1, 0).play();

				// The thresholds are strict, so a score of exactly 10000 falls in the > 7500
				// group. A score of 3000 picks from amazing, impressive and freakin.
				if (score > 10000) {
					Collections.addAll(sounds,
							R.raw.combo_awesome, R.raw.combo_unbelievable);
				} else if (score > 7500) {
					Collections.addAll(sounds,
							R.raw.combo_awesome, R.raw.combo_unbelievable,
							R.raw.combo_mindblowing, R.raw.combo_incredible,
							R.raw.combo_amazing);
				} else if (score > 5000) {
					Collections.addAll(sounds, 
							R.raw.combo_majestic, R.raw.combo_magnificent,
							R.raw.combo_incredible, R.raw.combo_amazing);
				} else if (score > 2500) {
					Collections.addAll(sounds, 
							R.raw.combo_amazing, R.raw.combo_impressive, 
							R.raw.combo_freakin);
				} else if (score > 1000) {
					Collections.addAll(sounds,
							R.raw.combo_beautiful, R.raw.combo_fascinating,
							R.raw.combo_freakin, R.raw.combo_wicked);
				} else if (score > 500) {
					Collections.addAll(sounds,
							R.raw.combo_great, R.raw.combo_strike,
							R.raw.combo_yeehaa, R.raw.combo_beautiful,
							R.raw.combo_fascinating);
				} else if (score > 100) {
					Collections.addAll(sounds,
							R.raw.combo_great, R.raw.combo_jippie,
							R.raw.combo_man, R.raw.combo_strike,
							R.raw.combo_wohou, R.raw.combo_wow,
							R.raw.combo_yeehaa);
				} else {
					Collections.addAll(sounds,
							R.raw.combo_yay, R.raw.combo_yeah, R.raw.combo_skol);
				}

				// The voice is skipped entirely when sound is off, so lastComboSound is not
				// updated then.
				if (!sounds.isEmpty()
						&& Globals.audiobundle.sound()) {

					// Because lastComboSound is an Integer, remove(Object) is chosen and the
					// previous voice is dropped by value, not by index. A value missing from the
					// list removes nothing. Example: if the last voice was freakin in the 2500
					// group, the pick is between amazing and impressive.
					if (sounds.size() > 1 && lastComboSound != null){
						sounds.remove(lastComboSound);
					}

					lastComboSound = sounds.get(Globals.rand.nextInt(sounds
							.size()));

					AudioBundle.Sound sound = Globals.audiobundle
							.playSound(lastComboSound);
					AudioBundle.Sound bgm = Globals.audiobundle.getCurrentLoop();
					if (bgm != null) {
						// Applies setSilenceTime to the looping music, with the voice's
						// getDuration() divided by 1000, minus 0.3, as the second argument, so
						// that timing follows the clip length.
						bgm.setSilenceTime(0.75f, sound.getDuration() / 1000f - 0.3f, 0.2f,
								0.7f);
					}
				}
			}

		}

	}

	/**
	 * Rune words spawn a RuneEffect, notify the achievement watcher and start a rune sound. The
	 * two endless-mode markers show the award or score-beaten effect on the HUD.
	 */
	private void playSpecialEffect(Combo combo, Object special, Object data) {
		if (special instanceof Runewords.RuneWord) {
			RuneEffect.spawn(this,
					(Runewords.RuneWord) special);
			// Stays null for THOR, whose sound is started later by an action, so the shared block
			// below runs only for the cases that assign it.
			AudioBundle.Sound sound = null;
			playfield.getRules().getAchievementWatcher().onRuneActionStarts((Runewords.RuneWord)special);
			switch ((Runewords.RuneWord) special) {
			case DROID:
				sound = Globals.audiobundle
						.playSound(R.raw.runecombo_droid);
				break;
			case FREYA:
				sound = Globals.audiobundle
						.playSound(R.raw.runecombo_frey);
				break;
			case LOKI:
				sound = Globals.audiobundle
						.playSound(R.raw.runecombo_loki);
				break;
			case ODIN:
				sound = Globals.audiobundle
						.playSound(R.raw.runecombo_odin);
				break;
			case THOR:
				// THOR sets the loop's silence twice: first with fixed times, then after the 0.25
				// s delay using the thor clip's duration minus 0.7. bgm is final so the anonymous
				// action can capture it.
				final AudioBundle.Sound bgm = Globals.audiobundle.getCurrentLoop();
				if (bgm != null) {
					bgm.setSilenceTime(0.5f, 0.5f + 0.25f, 0.2f, 1.0f);
				}
				// The instant action's update fires once, when the sequence reaches it after the
				// delay.
				runAction(CCActionInterval.CCSequence.actions(
						CCActionInterval.CCDelayTime
								.actionWithDuration(
										CCActionInterval.CCDelayTime.class,
										0.25f), new CCActionInstant() {
									@Override
									public void update(float time) {
										AudioBundle.Sound s1 = Globals.audiobundle
												.playSound(R.raw.runecombo_thor);
										if (bgm != null) {
											bgm.setSilenceTime(0.5f, s1
													.getDuration() / 1000f - 0.7f, 0.2f,
													1.0f);
								}
							}
						}));
				break;
			}
			// The loop's silence is set only when sounds are enabled and a clip was started.
			if (sound != null
					&& Globals.audiobundle.sound()) {
				AudioBundle.Sound bgm = Globals.audiobundle.getCurrentLoop();
				if (bgm != null) {
					bgm.setSilenceTime(0.5f, sound
							.getDuration() / 1000f - 0.7f, 0.2f, 1.0f);
				}
			}
		}  else if (special == "Endless.Special.Award") {
			GodLike.display(hudLayer);
		} else if (special == "Endless.Special.Beaten") {
			@SuppressWarnings("unchecked")
			Map.Entry<String, Integer> data2 = (Map.Entry<String, Integer>) data;
			ScoreBeatenEffect.spawnAt(
					hudLayer,
					CGPointExtension.ccp(Globals.getScreenW2(), Globals.getScreenH2()), data2.getKey(),
					data2.getValue());
		}
	}

	/**
	 * Assigns level before init(), because init calls initGameStuff, which reads it.
	 */
	public static CCScene scene(LevelConfiguration level) {
		GameScene scene = new GameScene();

		scene.level = level;

		scene.init();

		return scene;
	}

	// /////////////////////////////////////////////////////////////////////////
	// Universal Events
	// /////////////////////////////////////////////////////////////////////////

	public void accelerometer(Sensor sensor, UIAcceleration acceleration2) {
		if (Globals.hasAccelerometer) {
			// dot and cross product approximate the rotation axis and angle
			// between the last and the current acceleration vector
			UIAcceleration accel = lastAccel;
			UIAcceleration curr = acceleration2;

			// When either sample has zero length, arccos stays 0, so whatever axis holds from
			// earlier adds nothing.
			double lena = len(accel);
			double lenb = len(curr);

			double arccos = 0;
			
			if (lena != 0 && lenb != 0) {
				// The 0.1 added to the denominator slightly shrinks the cosine, and the abs check
				// keeps acos inside its domain.
				double cosAngle = dot(accel, curr) / (lena * lenb + 0.1d);
				
				if (Math.abs(cosAngle) < 1) {
					arccos = Math.acos(cosAngle);
					cross(accel, curr);
				}
			}

			double now_r1 = 0;
			double now_r2 = 0;

			// Rotation about x and z feeds the vertical goal, and rotation about y and z feeds the
			// horizontal one, each scaled by the angle in radians. Example: axis (0.5, 0, 0) with
			// arccos 0.2 gives now_r1 = 0.5 × 0.2 × -12 = -1.2 and now_r2 = 0.
			now_r1 = axis.x * arccos * -12 + axis.z * arccos * -6;
			now_r2 = axis.y * arccos * 12 + axis.z * arccos * 6;

			accelGoalVertical += now_r1;
			accelGoalHorizontal += now_r2;

			// Goals accumulate over samples and are clamped to ±100 vertical and ±65 horizontal,
			// so 98 + 5 becomes 100. updateAccel decays them every frame.
			if ( Math.abs(accelGoalVertical) > 100){
				accelGoalVertical = Math.signum(accelGoalVertical)*100;
			}
			if ( Math.abs(accelGoalHorizontal) > 65){
				accelGoalHorizontal = Math.signum(accelGoalHorizontal)*65;
			}
			
			// Copies the components so lastAccel never aliases the sensor's object.
			lastAccel.x = acceleration2.x;
			lastAccel.y = acceleration2.y;
			lastAccel.z = acceleration2.z;

		}
	}
	
	/**
	 * Chooses one of three key maps: pause dialog navigation, result menu navigation once the
	 * playfield is Finished, or in-game control. It always returns true, so every key is reported
	 * as handled.
	 */
	public boolean ccKeyDown(KeyEvent event, int nKeyCode) {
		if (Globals.isIngamePause) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_DEL:
			case KeyEvent.KEYCODE_BUTTON_Z:
				resumeIngame();
				break;

			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_A:
			case KeyEvent.KEYCODE_W:
				//up
				if (hudLayer.cursor != null) {
					hudLayer.cursor.prevMenuElement();
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_D:
			case KeyEvent.KEYCODE_S:
				// down
				if (hudLayer.cursor != null) {
					hudLayer.cursor.nextMenuElement();
				}
				break;

			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_ENTER:
				if (hudLayer.cursor != null) {
					hudLayer.cursor.klickSelected();
				}
				break;
			}
		} else if (playfield.getState() == Playfield.State.Finished){
			// No input at all.
			touchX = 0.0f;
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_DEL:
			case KeyEvent.KEYCODE_BUTTON_Z:
				// leave dialog
				openLevelSelection();
				break;

			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_A:
			case KeyEvent.KEYCODE_W:
				if (hudLayer.cursor != null) {
					//up
					if (hudLayer.cursor.prevMenuElement() == hudLayer.cursor
							.getMenu().children().size() - 1
							&& hudLayer.cursor.getMenu().children().size() >= 4) {
						hudLayer.cursor.setAnchorPoint(0, 1);
						hudLayer.cursor.setRotation(50 + 80.0f);
					} else {
						hudLayer.cursor.setAnchorPoint(0.25f, 1);
						hudLayer.cursor.setRotation(0);
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_D:
			case KeyEvent.KEYCODE_S:
				// down
				if (hudLayer.cursor != null) {
					if (hudLayer.cursor.nextMenuElement() == hudLayer.cursor
							.getMenu().children().size() - 1
							&& hudLayer.cursor.getMenu().children().size() >= 4) {
						hudLayer.cursor.setAnchorPoint(0, 1);
						hudLayer.cursor.setRotation(50 + 80.0f);
					} else {
						hudLayer.cursor.setAnchorPoint(0.25f, 1);
						hudLayer.cursor.setRotation(0);
					}
				}
				break;

			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_ENTER:

				if (hudLayer.cursor != null) {
					hudLayer.cursor.klickSelected();
				}
				break;
			}
		} else {
			// Any key other than the system, volume and back keys listed here counts as keyboard
			// use and hides the touch pad.
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_CALL:
				case KeyEvent.KEYCODE_ENDCALL:
				case KeyEvent.KEYCODE_VOLUME_UP:
				case KeyEvent.KEYCODE_VOLUME_DOWN:
				case KeyEvent.KEYCODE_POWER:
				case KeyEvent.KEYCODE_CAMERA:
				case KeyEvent.KEYCODE_MENU:
				case KeyEvent.KEYCODE_SEARCH:
				case KeyEvent.KEYCODE_BUTTON_Z:
					break;
				default:
					if (Globals.showTouchPad){
						Globals.showTouchPad = false;
						hudLayer.control.fadeButtons(0.2f, 0);
						hudLayer.control.setEnabled(false);
					}
					break;
			}
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_BUTTON_Z:
					// Ignore all events for 1000 ms after a touch occurred.
					if (CCTouchDispatcher.sharedDispatcher().getLastTouchAge() > 1000) {
						onBackKey();
					}
				break;
				
				case KeyEvent.KEYCODE_DPAD_UP:
					// Acts only when the repeat count is 0, so holding the key does not make the
					// player jump again.
					if (event.getRepeatCount() == 0) {
						player.jump();
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (event.getRepeatCount() == 0) {
						if (player.isCarrying()){
							player.dropGrabbedObject();
						} else {
							player.pickObject(Direction.Down);
						}
					}
					break;

				// Shoulder buttons set a direction and jump in one press; ccKeyUp clears both.
				case KeyEvent.KEYCODE_BUTTON_L1:
					if (event.getRepeatCount() == 0) {
						touchX = -1;
						player.jump();
					}
					break;
				case KeyEvent.KEYCODE_BUTTON_R1:
					if (event.getRepeatCount() == 0) {
						touchX = 1;
						player.jump();
					}
					break;
				// Has no repeat check, because auto-repeat only sets the same direction again.
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_A:
					touchX = -1;
					break;
					
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_D:
					touchX = 1;
					break;
					
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_W:
				case KeyEvent.KEYCODE_SPACE:
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_BUTTON_Y:
					if (event.getRepeatCount() == 0) {
						// In the GameOver control state the action key calls resetLevel, which
						// opens level selection; otherwise it jumps.
						if (hudLayer.control.getState() == Controls.State.GameOver){
							resetLevel();
						} else {
							player.jump();
						}
					}
					break;
				case KeyEvent.KEYCODE_S:
				case KeyEvent.KEYCODE_BUTTON_X:
					if (event.getRepeatCount() == 0) {
						if (player.isCarrying()){
							player.dropGrabbedObject();
						} else {
							// hand is empty
							if (touchX < 0) {
								player.pickObject(Direction.Left); 
							} else if (touchX > 0) { 
								player.pickObject(Direction.Right);
							} else {
								player.pickObject(Direction.Down);
							}
						}
				} 
					break;
			}
		}

		return true;
	}

	/**
	 * Mirrors ccKeyDown for keys with a held state; ignored while paused or finished.
	 */
	public void ccKeyUp(KeyEvent event, int nKeyCode) {
		if (!Globals.isIngamePause && playfield.getState() != Playfield.State.Finished) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_S:
			case KeyEvent.KEYCODE_BUTTON_X:
			case KeyEvent.KEYCODE_BUTTON_Z:
				player.setGrabKeyDown(false);
				break;
				
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_W:
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_BUTTON_Y:
				player.setJumpKeyDown(false);
				break;

			// Releasing either direction clears touchX, so letting go of left while right is still
			// held also stops the player.
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:	
			case KeyEvent.KEYCODE_A:
			case KeyEvent.KEYCODE_D:
				touchX = 0;
				break;

			case KeyEvent.KEYCODE_BUTTON_L1:
				player.setJumpKeyDown(false);
				touchX = 0;
				break;
			case KeyEvent.KEYCODE_BUTTON_R1:
				player.setJumpKeyDown(false);
				touchX = 0;
				break;
			}
		}
	}

	/**
	 * Any touch outside a finished level brings the touch pad back. Returning false leaves the
	 * touch unclaimed by this delegate.
	 */
	public boolean ccTouchBegan(UITouch pTouch) {

		// If there is no control, than fade it in!
		if (!Globals.showTouchPad && playfield.getState() != Playfield.State.Finished){
			Globals.showTouchPad = true;			
			hudLayer.control.fadeInButtons();
			hudLayer.control.setEnabled(true);
		} 
		
		return false;
	}

	public void ccTouchMoved(UITouch pTouch) {
	}

	public void ccTouchCancelled(UITouch pTouch) {
		touchX = 0;
	}
	
	public void ccTouchEnded(UITouch pTouch) {
		touchX = 0;
	}

	/**
	 * resumeIngame first resumes actors and removes the pause overlay and cursor. The pause flag
	 * is then set again so update stops simulating while the result is shown.
	 */
	public void endEndlessMode() {
		resumeIngame();
		Globals.isIngamePause = true;
		// Stops actions for all playfieldLayer children and their subchilds
		for (CCNode child : playfieldLayer.children()) {
			child.stopAllActions();
			for (CCNode subchild : child.children()) {
				subchild.stopAllActions();
			}
		}
		// Removes a running countdown from the hud layer
		for (CCNode child : new ArrayList<CCNode>(hudLayer.children())) {
			if (child instanceof Countdown) {
				child.stopAllActions();
				child.removeFromParentAndCleanup(true);
			}
		}
		// The playfield listener from initGameStuff maps Finished to hudLayer.endLevel(true).
		playfield.setState(Playfield.State.Finished);
	}

	/**
	 * Returns the height reported by the rules, not the eased camera value.
	 */
	public float getGoldLevel() {
		return currentGoldLevel;
	}
	public void handleJoystick (int id, InputEvent.PointerData data){
	}
	// //////////////////////////////////////////////////////////////////////
	// Methods for CocosNodeEvents
	// //////////////////////////////////////////////////////////////////////
	@Override
	public void init() {
		// Resets the global flags for a fresh level before initGameStuff builds the layers.
		super.init();
		Globals.isAdScene = true;
		Globals.hasGameStarted = true;
		Globals.isIngamePause = false;
		openLevelSelection = false;
		initGameStuff();
	}

	public boolean isAccelerometerEnabled() {
		return isAccelerometerEnabled;
	}

	public void onBackKey() {
		// Clears touchX so the player stops, then toggles between pause and resume using the
		// global flag.
		touchX = 0;
		if (Globals.isIngamePause) {
			resumeIngame();
		} else {
			pauseIngame();
		}
	}

	@Override
	public void onEnter() {
		super.onEnter();

		// Access each object's sprite once before the scene starts
		for (GameObject obj : playfield.getObjects()) {
			obj.getSprite();
		}

		// Repeats the camera placement after the sprite access above.
		camera.update(0f);

		// Registers with priority 0 and swallowing enabled; onExit removes it.
		// registerWithTouchDispatcher makes the same call.
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 0, true);

		scheduleUpdate();

		// Runs after super.onEnter so isRunning is true and setIsAccelerometerEnabled can attach
		// the delegate.
		setIsAccelerometerEnabled(UIAccelerometer.sharedAccelerometer()
				.hasAccelerometer());

		if (Globals.hasAdBanner()) {
			showAdmobAd();
		}
		playfield.getRules().startBgm();
	}

	@Override
	public void onExit() {
		// Undoes each hook onEnter added, stops all sounds, and calls super.onExit last.
		if (Globals.hasAdBanner()) {
			hideAdmobAd();
		}

		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		unscheduleUpdate();
		setIsAccelerometerEnabled(false);
		Globals.audiobundle.stopAllSounds();
		super.onExit();
	}

	/**
	 * Only sets a flag; the scene change happens at the start of the next update.
	 */
	public void openLevelSelection() {
		// Resume before leaving.
		Globals.isIngamePause = false;
		openLevelSelection = true;
	}
	
	/**
	 * Pauses two levels deep, covering children of playfieldLayer and hudLayer and their own
	 * children; deeper descendants keep running.
	 */
	public void pauseAllActors() {
		// Pauses actions and timers for all playfieldLayer children
		for (CCNode child : playfieldLayer.children()) {
			child.pauseSchedulerAndActions();
			// Pauses all subchilds as well
			for (CCNode subchild : child.children()) {
				subchild.pauseSchedulerAndActions();
			}
		}
		// Pauses actions and timers for all hud layer children
		for (CCNode child : hudLayer.children()) {
			child.pauseSchedulerAndActions();
			// Pauses all subchilds as well
			for (CCNode subchild : child.children()) {
				subchild.pauseSchedulerAndActions();
			}
		}
	}

	public void pauseIngame() {
		// Returns without pausing once the level is Finished, so the result screen is never
		// covered by the pause dialog.
		if (playfield.getState() == Playfield.State.Finished) {
			return;
		}

		pauseAllActors();

		AudioBundle.Sound bgm = Globals.audiobundle.getCurrentLoop();
		if (bgm != null) {
			bgm.fadeVolume(0.1f, 0.5f);
		}

		Globals.isIngamePause = true;
		// Pause them

		hudLayer.clPause = CCLayer.CCLayerColor.layerWithColor(CCLayer.CCLayerColor.class, CCTypes.ccc4(
                90, 90, 90, 0));
		// The grey overlay starts fully transparent and fades to alpha 200 over 1 s. z 99999 puts
		// it above other HUD children, and resumeIngame removes it through hudLayer.clPause.
		hudLayer.clPause.runAction(CCActionInterval.CCFadeTo.actionWithDuration(CCActionInterval.CCFadeTo.class, 1, 200));
		hudLayer.addChild(hudLayer.clPause, 99999, 555);

		// Display a dialog for ingame menu
		CCSprite _sprite = CCSprite.spriteWithSpriteFrameName("textbox_01.png");
		_sprite.setPosition(Globals.getScreenW2(), Globals.getScreenH2());
		hudLayer.clPause.addChild(_sprite, 1);

		CCSprite home_normal = CCSprite.spriteWithSpriteFrameName("but_menu.png");
		CCSprite replay_normal = CCSprite.spriteWithSpriteFrameName("but_retry.png");
		CCSprite inGameHelp_normal = CCSprite.spriteWithSpriteFrameName("but_play.png");

		CCLabel T_INGAME_MENU = CCLabel.labelWithString(ResHandler.getString(R.string.T_GAME_PAUSE),
				Main.getTypeface("Slackey"), 24);
		T_INGAME_MENU.setColor(new CCTypes.ccColor3B(158, 119, 81));
		T_INGAME_MENU.setPosition(_sprite.contentSize().width/2, _sprite.contentSize().height*0.6f);
		_sprite.addChild(T_INGAME_MENU, 2);
		CCMenuItemImage home;
		// Menu items call their target by method name string, so endEndlessMode,
		// openLevelSelection, resumeIngame and HudLayer's restartLevel must keep these names.
		if (level instanceof EndlessMode) {
			home = CCMenuItemImage.itemFromNormalSprite(home_normal, home_normal,
				this, "endEndlessMode");
		} else {
			home = CCMenuItemImage.itemFromNormalSprite(home_normal, home_normal,
				this, "openLevelSelection");
		}
		// Positions are relative to the menu, which is placed at the textbox's lower-left corner:
		// home on the left, replay in the center, resume on the right.
		home.setPosition(home_normal.contentSize().width, home_normal.contentSize().height);

		CCMenuItemImage replay = CCMenuItemImage.itemFromNormalSprite(
				replay_normal, replay_normal, hudLayer, "restartLevel");
		replay.setPosition(_sprite.contentSize().width/2, replay_normal.contentSize().height);

		CCMenuItemImage inGameHelp = CCMenuItemImage.itemFromNormalSprite(
				inGameHelp_normal, inGameHelp_normal, this, "resumeIngame");
		inGameHelp.setPosition(_sprite.contentSize().width
				- inGameHelp_normal.contentSize().width,
				inGameHelp_normal.contentSize().height);

		hudLayer.pauseMenu = CCMenu.menuWithItems(new CCMenuItem[]{home, replay, inGameHelp});
		hudLayer.pauseMenu.setPosition(
				Globals.getScreenW2() - _sprite.contentSize().width / 2,
				Globals.getScreenH2() - _sprite.contentSize().height / 2);

		// Enable key management
		if (Config.KEY_CONTROL) {
			if (hudLayer.cursor != null) {
				removeChild(hudLayer.cursor, true);
			}
			hudLayer.cursor = new Cursor();
			hudLayer.cursor = Cursor.spriteWithSpriteFrameName("cursor.png");
			hudLayer.cursor.setMenu(hudLayer.pauseMenu);
			// Index 2 is the third item in the order home, replay, resume, so the cursor starts on
			// resume.
			hudLayer.cursor.selectMenuElement(2);
			hudLayer.clPause.addChild(hudLayer.cursor, 10000);

			lastKeyBoardFlag = Main.instance.getResources().getConfiguration().hardKeyboardHidden;
			lastNavigationFlag = Main.instance.getResources().getConfiguration().navigationHidden;
			int keyboardFlag = Main.instance.getResources().getConfiguration().keyboard;
			int naviFlag = Main.instance.getResources().getConfiguration().navigation;
			// Shows the cursor only when a keyboard or navigation device is present and exposed,
			// using the same test as initGameStuff.
			hudLayer.cursor
					.setVisible(((naviFlag != Configuration.NAVIGATION_NONAV
							&& naviFlag != Configuration.NAVIGATION_UNDEFINED && lastNavigationFlag == Configuration.NAVIGATIONHIDDEN_NO)
							|| (keyboardFlag != Configuration.KEYBOARD_NOKEYS
									&& keyboardFlag != Configuration.KEYBOARD_UNDEFINED && lastKeyBoardFlag == Configuration.HARDKEYBOARDHIDDEN_NO)));

		}

		hudLayer.clPause.addChild(hudLayer.pauseMenu, 1000);
	}

	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 0, true);
	}

	public void resetLevel() {
		// Restarting goes through level selection instead of reloading in place.
		openLevelSelection();
	}

	/**
	 * Uses the same two-level walk as pauseAllActors, so the two must be kept in step.
	 */
	public void resumeAllActors() {
		// Resumes actions and timers for all playfieldLayer children
		for (CCNode child : playfieldLayer.children()) {
			child.resumeSchedulerAndActions();
			// Resumes all subchilds as well
			for (CCNode subchild : child.children()) {
				subchild.resumeSchedulerAndActions();
			}
		}
		// Resumes actions and timers for all hud layer children
		for (CCNode child : hudLayer.children()) {
			child.resumeSchedulerAndActions();
			// Resumes all subchilds as well
			for (CCNode subchild : child.children()) {
				subchild.resumeSchedulerAndActions();
			}
		}
	}

	/**
	 * Resumes actors, fades the music back with (1, 0.5) against pause's (0.1, 0.5), detaches the
	 * key cursor, then removes the overlay with its menu and clears the flag.
	 */
	public void resumeIngame() {
		// Resume them
		resumeAllActors();

		AudioBundle.Sound bgm = Globals.audiobundle.getCurrentLoop();
		if (bgm != null) {
			bgm.fadeVolume(1f, 0.5f);
		}

		if (Config.KEY_CONTROL && hudLayer.cursor != null) {
			hudLayer.cursor.removeFromParentAndCleanup(true);
		}

		hudLayer.removeChild(hudLayer.clPause, true);
		Globals.isIngamePause = false;
	}

	public void setIsAccelerometerEnabled(boolean enabled) {
		// Acts only on a change. The sensor delegate is attached or detached only while the scene
		// is running.
		if (enabled != isAccelerometerEnabled) {
			isAccelerometerEnabled = enabled;
			if (isRunning()) {
				if (enabled) {
					UIAccelerometer.sharedAccelerometer().setDelegate(this);
				} else {
					UIAccelerometer.sharedAccelerometer().setDelegate(null);
				}
			}
		}
	}

	@Override
	public void setPosition(float x, float y) {
		// The scene itself moves to scroll the world, so the HUD is offset by the negated position
		// to stay fixed on screen. hudLayer must exist before this runs.
		super.setPosition(x, y);

		hudLayer.setPosition(0.0f - this.position.x, 0.0f - this.position.y);
	}

	/**
	 * accelGoal* accumulate tilt from sensor events. accelCamera* ease toward them in updateAccel
	 * and are passed to the camera on every fixed step.
	 */
	public double accelCameraVertical = 0,
			accelCameraHorizontal = 0;
	public double accelGoalVertical = 0,
			accelGoalHorizontal = 0;

	public void update(float deltaTime) {

		// Handles the deferred request from openLevelSelection before anything else this frame,
		// and simulates no more: opening the campaign empties the sprite frame cache.
		if (openLevelSelection) {
			LevelConfiguration config = playfield.getRules().getConfig();
			Globals.openCampaign(config.campaign, config.index);
			openLevelSelection = false;
			return;
		}

		if (!Globals.isIngamePause) {
			updateAccel();
			// hudLayer receives the unclamped delta; only the simulation below uses the capped
			// value.
			hudLayer.update(deltaTime);
			// Capping long frames at 0.1 s means that at most six fixed steps run after a stall.
			if (deltaTime>0.1f){
				deltaTime = 0.1f;
			}
			// Playfield update
			float playerHorizontal = touchX != 0 ? touchX : 0;

			player.setMovement(playerHorizontal, 0);

			updateTime += deltaTime;
			// Advance the simulation in fixed steps of 1/60 s
			while (updateTime > 0.008333334f){
				if (toGoldLevel != currentGoldLevel || cameraGoldLevel != currentGoldLevel) {
					if (cameraGoldLevel != currentGoldLevel) {
						// Example: current 2 and camera 0 give a step of max(0.2, 1.5 − 0)/60 =
						// 0.025. At camera 1.8 the step is max(0.2, 0.6)/60 = 0.01.
						cameraGoldLevel += Math.max(0.2f, 1.5f-cameraGoldLevel / currentGoldLevel) * 0.016666668f;
						// The allowed lag shrinks as the bottom screen edge rises in map units.
						// Once that edge is 3 or more units up, the clamps below force
						// cameraGoldLevel to equal currentGoldLevel, and it never drops below 0.
						cameraGoldLevel = Math.max(cameraGoldLevel, currentGoldLevel - Math.max(3.f - playfield.screen2mapY(Math.max(camera.y()-Globals.getScreenH2(),0.f)),0.f));
						cameraGoldLevel = Math.min(cameraGoldLevel, currentGoldLevel);
						cameraGoldLevel = Math.max(cameraGoldLevel, 0);
					}
					// The layers are repositioned only while one of the heights still differs.
					playfieldLayer.setPosition(0, playfield.map2screenY(Math.max(0,currentGoldLevel)));
					goldLayer.setPosition(0, playfield.map2screenY(currentGoldLevel));
				}
				// Spawn some glitters
				if (Globals.rand.nextInt(15)==0){
					float x = Globals.rand.nextFloat() * playfield.getWidth();
					float y = Globals.rand.nextFloat() * 4;
					if (y < currentGoldLevel - cameraGoldLevel + 1){
						goldLayer.spawnGlitterAt(playfield.map2screenX(x), goldLayer.contentSize().height-playfield.map2screenY(y));
					}
				}

				// Update the Playfield
				playfield.update(0.016666668f);

				camera.setAccelerometerAttributes(accelCameraHorizontal, accelCameraVertical);
				camera.update(0.016666668f);
				// Centers on a 480 × 320 area scaled to the screen and lets checkPosition adjust
				// it. The final y is lowered by cameraGoldLevel and raised by one map unit.
				CGGeometry.CGPoint centeredPos = CGGeometry.CGPointMake(-camera.x() + ResHandler.getScaledValue(480)/2,
						-camera.y() + ResHandler.getScaledValue(320)/2);
				CGGeometry.CGPoint updatedPos = camera.checkPosition(centeredPos);
				currentPos = CGPointExtension.ccp(updatedPos.x, updatedPos.y - playfield.map2screenY(cameraGoldLevel)+playfield.map2screenY(1.f));
				// Calls this class's setPosition override, so the HUD is counter-moved on every
				// step.
				setPosition(currentPos);
				updateTime -= 0.016666668f;
			}
			
			// Polls the configuration each frame. A keyboard or navigation device becoming exposed
			// hides the pad and shows the cursor, and one becoming hidden restores the pad. The
			// last values are stored only when one of these two branches matches.
			if (Config.KEY_CONTROL) {
				int curKeyBoardFlag = Main.instance.getResources().getConfiguration().hardKeyboardHidden;
				
				int curNavigationFlag = Main.instance.getResources().getConfiguration().navigationHidden;
				if (curKeyBoardFlag != lastKeyBoardFlag
						|| curNavigationFlag != lastNavigationFlag) {
					if ((curKeyBoardFlag != lastKeyBoardFlag && curKeyBoardFlag == Configuration.HARDKEYBOARDHIDDEN_NO)
							|| (curNavigationFlag != lastNavigationFlag && curNavigationFlag == Configuration.NAVIGATIONHIDDEN_NO)) {
						Globals.showTouchPad = false;
						hudLayer.control.fadeButtons(0.2f, 0);
						hudLayer.control.setEnabled(false);
						lastKeyBoardFlag = curKeyBoardFlag;
						lastNavigationFlag = curNavigationFlag;
						if (hudLayer.cursor != null) {
							hudLayer.cursor.setVisible(true);
						}
					} else if ((curKeyBoardFlag != lastKeyBoardFlag && curKeyBoardFlag == Configuration.HARDKEYBOARDHIDDEN_YES)
							|| (curNavigationFlag != lastNavigationFlag && curNavigationFlag == Configuration.NAVIGATIONHIDDEN_YES)) {
						Globals.showTouchPad = true;
						hudLayer.control.fadeInButtons();
						hudLayer.control.setEnabled(true);
						lastKeyBoardFlag = curKeyBoardFlag;
						lastNavigationFlag = curNavigationFlag;
						if (hudLayer.cursor != null) {
							hudLayer.cursor.setVisible(false);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Runs once per rendered frame, not per fixed step. Each call moves the camera 5% toward the
	 * goal and decays the goal by 2%, so a goal of 100 with no new tilt falls to about 30 after 60
	 * calls. All four values reset to 0 outside the Ingame control state or without an
	 * accelerometer.
	 */
	public void updateAccel(){
		if (Globals.hasAccelerometer) {
			if (hudLayer != null
					&& hudLayer.control.getState() == Controls.State.Ingame) {
				accelCameraVertical = accelCameraVertical * 0.95 + accelGoalVertical * 0.05;
				accelCameraHorizontal = accelCameraHorizontal * 0.95 + accelGoalHorizontal * 0.05;
				accelGoalVertical *= 0.98;
				accelGoalHorizontal *= 0.98;
			} else {
				accelCameraVertical = 0;
				accelCameraHorizontal = 0;
				accelGoalVertical = 0;
				accelGoalHorizontal = 0;
				
			}
		} else {
			accelCameraVertical = 0;
			accelCameraHorizontal = 0;
			accelGoalVertical = 0;
			accelGoalHorizontal = 0;

		}
	}
}
