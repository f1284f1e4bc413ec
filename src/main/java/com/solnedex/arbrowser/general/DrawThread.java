/*
 * Runs the compass redraw loop: while running is true it locks the holder's canvas, calls
 * CompassView.onDraw while holding the holder's monitor, posts the frame and sleeps 40 ms, capping
 * output near 25 frames a second.
 */
package com.solnedex.arbrowser.general;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class DrawThread extends Thread{
    /**
     * volatile, so a stop set by surfaceDestroyed on another thread is seen by the loop.
     */
    private volatile boolean running = false;
    private SurfaceHolder holder;
    private CompassView view;

    public DrawThread(SurfaceHolder holder, CompassView rndr) {
        this.holder = holder;
       
        this.view = rndr;
    }

    public final void setRunning(boolean run) {
        running = run;
    }

    public final void run() {
        Canvas canvas;
        while (running) {
            canvas = null;
            try {
                canvas = holder.lockCanvas(null);
                synchronized (holder) {
                    if (canvas != null)
                        view.onDraw(canvas);
                }
            }
            finally {
                // The sleep follows only a posted frame; when lockCanvas returns null the loop
                // retries at once.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                    try {
                        sleep(40);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }
}
