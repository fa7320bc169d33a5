/*
 * Animates a CCProgressTimer's percentage over an interval action's normalized time t, which runs
 * from 0 to 1. CCProgressTo reads its starting percentage from the target when it starts, while
 * CCProgressFromTo takes both ends at init. Each update sets the percentage linearly to from_ +
 * (to_ - from_) * t.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSCopying;
import com.hg.android.CoreTypes.NSObject;

public class CCActionProgressTimer {
	public static class CCProgressTo extends CCActionInterval implements NSCopying
	{
		/** Creates and initializes with a duration and a percent */
		public static <T extends CCProgressTo> T actionWithDuration(Class<T> type, float duration, float percent) {
			T action = NSObject.alloc(type);
			action.initWithDuration(duration, percent);
			return action;
		}

		/** initializes with a duration and a percent */
		public void initWithDuration(float duration, float percent) {
			super.initWithDuration(duration);
			to_ = percent;
		}

		@Override
		public void startWithTarget(NSObject aTarget) {
			super.startWithTarget(aTarget);
			// A timer already at 100 restarts from 0, so with to_ = 50 the update at t = 0.5 gives
			// 25 rather than 75.
			from_ = ((CCProgressTimer)target_).percentage();
			if( from_ == 100.0f) from_ = 0.0f;
		}
		/**
		 * Linear interpolation: from_ 20 and to_ 80 at t = 0.25 gives 20 + 60 * 0.25 = 35.
		 */
		@Override
		public void update(float t) {
			((CCProgressTimer)target_).setPercentage(from_ + (to_ - from_) * t);
		}
		
		
		protected float to_;
		protected float from_;
		
		@Override
		protected void copy(Object copy) {
			// Values flow from the argument into this instance, after the superclass has copied
			// its own state.
			CCProgressTo action = (CCProgressTo) copy;
			super.copy(action);
			to_ = action.to_;
			from_ = action.from_;
		}		

	}
	
	
	public static class CCProgressFromTo extends CCActionInterval implements NSCopying
	{
		/** Creates and initializes the action with a duration, a "from" percentage and a "to" percentage */
		public static <T extends CCProgressFromTo> T actionWithDuration(Class<T> type, float duration, float fromPercentage, float toPercentage) {
			T action = NSObject.alloc(type);
			action.initWithDuration(duration, fromPercentage, toPercentage);
			return action;
		}
		
		/** initializes the action with a duration, a "from" percentage and a "to" percentage */
		public void initWithDuration(float duration, float fromPercentage, float toPercentage) {
			super.initWithDuration(duration);

			to_ = toPercentage;
			from_ = fromPercentage;
		}
		
		@Override
		public void update(float t) {
		
			((CCProgressTimer)target_).setPercentage(from_ + (to_ - from_) * t);
		}
		
		@Override
		public CCActionInterval reverse() {
			// Builds a new action of the same runtime class and duration with the two ends
			// swapped, so 30→90 reverses to 90→30.
			return actionWithDuration(this.getClass(), duration_, to_, from_);
		}

		@Override
		public void startWithTarget(NSObject aTarget) {
			super.startWithTarget(aTarget);
		}		

		
		
		protected float to_;
		protected float from_;
		
		@Override
		protected void copy(Object copy) {
			CCProgressFromTo action = (CCProgressFromTo) copy;
			super.copy(action);
			to_ = action.to_;
			from_ = action.from_;
		}		

	}

}
