package com.hg.viking.extra;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.cocos2d.CCLabelTTF;
import com.hg.android.cocos2d.CCMacros;
import com.hg.android.cocos2d.CCProtocols;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.CCTypes;

import java.util.ArrayList;

/**
 * Our own CCLabel class. Contains some advanced features that make our life a
 * bit easier.
 */
public class CCLabel extends CCLabelTTF {

	/**
	 * Factory method for a plain label
	 */
	public static CCLabel labelWithString(String string, float width, Paint.Align alignment, Typeface fontName, int fontSize) {
		CCLabel instance = new CCLabel();
		instance.initWithString(string, width, alignment, fontName, fontSize);
		return instance;
	}

	/**
	 * Factory method for a labels with outline
	 */
	public static CCLabel labelWithString(String string, float width, Paint.Align alignment, Typeface fontName, int fontSize, boolean outline, CCTypes.ccColor3B outlineColor) {
		CCLabel instance = new CCLabel();
		instance.initWithString(string, width, alignment, fontName, fontSize);

		if (outline) {
			CCLabel outlineLabel = new CCLabel();
			outlineLabel.isOutline = true;
			outlineLabel.initWithString(string, width, alignment, fontName, fontSize);
			outlineLabel.setColor(outlineColor);
			// The child is centred on the parent and moved by -1 on both axes, so the wider
			// outline texture lines up behind the text.
			outlineLabel.setPosition(instance.contentSize().width / 2 - 1, instance.contentSize().height / 2 - 1);
			// A z of -1 puts the outline behind the parent's text.
			instance.addChild(outlineLabel, -1);
		}

		return instance;
	}

	/**
	 * Factory methods for a plain label
	 */
	public static CCLabel labelWithString(String label, Typeface fontName, int fontSize) {
		CCLabel instance = new CCLabel();
		instance.initWithString(label, fontName, fontSize);
		return instance;
	}

	/**
	 * Factory methods for labels with dimensions
	 */
	public static CCLabel labelWithString(String label, Typeface fontName, int desiredFontSize, CGGeometry.CGSize dimensions) {
		int fittingFontSize = matchString(label, (int)dimensions.width, (int)dimensions.height, desiredFontSize, fontName);

		CCLabel instance = new CCLabel();
		instance.initWithString(label, fontName, fittingFontSize);
		return instance;
	}

	/**
	 * Factory methods for labels with outline
	 */
	public static CCLabel labelWithString(String label, Typeface fontName, int fontSize, boolean outline, CCTypes.ccColor3B outlineColor) {
		CCLabel instance = new CCLabel();
		instance.initWithString(label, fontName, fontSize);

		if (outline) {
			CCLabel outlineLabel = new CCLabel();
			outlineLabel.isOutline = true;
			outlineLabel.initWithString(label, fontName, fontSize);
			outlineLabel.setColor(outlineColor);
			outlineLabel.setPosition(instance.contentSize().width / 2 - 1, instance.contentSize().height / 2 - 1);
			instance.addChild(outlineLabel, -1);
		}

		return instance;
	}

	/**
	 * Factory methods for labels with dimensions
	 */
	public static CCLabel labelWithString(String string, CGGeometry.CGSize dimensions, Paint.Align alignment, Typeface fontName, int fontSize) {
		CCLabel instance = new CCLabel();
		instance.initWithString(string, dimensions, alignment, fontName, fontSize);
		return instance;
	}

	/**
	 * Factory methods for labels with dimensions
	 */
	public static CCLabel labelWithString(String string, CGGeometry.CGSize dimensions, Paint.Align alignment, Typeface fontName, int fontSize, boolean outline, CCTypes.ccColor3B outlineColor) {
		CCLabel instance = new CCLabel();
		instance.initWithString(string, dimensions, alignment, fontName, fontSize);

		if (outline) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextSize(fontSize);
			paint.setTypeface(fontName);

			StaticLayout sl = new StaticLayout(string, new TextPaint(paint), (int)dimensions.width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
			CCLabel outlineLabel = new CCLabel();
			outlineLabel.isOutline = true;
			outlineLabel.initWithString(string, dimensions, alignment, fontName, fontSize);
			outlineLabel.setColor(outlineColor);
			// The outline sits under the text, offset by 1 point. Its vertical position is worked
			// out from the wrapped text height, not from the label's content size.
			outlineLabel.setPosition(dimensions.width / 2 - 1, dimensions.height - sl.getHeight() / 2.0f - 1);
			instance.addChild(outlineLabel, -1);
		}

		return instance;
	}

	/**
	 * Calculates the optimal font size so that the labels fit into the given boundaries of height and width
	 */
	public static int matchString(String label, int maxWidth, int maxHeight, int desiredFontSize, Typeface fontName) {
		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setTextSize(desiredFontSize);
		paint.setTypeface(fontName);

		StaticLayout sl = new StaticLayout(label, paint, maxWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
		CGGeometry.CGSize size = CGGeometry.CGSizeMake(sl.getWidth(), sl.getHeight());

		if (size.width > maxWidth || size.height > maxHeight) {
			// This shrinks the font one point per recursion until the layout fits.
			// StaticLayout.getWidth returns the width that was passed in, so only the height can
			// end the loop. If the text never fits, the size keeps going down past zero.
			return matchString(label, maxWidth, maxHeight, desiredFontSize - 1, fontName);
		}

		return desiredFontSize;
	}
	boolean isOutline;

	@Override
	public void dealloc() {
		this.removeAllChildrenWithCleanup(true);
		super.dealloc();
	}

	/**
	 * initWithString for labels with word wrapping. The dimensions are
	 * derived from the given width and the wrapped text.
	 */
	public void initWithString(String label, float width, Paint.Align alignment, Typeface fontName, int fontSize) {
		float scaledFontSize = fontSize * CCMacros.CC_CONTENT_SCALE_FACTOR();
		float scaledWidth = width * CCMacros.CC_CONTENT_SCALE_FACTOR();

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTextSize(scaledFontSize);
		p.setTypeface(fontName);

		TextPaint paint = new TextPaint(p);

		// Create a static layout. The layout will take care of line wrapping e.g.
		StaticLayout sl = new StaticLayout(label, paint, (int)scaledWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
		float borderOffset = isOutline ? 4 : 2;
		// Padding is 4 for outline labels and 2 for others. The width is at least the requested
		// width plus 2. The sums are in scaled pixels and are then divided back into points.
		CGGeometry.CGSize size = CGGeometry.CGSizeMake(Math.max(sl.getWidth() + borderOffset, 2 + width), sl.getHeight() + borderOffset);
		size.height /= CCMacros.CC_CONTENT_SCALE_FACTOR();
		size.width /= CCMacros.CC_CONTENT_SCALE_FACTOR();

		initWithString(label, size, alignment, fontName, fontSize);
	}

	/**
	 * Overwritten to apply also opacity to child nodes
	 */
	@Override
	public void setOpacity(int anOpacity) {
		super.setOpacity(anOpacity);

		// Only children that implement the RGBA protocol get the opacity. This is how the outline
		// follows fades of the label.
		ArrayList childs = this.children();
		int siz = childs.size();

		for (int i = 0; i < siz; i++) {
			if (childs.get(i) instanceof CCProtocols.CCRGBAProtocol) {
				((CCProtocols.CCRGBAProtocol) childs.get(i)).setOpacity(anOpacity);
			}
		}
	}

	/**
	 * Reimplemented setter for outlined labels
	 */
	@Override
	public void setString(String string) {
		if (!isOutline) {
			super.setString(string);
		}
		else {
			// Outline labels render their own texture here instead of using the CCLabelTTF path.
			this.string_ = string;
			final CCTexture2D texture = new CCTexture2D();
			setTexture(texture);

			// create a compatible paint
			Paint paint = new Paint();
			paint.setTextSize(this.fontSize_);
			paint.setAntiAlias(true);
			paint.setTypeface(this.fontName_);

			// rendering code based on the way CCLabelTTF renders its strings
			// we use a static layout here for text wrapping. if the dimensions of our label
			// are set we subtract 4 pixels for the outline in order to prevent clipping
			StaticLayout sl = new StaticLayout(string, new TextPaint(paint), (int)(this.dimensions_.width == 0 ? paint.measureText(string) : this.dimensions_.width - 4), Layout.Alignment.ALIGN_CENTER, 1.0f,
					0.0f, true);
			// check if our label is too wide or too small. also accommodate for outline; otherwise the outline would be clipped off
			CGGeometry.CGSize dim = CGGeometry.CGSizeMake(Math.max(sl.getWidth() + 4, this.dimensions_.width), sl.getHeight() + 4);

			// create a bitmap and placeholder draw region
			int textureWidth = (int) dim.width;
			// This rounds the width up to the next power of two. For example, 70 becomes 128,
			// while 64 and 1 are kept as they are.
			if (textureWidth != 1 && (textureWidth & textureWidth - 1) != 0) {
				int exponent = 1;
				while (exponent < textureWidth) {
					exponent *= 2;
				}
				textureWidth = exponent;
			}

			// Size must be a power of 2.
			int textureHeight = (int) dim.height;
			// The texture is never made shorter than one line of the font. This bound is applied
			// before the power-of-two rounding.
			int defaultHeight = (int) (paint.descent() + Math.abs(paint.ascent()));
			if (textureHeight < defaultHeight) {
				textureHeight = defaultHeight;
			}
			if (textureHeight != 1 && (textureHeight & textureHeight - 1) != 0) {
				int exponent = 1;
				while (exponent < textureHeight) {
					exponent *= 2;
				}
				textureHeight = exponent;
			}

			Bitmap bitmap = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ALPHA_8);
			
			bitmap.eraseColor(0);

			// measure the text bounds once before drawing
			Rect r = new Rect();
			paint.getTextBounds(this.string_, 0, this.string_.length(), r);

			// draw to the bitmap
			Canvas canvas = new Canvas(bitmap);

			// Convert the text alignment to a Layout.Alignment type
			Layout.Alignment a;
			if (this.alignment_ == Paint.Align.LEFT) {
				a = Layout.Alignment.ALIGN_NORMAL;
			}
			else if (this.alignment_ == Paint.Align.RIGHT) {
				a = Layout.Alignment.ALIGN_OPPOSITE;
			}
			else {
				a = Layout.Alignment.ALIGN_CENTER;
			}
			// The second layout uses the wrapped width of the first one so that the label's own
			// alignment can be applied inside that width.
			StaticLayout sl2 = new StaticLayout(this.string_, new TextPaint(paint), sl.getWidth(), a, 1.0f, 0.0f, true);
			// render into texture. mind the 2 pixel offset for the outline
			sl2.draw(canvas);
			canvas.translate(1, 0);
			sl2.draw(canvas);
			canvas.translate(1, 0);
			sl2.draw(canvas);
			canvas.translate(-2, 1);
			sl2.draw(canvas);
			canvas.translate(2, 0);
			sl2.draw(canvas);
			canvas.translate(-2, 1);
			sl2.draw(canvas);
			canvas.translate(1, 0);
			sl2.draw(canvas);
			canvas.translate(1, 0);
			sl2.draw(canvas);

			texture.initWithData(bitmap, CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_A8, textureWidth, textureHeight, dim);

			setTextureRect(CGGeometry.CGRectMake(0, 0, texture.contentSize().width, texture.contentSize().height));
		}
	}
}
