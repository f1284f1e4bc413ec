/*
 * Draws a translucent compass overlay on a transparent SurfaceView: a filled plate with two rings
 * and a centre dot, a triangular north arrow marked "N", and one dot per point of interest, all
 * turned by the current bearing. A DrawThread calls onDraw repeatedly between surfaceCreated and
 * surfaceDestroyed. Each frame first syncs the point list and selection from the POIManager, then
 * settles the placement (top-left, top-right or bottom-left) and draws around that corner's
 * centre. In sensor mode the placement follows the horizontal acceleration from OrientationSensor,
 * and every change is posted to the Handler as a Message whose arg1 is the new mode.
 */
package com.solnedex.arbrowser.general;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

final class CompassView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * surfaceCreated replaces this with a fresh thread each time the surface appears, as a Java
     * Thread can be started only once; surfaceDestroyed stops and joins whichever thread is
     * current.
     */
    private DrawThread renderThread;

    // Static colors
    private static final int lightBlue = Color.parseColor("#319ce7");
    private static final int darkBlue = Color.parseColor("#1671b1");
    private static final int red = Color.parseColor("#ed0707");
    private static final int gray = Color.parseColor("#adb3b5");

    // Modes for compss
    // Before sensor check there is no current mode
    private static int modeSensor = 3;
    /**
     * Placement codes: 0, 1 and 2 are the three fixed corners; 3 (modeSensor) means the corner is
     * chosen each frame from the accelerometer.
     */
    private static int modeTop = 0;
    private static int modeRight = 1;
    private static int modeBottom = 2;

    // Custom features of compass !
    private int fillColor = lightBlue;
    private int strokeColor = darkBlue;
    /**
     * Alphas run from 0 to 255 and are applied after setColor on every frame, so 120 makes the
     * plate about 47% opaque whatever alpha the colour carried.
     */
    private int fillAlpha = 120;
    private int strokeAlpha = 155;
    // Point of interest colors
    private int poiColor = Color.WHITE;
    private int highlightColor = red;
    /**
     * Dot radius in pixels, converted from 3 dp in the constructor and later by setPoiRadius.
     */
    private float poiRadius;
    /**
     * Pixel shifts of the compass centre away from its corner: the right placement subtracts
     * offsetX and the bottom placement subtracts offsetY, so positive values move it inward in all
     * three placements.
     */
    private int offsetX = 0;
    private int offsetY = 0;

    // Dimension of view window
    private int viewWidth;
    private int viewHeight;

    // Important radius ,
    // first : whole compass circle (fillRadius)
    private int fillRadius;
    // base radius for the compass center and rings
    private float radius;
    /**
     * radius is fillRadius + 15 and is the distance of the centre from its corner's edges; the
     * rings take 38% and 65% of it. E.g. 50 dp at density 2 gives fillRadius 100, radius 115,
     * inner ring 43.7 and outer ring 74.75.
     */
    private float innerRingRadius;
    private float outerRingRadius;

    // Arrow for compass
    private int arrowColor = gray;
    private Path arrowPath; 
    /**
     * The paints are reused across frames; every style, colour and alpha they draw with is set
     * again before use, so a setter's change shows on the next frame.
     */
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint poiPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // array of POI and manager instance
    private ArrayList<PointOfInterest> pois = new ArrayList<PointOfInterest>();
    private POIManager poiManager;

    // Sensor and manager
    private OrientationSensor sensors;
    private float bearing;
    private Matrix rotationMatrix;
    private float sensorValue;

    // current nearest poi for highlight
    private int nearestIndex = 0;
    /**
     * Both are overwritten from the manager at the start of every frame; a dot is drawn in
     * highlightColor only when its index equals nearestIndex and highlighted is true.
     */
    private boolean highlighted = false;

    // Mode will be defined depending of sensor check 
    private int currentMode;

    /**
     * newMode keeps the last decision across frames. currentMode also starts at 0, so a first
     * decision of modeTop sends no message, and frames that decide nothing (readings in a dead
     * band, or the first six of an averaged window) keep the old value and send nothing.
     */
    private int newMode = 0;
    // handler notified on mode change
    private Handler handler;

    // init of start mode
    private int mode = modeSensor;

    // default context
    private Context context;

    // whether mode changes are applied immediately or over several frames
    private boolean instant;

    // Counters for different mode of sensor determination
    private int sampleCount = 0;
    /**
     * Averaged sensor mode: sampleCount counts frames up to 7; tiltCount adds 1 for each reading
     * above 7 and subtracts 1 for each below -7.
     */
    private int tiltCount = 0;

    /**
     * sensors and manager are used by onDraw on the render thread, and handler is used there only
     * while mode is modeSensor; instant selects per-frame thresholds instead of the seven-frame
     * vote.
     */
    public CompassView(Context context, OrientationSensor sensors,
            POIManager manager, Handler handler, int mode, boolean instant) {
        super(context);
        this.context = context;
	    // context is assigned first because dpToPx reads its display metrics.
	    fillRadius = (int) dpToPx(50);
        poiRadius = dpToPx(3);
        viewWidth = getMeasuredWidth();
        this.sensors = sensors;
        poiManager = manager;
        this.instant = instant;
        this.mode = mode;
        this.handler = handler;

        updateRadii(fillRadius);

        // Creating surface and it's rendering thread
        SurfaceHolder holder = getHolder();
        // A transparent format, together with the CLEAR fill at the start of each frame, leaves
        // everything outside the compass see-through.
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(this);
        // This places the surface above another SurfaceView's surface in the same window, while
        // keeping it beneath the window's own views.
        setZOrderMediaOverlay(true);

        renderThread = new DrawThread(getHolder(), this);
    }

    /*
     * Main drawing phase.
     */
    public final void onDraw(Canvas canvas) {  	

        // Update poi
        if (poiManager.isRadarPointsChanged()) {
            // The copy and the flag reset happen together, so the list is rebuilt only after the
            // manager raises the flag again, not on every frame.
            pois.clear();
            pois.addAll(poiManager.getRadarPoints());
            poiManager.setRadarPointsChanged(false);
        }
        // clean on update
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        // get index of poi to highlight from manager
        nearestIndex = poiManager.getSelectedIndex();
        // get if that poi is drawn in highlight color
        highlighted = poiManager.isPoiSelected();

        // Sensor checks and mode determination
        if (mode == modeSensor) {
            // Depends of sensors right now !
            sensorValue = sensors.getHorizontalAcceleration(0);

            DebugLog.log("HORIZONTAL SENSOR : " + sensorValue);

            // Instant mode: a reading within ±2.1 gives top, above 4.6 gives right and below -4.6
            // gives bottom. Readings in between, e.g. 3.0 or -3.0, match nothing and keep the
            // previous placement, so small wobble near a threshold does not flip it.
            if (instant) {
                // notify immediately
                if (sensorValue < 2.1 && sensorValue > -2.1) {
                    newMode = modeTop;
                } else if (sensorValue > 4.6) {
                    newMode = modeRight;
                } else if (sensorValue < -4.6) {
                    newMode = modeBottom;
                }
            } else {
                // take into account some frames , for defining mode
                sampleCount++;
                // Every frame counts toward the window of 7; readings between -7 and 7 leave
                // tiltCount unchanged, so only stronger tilts vote.
                if (sensorValue < 2.1 && sensorValue > -2.1) {
                    // still nothing
                } else if (sensorValue > 7) {
                    // increate tilt of right side of device
                    tiltCount++;
                } else if (sensorValue < -7) {
                    // tilt of left side
                    tiltCount--;
                }

                // make sure that take into account at least 7 frames
                if (sampleCount == 7) {

                    // Example: in 7 frames three readings are above 7 and one is below -7, so
                    // tiltCount is 2 and the compass goes right; with no strong readings, or equal
                    // votes both ways, it goes top.
                    if (tiltCount == 0) {
                        newMode = modeTop;
                    } else if (tiltCount > 0) {
                        newMode = modeRight;
                    } else if (tiltCount < 0) {
                        newMode = modeBottom;
                    }

                    // Both counters restart so every decision uses a fresh window of seven frames.
                    sampleCount = 0;
                    tiltCount = 0;
                }
            }

            // Only a real change is reported; the Message goes to the handler's thread, which
            // reads the new placement from arg1.
            if (newMode != currentMode) {
                currentMode = newMode;
                // forward to handler
                Message message = new Message();
                message.arg1 = currentMode;
                handler.sendMessage(message);
            }
        } else {
            // non sensor mode - manually choosen
            if (mode == modeTop) {
                // Fixed placements copy mode straight into currentMode; a value other than 0 to 3
                // leaves currentMode as it was, initially 0 (top).
                currentMode = modeTop;
            } else if (mode == modeRight) {
                currentMode = modeRight;
            } else if (mode == modeBottom) {
                currentMode = modeBottom;
            }
        }

        // The top placement centres the compass at (radius + offsetX, radius + offsetY) and takes
        // its bearing from the roll change against OrientationSensor's reference matrix: bearing =
        // 360 - roll + 5, so a roll of 90 gives 275.
        if (currentMode == modeTop) {
            // Mode when device on horizontal

            bearing = 360 - (float)sensors.getRollDelta() + 5f;

            // === Drawing of full color plate ===
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(fillColor);
            circlePaint.setAlpha(fillAlpha);
            // The plate is centred 15 px further in than its own radius, so before offsets it
            // stops 15 px short of the view edges.
            canvas.drawCircle(radius + offsetX, radius + offsetY, fillRadius, circlePaint);

            // === Drawing of outer ring ===
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setColor(strokeColor);
            circlePaint.setAlpha(strokeAlpha);
            circlePaint.setStrokeWidth(2);
            canvas.drawCircle(radius + offsetX, radius + offsetY, outerRingRadius, circlePaint);

            // === Drawing of inner ring ===
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setColor(strokeColor);
            circlePaint.setAlpha(strokeAlpha);
            circlePaint.setStrokeWidth(2);
            canvas.drawCircle(radius + offsetX, radius + offsetY, innerRingRadius, circlePaint);

            // === Drawing of central dot ===
            circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            circlePaint.setColor(strokeColor);
            circlePaint.setAlpha(strokeAlpha);
            circlePaint.setStrokeWidth(2);
            // The centre dot's 3 px radius and the 2 px strokes are raw pixels, not dp, so they do
            // not scale with density.
            canvas.drawCircle(radius + offsetX, radius + offsetY, 3, circlePaint);

            // === Drawing of arrow ===
            arrowPath = new Path();
            // Before rotation the triangle's 20 px base lies 15 px below the view top and its tip
            // sits on the top edge. The centre is radius = fillRadius + 15 below the top, so the
            // base sits on the plate's rim and the tip lies in the 15 px band outside it, pointing
            // up.
            arrowPath.moveTo(radius + offsetX - 10, 15 + offsetY);
            arrowPath.lineTo(radius + offsetX + 10, 15 + offsetY);
            arrowPath.lineTo(radius + offsetX, 0 + offsetY);
            rotationMatrix = new Matrix();
            // On a y-down canvas a negative angle turns counter-clockwise, so the arrow turns by
            // bearing about the plate centre; e.g. bearing 90 makes it point left. Path.transform
            // applies the matrix to the path itself.
            rotationMatrix.preRotate(-bearing, radius + offsetX, radius + offsetY);
            arrowPath.transform(rotationMatrix);
            arrowPaint.setColor(arrowColor);
            arrowPaint.setAlpha(140);
            arrowPaint.setStyle(Paint.Style.FILL);
            // === Drawing of N symbol ===
            textPaint.setColor(Color.WHITE);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setFakeBoldText(true);

            canvas.drawPath(arrowPath, arrowPaint);
            // The letter is laid along the already rotated outline, starting 6 px along its first
            // edge (the base), so it turns with the arrow; drawing it after the path keeps it on
            // top.
            canvas.drawTextOnPath("N", arrowPath, 6, 0, textPaint);

            // === Drawing POIs ===
            poiPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            poiPaint.setColor(poiColor);
            highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            highlightPaint.setColor(highlightColor);

            // Drawing of points of interest
            if (!pois.isEmpty()) {
                // Points are drawn in a frame rotated by -bearing about the center, saved first so
                // that restore() below has a save to undo. screenX and screenY are offsets from the
                // center with y pointing up, hence the subtraction.
                canvas.save();
                canvas.rotate(-bearing, radius + offsetX, radius + offsetY);
                for (int i = 0, length = pois.size(); i < length; i++) {
                    // Example: with selected index 2 and isPoiSelected true, the third dot uses
                    // highlightPaint (red unless setHighlightColor changed it). If the flag is
                    // false it looks like the others, and an index outside the list highlights
                    // nothing.
                    if (nearestIndex == i) {
                        if (highlighted) {
                            canvas.drawCircle(radius + offsetX + pois.get(i).screenX, radius + offsetY
                                    - pois.get(i).screenY, poiRadius, highlightPaint);
                        } else {
                            canvas.drawCircle(radius + offsetX + pois.get(i).screenX, radius + offsetY
                                    - pois.get(i).screenY, poiRadius, poiPaint);
                        }
                    } else {
                        canvas.drawCircle(radius + offsetX + pois.get(i).screenX, radius + offsetY - pois.get(i).screenY,
                                poiRadius, poiPaint);
                    }
                }
                canvas.restore();
            }
        } else if (currentMode == modeRight) {
            // Right side of device

            bearing = (float) sensors.getAzimuth(0) + 5f;

            // === Drawing of full color plate ===
            circlePaint.setStyle(Paint.Style.FILL);
            // The right placement mirrors the top one horizontally, with centre (viewWidth -
            // radius - offsetX, radius + offsetY), and takes its bearing from the azimuth plus 5
            // instead of the roll.
            circlePaint.setColor(fillColor);
            circlePaint.setAlpha(fillAlpha);
            canvas.drawCircle(viewWidth - radius - offsetX, radius + offsetY,
                    fillRadius, circlePaint);

            // === Drawing of outer ring ===
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setColor(strokeColor);
            circlePaint.setAlpha(strokeAlpha);
            circlePaint.setStrokeWidth(2);
            canvas.drawCircle(viewWidth - radius - offsetX, radius + offsetY, outerRingRadius,
                    circlePaint);

            // === Drawing of inner ring ===
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setColor(strokeColor);
            circlePaint.setAlpha(strokeAlpha);
            circlePaint.setStrokeWidth(2);
            canvas.drawCircle(viewWidth - radius - offsetX, radius + offsetY, innerRingRadius,
                    circlePaint);

            // === Drawing of central dot ===
            circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            circlePaint.setColor(strokeColor);
            circlePaint.setAlpha(strokeAlpha);
            circlePaint.setStrokeWidth(2);
            canvas.drawCircle(viewWidth - radius - offsetX, radius + offsetY, 3, circlePaint);

            arrowPath = new Path();
            // Same triangle as the top placement, built around the right-hand centre and turned
            // the same way.
            arrowPath.moveTo(viewWidth - radius - 10 - offsetX, 15 + offsetY);
            arrowPath.lineTo(viewWidth - radius + 10 - offsetX, 15 + offsetY);
            arrowPath.lineTo(viewWidth - radius - offsetX, 0 + offsetY);

            rotationMatrix = new Matrix();
            rotationMatrix.preRotate(-bearing, viewWidth - radius - offsetX, radius + offsetY);
            arrowPath.transform(rotationMatrix);

            arrowPaint.setColor(arrowColor);
            arrowPaint.setAlpha(140);
            arrowPaint.setStyle(Paint.Style.FILL);

            // === Drawing of N symbol ===
            textPaint.setColor(Color.WHITE);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setFakeBoldText(true);

            canvas.drawPath(arrowPath, arrowPaint);
            canvas.drawTextOnPath("N", arrowPath, 6, 0, textPaint);

            // === Drawing of Points Of Interest (POI)===
            poiPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            poiPaint.setColor(poiColor);
            highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            highlightPaint.setColor(highlightColor);

            // Drawing of points of interest
            if (!pois.isEmpty()) {
                canvas.save();
                canvas.rotate(-bearing, viewWidth - radius - offsetX, radius + offsetY);
                for (int i = 0, length = pois.size(); i < length; i++) {
                    if (nearestIndex == i) {
                        if (highlighted) {
                            // The dots use the same up-positive screenY and the same rotation as
                            // the top placement, around the right-hand centre.
                            canvas.drawCircle(viewWidth - radius + pois.get(i).screenX - offsetX, radius
                                    - pois.get(i).screenY + offsetY, poiRadius, highlightPaint);
                        } else {
                            canvas.drawCircle(viewWidth - radius + pois.get(i).screenX - offsetX, radius
                                    - pois.get(i).screenY + offsetY, poiRadius, poiPaint);
                        }
                    } else {
                        canvas.drawCircle(viewWidth - radius + pois.get(i).screenX - offsetX, radius - pois.get(i).screenY
                                + offsetY, poiRadius, poiPaint);
                    }
                }
                canvas.restore();
            }
        } else if (currentMode == modeBottom) {
            // Left side of device

            bearing = (float) sensors.getAzimuth(0) + 5f;

            // === Drawing of full color plate ===
            circlePaint.setStyle(Paint.Style.FILL);
            // Bottom placement: centre (radius + offsetX, viewHeight - radius - offsetY), with the
            // bearing again taken from the azimuth plus 5.
            circlePaint.setColor(fillColor);
            circlePaint.setAlpha(fillAlpha);
            canvas.drawCircle(radius + offsetX, viewHeight - radius - offsetY, fillRadius,
                    circlePaint);

            // === Drawing of outer ring ===
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setColor(strokeColor);
            circlePaint.setAlpha(strokeAlpha);
            circlePaint.setStrokeWidth(2);
            canvas.drawCircle(radius + offsetX, viewHeight - radius - offsetY, outerRingRadius,
                    circlePaint);

            // === Drawing of inner ring ===
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setColor(strokeColor);
            circlePaint.setAlpha(strokeAlpha);
            circlePaint.setStrokeWidth(2);
            canvas.drawCircle(radius + offsetX, viewHeight - radius - offsetY, innerRingRadius,
                    circlePaint);

            // === Drawing of central dot ===
            circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            circlePaint.setColor(strokeColor);
            circlePaint.setAlpha(strokeAlpha);
            circlePaint.setStrokeWidth(2);
            canvas.drawCircle(radius + offsetX, viewHeight - radius - offsetY, 3, circlePaint);

            // === Drawing of arrow ===
            arrowPath = new Path();
            // Here the triangle is built pointing down, with its tip on the bottom edge and its
            // base 15 px above it. That is why the rotation below adds 180: at bearing 0 the arrow
            // points up, as in the other placements.
            arrowPath.moveTo(radius - 10 + offsetX, viewHeight - 15 - offsetY);
            arrowPath.lineTo(radius + 10 + offsetX, viewHeight - 15 - offsetY);
            arrowPath.lineTo(radius + offsetX, viewHeight - offsetY);

            rotationMatrix = new Matrix();
            rotationMatrix.preRotate(-bearing + 180, radius + offsetX, viewHeight - radius - offsetY);
            arrowPath.transform(rotationMatrix);
            arrowPaint.setColor(arrowColor);
            arrowPaint.setAlpha(140);
            arrowPaint.setStyle(Paint.Style.FILL);

            // === Drawing of N symbol ===
            textPaint.setColor(Color.WHITE);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setFakeBoldText(true);

            canvas.drawPath(arrowPath, arrowPaint);
            // Unlike the other two placements, the letter is drawn with a vertical offset of 8 px
            // from the path.
            canvas.drawTextOnPath("N", arrowPath, 6, 8, textPaint);

            // === Drawing of Points Of Interest (POI) ===
            poiPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            poiPaint.setColor(poiColor);
            highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            highlightPaint.setColor(highlightColor);

            // Drawing of points of interest
            if (!pois.isEmpty()) {
                canvas.save();
                // The dots rotate by -bearing without the extra 180, since only the arrow path was
                // built upside down.
                canvas.rotate(-bearing, radius + offsetX, viewHeight - radius - offsetY);
                for (int i = 0, length = pois.size(); i < length; i++) {
                    if (nearestIndex == i) {
                        if (highlighted) {
                            canvas.drawCircle(radius + pois.get(i).screenX + offsetX, viewHeight - radius
                                    - pois.get(i).screenY - offsetY, poiRadius, highlightPaint);
                        } else {
                            canvas.drawCircle(radius + pois.get(i).screenX + offsetX, viewHeight - radius
                                    - pois.get(i).screenY - offsetY, poiRadius, poiPaint);
                        }
                    } else {
                        canvas.drawCircle(radius + pois.get(i).screenX + offsetX, viewHeight - radius - pois.get(i).screenY
                                - offsetY, poiRadius, poiPaint);
                    }
                }
                canvas.restore();
            }
        }
    }

    private void updateRadii(int radius) {
        // The parameter shadows the field. Example: a fillRadius of 100 gives this.radius 115, an
        // inner ring of 43.7 and an outer ring of 74.75.
        this.radius = radius + 15;
        this.innerRingRadius = this.radius * 38 / 100;
        this.outerRingRadius = this.radius * 65 / 100;
    }

	/**
	 * Size changes are ignored, so viewWidth and viewHeight keep the values read when the surface
	 * was created.
	 */
	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// nothing
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		// get initial measures
        viewHeight = holder.getSurfaceFrame().height();
        viewWidth = holder.getSurfaceFrame().width();

	    // setRunning precedes start so the loop's first check sees true.
	    renderThread = new DrawThread(getHolder(), this);
	    try{
		    renderThread.setRunning(true);
			renderThread.start();
	    } catch(Exception e) { }
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {	
	    // Clearing the flag stops the loop after its current frame. join waits for that, so no
	    // frame locks the canvas after this method returns and the surface goes away; an interrupt
	    // just repeats the join.
	    renderThread.setRunning(false);
        boolean retry = true;
        while (retry) {
          try {
            renderThread.join();
            retry = false;
          } catch (InterruptedException e) {
              // Ignore and try again
          }
        }
	}

    /** Sets the compass plate fill color in #RRGGBB format. */
    protected final synchronized void setFillColor(String hexRgb) {
        // Color.parseColor throws IllegalArgumentException for an unknown string; any alpha the
        // string carries is overwritten by fillAlpha on each frame.
        fillColor = Color.parseColor(hexRgb);
    }

    /** Sets the compass ring stroke color in #RRGGBB format. */
    protected final synchronized void setStrokeColor(String hexRgb) {
        // As with the fill, strokeAlpha replaces any alpha given in the string.
        strokeColor = Color.parseColor(hexRgb);
    }

    /** Sets the compass plate fill opaqueness (0 to 255). */
    protected final synchronized void setFillAlpha(int alpha) {
        // Passed to Paint.setAlpha, which expects 0 to 255.
        fillAlpha = alpha;
    }

    /** Sets the compass ring stroke opaqueness (0 to 255). */
    protected final synchronized void setStrokeAlpha(int alpha) {
        strokeAlpha = alpha;
    }

    /** Sets the compass radius in dp. */
    protected final synchronized void setRadius(int radius) {
        // Plate and ring radii come from the same dp value; e.g. 40 dp at density 1.5 is 60 px,
        // giving radius 75 and rings of 28.5 and 48.75.
        updateRadii((int) dpToPx(radius));
        fillRadius = (int) dpToPx(radius);
    }

    protected final synchronized void setPoiColor(String hexRgb) {
        // poiPaint never gets setAlpha, so an alpha given as #AARRGGBB is kept for the dots.
        poiColor = Color.parseColor(hexRgb);
    }

    protected final synchronized void setHighlightColor(String hexRgb) {
        highlightColor = Color.parseColor(hexRgb);
    }

    protected final synchronized void setPoiRadius(int radius) {
        // Converted to whole pixels by dpToPx.
        poiRadius = dpToPx(radius);
    }

    /** Set offset for custom design magic (px) */
    protected final synchronized void setOffset(int x, int y) {
        // Raw pixels, not converted from dp; see offsetX for the direction in each placement.
        offsetX = x;
        offsetY = y;
    }

    private synchronized float dpToPx(float dp) {
        // COMPLEX_UNIT_DIP multiplies by the display density and the result is rounded to a whole
        // pixel; e.g. 3 dp at density 2.625 is 7.875, returned as 8.
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
