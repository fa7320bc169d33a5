/*
 * Loads a table of named actions from a resource dictionary for one theme type and builds
 * animation actions, first frames and sound lists from it. Instances are cached per resource id
 * and theme type in a static map, so sprites of the same kind share one config. init must run
 * before any getter, because each getter reads the first dictionary in actionDictArray. Frame and
 * sound lists are memoized per action name, while getActionFor builds a new action on each call.
 */
package com.hg.viking.sprites;

import android.content.Context;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.cocos2d.CCAction;
import com.hg.android.cocos2d.CCAction.CCRepeatForever;
import com.hg.android.cocos2d.CCActionInstant;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCActionInterval.CCAnimate;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCMacros;
import com.hg.android.cocos2d.CCSpriteFrame;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.viking.game.GameObject;

import java.util.ArrayList;
import java.util.HashMap;

public class GameObjectSpriteConfig {

	/**
	 * Keys have the form "<resource>/<themeType>", e.g. resource 5 and type Troll give "5/Troll";
	 * the synchronized factory guards this map.
	 */
	private static HashMap<String, GameObjectSpriteConfig> sharedInstances = new HashMap<String, GameObjectSpriteConfig>();

	ArrayList<NSDictionary> actionDictArray; 
	HashMap<String, ArrayList<String>> frames = new HashMap<String, ArrayList<String>>();
	HashMap<String, ArrayList<String>> sounds = new HashMap<String, ArrayList<String>>();

	public static synchronized GameObjectSpriteConfig sharedInstance(int resource, GameObject object) {
		String key = Integer.toString(resource) + "/" + object.getThemeType();
		GameObjectSpriteConfig co = sharedInstances.get(key);
		if (co == null) {
			co = new GameObjectSpriteConfig();
			co.init(resource, object);
			sharedInstances.put(key, co);
		}
		return co;
	}

	public GameObjectSpriteConfig() {
	}

	/**
	 * @return Gets the amount of game object types this sprite configuration defines
	 */
	public int geTypesCount() {
		// Returns the number of action names in the first dictionary.
		return actionDictArray.get(0).getKeys().size();
	}

	/**
	 * Generates an action for the given action name
	 */
	public CCAction getActionFor(String actionName) {
		CCAction action = null;
		
		// Only the first dictionary of the array is ever read.
		NSDictionary actDict = (NSDictionary)actionDictArray.get(0).objectForKey(actionName);
		if (actDict != null) {
			// repeat_forever takes priority over next_sequence; without a "frames" list the result
			// is null.
			boolean repeat = actDict.getBooleanValue("repeat_forever");
			String nextSequence = actDict.getStringValue("next_sequence");
			float duration = actDict.getFloatValue("time");
			CCAnimation animation = CCAnimation.animationWithName(CCAnimation.class, actionName, duration);
			ArrayList<String> frames = (ArrayList<String>) actDict.objectForKey("frames");
			if (frames != null) {
				for (String frame: frames) {
					CCSpriteFrame spriteFrame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(frame);
					// Takes effect only when assertions are enabled; otherwise a missing frame is
					// added unchecked.
					assert(spriteFrame != null) : "missing frame: " + frame;
					animation.addFrame(spriteFrame);
				}

				if (repeat) {
					action = CCRepeatForever.actionWithAction(CCRepeatForever.class, CCAnimate.actionWithAnimation(CCAnimate.class, animation, false));
				} else if (nextSequence != null) {
					action = 
						CCActionInterval.CCSequence.actions(
							CCAnimate.actionWithAnimation(CCAnimate.class, animation, false),
							new CCActionInstant() {
								// Runs after the animation: looks up a public no-argument method
								// named by next_sequence on the action's target by reflection and
								// calls it. Any failure is logged and not thrown.
								@Override public void update(float time) {
									try {
										if (target_ != null) {
											java.lang.reflect.Method m = target_.getClass().getMethod(nextSequence, new Class[] {});
											if (m != null)
												m.invoke(target_, new Object[0]);
										}
									} catch (Exception e) {
										CCMacros.CCLOGERROR("Error in GameObjectSpriteConfig:CCInstantAction", e);
									}
								}
							});
				} else {
					action = CCAnimate.actionWithAnimation(CCAnimate.class, animation, false);
				}
			}
		}
		
		return action;
	}
	
	@SuppressWarnings("unchecked")
	public String getFirstFrameFromAction(String action) {
		String frame;
		NSDictionary dict = (NSDictionary)actionDictArray.get(0).objectForKey(action);
		// No null checks here: an unknown action name or a missing "frames" entry throws
		// NullPointerException, and an empty list throws IndexOutOfBoundsException.
		ArrayList<String> frames = (ArrayList<String>) dict.objectForKey("frames");
		frame = frames.get(0);
		return frame;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<String> getFramesFor(String action) {
		ArrayList<String> result = frames.get(action);
		// A null result is not kept as a cache hit, so unknown actions are looked up again on each
		// call.
		if (result == null) {
			NSDictionary dict = (NSDictionary)actionDictArray.get(0).objectForKey(action);
			if (dict != null) {
				result = (ArrayList<String>) dict.objectForKey("frames");
				frames.put(action, result);
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<String> getSoundsFor(String action) {
		ArrayList<String> result = sounds.get(action);
		if (result == null) {
			NSDictionary dict = (NSDictionary)actionDictArray.get(0).objectForKey(action);
			if (dict != null) {
				// Reads the "soundfx" list in the same way as getFramesFor reads "frames".
				result = (ArrayList<String>) dict.objectForKey("soundfx");
				sounds.put(action, result);
			}
		}
		return result;
	}

	public void init(int resourceDictID, GameObject object) {
		Context context = ResHandler.getContext();
		actionDictArray = new ArrayList<NSDictionary>();
		NSDictionary dictBasicAction = NSDictionary.dictionaryWithContentsOfFile(context, resourceDictID);
		// Replaces the empty list created above with the list stored under the object's theme
		// type.
		actionDictArray = (ArrayList<NSDictionary>) dictBasicAction.objectForKey(object.getThemeType());
	}
}
