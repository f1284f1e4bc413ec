/*
 * Holds the device camera only while the preview surface exists. The holder callbacks open and
 * start it on creation, and stop and release it on destruction. A null camera field tells both
 * paths that nothing is held.
 */
package com.solnedex.arbrowser.general;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The camera preview behind the AR view. The camera is opened when the surface is created, turned
 * 90 degrees in portrait, and stopped and released when the surface is destroyed.
 */
final class CameraView extends SurfaceView implements SurfaceHolder.Callback {

	private Camera camera;
	private int screenMode;

	public CameraView(Context context, int screenMode) {
		super(context);
		this.screenMode = screenMode;
		getHolder().addCallback(this);
		// Push buffers were required for camera preview on early platforms; newer ones ignore this
		// type.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			if (screenMode == ARbrowserView.SCREEN_ORIENTATION_PORTRAIT) {
				camera.setDisplayOrientation(90);
			}
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			// Releasing the camera here and nulling the field lets surfaceDestroyed skip a camera
			// that never started.
			Log.e("SOLNEDEX", "Camera can't be opened: " + e.getMessage());
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// nothing
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
