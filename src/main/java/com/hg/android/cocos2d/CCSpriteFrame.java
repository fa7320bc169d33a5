/*
 * Describes one region of a texture used as a sprite frame. It holds the rect in points and in
 * pixels, whether the region is stored rotated, a pixel offset and the original size in pixels.
 * The short initWithTexture converts a point rect to pixels and forwards to the full form with no
 * rotation, a zero offset and the pixel rect's size as the original size. The full form stores the
 * pixel rect and converts it back to points for rect_. The frame retains its texture through
 * setTexture and releases it in dealloc.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreTypes.NSObject;

public class CCSpriteFrame extends NSObject
{
	/**
	 * Scratch rect shared by every frame, filled by the short initWithTexture before each forward
	 * to the full initializer.
	 */
	private static CGGeometry.CGRect __rectCache = new CGGeometry.CGRect();
	
	public static CCSpriteFrame frameWithTexture(CCTexture2D texture,CGGeometry.CGRect rect)
	{
		CCSpriteFrame frame = new CCSpriteFrame();
		frame.initWithTexture(texture,rect);
		return frame;
	}

    public static CCSpriteFrame frameWithTexture(CCTexture2D texture, CGGeometry.CGRect rect, boolean rotated, CGGeometry.CGPoint offset, CGGeometry.CGSize originalSize) 
    {
		CCSpriteFrame pFrame = new CCSpriteFrame();
		pFrame.initWithTexture(texture, rect, rotated, offset, originalSize);
		return pFrame;
    }

	protected CGGeometry.CGRect rect_ =	new CGGeometry.CGRect();
	protected CGGeometry.CGRect rectInPixels_ = new CGGeometry.CGRect();
	protected boolean rotated_;
	protected CGGeometry.CGPoint offsetInPixels_ = new CGGeometry.CGPoint();
    protected CGGeometry.CGSize originalSizeInPixels_ = new CGGeometry.CGSize();
    
    
	protected CCTexture2D texture_;
	
	public CCTexture2D texture()
	{
		return texture_;
	}
	
	public void setTexture(CCTexture2D texturePar) 
    {
    	// Skipping the same texture avoids releasing it before it is retained again. Null is
    	// accepted on both sides.
    	if (texture_ != texturePar)
    	{
    		if (texture_ != null)
    			texture_.release();
    		texture_ = texturePar;
    		if (texture_ != null)
    			texture_.retain();
    	}
    }
	
	@Override
	public void dealloc()
	{
		CCMacros.CCLOGINFO("cocos2d: deallocing " + this);
        texture_.release();
		super.dealloc();
	}
	
	public void initWithTexture(CCTexture2D texturePar,CGGeometry.CGRect rectPar)
	{
		
		CCMacros.CC_RECT_POINTS_TO_PIXELS(rectPar, __rectCache);
		
		// The offset is zero and the original size is the pixel rect's own size, so the frame is
		// unrotated and untrimmed.
		this.initWithTexture(texturePar,__rectCache,false,CGGeometry.CGPointZero,__rectCache.size);
	}
	
	public void initWithTexture(CCTexture2D texturePar,CGGeometry.CGRect rectPar,
			boolean rotatedPar,CGGeometry.CGPoint offsetPar,CGGeometry.CGSize originalSizePar)
	{
		super.init();
		setTexture(texturePar);
        
        // rectPar is taken to be in pixels here, and rect_ is derived from it in points.
        rectInPixels_.set(rectPar);
        CCMacros.CC_RECT_PIXELS_TO_POINTS(rectPar, rect_);
        
        rotated_ = rotatedPar;
        
        offsetInPixels_.set(offsetPar);
        originalSizeInPixels_.set(originalSizePar);
	}
	
	public void setRect(CGGeometry.CGRect rectPar) 
    {
    	// Stores the given object itself, so later changes to it show through rect().
    	// setOffsetInPixels copies the x and y values instead.
    	rect_ = rectPar;
    }
    
    public CGGeometry.CGRect rectInPixels()
    {
    	return rectInPixels_;
    }

    public void setRectInPixels(CGGeometry.CGRect rectInPixelsPar)
    {
    	rectInPixels_ = rectInPixelsPar;
    }
    
    public boolean rotated() 
    {
    	return rotated_;
    }
    
    public void setRotated(boolean bPar)
    {
    	rotated_ = bPar;
    }

    public CGGeometry.CGSize originalSizeInPixels() 
    {
    	return originalSizeInPixels_;
    }
    
    public void setOriginalSizeInPixels(CGGeometry.CGSize originalSizeInPixelsPar)
    {
    	originalSizeInPixels_ = originalSizeInPixelsPar;
    }

    public CGGeometry.CGPoint offsetInPixels()
    {
    	return offsetInPixels_;
    }
    
    public void setOffsetInPixels(CGGeometry.CGPoint  offsetInPixelsPar) 
    {
    	offsetInPixels_.x = offsetInPixelsPar.x;
    	offsetInPixels_.y = offsetInPixelsPar.y;
    }
    
    public CGGeometry.CGRect rect()
    {
    	return rect_;
    }
    
	@Override
	public String toString() 
	{
		// Reports the rect in points, not the pixel rect.
		return "<" + this.getClass().getName() + " = " + hashCode() + " | TextureName=" + this.texture_.name() + ", Rect = ("+
				rect_.origin.x + "," + rect_.origin.y + "," + rect_.size.width + "," + rect_.size.height + ")>";
	}
}
