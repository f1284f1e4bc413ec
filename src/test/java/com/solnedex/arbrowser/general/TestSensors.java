/*
 * Sets up Robolectric's shadow sensor manager so tests can run OrientationSensor against
 * accelerometer, magnetometer and rotation vector sensors and feed it readings. Call
 * orientationSensor first so the sensors exist before OrientationSensor is built. send and face
 * then deliver events through the shadow manager to whatever listeners are registered.
 */
package com.solnedex.arbrowser.general;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Test helper: a device with accelerometer, magnetometer and rotation vector sensors. */
final class TestSensors {

	static final int[] TYPES = { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ROTATION_VECTOR };

	static SensorManager manager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** Adds the sensors, then builds the OrientationSensor as ARbrowserView does. */
	static OrientationSensor orientationSensor(boolean useMagnetometer) {
		for (int type : TYPES) {
			// The check comes first so that a second call keeps the sensors already added.
			if (manager().getDefaultSensor(type) == null) {
				shadowOf(manager()).addSensor(ShadowSensor.newInstance(type));
			}
		}
		return new OrientationSensor(RuntimeEnvironment.getApplication(), useMagnetometer);
	}

	static Sensor sensor(int type) {
		return manager().getDefaultSensor(type);
	}

	/** Sends one event of the given sensor to the registered listeners. */
	static void send(int type, float... values) {
		shadowOf(manager()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor(type)).setValues(values).build());
	}

	/** The device held upright, its camera facing the given compass heading (0 north, 90 east). */
	static void face(int heading) {
		// rotation vector: 90 degrees about x (upright, facing north), then -heading about z
		double h = Math.toRadians(-heading) / 2;
		// c and s are cos and sin of 45 degrees, which is half of the 90 degree tilt about x,
		// because quaternion components use half angles.
		double c = Math.cos(Math.PI / 4), s = Math.sin(Math.PI / 4);
		// The values are x, y, z, w of the product of the z and x rotations, with the scalar last.
		// For example, heading 0 gives (0.707, 0, 0, 0.707), and heading 90 makes h -45 degrees
		// and gives (0.5, -0.5, -0.5, 0.5).
		send(Sensor.TYPE_ROTATION_VECTOR, (float) (Math.cos(h) * s), (float) (Math.sin(h) * s),
				(float) (Math.sin(h) * c), (float) (Math.cos(h) * c));
	}
}
