package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreTypes.NSObject;

import java.util.ArrayList;

/**
 * A CCAnimation object is used to perform animations on the CCSprite objects.
 * 
 * The CCAnimation object contains #CCSpriteFrame objects, and a possible delay between the frames.
 * You can animate a CCAnimation object by using the CCAnimate action.
 * Example:
 * <code>[Sprite runAction:[CCAnimate action:animation]];</code>
 *
 */
public class CCAnimation extends NSObject {
	// delay in seconds
	float			delay_;
	// array of CCSpriteFrame
	ArrayList<CCSpriteFrame>	frames_;

	String			name_;
	
	/**
	 * creates an animation.
	 * @return An autoreleased CCAnimation object
	 */
	public static <T extends CCAnimation> T animation(final Class<T> animClass) {
		// The unchecked cast holds because alloc is given animClass, so the instance is of type T;
		// init() then sets an empty frame list and a zero delay.
		CCAnimation animation = alloc(animClass);
		animation.init();
		return (T) animation;
	}

	/**
	 * creates an animation with an array of CCSpriteFrame.
	 * @return An autoreleased CCAnimation object
	 */
	public static <T extends CCAnimation> T animationWithFrames(final Class<T> animClass, final ArrayList<CCSpriteFrame> arrayOfFrames) {
		CCAnimation animation = alloc(animClass);
		animation.initWithFrames(arrayOfFrames);
		return (T) animation;
	}

	/**
	 * creates an animation with an array of CCSpriteFrame and a delay.
	 * @return An autoreleased CCAnimation object
	 */
	public static <T extends CCAnimation> T animationWithFrames(final Class<T> animClass, final ArrayList<CCSpriteFrame> arrayOfFrames, final float delay) {
		CCAnimation animation = alloc(animClass);
		animation.initWithFrames(arrayOfFrames, delay);
		return (T) animation;
	}

	/**
	 * creates an animation with a name, a delay and a CCArray with CCSpriteFrame
	 * @return An autoreleased CCAnimation object
	 */
	public static <T extends CCAnimation> T animationWithName(final Class<T> animClass, final String name, final float delay, 
			final ArrayList<CCSpriteFrame> arrayOfFrames) {
		CCAnimation animation = alloc(animClass);
		animation.initWithName(name, delay, arrayOfFrames);
		return (T) animation;
	}

	/**
	 * creates an animation with a name and a CCArray with CCSpriteFrame
	 * @return An autoreleased CCAnimation object
	 */
	public static <T extends CCAnimation> T animationWithName(final Class<T> animClass, final String name, final ArrayList<CCSpriteFrame> arrayOfFrames) {
		CCAnimation animation = alloc(animClass);
		animation.initWithName(name, arrayOfFrames);
		return (T) animation;
	}

	/**
	 * creates an animation with a name and a delay
	 * @return An autoreleased CCAnimation object
	 */
	public static <T extends CCAnimation> T animationWithName(final Class<T> animClass, final String name, final float delay) {
		CCAnimation animation = alloc(animClass);
		animation.initWithName(name, delay);
		return (T) animation;
	}

	/**
	 * creates an animation with a name
	 * @return An autoreleased CCAnimation object
	 */
	public static <T extends CCAnimation> T animationWithName(final Class<T> animClass, final String name) {
		CCAnimation animation = alloc(animClass);
		animation.initWithName(name);
		return (T) animation;
	}

	/**
	 * adds a frame with an image filename. Internally it will create a CCSpriteFrame and it will add it.
	 * The frame will be added with one "delay unit".
	 */
	public void addFrameWithFilename(final String filename) {
		// A null texture from the cache makes contentSize() throw here, and no frame is added.
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(filename);
		// The rect spans the whole texture from the origin, e.g. a 64x32 image gives a rect of
		// (0,0,64,32).
		CCSpriteFrame frame = CCSpriteFrame.frameWithTexture(texture, CGGeometry.CGRectMake(0, 0, texture.contentSize().width, texture.contentSize().height)); 
		frames_.add(frame);
	}

	/**
	 * adds a frame with a texture and a rect. Internally it will create a CCSpriteFrame and it will add it.
	 * The frame will be added with one "delay unit".
	 */
	public void addFrameWithTexture(final CCTexture2D texture, final CGGeometry.CGRect rect) {
		CCSpriteFrame frame = CCSpriteFrame.frameWithTexture(texture, rect);
		frames_.add(frame);
	}

	/**
	 * adds a CCSpriteFrame to the Animation
	 * The frame will be added with one "delay unit".
	 */
	public void addFrame(final CCSpriteFrame frame) {
		frames_.add(frame);
	}
	
	@Override
	public void dealloc() {
		CCMacros.CCLOGINFO("cocos2d: deallocing " + this);
		
		// Clearing empties the list in place, so any other holder of the same list reference loses
		// its frames as well.
		frames_.clear();
		
		super.dealloc();
	}

	public float delay() {
		return delay_;
	}
	
	/**
	 * array of CCSpriteFrames
	 */
	public ArrayList<CCSpriteFrame> frames() {
		return frames_;
	}

	/**
	 * initializes an empty CCAnimation without delay
	 */
	@Override
	public void init() {
		initWithFrames(new ArrayList<CCSpriteFrame>(), 0.0f);
	}

	/**
	 * initializes a CCAnimation with an array of CCSpriteFrames
	 * @param arrayOfFrames
	 */
	public void initWithFrames(final ArrayList<CCSpriteFrame> arrayOfFrames) {
		initWithFrames(arrayOfFrames, 0.0f);
	}

	/**
	 * super.init() runs before the fields are set, so the base init cannot overwrite delay_ or
	 * frames_.
	 */
	public void initWithFrames(final ArrayList<CCSpriteFrame> arrayOfFrames, final float d) {
		super.init();
		
		delay_ = d;
		// The list is kept by reference, not copied; later changes made by the caller show up in
		// this animation, and a null list makes addFrame and toString throw.
		setFrames(arrayOfFrames);
	}
	
	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		// The name may be null and prints as "null"; frames_ must be set, or size() throws.
		s.append("<").append(getClass()).append(" = ").append(hashCode()).append(" | name=").append(name_).append(", frames=").append(frames_.size()).append(">");
		return s.toString();
	}

	/**
	 * initializes a CCAnimation with a name
	 */
	public void initWithName(final String name) {
		// Each name-only initializer gets its own new empty list, so animations never share a
		// frame list by default.
		initWithName(name, 0.0f, new ArrayList<CCSpriteFrame>());
	}

	/**
	 * initializes a CCAnimation with a name and a delay
	 */
	public void initWithName(final String name, final float delay) {
		initWithName(name, delay, new ArrayList<CCSpriteFrame>());
	}

	/**
	 * initializes a CCAnimation with a name, a delay and a CCArray of CCSpriteFrames
	 */
	public void initWithName(final String name, final float d, final ArrayList<CCSpriteFrame> arrayOfFrames) {
		// As with initWithFrames, the base init runs first and the fields are assigned after it.
		super.init();
		
		delay_ = d;
		setName(name);
		setFrames(arrayOfFrames);
	}

	/**
	 * initializes a CCAnimation with a name and a CCArray of CCSpriteFrames
	 */
	public void initWithName(final String name, final ArrayList<CCSpriteFrame> arrayOfFrames) {
		initWithName(name, 0.0f, arrayOfFrames);
	}

	/**
	 * name of the animation
	 * @return name string
	 */
	public String name() {
		return name_;
	}

   /**
    * Delay per units in seconds.
    * @param d delay in seconds
    */
	public void setDelay(float d) {
		// Delay is in seconds per unit; zero is the default for every initializer that takes no
		// delay.
		delay_ = d;
	}

	/**
	 * array of CCSpriteFrames
	 * @param pFrames_
	 */
	public void setFrames(ArrayList<CCSpriteFrame> pFrames_) {
		frames_ = pFrames_;
	}

	/** 
	 * name of the animation
	 * @param pName_
	 */
	public void setName(String pName_) {
		name_ = pName_;
	}
}
