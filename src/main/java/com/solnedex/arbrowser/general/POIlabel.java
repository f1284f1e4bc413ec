/*
 * Carries a POI label's text and styling from the app to the label panel as plain fields. Each
 * setter stores its argument as given, with no check or conversion. Each getter returns the stored
 * value unchanged, so fields that were never set read back as null, -1 or 0.
 */
package com.solnedex.arbrowser.general;

import android.graphics.Bitmap;
import android.graphics.Typeface;

/**
 * Label of a POI: title and description with their fonts, sizes and colours, and a logo. A size
 * of -1, a null font or colour and a logo resource of 0 mean "not set", so the label panel uses
 * its defaults.
 */
public class POIlabel {

	private String labelTitle = null;
	private String labelDescription = null;
	private Typeface labelTitleFontType = null;
	/**
	 * Any int is accepted here, so setting -1 later puts the size back to the default.
	 */
	private int labelTitleFontSize = -1;
	/**
	 * Kept as the raw string; nothing in this class parses it.
	 */
	private String labelTitleFontColor = null;
	private Typeface labelDescriptionFontType = null;
	private int labelDescriptionFontSize = -1;
	private String labelDescriptionFontColor = null;
	/**
	 * A resource id and a bitmap can both be set at once; this class keeps both and does not
	 * choose between them.
	 */
	private int labelLogoResource = 0;
	private Bitmap labellogoBitmap = null;

	public void setLabelTitle(String labelTitle){
		this.labelTitle = labelTitle;
	}

	public void setLabelDescription(String labelDescription){
		this.labelDescription = labelDescription;
	}

	public void setLabelTitleFontType(Typeface labelTitleFontType){
		this.labelTitleFontType = labelTitleFontType;
	}

	public void setLabelTitleFontSize(int labelTitleFontSize){
		this.labelTitleFontSize = labelTitleFontSize;
	}

	// Colour as a string with '#', e.g. "#FF0000"
	public void setLabelTitleFontColor(String labelTitleFontColor){
		this.labelTitleFontColor = labelTitleFontColor;
	}

	public void setLabelDescriptionFontType(Typeface labelDescriptionFontType){
		this.labelDescriptionFontType = labelDescriptionFontType;
	}

	public void setLabelDescriptionFontSize(int labelDescriptionFontSize){
		this.labelDescriptionFontSize = labelDescriptionFontSize;
	}

	public void setLabelDescriptionFontColor(String labelDescriptionFontColor){
		this.labelDescriptionFontColor = labelDescriptionFontColor;
	}

	public void setLabelLogoResource(int labelLogoResource){
		this.labelLogoResource = labelLogoResource;
	}

	public void setLabellogoBitmap(Bitmap labellogoBitmap){
		this.labellogoBitmap = labellogoBitmap;
	}

	// -----------------------------------------------------------------------
	// --------------------------GETTERS--------------------------------------
	// -----------------------------------------------------------------------

	public String getLabelTitle() {
		return this.labelTitle;
	}

	public String getLabelDescription() {
		return this.labelDescription;
	}

	public Typeface getLabelTitleFontType() {
		return this.labelTitleFontType;
	}

	public int getLabelTitleFontSize() {
		return this.labelTitleFontSize;
	}

	public String getLabelTitleFontColor() {
		return this.labelTitleFontColor;
	}

	public Typeface getLabelDescriptionFontType() {
		return this.labelDescriptionFontType;
	}

	public int getLabelDescriptionFontSize() {
		return this.labelDescriptionFontSize;
	}

	public String getLabelDescriptionFontColor() {
		return this.labelDescriptionFontColor;
	}

	public int getLabelLogoResource() {
		return this.labelLogoResource;
	}

	public Bitmap getLabellogoBitmap() {
		return this.labellogoBitmap;
	}
}
