/*
 * Time-based actions that drive a target node or sprite from a start state to an end state over a
 * fixed duration. Most actions are built through a static factory that allocates the given class
 * and calls an initWithDuration-style method. startWithTarget then binds the action and captures
 * starting values. step turns elapsed seconds into a normalized time in [0,1] and passes it to
 * update, where leaf subclasses interpolate. Composites such as sequence, spawn, repeat and
 * reverse-time forward start, update and stop to inner actions, remapping the time, and copy pulls
 * a source action's fields into this instance.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreTypes.NSCopying;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.CCAction.CCFiniteTimeAction;
import com.hg.android.cocos2d.CCProtocols.CCRGBAProtocol;

import java.util.ArrayList;

/**
 * Base class for Interval actions 
 *
 */
public class CCActionInterval extends CCFiniteTimeAction
	implements NSCopying
{
	
	/**
	 * Allocates through NSObject.alloc so callers get the requested subclass type back. The cast
	 * to T is unchecked, but the object was allocated from theClass.
	 */
	public static <T extends CCActionInterval> T actionWithDuration(Class<T> theClass, float d){
		CCActionInterval a = NSObject.alloc( theClass );
		a.initWithDuration( d );
		return (T) a;
	}
	
	/**
	 * Reads pZone's fields into this instance, so pZone must be a CCActionInterval. Subclasses
	 * call this through super before copying their own fields.
	 */
	protected void copy( Object pZone )
	{
		CCActionInterval pCopy = (CCActionInterval) pZone;
        super.copy( pCopy );
		elapsed_ = pCopy.elapsed_;
		firstTick_ = pCopy.firstTick_;
	}
	
	/**
	 * returns how many seconds had elapsed since the actions started to run.
	 */
	public float elapsed(){
		return( elapsed_ );
	}

    /**
     * returns the amplitude rate of the Effect
     */
    public float getAmplitudeRate(){
        // Abstract class needs implementation
    	throw new UnsupportedOperationException("IntervalAction (Amplitude): Abstract class needs implementation");
    }

    /**
     * Plain init is rejected by an assertion, which only fires when assertions are enabled;
     * interval actions need a duration.
     */
    public void init(){
    	assert false : "IntervalActionInit: Init not supported. Use InitWithDuration";
    }
    
    /**
     * Zero duration is replaced by the smallest positive float so step can divide by it. On the
     * first step elapsed/duration is 0, and any later positive dt makes the ratio huge, so it is
     * clamped to 1.
     */
    public void initWithDuration( float d ){
    	
    	super.init();
    	
    	duration_ = d;
    	if( duration_ == 0 )
		{
    		duration_ = Float.MIN_VALUE;	// prevent division by 0
		}
    	elapsed_ = 0;
    	firstTick_ = true;
    }
	
	/**
	* returns true if the action has finished. 
	*/
	public boolean isDone(){
		// Compares raw seconds, so an action stepped past its duration counts as done even though
		// update only ever saw t = 1.
		return( elapsed_ >= duration_ );
	}

	/**
	* returns a reversed action
	*/
	public CCActionInterval reverse(){
		// Base reverse asserts and returns null; subclasses that can be reversed override it.
		assert false : "CCIntervalAction: reverse not implemented.";
		return null;
	}

	/**
	* Set the amplitude rate of the Effect
	*/
	public void setAmplitudeRate( float rate ){
		// Abstract class needs implementation
    	throw new UnsupportedOperationException("IntervalAction (Amplitude): Abstract class needs implementation");
	}

	
	/**
	 * Resets timing so a reused action restarts from zero each time it is bound to a target.
	 */
	public void startWithTarget(NSObject target)
	{
		super.startWithTarget(target);
		elapsed_ = 0.0f;
		firstTick_ = true;
	}

	/**
	 * The first tick after start ignores dt, so update always gets t = 0 first and the start state
	 * is applied. Later ticks accumulate dt, and the ratio is clamped so update never sees more
	 * than 1. Example: duration 2 with ticks of 0.5 gives t = 0, 0.25, 0.5, 0.75, 1.
	 */
	public void step( float dt )
	{
		if( firstTick_ )
		{
			firstTick_ = false;
			elapsed_ = 0;
		}
		else
			elapsed_ += dt;

		update( (float)Math.min( 1, elapsed_/duration_) );
	}

	/**
	 * Seconds accumulated since the first tick after startWithTarget.
	 */
	protected float elapsed_;
	/**
	 * True until the first step after start; it makes that step report t = 0.
	 */
	protected boolean firstTick_;
	
	/**
	 * Plays a sprite frame animation by picking a frame index from normalized time; the target
	 * must be a CCSprite.
	 */
	public static class CCAnimate extends CCActionInterval
		implements NSCopying
	{
		
		/**
		 * Restores the original frame on stop by default.
		 */
		public static <T extends CCAnimate> T actionWithAnimation(Class<T> theClass, CCAnimation pAnimation)
	    {
	        CCAnimate pAnim = NSObject.alloc( theClass );
	        pAnim.initWithAnimation(pAnimation, true);
	        return (T) pAnim;
	    }
		
		public  static <T extends CCAnimate> T actionWithAnimation(Class<T> theClass, CCAnimation pAnimation, boolean bRestoreOriginalFrame)
		{
			CCAnimate pAnim = NSObject.alloc( theClass );
			pAnim.initWithAnimation(pAnimation, bRestoreOriginalFrame);
			return (T) pAnim;
		}
		
		public static <T extends CCAnimate> T actionWithDuration(Class<T> theClass, float duration, CCAnimation pAnimation, boolean bRestoreOriginalFrame)
		{
			CCAnimate pAnim = NSObject.alloc( theClass );
	        pAnim.initWithDuration(duration, pAnimation, bRestoreOriginalFrame);
	        return (T) pAnim;
		}

		public CCAnimation animation(){
			return( animation_ );
		}
		
		/**
		 * Copies the animation and the original frame by reference; no new animation is created.
		 */
		protected void copy( Object pZone )
		{
			CCAnimate pCopy = (CCAnimate) pZone;
	        super.copy( pCopy );
	        animation_ = pCopy.animation_;
	        origFrame = pCopy.origFrame;
	        restoreOriginalFrame = pCopy.restoreOriginalFrame;
		}
		
		public void dealloc()
		{
			animation_.release();
	        if (origFrame != null)
	        {
	        	origFrame.release();
	        }

			super.dealloc();
		}
		
		public void initWithAnimation(CCAnimation pAnimation)
		{
			assert( pAnimation != null ) : "Animate: argument Animation must be non-nil";
	        initWithAnimation(pAnimation, true);
		}
		
		public void initWithAnimation(CCAnimation pAnimation, boolean bRestoreOriginalFrame)
		{
			assert( pAnimation != null ) : "Animate: argument Animation must be non-nil";
			// Duration is frame count times per-frame delay, e.g. 8 frames at 0.1 s give 0.8 s.
			super.initWithDuration(pAnimation.frames().size() * pAnimation.delay());

			restoreOriginalFrame = bRestoreOriginalFrame;
			setAnimation( pAnimation );
			origFrame = null;
		}
		
		/**
		 * Allows a duration unrelated to the frame delay; update still spreads the frames evenly
		 * over it.
		 */
		public void initWithDuration(float duration, CCAnimation pAnimation, boolean bRestoreOriginalFrame)
		{
			assert( pAnimation != null ) : "Animate: argument Animation must be non-nil";
			super.initWithDuration(duration);

			restoreOriginalFrame = bRestoreOriginalFrame;
			setAnimation( pAnimation );
			origFrame = null;
		}
		
		/**
		 * Builds a new animation with the frames in reverse order and the same delay, keeping this
		 * action's duration and restore flag. getClass keeps the subclass type.
		 */
		public CCActionInterval reverse()
	    {
	        ArrayList<CCSpriteFrame> pOldArray = animation_.frames();
	        
	        // Allocate a new array with the same capacity as the old array
	        ArrayList<CCSpriteFrame> pNewArray = new ArrayList<CCSpriteFrame>( pOldArray.size() );

	        for ( int i  = pOldArray.size()- 1; i >= 0; i-- )
	        {
	            pNewArray.add( pOldArray.get(i) );
	        }
	        
	        CCAnimation pNewAnim = CCAnimation.animationWithFrames(CCAnimation.class, pNewArray, animation_.delay());
	        
	        return( actionWithDuration(getClass(), duration_, pNewAnim, restoreOriginalFrame) );
	    }
		
		public void setAnimation(CCAnimation animation){
			animation_ = animation;
		}

		/**
		 * Remembers the frame shown at start, but only when restoreOriginalFrame is set, so stop
		 * can put it back.
		 */
		public void startWithTarget(NSObject target)
		{
			super.startWithTarget(target);

			CCSprite pSprite = (CCSprite)target_;

			// Releases a frame kept from an earlier run before it is overwritten.
			if( origFrame != null )
			{
				origFrame.release();
			}

			if (restoreOriginalFrame)
			{
				origFrame = pSprite.displayedFrame();
			}
		}

		/**
		 * Puts back the frame captured at start when restoring is enabled and the target is set.
		 */
		public void stop()
		{
			if (restoreOriginalFrame)
			{
				CCSprite pSprite = (CCSprite)target_;
				if( pSprite != null )
				{
					pSprite.setDisplayFrame( origFrame );
				}
			}

			super.stop();
		}
		
	    /**
	     * Maps t to an index by truncating t times the frame count. Example with 4 frames: t = 0.3
	     * gives index 1, t = 0.99 gives 3, and t = 1 gives 4, which is clamped to 3.
	     */
	    public void update(float t)
	    {
	        ArrayList<CCSpriteFrame> frames = animation_.frames();
	        int numberOfFrames = frames.size();
	        
	        int idx = (int) (t * numberOfFrames);

	        if( idx >= numberOfFrames)
	        {
	            idx = numberOfFrames-1; // run last frame only for t = 1
	        }

	        CCSprite pSprite = (CCSprite)target_;
	        
	        // Skips setDisplayFrame when the chosen frame is already shown, so repeated updates
	        // within one frame's span do not reset the display.
	        if( !pSprite.isFrameDisplayed(frames.get(idx)) )
	        {
	        	pSprite.setDisplayFrame( frames.get(idx) );
	        }
	    }
	    	
	    protected CCAnimation animation_;
	    protected boolean restoreOriginalFrame;
	    protected CCSpriteFrame origFrame;

	}
	
	/**
	 * Plays an inner finite-time action backwards over the same duration by feeding it 1 - t.
	 */
	public static class CCReverseTime extends CCActionInterval
		implements NSCopying
	{
		
		public static <T extends CCReverseTime> T actionWithAction(Class<T> theClass, CCFiniteTimeAction action)
	    {
	        CCReverseTime a = NSObject.alloc( theClass );
	        a.initWithAction(action);
	        return (T) a;
	    }

		public void dealloc()
		{
			other.release();
			super.dealloc();
		}

		/**
		 * Deep-copies the inner action so the copy does not share its running state.
		 */
		protected void copy( Object pZone )
		{
			CCReverseTime pCopy = (CCReverseTime) pZone;
			super.copy( pCopy );
			other = (CCFiniteTimeAction) pCopy.other.copy();
		}
	
		/**
		 * Takes the inner action's duration and retains it; dealloc releases it.
		 */
		public void initWithAction(CCFiniteTimeAction action){
	        super.initWithDuration(action.duration());
	        other = action;
	        action.retain();
		}
	
		/**
		 * Reversing a reversal returns a copy of the inner action itself, which plays forward.
		 */
		public CCActionInterval reverse()
	    {
			return( (CCActionInterval) other.copy() );
	    }

		/**
		 * The inner action is bound after the base start, to the target_ set there.
		 */
		public void startWithTarget(NSObject target){
			super.startWithTarget(target);
			other.startWithTarget(target_);
		}
	
		public void stop(){
			other.stop();
			super.stop();
		}

		/**
		 * Example: at t = 0.25 the inner action is at 0.75, and t = 1 leaves it at its start
		 * state.
		 */
		public void update(float t)
	    {
	        other.update(1.f-t);
	    }
		
		protected CCFiniteTimeAction other;
	}

	/**
	 * Waits for its duration without touching the target, since update is empty; sequences and
	 * spawns use it as padding.
	 */
	public static class CCDelayTime extends CCActionInterval
		implements NSCopying
	{
		
		/**
		 * A delay is its own reverse, so a new delay of equal length is returned.
		 */
		public CCActionInterval reverse(){
            return( actionWithDuration(getClass(), duration()) );
		}
		
		public void update(float t){
		}
	}
	

	/**
	 * Shifts the target's RGB color by fixed deltas over the duration; the target must implement
	 * CCRGBAProtocol.
	 */
	public static class CCTintBy extends CCActionInterval
		implements NSCopying
	{
		
		public static <T extends CCTintBy> T actionWithDuration(Class<T> theClass, float t, int deltaRed, int deltaGreen, int deltaBlue){
			CCTintBy a = NSObject.alloc( theClass );
			a.initWithDuration( t, deltaRed, deltaGreen, deltaBlue );
			return (T) a;
		}
		
		protected void copy( Object pZone )
		{
			CCTintBy pCopy = (CCTintBy) pZone;
	        super.copy( pCopy );
	        deltaR = pCopy.deltaR;
	        deltaG = pCopy.deltaG;
	        deltaB = pCopy.deltaB;
	        fromR = pCopy.fromR;
	        fromG = pCopy.fromG;
	        fromB = pCopy.fromB;
		}

		public void initWithDuration(float duration, int pDeltaRed, int pDeltaGreen, int pDeltaBlue)
		{
			super.initWithDuration(duration);
			deltaR = pDeltaRed;
			deltaG = pDeltaGreen;
			deltaB = pDeltaBlue;
		}
		
		/**
		 * Negated deltas tint back, provided the reverse starts from the color this action ended
		 * on.
		 */
		public CCActionInterval reverse(){
			return( actionWithDuration(getClass(), duration_, -deltaR, -deltaG, -deltaB) );
		}
					
		/**
		 * Captures the color at start so the deltas are applied relative to it.
		 */
		public void startWithTarget(NSObject target){
			super.startWithTarget(target);

			CCRGBAProtocol pSpriteRGB = (CCRGBAProtocol) target_;
			CCTypes.ccColor3B color = pSpriteRGB.color();
			fromR = color.r;
			fromG = color.g;
			fromB = color.b;
		}
		
		/**
		 * Interpolates each channel and truncates to int, with no clamping here. Example: from 100
		 * with delta -50 at time 0.5 gives 75.
		 */
		public void update(float time)
	    {
	        ((CCRGBAProtocol)target_).setColor( (int)(fromR + deltaR * time), (int)(fromG + deltaG * time), (int)(fromB + deltaB * time) );
	    }
		
		protected int deltaR;
		protected int deltaG;
		protected int deltaB;
	    protected int  fromR;
	    protected int  fromG;
	    protected int  fromB;
	}

	/**
	 * Interpolates the target's RGB color from its color at start to a fixed color.
	 */
	public static class CCTintTo extends CCActionInterval
		implements NSCopying
	{
		
		public static <T extends CCTintTo> T actionWithDuration(Class<T> theClass, float t, int red, int green, int blue){
			CCTintTo a = NSObject.alloc( theClass );
			a.initWithDuration( t, red, green, blue );
			return (T) a;
		}

		protected void copy( Object pZone )
		{
			CCTintTo pCopy = (CCTintTo) pZone;
	        super.copy( pCopy );
	        toR = pCopy.toR;
	        toG = pCopy.toG;
	        toB = pCopy.toB;
	        fromR = pCopy.fromR;
	        fromG = pCopy.fromG;
	        fromB = pCopy.fromB;
		}

		public void initWithDuration(float duration, int red, int green, int blue)
		{
			super.initWithDuration(duration);
			toR = red;
			toG = green;
			toB = blue;
		}
		
		public void startWithTarget(NSObject target){
			super.startWithTarget(target);

			CCRGBAProtocol pSpriteRGB = (CCRGBAProtocol) target_;
			CCTypes.ccColor3B color = pSpriteRGB.color();
			fromR = color.r;
			fromG = color.g;
			fromB = color.b;
		}
		
		/**
		 * Example: from 200 to 0 at time 0.25 gives 200 + (-200) * 0.25 = 150 for that channel.
		 */
		public void update(float time)
	    {
			((CCRGBAProtocol)target_).setColor((int)(fromR + (toR - fromR) * time), (int)(fromG + (toG - fromG) * time), (int)(fromB + (toB - fromB) * time));
	    }
		
	    protected int toR;
	    protected int toG;
	    protected int toB;
	    protected int  fromR;
	    protected int  fromG;
	    protected int  fromB;
	}

	/**
	 * Animates opacity from the value read at start to a fixed opacity.
	 */
	public static class CCFadeTo extends CCActionInterval
		implements NSCopying
	{
		
		public static <T extends CCFadeTo> T actionWithDuration(Class<T> theClass, float t, int thdOpacity){
			CCFadeTo a = NSObject.alloc( theClass );
	        a.initWithDuration( t, thdOpacity );
	        return (T) a;
		}
		
		/**
		 * Shortcut for a half-second fade to full opacity (255); out fades to 0 the same way.
		 */
		public static <T extends CCFadeTo> T in(Class<T> theClass)
		{
			T action = NSObject.alloc(theClass);
			action.initWithDuration( 0.5f, 255 );
			return action;
		}

		public static <T extends CCFadeTo> T out(Class<T> theClass)
		{
			T action = NSObject.alloc(theClass);
			action.initWithDuration( 0.5f, 0 );
			return action;
		}
		
		protected void copy( Object pZone )
		{
			CCFadeTo pCopy = (CCFadeTo) pZone;
			super.copy( pCopy );
			toOpacity = pCopy.toOpacity;
			fromOpacity = pCopy.fromOpacity;
		}
		
		public void initWithDuration(float t, int thdOpacity)
		{
			super.initWithDuration(t);
			this.toOpacity = thdOpacity;
		}
		
		public void startWithTarget(NSObject target){
			super.startWithTarget(target);
	        fromOpacity = ((CCRGBAProtocol)target_).opacity();
		}
		
		/**
		 * Example: from 255 to 0 at time 0.5 gives 127 after truncating 127.5.
		 */
		public void update(float time)
	    {
	        ((CCRGBAProtocol)target_).setOpacity((int)(fromOpacity + (toOpacity - fromOpacity) * time));
	    }
		
		protected int toOpacity;
	    protected int  fromOpacity;
	}

	/**
	 * Sets opacity from 255 down to 0, whatever opacity the target had at start.
	 */
	public static class CCFadeOut extends CCActionInterval
		implements NSCopying
	{
		
		/**
		 * The reverse is a fade-in of equal duration.
		 */
		public CCActionInterval reverse(){
			return( CCFadeIn.actionWithDuration(CCFadeIn.class, duration_) );
		}
		
		public void update(float time){
			((CCRGBAProtocol) target_).setOpacity( (int) ( 255 * ( 1 - time ) ) );
		}
	}
	
	/**
	 * Sets opacity from 0 up to 255, whatever opacity the target had at start.
	 */
	public static class CCFadeIn extends CCActionInterval
		implements NSCopying{
		
		public CCActionInterval reverse(){
			return( CCFadeOut.actionWithDuration(CCFadeOut.class, duration_) );
		}

		public void update(float time){
			((CCRGBAProtocol) target_).setOpacity( (int) ( 255 * time ) );
		}
	}
	
	/**
	 * Toggles the target node's visibility a given number of times over the duration.
	 */
	public static class CCBlink extends CCActionInterval
		implements NSCopying{
	
		public static <T extends CCBlink> T actionWithDuration(Class<T> theClass, float duration, int times){
			CCBlink action = NSObject.alloc( theClass );
			action.initWithDuration(duration, times);
			return (T) action;
		}
		
		protected void copy( Object pZone ){
			CCBlink pCopy = (CCBlink) pZone;
			super.copy( pCopy );
			times = pCopy.times;
		}
		
		public void initWithDuration(float duration, int uBlinks){
			super.initWithDuration(duration);
			this.times = uBlinks;
		}
		
		/**
		 * Blinking is symmetric, so the reverse is the same blink.
		 */
		public CCActionInterval reverse(){
			return( actionWithDuration(getClass(), duration_, times) );
		}
		
      	/**
      	 * Only runs while the action is not done, so the final update leaves visibility as the
      	 * previous update set it.
      	 */
      	public void update(float time){
              if (! isDone()){
      			// Each blink takes one slice of normalized time: the node is hidden in the first
      			// half of a slice and shown in the second. Example with 4 blinks: slice is 0.25,
      			// time 0.3 leaves 0.05 (hidden), and time 0.4 leaves 0.15 > 0.125 (shown).
      			float slice = 1.f / times;
      			float m = time % slice;
      			((CCNode)target_).setVisible( m > slice / 2.0f ? true : false);
              }
      	}
            
		protected int times;		// 4 bytes
	}
	
	/**
	 * Scales by a factor rather than to an absolute value, reusing CCScaleTo's fields with
	 * endScale holding the factor.
	 */
	public static class CCScaleBy extends CCScaleTo
		implements NSCopying{

		/**
		 * Reciprocal factors undo the scaling, e.g. 2 becomes 0.5; a zero factor gives an infinite
		 * reciprocal.
		 */
		public CCActionInterval reverse(){
			return( actionWithDuration(getClass(), duration_, 1/endScaleX, 1/endScaleY) );
		}
		
	    /**
	     * CCScaleTo's start computes delta as end minus start, and this overwrites it with start
	     * times factor minus start. Example: start 2 and factor 1.5 give delta 1, so the node ends
	     * at 3.
	     */
	    public void startWithTarget(NSObject target){
	        super.startWithTarget(target);
	        deltaX = startScaleX * endScaleX - startScaleX;
	        deltaY = startScaleY * endScaleY - startScaleY;
	    }
	}
	
	/**
	 * Interpolates the target node's X and Y scale from their values at start to fixed end values.
	 */
	public static class CCScaleTo extends CCActionInterval
		implements NSCopying{
	
		public static <T extends CCScaleTo> T actionWithDuration(Class<T> theClass, float duration, float s){
			CCScaleTo a = NSObject.alloc( theClass );
			a.initWithDuration(duration, s);
			return (T) a;
		}
		
		public static <T extends CCScaleTo> T actionWithDuration(Class<T> theClass, float duration, float sx, float sy){
			CCScaleTo a = NSObject.alloc( theClass );
			a.initWithDuration(duration, sx, sy);
			return (T) a;
		}
		
		protected void copy( Object pZone ){
			CCScaleTo pCopy = (CCScaleTo) pZone;
			super.copy( pCopy );
			scaleX = pCopy.scaleX;
			scaleY = pCopy.scaleY;
			startScaleX = pCopy.startScaleX;
			startScaleY = pCopy.startScaleY;
			endScaleX = pCopy.endScaleX;
			endScaleY = pCopy.endScaleY;
			deltaX = pCopy.deltaX;
			deltaY = pCopy.deltaY;
		}

		/**
		 * One value sets both axes.
		 */
		public void initWithDuration(float duration, float s){
			super.initWithDuration(duration);
			endScaleX = s;
			endScaleY = s;
		}
		
		public void initWithDuration(float duration, float sx, float sy){
			super.initWithDuration(duration);
			endScaleX = sx;
			endScaleY = sy;
		}
		
		/**
		 * Reads the current scale and stores the distance to the end, so update is one
		 * multiply-add per axis.
		 */
		public void startWithTarget(NSObject target){
			super.startWithTarget(target);
			startScaleX = ((CCNode)target_).scaleX();
			startScaleY = ((CCNode)target_).scaleY();
			deltaX = endScaleX - startScaleX;
			deltaY = endScaleY - startScaleY;
		}
		
		/**
		 * At time 0 the node is at its start scale, and at time 1 exactly at startScale + delta.
		 */
		public void update(float time){
			((CCNode)target_).setScaleX(startScaleX + deltaX * time);
			((CCNode)target_).setScaleY(startScaleY + deltaY * time);
		}
		
		float scaleX;
		float scaleY;
		float startScaleX;
		float startScaleY;
		float endScaleX;
		float endScaleY;
		float deltaX;
		float deltaY;
	}
	
	public static class CCBezierTo extends CCBezierBy{

		/**
		 * The control points and end point are absolute. Subtracting the start turns them into the
		 * offsets CCBezierBy evaluates from its origin. The absolute config is kept and a new
		 * relative config is built on each start.
		 */
		public void startWithTarget(NSObject target){
			super.startWithTarget(target);
			ccBezierConfig c = new ccBezierConfig();
			c.controlPoint_1X = toConfig.controlPoint_1X - startPositionX;
			c.controlPoint_1Y = toConfig.controlPoint_1Y - startPositionY;
			c.controlPoint_2X = toConfig.controlPoint_2X - startPositionX;
			c.controlPoint_2Y = toConfig.controlPoint_2Y - startPositionY;
			c.endPositionX = toConfig.endPositionX - startPositionX;
			c.endPositionY = toConfig.endPositionY - startPositionY;
			config = c;
		}

		/**
		 * super stores the absolute config as config too, but startWithTarget replaces it with the
		 * relative one before any update.
		 */
		public void initWithDuration(float duration, ccBezierConfig c){
			super.initWithDuration(duration, c);
			toConfig = c;
		}

		protected void copy( Object pZone ){
			CCBezierTo pCopy = (CCBezierTo) pZone;
			super.copy( pCopy );
			toConfig = pCopy.toConfig;
		}

		private ccBezierConfig toConfig;
	}

	/**
	 * Moves the target node along a cubic Bezier whose control points and end are offsets from the
	 * position at start.
	 */
	public static class CCBezierBy extends CCActionInterval
		implements NSCopying{

		public static <T extends CCBezierBy> T actionWithDuration(Class<T> theClass, float t, ccBezierConfig c){
			CCBezierBy a = NSObject.alloc( theClass );
        	a.initWithDuration(t, c);
        	return (T) a;
		}
		
		protected void copy( Object pZone ){
			CCBezierBy pCopy = (CCBezierBy) pZone;
			super.copy( pCopy );
			startPositionX = pCopy.startPositionX;
			startPositionY = pCopy.startPositionY;
			config = pCopy.config;
		}

		public void initWithDuration(float duration, ccBezierConfig c){
			super.initWithDuration(duration);
			config = c;
		}
		
		/**
		 * Builds the same curve traced backwards: the end is negated, and the two control points
		 * swap order, each shifted by the negated end so they stay relative to the new start.
		 * Example: end (10,0) with controls (2,5) and (8,5) gives end (-10,0) with controls (-2,5)
		 * and (-8,5). From a start at (10,0) those controls are (8,5) and (2,5).
		 */
		public CCActionInterval reverse(){
			ccBezierConfig r = new ccBezierConfig();
			
			r.endPositionX = -config.endPositionX;
			r.endPositionY = -config.endPositionY;

			r.controlPoint_1X = config.controlPoint_2X + -config.endPositionX;
			r.controlPoint_1Y = config.controlPoint_2Y + -config.endPositionY;
			
			r.controlPoint_2X = config.controlPoint_1X + -config.endPositionX;
			r.controlPoint_2Y = config.controlPoint_1Y + -config.endPositionY;

			CCBezierBy action = actionWithDuration(getClass(), duration(), r);
			return( action );
		}
		
		/**
		 * Reads target_'s position field directly; update adds the curve to this point.
		 */
		public void startWithTarget(NSObject target){
			super.startWithTarget(target);
			CGGeometry.CGPoint pos = ((CCNode)target_).position;
			startPositionX = pos.x;
			startPositionY = pos.y;
		}
		
		/**
		 * The first point is fixed at 0 because the curve is relative to the start position. Time
		 * 0 leaves the node at start, and time 1 puts it at start plus endPosition.
		 */
		public void update(float time){
			
			float xa = 0;
			float xb = config.controlPoint_1X;
			float xc = config.controlPoint_2X;
			float xd = config.endPositionX;
	
			float ya = 0;
			float yb = config.controlPoint_1Y;
			float yc = config.controlPoint_2Y;
			float yd = config.endPositionY;
			
			float x = ccBezierConfig.bezierat(xa, xb, xc, xd, time);
			float y = ccBezierConfig.bezierat(ya, yb, yc, yd, time);
			((CCNode)target_).setPosition( startPositionX + x, startPositionY + y);
		}
	
		protected ccBezierConfig config;
	    protected float startPositionX;
	    protected float startPositionY;
	}
	
	/**
	 * Holds two control points and an end point; CCBezierBy reads them as offsets and CCBezierTo
	 * as absolute positions.
	 */
	public static class ccBezierConfig{

		public float controlPoint_1X;
		public float controlPoint_1Y;
		public float controlPoint_2X;
		public float controlPoint_2Y;
		public float endPositionX;
		public float endPositionY;
		
		/**
		 * Evaluates a one-dimensional cubic Bernstein polynomial. At t = 0.5 the weights are 1/8,
		 * 3/8, 3/8 and 1/8, so a=0, b=4, c=4, d=0 returns 3.
		 */
		static float bezierat(float a, float b, float c, float d, float t){
			return (float)((Math.pow(1-t,3) * a + 
					3 * t * (Math.pow(1-t,2)) * b + 
					3 * Math.pow(t,2) * (1 - t) * c +
					Math.pow(t,3) * d)); 
		}
	}
	
	/**
	 * Jumps to an absolute position by storing it and recomputing the deltas from the node's
	 * position at each start.
	 */
	public static class CCJumpTo extends CCJumpBy
		implements NSCopying{

		public void startWithTarget(NSObject target){
			super.startWithTarget(target);
			deltaX = endPositionX - startPositionX;
			deltaY = endPositionY - startPositionY;
		}

		/**
		 * super stores x and y as deltas first; they are kept here as the end point and the deltas
		 * are replaced in startWithTarget.
		 */
		public void initWithDuration(float duration, float x, float y, float h, int j){
			super.initWithDuration(duration, x, y, h, j);
			endPositionX = x;
			endPositionY = y;
		}

		protected void copy( Object pZone ){
			CCJumpTo pCopy = (CCJumpTo) pZone;
			super.copy( pCopy );
			endPositionX = pCopy.endPositionX;
			endPositionY = pCopy.endPositionY;
		}

		private float endPositionX;
		private float endPositionY;
	}

	/**
	 * Moves the target node by an offset while bouncing it through a number of parabolic arcs.
	 */
	public static class CCJumpBy extends CCActionInterval
		implements NSCopying{

		public static <T extends CCJumpBy> T actionWithDuration(Class<T> theClass, float duration, CGGeometry.CGPoint position, float height, int jumps){
			CCJumpBy a = NSObject.alloc( theClass );
			a.initWithDuration(duration, position, height, jumps);
			return (T) a;
		}
		
		public static <T extends CCJumpBy> T actionWithDuration(Class<T> theClass, float duration, float x, float y, float height, int jumps){
			CCJumpBy a = NSObject.alloc( theClass );
			a.initWithDuration(duration, x, y, height, jumps);
			return (T) a;
		}
		
		protected void copy( Object pZone ){
			CCJumpBy pCopy = (CCJumpBy) pZone;
			super.copy( pCopy );
			startPositionX = pCopy.startPositionX;
			startPositionY = pCopy.startPositionY;
			deltaX = pCopy.deltaX;
			deltaY = pCopy.deltaY;
			height = pCopy.height;
			jumps = pCopy.jumps;
		}
		
		public void initWithDuration(float duration, float x, float y, float h, int j){
			super.initWithDuration(duration);
			deltaX = x;
			deltaY = y;
			height = h;
			jumps = j;
		}

		public void initWithDuration(float duration, CGGeometry.CGPoint position, float h, int j){
			initWithDuration(duration, position.x, position.y, h, j);
		}
	
		/**
		 * The reverse jumps back by the negated offset with the same height and jump count.
		 */
		public CCActionInterval reverse(){
			CCJumpBy action = actionWithDuration(getClass(), duration_, -deltaX, -deltaY, height, jumps);
			return( action );
		}
		
		public void startWithTarget(NSObject target){
			super.startWithTarget(target);
			CGGeometry.CGPoint pos = ((CCNode)target_).position;
			startPositionX = pos.x;
			startPositionY = pos.y;
		}
		
		public void update(float time){
			
	        // parabolic jump
			float frac = (jumps * time) % 1f;
			// Each jump uses the fractional part f of jumps times time. 4 h f (1 - f) is 0 at f =
			// 0 and 1 and peaks at h when f = 0.5. Example: 2 jumps at time 0.25 give f = 0.5, so
			// the node is h above the straight line.
			float y = height * 4f * frac * (1f - frac );
			// The straight-line vertical offset is added on top of the arc, while x moves
			// linearly.
			y += deltaY * time;

			float x = deltaX * time;
			
			((CCNode)target_).setPosition( startPositionX + x, startPositionY + y );
		}
		
	    protected float startPositionX;
	    protected float startPositionY;
	    protected float deltaX;
	    protected float deltaY;
	    protected float height;
	    protected int jumps;
	}

	/**
	 * Moves by an offset rather than to a point, reusing CCMoveTo's fields with deltaX and deltaY
	 * set at init.
	 */
	public static class CCMoveBy extends CCMoveTo
		implements NSCopying{
		
		/**
		 * Calls the single-argument interval init, so CCMoveTo's end position is left unset and
		 * the deltas are stored directly.
		 */
		public void initWithDuration(float duration, float deltaX, float deltaY){
			super.initWithDuration(duration);
			this.deltaX = deltaX;
			this.deltaY = deltaY;
		}
		
		public void initWithDuration(float duration, CGGeometry.CGPoint deltaPosition){
			initWithDuration(duration, deltaPosition.x, deltaPosition.y);
		}
		
		/**
		 * The inherited factory calls initWithDuration(duration, x, y), which dispatches to this
		 * class's version, so the negated values are taken as deltas.
		 */
		public CCActionInterval reverse(){
			CCMoveBy action = actionWithDuration(getClass(), duration_, -deltaX, -deltaY);
			return( action );
		}
		
		public void startWithTarget(NSObject target){
			// CCMoveTo recomputes the deltas, so keep ours across the call
			float localDeltaX = deltaX;
			float localDeltaY = deltaY;
			
			// CCMoveTo's start records the start position this class still needs, which is why it
			// runs before the deltas are restored.
			super.startWithTarget(target);
	
			deltaX = localDeltaX;
			deltaY = localDeltaY;
		}
	}
	

	/**
	 * Moves the target node in a straight line from its position at start to a fixed point.
	 */
	public static class CCMoveTo extends CCActionInterval
		implements NSCopying{

		public static <T extends CCMoveTo> T actionWithDuration(Class<T> theClass, float duration, CGGeometry.CGPoint position ){
			CCMoveTo a = NSObject.alloc( theClass );
			a.initWithDuration( duration, position );
			return (T) a;
		}
		
		public static <T extends CCMoveTo> T actionWithDuration(Class<T> theClass, float duration, float x, float y){
			CCMoveTo a = NSObject.alloc( theClass );
			a.initWithDuration( duration, x, y );
			return (T) a;
		}
		
		protected void copy( Object pZone ){
			CCMoveTo pCopy = (CCMoveTo) pZone;
			super.copy( pZone );
			endPositionX = pCopy.endPositionX;
			endPositionY = pCopy.endPositionY;
			startPositionX = pCopy.startPositionX;
			startPositionY = pCopy.startPositionY;
			deltaX = pCopy.deltaX;
			deltaY = pCopy.deltaY;
		}
		
		
		/**
		 * Despite the parameter names, the values are stored as the absolute end point.
		 */
		public void initWithDuration(float duration, float deltaX, float deltaY){
			super.initWithDuration(duration);
			endPositionX = deltaX;
			endPositionY = deltaY;
		}
		
		public void initWithDuration(float duration, CGGeometry.CGPoint deltaPosition){
			initWithDuration(duration, deltaPosition.x, deltaPosition.y);
		}
		
		/**
		 * Deltas are recomputed on every start, so the same action can be rerun from a new
		 * position.
		 */
		public void startWithTarget(NSObject target){
			super.startWithTarget(target);
	
			startPositionX = ((CCNode)target_).position.x;
			startPositionY = ((CCNode)target_).position.y;
	
			deltaX = endPositionX - startPositionX;
			deltaY = endPositionY - startPositionY;
			
		}
		
		
		public void update(float time){
			((CCNode)target_).setPosition( startPositionX + deltaX * time, startPositionY + deltaY * time);
		}
		
		protected float endPositionX;
		protected float endPositionY;
		protected float startPositionX;
		protected float startPositionY;
		protected float deltaX;
		protected float deltaY;
	}
	

	/**
	 * Rotates the target node by a fixed angle relative to its rotation at start.
	 */
	public static class CCRotateBy extends CCActionInterval
		implements NSCopying{

		public static <T extends CCRotateBy> T actionWithDuration(Class<T> theClass, float duration, float deltaAngleZ){
			CCRotateBy a = NSObject.alloc( theClass );
			a.initWithDuration(duration, deltaAngleZ);
			return( (T) a );
		}
		
		protected void copy( Object pZone ){
			CCRotateBy pCopy = (CCRotateBy) pZone;
			super.copy( pCopy );
			angle = pCopy.angle;
			startAngle = pCopy.startAngle;
		}
		
		public void initWithDuration(float duration, float deltaAngleZ){
			super.initWithDuration(duration);
			angle = deltaAngleZ;
		}
		
		public CCActionInterval reverse(){
			CCRotateBy action = actionWithDuration(getClass(), duration_, -angle);
			return( action );
		}
		
		public void startWithTarget(NSObject target){
			super.startWithTarget(target);
			startAngle = ((CCNode)target_).rotation();
		}
		
		/**
		 * No wrapping is done, so a start of 350 plus 90 ends at 440.
		 */
		public void update(float time){
			((CCNode) target_).setRotation( (startAngle + angle * time) );
		}

	    protected float angle;
	    protected float startAngle;
	}
	

	/**
	 * Rotates the target node to a fixed angle the shorter way round.
	 */
	public static class CCRotateTo extends CCActionInterval
		implements NSCopying{
		
		public static <T extends CCRotateTo> T actionWithDuration(Class<T> theClass, float duration, float deltaAngleZ){
			CCRotateTo a = NSObject.alloc( theClass );
			a.initWithDuration(duration, deltaAngleZ);
			return( (T) a );
		}
		
		protected void copy( Object pZone ){
			CCRotateTo pCopy = (CCRotateTo) pZone;
			super.copy( pCopy );
			dstAngle = pCopy.dstAngle;
			startAngle = pCopy.startAngle;
			diffAngle = pCopy.diffAngle;
		}

		public void initWithDuration(float duration, float dstAngleZ){
			super.initWithDuration(duration);
			dstAngle = dstAngleZ;
		}
		
		/**
		 * The start angle is reduced into (-360, 360) keeping its sign, since Java's % follows the
		 * dividend: 370 gives 10 and -370 gives -10.
		 */
		public void startWithTarget(NSObject target){
	        super.startWithTarget(target);
	        startAngle = ((CCNode)target_).rotation();
	        if (startAngle > 0){
	            startAngle = startAngle % 360.0f;
	        }else{
	            startAngle = startAngle % -360.0f;
	        }
	        
	        // The difference is brought into [-180, 180] so the rotation takes the short way.
	        // Example: start 10 and target 350 give 340, reduced to -20, so the node turns back 20
	        // degrees.
	        diffAngle = dstAngle - startAngle;
	        if (diffAngle > 180){
	            diffAngle -= 360;
	        }
	        if (diffAngle < -180){
	            diffAngle += 360;
	        }
		}

		public void update(float time){
			((CCNode)target_).setRotation( startAngle + diffAngle * time );
		}
		
	    protected float dstAngle;
	    protected float startAngle;
	    protected float diffAngle;
	}
	
	/**
	 * Runs two actions in parallel over the longer of their durations, feeding both the same
	 * normalized time.
	 */
	public static final class CCSpawn extends CCActionInterval implements NSCopying{
		
		public static CCSpawn actionOne(CCFiniteTimeAction one, CCFiniteTimeAction two){
			CCSpawn sequence = new CCSpawn();
			sequence.initOne(one, two);
			return sequence;
		}

		/**
		 * Helper constructor to create an array of spawned actions.
		 * Stops at the first <code>null</code> argument.
		 */
	    public static CCSpawn actions( CCFiniteTimeAction ...args ){
	        // Folds left, so actions(a, b, c) becomes a spawn of spawn(a, b) and c; args must hold
	        // at least one element.
	        CCFiniteTimeAction prev = args[ 0 ];

	        for( int i = 1; i < args.length && args[i]!=null ; i++ ){
	            prev = actionOne( prev, args[i] );
	        }

	        return (CCSpawn) prev;
	    }
	    
		protected void copy( Object pZone ){
			CCSpawn pCopy = (CCSpawn) pZone;
			super.copy( pCopy );
			
			// Inner actions are deep-copied so the copy runs independently.
			if( pCopy.one != null ){
				one = (CCFiniteTimeAction) pCopy.one.copy();
			}
			if( pCopy.two != null ){
				two = (CCFiniteTimeAction) pCopy.two.copy();
			}
		}

		public void dealloc(){
			one.release();
			two.release();
			super.dealloc();
		}
		
		public void initOne(CCFiniteTimeAction action1, CCFiniteTimeAction action2){
			assert( action1 != null ) : "Spawn: argument one must be non-nil";
			assert( action2 != null ) : "Spawn: argument two must be non-nil";
			
			float d1 = action1.duration();
			float d2 = action2.duration();
		
			// The spawn lasts as long as the longer action.
			super.initWithDuration(Math.max(d1,d2));
			
			one = action1;
			two = action2;

			// The shorter action is padded with a delay inside a sequence so both reach t = 1
			// together. Example: durations 2 and 0.5 make the second a sequence of itself and a
			// 1.5 s delay.
			if( d1 > d2 ){
				two = CCSequence.actionOne(action2, CCDelayTime.actionWithDuration(CCDelayTime.class, d1 - d2));
			} else if( d1 < d2 ){
				one = CCSequence.actionOne(action1, CCDelayTime.actionWithDuration(CCDelayTime.class, d2 - d1));
			}
	
			// Retained here; dealloc releases both.
			one.retain();
			two.retain();
		}

		/**
		 * Both inner actions are reversed and spawned again, and the padding delays reverse to
		 * delays of the same length.
		 */
		public CCActionInterval reverse(){
			return( actionOne(one.reverse(), two.reverse()) );
		}

		public void startWithTarget(NSObject target){
			super.startWithTarget(target);
			one.startWithTarget(target_);
			two.startWithTarget(target_);
		}

		public void stop(){
			one.stop();
			two.stop();
			super.stop();
		}
		
		/**
		 * Both children get the same time; a padded child spends the rest of it in its delay.
		 */
		public void update(float time){
			one.update(time);
			two.update(time);
		}
		
		protected CCFiniteTimeAction one;
		protected CCFiniteTimeAction two;
	}      

	/**
	 * Repeats an inner action a fixed number of times, restarting it at each boundary; done is
	 * decided by a count rather than by elapsed time.
	 */
	public static class CCRepeat extends CCActionInterval implements NSCopying{
		
		public static <T extends CCRepeat> T actionWithAction(Class<T> theClass, CCFiniteTimeAction action, int times){
			CCRepeat a = NSObject.alloc( theClass );
			a.initWithAction(action, times);
			return( (T) a );
		}
		
		protected void copy( Object pZone ){
			CCRepeat pCopy = (CCRepeat) pZone;
			super.copy( pCopy );
			times_ = pCopy.times_;
			total_ = pCopy.total_;
			other_ = (CCFiniteTimeAction) pCopy.other_.copy();
		}
		
		public void dealloc(){
			other_.release();
			super.dealloc();
		}
		
		public void initWithAction(CCFiniteTimeAction action, int times){
			// Duration is the inner duration times the count. Zero repeats give zero, which the
			// base init replaces with the smallest float, and isDone is then true at once because
			// total_ equals times_.
			float d = action.duration() * times;
		
			super.initWithDuration(d);
			times_ = times;
			other_ = action;
			total_ = 0;
		}
		
		/**
		 * Completion counts finished repeats, not elapsed seconds.
		 */
		public boolean isDone(){
			boolean ret = (total_ == times_);
			return( ret );
		}
		
		public CCActionInterval reverse(){
			return( actionWithAction(getClass(), other_.reverse(), times_) );
		}
		
		public void startWithTarget(NSObject target){
			// The counter is reset before the base start so a rerun repeats all times again.
			total_ = 0;
			super.startWithTarget(target);
			other_.startWithTarget(target);
		}
		
		public void stop(){
			other_.stop();
			super.stop();
		}
		
		public void update(float time){

			// t counts the repeats done so far in fractional form, e.g. 3 repeats at time 0.5 give
			// t = 1.5.
			float t = time * times_;

			// Once t has passed the end of the current repeat, the inner action is finished at 1,
			// counted, stopped and restarted for the next repeat.
			if (t > total_ + 1) {
				other_.update(1.0f);
				total_++;
				other_.stop();
				other_.startWithTarget(target_);

				// repeat is over?
				if( total_ == times_ ) {
					// so, set it in the original position
					other_.update( 0 );
				} else {
					// no ? start next repeat with the right update
					// to prevent jerk
					other_.update( Math.max(0, t - (total_ + 1)) );
				}
			} else {
				// Inside a repeat, the fractional part drives the inner action. At time exactly 1,
				// t % 1 is 0, so r is forced to 1 and the final repeat is counted, which makes
				// isDone true.
				float r = t % 1.0f;
				
				// fix last repeat position
				// else it could be 0.
				if (time == 1.0f) {
					r = 1.0f;
					total_++;
				}
				
				other_.update( Math.min(r, 1.0f) );
			}
		}
		
		protected int times_;
	    /**
	     * Repeats completed in the current run; isDone compares it with times_.
	     */
	    protected int total_;
	    protected CCFiniteTimeAction other_;  
	}

	/**
	 * Runs two actions one after the other; longer chains are built as nested sequences.
	 */
	public static final class CCSequence extends CCActionInterval implements NSCopying{
		
		public static CCSequence actionOne(CCFiniteTimeAction one, CCFiniteTimeAction two){
			CCSequence sequence = new CCSequence();
			sequence.initOne(one, two);
			return sequence;
		}
		
		/**
		 * Folds left like the spawn helper. A single action is paired with a bare
		 * CCFiniteTimeAction so the result is always a sequence.
		 */
		public static CCSequence actions( CCFiniteTimeAction ...args ){
			CCFiniteTimeAction prev = args[0];
			
			for( int i = 1; i < args.length && args[i]!=null ; i++ ){
				prev = actionOne( prev, args[i] );
			}
			
			if( prev instanceof CCSequence == false ){
				prev = actionOne( prev, new CCFiniteTimeAction() );
			}
			
			return( (CCSequence) prev );
		}
		
		protected void copy( Object pZone ){
			CCSequence pCopy = (CCSequence) pZone;
			super.copy( pCopy );
			
			if( pCopy.actions[ 0 ] != null ){
				actions[ 0 ] = (CCFiniteTimeAction) pCopy.actions[ 0 ].copy();
			}
			if( pCopy.actions[ 1 ] != null ){
				actions[ 1 ] = (CCFiniteTimeAction) pCopy.actions[ 1 ].copy();
			}
			split        = pCopy.split;
			last         = pCopy.last;
		}

		public void dealloc(){
			actions[ 0 ].release();
			actions[ 1 ].release();
			super.dealloc();
		}
		
		public void initOne(CCFiniteTimeAction one, CCFiniteTimeAction two){

			assert( one != null ) : "Sequence: argument one must be non-nil";
			assert( two != null ) : "Sequence: argument two must be non-nil";
	
			// Total duration is the sum of both, e.g. 1 s and 3 s give 4 s.
			float d = one.duration() + two.duration();
			super.initWithDuration(d);
	
			actions[ 0 ] = one;
			actions[ 1 ] = two;
		}
		
		public CCActionInterval reverse(){
			// The order is reversed as well as each action.
			return( actionOne(actions[ 1 ].reverse(), actions[ 0 ].reverse()) );
		}
		
		public void startWithTarget(NSObject target){
			super.startWithTarget(target);
			// split is the fraction of the total taken by the first action, e.g. 1 s of 4 s gives
			// 0.25; last = -1 marks that neither action has started.
			split = actions[ 0 ].duration() / duration_;
			last = -1;
		}
		
		public void stop(){
			actions[ 0 ].stop();
			actions[ 1 ].stop();
			super.stop();
		}
		
		public void update(float time){
			
			// Picks the action the normalized time falls in and rescales the time into that
			// action's own [0,1]. Example with split 0.25: time 0.1 maps to 0.4 in the first, and
			// time 0.5 maps to (0.5 - 0.25) / 0.75 = 1/3 in the second.
			int found = 0;
	        float new_t = 0;

	        if( time >= split ) {
	            found = 1;
	            // split == 1 and split == 0 are handled apart to avoid dividing by zero, sending
	            // time 1 instead.
	            if ( split == 1 )
	            	new_t = 1;
	            else
	            	new_t = (time-split) / (1 - split );
	        } else {
	            found = 0;
	            if( split != 0 )
	                new_t = time / split;
	            else
	                new_t = 1;
	        }
	        
	        // When the first update already falls in the second action, the first is started, run
	        // to its end and stopped, so its final state is applied before the second begins.
	        if (last == -1 && found==1){
	            actions[ 0 ].startWithTarget(target_);
	            actions[ 0 ].update(1f);
	            actions[ 0 ].stop();
	        }
	        
	        // On a switch, the previous action is finished at 1 and stopped before the new one
	        // starts, so a large step past split loses none of its end state.
	        if( last != found ){
	            if( last != -1 ){
	                actions[ last ].update(1f);
	                actions[ last ].stop();
	            }
	            actions[ found ].startWithTarget(target_);
	        }
	        
	        actions[ found ].update(new_t);
	        last = found;
		}
		
		protected CCFiniteTimeAction actions[] = new CCFiniteTimeAction[ 2 ];
	    protected float split;
	    /**
	     * Index of the action updated last, or -1 before the first update after start.
	     */
	    protected int last;
	}
}
