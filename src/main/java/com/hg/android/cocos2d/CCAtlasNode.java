package com.hg.android.cocos2d;

import android.opengl.GLES10;

import com.hg.android.CoreGraphics.CGGeometry;

/**
CCAtlasNode is a subclass of CCNode that implements the CCRGBAProtocol and
CCTextureProtocol protocol

It knows how to render a TextureAtlas object.
If you are going to render a TextureAtlas consider subclassing CCAtlasNode (or a subclass of CCAtlasNode)

All features from CCNode are valid, plus the following features:
- opacity and RGB colors
 */
public class CCAtlasNode extends CCNode implements CCProtocols.CCRGBAProtocol, CCProtocols.CCTextureProtocol {
	public CCAtlasNode() {}
	
	/**
	 * @return id An autoreleased CCAtlasNode.
	 */
	public static <T extends CCAtlasNode> T atlasWithTileFile(final Class<T> theClass, final String tile, final int tileWidth, final int tileHeight, final int itemsToRender) {
		CCAtlasNode node = (CCAtlasNode) alloc(theClass);
		node.initWithTileFile(tile, tileWidth, tileHeight, itemsToRender);
		
		return (T) node;
	}
	
	@Override
	public int[] blendFunc() {
		return blendFunc_;
	}

	@Override
	public CCTypes.ccColor3B color() {
		// With premultiplied alpha, color_ holds the opacity-scaled value, so the unscaled color
		// is reported instead.
		return opacityModifyRGB_ ? colorUnmodified_ : color_;
	}

	@Override
	public void dealloc() {
		textureAtlas_.release();
		
		super.dealloc();
	}
	
	/** whether or not the Node will be colored using color and opacity of the Texture Atlas */
	public boolean doesOpacityModifyRGB() {
		return opacityModifyRGB_;
	}

	@Override
	public void draw() {
		
		GLES10.glDisableClientState(GLES10.GL_COLOR_ARRAY);
		
		
		// The color is already premultiplied by setColor when opacityModifyRGB_ is set; alpha is
		// the opacity mapped to 0..1.
		GLES10.glColor4f((float)color_.r / 255.0f, (float)color_.g / 255.0f, (float)color_.b / 255.0f, (float)opacity_ / 255.0f);

		boolean newBlend = false;
		// The blend is changed only when it differs from the default (GL_ONE,
		// GL_ONE_MINUS_SRC_ALPHA), and it is reset to that default after drawing.
		if( blendFunc_[0] != GLES10.GL_ONE || blendFunc_[1] != GLES10.GL_ONE_MINUS_SRC_ALPHA ) {
			newBlend = true;
			GLES10.glBlendFunc( blendFunc_[0], blendFunc_[1] );
		}
		
		textureAtlas_.drawQuads();
		
		if( newBlend )
			GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA);
		
		// is this chepear than saving/restoring color state ?
		GLES10.glEnableClientState(GLES10.GL_COLOR_ARRAY);
		
	}
	
	/**
	 * initializes an CCAtlasNode  with an tile file (atlas) with the specified cell size
	 * the file will be loaded using the TextureMgr.
	 * @param tile
	 * @param tileWidth
	 * @param tileHeight
	 * @param itemsToRender
	 */
	public void initWithTileFile(final String tile, final int tileWidth, final int tileHeight, final int itemsToRender) {
		// The item size is scaled to pixels so that it matches contentSizeInPixels in
		// calculateMaxItems; e.g. 16 at a scale of 2 becomes 32.
		super.init();
		itemWidth_ = (int) (tileWidth * CCMacros.CC_CONTENT_SCALE_FACTOR());
		itemHeight_ = (int) (tileHeight * CCMacros.CC_CONTENT_SCALE_FACTOR());
		
		opacity_ = 255;
		color_.set(CCTypes.ccWHITE);
		colorUnmodified_.set(CCTypes.ccWHITE);
		opacityModifyRGB_ = true;

		// default blend function
		blendFunc_[0] = GLES10.GL_ONE;
		blendFunc_[1] = GLES10.GL_ONE_MINUS_SRC_ALPHA;

		CCTextureAtlas pTextureAtlas = new CCTextureAtlas();
		pTextureAtlas.initWithFile(tile, itemsToRender);
		// setTextureAtlas already retains the atlas; the extra retain below leaves it with one
		// more reference.
		setTextureAtlas(pTextureAtlas);
		
		// no lazy alloc in this node
		textureAtlas_.retain();

		// This check follows a call on textureAtlas_, so a null atlas would already have thrown.
		if (textureAtlas_ == null) {
			CCMacros.CCLOG("cocos2d: Could not initialize CCAtlasNode. Invalid Texture");
		}
		
		// Both updates read the atlas texture's premultiplied-alpha flag, so the atlas must be set
		// before they run.
		updateBlendFunc();
		updateOpacityModifyRGB();
				
		calculateMaxItems();
	}

	private void calculateMaxItems() {
		CGGeometry.CGSize s = textureAtlas_.texture().contentSizeInPixels();
		// Integer division drops partial cells, e.g. a 100-pixel height with 32-pixel items gives
		// 3 rows; an item size of zero gives an infinite float, which casts to Integer.MAX_VALUE.
		itemsPerColumn_ = (int) (s.height / itemHeight_);
		itemsPerRow_  = (int) (s.width  / itemWidth_);
	}
	
	/**
	 * Updates the atlas quads. Subclasses have to override this.
	 */
	public void updateAtlasValues() {
		// it is intended to be overriden by children classes. Don't call "abstract" methods !
		throw new UnsupportedOperationException("CCAtlasNode:Abstract: updateAtlasValue not overriden");
	}

	/** opacity: conforms to CCRGBAProtocol protocol */
	@Override
	public int opacity() {
		return opacity_;
	}

	@Override
	public void setBlendFunc(int[] newBlend) {
		blendFunc_ = newBlend;
	}

	@Override
	public void setColor(int r, int g, int b) {
		color_.set(r, g, b);
		// special opacity for premultiplied textures
		colorUnmodified_.set(r, g, b);

		if ( opacityModifyRGB_ ) {
			// Integer math, e.g. r=200 with opacity 128 gives 100; colorUnmodified_ keeps 200 so
			// that a later opacity change rescales from the original.
			color_.r = r * opacity_/255;
			color_.g = g * opacity_/255;
			color_.b = b * opacity_/255;
		}
	}

	@Override
	public void setColor(CCTypes.ccColor3B color3) {
		setColor(color3.r, color3.g, color3.b);
	}

	@Override
	public void setOpacity(int newOpacity) {
		opacity_ = newOpacity;
		
		// special opacity for premultiplied textures
		if ( opacityModifyRGB_ ) {
			// Reapplying the stored unscaled color rescales color_ with the new opacity.
			setColor(colorUnmodified_);
		}
	}

	@Override
	public void setOpacityModifyRGB(boolean modify) {
		// color() is read before the flag changes, so the unscaled color is the one that gets
		// reapplied.
		CCTypes.ccColor3B oldColor = new CCTypes.ccColor3B(this.color());
		opacityModifyRGB_ = modify;
		setColor(oldColor);
	}

	/**
	 * Sets the texture of the texture atlas.
	 * @param texture
	 */
	@Override
	public void setTexture(CCTexture2D texture) {
		textureAtlas_.setTexture(texture);

		// Update Blend function
		// If current texture has Premultiplied Alpha, then BlendFunc should be GL_ONE, GL_ONE_MINUS_SRC_ALPHA;
		updateBlendFunc();
		// update texture opacity_modify_rgb
		updateOpacityModifyRGB();
	}
	
	public void setTextureAtlas(final CCTextureAtlas textureAtlas) {
		// The previous atlas is neither released nor checked; a null argument throws here.
		textureAtlas_ = (CCTextureAtlas) textureAtlas.retain();
	}

	@Override
	public CCTexture2D texture() {
		return textureAtlas_.texture();
	}
	
	/** The CCTextureAtlas used for rendering the quads
	 */
	public CCTextureAtlas textureAtlas() {
		return textureAtlas_;
	}
	
	/** does not enforce specific Blend function, but it does it's best to get one */
	public void updateBlendFunc() {
		// Premultiplied textures keep whatever blend is already set; only non-premultiplied ones
		// are switched to SRC_ALPHA.
		if( ! textureAtlas_.texture().hasPremultipliedAlpha() ) {
			blendFunc_[0] = GLES10.GL_SRC_ALPHA;
			blendFunc_[1] = GLES10.GL_ONE_MINUS_SRC_ALPHA;
		}
	}

	/** updates texture opacity_modifyRGB */
	public void updateOpacityModifyRGB() {
		opacityModifyRGB_ = textureAtlas_.texture().hasPremultipliedAlpha();
	}
		
	protected int itemsPerColumn_;	
	protected int itemsPerRow_;
	
	// texture RGBA
	protected int opacity_;
	protected CCTypes.ccColor3B colorUnmodified_ = new CCTypes.ccColor3B();
	protected boolean opacityModifyRGB_;

	protected CCTextureAtlas textureAtlas_;
	protected int[] blendFunc_ = new int[2];
	
	protected int itemWidth_;
	protected int itemHeight_;
	
	protected CCTypes.ccColor3B color_ = new CCTypes.ccColor3B(); 
}
