package com.hg.viking.extra;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.cocos2d.CCMenuItem;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.support.UITouch;

/**
 * Our own CCMenu class. Contains some advanced features that make our life a
 * bit easier.
 */
public class CCMenu extends com.hg.android.cocos2d.CCMenu {

	public boolean ignoreUpEvent = false;
	/**
	 * This is the smallest int plus one. The lowest values are dispatched first, so by default
	 * this menu gets touches ahead of almost every other delegate.
	 */
	public int touchPriority = -2147483647;

	/**
	 * Factory method for a menu with a given touch priority
	 */
	public static CCMenu menuWithItems(int prio, CCMenuItem... items) {
		CCMenu instance = new CCMenu();
		instance.initWithItems(prio, items);
		return instance;
	}

	/**
	 * Factory method for a menu with the default touch prio of -2147483647
	 */
	public static CCMenu menuWithItems(CCMenuItem... items) {
		CCMenu instance = new CCMenu();
		instance.initWithItems(items);
		return instance;
	}

	@Override
	public boolean ccTouchBegan(UITouch touch) {
		// The flag is reset at the start of each touch, so setting it can only suppress the
		// activation of the touch currently in progress.
		ignoreUpEvent = false;

		boolean bEat = false;
		if (state_ == MenuState.kMenuStateWaiting && visible()) {
			selectedItem_ = this.itemForTouch(touch);

			if (selectedItem_ != null) {
				// let the menu item’s subclass reflect the selected state
				selectedItem_.selected();
				state_ = MenuState.kMenuStateTrackingTouch;
				bEat = true;
			}
		}

		return bEat;
	}

	@Override
	public void ccTouchEnded(UITouch touch)	{
		assert (state_ == MenuState.kMenuStateTrackingTouch) : "[Menu ccTouchEnded] -- invalid state";

		// let the menu item’s subclass reflect the unselected state
		state_ = MenuState.kMenuStateWaiting;
		if (selectedItem_ != null) {
			selectedItem_.unselected();
			// The item is always unselected, but it is activated only when ignoreUpEvent was not
			// set while the touch was being tracked.
			if (!ignoreUpEvent) {
				selectedItem_.activate();
			}
		}
		state_ = MenuState.kMenuStateWaiting;

		ignoreUpEvent = false;
	}

	@Override
	public void ccTouchMoved(UITouch touch) {
		assert (state_ == MenuState.kMenuStateTrackingTouch) : "[Menu ccTouchMoved] -- invalid state";
		CCMenuItem currentItem = itemForTouch(touch);

		if (currentItem != selectedItem_) {
			if (selectedItem_ != null) {
				// let the menu item’s subclass reflect the unselected state
				selectedItem_.unselected();
			}
			selectedItem_ = currentItem;
			if (selectedItem_ != null) {
				// let the menu item’s subclass reflect the selected state
				selectedItem_.selected();
			}
		}
		else {
			// When the touch stays on the same item, the item is given the touch point in its own
			// anchor-relative space through dragToPoint.
			CCMenuItem item = selectedItem_;

			if (item != null) {
				CGGeometry.CGPoint p = item.convertTouchToNodeSpaceAR(touch);
				item.dragToPoint(p);
			}
		}
	}

	/**
	 * Initializes the menu with the given array of items and sets the touch priority
	 */
	public void initWithItems(int prio, CCMenuItem... items) {
		// The priority is set before the base init, because that init can register with the
		// dispatcher.
		touchPriority = prio;
		super.initWithItems(items);
	}

	/**
	 * Reimplemented version of the original method so that we can register the target delegate with our
	 * own prio.
	 */
	@Override
	public void registerWithTouchDispatcher() {
		// This swallows the touches it claims, using touchPriority instead of the base class's
		// priority.
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, this.touchPriority, true);
	}
}
