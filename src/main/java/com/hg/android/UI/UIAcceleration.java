package com.hg.android.UI;

/**
 * One accelerometer reading, in the sensor's units (m/s^2).
 */
public class UIAcceleration
{
	/**
	 * Copied straight from the sensor's values[0..2], not turned to the screen's orientation.
	 */
	public float x, y, z;
}
