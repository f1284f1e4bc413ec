/*
 * Checks CompassView's radar drawing and its placement logic without a real screen. onDraw is
 * called on a bitmap canvas whose shadow records every circle in order. Placement messages are
 * caught by a main-looper handler that keeps arg1. Each test builds fresh views on one shared
 * orientation sensor and POI manager, and puts the user at 0,0, so radar offsets follow from the
 * POIs' coordinates alone. In mode 3, accelerometer readings fed through TestSensors decide the
 * placement.
 */
package com.solnedex.arbrowser.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSurfaceView;

/** Drawing the radar compass. */
@RunWith(RobolectricTestRunner.class)
public class CompassViewTest {

	private Activity activity;
	private OrientationSensor orientationSensor;
	private POIManager manager;
	private final List<Integer> placements = new ArrayList<Integer>();
	private Handler pickHandler;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		new ARbrowserView(activity, ARbrowserView.UI_ORIENTATION_ALL, "K", ARbrowserView.SCREEN_ORIENTATION_PORTRAIT,
				false, false);
		orientationSensor = TestSensors.orientationSensor(false);
		orientationSensor.startListening();
		manager = new POIManager(activity);
		pickHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only arg1, the placement, is kept; as the drawing tests show, 0 is top, 1 is
				// right and 2 is bottom.
				placements.add(msg.arg1);
			}
		};
	}

	/** A 400 x 400 surface. */
	private static final SurfaceHolder SURFACE = new ShadowSurfaceView.FakeSurfaceHolder() {
		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, 400, 400);
		}
	};

	/** What onDraw drew, from the default canvas shadow, which keeps no pixels and no rotation. */
	private static ShadowCanvas draw(CompassView view) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		view.onDraw(canvas);
		return shadowOf(canvas);
	}

	/** Circle i is at (x, y) with radius r, and a POI dot's paint has the given colour. */
	private static void circle(ShadowCanvas drawn, int i, float x, float y, float r, int color) {
		ShadowCanvas.CirclePaintHistoryEvent circle = drawn.getDrawnCircle(i);
		assertEquals(x, circle.centerX, 0.01);
		assertEquals(y, circle.centerY, 0.01);
		assertEquals(r, circle.radius, 0.01);
		// A colour of 0 skips the paint check, which is used for the plate because the rings reuse
		// its Paint.
		if (color != 0) {
			assertEquals(color, circle.paint.getColor());
		}
	}

	@Test
	public void drawsPlateAndPoiDots() {
		POI north = new POI();
		north.setLatitude(0.02);
		POI east = new POI();
		east.setLongitude(0.01);
		manager.addPoi(north);
		manager.addPoi(east);
		manager.setUserLocation(new Location("test"));
		// From (0,0), north at latitude 0.02 is twice as far away as east at longitude 0.01.
		manager.refreshAll();
		// Index 1 is east, so east's dot gets the highlight colour.
		manager.setSelectedIndex(1);
		manager.setPoiSelected(true);

		CompassView view = new CompassView(activity, orientationSensor, manager, pickHandler, 0, false);
		view.setRadius(60);
		view.setOffset(10, 20);
		view.setFillColor("#0000FF");
		view.setFillAlpha(255);
		view.setPoiColor("#00FF00");
		view.setHighlightColor("#FF0000");
		view.setPoiRadius(4);
		ShadowCanvas drawn = draw(view);

		// top placement: centre at (radius + 15 + offsetX, radius + 15 + offsetY); the plate, two
		// rings and the centre dot, then the POI dots at their radar offsets (radar radius 50,
		// y pointing up), the selected one highlighted. The shadow keeps each circle's Paint object,
		// and the plate's is reused for the rings, so only the dots' colours can be read.
		float cx = 75 + 10, cy = 75 + 20;
		// Six circles: the plate, two rings and the centre dot at indices 0 to 3, then north's dot
		// at 4 and east's at 5.
		assertEquals(6, drawn.getCirclePaintHistoryCount());
		circle(drawn, 0, cx, cy, 60, 0);
		// North is 50 px up, so its y is cy - 50 on a canvas whose y grows downward; east is 25 px
		// right, at cx + 25.
		circle(drawn, 4, cx, cy - 50, 4, Color.GREEN);
		circle(drawn, 5, cx + 25, cy, 4, Color.RED);
	}

	@Test
	public void placementFromTheTilt() {
		// instant: decided on every frame, a message on each change only
		CompassView instant = new CompassView(activity, orientationSensor, manager, pickHandler, 3, true);
		// Tilt here is the accelerometer's x, with z at 5. The first 8 gives right (1) and the
		// repeat sends nothing. 3 keeps right, -8 gives 2 and 0 gives top (0), so three messages
		// go out.
		float[] tilts = { 8f, 8f, 3f, -8f, 0f };
		for (float tilt : tilts) {
			TestSensors.send(Sensor.TYPE_ACCELEROMETER, tilt, 0f, 5f);
			draw(instant);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(1, 2, 0), placements);

		// otherwise votes over 7 frames: 4 right, 2 left and 1 flat give right
		placements.clear();
		CompassView voting = new CompassView(activity, orientationSensor, manager, pickHandler, 3, false);
		// These six frames hold 3 right, 2 left and 1 flat vote, one short of a full vote, so
		// nothing is sent until the seventh frame, an 8, makes four right.
		float[] votes = { 8f, -8f, 8f, 0f, 8f, -8f };
		for (float tilt : votes) {
			TestSensors.send(Sensor.TYPE_ACCELEROMETER, tilt, 0f, 5f);
			draw(voting);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(placements.isEmpty());
		TestSensors.send(Sensor.TYPE_ACCELEROMETER, 8f, 0f, 5f);
		draw(voting);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(1), placements);

		// equal votes give top
		float[] even = { 8f, -8f, 0f, 0f, 0f, 0f, 0f };
		for (float tilt : even) {
			TestSensors.send(Sensor.TYPE_ACCELEROMETER, tilt, 0f, 5f);
			draw(voting);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(1, 0), placements);
	}

	@Test
	public void rightAndBottomPlacements() {
		POI north = new POI();
		north.setLatitude(0.02);
		manager.addPoi(north);
		manager.setUserLocation(new Location("test"));
		manager.refreshAll();
		CompassView right = new CompassView(activity, orientationSensor, manager, pickHandler, 1, false);
		right.setPoiColor("#00FF00");
		// The fake holder gives the view a 400 by 400 surface and starts its draw thread.
		right.surfaceCreated(SURFACE);
		// a draw thread runs while the surface lives
		assertTrue(((Thread) org.robolectric.util.ReflectionHelpers.getField(right, "renderThread")).isAlive());
		// Destroying the surface stops that thread before the direct draw below.
		right.surfaceDestroyed(null);
		assertTrue(!((Thread) org.robolectric.util.ReflectionHelpers.getField(right, "renderThread")).isAlive());
		// right: centre at (400 - 65, 65); the POI 50 px north
		ShadowCanvas drawn = draw(right);
		// The default plate radius 50 plus 15 is 65, which puts the centre at (400 - 65, 65) =
		// (335, 65); the POI dot's default radius is 3.
		circle(drawn, 0, 335, 65, 50, 0);
		circle(drawn, 4, 335, 15, 3, Color.GREEN);

		// The changed flag is raised again before the second view draws.
		manager.setRadarPointsChanged(true);
		CompassView bottom = new CompassView(activity, orientationSensor, manager, pickHandler, 2, false);
		bottom.setPoiColor("#00FF00");
		bottom.surfaceCreated(SURFACE);
		bottom.surfaceDestroyed(null);
		// bottom: centre at (65, 400 - 65)
		drawn = draw(bottom);
		circle(drawn, 0, 65, 335, 50, 0);
		// North's dot is again 50 px above the centre: 335 - 50 = 285.
		circle(drawn, 4, 65, 285, 3, Color.GREEN);
	}
}
