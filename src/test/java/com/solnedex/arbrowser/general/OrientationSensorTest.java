/*
 * Feeds synthetic readings through TestSensors into an OrientationSensor and checks azimuth, roll
 * and sideways tilt. With the flag true, the sensor fuses accelerometer and magnetometer readings
 * and smooths them, so each pose is sent hundreds of times before the result is checked. With the
 * flag false, it reads the rotation vector, and a single sample is enough. The second test also
 * checks that an ArRenderView registers the sensor's listeners only while attached to a window,
 * and that a tap reaches private fields of the view's renderer.
 */
package com.solnedex.arbrowser.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Sensor;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sensing the orientation. */
@RunWith(RobolectricTestRunner.class)
public class OrientationSensorTest {

	@Test
	public void fusedSensorsGiveAzimuthAndTilt() {
		OrientationSensor orientationSensor = TestSensors.orientationSensor(true);
		// before any reading the rotation matrix is the identity: no roll
		assertEquals(0, orientationSensor.getRollDelta(), 1e-6);
		orientationSensor.startListening();
		// In this mode the sensor registers for the magnetic field and not for the rotation
		// vector; the second test checks the reverse.
		assertTrue(shadowOf(TestSensors.manager()).hasListener(orientationSensor, TestSensors.sensor(Sensor.TYPE_MAGNETIC_FIELD)));
		assertFalse(shadowOf(TestSensors.manager()).hasListener(orientationSensor, TestSensors.sensor(Sensor.TYPE_ROTATION_VECTOR)));

		// flat on a table, its top edge towards magnetic north
		for (int i = 0; i < 300; i++) {
			TestSensors.send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
			TestSensors.send(Sensor.TYPE_MAGNETIC_FIELD, 0f, 20f, -40f);
		}
		// An azimuth near north may come out as about 0 or about 359, so the smaller of the two
		// distances from 0 is compared.
		assertEquals(0, Math.min(orientationSensor.getAzimuth(0), 360 - orientationSensor.getAzimuth(0)), 1);
		assertEquals(0, orientationSensor.getHorizontalAcceleration(0), 1e-3);

		// top edge towards the east
		for (int i = 0; i < 300; i++) {
			// The horizontal field now points along -x, so magnetic north lies to the device's
			// left and its top edge (+y) faces east, which is an azimuth of 90.
			TestSensors.send(Sensor.TYPE_MAGNETIC_FIELD, -20f, 0f, -40f);
			TestSensors.send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
		}
		assertEquals(90, orientationSensor.getAzimuth(0), 1);
		double roll = orientationSensor.getRollDelta();
		// Only the range is checked: the roll is reported in the interval from 0 up to, but not
		// including, 360.
		assertTrue(roll >= 0 && roll < 360);

		// the filtered sideways tilt settles at the accelerometer's x
		for (int i = 0; i < 400; i++) {
			// Only x is asserted; 400 samples bring the smoothed value to within 0.01 of 6.
			TestSensors.send(Sensor.TYPE_ACCELEROMETER, 6f, 0f, 7.8f);
		}
		assertEquals(6f, orientationSensor.getHorizontalAcceleration(0), 1e-2);
	}

	@Test
	public void rotationVectorAndListeningWithTheArView() {
		OrientationSensor orientationSensor = TestSensors.orientationSensor(false);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Constructing the view registers nothing; the listeners appear once the view is added to
		// the content frame, and they go again when it is removed.
		ArRenderView view = new ArRenderView(activity, orientationSensor, new POIManager(activity), null, null, null, false);
		assertFalse(shadowOf(TestSensors.manager()).hasListener(orientationSensor));

		((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
		assertTrue(shadowOf(TestSensors.manager()).hasListener(orientationSensor, TestSensors.sensor(Sensor.TYPE_ROTATION_VECTOR)));
		assertTrue(shadowOf(TestSensors.manager()).hasListener(orientationSensor, TestSensors.sensor(Sensor.TYPE_ACCELEROMETER)));

		// flat, its top edge towards the east: -90 degrees about z
		float half = (float) Math.sin(Math.toRadians(-45));
		// A unit quaternion for a -90 degree turn about z: x and y are 0, z is sin(-45°) and the
		// scalar part cos(-45°) comes fourth, giving an azimuth of 90.
		TestSensors.send(Sensor.TYPE_ROTATION_VECTOR, 0f, 0f, half, (float) Math.cos(Math.toRadians(-45)));
		assertEquals(90, orientationSensor.getAzimuth(0), 0.5);
		// without the magnetometer the raw accelerometer x is the tilt
		TestSensors.send(Sensor.TYPE_ACCELEROMETER, 5.5f, 0f, 8f);
		// No smoothing happens on this path, so one sample already matches to within 1e-6.
		assertEquals(5.5f, orientationSensor.getHorizontalAcceleration(0), 1e-6);

		// a tap on the view reaches the renderer's pick
		view.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 12f, 34f, 0));
		// The renderer and its touchPending and touchY fields are read by reflection, so renaming
		// them in ArRenderView breaks this test; of the tap at (12, 34) only y is checked.
		Object renderer = org.robolectric.util.ReflectionHelpers.getField(view, "renderer");
		assertTrue(org.robolectric.util.ReflectionHelpers.<Boolean>getField(renderer, "touchPending"));
		assertEquals(34f, org.robolectric.util.ReflectionHelpers.<Float>getField(renderer, "touchY"), 0);

		((ViewGroup) activity.findViewById(android.R.id.content)).removeView(view);
		assertFalse(shadowOf(TestSensors.manager()).hasListener(orientationSensor));
	}
}
