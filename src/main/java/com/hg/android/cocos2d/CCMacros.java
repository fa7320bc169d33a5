/*
 * Static helpers in macro style: tagged Android logging, random floats, the default blend factors,
 * content-scale conversions between points and pixels, and angle conversions. They also include
 * bulk toggles of the fixed-function GL texture and client-array states, and a one-call director
 * setup. The scale conversions read the director's content scale factor on every call.
 */
package com.hg.android.cocos2d;

import android.opengl.GLES10;
import android.util.Log;

import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.cocos2d.support.GLRenderer;

public class CCMacros {

	public static void CCLOG(String string) {
		Log.d("cocos2d", string);
	}

	public static void CCLOGERROR(String string) {
		Log.e("cocos2d", string);
	}

	public static void CCLOGERROR(String string, Exception e) {
		Log.e("cocos2d", string, e);
	}

	/**
	 * Info-level messages are discarded.
	 */
	public static void CCLOGINFO(String string) {
		// Do nothing
	}

	// Returns a random float between 0 and 1.
	public static float CCRANDOM_0_1()
	{
		// Math.random lies in [0,1), so this never returns 1, and the variant below maps it to
		// [-1,1).
		return (float)Math.random();
	}

	//! returns a Random float between -1 and 1
	public static float CCRANDOM_MINUS1_1()
	{
		return (float)Math.random() * 2.0f - 1.0f;
	}

	/**
	 * GL_ONE with GL_ONE_MINUS_SRC_ALPHA, the blend for colors already multiplied by alpha;
	 * CCLayerColor.draw treats this pair as the default.
	 */
	public final static int CC_BLEND_SRC =GLES10.GL_ONE;
	public final static int CC_BLEND_DST =GLES10.GL_ONE_MINUS_SRC_ALPHA;

	public static float CC_CONTENT_SCALE_FACTOR() {
		return com.hg.android.cocos2d.CCDirector.ccContentScaleFactor();
	}

	/** converts degrees to radians */
	public static float CC_DEGREES_TO_RADIANS(float degrees)  {
		return (float)Math.toRadians(degrees);
	}
	
	// helper macro that creates an Director
	public static void CC_DIRECTOR_INIT(GLRenderer view)  {
		// Director Singleton
		if (! CCDirector.setDirectorType(CCDirector.ccDirectorType.CCDirectorTypeDisplayLink)) {
			// Falls back to the timer-driven director when the display-link type cannot be set.
			CCDirector.setDirectorType(CCDirector.ccDirectorType.CCDirectorTypeNSTimer);
		}
			
		CCDirector director = CCDirector.sharedDirector();
		director.setOpenGLView(view);
		// Fixes portrait orientation, hides the FPS display and targets 60 frames per second.
		director.setDeviceOrientation(CCDirector.ccDeviceOrientation.kCCDeviceOrientationPortrait);

		director.setDisplayFPS(false);
		director.setAnimationInterval(1.0f/60);
	}

	public static void CC_DISABLE_DEFAULT_GL_STATES()
	{
	   // GL_TEXTURE_2D
	    GLES10.glDisable(GLES10.GL_TEXTURE_2D);
	    
	    // GL_COLOR_ARRAY
	    GLES10.glDisableClientState(GLES10.GL_COLOR_ARRAY);
	    
	    // GL_TEXTURE_COORD_ARRAY
	    GLES10.glDisableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
	    
	    // GL_VERTEX_ARRAY
	    GLES10.glDisableClientState(GLES10.GL_VERTEX_ARRAY);
	}


	public static void CC_ENABLE_DEFAULT_GL_STATES()
	{
	    // GL_VERTEX_ARRAY

		GLES10.glEnableClientState(GLES10.GL_VERTEX_ARRAY);
	    
	    // GL_COLOR_ARRAY
	    GLES10.glEnableClientState(GLES10.GL_COLOR_ARRAY);

	    // GL_TEXTURE_COORD_ARRAY
	    GLES10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
	    
	    // GL_TEXTURE_2D
	    GLES10.glEnable(GLES10.GL_TEXTURE_2D);
	}


	/** converts radians to degrees */
	public static float CC_RADIANS_TO_DEGREES(float radians) {
		return (float)Math.toDegrees(radians);
	}

	public static void CC_RECT_PIXELS_TO_POINTS(final CGRect pts, CGRect pixels) {
		// Divides each field of the first rect by the scale factor and writes the results into the
		// second; factor 2 turns width 100 into 50.
		pixels.origin.x = pts.origin.x / CC_CONTENT_SCALE_FACTOR();
		pixels.origin.y = pts.origin.y / CC_CONTENT_SCALE_FACTOR();
		pixels.size.width = pts.size.width / CC_CONTENT_SCALE_FACTOR();
		pixels.size.height = pts.size.height / CC_CONTENT_SCALE_FACTOR();
	}

	public static void CC_RECT_POINTS_TO_PIXELS(final CGRect pts, CGRect pixels) {
		// Multiplies instead of dividing; factor 2 turns x 10 into 20.
		pixels.origin.x = pts.origin.x * CC_CONTENT_SCALE_FACTOR();
		pixels.origin.y = pts.origin.y * CC_CONTENT_SCALE_FACTOR();
		pixels.size.width = pts.size.width * CC_CONTENT_SCALE_FACTOR();
		pixels.size.height = pts.size.height * CC_CONTENT_SCALE_FACTOR();
	}

}
