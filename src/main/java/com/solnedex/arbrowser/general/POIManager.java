package com.solnedex.arbrowser.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.ArrayList;


/**
 * Manages all POIs of a {@link ARbrowserView }.
 */
class POIManager {
	static {
		// Loads the native library when the class is first loaded, so the native methods below are
		// bound before any instance can call them.
		System.loadLibrary("EADBrowser");
	}
	

	private Context context;

	// Flag to notify renderer of changes to model
	private boolean needsRefresh = false;

	// The user's current location
	private Location userLocation = null;

	// List of all points of interest to render
	private ArrayList<POI> pois;

	// List of all points of interest to render on the radar
	private ArrayList<PointOfInterest> radarPoints;

	// List of all poi ids
	private ArrayList<Integer> poiIds;

	// radar radius in pixels
	private int radarRadius;

	// The maximum distance of any POI from the user
	private double maxDistance = 0.0;

	// The minimum distance of any POI from the user
	private double minDistance = 0.0;

	// The range of POI distances, multiplied by 1000
	private double distanceRange = 0.0;

	// The maximum offset of any POI from the device's altitude in real world
	// units
	private double maxAltitudeOffset = 0.0;

	/**
	 * Only these two values are accepted by setAltitudeMode; any other mode is ignored and the
	 * previous mode stays.
	 */
	private static int ALTITUDE_MODE_STANDARD = 100;
	private static int ALTITUDE_MODE_DEGREES = 101;
	private int altitudeMode = ALTITUDE_MODE_STANDARD;

	// Scale of POIs
	private float scale = 1.0f;

	private boolean radarPointsChanged = false;
	private boolean renderListChanged = false;

	private boolean poiSelected;

	private boolean iconsDirty = false;

	private int selectedIndex = 0;

	private int[] textureIds = new int[1];
	
	// Calculates bearing, distance and direction components of a POI
	// relative to the user
	private native double[] calcUserCoordsAndVarsInSpace(double userLatitude,
			double userLongitude, double poiLatitude, double poiLongitude,
			String packageName, String key, String signature);
	 
	// Calculates the radar position of a POI
	private native float[] calcPoiRadarPosition(double maxDistance,
			double minDistance, double radarRadius, double distanceFromUser,
			double east, double north);

	/**
	 * Constructor of the POIManager class.
	 * 
	 * @param ctx
	 *            Context used to access resources.
	 */
	public POIManager(Context ctx) {
		context = ctx;
		// The default radar radius is 50 dp, rounded to whole pixels by dpToPx.
		radarRadius = (int) dpToPx(50);
		pois = new ArrayList<POI>();
		radarPoints = new ArrayList<PointOfInterest>();
		poiIds = new ArrayList<Integer>();
	}


	// used synchronized to ensure the concurrency

	public final synchronized int addPoi(POI poi) {
		// The id is already reserved in poiIds here, so a later addPoiWithId with the same id
		// returns false.
		int poiId = allocateId();
		poi.setPoiId(poiId);
		pois.add(poi);
		setRefreshNeeded(true);
		return poiId;
	}

	/**
	 * Adds a POI to be rendered.
	 * 
	 * @param poi
	 *            The POI to render
	 * @return False if the id is already in use.
	 */
	public final synchronized boolean addPoiWithId(POI poi, int poiId) {
		boolean poiAdded = true;
		for (int i = 0; i < poiIds.size(); i++) {

			// Compares the unboxed value against the int, so equal ids match even when they are
			// different Integer objects.
			if (poiIds.get(i) == poiId) {
				poiAdded = false;
				break;
			}
		}
		if (poiAdded) {
			poiIds.add(poiId);
			poi.setPoiId(poiId);
			pois.add(poi);
			setRefreshNeeded(true);
		}
		return poiAdded;
	}

	/**
	 * Removes point of interest with given id.
	 * 
	 * @param poiId
	 *            Id of POI to remove.
	 * @return Boolean indicating whether POI was removed or not.
	 */
	public final synchronized boolean removePoi(int poiId) {

		boolean poiRemoved = false;
		int index = 0;
		if (!poiIds.isEmpty()) {
			for (int i = 0; i < poiIds.size(); i++) {
				if (poiIds.get(i) == poiId) {
					poiRemoved = true;
					index = i;
					break;
				}
			}
		}

		if (poiRemoved)// delete the texture of the removed poi
		{
		

			// Reuses the one-element buffer to delete this POI's GL texture. GLES20 calls act on
			// the GL context current on the calling thread.
			textureIds[0] = pois.get(index).textureId;
			GLES20.glDeleteTextures(1, textureIds, 0);

			// The same index is removed from pois, radarPoints and poiIds; radarPoints is shorter
			// before the first refresh or when POIs were added since the last one.
			pois.remove(index);
			if (index < radarPoints.size())
				radarPoints.remove(index);
			// so point doesn't get rendered
			poiIds.remove(index);
			setRadarPointsChanged(true);
			setRenderListChanged(true);
			return true;
		} else
			return false;
	}

	// Retrieve a list of all POIs
	public final synchronized ArrayList<POI> getPois() {
		return pois;
	}

	// Retrieve a list of all points of interest
	public final synchronized ArrayList<PointOfInterest> getRadarPoints() {
		return radarPoints;
	}

	// update all the pois Data
	public final synchronized void refreshAll() {

		if (userLocation != null) {
			// updateRadar appends to radarPoints, so the list is emptied first to avoid
			// duplicating the entries on every refresh.
			radarPoints.clear();
			int poisSize = pois.size();
			for (int i = 0; i < poisSize; i++) {
				// Every POI must get its distance and direction before updateMatrices,
				// which needs the min and max distance over all POIs.
				updatePoi(i);
			}

			// Cleared only after the loop, so every POI reloads its icon texture in this pass.
			iconsDirty = false;

			updateMatrices();
			// Runs after updateMatrices because it reads the maxDistance and minDistance computed
			// there.
			updateRadar();
			setRefreshNeeded(false);
			setRenderListChanged(true);
			
		}
	}

	private synchronized void updatePoi(int index) {

		POI poi = pois.get(index);

		if (poi == null)
			return;

		// Get an icon from resource ID, bitmap or URL
		if (poi.textureId == -1 || iconsDirty) {
			//check if the icon is resource
			if (poi.getIconRes() != 0) {
				poi.setIconBitmap(BitmapFactory.decodeResource(context
						.getResources(), poi.getIconRes()));
				
				poi.textureId = ArRenderer.GlUtil
						.createTexture(poi.getIconBitmap());

			} 
			else {
				// if poi icon come from direct bitmap
				if (poi.getIconBitmap() != null) {
					poi.textureId = ArRenderer.GlUtil.createTexture(poi
							.getIconBitmap());

				} 
				else
				{
					//if poi icon come from url
					if (poi.getIconUrl() != null) {
						Bitmap bmp = ArRenderer.GlUtil.downloadBitmap(poi
								.getIconUrl());
						// If the download fails, textureId stays as it was, so the download is
						// retried on the next refresh while it is still -1.
						if (bmp != null) {
							poi.textureId = ArRenderer.GlUtil.createTexture(bmp);
							pois.get(index).setIconBitmap(bmp);
						}
					}
					
				}
			}
		}

		// Get the label logo image from its resource ID
		if ((poi.getPoiLabelProperty() != null)
				&& (poi.getPoiLabelProperty().getLabelLogoResource() != 0)
				&& (poi.getPoiLabelProperty().getLabellogoBitmap() == null))
		{

			poi.getPoiLabelProperty().setLabellogoBitmap(
					BitmapFactory.decodeResource(context.getResources(), poi
							.getPoiLabelProperty().getLabelLogoResource()));

		} 

		String key = ARbrowserView.registrationKey;
		String pack = context.getPackageName();
		String shortkey = ARbrowserView.sampleKeyChars(key);
		// The hash input puts the package name on both sides of the sampled key characters, and
		// the three values go to the native call together.
		String valToHash = pack + shortkey + pack;
		String hash = ARbrowserView.md5Hex(valToHash);

		// Calculate 3D parameters using native method
		double[] calcResults = calcUserCoordsAndVarsInSpace(userLocation
				.getLatitude(), userLocation.getLongitude(), poi.getLatitude(),
				poi.getLongitude(), pack, key, hash);

		// Calculate bearing from user and otherwise ensure the bearing in
		// between 0 and 360 degrees
		poi.bearing = (calcResults[0] + 360.0) % 360.0;

		poi.distanceFromUser = calcResults[1];
		poi.directionEast = (float) calcResults[2];
		poi.directionNorth = (float) calcResults[3];

		// if alttide mode is DEGREES then
		
		if (altitudeMode == ALTITUDE_MODE_DEGREES) {
			float elevation = (float) poi.getDegreesAltitude();

			// A degrees altitude of 0 leaves elevationAngle and directionUp as they were. Other values are
			// clamped to [-45, 45]. For example, 60 becomes 45 and directionUp = sin(45°) ≈ 0.707.
			if (elevation != 0) {

				if (elevation > 45)
					elevation = 45;
				else if (elevation < -45)
					elevation = -45;

				poi.elevationAngle = elevation;
				poi.directionUp = (float) Math.sin(Math.toRadians(elevation));
			}

		}

	}

	private synchronized void updateMatrices() {
		// With no POIs, maxDistance and minDistance keep the values from the last refresh.
		if (!pois.isEmpty()) {
			maxDistance = pois.get(0).distanceFromUser;
			minDistance = pois.get(0).distanceFromUser;
			maxAltitudeOffset = 0.0;

			double deviceAlt = userLocation.getAltitude();// device Altitude or
															// other altitude to
															// set scene base

			int poiSize = pois.size();

			for (int i = 0; i < poiSize; i++) {
				if (pois.get(i).distanceFromUser >= maxDistance)
					maxDistance = pois.get(i).distanceFromUser;
				if (pois.get(i).distanceFromUser < minDistance)
					minDistance = pois.get(i).distanceFromUser;

				if (altitudeMode == ALTITUDE_MODE_STANDARD) {
					pois.get(i).altitudeOffset = pois.get(i).getStandartAltitude()
							- deviceAlt;

					// Found anew on each refresh, so a removed POI or a new device altitude
					// leaves no stale maximum.
					if (maxAltitudeOffset < Math
							.abs(pois.get(i).altitudeOffset))// find the max offset
														// of a poi from the
														// device altitude
					{
						maxAltitudeOffset = Math.abs(pois.get(i).altitudeOffset);

					}
				}
			}

		}

		// Calculate out-of-screen height and offset scaling factors
		distanceRange = (maxDistance - minDistance) * 1000.0;
		//find the scale of poi in the scene in relation of user 
		double heightScale = 0.0;
		if (distanceRange != 0) {
			// 15 / range maps the farthest POI to tempScreenY 15. For example, distances 0.2 to
			// 1.2 give range 1000 and heightScale 0.015. With a single POI, or equal distances,
			// the range is 0, so every POI gets tempScreenY 0.
			heightScale = ((50.0 / 10.0) * 3.0) / distanceRange;
		}
		double offsetScale = 0.0;
		
		//find the distribution scale of the poi in the scene in relation of POI's altitudes 
		if (maxAltitudeOffset != 0) {
			// The largest altitude offset maps to ±45 degrees. For example, a max offset of 100
			// gives offsetScale 0.45, so an altitudeOffset of -100 becomes -45.
			offsetScale = 90.0 / (maxAltitudeOffset * 2.0);
		}

		int poiSize = pois.size();
		for (int i = 0; i < poiSize; i++) {

			double tempDst = (pois.get(i).distanceFromUser - minDistance)
					* 1000.0;
			double tempScreenY = (tempDst * heightScale);

			if (altitudeMode == ALTITUDE_MODE_STANDARD) {
				double elevation = (pois.get(i).altitudeOffset * offsetScale);
				pois.get(i).elevationAngle = elevation;
				pois.get(i).directionUp = (float) Math.sin(Math.toRadians(elevation));
			}

			// Create matrix and apply transformations
			Matrix.setIdentityM(pois.get(i).transformData, 0);

			// Move the matrix
			Matrix.translateM(pois.get(i).transformData, 0,
					(float) (pois.get(i).directionEast
							* (tempScreenY + 7.0)),
					(float) (pois.get(i).directionNorth
							* (tempScreenY + 7.0)),
					(float) (pois.get(i).directionUp
							* (tempScreenY + 7.0)));

			// Rotate the matrix
			Matrix.rotateM(pois.get(i).transformData, 0, 90, 1, 0, 0);
			// Matrix.rotateM and scaleM multiply on the right, so a vertex is first scaled, then
			// tilted by elevationAngle, then turned by -bearing, then by 90° about X, then translated.
			Matrix.rotateM(pois.get(i).transformData, 0,
					(float) -pois.get(i).bearing, 0, 1, 0);

			// Rotate towards or away from the camera when doing a vertical
			// offset
			
			Matrix.rotateM(pois.get(i).transformData, 0,
					(float) pois.get(i).elevationAngle, 1, 0, 0);

			// A scale of exactly 1 skips the identity multiply.
			if (scale != 1)// if direct POI scale is set
			{

				Matrix.scaleM(pois.get(i).transformData, 0, scale, scale, scale);
			}
		}
	}

	private synchronized void updateRadar() {
		int poiSize = pois.size();
		for (int i = 0; i < poiSize; i++) {
			PointOfInterest poi = new PointOfInterest();

		
			// The native call receives the distance extremes from updateMatrices, so the radar
			// positions are relative to the current set of POIs.
			float[] res = calcPoiRadarPosition(maxDistance, minDistance,
					radarRadius, pois.get(i).distanceFromUser,
					pois.get(i).directionEast, pois.get(i).directionNorth);

			poi.screenX = res[0];
			poi.screenY = res[1];

			// Add radar point to render list
			radarPoints.add(poi);

		}
		setRadarPointsChanged(true);
	}

	// To set the device's user location
	public synchronized final void setUserLocation(Location userLoc) {
		userLocation = userLoc;
		setRefreshNeeded(true);
	}

	// Returns the user location
	public synchronized final Location getUserLocation() {
		return userLocation;
	}

	// get the list of POIs
	public synchronized final ArrayList<POI> getPoiList() {
		return pois;
	}

	// Get a POI by the index in list
	public synchronized final POI getPoi(int index) {
		// An out-of-range index returns null instead of throwing.
		if (index >= 0 && index < pois.size() && !pois.isEmpty())
			return pois.get(index);
		else
			return null;
	}

	// Get a POI by it's unique ID
	public synchronized final POI getPoiById(int poiId) {
		int index = indexOfPoi(poiId);

		if (index != -1)
			return pois.get(index);
		else
			return null;
	}

	// Get the index of a point of interest with given ID
	private synchronized int indexOfPoi(int poiId) {
		if (!pois.isEmpty()) {
			for (int i = 0; i < pois.size(); i++) {

				// Searches by the id stored on each POI, not by position in poiIds.
				if (pois.get(i).poiId == poiId)
					return i;
			}
			return -1;
		} else {
			return -1;
		}
	}

	// Checks whether the POI information needs a refresh
	public synchronized final boolean isRefreshNeeded() {
		return needsRefresh;
	}

	// Sets the POI information to refresh
	private synchronized boolean setRefreshNeeded(boolean refresh) {
		// Returns the value just stored.
		needsRefresh = refresh;
		return needsRefresh;
	}

	/**
	 * Sets the radar radius.
	 * 
	 * @param radius
	 *            New radar radius in DIP units.
	 */
	public synchronized final void setRadarRadiusDp(int radius) {
		radarRadius = (int) dpToPx(radius);
	}

	/**
	 * Clears all point of interest from the scene.
	 */
	public synchronized final void clearPois() {

		if (!pois.isEmpty()) {
			int poiSize = pois.size();

			for (int i = 0; i < poiSize; i++) {
				// Each POI's texture is deleted on the current GL context before the lists are
				// cleared.
				textureIds[0] = pois.get(i).textureId;
				GLES20.glDeleteTextures(1, textureIds, 0);
			}
		}
		pois.clear();
		radarPoints.clear();
		// With poiIds empty, allocateId starts again from 0.
		poiIds.clear();
		// so the renderer and the radar drop the cleared POIs, as in removePoi
		setRadarPointsChanged(true);
		setRenderListChanged(true);
	}

	/**
	 * Signals whether a POI is selected at the screen centre, so the radar highlights it.
	 * 
	 * @return Is a POI selected?
	 */
	public synchronized final boolean isPoiSelected() {
		return poiSelected;
	}

	/**
	 * Sets whether a POI is selected at the screen centre.
	 * 
	 * @param selected
	 *            True if a POI is selected or false if none is.
	 */
	public synchronized final void setPoiSelected(boolean selected) {
		poiSelected = selected;
	}

	/**
	 * Gets the list index of the last selected POI.
	 * 
	 * @return The index of the last selected POI.
	 */
	public synchronized final int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Sets the list index of the selected POI.
	 * 
	 * @param index
	 *            The index of the newly selected POI.
	 */
	public synchronized final void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	/**
	 * Sets the size of the POIs
	 * 
	 * @param scale
	 *            Scale applied to every POI.
	 */
	public final void setScale(float scale) {
		this.scale = scale;
	}

	/**
	 * Signals whether the radar points changed since the radar last copied them.
	 * 
	 * @return Did the radar points change?
	 */
	public synchronized final boolean isRadarPointsChanged() {
		return radarPointsChanged;
	}

	/**
	 * Sets whether the radar points changed since the radar last copied them.
	 * 
	 * @param changed
	 *            True if changed or false once copied.
	 */
	public synchronized final void setRadarPointsChanged(boolean changed) {
		radarPointsChanged = changed;
	}

	/**
	 * Signals whether the POI list changed since the renderer last copied it.
	 * 
	 * @return Did the POI list change?
	 */
	public synchronized final boolean isRenderListChanged() {
		return renderListChanged;
	}

	/**
	 * Sets whether the POI list changed since the renderer last copied it.
	 * 
	 * @param changed
	 *            True if changed or false once copied.
	 */
	public synchronized final void setRenderListChanged(boolean changed) {
		renderListChanged = changed;
	}

	// to set whether ICon changed of a POI
	public synchronized final void markIconsDirty(boolean dirty) {
		iconsDirty = dirty;
	}

	/**
	 * Sets the altitude mode of the POI manager.
	 * 
	 * @param mode
	 *            Altitude mode.
	 */
	public synchronized final void setAltitudeMode(int mode) {
		if (mode == ALTITUDE_MODE_STANDARD || mode == ALTITUDE_MODE_DEGREES)
			altitudeMode = mode;
	}

	// Finds the smallest id not yet in use and reserves it
	private synchronized int allocateId() {
		// Any match restarts the scan from the first id, so the result is the smallest free id
		// even when poiIds is unsorted. For example, ids {3, 0, 1} give 2.
		int id = 0;
		for (int i = 0; i < poiIds.size(); i++) {
			if (id == poiIds.get(i)) {
				id++;
				// rescan all ids from the start
				i = -1;
			}
		}

		poiIds.add(Integer.valueOf(id));
		return id;
	}

	private float dpToPx(float dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float value = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
		// Rounds to whole pixels. For example, 50 dp at density 2.0 gives 100 px.
		return Math.round(value);
	}

	protected final synchronized boolean isEmpty() {
		return pois.isEmpty();
	}

}
