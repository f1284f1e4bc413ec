/*
 * Turns actions on a point of interest into Android intents and dialogs: calling, browsing,
 * mailing, texting, route directions, picture, audio and video dialogs, and Facebook and Twitter
 * sharing. The call, browse, mail and SMS launchers catch their own exceptions, so a failed start
 * never reaches the caller. The Facebook app ID is held here and must be set with setFacebookAppId
 * before shareOnFacebook can share. Twitter credentials and callbacks are passed straight to the
 * Twitter helper. Picture loading goes through the nested AsyncTask, which decodes off the UI
 * thread and reports back to a Handler supplied by the caller.
 */
package com.solnedex.arbrowser.general;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

final class ActionManager {

	private Context context;
	/**
	 * Shared by every picture task for its decode attempts.
	 */
	private PictureDownloader pictureDownloader;
	private FacebookShare facebookShare;
	/**
	 * Stays null until setFacebookAppId is called; while it is null, shareOnFacebook shows a toast
	 * instead of sharing.
	 */
	private String facebookAppId = null;
	private TwitterHelper twitterShare;
	private boolean isTablet = false;

	public ActionManager(Context context, boolean isTablet) {
		this.context = context;
		pictureDownloader = new PictureDownloader(context);
		twitterShare = new TwitterHelper(context);
		this.isTablet = isTablet;
	}

	public final void dial(String phoneNumber) {

		// For example 555 becomes tel:555; ACTION_CALL places the call directly, and any Throwable
		// from starting it is discarded without notice.
		final String tel = "tel:" + phoneNumber;

		try {
			// Call the phone number.
			final Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse(tel));
			context.startActivity(callIntent);
			return;

		} catch (Throwable t) {
		}

	}

	public final void openWebPage(String url) {

		try {
			Uri uriUrl = Uri.parse(url);
			Intent i = new Intent(Intent.ACTION_VIEW, uriUrl);
			// CLEAR_TOP with SINGLE_TOP reuses a matching activity already in the task instead of
			// stacking a new copy.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(i);
		} catch (Exception ex) {
			Log.e("AR Browser", "Failed to invoke web", ex);
		}

	}

	/**
	 * 
	 * @param to
	 * @param subject
	 * @param text
	 */
	public final void sendEmail(String to, String subject, String text) {

		try {
			final Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/plain");

			String[] tos = { to, "" };
			// Each extra is added only for a non-null argument, so a null recipient sends no
			// EXTRA_EMAIL at all.
			if (to != null) {
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
			}
			if (subject != null) {
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			}
			if (text != null) {
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
			}

			emailIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// The chooser lets the user pick a mail app; any exception from starting it is
			// swallowed.
			context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			return;
		} catch (Exception e) {
		}

	}

	public final void sendSms(String smsNumber) {

		final String smsUrl = "sms:" + smsNumber;

		try {
			final Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.setData(Uri.parse(smsUrl));
			context.startActivity(sendIntent);
			return;

		} catch (Throwable t) {
		}

	}

	public final void openDirections(final POI poi, final Location currentLocation) {

		if(currentLocation != null){
			// Coordinates go into saddr (start) and daddr (destination) as lat,lon pairs, e.g.
			// saddr=52.5,13.4&daddr=48.1,11.6.
			final Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse("http://maps.google.com/maps?" + "saddr="
							+ currentLocation.getLatitude() + "," + currentLocation.getLongitude() + "&daddr="
							+ (poi.getLatitude()) + "," + (poi.getLongitude()))).setFlags(
									Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// Pinning the class targets the Google Maps app; this start is not inside a try, so an
			// exception from it reaches the caller.
			intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			context.startActivity(intent);
		} else {
			// With no known user location no route is requested; only a short toast is shown.
			Toast.makeText(context, "Your current location not availble !", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Runs in three steps: a progress dialog on the UI thread, the decode in the background, then
	 * a picture dialog or a failure notice back on the UI thread.
	 */
	public class getPictureFromWeb extends AsyncTask<Void, Void, Bitmap> {
		private String picUrl = null;
		private ProgressDialog progressDialog;
		private int orientationMode = 0;
		private Handler pictureHandler;

		public getPictureFromWeb(String pictureUrl, int orientationMode, Handler handler) {
			this.picUrl = pictureUrl;
			this.orientationMode = orientationMode;
			this.pictureHandler = handler;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Not cancelable, so the user waits until onPostExecute dismisses it; it must be set
			// here before onPostExecute runs.
			progressDialog = ProgressDialog.show(context, "", "Loading image...", true, false);
		}

		private Bitmap loadBitmap() {
			Bitmap result = null;

			BitmapFactory.Options bfo = new BitmapFactory.Options();
			// A sample size of 2 decodes at half width and half height, e.g. 1024x768 becomes
			// 512x384, a quarter of the pixels.
			bfo.inSampleSize = 2;

			try {
				// Retry up to five times until a bitmap is decoded.

				for(int i=5; i>0; i--){
					result = pictureDownloader.decodeBitmap(picUrl, bfo);
					if(result != null){
						break;
					}
				}
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return loadBitmap();

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			progressDialog.dismiss();
			if (result != null) {
				PictureDialog pictureDialog = new PictureDialog(context, result, orientationMode, pictureHandler, isTablet);
				pictureDialog.show();
			} else {
				// On failure the handler gets an empty message with what set to 0, since no
				// PictureDialog receives it.
				pictureHandler.sendEmptyMessage(0);
				Toast.makeText(context, "Unable to load picture..!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public final void showAudioDialog(String audioUrl, int orientationMode,
			Handler audioPlayerDialogHandler) {

		AudioPlayerDialog actionDialog = new AudioPlayerDialog(context, audioUrl, orientationMode, audioPlayerDialogHandler, isTablet);
		actionDialog.show();
	}

	/**
	 * 
	 * @param videoUrl
	 * @param videoDialogHandler
	 * @param orientationMode
	 */
	public final void showVideoDialog(String videoUrl, Handler videoDialogHandler, int orientationMode) {
		// The handler comes before the orientation here, the reverse of the order in
		// showAudioDialog.
		VideoPlayerDialog videoDialog = new VideoPlayerDialog(context, videoUrl, videoDialogHandler, orientationMode, isTablet);
		videoDialog.show();
	}

	/**
	 * 
	 * @param title
	 * @param description
	 * @param message
	 * @param pictureUrl
	 */
	public final void shareOnFacebook(String title, String description, String message,
			String pictureUrl) {
		if (facebookAppId != null) {
			// A fresh FacebookShare is built for every share with the current app ID.
			facebookShare = new FacebookShare(context, facebookAppId);
			facebookShare.share(title, description, message, pictureUrl);
		} else {
			Toast.makeText(context, "No valid FaceBook app ID !", Toast.LENGTH_LONG).show();
		}

	}

	public final void shareOnTwitter(String message) {
		// Null or empty text is refused with a toast and never reaches the Twitter helper.
		if (message != null && !message.equals("")) {
			twitterShare.tweet(message);
		} else {
			Toast.makeText(context, "Not valid Twitt text!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 
	 * @param facebookApp
	 */
	public final void setFacebookAppId(String facebookApp) {
		this.facebookAppId = facebookApp;
	}

	/**
	 * 
	 * @param intent
	 */
	public final void handleTwitterCallback(Intent intent) {

		twitterShare.handleCallback(intent);
	}

	/**
	 * 
	 * @param consumerKey
	 * @param consumerSecret
	 * @param callbackUrlScheme
	 * @param callbackUrlHost
	 */
	public final void authorizeTwitter(String consumerKey, String consumerSecret, String callbackUrlScheme,
			String callbackUrlHost) {

		twitterShare.setCredentials(consumerKey, consumerSecret, callbackUrlScheme, callbackUrlHost);
	}
}
