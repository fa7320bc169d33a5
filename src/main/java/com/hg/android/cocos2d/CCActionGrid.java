/*
 * Groups actions that act on a node's grid: instant actions that add to the current grid's reuse
 * count or switch it off, wrappers that scale an inner grid action's amplitude over time, and base
 * grid actions that install a grid on the target when started. A grid action builds a fresh grid
 * from its size through grid(), and startWithTarget either reuses the node's grid when a reuse
 * count is pending or swaps the new grid in and activates it. The vertex and tile helpers then
 * read and write that installed grid, so they only work after the action has started.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

public class CCActionGrid {

	public static class CCReuseGrid extends CCActionInstant {

		/**
		 * Count added to the target grid's reuse counter when this action starts.
		 */
		protected int t;

		public static <T extends CCReuseGrid> T actionWithTimes(Class<T> cls, int times) {
			final T reuseGrid = NSObject.alloc(cls);
			reuseGrid.initWithTimes(times);
			return reuseGrid;
		}

		public void initWithTimes(int _times) {
			super.init();
			t = _times;
		}

		public void startWithTarget(NSObject target) {
			super.startWithTarget(target);
			final CCNode thisTarget = (CCNode)target_;
			// Only an existing, active grid takes the count; otherwise the action has no effect.
			if (thisTarget.grid() != null && thisTarget.grid().active()) {
				thisTarget.grid().reuseGrid_ += t;
			}
		}

	}

	public static class CCStopGrid extends CCActionInstant {

		public void startWithTarget(NSObject target) {
			super.startWithTarget(target);
			final CCNode thisTarget = (CCNode)target();
			// Deactivates the grid but leaves it on the node; a missing or already inactive grid
			// is left alone.
			if (thisTarget.grid() != null && thisTarget.grid().active()) {
				thisTarget.grid().setActive(false);
			}
		}

	}

	public static class CCDeccelAmplitude extends CCActionInterval {

		protected CCActionInterval other;
		/**
		 * Exponent applied to the amplitude curve; starts at 1 and is changed through setRate.
		 */
		protected float rate;

		public static <T extends CCDeccelAmplitude> T actionWithAction(Class<T> cls, CCAction action, float duration) {
			final T deccelAmplitude = NSObject.alloc(cls);
			deccelAmplitude.initWithAction(action, duration);
			return deccelAmplitude;
		}

		public void dealloc() {
			other.release();
			super.dealloc();
		}

		public void initWithAction(CCAction action, float duration) {
			super.initWithDuration(duration);
			rate = 1;
			// The retained action is cast to CCActionInterval, so an action of another type fails
			// here with a ClassCastException; the reference is released in dealloc.
			other = (CCActionInterval)action.retain();
		}

		public float rate() {
			return rate;
		}

		public CCActionInterval reverse() {
			// The reverse keeps the duration but starts again at rate 1, since rate is not passed
			// on.
			return actionWithAction(getClass(), other.reverse(), duration());
		}

		public void setRate(float _rate) {
			rate = _rate;
		}

		public void startWithTarget(NSObject target) {
			super.startWithTarget(target);
			other.startWithTarget(target_);
		}

		public void update(float t) {
			// Amplitude falls from 1 to 0 over the action: with rate 1, t = 0.25 gives 0.75; a
			// higher rate makes it drop faster early on.
			other.setAmplitudeRate((float) Math.pow(1 - t, rate));
			other.update(t);
		}

	}

	public static class CCAccelAmplitude extends CCActionInterval {

		protected CCActionInterval other;
		protected float rate;

		public static <T extends CCAccelAmplitude> T actionWithAction(Class<T> cls, CCAction action, float duration) {
			final T accelAmplitude = NSObject.alloc(cls);
			accelAmplitude.initWithAction(action, duration);
			return accelAmplitude;
		}

		public void dealloc() {
			other.release();
			super.dealloc();
		}

		public void initWithAction(CCAction action, float duration) {
			super.initWithDuration(duration);
			rate = 1;
			other = (CCActionInterval)action.retain();
		}

		public float rate() {
			return rate;
		}

		public CCActionInterval reverse() {
			return actionWithAction(getClass(), other.reverse(), duration());
		}

		public void setRate(float _rate) {
			rate = _rate;
		}

		public void startWithTarget(NSObject target) {
			super.startWithTarget(target);
			other.startWithTarget(target_);
		}

		public void update(float t) {
			// Amplitude grows from 0 to 1: with rate 2, t = 0.5 gives 0.25.
			other.setAmplitudeRate((float) Math.pow(t, rate));
			other.update(t);
		}

	}

	public static class CCAccelDeccelAmplitude extends CCActionInterval {

		protected CCActionInterval other;
		protected float rate;

		public static <T extends CCAccelDeccelAmplitude> T actionWithAction(Class<T> cls, CCAction action, float duration) {
			final T accelDeccelAmplitude = NSObject.alloc(cls);
			accelDeccelAmplitude.initWithAction(action, duration);
			return accelDeccelAmplitude;
		}

		public void dealloc() {
			other.release();
			super.dealloc();
		}

		public void initWithAction(CCAction action, float duration) {
			super.initWithDuration(duration);
			rate = 1;
			other = (CCActionInterval)action.retain();
		}

		public float rate() {
			return rate;
		}

		public CCActionInterval reverse() {
			return actionWithAction(getClass(), other.reverse(), duration_);
		}

		public void setRate(float _rate) {
			rate = _rate;
		}

		public void startWithTarget(NSObject target) {
			super.startWithTarget(target);
			other.startWithTarget(target_);
		}

		public void update(float t) {
			float f = 0;

			// amplitude rises during the first half and falls during the second
			float tt = t * 2;
	        if (tt > 1) {
	            // f peaks at 1 when t = 0.5; t = 0.25 and t = 0.75 both give f = 0.5, so with rate
	            // 2 the amplitude is 0.25 at either point.
	            f = 2 - tt;
	        } else {
	            f = tt;
	        }

	        other.setAmplitudeRate((float) Math.pow(f, rate));
	        other.update(t);

		}

	}

	public static class CCTiledGrid3DAction extends CCGridAction {

		public CCGrid.CCGridBase grid() {
			// Builds a new tiled grid of gridSize_ on each call; startWithTarget calls it once per
			// start.
			return CCGrid.CCTiledGrid3D.gridWithSize(CCGrid.CCTiledGrid3D.class, gridSize_);
		}

		public CCTypes.ccQuad3 originalTile(CCTypes.ccGridSize pos) {
			// Casts the grid now on the target to a tiled grid, so this works only after
			// startWithTarget has installed or reused a grid of that kind.
			return ((CCGrid.CCTiledGrid3D)((CCNode)target_).grid()).originalTile(pos);
		}

		public void setTile(CCTypes.ccGridSize pos, CCTypes.ccQuad3 coords) {
			((CCGrid.CCTiledGrid3D)((CCNode)target_).grid()).setTile(pos, coords);
		}

		public CCTypes.ccQuad3 tile(CCTypes.ccGridSize pos) {
			return ((CCGrid.CCTiledGrid3D)((CCNode)target_).grid()).tile(pos);
		}

	}

	public static class CCGrid3DAction extends CCGridAction {

		public CCGrid.CCGridBase grid() {
			// Builds a new 3D vertex grid of gridSize_ on each call.
			return CCGrid.CCGrid3D.gridWithSize(CCGrid.CCGrid3D.class, gridSize_);
		}

		public CCTypes.ccVertex3F originalVertex(CCTypes.ccGridSize pos) {
			// Like the tile helpers, these cast the target's current grid and need it to be a
			// CCGrid3D.
			return ((CCGrid.CCGrid3D)((CCNode)target_).grid()).originalVertex(pos);
		}

		public void setVertex(CCTypes.ccGridSize pos, CCTypes.ccVertex3F vertex) {
			((CCGrid.CCGrid3D)((CCNode)target_).grid()).setVertex(pos, vertex);
		}

		public CCTypes.ccVertex3F vertex(CCTypes.ccGridSize pos) {
			return ((CCGrid.CCGrid3D)((CCNode)target_).grid()).vertex(pos);
		}

	}

	public static class CCGridAction extends CCActionInterval {

		/**
		 * Grid dimensions used both to build a new grid and to check that an existing one can be
		 * reused; a change takes effect on the next start.
		 */
		protected CCTypes.ccGridSize gridSize_;

		public static <T extends CCGridAction> T actionWithSize(Class<T> cls, CCTypes.ccGridSize gridSize, float duration) {
			final T gridAction = NSObject.alloc(cls);
			gridAction.initWithSize(gridSize, duration);
			return gridAction;
		}

		public CCGrid.CCGridBase grid() {
			// Subclasses supply the concrete grid; starting a plain CCGridAction throws here.
			throw new UnsupportedOperationException("Abstract class needs implementation");
		}

		public CCTypes.ccGridSize gridSize() {
			return gridSize_;
		}

		public void initWithSize(CCTypes.ccGridSize gridSize, float duration) {
			super.initWithDuration(duration);
			gridSize_ = gridSize;
		}

		public CCActionInterval reverse() {
			// Plays this same action backwards in time instead of building an opposite action.
			return CCReverseTime.actionWithAction(CCReverseTime.class, this);
		}

		public void setGridSize(CCTypes.ccGridSize gridSize) {
			gridSize_ = gridSize;
		}

		public void startWithTarget(NSObject target) {
			super.startWithTarget(target);

			// The new grid is built before the reuse check, so it is created even when the
			// existing grid ends up being reused.
			final CCGrid.CCGridBase newGrid = grid();
			final CCNode thisTarget = (CCNode)target_;
			final CCGrid.CCGridBase targetGrid = thisTarget.grid();

			// A positive reuse count means keep the existing grid; it must still be active and
			// have the same x and y size, otherwise starting fails with IllegalStateException.
			if (targetGrid != null && targetGrid.reuseGrid() > 0) {
				if (targetGrid.active() && targetGrid.gridSize().x == gridSize_.x &&
						targetGrid.gridSize().y == gridSize_.y && CCGrid.CCGridBase.class.isInstance(targetGrid)) {
					targetGrid.reuse();
				} else {
					throw new IllegalStateException("GridBase: Cannot reuse grid");
				}
			} else {
				// Without reuse, an active old grid is switched off before the new one replaces
				// it, and the new grid is activated through the node so the helpers find it.
				if (targetGrid != null && targetGrid.active()) {
					targetGrid.setActive(false);
				}
				thisTarget.setGrid(newGrid);
				thisTarget.grid().setActive(true);
			}
		}

	}

}
