package com.hg.viking.extra;

import com.hg.android.cocos2d.CCAction;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCMenuItem;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCProtocols;
import com.hg.android.cocos2d.CCSprite;
import com.hg.viking.Globals;
import com.hg.viking.R;
import com.hg.viking.hapticlayer.HapticLayerPlayer;

public class CCMenuItemImage extends CCMenuItem.CCMenuItemImage {

	public float lifetime = 0.0f;
	public float startTouchTime = 0.0f;
	public boolean startDelayPassed = false;
	public boolean selected = false;
	public boolean automaticStart = false;

	public CCMenuItemImage() {
		// The "run" timer starts at construction. It measures the 0.5 s delay before the item
		// reacts to touches.
		schedule("run");
	}

	/**
	 * @param normalImage The image to use for the normal state of this item
	 * @param selectedImage The image to use for the selected state of the item
	 * @return Returns a new CCMenuItemImage that uses the given images for its states
	 */
	public static com.hg.viking.extra.CCMenuItemImage itemFromNormalImage(String normalImage, String selectedImage) {
		com.hg.viking.extra.CCMenuItemImage menuItemImage = new com.hg.viking.extra.CCMenuItemImage();
		menuItemImage.initFromNormalImage(normalImage, selectedImage, null, null, null);
		return menuItemImage;
	}

	/**
	 * @return Returns a new CCMenuItemImage that uses the given images for its states. In addition the object will call the
	 * given selector when the item is clicked.
	 */
	public static com.hg.viking.extra.CCMenuItemImage itemFromNormalImage(String normalImage, String selectedImage, Object target, String selector) {
		com.hg.viking.extra.CCMenuItemImage menuItemImage = new com.hg.viking.extra.CCMenuItemImage();
		menuItemImage.initFromNormalImage(normalImage, selectedImage, null, target, selector);
		return menuItemImage;
	}

	/**
	 * @return Returns a new CCMenuItemImage that uses the given images for its states
	 */
	public static com.hg.viking.extra.CCMenuItemImage itemFromNormalImage(String normalImage, String selectedImage, String disabledImage) {
		com.hg.viking.extra.CCMenuItemImage menuItemImage = new com.hg.viking.extra.CCMenuItemImage();
		menuItemImage.initFromNormalImage(normalImage, selectedImage, disabledImage, null, null);
		return menuItemImage;
	}

	/**
	 * @return Returns a new CCMenuItemImage that uses the given images for its states and calls the selector
	 * when the menu item is clicked.
	 */
	public static com.hg.viking.extra.CCMenuItemImage itemFromNormalImage(String normalImage, String selectedImage, String disabledImage,
	        Object target, String selector) {
		com.hg.viking.extra.CCMenuItemImage menuItemImage = new com.hg.viking.extra.CCMenuItemImage();
		menuItemImage.initFromNormalImage(normalImage, selectedImage, disabledImage, target, selector);
		return menuItemImage;
	}

	/**
	 * Creates a new CCMenuItemImage using the CCNodes as state images
	 */
	public static <T extends CCNode & CCProtocols.CCRGBAProtocol> com.hg.viking.extra.CCMenuItemImage itemFromNormalSprite(T normalSprite, T selectedSprite) {
		com.hg.viking.extra.CCMenuItemImage ref = new com.hg.viking.extra.CCMenuItemImage();
		ref.initFromNormalSprite(normalSprite, selectedSprite, null, null, null);
		return ref;
	}

	/**
	 * Creates a new CCMenuItemImage using the CCNodes as state images. This sets a request for the item to be called
	 * when the button is clicked using the given information.
	 */
	public static <T extends CCNode & CCProtocols.CCRGBAProtocol> com.hg.viking.extra.CCMenuItemImage itemFromNormalSprite(T normalSprite, T selectedSprite,
	        T disabledSprite, Object target, String selector) {
		com.hg.viking.extra.CCMenuItemImage ref = new com.hg.viking.extra.CCMenuItemImage();
		ref.initFromNormalSprite(normalSprite, selectedSprite, disabledSprite, target, selector);
		return ref;
	}

	/**
	 * Creates a new CCMenuItemImage using the CCNodes as state images. This sets a request for the item to be called
	 * when the button is clicked using the given information.
	 */
	public static <T extends CCNode & CCProtocols.CCRGBAProtocol> com.hg.viking.extra.CCMenuItemImage itemFromNormalSprite(T normalSprite, T selectedSprite,
	        Object target, String selector) {
		com.hg.viking.extra.CCMenuItemImage ref = new com.hg.viking.extra.CCMenuItemImage();
		ref.initFromNormalSprite(normalSprite, selectedSprite, null, target, selector);
		return ref;
	}

	public static com.hg.viking.extra.CCMenuItemImage itemFromNormalSprite(CCSprite normalSprite, CCSprite selectedSprite, CCSprite disabledSprite,
	        Object target, String selector, boolean startDelayPassed, boolean automaticStart) {
		com.hg.viking.extra.CCMenuItemImage ref = new com.hg.viking.extra.CCMenuItemImage();
		ref.initFromNormalSprite(normalSprite, selectedSprite, disabledSprite, target, selector);
		ref.startDelayPassed = startDelayPassed;
		ref.automaticStart = automaticStart;
		return ref;
	}

	/**
	 * Restores the original scale, which is stored in normalImage().userData() as scale * 1000.
	 */
	@Override
	public void activate() {
		if (isEnabled_ && startDelayPassed) {
			// Stopping actions cancels any scale animation still running, so the restored scale is
			// not overwritten afterwards.
			stopAllActions();

			if (normalImage().userData() != null) {
				// userData holds the resting scale times 1000 as an Integer. For example, a scale
				// of 0.75 is stored as 750.
				setScale(((Integer) normalImage().userData()) / 1000.0f);
			}

			Globals.audiobundle.playSound(R.raw.selector);
			HapticLayerPlayer.createWithEffectId(2, 0, 0.0f).play();
			super.activate();
		}
	}

	@Override
	public void onEnter() {
		super.onEnter();

		// Remember the original scale (times 1000) in the userData of the normalImage,
		// so it can be restored after scaling.
		normalImage().setUserData(new Integer((int) (scale() * 1000.0f)));
	}

	@Override
	public void onExit() {
		super.onExit();
		unschedule("run");
	}

	public void run(float dt) {
		lifetime += dt;

		if (lifetime >= 0.5f) {
			startDelayPassed = true;
			if (!automaticStart) {
				unschedule("run");
			}
		}

		// A value of 1.0 is set by selected(). While the item is held, the timer counts up from
		// there and fires the action after about 0.6 s of holding.
		if (startTouchTime >= 1.0f && automaticStart) {
			startTouchTime += dt;

			// Because the second test implies the first, firing needs at least 1.6. Resetting to
			// 1.5 means the next fire comes about 0.1 s later.
			if (startTouchTime >= 1.5f && startTouchTime >= 1.6f) {
				startTouchTime = 1.5f;
				// Calling super here skips the sound, the haptic effect and the scale reset done
				// in activate.
				super.activate();
			}
		}
	}

	@Override
	public void selected() {
		if (isEnabled_) {
			if (!selected && startDelayPassed) {
				super.selected();

				// Using the same tag in selected and unselected means a new scale animation always
				// replaces the one still running.
				stopActionByTag(-1061138430);
				// Scales to 1.2 times the normal image's scale over 0.1 s.
				CCAction action = CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class, 0.1f, normalImage().scale() * 1.2f);
				action.setTag(-1061138430);
				runAction(action);

				selected = true;
				startTouchTime = 1.0f;
			}
		}
	}

	@Override
	public void setIsEnabled(boolean enabled) {
		if (!enabled) {
			// Disabling clears the hold timer and snaps back to the stored resting scale.
			startTouchTime = 0.0f;

			if (normalImage().userData() != null) {
				setScale(((Integer) normalImage().userData()) / 1000.0f);
			}
		}

		super.setIsEnabled(enabled);
	}

	@Override
	public void unselected() {
		if (isEnabled_) {
			if (selected && startDelayPassed) {
				super.unselected();

				stopActionByTag(-1061138430);
				// This needs the userData set in onEnter. If it is null, the unboxing throws.
				CCAction action = CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class, 0.1f, ((Integer) normalImage().userData()) / 1000.0f);
				action.setTag(-1061138430);
				runAction(action);

				selected = false;
				startTouchTime = 0.0f;
			}
		}
	}
}
