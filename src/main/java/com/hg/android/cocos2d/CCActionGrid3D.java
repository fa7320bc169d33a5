/*
 * Distorts the vertex grid of a grid action over the action's normalized time, with one nested
 * class for each 3D effect. Every `update` reads vertices through `originalVertex`, changes them
 * and writes them back with `setVertex`, so each frame is computed from the undistorted grid
 * rather than from the previous frame. The factory methods allocate the requested class and run
 * the matching `init` method, which calls `initWithSize` first so the grid size is stored before
 * any effect field. The lens and ripple effects keep their centers twice, once in points and once
 * scaled by the content scale factor, and `update` reads the scaled copy.
 */
package com.hg.android.cocos2d;

import static com.hg.android.CoreGraphics.CGGeometry.CGPointEqualToPoint;
import static com.hg.android.CoreGraphics.CGGeometry.rand;
import static com.hg.android.cocos2d.CCMacros.CC_CONTENT_SCALE_FACTOR;
import static com.hg.android.cocos2d.CCTypes.ccg;
import static com.hg.android.cocos2d.support.CGPointExtension.ccpLength;
import static com.hg.android.cocos2d.support.CGPointExtension.ccpNormalize;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.CCActionGrid.CCGrid3DAction;
import com.hg.android.cocos2d.CCTypes.ccGridSize;
import com.hg.android.cocos2d.CCTypes.ccVertex3F;

public class CCActionGrid3D {
	
	/**
	 * Scratch output for `ccpNormalize` in `CCLens3D.update`, shared by every lens instance to
	 * avoid allocating per vertex; its value only means something right after that call.
	 */
	private static final CGPoint tmpPoint = new CGPoint();

	/** CCWave3D action */
	public static class CCWave3D extends CCGrid3DAction
	{		
		/** create the action with a number of waves, the waves amplitude, the grid size and the duration */
		public static <T extends CCWave3D> T actionWithWaves ( Class<T> c, int wav, float amp, ccGridSize gridSize, float d )
		{
			// Allocates an instance of the class passed in, so subclasses get this factory too,
			// then initializes it and casts it to the caller's type.
			CCWave3D action = NSObject.alloc( c );
			action.initWithWaves(wav,amp,gridSize,d);
			return (T) action;
		}
		
		public void initWithWaves(int wav, float amp, ccGridSize gridSize, float d) {
			super.initWithSize(gridSize, d);
			
			waves = wav;
			amplitude = amp;
			// A rate of 1 applies the full amplitude; `setAmplitudeRate` can scale it down later.
			amplitudeRate = 1.0f;
		}

		protected int waves;
		protected float amplitude;
		protected float amplitudeRate;

		public float amplitude() {
			return amplitude;
		}

		public void setAmplitude(float amplitude) {
			this.amplitude = amplitude;
		}

		public float amplitudeRate() {
			return amplitudeRate;
		}

		@Override
		public void setAmplitudeRate(float amplitudeRate) {
			this.amplitudeRate = amplitudeRate;
		}
		
		@Override
		public void update ( float time )
		{
			// A grid of N cells has N+1 vertices per axis, hence the inclusive bounds.
			for( int i = 0; i < gridSize_.x+1; i++) {
				for( int j = 0; j < gridSize_.y+1; j++) {
					ccVertex3F	v = originalVertex( ccg(i,j) );
					// Depth offset is sin(2π·time·waves + (x+y)·0.01)·amplitude·rate; e.g. waves 1
					// at time 0.25 gives phase π/2 at the origin vertex, raising it by the full
					// amplitude.
					v.z += (float)Math.sin( 3.1415927f*time*waves*2 + (v.y+v.x) * .01f) * amplitude * amplitudeRate;
					setVertex( ccg(i, j), v);
				}
			}
		}
	}
	
	
	public static class CCFlipX3D extends CCGrid3DAction
	{
		@Override
		public void initWithDuration(float d) {
			// Duration-only setup always builds a single-cell grid, which the size check below
			// accepts.
			super.initWithSize(ccg(1,1), d);
		}
		
		@Override
		public void initWithSize(ccGridSize gridSize, float d) {
			// The flip moves exactly four corner vertices, so any grid other than 1x1 is rejected
			// here; the duration initializer always passes 1x1.
			if( gridSize.x != 1 || gridSize.y != 1 )
				throw new IllegalArgumentException("FlipX3D: Grid size must be (1,1)");

			super.initWithSize(gridSize ,d);
		}

		@Override
		public void update ( float time )
		{
			// `mz` peaks at time 0.5 and is 0 at both ends, giving a lift that rises and falls.
			// `mx` = cos(angle/2) falls from 1 to 0 over the action.
			float	angle = 3.1415927f * time;				// 180 degrees
			float mz = (float)(Math.sin( angle ));
			angle = angle / 2.0f;								// x calculates degrees from 0 to 90
			float mx = (float)(Math.cos( angle ));

			ccVertex3F	diff = new ccVertex3F();
			ccVertex3F tmpv = originalVertex(ccg(1,1));
			ccVertex3F tmpv2 = originalVertex(ccg(0,0));
			float x0 = tmpv.x;
			float x1 = tmpv2.x;
			ccGridSize	a, b, c, d;

			// Compares the x of corner (1,1) with corner (0,0); if the grid is mirrored, the left
			// and right corner roles are swapped and the width is taken from (0,0).
			if ( x0 > x1 )
			{
				// Normal Grid
				a = ccg(0,0);
				b = ccg(0,1);
				c = ccg(1,0);
				d = ccg(1,1);
				// Horizontal travel is width·(1−mx): for width 480 at time 0.5, mx ≈ 0.7071, so
				// diff.x ≈ 140.6; at time 1 it equals the full width.
				diff.x = (x0 - x0 * mx);
			}
			else
			{
				// Reversed Grid
				c = ccg(0,0);
				d = ccg(0,1);
				a = ccg(1,0);
				b = ccg(1,1);
				x0 = x1;
				diff.x = (x0 - x0 * mx);
			}

			// Depth lift is |floor(width·mz/4)|, e.g. 480 at time 0.5 gives 120, and 0 at time 0
			// and time 1.
			diff.z = (float)(Math.abs(Math.floor( (x0 * mz) / 4.0f)));

			// bottom-left
			ccVertex3F	tmp = originalVertex(a);
			// The left corners are assigned diff.x outright, so they move from 0 to the full
			// width, while the right corners below are moved back by the same amount and pushed
			// the other way in depth.
			tmp.x = diff.x;
			tmp.z +=  diff.z;
			setVertex(a,tmp);

			// upper-left
			tmp = originalVertex(b);
			tmp.x = diff.x;
			tmp.z +=  diff.z;
			setVertex(b,tmp);

			// bottom-right
			tmp = originalVertex(c);
			// At time 1 the right corners end at width − width = 0, so the two sides have swapped
			// places.
			tmp.x -= diff.x;
			tmp.z -=  diff.z;
			setVertex(c,tmp);

			// upper-right
			tmp = originalVertex(d);
			tmp.x -= diff.x;
			tmp.z -=  diff.z;
			setVertex(d,tmp);
		}
	}


	/**
	 * Inherits the 1x1 grid check from `CCFlipX3D.initWithSize`, and with it the duration-only
	 * initializer.
	 */
	public static class CCFlipY3D extends CCFlipX3D
	{
		@Override
		public void update ( float time )
		{
			float	angle = 3.1415927f * time;				// 180 degrees
			float mz = (float)(Math.sin( angle ));
			angle = angle / 2.0f;								// x calculates degrees from 0 to 90
			float my = (float)(Math.cos( angle ));

			ccVertex3F	diff = new ccVertex3F();
			ccVertex3F tmpv = originalVertex(ccg(1,1));
			ccVertex3F tmpv2 = originalVertex(ccg(0,0));
			float y0 = tmpv.y;
			float y1 = tmpv2.y;
			ccGridSize	a, b, c, d;

			// Same scheme on the y axis: bottom corners (j = 0) get the absolute y and the depth
			// lift, top corners are moved back by diff.y. A mirrored grid swaps top and bottom
			// within each column.
			if ( y0 > y1 )
			{
				// Normal Grid
				a = ccg(0,0);
				b = ccg(0,1);
				c = ccg(1,0);
				d = ccg(1,1);
				diff.y = (y0 - y0 * my);
			}
			else
			{
				// Reversed Grid
				b = ccg(0,0);
				a = ccg(0,1);
				d = ccg(1,0);
				c = ccg(1,1);
				y0 = y1;
				diff.y = (y0 - y0 * my);
			}

			diff.z = (float)(Math.abs(Math.floor( (y0 * mz) / 4.0f )));

			// bottom-left
			ccVertex3F	tmp = originalVertex(a);
			// Bottom corners are assigned diff.y directly and raised in depth, mirroring the x
			// handling in the parent class.
			tmp.y = diff.y;
			tmp.z +=  diff.z;
			setVertex(a,tmp);

			// upper-left
			tmp = originalVertex(b);
			// Top corners are pulled down by diff.y and pushed back in depth, so at time 1 they
			// reach y = 0.
			tmp.y -= diff.y;
			tmp.z -=  diff.z;
			setVertex(b,tmp);

			// bottom-right
			tmp = originalVertex(c);
			tmp.y = diff.y;
			tmp.z +=  diff.z;
			setVertex(c,tmp);

			// upper-right
			tmp = originalVertex(d);
			tmp.y -= diff.y;
			tmp.z -=  diff.z;
			setVertex(d,tmp);
		}
	}


	/** CCLens3D action */
	public static class CCLens3D extends CCGrid3DAction
	{
		//! lens center position
		protected float positionX_, positionY_;
		//! lens effect. Default is 0.7
		protected float lensEffect_;
		//! lens radius
		protected float radius_;
		/**
		 * While true, the next `update` rebuilds the grid; it is cleared after one pass, so later
		 * calls leave the vertices alone until something sets it again.
		 */
		protected boolean dirty_;
		
		/**
		 * Create the action with the center where the lens is, the radius of the lens,
		 * the grid size and the duration.
		 */
		public static <T extends CCLens3D> T actionWithPosition ( Class<T> c, float p_x, float p_y, float r, ccGridSize gridSize, float duration )
		{
			CCLens3D action = NSObject.alloc( c );
			action.initWithPosition(p_x, p_y, r,gridSize,duration);
			return (T) action;
		}
		
		public static <T extends CCLens3D> T actionWithPosition ( Class<T> c, CGPoint pos, float r, float lensEffect, ccGridSize gridSize, float duration )
		{
			CCLens3D action = NSObject.alloc( c );
			action.initWithPosition(pos,r,gridSize,duration);
			action.setLensEffect(lensEffect);
			return (T) action;
		}

		public void initWithPosition(float p_x, float p_y, float r, ccGridSize gridSize, float duration) {
			super.initWithSize(gridSize, duration);

			// Resetting to −1 makes `setPosition` see a change for any center other than (−1, −1),
			// so the pixel copies and `dirty_` get set.
			positionX_=-1;
			positionY_=-1;
			setPosition(p_x, p_y);
			radius_ = r;
			
			lensEffect_ = 0.7f;
			dirty_ = true;
		}

		public void initWithPosition(CGPoint pos, float r, ccGridSize gridSize, float duration) {	
			initWithPosition(pos.x, pos.y, r, gridSize, duration);
		}

		private CGPoint __position;
		public CGPoint position() {
			// Returns the same `CGPoint` object on every call, refilled from the current fields,
			// so a caller holding it sees later changes.
			if( __position == null ) __position = new CGPoint();
			__position.set(  positionX_, positionY_ );
			return __position;
		}

		public void setPosition(float p_x, float p_y ) {
			// Skips the update when the center is unchanged, so repeated calls with the same point
			// don't force a rebuild.
			if( ! CGPointEqualToPoint(p_x, p_y, positionX_, positionY_) )
			{
				positionX_ = p_x;
				positionY_ = p_y;
				// Scaled by the content scale factor because `update` measures distances against
				// vertex coordinates using these copies.
				positionInPixelsX_ = p_x * CC_CONTENT_SCALE_FACTOR();
				positionInPixelsY_ = positionY_ * CC_CONTENT_SCALE_FACTOR();
				dirty_ = true;
			}
		}

		protected float positionInPixelsX_;
		protected float positionInPixelsY_;
		public void setPosition(CGPoint pos) {
			setPosition(pos.x, pos.y);
		}

		public float lensEffect() {
			return lensEffect_;
		}

		public void setLensEffect(float lensEffect) {
			this.lensEffect_ = lensEffect;
		}

		@Override
		public void update ( float time )
		{
			// The lens is static, so the grid is only recomputed when position setup has marked it
			// dirty.
			if (dirty_)
			{
				for( int i = 0; i < gridSize_.x+1; i++) {
					for( int j = 0; j < gridSize_.y+1; j++) {
						ccVertex3F	v = originalVertex( ccg(i,j));
						float d = ccpLength(positionInPixelsX_ - v.x, positionInPixelsY_ - v.y);

						if ( d < radius_ )
						{
							// For vertices inside the radius this is in (0, 1], equal to 1 at the
							// center and approaching 0 at the rim.
							float r = (radius_ -d) / radius_;
							// Keeps `Math.log` from receiving 0, which would yield negative
							// infinity.
							if( r == 0 ) 
								r = 0.001f;
							// exp(log(r)·effect) is r^effect, scaled by the radius. For radius
							// 100, distance 75 and effect 0.7: r = 0.25, 0.25^0.7 ≈ 0.379, so
							// pre_log ≈ 37.9.
							float pre_log = (float)(Math.exp( (float)(Math.log( r ) * lensEffect_) ) * radius_);
							
							float dx = ( positionInPixelsX_ - v.x );
							float dy = ( positionInPixelsY_ - v.y );
							
							// A vertex exactly at the center has no direction to normalize and
							// keeps its depth.
							if( ccpLength(dx, dy) > 0 ) {
								
								ccpNormalize( dx, dy, tmpPoint );
								
								float x = tmpPoint.x;
								float y = tmpPoint.y;
								
								// The normalized vector has length 1, so this adds pre_log·effect
								// to the depth, ≈ 26.5 in the example above.
								v.z =  v.z + ccpLength( x * pre_log, y * pre_log ) * lensEffect_;
							}
						}

						// Vertices outside the radius are written back unchanged.
						setVertex( ccg(i,j), v);
					}
				}
				dirty_ = false;
			}
		}
	}



	public static class CCRipple3D extends CCGrid3DAction
	{
		//! reference to the position of the ripple
		protected float positionX_, positionY_;
		//! reference to the amplitude rate value. 0 means NO amplitude (amplitude * 0). Default is 1.
		protected float amplitudeRate_;
		//! radius of the ripple
		protected float radius_;
		//! amplitude of the ripple
		protected float amplitude_;
		//! number of waves
		protected int waves_;
		
		/** Create the action with the position where the ripple appears, the radius of the circle where it will affected,
		 * the number of waves, the amount of amplitude, the grid size and the duration.
		 */
		public static <T extends CCRipple3D> T actionWithPosition ( Class<T> c, float p_x,float p_y, float r, int w, float amp, ccGridSize gridSize, float duration )
		{
			CCRipple3D action = NSObject.alloc( c );
			action.initWithPosition(p_x, p_y, r, w, amp, gridSize,duration);
			return (T) action;
		}
		
		public static <T extends CCRipple3D> T actionWithPosition ( Class<T> c, CGPoint pos, float r, int w, float amp, ccGridSize gridSize, float duration )
		{
			CCRipple3D action = NSObject.alloc( c );
			action.initWithPosition(pos, r, w, amp, gridSize,duration);
			return (T) action;
		}

		public void initWithPosition(float p_x, float p_y, float r, int w, float amp, ccGridSize gridSize, float duration) {	
			super.initWithSize(gridSize, duration);
			// Unlike the lens, there is no change check or dirty flag here, because the ripple
			// recomputes every vertex on every `update`.
			setPosition(p_x, p_y);
			radius_ = r;
			waves_=w;
			amplitude_=amp;
			amplitudeRate_ = 1.0f;
		}

		public void initWithPosition(CGPoint pos, float r, int w, float amp, ccGridSize gridSize, float duration) {	
			initWithPosition(pos.x, pos.y, r, w, amp, gridSize, duration);
		}

		private CGPoint __position;
		public CGPoint position() {
			if( __position == null ) __position = new CGPoint();
			__position.set(  positionX_, positionY_ );
			return __position;
		}

		public void setPosition(float p_x, float p_y ) {
			positionX_ = p_x;
			positionY_ = p_y;
			positionInPixelsX_ = p_x * CC_CONTENT_SCALE_FACTOR();
			positionInPixelsY_ = positionY_ * CC_CONTENT_SCALE_FACTOR();
		}

		protected float positionInPixelsX_;
		protected float positionInPixelsY_;
		public void setPosition(CGPoint pos) {
			setPosition(pos.x, pos.y);
		}

		/** get the amplitude of the effect */
		public float amplitude() {
			return amplitude_;
		}

		/** set the ampliture of the effect */
		public void setAmplitude( float amplitude ) {
			this.amplitude_ = amplitude;
		}

		/** get the amplitude rate of the effect
		When this value is 0 then no amplitude will be used ( amplitude * 0 )
		*/
		public float amplitudeRate() {
			return amplitudeRate_;
		}

		/** set the amplitude rate of the effect.
		Set this value to 0 to disable effect. Set this to 1 to enable effect ( amplitude * 1 ).
		*/
		@Override
		public void setAmplitudeRate( float amplitudeRate ) {
			this.amplitudeRate_ = amplitudeRate;
		}

		@Override
		public void update ( float time )
		{
			for( int i = 0; i < gridSize_.x+1; i++) {
				for( int j = 0; j < gridSize_.y+1; j++) {
					ccVertex3F pos = this.originalVertex( ccg(i,j));
					// Measured from the scaled center, in the same coordinates as the vertices.
					float dist = ccpLength(positionInPixelsX_ - pos.x, positionInPixelsY_ - pos.y);

					if ( dist < radius_ ) 
					{
						dist = radius_ - dist;
						// Falls off with the square of closeness to the rim: radius 100 and a
						// vertex 50 away give dist 50 and rate 0.25; the center gets rate 1.
						float	rate = (float)Math.pow( dist / radius_, 2);
						// Adding dist·0.1 to the phase shifts neighbouring rings against each
						// other, so concentric waves move through the circle over time.
						pos.z = (float)(pos.z + Math.sin( 3.1415927f*time*waves_*2 + dist * .1f) * amplitude_ * amplitudeRate_ * rate);
					}
					setVertex( ccg(i, j ), pos);
				}
			}
		}

	}

	public static class CCShaky3D extends CCGrid3DAction
	{
		protected int randrange;
		protected boolean shakeZ;
		
		public static <T extends CCShaky3D> T actionWithRange ( Class<T> c, int range, boolean shakeZ, ccGridSize gridSize, float duration )
		{
			CCShaky3D action = NSObject.alloc( c );
			action.initWithRange(range,shakeZ,gridSize,duration);
			return (T) action;		
		}
		
		public void initWithRange(int range, boolean shakeZ, ccGridSize gridSize, float duration) {
			super.initWithSize(gridSize, duration);
			randrange = range;
			this.shakeZ = shakeZ;
		}

		@Override
		public void update ( float time )
		{
			for( int i = 0; i < gridSize_.x+1; i++) {
				for( int j = 0; j < gridSize_.y+1; j++) {
					// Each call starts from the original vertex, so random offsets are redrawn
					// every frame instead of accumulating.
					ccVertex3F	v = originalVertex( ccg(i,j));

					// The random int is masked to be non-negative, so each offset falls between
					// -randrange and randrange-1. A randrange of 0 makes the modulus
					// zero and throws ArithmeticException.
					v.x += ( ( (rand.nextInt() & Integer.MAX_VALUE) % (randrange*2) ) - randrange );
					v.y += ( ( (rand.nextInt() & Integer.MAX_VALUE) % (randrange*2) ) - randrange );
					if( shakeZ )
						v.z += ( ( (rand.nextInt() & Integer.MAX_VALUE) % (randrange*2) ) - randrange );

					setVertex( ccg(i,j), v );
				}
			}
		}
	}

	public static class CCLiquid extends CCGrid3DAction
	{
		protected int waves;
		protected float amplitude;
		protected float amplitudeRate;
		
		public static <T extends CCLiquid> T actionWithWaves( Class<T> c, int wav, float amp, ccGridSize gridSize, float d ) {
			CCLiquid action = NSObject.alloc( c );
			action.initWithWaves(wav,amp,gridSize,d);
			return (T) action;			
			
		}
		
		public void initWithWaves(int wav, float amp, ccGridSize gridSize, float d) {
			super.initWithSize(gridSize, d);
			
			this.waves = wav;
			this.amplitude = amp;
			this.amplitudeRate = 1.0f;
		}
		
		public float amplitude() {
			return amplitude;
		}

		public void setAmplitude(float amplitude) {
			this.amplitude = amplitude;
		}

		public float amplitudeRate() {
			return amplitudeRate;
		}

		@Override
		public void setAmplitudeRate(float amplitudeRate) {
			this.amplitudeRate = amplitudeRate;
		}

		@Override
		public void update ( float time )
		{
			// Only interior vertices are written, so the border stays in place; a grid one cell
			// wide on either axis gets no changes.
			for( int i = 1; i < gridSize_.x; i++) {
				for( int j = 1; j < gridSize_.y; j++) {
					ccVertex3F	v = originalVertex( ccg(i,j) );
					// Each axis is displaced by a sine of its own coordinate, with the same phase
					// speed and amplitude on both.
					v.x += (float)Math.sin( 3.1415927f*time*waves*2 + v.x * .01f) * amplitude * amplitudeRate;
					v.y += (float)Math.sin( 3.1415927f*time*waves*2 + v.y * .01f) * amplitude * amplitudeRate;
					setVertex( ccg(i,j) , v);
				}
			}
		}
	}

	public static class CCWaves extends CCGrid3DAction
	{	
		protected int waves;
		protected float amplitude;
		protected float amplitudeRate;
		
		protected boolean horizontal;
		protected boolean vertical;
		
		public static <T extends CCWaves> T actionWithWaves( Class<T> c, int wav, float amp, boolean h, boolean v, ccGridSize gridSize, float d ) {
			CCWaves action = NSObject.alloc( c );
			action.initWithWaves(wav,amp,h,v,gridSize,d);
			return (T) action;		
		}

		/** initializes the action with amplitude, horizontal sin, vertical sin, a grid size and duration */
		public void initWithWaves(int wav, float amp, boolean h, boolean v, ccGridSize gridSize, float d) {
			super.initWithSize(gridSize, d);
			waves = wav;
			amplitude = amp;
			amplitudeRate = 1.0f;
			horizontal = h;
			vertical = v;
		}
	
		public float amplitude() {
			return amplitude;
		}

		public void setAmplitude(float amplitude) {
			this.amplitude = amplitude;
		}

		public float amplitudeRate() {
			return amplitudeRate;
		}

		@Override
		public void setAmplitudeRate(float amplitudeRate) {
			this.amplitudeRate = amplitudeRate;
		}
		
		@Override
		public void update ( float time )
		{
			for( int i = 0; i < gridSize_.x+1; i++) {
				for( int j = 0; j < gridSize_.y+1; j++) {
					ccVertex3F	v = originalVertex( ccg(i,j) );
					// `vertical` shifts x by a sine of y, and `horizontal` shifts y by a sine of
					// x; enabling both distorts the grid along both axes.
					if( vertical )
						v.x += (float)Math.sin( time*3.1415927f*waves*2 + v.y * .01f) * amplitude * amplitudeRate;
					if( horizontal )
						v.y += (float)Math.sin( time*3.1415927f*waves*2 + v.x * .01f) * amplitude * amplitudeRate;
					setVertex( ccg(i,j) , v);
				}
			}
		}

	}

	public static class CCTwirl extends CCGrid3DAction
	{
        private CGPoint __position;
        
        //! twirl center
        protected float positionX_, positionY_;
        //! number of twirls
        protected int twirls_;
        //! amplitude of the twirl
        protected float amplitude_;
        protected float amplitudeRate_;
        
		protected float positionInPixelsX_;
		protected float positionInPixelsY_;
        
        /** Create the action with the position where the twirl appears,
         * the number of twirls, the amount of amplitude, the grid size and the duration.
         */
        public static <T extends CCTwirl> T actionWithPosition ( Class<T> c, float p_x, float p_y, int twirls, float amp, ccGridSize gridSize, float duration )
        {
			CCTwirl action = NSObject.alloc( c );
			action.initWithPosition(p_x, p_y,twirls, amp, gridSize, duration);
			return (T) action;
        }        

		public static <T extends CCTwirl> T actionWithPosition ( Class<T> c, CGPoint pos, int t, float amp, ccGridSize gridSize, float duration )
		{
			CCTwirl action = NSObject.alloc( c );
			action.initWithPosition(pos, t, amp, gridSize, duration);
			return (T) action;
		}
        
        public void initWithPosition(float p_x, float p_y, int t, float amp, ccGridSize gridSize, float duration) {
        	super.initWithSize(gridSize, duration);
        	this.setPosition(p_x, p_y);
        	this.twirls_ = t;
        	this.amplitude_ = amp;
        	this.amplitudeRate_ = 1;
        }
        
        public void initWithPosition(CGPoint pos, int t, float amp, ccGridSize gridSize, float duration) {
        	initWithPosition(pos.x, pos.y,  t, amp, gridSize, duration);
		}
        
        public float amplitude() {
            return amplitude_;
        }
        
        public void setAmplitude(float amplitude) {
            this.amplitude_ = amplitude;
        }
        
        public float amplitudeRate() {
            return amplitudeRate_;
        }
        
        @Override
        public void setAmplitudeRate(float amplitudeRate) {
        	this.amplitudeRate_ = amplitudeRate;
        }
		
		public CGPoint position() {
			if( __position == null ) __position = new CGPoint();
			__position.set( positionX_, positionY_);
			return __position;
		}
        
        public void setPosition(float p_x, float p_y) {
            positionX_ = p_x;
    		positionY_ = p_y;
    		positionInPixelsX_ = p_x * CC_CONTENT_SCALE_FACTOR();
    		positionInPixelsY_ = positionY_ * CC_CONTENT_SCALE_FACTOR();
        }
        
		public void setPosition(CGPoint pos) {
			setPosition(pos.x, pos.y);
		}
        
        @Override
        public void update(float time ) {
        	// The pixel-scaled center is the pivot that every vertex is rotated around.
        	float cx = positionInPixelsX_;
        	float cy = positionInPixelsY_;
        	
            for(int i=0;i < gridSize_.x+1;i++) {
                for( int j=0; j < gridSize_.y+1; j++ ) {
        			ccVertex3F	v = this.originalVertex( ccg(i,j));
        			
        			// get radius
                    float dx = i - gridSize_.x / 2.f;
                    float dy = j - gridSize_.y / 2.f;
                    
                    float r = ccpLength( dx, dy);

                    float amp = 0.1f * amplitude_ * amplitudeRate_;
                    // cos(π/2 + θ) equals −sin θ, so the angle starts at 0. Example: on a 10x10
                    // grid, vertex (10,5) has r = 5; with amplitude 1, rate 1, twirls 1 at time
                    // 0.75, the cosine is 1 and a = 0.5 radians.
                    float a = (float)(r * Math.cos( 1.5707964f + 3.1415927f * time * twirls_ * 2.0f ) * amp);
                    float sinA = (float)(Math.sin( a ));
                    float cosA = (float)(Math.cos( a ));
                    
                    float dx2 = v.y - cy;
                    
                    float dx1 = v.x - cx;
                    
                    // Rotates the vertex about the center by angle a, with the clockwise sense for
                    // a positive a; both lines use the offsets taken before either coordinate is
                    // overwritten.
                    v.x = cx + dx1 * cosA + dx2*sinA;
                    v.y = cy + dx2*cosA - dx1 * sinA;
                    
                    setVertex(ccg(i,j), v);
    			}
    		}
        }
	}

}
