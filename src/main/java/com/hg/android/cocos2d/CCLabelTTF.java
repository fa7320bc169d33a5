package com.hg.android.cocos2d;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.cocos2d.platforms.android.CCFontCache;
import com.hg.android.cocos2d.support.GLRenderer;

public class CCLabelTTF extends CCSprite implements CCProtocols.CCLabelProtocol
{
	
	public static CCLabelTTF labelWithString(String string, Typeface fontName, int fontSize)
	{
		CCLabelTTF ret = new CCLabelTTF();
		ret.initWithString(string, fontName, fontSize);
		return ret;
	}
	
	public static CCLabelTTF labelWithString(
			String string, CGGeometry.CGSize dimensions, Paint.Align alignment, String fontName, int fontSize)
	{
		CCLabelTTF ret = new CCLabelTTF();
		ret.initWithString(string, dimensions, alignment, fontName, fontSize);
		return ret;
	}

	public static CCLabelTTF labelWithString(
			String string, CGGeometry.CGSize dimensions, Paint.Align alignment, Typeface fontName, int fontSize)
	{
		CCLabelTTF ret = new CCLabelTTF();
		ret.initWithString(string, dimensions, alignment, fontName, fontSize);
		return ret;
	}

	public static CCLabelTTF labelWithString(String string, String fontName, int fontSize)
	{
		CCLabelTTF ret = new CCLabelTTF();
		ret.initWithString(string, fontName, fontSize);
		return ret;
	}
	
	@Override
	protected void finalize() throws Throwable {
		
		super.finalize();
		
		// finalize runs on the collector thread. The texture reference is copied into tex so the
		// queued task still has it after the field is nulled.
		if (texture_ != null)
		{
			final CCTexture2D tex = texture_;
			
			CCDirector dir = CCDirector.sharedDirector();
			GLRenderer renderer = dir.openGLView();
			
			// With no GL view the texture is dropped without dealloc.
			if(renderer != null)
			{
				// the texture must be released on the GL thread
				renderer.queueEvent(new Runnable(){
					@Override
					public void run() {
						tex.dealloc();
					}
				});
			}
			
			texture_ = null;
		}
		
	}

	/** not supported; use one of the initWithString variants instead */
	@Override
	public void init() {
		throw new UnsupportedOperationException(
				"LabelInit: Use initWithString:dimensions:aligment:fontName:font instead");
	}

	/* creates an initializes the CCLabel from a font name and font size */
	public void initWithString(String label, Typeface fontName, int fontSize) 
	{
		// designated initializer
		super.init();
		
		// A zero size selects the unbounded single-line texture path in setString.
		dimensions_ = CGGeometry.CGSizeZero;
		
		fontName_ = fontName;
		// The size is scaled to pixels here, so the texture is rendered at device resolution.
		fontSize_ = fontSize * CCMacros.CC_CONTENT_SCALE_FACTOR();
		
		setString(label);
	}

	/* creates an initializes the CCLabel from a font name, alignment, dimension and font size */
	public void initWithString(String label, CGGeometry.CGSize dimensions,	Paint.Align alignment, 
			Typeface fontName, int fontSize) 
	{
		// designated initializer
		super.init();
		
		alignment_ = alignment;
		// Bounds are stored in pixels, matching fontSize_.
		dimensions_.set(dimensions.width * CCMacros.CC_CONTENT_SCALE_FACTOR(),
				dimensions.height * CCMacros.CC_CONTENT_SCALE_FACTOR());
		
		fontName_ = fontName;
		fontSize_ = fontSize * CCMacros.CC_CONTENT_SCALE_FACTOR();
		
		setString(label);
	}

	/* creates an initializes the CCLabel from a font name, alignment, dimension and font size */
	public void initWithString(String label, CGGeometry.CGSize dimensions,	Paint.Align alignment, 
			String fontName, int fontSize) 
	{
		
		// The font cache resolves the name. The Typeface overload then does the setup.
		Typeface font = CCFontCache.sharedFontCache().addFont(fontName);
		
		initWithString(label, dimensions, alignment, font, fontSize);		
	}
	
	/* Initializes the CCLabel from a font name and font size */
	public void initWithString(String label, String fontName, int fontSize)
	{
		Typeface font = CCFontCache.sharedFontCache().addFont(fontName);
		
		initWithString(label,font,fontSize);		
	}
	
	/* the string to render
	 * @warning Changing the string is as expensive as creating a new CCLabelTTF. To obtain better performance use
	 * CCLabelAtlas
	 */
	protected String string_;

	@Override
	public void reloadTextures() 
	{
		// Rebuilding the texture from the stored string recreates the GL data that was lost with
		// the context.
		setString(string_);

		for(CCNode child : children_)
		{
			child.reloadTextures();
		}				
	}

	@Override
	public void setString(String label) 
	{
		string_ = label;
		CCTexture2D texture = null;
		if(CGGeometry.CGSizeEqualToSize(dimensions_,CGGeometry.CGSizeZero))
		{
			// A new texture is made on every call. The texture it replaces is released by
			// setTexture, not here.
			texture = new CCTexture2D();
			texture.initWithString(label, fontName_, fontSize_);
		}
		else
		{
			texture = new CCTexture2D();
			texture.initWithString(label, dimensions_, alignment_, fontName_, fontSize_);
		}
		
		setTexture(texture);	
		CGGeometry.CGRect rect = CGGeometry.CGRectMake(0, 0, 0, 0);
		// The sprite rect covers the whole rendered text size of the new texture.
		rect.size.set(texture_.contentSize());
		setTextureRect(rect);
	}

	// alignment of the label
	protected Paint.Align alignment_;
	
	// name of the font
	protected Typeface fontName_;
	
	// font size
	protected float fontSize_;

	// dimensions used to layout the string
	protected CGGeometry.CGSize dimensions_ = new CGGeometry.CGSize();
	
}
