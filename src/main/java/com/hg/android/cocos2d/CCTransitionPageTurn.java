/*
 * Scene transition in which a page-curl grid action turns the old scene away or, with backwards
 * set, turns the new scene in by running the same action in reverse. onEnter picks the grid size
 * from the window's orientation and chains the turn, a call to finish and a grid stop on whichever
 * scene moves. sceneOrder puts the incoming scene on top only for the backward turn.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreTypes.NSObject;

public class CCTransitionPageTurn extends CCTransition.CCTransitionScene {

	protected boolean back_;

	public static CCTransitionPageTurn transitionWithDuration(Class<? extends CCTransitionPageTurn> c, float t,
			CCScene s, boolean backwards) {
		CCTransitionPageTurn turn = NSObject.alloc(c);
		turn.initWithDuration(t, s, backwards);
		return turn;
	}

	/**
	 * Backwards wraps the same CCPageTurn3D in CCReverseTime, so the curl plays from turned to
	 * flat.
	 */
	public CCActionInterval actionWithSize(CCTypes.ccGridSize vector) {
		if (back_) {
			return CCActionInterval.CCReverseTime.actionWithAction(CCActionInterval.CCReverseTime.class,
					CCActionPageTurn3D.CCPageTurn3D.actionWithSize(CCActionPageTurn3D.CCPageTurn3D.class, vector,
							duration_));
		} else {
			return CCActionPageTurn3D.CCPageTurn3D.actionWithSize(CCActionPageTurn3D.CCPageTurn3D.class, vector,
					duration_);
		}
	}

	public void initWithDuration(float t, CCScene s, boolean backwards) {
		// back_ is set before super.initWithDuration, so the flag is already in place for any
		// overridden method that init reaches.
		back_ = backwards;
		super.initWithDuration(t, s);
	}

	@Override
	public void onEnter() {
		super.onEnter();

		CGGeometry.CGSize size = CCDirector.sharedDirector().winSize();
		float x, y;
		// The grid is 16 by 12 cells in landscape and 12 by 16 in portrait; a square window takes
		// the portrait branch.
		if (size.width > size.height) {
			x = 16;
			y = 12;
		} else {
			x = 12;
			y = 16;
		}

		CCActionInterval action = actionWithSize(CCTypes.ccg((int) x, (int) y));

		if (!back_) {
			outScene_.runAction(CCActionInterval.CCSequence.actions(action,
					CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, this, "finish"),
					CCActionGrid.CCStopGrid.action(CCActionGrid.CCStopGrid.class), null));
		} else {
			// The incoming scene starts hidden, and CCShow reveals it as the first step of the
			// sequence, right before the reversed turn starts.
			inScene_.setVisible(false);
			inScene_.runAction(CCActionInterval.CCSequence.actions(
					CCActionInstant.CCShow.action(CCActionInstant.CCShow.class), action,
					CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, this, "finish"),
					CCActionGrid.CCStopGrid.action(CCActionGrid.CCStopGrid.class), null));
		}
	}

	@Override
	public void sceneOrder() {
		inSceneOnTop_ = back_;
	}

}
