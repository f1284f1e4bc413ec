/*
 * Builds one list row: a horizontal layout with a square icon followed by a bold white label, with
 * the sizes given in sp and dp converted to pixels for the current display. Callers create it with
 * the font and icon sizes, then fill it with setIcon and setLabel, which can be called again when
 * the row is reused.
 */
package com.solnedex.arbrowser.general;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ActionItemView  extends LinearLayout{
	
	private Context context;
	private ImageView iconView;
	private TextView labelView;

	public ActionItemView(Context context, int labelFontSize, int labelIconSize){
		super(context);
		this.context = context;
        this.setOrientation(HORIZONTAL);
        this.setGravity( Gravity.CENTER_VERTICAL );
		this.iconView = new ImageView(context);	
		this.labelView = new TextView(context);
		labelView.setTextColor(Color.WHITE);
		// The sp size is converted to pixels and rounded, then set in px units so it is not scaled
		// again. For example, 10 sp with a scaled density of 2 gives 20 px.
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, labelFontSize, context.getResources().getDisplayMetrics())));
		labelView.setTypeface(null, Typeface.BOLD);
	    // The icon is a square of labelIconSize dp, with a 10 dp left margin and 5 dp above and
	    // below.
	    LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams((int)dpToPx(labelIconSize),(int)dpToPx(labelIconSize)));
	    iconViewParams.setMargins((int)dpToPx(10), (int)dpToPx(5), 0, (int)dpToPx(5)); 
	    this.addView(iconView,iconViewParams);
	    LinearLayout.LayoutParams labelViewParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	    labelViewParams.setMargins((int)dpToPx(10), (int)dpToPx(5), 0, (int)dpToPx(5)); 
	    this.addView(labelView,labelViewParams);
	}
	
	public void setLabel(String label) {
		labelView.setText(label);
	}

	public void setIcon(Drawable aidcon) {
		// The drawable is set as a background, so it is stretched to the icon's square bounds;
		// null clears it.
		iconView.setBackgroundDrawable(aidcon);		
	}
	
	private float dpToPx(float dp){
		  return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
		}
}
