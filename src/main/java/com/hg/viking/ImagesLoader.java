/*
 * Loads texture sheets and their sprite frames into the shared cocos2d caches for the menus, help
 * screens and levels. The menu and game loaders empty both caches before loading, so only the
 * current screen's sheets stay in memory. If loading throws, they first try lower memory settings
 * and then retry once. In HD mode they instead drop HD and reset the content scale to 1.0. The
 * in-game loader adds the common sheets and then the sheets for the level's scenario.
 */
package com.hg.viking;

import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.CCTexture2D.Texture2DPixelFormat;
import com.hg.android.cocos2d.CCTextureCache;
import com.hg.viking.game.LevelConfiguration;
import com.hg.viking.game.viking.endless.EndlessMode;

public class ImagesLoader {
    
    /**
     * Each call loads the .png into the texture cache and registers the frames from its matching
     * .plist against that texture.
     */
    public static void loadEgyptBackground() {
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(Images.scenarios.egypt.bg01.replace(".png", ".plist"), CCTextureCache.sharedTextureCache().addImage(Images.scenarios.egypt.bg01));
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(Images.scenarios.egypt.bg02.replace(".png", ".plist"), CCTextureCache.sharedTextureCache().addImage(Images.scenarios.egypt.bg02));
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(Images.scenarios.egypt.bg03.replace(".png", ".plist"), CCTextureCache.sharedTextureCache().addImage(Images.scenarios.egypt.bg03));
    }
    
    public static void loadEgyptTextures() {
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(Images.scenarios.egypt.boxes.replace(".png", ".plist"), CCTextureCache.sharedTextureCache().addImage(Images.scenarios.egypt.boxes));
    }
    
    /**
     * In low-performance mode, textures are created as RGBA4444 from here on, which halves memory
     * per pixel compared with RGBA8888.
     */
    public static void loadGameImages(LevelConfiguration levelConfig) {
        if (Config.LOW_PERFORMANCE) {
            CCTexture2D.setDefaultAlphaPixelFormat(Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444);
        }
        try {
            CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrames();
            CCTextureCache.sharedTextureCache().removeAllTextures();
            
            loadIngameSpriteSheets(levelConfig);
        }
        catch (Throwable e) {
            CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrames();
            CCTextureCache.sharedTextureCache().removeAllTextures();
            Config.LOW_PERFORMANCE = true;
            CCTexture2D.setDefaultAlphaPixelFormat(Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444);
            if (Config.HD_VERSION) {
                Config.HD_VERSION = false;
                Config.LOW_PERFORMANCE = false;
                CCTexture2D.setDefaultAlphaPixelFormat(Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);
                CCDirector.sharedDirector().setContentScaleFactor(Config.HD_VERSION ? 1.5f : 1.0f);
            }
            loadIngameSpriteSheets(levelConfig);
        }
    }
    
    /**
     * Unlike the menu and game loaders, this adds to the caches without emptying them first.
     * Whatever is already loaded stays, and the catch clears everything only on failure.
     */
    public static void loadHelpscreenImages(){
        try {
            loadHelpscreenSpriteSheets();
        }
        catch (Throwable e) {
            CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrames();
            CCTextureCache.sharedTextureCache().removeAllTextures();
            Config.LOW_PERFORMANCE = true;
            CCTexture2D.setDefaultAlphaPixelFormat(Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444);
            if (Config.HD_VERSION) {
                Config.HD_VERSION = false;
                Config.LOW_PERFORMANCE = false;
                CCTexture2D.setDefaultAlphaPixelFormat(Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);
                CCDirector.sharedDirector().setContentScaleFactor(Config.HD_VERSION ? 1.5f : 1.0f);
            }
            loadHelpscreenSpriteSheets();
        }
    }
    
    /**
     * Loads only the button and menu sheets for a help screen.
     */
    public static void loadHelpscreenSpriteSheets() {
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(Images.ui.buttons.replace(".png", ".plist"), CCTextureCache.sharedTextureCache().addImage(Images.ui.buttons));
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(Images.ui.menu.replace(".png", ".plist"), CCTextureCache.sharedTextureCache().addImage(Images.ui.menu));
    }
    
    public static void loadHomelandBackground() {
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(Images.scenarios.homelands.bg01.replace(".png", ".plist"), CCTextureCache.sharedTextureCache().addImage(Images.scenarios.homelands.bg01));
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(Images.scenarios.homelands.bg02.replace(".png", ".plist"), CCTextureCache.sharedTextureCache().addImage(Images.scenarios.homelands.bg02));
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(Images.scenarios.homelands.bg03.replace(".png", ".plist"), CCTextureCache.sharedTextureCache().addImage(Images.scenarios.homelands.bg03));
    }
    
    public static void loadHomelandTextures() {
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(Images.scenarios.homelands.boxes.replace(".png", ".plist"), CCTextureCache.sharedTextureCache().addImage(Images.scenarios.homelands.boxes));
    }
    
    /**
     * Loads the sheets every level needs, then the scenario sheets. Textures are created in
     * whatever pixel format the caller set beforehand.
     */
    public static void loadIngameSpriteSheets(LevelConfiguration levelConfig) {
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(Images.player.replace(".png", ".plist"), CCTextureCache.sharedTextureCache().addImage(Images.player));
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(Images.fx.replace(".png", ".plist"), CCTextureCache.sharedTextureCache().addImage(Images.fx));
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(Images.runes.replace(".png", ".plist"), CCTextureCache.sharedTextureCache().addImage(Images.runes));
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(Images.ui.buttons.replace(".png", ".plist"), CCTextureCache.sharedTextureCache().addImage(Images.ui.buttons));
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(Images.bg.replace(".png", ".plist"), CCTextureCache.sharedTextureCache().addImage(Images.bg));
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(Images.ui.textboxes.replace(".png", ".plist"), CCTextureCache.sharedTextureCache().addImage(Images.ui.textboxes));
        
        // Endless mode always gets homeland boxes and Valhalla backgrounds, and returns before the
        // campaign is read.
        if(levelConfig instanceof EndlessMode) {
            loadHomelandTextures();
            loadValhallaBackground();
            return;
        }
        
        // Campaign 0 adds no scenario sheets, and any index other than 0 to 2 also falls through
        // with nothing extra.
        switch(levelConfig.campaign.getCampaignIndex()) {
            case 0: // Valhalla
                break;
                
            case 1: // Homeland
                loadHomelandTextures();
                loadHomelandBackground();
                break;
                
            case 2: // Egypt
                loadEgyptTextures();
                loadEgyptBackground();
                break;
        }
        
    }
    
    /**
     * The caches are emptied outside the try, so on success only the menu sheets remain.
     */
    public static void loadMenuImages() {
        CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrames();
        CCTextureCache.sharedTextureCache().removeAllTextures();
        
        try {
            loadMenuSpriteSheets();
        }
        catch (Throwable e) {
            CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrames();
            CCTextureCache.sharedTextureCache().removeAllTextures();
            Config.LOW_PERFORMANCE = true;
            CCTexture2D.setDefaultAlphaPixelFormat(Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444);
            if (Config.HD_VERSION) {
                Config.HD_VERSION = false;
                Config.LOW_PERFORMANCE = false;
                CCTexture2D.setDefaultAlphaPixelFormat(Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);
                CCDirector.sharedDirector().setContentScaleFactor(Config.HD_VERSION ? 1.5f : 1.0f);
            }
            loadMenuSpriteSheets();
        }
    }
    
    /**
     * Both main-menu sheets and the text boxes are loaded along with the sheets help screens use.
     */
    public static void loadMenuSpriteSheets() {
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(Images.ui.buttons.replace(".png", ".plist"), CCTextureCache.sharedTextureCache().addImage(Images.ui.buttons));
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(Images.ui.menu.replace(".png", ".plist"), CCTextureCache.sharedTextureCache().addImage(Images.ui.menu));
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(Images.ui.mainmenu01.replace(".png", ".plist"), CCTextureCache.sharedTextureCache().addImage(Images.ui.mainmenu01));
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(Images.ui.mainmenu02.replace(".png", ".plist"), CCTextureCache.sharedTextureCache().addImage(Images.ui.mainmenu02));
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(Images.ui.textboxes.replace(".png", ".plist"), CCTextureCache.sharedTextureCache().addImage(Images.ui.textboxes));
    }
    
    public static void loadValhallaBackground() {
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(Images.scenarios.valhalla.bg01.replace(".png", ".plist"), CCTextureCache.sharedTextureCache().addImage(Images.scenarios.valhalla.bg01));
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(Images.scenarios.valhalla.bg02.replace(".png", ".plist"), CCTextureCache.sharedTextureCache().addImage(Images.scenarios.valhalla.bg02));
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(Images.scenarios.valhalla.bg03.replace(".png", ".plist"), CCTextureCache.sharedTextureCache().addImage(Images.scenarios.valhalla.bg03));
    }
}
