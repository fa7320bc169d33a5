package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.cocos2d.support.UITouch;

/**
 * A layer holding menu items. It tracks one touch at a time and activates the item under the
 * finger when the touch ends.
 */
public class CCMenu extends CCLayer {

	public static enum MenuState {
		kMenuStateWaiting,
		kMenuStateTrackingTouch
	}

	/** Touch priority of menus: ahead of the usual delegates. */
	public static final int kCCMenuTouchPriority = -128;

	protected static final float kDefaultPadding = 5;

	protected MenuState state_;
	protected CCMenuItem selectedItem_;

	/**
	 * The menu fills the window and sits at its centre, so item positions are relative to the
	 * centre. Each item gets its index as z order.
	 */
	public void initWithItems(CCMenuItem... items) {
		super.init();

		isTouchEnabled = true;

		CGSize s = CCDirector.sharedDirector().winSize();
		setIsRelativeAnchorPoint(false);
		anchorPoint_ = CGGeometry.CGPointMake(0.5f, 0.5f);
		setContentSize(s);
		setPosition(s.width / 2, s.height / 2);

		int z = 0;
		for (CCMenuItem item : items) {
			// A null item ends the list; any items after it are left out.
			if (item == null)
				break;
			addChild(item, z);
			z++;
		}

		selectedItem_ = null;
		state_ = MenuState.kMenuStateWaiting;
	}

	@Override
	public void registerWithTouchDispatcher() {
		// Swallowing: a touch the menu claims does not reach delegates of lower priority.
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, kCCMenuTouchPriority, true);
	}

	/**
	 * Returns the visible and enabled item whose box holds the touch, or null.
	 */
	protected CCMenuItem itemForTouch(UITouch touch) {
		CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(touch.locationInView());

		// Where items overlap, the first child in order wins.
		for (int i = 0; i < children_.size(); i++) {
			// Every child must be a CCMenuItem; any other node makes this cast throw
			// ClassCastException.
			CCMenuItem item = (CCMenuItem) children_.get(i);
			if (item.visible() && item.isEnabled()) {
				CGPoint local = item.convertToNodeSpace(touchLocation);
				CGSize size = item.contentSize();
				// The edges count as inside; convertToNodeSpace takes the item's scale and
				// rotation into account.
				if (local.x >= 0 && local.y >= 0 && local.x <= size.width && local.y <= size.height)
					return item;
			}
		}
		return null;
	}

	@Override
	public boolean ccTouchBegan(UITouch touch) {
		// A second touch is refused while one is tracked.
		if (state_ != MenuState.kMenuStateWaiting || !visible_)
			return false;

		selectedItem_ = itemForTouch(touch);
		if (selectedItem_ != null) {
			selectedItem_.selected();
			state_ = MenuState.kMenuStateTrackingTouch;
			return true;
		}
		// Returning false leaves the touch to other delegates, and its later events do not come
		// here.
		return false;
	}

	@Override
	public void ccTouchEnded(UITouch touch) {
		assert state_ == MenuState.kMenuStateTrackingTouch : "[Menu ccTouchEnded] -- invalid state";

		// The selection is null when the finger ended off every item; then nothing is activated.
		if (selectedItem_ != null) {
			// Unselected first, so the item shows its normal state when its callback runs.
			selectedItem_.unselected();
			selectedItem_.activate();
		}
		state_ = MenuState.kMenuStateWaiting;
	}

	@Override
	public void ccTouchCancelled(UITouch touch) {
		assert state_ == MenuState.kMenuStateTrackingTouch : "[Menu ccTouchCancelled] -- invalid state";

		if (selectedItem_ != null)
			selectedItem_.unselected();
		state_ = MenuState.kMenuStateWaiting;
	}

	/**
	 * Moving onto another item selects that one instead; moving on the same item hands it the
	 * touch point in its anchor-relative space.
	 */
	@Override
	public void ccTouchMoved(UITouch touch) {
		assert state_ == MenuState.kMenuStateTrackingTouch : "[Menu ccTouchMoved] -- invalid state";

		CCMenuItem currentItem = itemForTouch(touch);
		// Moving off every item leaves no selection; moving back onto one selects it again.
		if (currentItem != selectedItem_) {
			if (selectedItem_ != null)
				selectedItem_.unselected();
			selectedItem_ = currentItem;
			if (selectedItem_ != null)
				selectedItem_.selected();
		} else if (selectedItem_ != null) {
			selectedItem_.dragToPoint(selectedItem_.convertTouchToNodeSpaceAR(touch));
		}
	}

	/** Stacks the items from top to bottom, centred on the menu's position. */
	public void alignItemsVertically() {
		// Starting at minus one padding counts n-1 gaps. Example: three items 40 high give 130,
		// placed at y = 45, 0 and -45.
		float height = -kDefaultPadding;
		for (int i = 0; i < children_.size(); i++) {
			CCNode item = children_.get(i);
			height += item.contentSize().height * item.scaleY() + kDefaultPadding;
		}

		float y = height / 2.0f;
		for (int i = 0; i < children_.size(); i++) {
			CCNode item = children_.get(i);
			float h = item.contentSize().height * item.scaleY();
			item.setPosition(0, y - h / 2.0f);
			y -= h + kDefaultPadding;
		}
	}

	/** Lines the items up from left to right, centred on the menu's position. */
	public void alignItemsHorizontally() {
		float width = -kDefaultPadding;
		for (int i = 0; i < children_.size(); i++) {
			CCNode item = children_.get(i);
			width += item.contentSize().width * item.scaleX() + kDefaultPadding;
		}

		// Same layout as vertically, left to right, starting half the total width left of the
		// centre.
		float x = -width / 2.0f;
		for (int i = 0; i < children_.size(); i++) {
			CCNode item = children_.get(i);
			float w = item.contentSize().width * item.scaleX();
			item.setPosition(x + w / 2.0f, 0);
			x += w + kDefaultPadding;
		}
	}
}
