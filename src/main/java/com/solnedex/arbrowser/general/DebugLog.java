/*
 * Logs text at debug level under the tag CameraView also uses for errors.
 */
package com.solnedex.arbrowser.general;

import android.util.Log;

/**
 * Writes debug text to the Android log.
 */
final class DebugLog {

	static void log(String text) {
		Log.d("SOLNEDEX", text);
	}
}
