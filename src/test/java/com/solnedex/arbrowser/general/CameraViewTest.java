/*
 * Calls a CameraView's surface callbacks by hand against Robolectric's camera shadow. Portrait
 * must turn the preview 90 degrees onto the view's own holder, and destroying the surface must
 * release the camera. Landscape leaves the display orientation at 0, because setDisplayOrientation
 * is never called for it.
 */
package com.solnedex.arbrowser.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The camera behind the AR view. */
@RunWith(RobolectricTestRunner.class)
public class CameraViewTest {

	@Test
	public void previewsWhileTheSurfaceLives() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CameraView portrait = new CameraView(activity, ARbrowserView.SCREEN_ORIENTATION_PORTRAIT);
		portrait.surfaceCreated(portrait.getHolder());
		// getField reads the private camera now, because surfaceDestroyed sets the field back to
		// null.
		Camera camera = getField(portrait, "camera");
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		assertTrue(shadowOf(camera).isPreviewing());
		assertSame(portrait.getHolder(), shadowOf(camera).getPreviewDisplay());
		portrait.surfaceDestroyed(portrait.getHolder());
		assertTrue(shadowOf(camera).isReleased());

		CameraView landscape = new CameraView(activity, ARbrowserView.SCREEN_ORIENTATION_LANDSCAPE);
		landscape.surfaceCreated(landscape.getHolder());
		assertEquals(0, shadowOf((Camera) getField(landscape, "camera")).getDisplayOrientation());
	}
}
