/*
 * Wraps one OpenGL ES 1.0 texture built from an Android Bitmap or from rendered text.
 * initWithImage and both initWithString variants pad the source to power-of-two dimensions, then
 * hand the bitmap to initWithData, which generates the GL name, sets linear filtering and uploads
 * the pixels. initWithData also records the padded size and the maxS/maxT fraction that the real
 * content covers. The static default pixel format and premultiplied-alpha mode are read only at
 * init time, so changing them affects only textures initialized afterwards. drawAtPoint and the
 * parameter setters bind the texture themselves, and dealloc, also run from finalize, deletes the
 * GL name.
 */
package com.hg.android.cocos2d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLES10;
import android.opengl.GLUtils;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreTypes.NSObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class CCTexture2D extends NSObject {

	public static enum Texture2DPixelFormat {
		kTexture2DPixelFormat_Automatic,
		
		/*! 32-bit texture: RGBA8888 */
	    kTexture2DPixelFormat_RGBA8888,
		/*! 16-bit texture without Alpha channel */
	    kTexture2DPixelFormat_RGB565,
		/*! 8-bit textures used as masks */
	    kTexture2DPixelFormat_A8,
		/*! 16-bit textures: RGBA4444 */
	    kTexture2DPixelFormat_RGBA4444,
		/*! 16-bit textures: RGB5A1 */
	    kTexture2DPixelFormat_RGB5A1;
	    
	    /**
	     * Only four formats have a Bitmap.Config counterpart, so Automatic and RGB5A1 reach the
	     * default branch and throw UnsupportedOperationException; initWithImage calls this, so a
	     * default alpha format set to either of them makes image loading throw.
	     */
	    public Bitmap.Config toBitmapConfig () {
	    	switch (this) {
	    	case kTexture2DPixelFormat_RGBA8888:
	    		return Bitmap.Config.ARGB_8888;
	    	case kTexture2DPixelFormat_A8:
	    		return Bitmap.Config.ALPHA_8;
	    	case kTexture2DPixelFormat_RGB565:
	    		return Bitmap.Config.RGB_565;
	    	case kTexture2DPixelFormat_RGBA4444:
	    		return Bitmap.Config.ARGB_4444;
	    	default:
	    		throw new UnsupportedOperationException ("Invalid pixel format");
	    	}
	    }
	}

	/** Default texture format: RGBA8888 */
	public final static Texture2DPixelFormat kTexture2DPixelFormat_Default = Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888;
	
	public static enum TexturePreMultiplied {
		/*! premultiplied alpha is assumed whenever the image has an alpha channel */
		kTexturePreMultipliedDefault,
		/*! textures are treated as non-premultiplied */
		kTexturePreMultipliedFalse,
		/*! textures are treated as premultiplied */
		kTexturePreMultipliedTrue
	};
	
    /**
     * initWithImage reads this for every bitmap that has alpha or an ARGB_4444, ARGB_8888 or
     * RGB_565 config, so it must be one of the four formats toBitmapConfig accepts.
     */
    private static Texture2DPixelFormat defaultAlphaPixelFormat = kTexture2DPixelFormat_Default;
    /**
     * initWithImage reads this to set hasPremultipliedAlpha_, and initWithData copies it into
     * preMulitpliedAlhpaValue_.
     */
    private static TexturePreMultiplied premultipliedAlpha = TexturePreMultiplied.kTexturePreMultipliedDefault;
    TexturePreMultiplied preMulitpliedAlhpaValue_;
	
	/**
	 * One-element array because glGenTextures and glDeleteTextures take an array plus offset; 0 in
	 * slot 0 means no name was generated, which dealloc checks.
	 */
	int [] name_;
	CGGeometry.CGSize size_; // content size in pixels
	/**
	 * Padded power-of-two size, which is at least the content size.
	 */
	int width_, height_; // texture size in pixels
	Texture2DPixelFormat format_;
	/**
	 * Fraction of the padded texture covered by content; a 100x60 image padded to 128x64 gives
	 * 0.78125 and 0.9375.
	 */
	float maxS_, maxT_;
	boolean hasPremultipliedAlpha_;
	
	boolean _isDirty;
	

    
    public static TexturePreMultiplied PreMultipliedAlpha() {
        return premultipliedAlpha;
    }
    
    public static Texture2DPixelFormat defaultAlphaPixelFormat() {
        return defaultAlphaPixelFormat;
    }
    
    public static void setDefaultAlphaPixelFormat(
            Texture2DPixelFormat defaultAlphaPixelFormat) {
        CCTexture2D.defaultAlphaPixelFormat = defaultAlphaPixelFormat;
    }
    
    public static void setLoadWithPreMultipliedAlpha(TexturePreMultiplied p) {
        premultipliedAlpha = p;
    }
	
	public CCTexture2D () {
		super ();
		name_ = new int[1];
	}

	/**
	 * Returns a new size scaled down by the content scale factor, whereas contentSizeInPixels
	 * hands out the stored object itself, so changes made to that object by a caller also change
	 * this texture.
	 */
	public CGGeometry.CGSize contentSize() {
		CGGeometry.CGSize ret = CGGeometry.CGSizeMake(0,0);
		ret.width = size_.width / CCMacros.CC_CONTENT_SCALE_FACTOR();
		ret.height = size_.height / CCMacros.CC_CONTENT_SCALE_FACTOR();
		return ret;
	}

	public CGGeometry.CGSize contentSizeInPixels() {
		return size_;
	}

	/**
	 * Skips deletion when no name was ever generated.
	 */
	public void dealloc() {
		CCMacros.CCLOGINFO("cocos2d: deallocing " + this);

		if( name_ != null && name_[0] != 0 ) {
			GLES10.glDeleteTextures(1, name_, 0);
		}
		
		super.dealloc();
	}

	public void drawAtPoint(CGGeometry.CGPoint point) {

		// Listed in triangle-strip order to match the vertices below: t is maxT on the edge at
		// point.y and 0 on the far edge, so the first bitmap row, uploaded at t=0, lands on the
		// far edge.
		float[] coordinates = new float[] { 0.0f, maxT_,
                                     maxS_, maxT_,
                                     0.0f,  0.0f,
                                     maxS_, 0.0f };
		
		// Padded size times covered fraction equals content size in pixels, e.g. 128 * 0.78125 =
		// 100.
		float width = (float)width_ * maxS_;
		float height = (float)height_ * maxT_;
		
		// GL pointer calls need direct buffers in native byte order; 4 bytes per float.
		final FloatBuffer textureCoordinateBuffer = ByteBuffer.allocateDirect(coordinates.length * 4)
		.order(ByteOrder.nativeOrder())
		.asFloatBuffer();
		textureCoordinateBuffer.put(coordinates);
		textureCoordinateBuffer.position(0);
		 
		
		float[] vertices = new float[] {
                point.x,         point.y,         0.0f,
                point.x + width, point.y,         0.0f,
                point.x,         point.y + height, 0.0f,
                point.x + width, point.y + height, 0.0f };
		
		final FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
		.order(ByteOrder.nativeOrder())
		.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
		
		// The method does not enable vertex arrays, texture-coordinate arrays or texturing, so the
		// caller must already have done so.
		GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, name_[0]);
		GLES10.glVertexPointer(3, GLES10.GL_FLOAT, 0, vertexBuffer);
		GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, textureCoordinateBuffer);
		GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		dealloc();
	}

	public void generateMipmap() {
		assert false : "CCTexture2D::generateMipmap() STUB!";
	}

	public boolean hasPremultipliedAlpha() {
		return hasPremultipliedAlpha_;
	}

	public void initWithData(Bitmap bitmap, Texture2DPixelFormat format, int width, int height, CGGeometry.CGSize size) {
        
		// Writes a new name into name_[0] on every call.
		GLES10.glGenTextures(1, name_, 0);
		GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, name_[0]);

		// Comes after glGenTextures because setTexParameters binds name(), which must already hold
		// the new name.
		setAntiAliasTexParameters();
		
		// Specify OpenGL texture image
		GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, bitmap, 0);		
		
		size_ = size;
		width_ = width;
		height_ = height;
		format_ = format;
		
		// size.width is a float, so this is float division, not integer truncation.
		maxS_ = size.width / width;
		maxT_ = size.height / height;
		
		// Reset here; initWithImage overrides it afterwards, while both string paths leave it
		// false.
		hasPremultipliedAlpha_ = false;
		preMulitpliedAlhpaValue_ = premultipliedAlpha;
		
	}

	public void initWithImage(Bitmap bitmap) {
		int width, height;

		// Read from the source bitmap before any conversion; the premultiplied default below uses
		// it.
		boolean hasAlpha = bitmap.hasAlpha();
		Bitmap.Config fc = bitmap.getConfig();
		// getConfig can return null, which is treated as ARGB_8888.
		if (fc == null) fc = Bitmap.Config.ARGB_8888;
		
		Texture2DPixelFormat pixelFormat;
		// ALPHA_8 stays A8; anything with alpha or one of the three listed configs takes the
		// default format (RGBA8888 unless changed); only other alpha-less configs fall back to
		// RGB565.
		if (fc == Bitmap.Config.ALPHA_8) pixelFormat = Texture2DPixelFormat.kTexture2DPixelFormat_A8;
		else if (hasAlpha || fc == Bitmap.Config.ARGB_4444 || fc == Bitmap.Config.ARGB_8888 || fc == Bitmap.Config.RGB_565) {
			pixelFormat = defaultAlphaPixelFormat;
		} else {
			CCMacros.CCLOG("cocos2d: CCTexture2D: Using RGB565 texture since image has no alpha");
			pixelFormat = Texture2DPixelFormat.kTexture2DPixelFormat_RGB565;
		}		
		Bitmap.Config targetBitmapConfig = pixelFormat.toBitmapConfig(); 

		CGGeometry.CGSize imageSize = CGGeometry.CGSizeMake(bitmap.getWidth(), bitmap.getHeight());

		// round both dimensions up to the next power of two
		width = (int)imageSize.width;
	    // width & (width-1) is zero only for powers of two; supportsNPOT is false, so the loop
	    // doubles i until it reaches width, e.g. 100 gives 128.
	    if ((width != 1) && ((width & (width - 1)) != 0)) {
	    	boolean supportsNPOT = false;
	    	int i = 1;	
	    	while((supportsNPOT?(i*2) : i) < width) {
	    		i *= 2;
	    	}
	    	width = i;
	    }
	    height = (int)imageSize.height;
	    if((height != 1) && ((height & (height - 1)) != 0)) {
	    	boolean supportsNPOT = false;
	    	int i = 1;	
	    	while((supportsNPOT?(i*2) : i) < height) {
	    		i *= 2;
	    	}
	    	height = i;
	    }
	    
	    Bitmap imageForTexturing;
	    // A copy is needed when padding or a config change is required; the source is drawn at the
	    // origin, so padding sits on the right and bottom edges.
	    if (width != imageSize.width || height != imageSize.height || targetBitmapConfig != fc) {
		    imageForTexturing = Bitmap.createBitmap(width, height, targetBitmapConfig);
		    Canvas c = new Canvas(imageForTexturing);
		    c.drawBitmap(bitmap, 0, 0, null);
	    } else imageForTexturing = bitmap;
	    
	    this.initWithData(imageForTexturing, pixelFormat, width, height, imageSize);
	    
	    // The temporary copy is recycled only after upload; the caller's bitmap is never recycled
	    // here.
	    if (imageForTexturing != bitmap) {
	    	imageForTexturing.recycle();
	    }

	    // Runs after initWithData, which reset the flag to false.
	    switch (premultipliedAlpha) {
	    case kTexturePreMultipliedTrue:
	        hasPremultipliedAlpha_ = true;
	        break;
	    case kTexturePreMultipliedFalse:
	        hasPremultipliedAlpha_ = false;
	        break;
	    case kTexturePreMultipliedDefault:
	        hasPremultipliedAlpha_ = hasAlpha;
	        break;
	    default:
	        break;
	    }
	}

	/**
	 * Lays the text out at its measured width (at least 1, so an empty string still gives a valid
	 * layout) to get a one-line size, then renders it centered at that size.
	 */
	public void initWithString(String string, Typeface typeface, float fontSize) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(fontSize);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(typeface);
        StaticLayout textStaticLayout = new StaticLayout(string, new TextPaint(textPaint), Math.max(1, (int) textPaint.measureText(string)), Layout.Alignment.ALIGN_CENTER, 1.0f, 0, true);
		initWithString(string, CGGeometry.CGSizeMake(textStaticLayout.getWidth(), textStaticLayout.getHeight()), Paint.Align.CENTER, typeface, fontSize);
	}

	/**
	 * Renders the text into an ALPHA_8 bitmap sized to dimensions, raised to a power of two;
	 * dimensions is kept as the content size.
	 */
	public void initWithString(String string, CGGeometry.CGSize dimensions, Paint.Align alignment, Typeface typeface, float fontSize) {
		
        Paint textPaint = new Paint();
        textPaint.setTextSize(fontSize);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(typeface);

        int width = (int) dimensions.width;
        if ((width != 1) && ((width & (width - 1)) != 0)) {
        	int i = 1;	
        	while(i < width) {
        		i *= 2;
        	}
        	width = i;
        }
        int height = (int) dimensions.height;
        // Height must fit at least one line; with ascent -15 and descent 4, a height of 10 becomes
        // 19, then pads to 32.
        int inset_y = (int) (textPaint.descent() + Math.abs(textPaint.ascent()));
        if (height < inset_y) height = inset_y;
        if ((height != 1) && ((height & (height - 1)) != 0)) {
        	int i = 1;	
        	while(i < height) {
        		i *= 2;
        	}
        	height = i;
        }
        
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        // Clears the whole bitmap, padding included, to zero alpha.
        bitmap.eraseColor(0);

        Rect bounds = new Rect();
        textPaint.getTextBounds (string, 0, string.length(), bounds);
        
        Canvas c = new Canvas(bitmap);
        Layout.Alignment al;
        // LEFT maps to ALIGN_NORMAL, RIGHT to ALIGN_OPPOSITE, and anything else to centered.
        if (alignment == Paint.Align.LEFT) al = Layout.Alignment.ALIGN_NORMAL;
        else if (alignment == Paint.Align.RIGHT) al = Layout.Alignment.ALIGN_OPPOSITE;
        else al = Layout.Alignment.ALIGN_CENTER;
        // Wraps at the unpadded width, so alignment is relative to the content area in the
        // top-left of the bitmap.
        StaticLayout textStaticLayout = new StaticLayout (string, new TextPaint (textPaint), (int) dimensions.width, al, 1.0f, 0, true);
        textStaticLayout.draw(c);
        // maxT comes from dimensions.height, not the raised height, e.g. 10/32.
        initWithData(bitmap, Texture2DPixelFormat.kTexture2DPixelFormat_A8, width, height, dimensions);
	}

	public boolean isDirty() {
		return _isDirty;
	}

	public float maxS() {
		return maxS_;
	}

	public float maxT() {
		return maxT_;
	}

	public int name() {
		return name_[0];
	}

	public Texture2DPixelFormat pixelFormat() {
		return format_;
	}

	public int pixelsHigh() {
		return height_;
	}

	public int pixelsWide() {
		return width_;
	}

	public TexturePreMultiplied preMulitpliedAlhpaValue() {
		return preMulitpliedAlhpaValue_;
	}

	/**
	 * Nearest-neighbour filtering with edge clamping; anti-aliased is the same but linear.
	 */
	public void setAliasTexParameters() {

		int [] texParams = {GLES10.GL_NEAREST, GLES10.GL_NEAREST, GLES10.GL_CLAMP_TO_EDGE, GLES10.GL_CLAMP_TO_EDGE };
		setTexParameters(texParams);
	}

	public void setAntiAliasTexParameters() {
		int [] texParams = {GLES10.GL_LINEAR, GLES10.GL_LINEAR, GLES10.GL_CLAMP_TO_EDGE, GLES10.GL_CLAMP_TO_EDGE };
		setTexParameters(texParams);
	}

	public void setIsDirty(boolean dirty) {
		_isDirty = dirty;
	}

	/**
	 * Expects at least four values in the order min filter, mag filter, wrap S, wrap T; leaves
	 * this texture bound.
	 */
	public void setTexParameters (int [] texParams) {
		GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, name());
		
		// change the parameters
		
		GLES10.glTexParameterx(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, texParams[0]);
		GLES10.glTexParameterx(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, texParams[1]);
		GLES10.glTexParameterx(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_S, texParams[2]);
		GLES10.glTexParameterx(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_T, texParams[3]);
	}

	public String toString() {
		return "<" + getClass() + " = " + hashCode() + " | Name = " + name_[0] + " | Dimensions = " + width_ + "x"
		+ height_ + " | Coordinates = (" + maxS_ + ", " + maxT_ + ")>";
	}
}
