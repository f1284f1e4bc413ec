/*
 * Two package-visible floats, read and written directly, with no methods.
 */
package com.solnedex.arbrowser.general;

/**
 * A POI's position on the radar, in pixels from the radar centre (x east, y north), as written by
 * POIManager.updateRadar and drawn by CompassView.
 */
final class PointOfInterest {
	float screenX;
	float screenY;
}
