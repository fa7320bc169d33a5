/*
 * Holds the game's app-wide static state and the entry points that switch scenes. init() builds a
 * default LevelConfiguration from the "options" preferences and restores the sensor and vibration
 * flags. It then loads the menu textures, retrying once in low-performance mode if that fails, and
 * sets up audio. startLevel() picks one of three paths into a level: intro, hint, or direct load.
 * The openCampaign() overloads reload the menu textures before showing a campaign's screen. Each
 * path that loads textures shows the in-game loader first and hides it once the new scene has been
 * handed to the director.
 */
package com.hg.viking;

import android.content.SharedPreferences;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.UI.UIAccelerometer;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTextureCache;
import com.hg.viking.game.Campaign;
import com.hg.viking.game.Campaigns;
import com.hg.viking.game.LevelConfiguration;
import com.hg.viking.scenes.GameScene;
import com.hg.viking.scenes.HintScene;
import com.hg.viking.scenes.IntroScene;
import com.hg.viking.scenes.LevelScene;
import com.hg.viking.scenes.MenuTransition;
import com.hg.viking.scenes.VallhallaScene;

import java.util.Random;

public class Globals {
    
    public static final String FONT_SLACKEY = "Slackey";
    public static LevelConfiguration levelConfig;
    public static float MAST_POS_X = 0.0f;
    public static float MAST_POS_Y = 0.0f;
    /**
     * One shared Random instance for any code that needs random numbers.
     */
    public static Random rand = new Random();
    public static AudioBundle audiobundle; 
    /**
     * Evaluated when the class loads; init() later overwrites it with the stored
     * "accel" option, using this detection only as the default.
     */
    public static boolean hasAccelerometer = UIAccelerometer.sharedAccelerometer().hasAccelerometer();
    public static boolean isAdScene = false;
    public static boolean soundTurned = false;
    public static boolean vibrate = false;
    public static boolean hasGameStarted = false;
    public static boolean isIngamePause = false;
    public static boolean showTouchPad = false;
    public static int rateMeLevel5Counter = 0;
    
    public static Globals sharedInstance;
    
    /**
     * Fades the current music loop toward volume 0, or does nothing if no loop is playing; it
     * dereferences audiobundle, so that must be assigned before any scene change calls this.
     */
    public static void fadeMusicOut() {
        AudioBundle.Sound s = audiobundle.getCurrentLoop();
        if(s != null) {
            s.fadeVolume(0, 2f);
        }
    }
    
    public static float getScreenH() {
        return CCDirector.sharedDirector().winSize().height;
    }

    /**
     * Half the director's window height, e.g. a 480-high window gives 240; getScreenW2 does the
     * same for width.
     */
    public static float getScreenH2() {
        return getScreenH() * 0.5f;
    }

    public static float getScreenW() {
        return CCDirector.sharedDirector().winSize().width;
    }

    public static float getScreenW2() {
        return getScreenW() * 0.5f;
    }
    
    public static boolean hasAdBanner() {
        if(InAppBilling.isBillingSupported() && InAppBilling.isItemPurchased("remove_ads")) {
            return false;
        }
        return false;
    }

    /**
     * Textures must be loaded before GameScene.scene(lc) builds its sprites. loadGameImages first
     * clears both caches, so any menu sprite frames are gone once this runs.
     */
    private static void loadLevelDefault(LevelConfiguration lc) {
        Main.instance.setIngameLoaderVisibility(true);
        ImagesLoader.loadGameImages(lc);
        CCDirector.sharedDirector().replaceScene(GameScene.scene(lc));
        Main.instance.setIngameLoaderVisibility(false);
    }
    
    /**
     * Ignores the level itself and only shows the hint scene, so it relies on levelConfig having
     * already been set by startLevel.
     */
    private static void loadLevelWithHint() {
        fadeMusicOut();
        CCDirector.sharedDirector().replaceScene(MenuTransition.transition(HintScene.scene()));
    }
    
    private static void loadLevelWithIntro(Campaign c) {
        fadeMusicOut();
        CCDirector.sharedDirector().replaceScene(new IntroScene(c));
    }
    
    /**
     * loadMenuImages clears both caches before loading the menu sheets, so leaving a level frees
     * its in-game textures here.
     */
    public static void openCampaign(Campaign c) {
        fadeMusicOut();
        Main.instance.setIngameLoaderVisibility(true);
        ImagesLoader.loadMenuImages();
        CCDirector.sharedDirector().replaceScene(new LevelScene(c));
        Main.instance.setIngameLoaderVisibility(false);
    }
    
    public static void openCampaign(Campaign c, int ep) {
        fadeMusicOut();
        Main.instance.setIngameLoaderVisibility(true);
        ImagesLoader.loadMenuImages();
        // Campaign 0 is matched by reference and always opens the Valhalla scene; the episode
        // number is used only for the other campaigns.
        if(Campaigns.getCampaign(0) == c) {
            CCDirector.sharedDirector().replaceScene(VallhallaScene.scene());
        } else {
            CCDirector.sharedDirector().replaceScene(new LevelScene(c, ep));
        }
        Main.instance.setIngameLoaderVisibility(false);
    }

    /**
     * Lazy, synchronized creation, so init() runs only on the first call. That first call needs
     * Main.instance and the director to exist already.
     */
    public static synchronized Globals sharedInstance() {
        if(sharedInstance == null) {
            sharedInstance = new Globals();
            sharedInstance.init();
        }
        return sharedInstance;
    }
    
    /**
     * Precedence is intro, then hint, then a direct load. A null configuration is still stored in
     * levelConfig, but then no scene changes.
     */
    public static void startLevel(LevelConfiguration lc) {
        levelConfig = lc;
        if(levelConfig != null) {
            if(levelConfig.intro) loadLevelWithIntro(lc.campaign);
            else if(levelConfig.hintFile != null) loadLevelWithHint();
            else loadLevelDefault(levelConfig);
        }
    }
    
    /**
     * Skips any intro or hint and goes straight to loading the level's textures and game scene.
     */
    public static void startLevelDirectly(LevelConfiguration lc) {
        levelConfig = lc;
        if(levelConfig != null) {
            loadLevelDefault(levelConfig);
        }
    }

    public void init() {
        SharedPreferences settings = Main.instance.getSharedPreferences("options", 0);

        // A fresh LevelConfiguration supplies its own field values as fallbacks for any option
        // that has not been stored yet.
        levelConfig = new LevelConfiguration();
        levelConfig.difficulty = settings.getFloat("difficulty", levelConfig.difficulty);
        levelConfig.spawnRate = settings.getFloat("spawnRate", levelConfig.spawnRate);
        levelConfig.fallingSpeed = settings.getFloat("fallingSpeed", levelConfig.fallingSpeed);
        // Whole-number settings are stored as floats and truncated by the cast, e.g. a stored 4.9
        // becomes 4 crates.
        levelConfig.numberOfCrates = (int) settings.getFloat("numberOfCrates", levelConfig.numberOfCrates);
        levelConfig.variety = (int) settings.getFloat("variety", levelConfig.variety);

        // The stored "accel" choice overrides the hardware detection; the detection is used only
        // when nothing has been saved.
        hasAccelerometer = settings.getBoolean("accel", UIAccelerometer.sharedAccelerometer().hasAccelerometer());

        // vibration is on unless turned off in the options
        SharedPreferences options = ResHandler.getContext().getSharedPreferences("options", 0);
        vibrate = options.getBoolean("vibrate", true);
        
        soundTurned = true;
        rateMeLevel5Counter = 0;
        
        // Catching Throwable also catches OutOfMemoryError. The handler empties both caches, asks
        // for garbage collection, switches to low-performance mode and retries once; a second
        // failure propagates out of init.
        try {
            ImagesLoader.loadMenuImages();
        }
        catch (Throwable e) {
            CCTextureCache.sharedTextureCache().removeAllTextures();
            CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrames();
            System.gc();
            System.runFinalization();
            System.gc();

            Config.LOW_PERFORMANCE = true;
            ImagesLoader.loadMenuImages();
        }
        
        // load sounds
        AudioBundle.setup();
        
        isIngamePause = false;
        // Hides the app-level loader only after textures and sounds are ready.
        CCDirector.sharedDirector().openGLView().app.setLoaderVisibility(false);
    }

}
