/*
 * Drives ArRenderer by hand: onDrawFrame is called in a loop instead of from a GL thread. Two POIs
 * are placed due north and due east of a user at latitude and longitude 0. Handlers on the main
 * looper record what the renderer sends, and every batch of frames idles that looper so posted
 * messages land before the asserts. The asserts show that picks come at a fixed pace: the first on
 * frame 14, then every 13 frames.
 */
package com.solnedex.arbrowser.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rendering POIs and picking one. */
@RunWith(RobolectricTestRunner.class)
public class ArRendererTest {

	private final List<Message> selected = new ArrayList<Message>();
	private final List<Message> tapped = new ArrayList<Message>();
	private final List<Message> custom = new ArrayList<Message>();
	private POIManager manager;
	private ArRenderer renderer;

	/**
	 * Message.obtain copies the message, because the looper recycles the original after
	 * handleMessage returns.
	 */
	private Handler recorder(final List<Message> into) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				into.add(Message.obtain(msg));
			}
		};
	}

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new ARbrowserView(activity, ARbrowserView.UI_ORIENTATION_ALL, "K", ARbrowserView.SCREEN_ORIENTATION_PORTRAIT,
				false, false);
		OrientationSensor orientationSensor = TestSensors.orientationSensor(false);
		orientationSensor.startListening();
		manager = new POIManager(activity);
		// North is added first, so it has index 0 and id 40; east has index 1 and id 41.
		POI north = new POI();
		north.setLatitude(0.01);
		POI east = new POI();
		east.setLongitude(0.01);
		manager.addPoiWithId(north, 40);
		manager.addPoiWithId(east, 41);
		Location here = new Location("test");
		// A new Location has latitude and longitude 0, so north sits 0.01 degrees straight ahead
		// at heading 0.
		manager.setUserLocation(here);
		renderer = new ArRenderer(orientationSensor, manager, recorder(selected), recorder(tapped), recorder(custom), false);
		renderer.onSurfaceCreated(null, null);
		// A 480 by 800 surface puts the screen centre at (240, 400), the point the tap checks use.
		renderer.onSurfaceChanged(null, 480, 800);
	}

	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			renderer.onDrawFrame(null);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void picksPoiAtScreenCentreAndTaps() {
		TestSensors.face(0);
		// Thirteen frames bring no pick yet.
		frames(13);
		assertTrue(selected.isEmpty());
		// the first pick comes on the 14th frame
		frames(1);
		assertEquals(1, selected.size());
		assertEquals(0, selected.get(0).arg1);
		assertTrue(manager.isPoiSelected());
		assertEquals(0, manager.getSelectedIndex());

		// the same POI again sends nothing; turning east selects the other one on the next pick
		frames(13);
		assertEquals(1, selected.size());
		TestSensors.face(90);
		frames(13);
		assertEquals(2, selected.size());
		assertEquals(1, selected.get(1).arg1);

		// a tap on the POI at the centre sends its index in arg2; a tap beside it sends nothing
		renderer.setTouch(240, 400);
		frames(13);
		assertEquals(1, tapped.size());
		assertEquals(1, tapped.get(0).arg2);
		renderer.setTouch(5, 5);
		frames(13);
		assertEquals(1, tapped.size());
		assertTrue(custom.isEmpty());
	}

	@Test
	public void lostSelectionAndCustomHandler() {
		// Select, info and info-action are on, and action is off.
		renderer.setNotifyFlags(true, false, true, true);
		TestSensors.face(0);
		frames(14);
		// the first selection ever goes to the select handler only
		assertEquals(0, selected.get(0).arg1);
		assertTrue(custom.isEmpty());

		// facing south nothing is hit: -1 is sent on every pick
		TestSensors.face(180);
		// These 26 frames cover the picks on frames 27 and 40, and each of them sends -1.
		frames(26);
		assertEquals(3, selected.size());
		assertEquals(-1, selected.get(1).arg1);
		assertEquals(-1, selected.get(2).arg1);
		assertTrue(!manager.isPoiSelected());

		// after a lost selection the same POI counts as a change: the custom handler gets its id
		TestSensors.face(0);
		frames(13);
		assertEquals(0, selected.get(3).arg1);
		assertEquals(1, custom.size());
		assertEquals(40, custom.get(0).arg1);
		assertEquals(-1, custom.get(0).arg2);

		// with the action flag off a tap goes only to the custom handler, with the POI id in arg2
		renderer.setTouch(240, 400);
		frames(13);
		assertTrue(tapped.isEmpty());
		assertEquals(40, custom.get(1).arg2);
		assertEquals(-1, custom.get(1).arg1);
	}

	@Test
	public void poiAlphaIsClamped() {
		POI poi = new POI();
		// The defaults read at offset 3 of each colour buffer are alpha 1 for selected and 0.6 for
		// not selected.
		assertEquals(1f, poi.selectedColorBuffer.get(3), 0);
		assertEquals(0.6f, poi.notSelectedColorBuffer.get(3), 1e-6);
		poi.setSelectedPoiAlpha(1.5f);
		poi.setNotSelectedPoiAlpha(-0.2f);
		// Read at offset 23 after the setters, 1.5 comes back as 1 and -0.2 comes back as 0.
		assertEquals(1f, poi.selectedColorBuffer.get(23), 0);
		assertEquals(0f, poi.notSelectedColorBuffer.get(23), 0);
	}
}
