/*
 * Checks that UIAccelerometer passes sensor readings to its delegate and stops listening once the
 * delegate is cleared. The test adds an accelerometer to Robolectric's sensor manager and sends
 * one event to its listeners. It then reads what the delegate received and, after the delegate is
 * unset, checks that the accelerometer is no longer a listener.
 */
package com.hg.android.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.hg.android.CoreGraphics.ResHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class UIAccelerometerTest
{
	@Test
	public void delegateGetsReadingsUntilItIsUnset()
	{
		Application app = RuntimeEnvironment.getApplication();
		ResHandler.setup(app, app.getPackageName());
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Robolectric's sensor manager has no accelerometer until one is added, and
		// hasAccelerometer depends on it.
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(sensor);

		// One-element arrays let the anonymous delegate store results, since it can only capture
		// effectively final locals.
		final UIAcceleration[] got = new UIAcceleration[1];
		final int[] calls = new int[1];
		UIAccelerometer accelerometer = UIAccelerometer.sharedAccelerometer();
		assertTrue(accelerometer.hasAccelerometer());

		accelerometer.setDelegate(new UIAccelerometerDelegate() {
			@Override
			public void accelerometer(Sensor s, UIAcceleration acceleration)
			{
				got[0] = acceleration;
				calls[0]++;
			}
		});
		// The event reaches only registered listeners, so a call here shows that setDelegate
		// registered the accelerometer itself.
		shadowOf(sm).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(sensor, new float[] { 1, -2, 9.5f }).build());

		assertEquals(1, calls[0]);
		// A delta of zero requires the axis values to pass through unchanged.
		assertEquals(1, got[0].x, 0);
		assertEquals(-2, got[0].y, 0);
		assertEquals(9.5f, got[0].z, 0);

		accelerometer.setDelegate(null);
		assertFalse(shadowOf(sm).hasListener(accelerometer));
	}
}
