package com.hg.android.cocos2d.platforms;

import android.opengl.GLES11Ext;

/**
 * Framebuffer object calls of OpenGL ES 1.1, through the OES extension Android exposes.
 */
public class CCGL {

	/**
	 * Generates n framebuffer names and returns the first one.
	 */
	public static int ccglGenFramebuffers(int n) {
		// n must be at least 1. With n above 1, only the first name is returned.
		int[] fbos = new int[n];
		GLES11Ext.glGenFramebuffersOES(n, fbos, 0);
		return fbos[0];
	}

	public static void ccglBindFramebuffer(int target, int fbo) {
		GLES11Ext.glBindFramebufferOES(target, fbo);
	}

	public static void ccglFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
		GLES11Ext.glFramebufferTexture2DOES(target, attachment, textarget, texture, level);
	}

	public static int ccglCheckFramebufferStatus(int target) {
		return GLES11Ext.glCheckFramebufferStatusOES(target);
	}

	/**
	 * Deletes the framebuffer and returns 0, the name the caller stores back in its place.
	 */
	public static int ccglDeleteFramebuffers(int n, int fbo) {
		// n must be 1, because the array holds a single name.
		GLES11Ext.glDeleteFramebuffersOES(n, new int[] { fbo }, 0);
		return 0;
	}
}
