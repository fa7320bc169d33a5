/*
 * Lazily creates one shared object that asks the current OpenGL ES context for its limits and
 * extensions once, in init, logs them, and keeps them in fields. sharedConfiguration builds and
 * initializes the instance on its first call, so that first call needs a GL context to query.
 * After that, the accessors return the stored values and never query GL again. checkForGLExtension
 * is the exception: it asks GL for the extension string on every call.
 */
package com.hg.android.cocos2d;

import android.opengl.GLES10;
import android.os.Build;

import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.support.OpenGLInternal;

import java.nio.Buffer;
import java.nio.IntBuffer;

/**
 * CCConfiguration contains some openGL variables
 */
public class CCConfiguration extends NSObject {
	protected CCConfiguration() {
		// The assert runs only when assertions are enabled, and it stops a second instance once
		// the shared one exists.
		assert _sharedConfiguration == null : "Attempted to allocate a second instance of a singleton.";
	}
	
	public static CCConfiguration sharedConfiguration() {
		if(_sharedConfiguration == null) {
			_sharedConfiguration = new CCConfiguration();
			_sharedConfiguration.init();
		}
		return _sharedConfiguration;	
	}
	
    /// OS version
	public int OSVersion() {
		return OSVersion_;
	}
	
	/**
	 * returns whether or not an OpenGL extension is supported
	 * @param searchName
	 * @return
	 */
	public boolean checkForGLExtension(String searchName) {
		// The list is split on single spaces and each name must match exactly, so a prefix such as
		// a shorter extension name never counts as a match.
		String[] arrayOfGLExtensions = GLES10.glGetString(GLES10.GL_EXTENSIONS).split(" ");
		for (int i = 0; i < arrayOfGLExtensions.length; i++)
			if (arrayOfGLExtensions[i].equals(searchName))
				return true;
		return false;
	}
	
	@Override
	public void init() {
		super.init();

		// Holds the Android API level as an integer, not a release name.
		OSVersion_ = Build.VERSION.SDK_INT;

		// Obtain the graphics system capabilities of the current GL context: 
		
		CCMacros.CCLOG("cocos2d: OS version: " + OSVersion_ + " (" + Build.FINGERPRINT + ")");


		CCMacros.CCLOG("cocos2d: GL_VENDOR:   " + GLES10.glGetString(GLES10.GL_VENDOR));
		CCMacros.CCLOG("cocos2d: GL_RENDERER: " + GLES10.glGetString(GLES10.GL_RENDERER));
		CCMacros.CCLOG("cocos2d: GL_VERSION:  " + GLES10.glGetString(GLES10.GL_VERSION));

		// Stored in a static field, so every instance shares it.
		glExtensions = GLES10.glGetString(GLES10.GL_EXTENSIONS);
		
		/* Maximum texture dimensions. */
		IntBuffer buffer = IntBuffer.allocate(1);
		((Buffer) buffer).position(0);
		// The position is reset to 0 before each query because get() reads index 0 and then
		// advances the position.
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, buffer);
		maxTextureSize_ = buffer.get();
		
		/*Maximum number of modelview matrices. */
		((Buffer) buffer).position(0);
		GLES10.glGetIntegerv(GLES10.GL_MAX_MODELVIEW_STACK_DEPTH, buffer);
		maxModelviewStackDepth_ = buffer.get();
	
		/*Maximum samples allows (with multisampling). */
		maxSamplesAllowed_ = 0;
		((Buffer) buffer).clear();
		
		supportsPVRTC_ = checkForGLExtension("GL_IMG_texture_compression_pvrtc");
		
		supportsNPOT_ = checkForGLExtension("GL_ARB_texture_non_power_of_two");
		// The non-short-circuit | runs both checks, and either extension name sets the flag.
		supportsBGRA8888_ = checkForGLExtension("GL_IMG_texture_format_BGRA8888")
				| checkForGLExtension("GL_EXT_texture_format_BGRA8888");
		supportsDiscardFramebuffer_ = checkForGLExtension("GL_EXT_discard_framebuffer");

		CCMacros.CCLOG("cocos2d: GL_MAX_TEXTURE_SIZE: " + maxTextureSize_);
		CCMacros.CCLOG("cocos2d: GL_MAX_MODELVIEW_STACK_DEPTH: " + maxModelviewStackDepth_);
		CCMacros.CCLOG("cocos2d: GL_MAX_SAMPLES: " + maxSamplesAllowed_);
		CCMacros.CCLOG("cocos2d: GL supports PVRTC: " + (supportsPVRTC_ ? "YES" : "NO"));
		CCMacros.CCLOG("cocos2d: GL supports BGRA8888 textures: " + (supportsBGRA8888_ ? "YES" : "NO"));
		CCMacros.CCLOG("cocos2d: GL supports NPOT textures: " + (supportsNPOT_ ? "YES" : "NO"));
		CCMacros.CCLOG("cocos2d: GL supports discard_framebuffer: " + (supportsDiscardFramebuffer_ ? "YES" : "NO"));
		// This line and the three after it report the compile-time ccConfig switches, not what the
		// device supports.
		CCMacros.CCLOG("cocos2d: compiled with NPOT support: " + (ccConfig.CC_TEXTURE_NPOT_SUPPORT ? "YES" : "NO"));
		CCMacros.CCLOG("cocos2d: compiled with VBO support in TextureAtlas :" + ((ccConfig.CC_USES_VBO) ? "YES" : "NO"));		
		CCMacros.CCLOG("cocos2d: compiled with Affine Matrix transformation in CCNode :" + ((ccConfig.CC_NODE_TRANSFORM_USING_AFFINE_MATRIX) ? "YES" : "NO"));		
		CCMacros.CCLOG("cocos2d: compiled with Profiling Support: " + (ccConfig.CC_ENABLE_PROFILERS ? "YES" : "NO"));
		
		// Checks the GL error state after all of the queries above.
		OpenGLInternal.CHECK_GL_ERROR();
	}
	
	/**
	 * Returns the maximum modelview stack depth
	 */
	public int maxModelviewStackDepth() {
		return maxModelviewStackDepth_;
	}
	
	/**
	 * Returns the maximum texture dimension
	 */
	public int maxTextureSize() {
		return maxTextureSize_;
	}	

	/**
	 * Whether or not support BGRA8888 textures
	 */
	public boolean supportsBGRA8888() {
		return supportsBGRA8888_;
	}

	/** 
	 * Get whether glDiscardFramebufferEXT is supported  
	  */
	public boolean supportsDiscardFramebuffer() {
		return supportsDiscardFramebuffer_;
	}
	
	/**
	 * Whether or not support Non Power Of Two textures
	 */
	public boolean supportsNPOT() {
		return supportsNPOT_;
	}
	
	/**
	 * Whether or not PVR Texture Compressed is supported
	 */
	public boolean supportsPVRTC() {
		return supportsPVRTC_;
	}
	
	/**
	 * Stays null until the first sharedConfiguration call, and is then reused by every later call.
	 */
	protected static CCConfiguration _sharedConfiguration = null;

	protected int OSVersion_;
	protected int maxTextureSize_;
	protected int maxModelviewStackDepth_;
	protected int maxSamplesAllowed_;
	protected boolean supportsPVRTC_;
	protected boolean supportsNPOT_;
	protected boolean supportsBGRA8888_;
	protected boolean supportsDiscardFramebuffer_;
	
	protected static String glExtensions;
};
