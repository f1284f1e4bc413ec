/*
 * Holds one point of interest: its position, two altitudes, icon sources, label and action list
 * set by the app, plus protected fields for computed values such as distance and bearing that the
 * getters expose. It also owns two direct float buffers of vertex colours, one for the selected
 * and one for the unselected state, which differ only in alpha. The constructor fills them with
 * defaults, and each alpha setter replaces one of them.
 */
package com.solnedex.arbrowser.general;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class POI {

	// public variables for scaling size of POIs icons.
	public static final float POI_SIZE_SMALL = 0.5f;
	public static final float POI_SIZE_MEDIUM = 1.0f;
	public static final float POI_SIZE_LARGE = 1.5f;

	// Poi data
	private double latitude = 0.0;
	private double longitude = 0.0;
	private double standartAltitude = 0.0;
	private double degreesAltitude = 0.0;
	/**
	 * Three alternative icon sources, a resource id, a bitmap and a URL; nothing in this class
	 * chooses between them.
	 */
	private int iconRes = 0;
	private Bitmap iconBitmap = null;
	private String iconUrl = null;
	private POIlabel poiLabelProperty = null;
	private ArrayList<POIaction> poiActionList = new ArrayList<POIaction>();
	/**
	 * Starts at -1; no code in this class changes it.
	 */
	protected int textureId = -1;
	protected int poiId;

	//math
	protected float[] transformData = new float[16];
	protected double distanceFromUser = 0.0;
	protected double bearing = 0.0;
	protected double elevationAngle = 0.0;
	protected double altitudeOffset = 0.0;
	protected float directionEast = 0.0f;
	protected float directionNorth = 0.0f;
	protected float directionUp = 0.0f;

	//GLES
	protected FloatBuffer selectedColorBuffer ;
	protected FloatBuffer notSelectedColorBuffer;

	public void setLatitude(double latitude){
		this.latitude = latitude;
	}

	public void setLongitude(double longitude){
		this.longitude = longitude;
	}

	public void setIconRes(int iconRes){
		this.iconRes = iconRes;
	}

	public void addPoiActionToList(POIaction poiAction){
		this.poiActionList.add(poiAction);
	}

	public void setPoiLabelProperty(POIlabel poiLabel){
		this.poiLabelProperty = poiLabel;
	}

	public void setIconBitmap(Bitmap iconBitmap){
		this.iconBitmap = iconBitmap;
	}

	public void setIconFromUrl(String iconUrl){
		this.iconUrl = iconUrl;
	}

	public void setDegreesAltitude(double altitude){
		this.degreesAltitude = altitude;
	}

	public void setStandartAltitude(double standartAltitude){
		this.standartAltitude = standartAltitude;
	}

	public void setSelectedPoiAlpha(float aplha){
		// Alpha is clamped to [0,1], e.g. 1.4 becomes 1 and -0.2 becomes 0; then all six RGBA
		// entries get white with that alpha.
		if(aplha < 0){
			aplha = 0;
		}
		if(aplha > 1){
			aplha = 1;
		}
		float selectedColors[] = {
				1.0f, 1.0f, 1.0f, aplha,
				1.0f, 1.0f, 1.0f, aplha,
				1.0f, 1.0f, 1.0f, aplha,
				1.0f, 1.0f, 1.0f, aplha,
				1.0f, 1.0f, 1.0f, aplha,
				1.0f, 1.0f, 1.0f, aplha
		};

		// 24 floats at 4 bytes each gives 96 bytes; a direct buffer in native byte order is the
		// form OpenGL ES reads, and position(0) rewinds it after put so reading starts at the
		// first colour.
		selectedColorBuffer = ByteBuffer.allocateDirect(selectedColors.length * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();

		selectedColorBuffer.put(selectedColors).position(0);	
	}

	public void setNotSelectedPoiAlpha(float aplha){
		if(aplha < 0){
			aplha = 0;
		}
		if(aplha > 1){
			aplha = 1;
		}
		float notSelectedColors[] = {
				1.0f, 1.0f, 1.0f, aplha,
				1.0f, 1.0f, 1.0f, aplha,
				1.0f, 1.0f, 1.0f, aplha,
				1.0f, 1.0f, 1.0f, aplha,
				1.0f, 1.0f, 1.0f, aplha,
				1.0f, 1.0f, 1.0f, aplha
		};

		// A new buffer is built on every call, replacing the previous one rather than writing into
		// it.
		notSelectedColorBuffer = ByteBuffer.allocateDirect(notSelectedColors.length*4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();

		notSelectedColorBuffer.put(notSelectedColors).position(0);	
	}


	public POI(){

		// Not selected poi
		float notSelectedColors[] = {
				1.0f, 1.0f, 1.0f, 0.6f,
				1.0f, 1.0f, 1.0f, 0.6f,
				1.0f, 1.0f, 1.0f, 0.6f,
				1.0f, 1.0f, 1.0f, 0.6f,
				1.0f, 1.0f, 1.0f, 0.6f,
				1.0f, 1.0f, 1.0f, 0.6f
		};
		// Selected poi
		float selectedColors[] = {
				1.0f, 1.0f, 1.0f, 1.0f,
				1.0f, 1.0f, 1.0f, 1.0f,
				1.0f, 1.0f, 1.0f, 1.0f,
				1.0f, 1.0f, 1.0f, 1.0f,
				1.0f, 1.0f, 1.0f, 1.0f,
				1.0f, 1.0f, 1.0f, 1.0f
		};

		selectedColorBuffer = ByteBuffer.allocateDirect(selectedColors.length * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();

		selectedColorBuffer.put(selectedColors).position(0);

		// Initialize the buffers.
		notSelectedColorBuffer = ByteBuffer.allocateDirect(notSelectedColors.length*4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();

		notSelectedColorBuffer.put(notSelectedColors).position(0);
	}

	protected final void setPoiId(int poiId){
		this.poiId = poiId;
	}

	// -----------------------------------------------------------------------
	// --------------------------GETTERS--------------------------------------
	// -----------------------------------------------------------------------

	public double getLatitude() {
		return this.latitude;
	}

	public double getLongitude() {
		return this.longitude;
	}

	public int getIconRes() {
		return this.iconRes;
	}

	public ArrayList<POIaction> getPoiActionList() {
		// Returns the live list, so a caller's changes alter this POI's actions.
		return this.poiActionList;
	}

	public POIlabel getPoiLabelProperty() {
		return this.poiLabelProperty;
	}

	public Bitmap getIconBitmap() {
		return this.iconBitmap;
	}

	public String getIconUrl() {
		return this.iconUrl;
	}

	public double getDegreesAltitude() {
		return degreesAltitude;
	}

	public double getStandartAltitude() {
		return standartAltitude;
	}

	/**
	 * Returns the ID given by setPoiId, or 0 if none was set.
	 */
	public int getPoi_ID() {
		return poiId;
	}

	public double getDistanceFromUser() {
		return distanceFromUser;
	}

	public double getBearing() {
		return bearing;
	}
}
