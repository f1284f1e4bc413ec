/*
 * Runs the example host activity through its full Robolectric lifecycle and checks what happens
 * when the browser refuses its registration key. The refusal is logged as an error under the
 * SOLNEDEX tag, and no view is added to the activity's layout. A browser built directly then
 * rejects POIs and keeps an empty render list. Pausing and resuming the activity afterwards still
 * adds nothing.
 */
package com.solnedex.arbrowser.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import android.widget.FrameLayout;

import com.solnedex.arbrowser.example.ExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The example host app opens the AR browser; the licence stand-in refuses the key. */
@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

	@Test
	public void refusedKeyLogsAndShowsEmptyLayout() {
		ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
		ExampleActivity activity = controller.get();
		assertEquals("com.solnedex.arbrowser.general", activity.getPackageName());

		boolean logged = false;
		// Every entry for the tag is scanned, so other messages logged before or after do not
		// matter; the flag turns true once any ERROR entry carries exactly this text.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SOLNEDEX")) {
			logged |= item.type == Log.ERROR && item.msg.equals("APP KEY INVALID!");
		}
		assertTrue(logged);

		// The first child of the content frame is the activity's own root layout; a child count of
		// zero means no AR view was attached to it.
		FrameLayout layout = (FrameLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(0, layout.getChildCount());

		ARbrowserView browser = new ARbrowserView(activity, ARbrowserView.UI_ORIENTATION_ALL, "K",
				ARbrowserView.SCREEN_ORIENTATION_PORTRAIT, false, true);
		// With the key refused, addPoiToRenderList answers -1 instead of an index, and nothing
		// reaches the render list.
		assertEquals(-1, browser.addPoiToRenderList(new POI()));
		assertTrue(browser.getCurentRenderList().isEmpty());
		browser.ResumeArView();
		assertSame(0, browser.getARviewInstance().getChildCount());
		// A pause and resume cycle must not attach the AR view late.
		controller.pause().resume();
		assertEquals(0, layout.getChildCount());
	}
}
