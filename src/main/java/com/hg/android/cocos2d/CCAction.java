package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSCopying;
import com.hg.android.CoreTypes.NSObject;

/**
 * Base class for actions. An action is started on a target, then stepped every frame by the
 * CCActionManager until it reports done.
 */
public class CCAction extends NSObject implements NSCopying {

	/** Default tag */
	public static final int kActionTagInvalid = -1;

	protected NSObject originalTarget_;
	protected NSObject target_;
	/**
	 * The tag has its default from construction, because copies and some initializers do not go
	 * through init().
	 */
	protected int tag_ = kActionTagInvalid;

	/** Allocates and initializes the action. */
	public static <T extends CCAction> T action(Class<T> theClass) {
		T a = NSObject.alloc(theClass);
		a.init();
		return a;
	}

	@Override
	public void init() {
		super.init();
		originalTarget_ = target_ = null;
		// Re-initializing clears any target and the tag.
		tag_ = kActionTagInvalid;
	}

	/**
	 * Returns a new action of the same class filled by copy(Object); init is not called on it.
	 */
	public Object copy() {
		// getClass() gives the runtime subclass, so the copy(Object) chain fills its fields too;
		// the target is not copied, so the copy starts unstarted.
		CCAction copy = NSObject.alloc(getClass());
		copy.copy(this);
		return copy;
	}

	/**
	 * Copies the state of pZone into this object. Subclasses call this first and then copy their
	 * own fields.
	 */
	protected void copy(Object pZone) {
		tag_ = ((CCAction) pZone).tag_;
	}

	/** Called before the action starts. It sets the target. */
	public void startWithTarget(NSObject aTarget) {
		originalTarget_ = target_ = aTarget;
	}

	/** Called after the action has finished. The target is no longer set. */
	public void stop() {
		// originalTarget_ stays set after stop; only target_ is cleared.
		target_ = null;
	}

	/** Called every frame with its delta time. */
	public void step(float dt) {
	}

	/** Called once per frame; time is the progress from 0 to 1. */
	public void update(float time) {
	}

	/** Returns true if the action has finished. */
	public boolean isDone() {
		return true;
	}

	/** The node the action currently runs on. */
	public NSObject target() {
		return target_;
	}

	/** The node the action was started on; the action manager looks actions up by it. */
	public NSObject originalTarget() {
		return originalTarget_;
	}

	public void setTag(int tag) {
		tag_ = tag;
	}

	/**
	 * Base class for actions with a finite duration: instant and interval actions.
	 */
	public static class CCFiniteTimeAction extends CCAction {

		protected float duration_;

		public float duration() {
			return duration_;
		}

		@Override
		protected void copy(Object pZone) {
			super.copy(pZone);
			duration_ = ((CCFiniteTimeAction) pZone).duration_;
		}

		/**
		 * Subclasses return their reverse. A plain finite action does nothing in zero time, so it
		 * is its own reverse.
		 */
		public CCFiniteTimeAction reverse() {
			return (CCFiniteTimeAction) copy();
		}
	}

	/**
	 * Repeats an interval action for ever. It never ends, so it is not a finite time action.
	 */
	public static class CCRepeatForever extends CCAction {

		protected CCActionInterval other;

		public static <T extends CCRepeatForever> T actionWithAction(Class<T> theClass, CCActionInterval action) {
			T a = NSObject.alloc(theClass);
			a.initWithAction(action);
			return a;
		}

		/** The inner action is retained here and released in dealloc. */
		public void initWithAction(CCActionInterval action) {
			super.init();
			other = action.retain();
		}

		@Override
		protected void copy(Object pZone) {
			CCRepeatForever pCopy = (CCRepeatForever) pZone;
			super.copy(pCopy);
			// The inner action is copied too, so the copy and the original can run on different
			// targets without sharing its state.
			other = (CCActionInterval) pCopy.other.copy();
		}

		@Override
		public void dealloc() {
			other.release();
			super.dealloc();
		}

		@Override
		public void startWithTarget(NSObject aTarget) {
			super.startWithTarget(aTarget);
			// The inner action runs on the same node as this one.
			other.startWithTarget(target_);
		}

		/**
		 * When the inner action is done it is restarted and stepped with the time left over past
		 * its end, so no time is lost at the wrap.
		 */
		@Override
		public void step(float dt) {
			other.step(dt);
			if (other.isDone()) {
				float diff = dt + other.duration() - other.elapsed();
				other.startWithTarget(target_);
				other.step(diff);
			}
		}

		@Override
		public boolean isDone() {
			// Never done, so it runs until it is removed from the action manager.
			return false;
		}
	}
}
