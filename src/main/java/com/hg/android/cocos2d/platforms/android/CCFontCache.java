package com.hg.android.cocos2d.platforms.android;

import android.graphics.Typeface;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.NSObject;

import java.util.HashMap;

public class CCFontCache extends NSObject {

	/**
	 * Created lazily by sharedFontCache and cleared by purgeSharedSpriteFrameCache, which releases
	 * it so the next call builds a fresh cache.
	 */
	private static CCFontCache sharedFontCache_=null;

	/**
	 * Destroys the instance of the shared font cache.
	 */
	public static void purgeSharedSpriteFrameCache() {
		if (sharedFontCache_!=null) {
			sharedFontCache_.release();
			sharedFontCache_ = null;
		}
	}

	/**
	 * Returns the single instance of the FontCache.
	 * 
	 * @return The shared {@link CCFontCache}
	 */
	public static CCFontCache sharedFontCache() {
		if (sharedFontCache_==null) {
			sharedFontCache_ = new CCFontCache();
			sharedFontCache_.init();
		}
		return sharedFontCache_;
	}

	
	HashMap<String, Typeface> fonts_;
	
	private CCFontCache() {
		assert(sharedFontCache_==null): "Attempted to allocate a second instance of a singleton.";
	}
	
	/**
	 * Adds a typeface from the given font name to the cache.
	 * @param fontName Path to the font.
	 * @return The created typeface.
	 */
	public Typeface addFont(String fontName) {
		// Every lookup result is put back into the map, so a name that fails to load is cached as
		// Typeface.DEFAULT and is not retried.
		Typeface font = fonts_.get(fontName);
		if (font == null) {
			font = null;
			try {
				// Any exception from loading the asset is swallowed, and the default typeface is
				// used.
				font = Typeface.createFromAsset(ResHandler.getContext().getAssets(), fontName);
			} catch (Exception ex) {
			}
			if (font == null) {
				// still null, set default font
				font = Typeface.DEFAULT;
			}
		}
		
		fonts_.put(fontName, font);
		return font;
	}
	
	/**
	 * Adds a typeface to the cache.
	 * @param fontName Identifier for the font.
	 * @param typeface The typeface stored under the identifier.
	 * @return The added typeface.
	 */
	public Typeface addFontWithTypeFace(String fontName, Typeface typeface) {
		// This overwrites any typeface already stored under the same name, and a null typeface is
		// stored as given.
		fonts_.put(fontName, typeface);
		return typeface;
	}

	/* (non-Javadoc)
	 * @see com.hg.android.CoreTypes.NSObject#init()
	 */
	@Override
	public void init() {
		fonts_ = new HashMap<String, Typeface>();
	}
}
