// Host stand-in for process death: each test runs the app in a new process, as the device does for each start of the game (Main's onDestroy kills the process).
package com.hg.host;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Robolectric keeps one sandbox, and with it the app's classes, for every test; Android state is
 * reset between tests, but not what the game and its engine keep in static fields. This plugin
 * (registered in META-INF/services) resets that state before each test.
 */
public class NewProcess implements TestEnvironmentLifecyclePlugin {

    /**
     * What the game and its engine keep in statics, by class: on a device it dies with the
     * process (Main's onDestroy kills it), and a new process starts with each empty, null, false
     * or 0, with the campaigns built anew, and with a new Random.
     */
    private static final String[][] PROCESS_STATE = {
        { "com.hg.viking.Main", "instance" },
        { "com.hg.android.cocos2d.support.GLRenderer", "sharedInstance_" },
        { "com.hg.android.CoreGraphics.ResHandler", "context", "packageName", "aspectScaleX", "aspectScaleY" },
        { "com.hg.android.Configuration", "configuration" },
        { "com.hg.android.mg.MoreGames", "preferences" },
        { "com.hg.android.cocos2d.CCDirector", "_sharedDirector" },
        { "com.hg.android.cocos2d.CCScheduler", "sharedScheduler" },
        { "com.hg.android.cocos2d.CCActionManager", "sharedManager_" },
        { "com.hg.android.cocos2d.CCTextureCache", "sharedTextureCache" },
        { "com.hg.android.cocos2d.CCSpriteFrameCache", "sharedSpriteFrameCache_" },
        { "com.hg.android.cocos2d.CCAnimationCache", "sharedAnimationCache_" },
        { "com.hg.android.cocos2d.CCTouchDispatcher", "sharedDispatcher" },
        { "com.hg.android.cocos2d.platforms.android.CCKeyDispatcher", "sharedDispatcher" },
        { "com.hg.android.cocos2d.platforms.android.CCSonyJoystickDispatcher", "sharedDispatcher" },
        { "com.hg.android.cocos2d.Cocos2D", "loader", "rootView", "requestHideLoader", "renderCount" },
        { "com.hg.android.UI.UIAccelerometer", "sharedAccelerometer_" },
        { "com.hg.viking.Globals", "sharedInstance", "audiobundle", "levelConfig", "isAdScene", "soundTurned", "vibrate",
                "hasGameStarted", "isIngamePause", "showTouchPad", "rateMeLevel5Counter", "rand" },
        { "com.hg.viking.InAppBilling", "ownedItems", "onSuccessHandler" },
        { "com.hg.viking.highscores.HighscoreHandler", "clients", "offlineAchievementCache", "requestCloudSync" },
        { "com.hg.viking.hapticlayer.HapticLayer", "sharedInstance" },
        { "com.hg.viking.sprites.GameObjectSpriteConfig", "sharedInstances" },
        { "com.hg.viking.scenes.GameScene", "lastComboSound" },
        { "com.hg.viking.game.Campaigns", "campaigns" },
    };

    /**
     * Drops what the last test's process held. A class it never initialized holds nothing (and
     * is left to its first use, as its initializer may need the game running).
     */
    @Override
    public void onSetupApplicationState() {
        try {
            Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            // Only the fields listed here are reset; any other static keeps the last test's value,
            // unlike in a new process.
            for (String[] state : PROCESS_STATE) {
                Class<?> c = Class.forName(state[0], false, NewProcess.class.getClassLoader());
                if (unsafe.shouldBeInitialized(c)) {
                    continue;
                }
                for (int i = 1; i < state.length; i++) {
                    Field f = c.getDeclaredField(state[i]);
                    f.setAccessible(true);
                    Object value = f.get(null);
                    if (value instanceof java.util.Map) {
                        ((java.util.Map<?, ?>) value).clear();
                    } else if (value instanceof java.util.Collection) {
                        ((java.util.Collection<?>) value).clear();
                    } else if (value instanceof java.util.Random) {
                        f.set(null, new java.util.Random());
                    } else if (value instanceof Object[]) {
                        Object[] built = (Object[]) value;
                        for (int j = 0; j < built.length; j++) {
                            built[j] = built[j].getClass().getDeclaredConstructor().newInstance();
                        }
                    } else {
                        // Sets the type's default (0, false or null), not the field's initializer
                        // value, which a new process would run again.
                        f.set(null, java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(f.getType(), 1), 0));
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
