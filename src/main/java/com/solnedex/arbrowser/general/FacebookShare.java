/*
 * Builds one view intent per share call, and keeps only the context and the app id between calls.
 */
package com.solnedex.arbrowser.general;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares a POI through Facebook's web share (feed) dialog, opened in the browser.
 */
final class FacebookShare {

	private Context context;
	private String appId;

	public FacebookShare(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	/**
	 * Opens the feed dialog for this app id with the given name, description, message and picture.
	 */
	public final void share(String name, String description, String message, String picture) {
		Uri.Builder builder = Uri.parse("https://www.facebook.com/dialog/feed").buildUpon()
				.appendQueryParameter("app_id", appId)
				.appendQueryParameter("redirect_uri", "https://www.facebook.com/");
		// Keys and values pair by index, and the message travels as the caption. The builder
		// escapes each value. For example, share("Gate", null, "Hi", null) puts only app_id,
		// redirect_uri, name and caption in the query.
		String[] keys = { "name", "description", "caption", "picture" };
		String[] values = { name, description, message, picture };
		// values that were not given are left out of the dialog
		for (int i = 0; i < keys.length; i++) {
			if (values[i] != null) {
				builder.appendQueryParameter(keys[i], values[i]);
			}
		}
		Uri uri = builder.build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
