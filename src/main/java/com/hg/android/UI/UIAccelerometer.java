/*
 * Keeps one lazily created listener that is registered with the system SensorManager while a
 * delegate is set, and passes each accelerometer reading on to that delegate. The sensor manager
 * comes from the ResHandler context, so ResHandler.setup must run first.
 */
package com.hg.android.UI;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.hg.android.CoreGraphics.ResHandler;

/**
 * The shared accelerometer: passes each reading of the device's accelerometer to one delegate.
 */
public class UIAccelerometer implements SensorEventListener
{
	private static UIAccelerometer sharedAccelerometer_;

	private UIAccelerometerDelegate delegate_;
	/**
	 * One reading object is reused for every event, so a delegate that keeps it sees it
	 * overwritten by the next reading.
	 */
	private final UIAcceleration acceleration_ = new UIAcceleration();

	public static UIAccelerometer sharedAccelerometer()
	{
		if (sharedAccelerometer_ == null)
		{
			sharedAccelerometer_ = new UIAccelerometer();
		}
		return sharedAccelerometer_;
	}

	private SensorManager sensorManager()
	{
		return (SensorManager) ResHandler.getContext().getSystemService(Context.SENSOR_SERVICE);
	}

	public boolean hasAccelerometer()
	{
		return sensorManager().getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
	}

	/**
	 * Registers the delegate for the readings, replacing any earlier one; null unregisters.
	 */
	public void setDelegate(UIAccelerometerDelegate delegate)
	{
		SensorManager sm = sensorManager();
		// Only a non-null delegate means this listener was registered.
		if (delegate_ != null)
		{
			sm.unregisterListener(this);
		}
		delegate_ = delegate;
		if (delegate != null)
		{
			Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			// On a device without an accelerometer the delegate is stored but never called.
			if (sensor != null)
			{
				sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// Reading the field once keeps the null check and the call on the same delegate.
		UIAccelerometerDelegate delegate = delegate_;
		if (delegate != null)
		{
			// For the accelerometer, values 0 to 2 are the x, y and z axes.
			acceleration_.x = event.values[0];
			acceleration_.y = event.values[1];
			acceleration_.z = event.values[2];
			delegate.accelerometer(event.sensor, acceleration_);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
