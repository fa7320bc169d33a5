/*
 * Receives each reading; the same acceleration object is reused between calls.
 */
package com.hg.android.UI;

import android.hardware.Sensor;

public interface UIAccelerometerDelegate
{
	void accelerometer(Sensor sensor, UIAcceleration acceleration);
}
