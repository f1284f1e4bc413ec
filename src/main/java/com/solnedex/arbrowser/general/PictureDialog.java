/*
 * Builds the whole picture dialog in its constructor. It turns the bitmap according to the
 * orientation mode, sizes a centred ImageView and a top-right close button in density-independent
 * pixels, and sets that layout as the content. The close button is the only way out. Its click
 * first notifies the owner's handler and then dismisses the dialog.
 */
package com.solnedex.arbrowser.general;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A dialog that shows a downloaded picture with a close button. Modes 1 and 2 turn the picture by
 * 90 and -90 degrees, as the other dialogs turn their icons. Closing sends message 0 to the
 * handler; the back key does not close it, so the handler always hears of the close.
 */
final class PictureDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private Handler handler;
	private Button closeButton;

	public PictureDialog(Context context, Bitmap picture, int orientationMode, Handler handler, boolean isTablet) {
		// The translucent theme lets the screen behind show around the picture.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.handler = handler;
		// With cancel turned off, touching outside the dialog does not close it either.
		setCancelable(false);
		// This must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Drawable pictureDrawable;
		if (orientationMode == 1) {
			pictureDrawable = ArRenderer.GlUtil.rotateDrawable(picture, 90);
		} else if (orientationMode == 2) {
			pictureDrawable = ArRenderer.GlUtil.rotateDrawable(picture, -90);
		} else {
			pictureDrawable = new BitmapDrawable(picture);
		}
		// Sizes are in dp and converted by dpToPx. On a density-2 screen the 280 dp picture box
		// becomes 560 px and the 28 dp close button becomes 56 px.
		int pictureSize = isTablet ? 500 : 280;
		int closeSize = isTablet ? 40 : 28;

		RelativeLayout mainLayout = new RelativeLayout(context);
		mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		ImageView pictureView = new ImageView(context);
		// The picture box is square, and the ImageView's default fit-centre scaling keeps the
		// drawable's aspect inside it.
		RelativeLayout.LayoutParams pictureParam = new RelativeLayout.LayoutParams((int) dpToPx(pictureSize),
				(int) dpToPx(pictureSize));
		pictureParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		pictureView.setLayoutParams(pictureParam);
		pictureView.setImageDrawable(pictureDrawable);
		mainLayout.addView(pictureView);

		// The button is added after the picture, so it is the second child and draws on top of the
		// picture.
		closeButton = new Button(context);
		closeButton.setBackgroundDrawable(ArRenderer.GlUtil.loadAssetDrawable(context, "images/close_button_icon.png"));
		RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams((int) dpToPx(closeSize),
				(int) dpToPx(closeSize));
		closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButton.setLayoutParams(closeParam);
		closeButton.setOnClickListener(this);
		mainLayout.addView(closeButton);

		setContentView(mainLayout);
	}

	public final void onClick(View v) {
		if (v == closeButton) {
			// The owner hears of the close before the dialog goes away.
			handler.sendEmptyMessage(0);
			dismiss();
		}
	}

	// Converts density-independent pixels (dp) to rounded pixels.
	private float dpToPx(float dp) {
		// applyDimension multiplies by the screen density, and rounding gives whole pixels; for
		// example, 28 dp at density 1.5 is 42 px.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
				.getDisplayMetrics()));
	}
}
