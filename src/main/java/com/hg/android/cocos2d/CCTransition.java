package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

/**
 * Scene transitions.
 */
public class CCTransition {

	/**
	 * Base class for scene transitions. It draws the outgoing and the incoming scene while its
	 * actions run; finish() then hands the director over to the incoming scene.
	 */
	public static class CCTransitionScene extends CCScene {

		protected CCScene inScene_;
		protected CCScene outScene_;
		protected float duration_;
		protected boolean inSceneOnTop_;
		protected boolean sendCleanupToScene_;

		public static <T extends CCTransitionScene> T transitionWithDuration(Class<T> theClass, float t, CCScene s) {
			T transition = NSObject.alloc(theClass);
			transition.initWithDuration(t, s);
			return transition;
		}

		/**
		 * The outgoing scene is the one running now. Touches are not dispatched until the
		 * transition has finished.
		 */
		public void initWithDuration(float t, CCScene s) {
			assert s != null : "Argument scene must be non-nil";

			super.init();

			duration_ = t;

			// Both scenes are retained here and released in dealloc().
			inScene_ = s.retain();
			outScene_ = CCDirector.sharedDirector().runningScene();
			outScene_.retain();

			assert inScene_ != outScene_ : "Incoming scene must be different from the outgoing scene";

			// Touches stay off until setNewScene() turns them back on.
			CCTouchDispatcher.sharedDispatcher().setDispatchEvents(false);

			// Runs after both scenes are set, so an override can look at them.
			sceneOrder();
		}

		/** Sets which scene is drawn on top; the incoming one by default. */
		public void sceneOrder() {
			inSceneOnTop_ = true;
		}

		@Override
		public void draw() {
			super.draw();

			// The scene visited later is drawn over the earlier one.
			if (inSceneOnTop_) {
				outScene_.visit();
				inScene_.visit();
			} else {
				inScene_.visit();
				outScene_.visit();
			}
		}

		/** Called by the transition's actions when they are done. */
		public void finish() {
			inScene_.setVisible(true);
			inScene_.setPosition(0, 0);
			inScene_.setScale(1.0f);
			inScene_.setRotation(0.0f);
			inScene_.camera().restore();

			outScene_.setVisible(false);
			outScene_.setPosition(0, 0);
			outScene_.setScale(1.0f);
			outScene_.setRotation(0.0f);
			outScene_.camera().restore();

			// The swap happens on the next tick, not inside the action callback that called
			// finish().
			schedule("setNewScene", 0);
		}

		/** Scheduled by finish(): replaces the transition by the incoming scene. */
		public void setNewScene(float dt) {
			// Unscheduling first makes this run exactly once.
			unschedule("setNewScene");

			CCDirector director = CCDirector.sharedDirector();

			// Kept before the swap, so cleanup() knows whether the outgoing scene gets it too.
			sendCleanupToScene_ = director.sendCleanupToScene();

			director.replaceScene(inScene_);

			CCTouchDispatcher.sharedDispatcher().setDispatchEvents(true);

			// Undoes the setVisible(false) from finish(), so the outgoing scene is visible if it
			// is shown again.
			outScene_.setVisible(true);
		}

		/** Hides the outgoing scene and shows the incoming one. */
		public void hideOutShowIn() {
			inScene_.setVisible(true);
			outScene_.setVisible(false);
		}

		/** The outgoing scene is already running, so only the incoming one enters. */
		@Override
		public void onEnter() {
			super.onEnter();
			inScene_.onEnter();
		}

		/**
		 * The incoming scene stays running; it only hears that the transition is over.
		 */
		@Override
		public void onExit() {
			super.onExit();
			outScene_.onExit();
			inScene_.onEnterTransitionDidFinish();
		}

		@Override
		public void cleanup() {
			super.cleanup();

			// The outgoing scene is cleaned up only when the director sent cleanup at the moment
			// of the swap.
			if (sendCleanupToScene_)
				outScene_.cleanup();
		}

		@Override
		public void dealloc() {
			inScene_.release();
			outScene_.release();
			super.dealloc();
		}
	}
}
