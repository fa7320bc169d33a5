/*
 * Resolves asset paths for loading, mostly by picking a high-resolution variant of an image when
 * retina support is on and the content scale factor is not 1. fullPathFromRelativePath first asks
 * getDoubleResolutionImage for the suffixed name, which is kept only if the Android asset manager
 * can open it, and then passes the result through fixPath to collapse "." and ".." segments.
 * ccRemoveHDSuffixFromFile does the reverse on the last path component. The small helpers split
 * strings at the last "/" or "." without touching the file system.
 */
package com.hg.android.cocos2d.support;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.CCMacros;
import com.hg.android.cocos2d.ccConfig;

import java.io.IOException;
import java.io.InputStream;

public class CCFileUtils {

	/** Returns the fullPath. */
	public static String fullPathFromRelativePath(String relativePath)
	{
		assert relativePath != null : "CCFileUtils: Invalid path";

		return fixPath(getDoubleResolutionImage(relativePath));
	}

	/** If the file has the "retina display" suffix, it will add the correct suffix needed to support hi-res images.
	 */
	public static String getDoubleResolutionImage(String path)
	{
		String ret = path;

		// Both conditions must hold, so at a scale of 1 or with support off the path comes back
		// unchanged.
		if(ccConfig.CC_RETINA_DISPLAY_SUPPORT && CCMacros.CC_CONTENT_SCALE_FACTOR() != 1.0f)
		{
			String strPathExtension = pathExtension(path);
			path = stringByDeletingPathExtension(path);
			String strName = lastPathComponent(path);

			// strName has no extension and may start with "/", since lastPathComponent keeps the
			// slash; if it already holds the suffix, ret stays the untouched input path.
			if(strName.contains(ccConfig.CC_RETINA_DISPLAY_FILENAME_SUFFIX))
			{
				CCMacros.CCLOG("cocos2d: WARNING Filename("+strName+") already has the suffix "+ccConfig.CC_RETINA_DISPLAY_FILENAME_SUFFIX+". Using it.");
			} else {
				String doubleResName;

				// all ccz files will be loaded first
				if( strPathExtension.equals(".ccz") || strPathExtension.equals(".gz") ) {
					// A compressed file keeps its inner extension next to the outer one, so
					// "a.pvr.ccz" becomes the base "a" with extension ".pvr.ccz", and the suffix
					// goes between them.
					strPathExtension = pathExtension(path) + strPathExtension;
					path = stringByDeletingPathExtension(path);
				}

				// add the suffix
				doubleResName = path + ccConfig.CC_RETINA_DISPLAY_FILENAME_SUFFIX + strPathExtension; 

				InputStream file = null;
				try
				{
					// Opening the asset only tests that it exists; the stream is closed in the
					// finally block, and the original path stays the result if opening fails.
					file = ResHandler.getResources().getAssets().open(doubleResName);
					// file found ? return the retina name
					ret = doubleResName;
				} catch (IOException iOE)
				{
					CCMacros.CCLOG("cocos2d: CCFileUtils: Warning HD file not found: " + doubleResName );
				} finally {
					try {
						file.close();
					} catch (Exception e) {
					}
				}
			}
		}

		return ret;
	}


	public static InputStream ccLoadFileIntoMemory(String filename) 
	{
		return null;
	}

	public static String ccRemoveHDSuffixFromFile(String path)
	{
		if( ccConfig.CC_RETINA_DISPLAY_SUPPORT && CCMacros.CC_CONTENT_SCALE_FACTOR() != 1.0f)
		{
			String última = lastPathComponent( path );

			if( última.contains( ccConfig.CC_RETINA_DISPLAY_FILENAME_SUFFIX ) )
			{
				CCMacros.CCLOG("cocos2d: Filename("+path+") contains "+ccConfig.CC_RETINA_DISPLAY_FILENAME_SUFFIX+" suffix. Removing it. See cocos2d issue #1040");
				última = última.replace( ccConfig.CC_RETINA_DISPLAY_FILENAME_SUFFIX , "");
				// stringByDeletingLastPathComponent keeps its trailing "/" and lastPathComponent
				// keeps its leading "/", so one slash is dropped; "dir/a<suffix>.png" becomes
				// "dir/a.png".
				path = stringByDeletingLastPathComponent(path) + (última.startsWith("/") ? última.substring(1) : última);
			}
		}

		return path;
	}

	/*
	 * Walks the path backwards; a ".." skips the preceding component, "." is dropped.
	 */
	public static String fixPath(String filename){
		// Walks backwards from the last segment, and each ".." moves the index back by one more.
		// For example, "a/b/../c.png" yields "a/c.png".
		if (filename.contains("..")){
			String[] input = filename.split("/");
			filename = input[input.length-1];
			int i = input.length-1;
			String current;
			while(--i >= 0){
				current = input[i];
				if (current.equals("..")){
					i -= 1;
					continue;
				}
				else if (!current.equals(".")){
					filename = current + "/" + filename;
				}
			}
		}
		else{
			// Without "..", only doubled slashes are merged and "." segments are kept.
			filename = filename.replace("//", "/");
		}
		return filename;
	}
	
	
	public static  String lastPathComponent(String path) {
		path = path.replace("\\", "/");
		int result = path.lastIndexOf("/");
		if (result != -1){
			// The result keeps the separator, so "a/b.png" gives "/b.png", and backslashes count
			// as "/".
			return path.substring(result, path.length());
		}
		return path;
	}
	public static  String stringByDeletingLastPathComponent(String path){
		path = path.replace("\\", "/");
		int result = path.lastIndexOf("/");
		if (result != -1){
			return path.substring(0, result+1);
		}
		return "";
	}
	public static String stringByDeletingPathExtension(String path) {
		int result = path.lastIndexOf(".");
		if (result != -1){
			return path.substring(0, result);
		}
		return path;
	}
	public static String pathExtension(String path){
		int result = path.lastIndexOf(".");
		if (result != -1){
			// The extension includes its dot, so "x.png" gives ".png", and a path with no dot
			// gives "".
			return path.substring(result, path.length());
		}
		return "";
	}
}
