package com.hg.android.cocos2d;

import android.opengl.GLES10;
import android.opengl.GLU;

import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.platforms.CCGL;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL11ExtensionPack;

/** CCGrabber
CCGrabber is a class that allows you to render a node into a texture.
*/
public final class CCGrabber extends NSObject {
	
	/**
	 * fbo is the framebuffer this grabber owns. oldFBO is whatever was bound before, restored
	 * after rendering or attaching.
	 */
	protected int fbo;
	protected int oldFBO;
	protected IntBuffer bufferCache;

	
	/**
	 * Rebinds the framebuffer saved by beforeRender. Calling this without beforeRender rebinds the
	 * last saved value, which starts at 0.
	 */
	public void afterRender( CCTexture2D texture ) {
		CCGL.ccglBindFramebuffer(GL11ExtensionPack.GL_FRAMEBUFFER_OES, oldFBO);
	}
	
	/** binds the fbo and clears it */
	public void beforeRender( CCTexture2D texture ) 
	{
		// Get the currently bound frame buffer object.
		bufferCache.position(0);
		// Saves the current binding so afterRender can restore it. The one-int buffer is reused to
		// avoid allocating on every frame.
		GLES10.glGetIntegerv(GL11ExtensionPack.GL_FRAMEBUFFER_BINDING_OES, bufferCache);
		oldFBO = bufferCache.get(0);

		// Bind the FBO to grab the screen into the texture.
		CCGL.ccglBindFramebuffer(GL11ExtensionPack.GL_FRAMEBUFFER_OES, fbo);

		// Clears to fully transparent black so the texture keeps only what is drawn this pass.
		GLES10.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT | GLES10.GL_DEPTH_BUFFER_BIT);
	}
	
	@Override
	public void dealloc() {
		CCMacros.CCLOGINFO( "cocos2d: deallocing " + this);
		// Release the FBO
		
		fbo = CCGL.ccglDeleteFramebuffers(1, fbo);
		super.dealloc();
	}
	
	/** Grab */
	public void grab( CCTexture2D texture )
	{
		// Get the currently bound frame buffer object.
		bufferCache.position(0);
		GLES10.glGetIntegerv(GL11ExtensionPack.GL_FRAMEBUFFER_BINDING_OES, bufferCache);
		oldFBO = bufferCache.get(0);
		
		// Bind the FBO to grab the screen into the texture.
		CCGL.ccglBindFramebuffer(GL11ExtensionPack.GL_FRAMEBUFFER_OES, fbo);
		
		// Associate the texture with the frame buffer.
		CCGL.ccglFramebufferTexture2D(GL11ExtensionPack.GL_FRAMEBUFFER_OES, GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES, GLES10.GL_TEXTURE_2D, texture.name(), 0);
		
		// An incomplete framebuffer throws. The previous binding is then not restored, and fbo
		// stays bound.
		final int status = CCGL.ccglCheckFramebufferStatus(GL11ExtensionPack.GL_FRAMEBUFFER_OES);
		if ( status != GL11ExtensionPack.GL_FRAMEBUFFER_COMPLETE_OES )
		{
			throw new IllegalStateException("Frame Grabber: Could not attach texture to framebuffer: " + GLU.gluErrorString(GLES10.glGetError()) );
		}
		
		// Restores the caller's framebuffer after a successful attach.
		CCGL.ccglBindFramebuffer(GL11ExtensionPack.GL_FRAMEBUFFER_OES, oldFBO);
	}
	
	@Override
	public void init() {
		super.init();
		
		// init must run before grab or beforeRender, since both use bufferCache.
		fbo = CCGL.ccglGenFramebuffers(1);
		bufferCache = IntBuffer.allocate(1);
	}
	
}
