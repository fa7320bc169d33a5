/*
 * Keeps one shared cache of sprite frames that addSpriteFramesWithFile fills from sprite sheet
 * plist assets and spriteFrameByName reads back. The plist's "frames" dictionary is read in one of
 * four layouts, chosen by the metadata "format" value, and each entry becomes a CCSpriteFrame on
 * the caller's texture. Format 3 entries may also register alias names that point at their frame
 * name. Both maps are created in init(), which sharedSpriteFrameCache() calls right after
 * construction, so an instance must be initialised before any other call.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.support.CCFileUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton that keeps the sprite frames of the loaded sprite sheets by name.
 */
public final class CCSpriteFrameCache extends NSObject {

	private static CCSpriteFrameCache sharedSpriteFrameCache_ = null;

	/**
	 * Frame name, as written in the plist, to its frame; the first load of a name wins and later
	 * loads of it are skipped.
	 */
	private HashMap<String, CCSpriteFrame> spriteFrames_;
	/**
	 * Alias name to frame name, not to the frame, so an alias is resolved through spriteFrames_ on
	 * each lookup; a later alias of the same name replaces the earlier one.
	 */
	private HashMap<String, String> spriteFramesAliases_;

	public static CCSpriteFrameCache sharedSpriteFrameCache() {
		if (sharedSpriteFrameCache_ == null) {
			sharedSpriteFrameCache_ = new CCSpriteFrameCache();
			sharedSpriteFrameCache_.init();
		}
		return sharedSpriteFrameCache_;
	}

	/** Drops the shared cache; the next sharedSpriteFrameCache() builds an empty one. */
	public static void purgeSharedSpriteFrameCache() {
		// Callers that kept the old instance go on using its frames; only later calls to
		// sharedSpriteFrameCache() see the new cache.
		sharedSpriteFrameCache_ = null;
	}

	@Override
	public void init() {
		super.init();
		spriteFrames_ = new HashMap<String, CCSpriteFrame>(100);
		spriteFramesAliases_ = new HashMap<String, String>(10);
	}

	/**
	 * Adds the frames described by a sprite sheet plist asset, all on the given texture. The
	 * plist's rects, offsets and sizes are in pixels. A name already in the cache keeps its frame.
	 */
	public void addSpriteFramesWithFile(String plist, CCTexture2D texture) {
		String path = CCFileUtils.fullPathFromRelativePath(plist);
		NSDictionary dict = NSDictionary.dictionaryWithAsset(ResHandler.getContext(), path);
		// A missing asset and a plist without "frames" both end here, with an error logged and
		// nothing added.
		NSDictionary framesDict = dict == null ? null : dict.objectForKey(NSDictionary.class, "frames");
		if (framesDict == null) {
			CCMacros.CCLOGERROR("cocos2d: CCSpriteFrameCache: no frames in " + path);
			return;
		}
		NSDictionary metadataDict = dict.objectForKey(NSDictionary.class, "metadata");

		// Zwoptex format: 0 without metadata; 1 and 2 with string rects, 2 adding rotation; 3 with
		// sprite sizes and aliases.
		int format = 0;
		if (metadataDict != null)
			format = metadataDict.getIntValue("format");

		// Only checked when assertions are enabled; otherwise any value outside 0 to 2 falls to
		// the last branch and is read like format 3.
		assert format >= 0 && format <= 3 : "cocos2d: WARNING: format is not supported for CCSpriteFrameCache addSpriteFramesWithFile";

		for (String frameDictKey : framesDict.getKeys()) {
			// The skip happens before the entry is read, so the aliases of a repeated name are not
			// registered either.
			if (spriteFrames_.containsKey(frameDictKey)) {
				CCMacros.CCLOG("cocos2d: CCSpriteFrameCache: Frame '" + frameDictKey + "' already present");
				continue;
			}
			NSDictionary frameDict = framesDict.objectForKey(NSDictionary.class, frameDictKey);
			CCSpriteFrame spriteFrame;

			if (format == 0) {
				float x = frameDict.getFloatValue("x");
				float y = frameDict.getFloatValue("y");
				float w = frameDict.getFloatValue("width");
				float h = frameDict.getFloatValue("height");
				float ox = frameDict.getFloatValue("offsetX");
				float oy = frameDict.getFloatValue("offsetY");
				int ow = (int) frameDict.getFloatValue("originalWidth");
				int oh = (int) frameDict.getFloatValue("originalHeight");
				// A zero width or height is only logged; the frame is still built with that size.
				if (ow == 0 || oh == 0)
					CCMacros.CCLOG("cocos2d: WARNING: originalWidth/Height not found on the CCSpriteFrame. AnchorPoint won't work as expected. Regenerate the .plist");
				spriteFrame = CCSpriteFrame.frameWithTexture(texture, CGGeometry.CGRectMake(x, y, w, h), false,
						CGGeometry.CGPointMake(ox, oy), CGGeometry.CGSizeMake(Math.abs(ow), Math.abs(oh)));
			} else if (format == 1 || format == 2) {
				// Formats 1 and 2 store geometry as strings such as "{{0,0},{32,48}}", which
				// rectFromString turns into x 0, y 0, width 32, height 48.
				CGRect frame = rectFromString(frameDict.getStringValue("frame"));
				// Format 1 has no rotation, so its "rotated" key is never read.
				boolean rotated = format == 2 && frameDict.getBooleanValue("rotated");
				CGPoint offset = pointFromString(frameDict.getStringValue("offset"));
				CGSize sourceSize = sizeFromString(frameDict.getStringValue("sourceSize"));
				spriteFrame = CCSpriteFrame.frameWithTexture(texture, frame, rotated, offset, sourceSize);
			} else {
				CGSize spriteSize = sizeFromString(frameDict.getStringValue("spriteSize"));
				CGPoint spriteOffset = pointFromString(frameDict.getStringValue("spriteOffset"));
				CGSize spriteSourceSize = sizeFromString(frameDict.getStringValue("spriteSourceSize"));
				CGRect textureRect = rectFromString(frameDict.getStringValue("textureRect"));
				boolean textureRotated = frameDict.getBooleanValue("textureRotated");

				// Aliases are stored before the frame itself, and each one maps to this entry's
				// key.
				ArrayList<?> aliases = frameDict.objectForKey(ArrayList.class, "aliases");
				if (aliases != null) {
					for (Object alias : aliases) {
						if (spriteFramesAliases_.containsKey(alias))
							CCMacros.CCLOG("cocos2d: WARNING: an alias with name " + alias + " already exists");
						spriteFramesAliases_.put((String) alias, frameDictKey);
					}
				}

				// Only the origin of textureRect is used, and the size comes from spriteSize:
				// textureRect "{{10,20},{64,64}}" with spriteSize "{30,40}" gives x 10, y 20,
				// width 30, height 40.
				spriteFrame = CCSpriteFrame.frameWithTexture(texture,
						CGGeometry.CGRectMake(textureRect.origin.x, textureRect.origin.y, spriteSize.width, spriteSize.height),
						textureRotated, spriteOffset, spriteSourceSize);
			}

			spriteFrames_.put(frameDictKey, spriteFrame);
		}
	}

	/** Removes all frames and aliases. */
	public void removeSpriteFrames() {
		spriteFrames_.clear();
		spriteFramesAliases_.clear();
	}

	/** Returns the frame of that name or alias, or null when there is none. */
	public CCSpriteFrame spriteFrameByName(String name) {
		// A real frame name is tried before the alias table, so a name that is both resolves to
		// its own frame.
		CCSpriteFrame frame = spriteFrames_.get(name);
		if (frame == null) {
			String key = spriteFramesAliases_.get(name);
			if (key != null)
				frame = spriteFrames_.get(key);
			if (frame == null)
				CCMacros.CCLOG("cocos2d: CCSpriteFrameCache: Frame '" + name + "' not found");
		}
		return frame;
	}

	/** The numbers of a "{x,y}" or "{{x,y},{w,h}}" string, in order. */
	private static float[] numbersFromString(String s) {
		// Removing every brace flattens the nested form: "{{1, 2},{3,4}}" becomes "1, 2,3,4" and
		// then [1, 2, 3, 4]; the trim allows spaces after commas. A part that is not a number
		// throws NumberFormatException.
		String[] parts = s.replace("{", "").replace("}", "").split(",");
		float[] values = new float[parts.length];
		for (int i = 0; i < parts.length; i++)
			values[i] = Float.parseFloat(parts[i].trim());
		return values;
	}

	private static CGRect rectFromString(String s) {
		float[] v = numbersFromString(s);
		// Needs at least four numbers; a shorter string throws ArrayIndexOutOfBoundsException.
		return CGGeometry.CGRectMake(v[0], v[1], v[2], v[3]);
	}

	private static CGPoint pointFromString(String s) {
		float[] v = numbersFromString(s);
		// Any numbers past the first two are ignored.
		return CGGeometry.CGPointMake(v[0], v[1]);
	}

	private static CGSize sizeFromString(String s) {
		float[] v = numbersFromString(s);
		return CGGeometry.CGSizeMake(v[0], v[1]);
	}
}
