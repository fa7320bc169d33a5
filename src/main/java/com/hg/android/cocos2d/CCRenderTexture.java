package com.hg.android.cocos2d;

import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.opengl.GLES11;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.platforms.CCGL;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL11ExtensionPack;

/**
 * Renders nodes into a texture attached to a framebuffer object.
 */
public class CCRenderTexture extends CCNode {

	public static final int kCCImageFormatJPG = 0;
	public static final int kCCImageFormatPNG = 1;
	public static final int kCCImageFormatRawData = 2;
	
	CCSprite sprite_;
	int fbo_, oldFBO_;
	CCTexture2D texture_;
	FloatBuffer clearColor_; 

	private IntBuffer bufferCache;
	
	
	/** Creates a RenderTexture object with width and height in Points and the RGBA8888 pixel format
	 * @param classCCRenderTexture clazz, can be overridden
	 * @param w	Width of the texture in points
	 * @param h	Height of the texture in points
	 * @return	initialized Render Texture Object
	 */
	public static CCRenderTexture renderTextureWithWidth( Class<? extends CCRenderTexture> classCCRenderTexture,	int w,	int h)						
	{

		// Uses NSObject.alloc rather than the constructor so that a caller-supplied subclass is
		// instantiated; initialization is a separate step that follows.
		CCRenderTexture texture = NSObject.alloc(classCCRenderTexture);
		texture.initWithWidth(w, h, CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);
		return texture;
	}


	/** Creates a RenderTexture object with width and height in Points and a pixel format
	 * @param classCCRenderTexture clazz, can be overridden
	 * @param w	Width of the texture in points
	 * @param h	Height of the texture in points
	 * @param f format f.g RGBA8888
	 * @return  initialized Render Texture Object
	 */
	public static CCRenderTexture renderTextureWithWidth( Class<? extends CCRenderTexture> classCCRenderTexture, int w , int h, CCTexture2D.Texture2DPixelFormat f)
	{
		
		CCRenderTexture texture = NSObject.alloc(classCCRenderTexture);
		texture.initWithWidth(w, h, f);
		return texture;
	}


	
	@Override
	public void dealloc()
	{
		fbo_ = CCGL.ccglDeleteFramebuffers(1, fbo_);
		
		super.dealloc();
	}

	/**
	 * Redirects drawing into fbo_ until end() is called. Every begin() must be paired with end(),
	 * which pops the matrix pushed here and rebinds the framebuffer saved here.
	 */
	public void begin()
	{
		// Save the current clear color
		saveGLstate();
		
		CCMacros.CC_DISABLE_DEFAULT_GL_STATES();
		
		GLES10.glPushMatrix();
		
		CGGeometry.CGSize texSize = texture_.contentSizeInPixels();
		CGGeometry.CGSize size = CCDirector.sharedDirector().displaySizeInPixels();

		// Calculate the adjustment ratios based on the old and new projections
		float widthRatio = size.width / texSize.width;
		// The ratios compare the display size to the texture size. For example, a 960-pixel-wide
		// display and a 480-pixel texture give widthRatio 2, so the ortho x range becomes
		// -0.5..0.5.
		float heightRatio = size.height / texSize.height;
		
		// Adjust the orthographic projection and viewport
		GLES10.glOrthof((float)-1.0/widthRatio,	(float)1.0/widthRatio,
				(float)-1.0/heightRatio, (float)1.0/heightRatio,
				-1,1);

		GLES10.glViewport(0, 0, (int)texSize.width, (int)texSize.height);

		// Rewinds the one-int scratch buffer so glGetIntegerv writes at index 0, which is the
		// index read back on the next line.
		bufferCache.position(0);
		
		GLES10.glGetIntegerv(GL11ExtensionPack.GL_FRAMEBUFFER_BINDING_OES, bufferCache);
		// The binding that is current at begin() is remembered rather than assuming the default
		// framebuffer, so end() restores whatever was bound before.
		oldFBO_ = bufferCache.get(0);

		CCGL.ccglBindFramebuffer(GL11ExtensionPack.GL_FRAMEBUFFER_OES, fbo_);

		CCMacros.CC_ENABLE_DEFAULT_GL_STATES();
	}

	/**
	 * Works the same way as begin(), but clears the texture after binding fbo_. The clear
	 * therefore hits the texture rather than the screen; the previous clear color is restored in
	 * end().
	 */
	public void beginWithClear(float r, float g, float b, float a)
	{
		// Save the current clear color
		saveGLstate();

		CCMacros.CC_DISABLE_DEFAULT_GL_STATES();
		
		GLES10.glPushMatrix();
		
		CGGeometry.CGSize texSize = texture_.contentSizeInPixels();
		CGGeometry.CGSize size = CCDirector.sharedDirector().displaySizeInPixels();

		// Calculate the adjustment ratios based on the old and new projections
		float widthRatio = size.width / texSize.width;
		float heightRatio = size.height / texSize.height;
		
		// Adjust the orthographic projection and viewport
		GLES10.glOrthof((float)-1.0/widthRatio,	(float)1.0/widthRatio,
				(float)-1.0/heightRatio, (float)1.0/heightRatio,
				-1,1);

		GLES10.glViewport(0, 0, (int)texSize.width, (int)texSize.height);
		
		bufferCache.position(0);
		
		GLES10.glGetIntegerv(GL11ExtensionPack.GL_FRAMEBUFFER_BINDING_OES, bufferCache);
		oldFBO_ = bufferCache.get(0);
		
		CCGL.ccglBindFramebuffer(GL11ExtensionPack.GL_FRAMEBUFFER_OES, fbo_);
		
		GLES10.glClearColor(r,g,b,a);
		GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT | GLES10.GL_DEPTH_BUFFER_BIT);
		
		CCMacros.CC_ENABLE_DEFAULT_GL_STATES();
	}

	/**
	 * The clear happens between begin() and end(), so it affects only the texture, and the global
	 * clear color is put back afterwards.
	 */
	public void clear(float r, float g, float b, float a)
	{
		begin();
		GLES10.glClearColor(r,g,b,a);
		GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT | GLES10.GL_DEPTH_BUFFER_BIT);
		end();
	}

	
	/**
	 * Only the clear color is saved. It is captured before any state is changed so that
	 * restoreGLstate() can put it back.
	 */
	protected void saveGLstate()
	{
		if(clearColor_ == null){
			clearColor_ = FloatBuffer.allocate(4);
		}
		clearColor_.position(0);
		GLES11.glGetFloatv(GLES11.GL_COLOR_CLEAR_VALUE , clearColor_);
		
	}
	/**
	 * Requires an earlier saveGLstate(); otherwise clearColor_ is still null. The four relative
	 * get() calls read r, g, b, a in argument order.
	 */
	protected void restoreGLstate()
	{
		clearColor_.position(0);
		GLES10.glClearColor(clearColor_.get(), clearColor_.get(), clearColor_.get(), clearColor_.get());
	}

	public boolean saveBuffer(String name)
	{
		throw new UnsupportedOperationException("CCRenderTexture::saveBuffer() not implemented");
	}

	public boolean saveBuffer(String name, int format)
	{
		throw new UnsupportedOperationException("CCRenderTexture::saveBuffer() not implemented");
	}


	public Object getUIImageAsDataFromBuffer(int format)
	{
		throw new UnsupportedOperationException("CCRenderTexture::getUIImageAsDataFromBuffer() not implemented");
	}

	public void end()
	{
		// The previous framebuffer is rebound before the matrix pop and viewport reset, so those
		// apply to the screen target.
		CCGL.ccglBindFramebuffer(GL11ExtensionPack.GL_FRAMEBUFFER_OES, oldFBO_);
		
		GLES10.glPopMatrix();
		
		CGGeometry.CGSize size = CCDirector.sharedDirector().displaySizeInPixels();
		GLES10.glViewport(0, 0, (int)size.width, (int)size.height);
		
		restoreGLstate();
	}

	
	/** initializes a RenderTexture object with width and height in Points and the RGBA8888 pixel format */
	public void initWithWidth(int w, int h)
	{
		initWithWidth(w, h, CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);
	}

	/** initializes a RenderTexture object with width and height in Points and a pixel format( only RGB and RGBA formats are valid ) */
	public void initWithWidth(int w, int h, CCTexture2D.Texture2DPixelFormat eFormat)
	{
		super.init();

		// A8 is rejected because an alpha-only texture cannot serve as the framebuffer's color
		// attachment.
		assert(eFormat != CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_A8) : "only RGB and RGBA formats are valid for a render texture";

		// Point sizes are converted to pixels. For example, w=100 at content scale 2 gives a
		// 200-pixel texture, and the cast truncates.
		int textureW = (int)(w * CCMacros.CC_CONTENT_SCALE_FACTOR());
		int textureH = (int)(h * CCMacros.CC_CONTENT_SCALE_FACTOR());

		// Scratch buffer reused by begin() and beginWithClear(). It is allocated here, so those
		// methods must not be called before init.
		bufferCache = IntBuffer.allocate(1);
		GLES10.glGetIntegerv(GL11ExtensionPack.GL_FRAMEBUFFER_BINDING_OES, bufferCache);
		oldFBO_ = bufferCache.get(0);

		// An empty ARGB bitmap is used only to size and allocate the texture. It is recycled right
		// after the texture is created from it.
		Bitmap pixels = Bitmap.createBitmap(textureW, textureH, Bitmap.Config.ARGB_8888);

        texture_ = new CCTexture2D();
        
        texture_.initWithImage(pixels);
    	pixels.recycle();

        // generate FBO
        fbo_ = CCGL.ccglGenFramebuffers(1);
        CCGL.ccglBindFramebuffer(GL11ExtensionPack.GL_FRAMEBUFFER_OES, fbo_);

        // associate texture with FBO
		CCGL.ccglFramebufferTexture2D(GL11ExtensionPack.GL_FRAMEBUFFER_OES, GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES, GLES10.GL_TEXTURE_2D, texture_.name(), 0);
		
		// Throws if the attachment is incomplete. In that case the FBO stays bound and oldFBO_ is
		// not rebound.
		if (CCGL.ccglCheckFramebufferStatus(GL11ExtensionPack.GL_FRAMEBUFFER_OES) != GL11ExtensionPack.GL_FRAMEBUFFER_COMPLETE_OES) {
			throw new IllegalStateException("Render Texture: " + eFormat +" Could not attach texture to framebuffer");
		}
		
			texture_.setAliasTexParameters();


		this.sprite_ = CCSprite.spriteWithTexture(texture_);
		
		// The sprite has taken the texture, so the local reference is released; the sprite is left
		// as the holder.
		texture_.release();

		// Flips the sprite vertically, because the rendered texture comes out upside down relative
		// to node coordinates.
		sprite_.setScaleY(-1);
		addChild(sprite_);

		int[] blendFunc = new int[2];
		blendFunc[0] = GLES10.GL_ONE;
		blendFunc[1] = GLES10.GL_ONE_MINUS_SRC_ALPHA;
		
		// The blend uses GL_ONE for the source, which treats the texture's colors as already
		// multiplied by alpha.
		sprite_.setBlendFunc(blendFunc);

		// Restores the binding that was current before init, so creating the texture does not
		// redirect later drawing.
		CCGL.ccglBindFramebuffer(GL11ExtensionPack.GL_FRAMEBUFFER_OES, oldFBO_);
	}

	public CCSprite sprite() {
		return sprite_;
	}

	public void setSprite(CCSprite sprite_) {
		this.sprite_ = sprite_;
	}
}
