/*
 * A ListView drawn turned by a fixed number of degrees about its centre, with each touch turned
 * back by the same angle so it reaches the row drawn under the finger.
 */
package com.solnedex.arbrowser.general;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Rotatable list view
 * 
 */
final class RotatableListView extends ListView {

    private int rotation;

    public RotatableListView(Context context, int rotation) {
        super(context);
        this.rotation = rotation;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // The canvas is rotated before super draws, so every child is drawn in the turned frame.
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        super.dispatchDraw(canvas);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // we need to alter the event as per the canvas rotation
        // rotate event properly - copy it, as events might be reused
        float[] f = new float[] { event.getX(), event.getY() };
        // Inverse rotation about the centre. E.g. rotation 90 in a 200 x 200 view: a touch at
        // (150, 100) has dx 50, dy 0, sin -1 and cos 0, and maps to (100, 50), the point the 90°
        // draw rotation moved to (150, 100).
        float angle = -rotation;
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        float radians = (float) (angle * Math.PI / 180.0);
        float sin = (float) Math.sin(radians);
        float cos = (float) Math.cos(radians);
        float dx = f[0] - centerX;
        float dy = f[1] - centerY;
        f[0] = dx * cos - dy * sin + centerX;
        f[1] = dx * sin + dy * cos + centerY;
        MotionEvent event2 = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), f[0], f[1],
                event.getPressure(), event.getSize(), event.getMetaState(), event.getXPrecision(), event.getYPrecision(),
                event.getDeviceId(), event.getEdgeFlags());
        boolean handled = super.dispatchTouchEvent(event2);
        // Only the copy is recycled; the caller's event stays untouched.
        event2.recycle();
        return handled;
    }
}
