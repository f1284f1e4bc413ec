package com.solnedex.arbrowser.general;

import android.content.Context;

import java.io.UnsupportedEncodingException;

/**
 * STAND-IN for the maker's online licence check, which can't be had here. It does not contact any
 * server and always refuses: check() returns false, so ARbrowserView's timer keeps it scheduled.
 */
final class AuthChecker {

	public AuthChecker(Context context, String apiKey, String appBand) {
	}

	public final boolean check() throws UnsupportedEncodingException {
		return false;
	}
}
