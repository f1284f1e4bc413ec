/*
 * A TextView drawn turned a quarter turn, clockwise or counter-clockwise as chosen at
 * construction. Measuring swaps width and height. Drawing rotates the canvas so the normal
 * horizontal text layout fits the tall, narrow box.
 */
package com.solnedex.arbrowser.general;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.widget.TextView;

final class VerticalTextView  extends TextView {
	 public VerticalTextView(Context context, boolean rotate) {
		super(context);
		clockwise=rotate;
	 }

	 private boolean clockwise = false;

	// measure with swapped dimensions, then swap the result back
	protected final void onMeasure(int width, int height) {
		super.onMeasure(height, width);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	} 

	protected final void onDraw(Canvas canvas) {	
			TextPaint localTextPaint = getPaint();
			localTextPaint.setColor(getCurrentTextColor());
			// The state is copied so colours that depend on the drawable state match the view's
			// current state.
			localTextPaint.drawableState = getDrawableState();
			// Paired with restore below, so the rotation does not carry over to later drawing on
			// this canvas.
			canvas.save();
			
			if(clockwise==true)
			{
				// Moving the origin to the top-right corner and turning 90 degrees makes lines run
				// downward. The other branch moves to the bottom-left and turns -90 degrees, so
				// text reads upward.
				canvas.translate(getWidth(), 0.0F);
				canvas.rotate(90.0F);
			}
			else
			{
				canvas.translate(0.0F, getHeight());
				canvas.rotate(-90.0F); 
			}
					
			try
			{
				getLayout().draw(canvas);
			}
		catch(Exception e) 
		{
			
		}
	
			canvas.restore();
		}
}
