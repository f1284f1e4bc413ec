/*
 * Wires the AR renderer into a GLSurfaceView. The constructor sets up EGL before setRenderer,
 * which has to come last because GLSurfaceView rejects config changes once a renderer is set.
 * Touches reach the renderer as tap points, and the sensor's listening follows the view's
 * attachment to a window.
 */
package com.solnedex.arbrowser.general;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.MotionEvent;

/**
 * The GL view of the AR browser. It drives an ArRenderer on a translucent GLES 2 surface, so the
 * camera preview shows through, hands taps on to the renderer, and keeps the orientation sensors
 * listening while it is attached to a window.
 */
final class ArRenderView extends GLSurfaceView {

	private OrientationSensor orientationSensor;
	private ArRenderer renderer;

	public ArRenderView(Context context, OrientationSensor orientationSensor, POIManager poiManager, Handler listHandler,
			Handler itemHandler, Handler selectionHandler, boolean isTablet) {
		super(context);
		this.orientationSensor = orientationSensor;
		setEGLContextClientVersion(2);
		// RGBA 8888 keeps an alpha channel, with a 16-bit depth buffer and no stencil; without
		// alpha the translucent surface could not let the camera show through.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		// Places this surface above another SurfaceView in the window, such as the camera preview,
		// while keeping it below the window's own views.
		setZOrderMediaOverlay(true);
		renderer = new ArRenderer(orientationSensor, poiManager, listHandler, itemHandler, selectionHandler, isTablet);
		setRenderer(renderer);
	}

	protected final void setNotifyFlags(boolean select, boolean action, boolean info, boolean infoAction) {
		renderer.setNotifyFlags(select, action, info, infoAction);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the first contact of a gesture is forwarded; returning true for every event keeps
		// the rest of the gesture coming to this view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			renderer.setTouch(event.getX(), event.getY());
		}
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		orientationSensor.startListening();
	}

	@Override
	protected void onDetachedFromWindow() {
		orientationSensor.stopListening();
		super.onDetachedFromWindow();
	}
}
