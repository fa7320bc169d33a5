package com.hg.android.cocos2d.platforms.android;

import android.os.Build;

/**
 * Device detection helpers.
 */
public class CCDeviceConfig {
	
	/**
	 * @return true if the device is a Sony Ericsson Xperia Play
	 */
	public static boolean is_SonyEricsson_XPeriaPlay() {
		boolean isPlay = false;
		try {
			String DEVICE_ID = "R800"; // Play ID
			String MANUFACTURER = "Sony Ericsson";
			// The device name only has to start with the ID, but the manufacturer must match
			// exactly, and any exception while reading Build fields yields false.
			if (Build.DEVICE.startsWith(DEVICE_ID) && Build.MANUFACTURER.equals(MANUFACTURER)) {
				isPlay = true;
			}
		} catch (Exception e) {
		}
		return isPlay;
	}

}
