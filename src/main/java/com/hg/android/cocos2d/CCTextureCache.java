/*
 * Keeps one process-wide cache that maps string keys, usually asset file names, to CCTexture2D
 * objects, so each image is decoded and uploaded only once. sharedTextureCache() lazily builds the
 * single instance and calls init() to create the table, so the table does not exist before that
 * call. The addImage and addFile methods read the table and, on a miss, decode an asset through
 * BitmapFactory and store the texture. reloadTextures() marks every entry dirty and re-runs
 * addFile, which refills the same CCTexture2D objects rather than replacing them. The remove
 * methods either delete GL texture names or drop table entries, and removeAllTextures() does both.
 */
package com.hg.android.cocos2d;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.support.CCFileUtils;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Set;

public class CCTextureCache extends NSObject {

	// needed for singleton implementation
	private static CCTextureCache sharedTextureCache = null;
	
	// needed to store textures by mapping file names to
	// CCTexture2D objects
	private Hashtable<String, CCTexture2D > textures_;

	// private constructor to make use of something like this
	//    CCTextureCache cache = CCTextureCache.sharedTextureCache();
	private CCTextureCache() {
		assert sharedTextureCache == null : "Attempted to allocate a second instance of a singleton.";
	}
	
	public static void purgeSharedTextureCache() {
		sharedTextureCache.release();
		// Dropping the static reference makes the next sharedTextureCache() call build and init a
		// fresh instance.
		sharedTextureCache = null;
	}

	public static CCTextureCache sharedTextureCache() {
		if (sharedTextureCache == null)	{
			sharedTextureCache = new CCTextureCache();
			
			// the private constructor doesn't initialize the object,
			// so call its init method right after creation
			sharedTextureCache.init();
		}
		
		return sharedTextureCache;
	}

	public CCTexture2D addFile(String fileName) {
		
		// A hit on a clean texture returns it at once; a dirty hit is re-decoded into the same
		// object, so holders of that reference see the new image.
		CCTexture2D texture = textures_.get(fileName);
		
		boolean remove = false;
		if (texture != null) {
			if (!texture.isDirty()) return texture;
			// The entry is already in the table, so the later put is skipped.
			remove = true;
		} else {
			texture = new CCTexture2D();			
		}
		
		texture.setIsDirty(false);		
		Resources resources = ResHandler.getResources();
		String fullPath = CCFileUtils.fullPathFromRelativePath(fileName);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(resources.getAssets().open(fullPath));
		} catch (IOException e) {
			CCMacros.CCLOGERROR("cocos2d: Couldn't add image:" + fullPath + "in CCTextureCache");
			// Returns null when the asset cannot be opened, and the texture is not stored.
			return null;					
        }
		
		texture.initWithImage(bitmap);
		if (!remove) textures_.put(fileName, texture);
		// The bitmap is recycled once the texture has been built from it, so it is not kept for
		// later use.
		bitmap.recycle();

		return texture;
	}

	public CCTexture2D addImage(Bitmap bitmap, String key) {	
		
		// On a hit, the passed bitmap is ignored and the cached texture is returned; this method
		// never recycles the caller's bitmap.
		CCTexture2D texture = textures_.get(key);
		
		if( texture == null ) {
			texture = new CCTexture2D();
			texture.initWithImage(bitmap);
			
			textures_.put(key, texture);
		}

		return texture;
	}

	public CCTexture2D addImage(String fileName) {
		return addImage(fileName, CCTexture2D.defaultAlphaPixelFormat());
	}
	
	public CCTexture2D addImage(String fileName, CCTexture2D.Texture2DPixelFormat pixelFormat){
		
		CCTexture2D texture = null;

		// Stripping the suffix first means a file with the -HD suffix and one without it share one
		// key and one cache entry.
		assert(fileName != null): "TextureCache: fileimage MUST not be nill";
        
		// remove possible -HD suffix to prevent caching the same image twice
		fileName = CCFileUtils.ccRemoveHDSuffixFromFile(fileName);

		texture = textures_.get(fileName);
		if (texture == null) {
			// The extension check is case-insensitive, so "A.PVR.GZ" also takes the PVR branch,
			// and addPVRTCImage always throws.
			String lowerCase = fileName.toLowerCase();
			
			// all images are decoded as bitmaps except PVR extensions, which have their own handler
			if( lowerCase.endsWith(".pvr") || lowerCase.endsWith(".pvr.gz") || lowerCase.endsWith(".pvr.ccz") ) {
				texture = addPVRTCImage(fileName);
			} else {
				Resources resources = ResHandler.getResources();
				String fullPath = CCFileUtils.fullPathFromRelativePath(fileName);
				Bitmap bitmap = null;
				try	{
					BitmapFactory.Options options = new BitmapFactory.Options();
					// The requested pixel format only shapes the decode on a cache miss; a cached
					// texture is returned in whatever format it was first loaded with.
					options.inPreferredConfig = pixelFormat.toBitmapConfig();
					bitmap = BitmapFactory.decodeStream(resources.getAssets().open(fullPath), null, options);
				} catch(IOException e) {
					CCMacros.CCLOGERROR("cocos2d: Couldn't add image:" + fullPath + "in CCTextureCache", e);
					// The texture is still null here, so a missing asset yields null.
					return texture;
				}
				
				texture = new CCTexture2D();
				texture.initWithImage(bitmap);
				bitmap.recycle();

				if (texture != null)
					textures_.put(fileName, texture);
				else
					CCMacros.CCLOGERROR("cocos2d: Couldn't add image:" + fileName + "in CCTextureCache");
			}
		} 

		return texture;
	}
	
	public void addImageAsync(int jobId, Object target, String filePath) {
		throw new UnsupportedOperationException("CCTexture2D:addImage");
	}

	public CCTexture2D addPVRTCImage(String fileName) {
		throw new UnsupportedOperationException("CCTexture2D:addPVRTCImage");
	}

	public CCTexture2D addPVRTCImage(String key, int bpp, boolean hasAlpha, int width) {
		throw new UnsupportedOperationException("CCTexture2D:addPVRTCImage");
	}
	
	@Override
	public void dealloc() {
		// Clearing before nulling the static field lets a later sharedTextureCache() start empty.
		removeAllTextures();
		sharedTextureCache = null;
		
		super.dealloc();
	}

	@Override
    public void init() {
		textures_ = new Hashtable<String, CCTexture2D>(10);
    }
	
	public void reloadTextures() {
		// save old texture state
		CCTexture2D.TexturePreMultiplied bOld = CCTexture2D.PreMultipliedAlpha();
		CCTexture2D.Texture2DPixelFormat format = CCTexture2D.defaultAlphaPixelFormat();
		CCTexture2D texture = null;

		// For each key, the global premultiplied-alpha and pixel-format defaults are set to that
		// texture's own values, so it reloads as it was first loaded. The saved defaults are
		// restored after the loop.
		Set<String> keys = textures_.keySet();
		for (String key : keys) {
			texture = textures_.get(key);
			if (texture != null)
				texture.setIsDirty(true);
			
			CCTexture2D.setLoadWithPreMultipliedAlpha(texture.preMulitpliedAlhpaValue());
			CCTexture2D.setDefaultAlphaPixelFormat(texture.pixelFormat());
			
			// The texture was just marked dirty, so addFile re-decodes the asset into the existing
			// object instead of returning it.
			sharedTextureCache().addFile( key );
		}

		// revert to old state
		CCTexture2D.setLoadWithPreMultipliedAlpha(bOld);
		CCTexture2D.setDefaultAlphaPixelFormat( format);
	}

	public void removeAllTextures() {

		Set<String> keys = textures_.keySet();
		for (String key : keys) {
			// removeTextureForKey only deletes the GL texture name, so the clear below is what
			// empties the table.
			removeTextureForKey(key);
		}
		
		textures_.clear();
	}
	
	public void removeTexture(CCTexture2D texture) {

		if (texture != null) {

			Set<String> keys = textures_.keySet();
			for (String key : keys) {
				// Matching is by reference, so an equal but distinct texture is not removed. The
				// break stops after the first key found, and the GL texture name is left alone.
				if (textures_.get(key) == texture) {
					textures_.remove(key);
					break;
				}
			}

		}
	}
	
	public void removeTextureForKey(String fileName) {

		if (fileName != null) {
			CCTexture2D texture = textures_.get(fileName);
			if (texture != null) {
				// Only the GL texture is deleted; the table entry stays and still returns the same
				// CCTexture2D from textureForKey.
				CCDirector.sharedDirector().openGLView().gl().glDeleteTextures(1, texture.name_, 0);
			}
		}
	}
	
	public void removeUnusedTextures() {
		throw new UnsupportedOperationException("CCTexture2D:removeUnusedTextures");
	}

	public CCTexture2D textureForKey(String key) {
   		return textures_.get(key);
    }

	@Override
	public String toString() {
		return "<" + getClass() + " = " + hashCode() + " | num of textures = " + textures_.size() + " | keys: " + textures_.keySet() + ">";
	}
}
