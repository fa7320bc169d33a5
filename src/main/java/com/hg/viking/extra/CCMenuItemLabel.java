/*
 * A menu label item that plays the selector sound and a haptic effect when it is activated while
 * enabled.
 */
package com.hg.viking.extra;

import com.hg.android.cocos2d.CCMenuItem;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCProtocols;
import com.hg.viking.Globals;
import com.hg.viking.R;
import com.hg.viking.hapticlayer.HapticLayerPlayer;

public class CCMenuItemLabel extends CCMenuItem.CCMenuItemLabel {

	/**
	 * Factory method for creating a label with the given parameters
	 */
	public static <T extends CCNode & CCProtocols.CCLabelProtocol & CCProtocols.CCRGBAProtocol> com.hg.viking.extra.CCMenuItemLabel itemWithLabel(T label, Object target,
	        String selector) {
		com.hg.viking.extra.CCMenuItemLabel menuItemLabel = new com.hg.viking.extra.CCMenuItemLabel();
		menuItemLabel.initWithLabel(label, target, selector);
		return menuItemLabel;
	}

	@Override
	public void activate() {
		if (isEnabled_) {
			Globals.audiobundle.playSound(R.raw.selector);
			HapticLayerPlayer.createWithEffectId(2, 0, 0.0f).play();
		}

		// This call sits outside the isEnabled_ check, so it runs whether or not the item is
		// enabled. Only the sound and haptic feedback depend on that flag.
		super.activate();
	}
}
