/*
 * Renders a scene-graph node as one textured quad held in native memory and referred to by the int
 * handle quad_. It has two render modes. In self-render mode, draw() passes the quad and the
 * texture name to native code and sets the blend function when it differs from the default. In
 * batch mode, the quad is copied into the batch node's texture atlas at atlasIndex_, and
 * updateTransform rebuilds its vertices from the chain of ancestor transforms whenever the sprite
 * is dirty. The texture-rect, flip and frame setters all go through setTextureRectInPixels, which
 * updates the texture coordinates, the content size, the offset and the vertices. One of the init
 * methods must run before any other call, because init creates the quad that the color and vertex
 * setters write to.
 */
package com.hg.android.cocos2d;

import static com.hg.android.CoreGraphics.CGAffineTransform.CGAffineTransformMake;
import static com.hg.android.CoreGraphics.CGGeometry.CGPointMake;
import static com.hg.android.CoreGraphics.CGGeometry.CGPointZero;
import static com.hg.android.CoreGraphics.CGGeometry.CGRectEqualToRect;
import static com.hg.android.CoreGraphics.CGGeometry.CGRectMake;
import static com.hg.android.CoreGraphics.CGGeometry.CGRectZero;
import static com.hg.android.CoreGraphics.CGGeometry.CGSizeZero;
import static com.hg.android.cocos2d.CCTypes.ccWHITE;

import android.opengl.GLES10;

import com.hg.android.CoreGraphics.CGAffineTransform;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.cocos2d.CCProtocols.CCRGBAProtocol;
import com.hg.android.cocos2d.CCProtocols.CCTextureProtocol;
import com.hg.android.cocos2d.CCTypes.ccColor3B;
import com.hg.android.cocos2d.support.CGPointExtension;

public class CCSprite
	extends CCNode
	implements CCRGBAProtocol, CCTextureProtocol
{
	/**
	 * Bit flags, OR'd into honorParentTransform_, that updateTransform tests with & to decide
	 * which parent transform components are applied while walking up to the batch node.
	 */
	public static final int CC_HONOR_PARENT_TRANSFORM_TRANSLATE = 1 << 0;
	public static final int CC_HONOR_PARENT_TRANSFORM_ROTATE = 1 << 1;
	public static final int CC_HONOR_PARENT_TRANSFORM_SCALE = 1 << 2;
	public static final int CC_HONOR_PARENT_TRANSFORM_ALL = CC_HONOR_PARENT_TRANSFORM_TRANSLATE
		| CC_HONOR_PARENT_TRANSFORM_ROTATE | CC_HONOR_PARENT_TRANSFORM_SCALE;

	// Animations (map of CCAnimation objects indexed by name)
	NSDictionary animations_;

	// opacity and RGB protocol
	boolean opacityModifyRGB_;

	// CCSprite opacity protocol. Override opacity conformance since sprites can be batched
	int opacity_;

	// image is flipped
	boolean flipX_, flipY_;

	// Texture used to render the sprite
	CCTexture2D texture_;

	// native handle of the sprite's quad
	int quad_;

	// whether or not the Sprite is rendered using a CCSpriteBatchNode
	boolean usesBatchNode_;

	// weak reference of the CCSpriteBatchNode that renders the CCSprite
	CCSpriteBatchNode batchNode_;

	// whether or not the sprite is dirty
	boolean dirty_;

	// whether or not the dirty flag has already been passed on to the children
	boolean recursiveDirty_;

	// bit mask of the parent transforms (translate, rotate, scale) this sprite honors
	int honorParentTransform_;

	// use this to keep track of 'atlasindex'
	int atlasIndex_;

	// texture atlas of the batch node
	CCTextureAtlas textureAtlas_;

	// Cached OpenGLES Blend Functions
	int[] blendFunc_ = new int[2];


	// transformToBatch is the transformation matrix that converts it'is coordinates in CCSpriteSheet space
	CGAffineTransform matrix_ = CGAffineTransformMake(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);

	// Texture rectangle in points
	CGRect rect_ = new CGRect();

	// rectInPixels of the Texture rectangle
	CGRect rectInPixels_ = new CGRect();

	// Offset Position (used by Zwoptex)
	CGPoint offsetPositionInPixels_ = new CGPoint();

	// Used by texture Atlas
	// If YES, the texture coordinates used will be "rotated" 90 degrees clockwise.
	boolean rectRotated_;

	// Offset Position, unflipped (used by Zwoptex). This value is used for each frame in the sprite animation
	CGPoint unflippedOffsetPositionFromCenter_ = new CGPoint();

	// whether or not the sprite has children
	boolean hasChildren_;

	// Color: conforms with CCNodeRGBA protocol
	ccColor3B color_ = new ccColor3B();

	// Color as set, before the opacity is applied to it
	ccColor3B colorUnmodified_ = new ccColor3B();

	public void addAnimation(CCAnimation animation) {
		// The dictionary is created lazily on first add, so animations_ stays null until an
		// animation is added or initAnimationDictionary runs.
		if(animations_ == null)
			initAnimationDictionary();

		animations_.setObject(animation.name(), animation);
	}

	/** CCNode roperties overrides */
	@Override
	public CCNode addChild(CCNode child, int z, int aTag) {
		// Assertions only run when Java assertions are enabled; without them, a non-sprite child
		// in batch mode fails at the casts below instead.
		assert child != null : "Argument must be non-nil";
		CCNode ret = super.addChild(child, z, aTag);

		if(usesBatchNode_) {
			assert child instanceof CCSprite : "CCSprite only supports CCSprites as children when using CCSpriteBatchNode";
			assert ((CCSprite)child).texture().name() == textureAtlas_.texture().name() : "CCSprite is not using the same texture id";

			// The batch node picks the atlas slot from the child's z order, and insertChildInAtlas
			// places the child's quad there.
			int index = batchNode_.atlasIndexForChild((CCSprite) child, z);
			batchNode_.insertChildInAtlas((CCSprite) child, index);
		}

		// Lets the dirty-propagation methods skip the child loop for sprites that never had
		// children.
		hasChildren_ = true;
		return ret;
	}

	public CCAnimation animationByName(String animationName) {
		assert animationName != null : "animationName parameter must be non nil";
		// Precondition: animations_ must already exist, through addAnimation or
		// initAnimationDictionary, or this dereferences null.
		return (CCAnimation) animations_.objectForKey(animationName);
	}

	/**
	 * index of the sprite's quad in the texture atlas of the batch node
	 */
	public int atlasIndex() {
		return atlasIndex_;
	}

	public CCSpriteBatchNode batchNode() {
		return batchNode_;
	}

	@Override
	public int[] blendFunc() {
		return blendFunc_;
	}

	@Override
	public ccColor3B color() {
		// With opacityModifyRGB_ on, color_ holds opacity-premultiplied values, so the color as
		// set is returned instead; e.g. setColor(200,..) at opacity 128 stores color_.r =
		// 200*128/255 = 100 but returns 200.
		return opacityModifyRGB_ ? colorUnmodified_ : color_;
	}

	@Override
	public void dealloc() {
		super.dealloc();
	}

	public boolean dirty() {
		return dirty_;
	}

	public CCSpriteFrame displayedFrame() {
		// Builds a new frame on each call from the current texture and the point-space rect.
		return CCSpriteFrame.frameWithTexture(texture(), rect_);
	}

	public boolean doesOpacityModifyRGB() {
		return opacityModifyRGB_;
	}

	@Override
	public void draw() {
		assert !usesBatchNode_ : "If CCSprite is being rendered by CCSpriteBatchNode, CCSprite#draw SHOULD NOT be called";

		// An untextured sprite passes texture name 0 to the native draw.
		int name = 0;
		if(texture_ != null)
			name = texture_.name();
		// The default blend is GL_ONE, GL_ONE_MINUS_SRC_ALPHA; only a different pair is set, and
		// it is restored after drawing so later nodes draw with the default.
		boolean customBlendFunc = ((blendFunc_[0] != GLES10.GL_ONE) || (blendFunc_[1] != GLES10.GL_ONE_MINUS_SRC_ALPHA));
		if(customBlendFunc)
			GLES10.glBlendFunc(blendFunc_[0], blendFunc_[1]);

		nativeDraw(quad_, name);

		if(customBlendFunc)
			GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA);

		// Debug outline in the node's local space, from the origin to the content size.
		if(ccConfig.CC_SPRITE_DEBUG_DRAW) {
			CGSize s = contentSize();
			CGPoint vertices[] = new CGPoint[4];
			vertices[0] = CGPointExtension.ccp(0, 0);
			vertices[1] = CGPointExtension.ccp(s.width, 0);
			vertices[2] = CGPointExtension.ccp(s.width, s.height);
			vertices[3] = CGPointExtension.ccp(0, s.height);
			CCDrawingPrimitives.ccDrawPoly(vertices, 4, true);
		}
	}

	public boolean flipX() {
		return flipX_;
	}

	public boolean flipY() {
		return flipY_;
	}

	public int honorParentTransform() {
		return honorParentTransform_;
	}

	@Override
	public void init() {
		super.init();

		// useSelfRender runs while quad_ is still 0 on a new sprite, so its vertex update is
		// skipped.
		dirty_ = recursiveDirty_ = false;

		// by default use "Self Render".
		// if the sprite is added to an batchnode, then it will automatically switch to "batchnode Render"
		useSelfRender();


		// opengl
		opacityModifyRGB_ = true;
		opacity_ = 255;
		color_.set(ccWHITE);
		colorUnmodified_.set(ccWHITE);

		blendFunc_[0] = GLES10.GL_ONE;
		blendFunc_[1] = GLES10.GL_ONE_MINUS_SRC_ALPHA;

		// The quad must exist before setTexture(null): that path runs updateBlendFunc, then
		// setOpacityModifyRGB, setColor and updateColor, which writes into quad_.
		quad_ = createQuad();
		
		// update texture (calls updateBlendFunc)
		setTexture(null);

		flipX_ = false;
		flipY_ = false;

		animations_ = null;

		// default transform anchor: center
		anchorPoint_ = CGPointMake(0.5f, 0.5f);

		offsetPositionInPixels_.set(CGPointZero);

		honorParentTransform_ = CC_HONOR_PARENT_TRANSFORM_ALL;
		hasChildren_ = false;

		// Starts white and fully opaque, then a zero rect gives zero content size and a degenerate
		// quad until a real rect is set.
		setQuadColor(quad_, 255, 255, 255, 255);
		setTextureRectInPixels(CGRectZero, false, CGSizeZero);
	}

	public void initAnimationDictionary() {
		animations_ = new NSDictionary();
	}

	public void initWithBatchNode(CCSpriteBatchNode batchNode, CGRect rect) {
		// initWithTexture runs in self-render mode, since setTexture asserts !usesBatchNode_;
		// switching to the batch node must come after it.
		initWithTexture(batchNode.texture(), rect);

		useBatchNode(batchNode);
	}

	public void initWithBatchNodeInPixels(CCSpriteBatchNode batchNode, CGRect rect) {
		// Here the rect is already in pixels, and the content size equals the rect size.
		initWithTexture(batchNode.texture());
		setTextureRectInPixels(rect, false, rect.size);

		useBatchNode(batchNode);
	}

	public void initWithFile(String filename) {
		assert filename != null : "Invalid filename for sprite";

		// If the cache returns null, no init runs and the sprite is left with no quad.
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(filename);
		if(texture != null) {
			CGRect rect = CGRectMake(CGPointZero, texture.contentSize());
			initWithTexture(texture, rect);
		}
	}

	public void initWithFile(String filename, CGRect rect) {
		assert filename != null : "Invalid filename for sprite";

		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(filename);
		if(texture != null) {
			initWithTexture(texture, rect);
		}
	}

	public void initWithSpriteFrame(CCSpriteFrame spriteFrame) {
		assert spriteFrame != null : "Invalid spriteFrame for sprite";

		// The point-space frame rect is applied first; setDisplayFrame then sets the pixel rect,
		// the rotation, the original size and the offset.
		initWithTexture(spriteFrame.texture(), spriteFrame.rect());
		setDisplayFrame(spriteFrame);
	}

	public void initWithSpriteFrameName(String spriteFrameName) {
		assert spriteFrameName != null : "Invalid spriteFrameName for sprite";

		// An unknown name gives null here, which the assertion in initWithSpriteFrame rejects.
		CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(spriteFrameName);
		initWithSpriteFrame(frame);
	}

	public void initWithSpriteSheet(CCSpriteSheet spriteSheet, CGRect rect) {
		initWithBatchNode(spriteSheet, rect);
	}

	public void initWithTexture(CCTexture2D texture) {
		assert texture != null : "Invalid texture for sprite";

		CGRect rect = CGRectMake(CGPointZero, texture.contentSize());
		initWithTexture(texture, rect);
	}

	public void initWithTexture(CCTexture2D texture, CGRect rect) {
		assert texture != null : "Invalid texture for sprite";
		// init resets all state, setTexture then picks the blend and opacity mode for this
		// texture, and setTextureRect sets the rect last.
		init();
		setTexture(texture);
		setTextureRect(rect);
	}

	public boolean isFrameDisplayed(CCSpriteFrame frame) {
		CGRect r = frame.rect();
		// Matches only when both the point rect and the GL texture name are equal.
		return (CGRectEqualToRect(r, rect_) && frame.texture().name() == texture().name());
	}

	public CGPoint offsetPositionInPixels() {
		return offsetPositionInPixels_;
	}

	@Override
	public int opacity() {
		return opacity_;
	}

	public int quad() {
		return quad_;
	}

	/** <p>Removes all children from the container with a cleanup.</p>
	 *
	 * <p>Override CCNode: it must remove the sprites from the CCSpriteBatchNode</p> */
	@Override
	public void removeAllChildrenWithCleanup(boolean cleanup) {
		// must be cleaned before super
		if(usesBatchNode_) {
			// Each child's quad is removed from the atlas before super empties children_; after
			// super returns there is nothing left to iterate.
			for(int i = 0, count = children_.size(); i < count; i++) {
				CCSprite sprite = (CCSprite) children_.get(i);
				batchNode_.removeSpriteFromAtlas(sprite);
			}
		}

		super.removeAllChildrenWithCleanup(cleanup);

		hasChildren_ = false;
	}

	@Override
	public void removeChild(CCNode node, boolean cleanup) {
		if(usesBatchNode_)
			batchNode_.removeSpriteFromAtlas((CCSprite) node);

		super.removeChild(node, cleanup);

		// Removing the last child clears the flag, so dirty propagation stops visiting children.
		hasChildren_ = (children_.size() > 0);
	}

	@Override
	public void reorderChild(CCNode child, int zOrder) {
		// In batch mode the atlas slot depends on z, so reordering is done as remove plus add so
		// that addChild recomputes the index. The retain/release pair keeps the child alive across
		// the removal, and cleanup is false so its actions survive.
		if(usesBatchNode_) {
			child.retain();
			removeChild(child, false);
			addChild(child, zOrder);
			child.release();
		} else {
			super.reorderChild(child, zOrder);
		}
	}

	@Override
	public void setAnchorPoint(float x, float y) {
		super.setAnchorPoint(x, y);
		// Each transform setter marks this sprite and its subtree dirty so that updateTransform
		// recomputes their quads.
		setDirtyRecursively();
	}

	@Override
	public void setAnchorPoint(CGPoint point) {
		setAnchorPoint(point.x, point.y);
	}

	public void setAtlasIndex(int index) {
		atlasIndex_ = index;
	}

	public void setBatchNode(CCSpriteBatchNode spriteBatchNode) {
		batchNode_ = spriteBatchNode;
	}

	@Override
	public void setBlendFunc(int[] blendFunc) {
		// Stores the caller's array itself, so later writes to that array, including those by
		// updateBlendFunc, act on it.
		blendFunc_ = blendFunc;
	}

	@Override
	public void setColor(int r, int g, int b) {
		// Both colors first get the raw values; with premultiplication on, color_ is then scaled
		// by opacity, e.g. r=255 at opacity 128 gives 255*128/255 = 128.
		this.color_.set(r, g, b);
		this.colorUnmodified_.set(r, g, b);

		if(opacityModifyRGB_) {
			color_.r = r * opacity_ / 255;
			color_.g = g * opacity_ / 255;
			color_.b = b * opacity_ / 255;
		}

		updateColor();
	}

	@Override
	public void setColor(ccColor3B color) {
		setColor(color.r, color.g, color.b);
	}

	public void setDirty(boolean dirty) {
		dirty_ = dirty;
	}

	public void setDirtyRecursively() {
		// Only batch-rendered sprites track dirtiness; recursiveDirty_ stops repeated propagation
		// until updateTransform clears it.
		if(usesBatchNode_ && !recursiveDirty_) {
			recursiveDirty_ = true;
			dirty_ = true;

			// recursively set dirty
			if(hasChildren_)
				setDirtyRecursively(true);
		}
	}

	public void setDirtyRecursively(boolean recursive) {
		// Unlike the no-argument form, this sets both flags to the argument without checking the
		// render mode, and forces every descendant to true; each child is cast to CCSprite.
		recursiveDirty_ = recursive;
		dirty_ = recursive;
		// recursively set dirty
		if(hasChildren_) {
			for(int i = 0; i < children_.size(); i++) {
				CCSprite child = (CCSprite) children_.get(i);
				child.setDirtyRecursively(true);
			}
		}
	}

	public void setDisplayFrame(CCSpriteFrame newFrame) {
		// The offset is stored unflipped; setTextureRectInPixels negates it per flip axis.
		CGPoint pt = newFrame.offsetInPixels();
		unflippedOffsetPositionFromCenter_.x = pt.x;
		unflippedOffsetPositionFromCenter_.y = pt.y;

		CCTexture2D texture = newFrame.texture();
		// The texture is replaced only when the frame's GL name differs, so in batch mode frames
		// must share the sprite's texture, since setTexture asserts self-render mode.
		if(texture != null && (texture() == null || texture.name() != texture().name()))
			setTexture(texture);

		rectRotated_ = newFrame.rotated();

		setTextureRectInPixels(newFrame.rectInPixels(), newFrame.rotated(), newFrame.originalSizeInPixels());
	}

	public void setDisplayFrame(String animationName, int frameIndex) {
		if(animations_ == null)
			initAnimationDictionary();

		// Looks in this sprite's own animations; a name that was never added gives null and fails
		// at a.frames().
		CCAnimation a = (CCAnimation) animations_.objectForKey(animationName);
		CCSpriteFrame frame = (CCSpriteFrame) a.frames().get(frameIndex);
		assert frame != null : "CCSprite#setDisplayFrame. Invalid frame";

		setDisplayFrame(frame);
	}

	public void setDisplayFrameWithAnimationName(String animationName, int frameIndex) {
		assert animationName != null : "CCSprite#setDisplayFrameWithAnimationName. animationName must not be nil";

		// Unlike the overload above, this looks the animation up in the shared animation cache.
		CCAnimation a = CCAnimationCache.sharedAnimationCache().animationByName(animationName);

		assert a != null : "CCSprite#setDisplayFrameWithAnimationName: Frame not found";

		CCSpriteFrame frame = (CCSpriteFrame) a.frames().get(frameIndex);
		assert frame != null : "CCSprite#setDisplayFrame. Invalid frame";

		setDisplayFrame(frame);
	}

	public void setFlipX(boolean b) {
		// A flip only recomputes the texture coordinates and the offset, by reapplying the current
		// pixel rect, rotation and content size; setting the same value does nothing.
		if(flipX_ != b) {
			flipX_ = b;
			setTextureRectInPixels(rectInPixels_, rectRotated_, contentSizeInPixels_);
		}
	}

	public void setFlipY(boolean b) {
		if(flipY_ != b) {
			flipY_ = b;
			setTextureRectInPixels(rectInPixels_, rectRotated_, contentSizeInPixels_);
		}
	}

	public void setHonorParentTransform(int hpt) {
		honorParentTransform_ = hpt;
	}
	
	@Override
	public void setIsRelativeAnchorPoint(boolean newValue) {
		assert !usesBatchNode_ : "relativeTransformAnchor is invalid in CCSprite";
		super.setIsRelativeAnchorPoint(newValue);
	}

	@Override
	public void setOpacity(int opacity) {
		// With premultiplication on, setColor is rerun on the unmodified color so color_ is
		// rescaled by the new opacity; updateColor then sends the opacity as alpha.
		opacity_ = opacity;
		if(opacityModifyRGB_)
			setColor(opacityModifyRGB_ ? colorUnmodified_ : color_);

		updateColor();
	}

	@Override
	public void setOpacityModifyRGB(boolean modify) {
		// Captures the color as seen under the old mode, then reapplies it under the new mode, so
		// color_ becomes premultiplied or raw to match.
		ccColor3B oldColor = new ccColor3B(color());
		opacityModifyRGB_ = modify;
		setColor(oldColor);
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		setDirtyRecursively();
	}

	@Override
	public void setPosition(CGPoint position) {
		setPosition(position.x, position.y);
	}

	@Override
	public void setPositionInPixels(float x, float y) {
		super.setPositionInPixels(x, y);
		setDirtyRecursively();
	}

	@Override
	public void setPositionInPixels(CGPoint position) {
		setPositionInPixels(position.x, position.y);
	}

	/**
	 * The argument order is both x values, then both y values.
	 */
	public native void setQuadVertices(int quad, float x1, float x2, float y1, float y2);

	@Override
	public void setRotation(float rotation) {
		super.setRotation(rotation);
		setDirtyRecursively();
	}

	@Override
	public void setScale(float s) {
		super.setScale(s);
		setDirtyRecursively();
	}

	@Override
	public void setScaleX(float x) {
		super.setScaleX(x);
		setDirtyRecursively();
	}

	@Override
	public void setScaleY(float y) {
		super.setScaleY(y);
		setDirtyRecursively();
	}

	@Override
	public void setTexture(CCTexture2D texture) {
		// Releases the old texture and retains the new one; null is allowed and gives an
		// untextured sprite with non-premultiplied blending.
		assert !usesBatchNode_ : "CCSprite: setTexture doesn't work when the sprite is rendered using a CCSpriteBatchNode";

		assert texture == null || texture instanceof CCTexture2D : "setTexture expects a CCTexture2D. Invalid argument";

		if(texture_ != null)
			texture_.release();
		
		if(texture != null)
			this.texture_ = (CCTexture2D) texture.retain();
		else this.texture_ = texture;
		updateBlendFunc();
	}

	public void setTextureAtlas(CCTextureAtlas atlas) {
		textureAtlas_ = atlas;
	}

	public void setTextureRect(CGRect rect) {
		// Converts the point rect into the shared scratch rect; it is assumed unrotated, and the
		// content size equals its size.
		CCMacros.CC_RECT_POINTS_TO_PIXELS(rect, __rectCache);
		setTextureRectInPixels(__rectCache, false, __rectCache.size);
	}

	public void setTextureRectInPixels(CGRect rect, boolean rotated, CGSize size) {
		// The pixel rect is copied, so callers may pass scratch objects; the point rect is derived
		// from it.
		rectInPixels_.set(rect);
		CCMacros.CC_RECT_PIXELS_TO_POINTS(rect, rect_);
		rectRotated_ = rotated;

		// The content size may be larger than the rect for trimmed frames; the difference is
		// centered below.
		setContentSizeInPixels(size.width, size.height);

		// Must follow the rectRotated_ assignment, since updateTextureCoords reads that flag.
		updateTextureCoords(rectInPixels_);

		CGPoint relativeOffset = __relativeOffsetInPixels;
		relativeOffset.set(unflippedOffsetPositionFromCenter_);

		if(flipX_)
			relativeOffset.x = -relativeOffset.x;
		if(flipY_)
			relativeOffset.y = -relativeOffset.y;

		// Centers the trimmed rect inside the content size; e.g. content 100x100, rect 80x60,
		// unflipped offset (5,-3) with flipX gives relative (-5,-3) and offset (-5+10, -3+20) =
		// (5,17).
		offsetPositionInPixels_.x = relativeOffset.x + ((contentSizeInPixels_.width - rectInPixels_.size.width) / 2);
		offsetPositionInPixels_.y = relativeOffset.y + ((contentSizeInPixels_.height - rectInPixels_.size.height) / 2);

		// In batch mode the vertices are only marked dirty and are rebuilt by updateTransform; in
		// self mode the quad is axis-aligned in local pixels.
		if(usesBatchNode_) {
			dirty_ = true;
		} else {
			float x1 = 0 + offsetPositionInPixels_.x;
			float y1 = 0 + offsetPositionInPixels_.y;
			float x2 = x1 + rectInPixels_.size.width;
			float y2 = y1 + rectInPixels_.size.height;

			setQuadVertices(quad_, x1, x2, y1, y2);
		}
	}

	/**
	 * Scratch objects reused on each call to avoid allocation; their contents are only valid until
	 * the next call.
	 */
	private CGPoint __relativeOffsetInPixels = new CGPoint();
	private CGRect __rectCache = new CGRect();

	public void setUsesBatchNode(boolean batchNode) {
		usesBatchNode_ = batchNode;
	}

	@Override
	public void setVertexZ(float vertexZ) {
		super.setVertexZ(vertexZ);
		setDirtyRecursively();
	}

	@Override
	public void setVisible(boolean visible) {
		// Acts only on a real change; in batch mode it marks this sprite dirty and passes the
		// visibility to each child, so updateTransform writes an empty quad for hidden sprites.
		if(visible != visible_) {
			super.setVisible(visible);

			if(usesBatchNode_ && !recursiveDirty_) {
				recursiveDirty_ = true;
				dirty_ = true;
				for(int i = 0; i < children_.size(); i++) {
					children_.get(i).setVisible(visible);
				}
			}
		}
	}

	@Override
	public CCTexture2D texture() {
		return texture_;
	}

	public CCTextureAtlas textureAtlas() {
		return textureAtlas_;
	}

	public CGRect textureRect() {
		return rect_;
	}

	public boolean textureRectRotated() {
		return rectRotated_;
	}

	@Override
	public String toString() {
		return "<" + getClass() + " = " + hashCode() + " | Rect = (" + rect_.origin.x + "," + rect_.origin.y + ","
			+ rect_.size.width + "," + rect_.size.height + ") | tag = " + tag_ + " | atlasIndex = " + atlasIndex_ + ">";
	}

	public void updateBlendFunc() {
		assert !usesBatchNode_ : "CCSprite: updateBlendFunc doesn't work when the sprite is rendered using a CCSpriteBatchNode";

		// it's possible to have an untextured sprite
		if(texture_ == null || !texture_.hasPremultipliedAlpha()) {
			// Non-premultiplied or missing textures blend with source alpha and leave RGB
			// unscaled; premultiplied textures use GL_ONE and scale the color by opacity.
			blendFunc_[0] = GLES10.GL_SRC_ALPHA;
			blendFunc_[1] = GLES10.GL_ONE_MINUS_SRC_ALPHA;
			setOpacityModifyRGB(false);
		} else {
			blendFunc_[0] = GLES10.GL_ONE;
			blendFunc_[1] = GLES10.GL_ONE_MINUS_SRC_ALPHA;
			setOpacityModifyRGB(true);
		}
	}

	public void updateColor() {
		// color_ already carries any premultiplication; the opacity goes out as the alpha channel.
		setQuadColor(quad_, color_.r, color_.g, color_.b, opacity_);

		if(usesBatchNode_) {
			// Once the sprite has an atlas slot, the quad is written straight into the atlas;
			// otherwise it is marked dirty to be written later.
			if(atlasIndex_ != CCSpriteIndexNotInitialized) {
				textureAtlas_.updateQuad(quad_, atlasIndex_);
			} else {
				// no need to set it recursively
				// update dirty_, don't update recursiveDirty_
				dirty_ = true;
			}
		}
	}

	/**
	 * <p>Updates the texture coordinates of the quad from a rectangle in pixels.</p>
	 *
	 * @param rect texture rectangle in pixels
	 */
	public void updateTextureCoords(CGRect rect) {
		// In batch mode the atlas texture defines the pixel dimensions; with no texture the
		// coordinates are left unchanged.
		CCTexture2D texture = usesBatchNode_ ? textureAtlas_.texture() : texture_;
		if(texture == null)
			return;

		float tmpW = texture.pixelsWide();
		float tmpH = texture.pixelsHigh();

		if(rectRotated_) {
			float top;
			float bottom;
			float left;
			float right;

			if(ccConfig.CC_FIX_ARTIFACTS_BY_STRECHING_TEXEL) {
				// Insets by half a texel on each side; e.g. x=0, w=32 in a 256-wide texture gives
				// left 1/512, right 63/512, instead of 0 and 64/512.
				left = (2 * rect.origin.x + 1) / (2 * tmpW);
				// For a rotated rect the texture region is stored turned, so its horizontal span
				// uses the rect height and its vertical span the width.
				right = left + (rect.size.height * 2 - 2) / (2 * tmpW);
				top = (2 * rect.origin.y + 1) / (2 * tmpH);
				bottom = top + (rect.size.width * 2 - 2) / (2 * tmpH);
			} else {
				left = rect.origin.x / tmpW;
				right = left + rect.size.height / tmpW;
				top = rect.origin.y / tmpH;
				bottom = top + rect.size.width / tmpH;
			}

			// With the region rotated, a horizontal flip swaps top and bottom, and a vertical flip
			// swaps left and right.
			if(flipX_) {
				float tmp = top;
				top = bottom;
				bottom = tmp;
			}

			if(flipY_) {
				float tmp = left;
				left = right;
				right = tmp;
			}

			// The corner order is rotated relative to the unrotated case, to match the turned
			// region.
			setQuadCoordinates(quad_, left, top, left, bottom, right, top, right, bottom);
		} else {
			float top;
			float bottom;
			float left;
			float right;

			if(ccConfig.CC_FIX_ARTIFACTS_BY_STRECHING_TEXEL) {
				left = (2 * rect.origin.x + 1) / (2 * tmpW);
				right = left + (rect.size.width * 2 - 2) / (2 * tmpW);
				top = (2 * rect.origin.y + 1) / (2 * tmpH);
				bottom = top + (rect.size.height * 2 - 2) / (2 * tmpH);
			} else {
				// e.g. origin x 64, width 32 in a 256-wide texture gives left 0.25 and right
				// 0.375.
				left = rect.origin.x / tmpW;
				right = left + rect.size.width / tmpW;
				top = rect.origin.y / tmpH;
				bottom = top + rect.size.height / tmpH;
			}

			if(flipX_) {
				float tmp = left;
				left = right;
				right = tmp;
			}

			if(flipY_) {
				float tmp = top;
				top = bottom;
				bottom = tmp;
			}

			// Corners in order: bottom-left, bottom-right, top-left, top-right.
			setQuadCoordinates(quad_, left, bottom, right, bottom, left, top, right, top);
		}
	}

	public void updateTransform() {
		assert usesBatchNode_ : "updateTransform is only valid when CCSprite is being renderd using an CCSpriteBatchNode";

		matrix_.setIdentity();

		// a hidden sprite gets an empty quad
		if(!visible_) {
			// A hidden sprite gets a degenerate zero-area quad in the atlas, and its dirty flags
			// are cleared so it is not recomputed until it changes again.
			setQuadVertices(quad_, 0.0f, 0.0f, 0.0f, 0.0f);
			textureAtlas_.updateQuad(quad_, atlasIndex_);

			recursiveDirty_ = false;
			dirty_ = false;
			return;
		} else {
			// Translate values
			float x = positionInPixels_.x;
			float y = positionInPixels_.y;
			float scx = scaleX_;
			float scy = scaleY_;

			float a1 = (-anchorPointInPixels_.x);
			float b1 = (-anchorPointInPixels_.y);
			float a2 = x;
			float b2 = y;

			// sprite placed directly in the batch node: build the matrix from its own values
			if(parent_ == null || parent_ == batchNode_) {
				// Degrees are converted and negated before cos and sin are taken.
				float radians = (float) -Math.toRadians((double) rotation_);
				float c = (float) Math.cos(radians);
				float s = (float) Math.sin(radians);

				// Builds position * rotation * scale in one matrix, then shifts by the negative
				// anchor so the sprite turns and scales about its anchor point.
				matrix_.setValues(scx * c, scx * s, -scy * s, scy * c, a2, b2);
				matrix_.translate((float) a1, (float) b1);
			} else {
				CGAffineTransform translate = CGAffineTransformMake(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
				matrix_.setIdentity();

				// The sprite's own step applies all components; each ancestor step uses the flags
				// of the sprite just below it, read at the end of the loop.
				int honorParentTransform = CC_HONOR_PARENT_TRANSFORM_ALL;

				// walk up to the batch node, concatenating the transforms of this sprite and its ancestors
				CCNode curr = this;

				// Concatenates the transform of each node from this sprite up to, but not
				// including, the batch node, or up to the root.
				while(curr != null && curr != batchNode_) {
					// If any of them is hidden, then this node should
					// be hidden too
					if(!curr.visible()) {
						setQuadVertices(quad_, 0.0f, 0.0f, 0.0f, 0.0f);
						textureAtlas_.updateQuad(quad_, atlasIndex_);

						recursiveDirty_ = false;
						dirty_ = false;
						return;
					}

					translate.setIdentity();

					// translate
					if((honorParentTransform & CC_HONOR_PARENT_TRANSFORM_TRANSLATE) != 0) {
						if(curr.positionInPixels_.x != 0.0f || curr.positionInPixels_.y != 0.0f)
							translate.translate((float) curr.positionInPixels_.x, (float) curr.positionInPixels_.y);
					}

					// rotate
					if((honorParentTransform & CC_HONOR_PARENT_TRANSFORM_ROTATE) != 0) {
						if(curr.rotation_ != 0.0f)
							translate.rotate(-(float) Math.toRadians((double) curr.rotation()));
					}

					// scale
					if((honorParentTransform & CC_HONOR_PARENT_TRANSFORM_SCALE) != 0) {
						if(curr.scaleX_ != 1.0f || curr.scaleY_ != 1.0f)
							translate.scale(curr.scaleX_, curr.scaleY_);
					}

					// anchor point
					if(curr.anchorPointInPixels_.x != 0 || curr.anchorPointInPixels_.y != 0)
						translate.translate(-curr.anchorPointInPixels_.x, -curr.anchorPointInPixels_.y);

					// concat
					this.matrix_.concat(translate);

					// Each node below the batch node is assumed to be a CCSprite, which addChild
					// asserts in batch mode.
					honorParentTransform = ((CCSprite) curr).honorParentTransform();

					curr = curr.parent();
				}
			}
		}

		// calculate the Quad based on the Affine Matrix
		CGSize size = rectInPixels_.size;

		// The local quad spans from the offset to the offset plus the rect size, in pixels.
		float x1 = offsetPositionInPixels_.x;
		float y1 = offsetPositionInPixels_.y;

		float x2 = x1 + size.width;
		float y2 = y1 + size.height;
		float x = matrix_.tx();
		float y = matrix_.ty();

		// Each corner is mapped as (x*a + y*c + tx, x*b + y*d + ty), written with sr2 = -c.
		float cr = matrix_.a();
		float sr = matrix_.b();
		float cr2 = matrix_.d();
		float sr2 = -matrix_.c();
		float ax = x1 * cr - y1 * sr2 + x;
		float ay = x1 * sr + y1 * cr2 + y;

		float bx = x2 * cr - y1 * sr2 + x;
		float by = x2 * sr + y1 * cr2 + y;

		float cx = x2 * cr - y2 * sr2 + x;
		float cy = x2 * sr + y2 * cr2 + y;

		float dx = x1 * cr - y2 * sr2 + x;
		float dy = x1 * sr + y2 * cr2 + y;

		// Without subpixel rendering the corners are truncated toward zero with int casts.
		if(ccConfig.CC_SPRITEBATCHNODE_RENDER_SUBPIXEL)
			setQuadVerticesEx(quad_, ax, ay, vertexZ_, bx, by, vertexZ_, dx, dy, vertexZ_, cx, cy, vertexZ_);
		else
			setQuadVerticesEx(quad_, (int) ax, (int) ay, vertexZ_, (int) bx, (int) by, vertexZ_, (int) dx,
				(int) dy, vertexZ_, (int) cx, (int) cy, vertexZ_);

		// Writes the finished quad into the atlas slot and clears both dirty flags.
		textureAtlas_.updateQuad(quad_, atlasIndex_);
		recursiveDirty_ = false;
		dirty_ = false;
	}

	/**
	 * <p>makes the sprite render through the given batch node</p>
	 *
	 * @param batchNode batch node that renders the sprite
	 */
	public void useBatchNode(CCSpriteBatchNode batchNode) {
		// The atlas slot is not set here; the batch node assigns it through setAtlasIndex.
		usesBatchNode_ = true;
		textureAtlas_ = batchNode.textureAtlas();
		batchNode_ = batchNode;
	}

	public void useSelfRender() {
		// Resets to self-render; the sentinel index means no atlas slot.
		atlasIndex_ = CCSpriteIndexNotInitialized;
		usesBatchNode_ = false;
		textureAtlas_ = null;
		batchNode_ = null;
		dirty_ = recursiveDirty_ = false;

		// quad_ is 0 before createQuad has run, so the vertex update is skipped then.
		if(quad_ != 0) {
			float x1 = 0 + offsetPositionInPixels_.x;
			float y1 = 0 + offsetPositionInPixels_.y;
			float x2 = x1 + rectInPixels_.size.width;
			float y2 = y1 + rectInPixels_.size.height;
			setQuadVertices(quad_, x1, x2, y1, y2);
		}
	}

	public void useSpriteSheetRender(CCSpriteSheet spriteSheet) {
		useBatchNode(spriteSheet);
	}

	public boolean usesBatchNode() {
		return usesBatchNode_;
	}

	public static CCSprite spriteWithBatchNode(CCSpriteBatchNode batchNode, CGRect rect) {
		// Each factory creates a sprite and runs the matching init; if a file's texture cannot be
		// loaded, the sprite is returned without a quad.
		CCSprite sprite = new CCSprite();
		sprite.initWithBatchNode(batchNode, rect);
		return sprite;
	}

	public static CCSprite spriteWithFile(String filename) {
		CCSprite sprite = new CCSprite();
		sprite.initWithFile(filename);
		return sprite;
	}

	public static CCSprite spriteWithFile(String filename, CGRect rect) {
		CCSprite sprite = new CCSprite();
		sprite.initWithFile(filename, rect);
		return sprite;
	}

	public static CCSprite spriteWithSpriteFrame(CCSpriteFrame spriteFrame) {
		CCSprite sprite = new CCSprite();
		sprite.initWithSpriteFrame(spriteFrame);
		return sprite;
	}

	public static CCSprite spriteWithSpriteFrameName(String spriteFrameName) {
		// A missing frame name gives null, which the assertion in initWithSpriteFrame rejects.
		CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(spriteFrameName);
		return spriteWithSpriteFrame(frame);
	}

	public static CCSprite spriteWithSpriteSheet(CCSpriteSheet spriteSheet, CGRect rect) {
		return spriteWithBatchNode(spriteSheet, rect);
	}

	public static CCSprite spriteWithTexture(CCTexture2D texture) {
		CCSprite sprite = new CCSprite();
		sprite.initWithTexture(texture);
		return sprite;
	}

	public static CCSprite spriteWithTexture(CCTexture2D texture, CGRect rect) {
		CCSprite sprite = new CCSprite();
		sprite.initWithTexture(texture, rect);
		return sprite;
	}

	/**
	 * Equals -1, which marks a sprite with no atlas slot.
	 */
	public static final int CCSpriteIndexNotInitialized = 0xffffffff; /// no value

	/**
	 * Returns the native handle used as quad_; 0 means no quad.
	 */
	private native int createQuad();

	private native void nativeDraw(int quad, int textureName);

	private native void setQuadColor(int quad, int r, int g, int b, int o);

	/**
	 * Takes texture coordinates for four corners as (x, y) pairs.
	 */
	private native void setQuadCoordinates(int quad, float x1, float y1, float x2, float y2, float x3, float y3,
		float x4, float y4);

	private native void setQuadCoordinatess(int quad, float a, float b, float c, float d);

	private native void setQuadVerticesEx(int quad, float ax, float ay, float az, float bx, float by, float bz,
		float cx, float cy, float cz, float dx, float dy, float dz);
}
