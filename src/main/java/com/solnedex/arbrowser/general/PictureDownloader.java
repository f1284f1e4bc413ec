/*
 * Turns a picture URL into a Bitmap in one call on the calling thread, which blocks until the
 * stream has been read.
 */
package com.solnedex.arbrowser.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches pictures from the web for the POI actions.
 */
final class PictureDownloader {

	private Context context;

	public PictureDownloader(Context context) {
		this.context = context;
	}

	/**
	 * Opens the URL and decodes the stream with the given options; null on any failure.
	 */
	public final Bitmap decodeBitmap(String url, BitmapFactory.Options options) {
		try {
			InputStream is = new URL(url).openStream();
			try {
				// The options may scale the decode down; decodeStream also returns null for data
				// it cannot decode.
				return BitmapFactory.decodeStream(is, null, options);
			} finally {
				// The finally block closes the stream even when decoding throws.
				is.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
