/*
 * Shows a translucent dialog that streams one audio source through a MediaPlayer, with play/pause,
 * stop and close buttons, a status line and a spinner. The constructor builds one of four view
 * trees and then starts asynchronous preparation; onPrepared starts playback. The tree is chosen
 * by the compact flag first, then by layoutMode 0, 1 or 2. Button clicks, completion and error
 * callbacks all update the same shared widgets and two flags, preparing and needsReload, which
 * together decide whether a play click reloads, waits or calls start(). Closing or cancelling
 * releases the player, sends message 0 to the owner's Handler and dismisses the dialog.
 */
package com.solnedex.arbrowser.general;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

/**
 * The dialog is its own listener for the player's prepared, completion and error events and for
 * all three buttons, so every callback works on the fields below.
 */
final class AudioPlayerDialog extends Dialog implements
		android.media.MediaPlayer.OnCompletionListener,
		android.media.MediaPlayer.OnErrorListener,
		android.media.MediaPlayer.OnPreparedListener,
		android.view.View.OnClickListener {

	/**
	 * Used to build views, load assets, convert dp and sp to pixels, and show the error toast.
	 */
	private Context context;
	/**
	 * Play and pause bitmaps are swapped onto the play/pause button as the state changes; the stop
	 * bitmap is wrapped unrotated in every layout.
	 */
	private Bitmap playIcon, pauseIcon, stopIcon;
	/**
	 * The portrait background is used by buildLayout (compact and mode 0), the landscape one by
	 * modes 1 and 2.
	 */
	private Drawable closeIcon, landscapeBackground, portraitBackground;
	/**
	 * Set to null after close or an error; the click handlers check for null before touching it.
	 */
	private MediaPlayer mediaPlayer;
	private String sourceUrl;
	/**
	 * 0 selects the portrait panel; 1 and 2 select landscape panels pinned near the right and left
	 * screen edges. The compact flag overrides it.
	 */
	private int layoutMode;
	private Handler handler;
	/**
	 * Each layout branch creates new buttons; listeners are attached only after the branch, so
	 * whichever branch runs must assign all three.
	 */
	private Button playPauseButton, closeButton, stopButton;
	/**
	 * Exists only in layouts built by buildLayout (compact and mode 0); the status updates pick it
	 * or loadingText using the same compact/layoutMode tests.
	 */
	private TextView statusText;
	private ProgressBar progressBar;
	/**
	 * Set when Stop halts playback. The next play click must then set the source and prepare again
	 * instead of calling start().
	 */
	private boolean needsReload = false;
	// True from prepareAsync until onPrepared, which starts playback itself.
	private boolean preparing = false;
	/**
	 * Parsed once from sourceUrl and kept so a reload after Stop reuses it.
	 */
	private Uri uri;
	/**
	 * Checked before layoutMode in every branch, so a compact dialog always uses the portrait
	 * controls.
	 */
	private boolean compact = false;
	/**
	 * Exists only in modes 1 and 2; compact and mode 0 never assign it.
	 */
	private VerticalTextView loadingText;

	public AudioPlayerDialog(Context context, String sourceUrl, int layoutMode,
			Handler handler, boolean isCompact) {
		// The translucent, title-less theme lets whatever is behind the dialog show around the
		// panel.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		this.context = context;
		this.sourceUrl = sourceUrl;
		this.layoutMode = layoutMode;
		this.handler = handler;
		compact = isCompact;

		// Has to precede setContentView below, because window features can only be requested
		// before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Icons and backgrounds are loaded once here and reused for every later state change.
		playIcon = ArRenderer.GlUtil.loadAssetBitmap(context,
				"images/play_button.png");
		pauseIcon = ArRenderer.GlUtil.loadAssetBitmap(context,
				"images/pause_button.png");
		stopIcon = ArRenderer.GlUtil.loadAssetBitmap(context,
				"images/stop_button.png");
		closeIcon = ArRenderer.GlUtil.loadAssetDrawable(context,
				"images/close_button_icon.png");
		portraitBackground = ArRenderer.GlUtil.loadAssetDrawable(context,
				"images/audio_portrait_bg.png");
		landscapeBackground = ArRenderer.GlUtil.loadAssetDrawable(context,
				"images/audio_landscape_bg.png");

		LinearLayout myLayout = null;
		if (isCompact) {
			// Arguments are height, width and top margin, then control sizes, all in dp. So the
			// compact panel is 450 dp wide by 260 dp tall; at density 2.0 that is 900 by 520 px.
			myLayout = buildLayout(260, 450, 150, 40, 80, 30, 40, 8, 8, 50, 40,
					23);
			setContentView(myLayout);
		} else if (layoutMode == 0) {
			// The regular portrait panel is 250 dp wide by 160 dp tall and sits 150 dp from the
			// top. Its buttons are 45 dp with a 15 dp gap, and the close button is 28 dp.
			myLayout = buildLayout(160, 250, 150, 35, 45, 15, 28, 5, 5, 35, 25,
					12);
			setContentView(myLayout);
		} else if (layoutMode == 1) {
		
			// attach 3 elements close button, progress bar & loading text &
			// buttons layout to the master layout
			myLayout = new LinearLayout(context);
			// Right gravity plus the 50 dp right margin below puts the 160 by 250 dp panel near
			// the right edge, centred vertically.
			myLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			myLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			RelativeLayout viewLayout = new RelativeLayout(context);
			LinearLayout.LayoutParams myParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams((int) dpToPx(160),
							(int) dpToPx(250)));
			myParams.setMargins(0, 0, (int) dpToPx(50), 0);
			viewLayout.setLayoutParams(myParams);
			viewLayout.setBackgroundDrawable(landscapeBackground);
			myLayout.addView(viewLayout);

			// loading text & button layout
			LinearLayout buttonLayout = new LinearLayout(context);
			buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
			buttonLayout.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams controlPanelParam = new RelativeLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			controlPanelParam.addRule(RelativeLayout.CENTER_VERTICAL);
			controlPanelParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			controlPanelParam.setMargins(0, 0, (int) dpToPx(35), 0);
			buttonLayout.setLayoutParams(controlPanelParam);
			// Gives the button column an id so progressLayout can be placed LEFT_OF it further
			// down.
			buttonLayout.setId(2);
			viewLayout.addView(buttonLayout);

			playPauseButton = new Button(context);
			LinearLayout.LayoutParams playParam = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams((int) dpToPx(45),
							(int) dpToPx(45)));
			playParam.setMargins(0, 0, 0, (int) dpToPx(15));
			playPauseButton.setLayoutParams(playParam);
			// Modes 1 and 2 pass the play icon to rotateDrawable with 90 and -90; every later icon
			// swap in a mode uses that mode's angle.
			playPauseButton.setBackgroundDrawable(ArRenderer.GlUtil
					.rotateDrawable(playIcon, 90));
			buttonLayout.addView(playPauseButton);

			stopButton = new Button(context);
			LinearLayout.LayoutParams stopParam = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams((int) dpToPx(45),
							(int) dpToPx(45)));
			stopButton.setLayoutParams(stopParam);
			stopButton.setBackgroundDrawable(new BitmapDrawable(stopIcon));
			buttonLayout.addView(stopButton);

			closeButton = new Button(context);
			closeButton.setBackgroundDrawable(closeIcon);
			RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(
					new ViewGroup.LayoutParams((int) dpToPx(28),
							(int) dpToPx(28)));
			// Puts the close button in the panel's bottom-right corner, 5 dp in from each edge.
			closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			closeParam.setMargins(0, 0, (int) dpToPx(5), (int) dpToPx(5));
			closeButton.setLayoutParams(closeParam);
			viewLayout.addView(closeButton);

			// progress layout
			LinearLayout progressLayout = new LinearLayout(context);
			progressLayout.setGravity(Gravity.CENTER);
			progressLayout.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams progressLayoutParam = new RelativeLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			progressLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
			progressLayoutParam
					.setMargins(0, 0, (int) dpToPx(35), 0);
			// Places the status column to the left of the button column, 35 dp away from it.
			progressLayoutParam.addRule(RelativeLayout.LEFT_OF,
					buttonLayout.getId());
			progressLayout.setLayoutParams(progressLayoutParam);

			// Starts hidden (see below); the same view later shows the loading, playing and paused
			// states.
			loadingText = new VerticalTextView(context, true);
			RelativeLayout.LayoutParams statusTextParam = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			loadingText.setLayoutParams(statusTextParam);
			loadingText.setText("Loading..");
			loadingText.setTextColor(Color.WHITE);
			loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(12));
			progressLayout.addView(loadingText);

			progressBar = new ProgressBar(context);
			progressBar.setIndeterminate(true);
			RelativeLayout.LayoutParams progressParam = new RelativeLayout.LayoutParams(
					(int) dpToPx(25), (int) dpToPx(25));
			progressBar.setLayoutParams(progressParam);
			progressLayout.addView(progressBar);
			viewLayout.addView(progressLayout);

			setContentView(myLayout);

		} else if (layoutMode == 2) {
			
			// attach 3 elements close button, progress bar & loading text &
			// buttons layout to the master layout
			myLayout = new LinearLayout(context);
			myLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			myLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			RelativeLayout viewLayout = new RelativeLayout(context);
			LinearLayout.LayoutParams myParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams((int) dpToPx(160),
							(int) dpToPx(259)));
			// Mirror of mode 1: left gravity and a 50 dp left margin put the panel near the left
			// edge.
			myParams.setMargins((int) dpToPx(50), 0, 0, 0);
			viewLayout.setLayoutParams(myParams);
			viewLayout.setBackgroundDrawable(landscapeBackground);
			myLayout.addView(viewLayout);

			// loading text & button layout
			LinearLayout buttonLayout = new LinearLayout(context);
			buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
			buttonLayout.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams controlPanelParam = new RelativeLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			controlPanelParam.addRule(RelativeLayout.CENTER_VERTICAL);
			controlPanelParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			controlPanelParam.setMargins((int) dpToPx(35), 0, 0, 0);
			buttonLayout.setLayoutParams(controlPanelParam);
			// The id is used below by the RIGHT_OF rule on progressLayout.
			buttonLayout.setId(3);
			viewLayout.addView(buttonLayout);

			playPauseButton = new Button(context);
			playPauseButton.setBackgroundDrawable(ArRenderer.GlUtil
					.rotateDrawable(playIcon, -90));
			LinearLayout.LayoutParams playParam = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams((int) dpToPx(45),
							(int) dpToPx(45)));
			playParam.setMargins(0, (int) dpToPx(15), 0, 0);
			playPauseButton.setLayoutParams(playParam);

			stopButton = new Button(context);
			stopButton.setBackgroundDrawable(new BitmapDrawable(stopIcon));
			LinearLayout.LayoutParams stopParam = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams((int) dpToPx(45),
							(int) dpToPx(45)));
			stopButton.setLayoutParams(stopParam);

			// Stop is added before play/pause here, the reverse of mode 1, so the column order
			// flips with the panel. Play/pause's 15 dp top margin now separates it from stop.
			buttonLayout.addView(stopButton);
			buttonLayout.addView(playPauseButton);

			closeButton = new Button(context);
			closeButton.setBackgroundDrawable(closeIcon);
			RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(
					new ViewGroup.LayoutParams((int) dpToPx(28),
							(int) dpToPx(28)));
			closeParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// Puts the close button in the panel's top-left corner, 5 dp in from each edge.
			closeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			closeParam.setMargins((int) dpToPx(5), (int) dpToPx(5), 0, 0);
			closeButton.setLayoutParams(closeParam);
			viewLayout.addView(closeButton);

			// progress layout
			LinearLayout progressLayout = new LinearLayout(context);
			progressLayout.setGravity(Gravity.CENTER_VERTICAL);
			progressLayout.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams progressLayoutParam = new RelativeLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			progressLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
			progressLayoutParam.setMargins((int) dpToPx(35), 0, 0, 0);
			// Places the status column to the right of the buttons, 35 dp away.
			progressLayoutParam.addRule(RelativeLayout.RIGHT_OF,
					buttonLayout.getId());
			progressLayout.setLayoutParams(progressLayoutParam);

			loadingText = new VerticalTextView(context, false);
			RelativeLayout.LayoutParams statusTextParam = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			statusTextParam.setMargins(0, 0, (int) dpToPx(4), 0);
			loadingText.setLayoutParams(statusTextParam);
			loadingText.setText("Loading..");
			loadingText.setTextColor(Color.WHITE);
			loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(12));
			progressLayout.addView(loadingText);

			progressBar = new ProgressBar(context);
			progressBar.setIndeterminate(true);
			RelativeLayout.LayoutParams progressParam = new RelativeLayout.LayoutParams(
					(int) dpToPx(25), (int) dpToPx(25));
			progressBar.setLayoutParams(progressParam);
			progressLayout.addView(progressBar);
			viewLayout.addView(progressLayout);

			setContentView(myLayout);

		}

		// Runs after whichever branch built the buttons; onClick tells them apart by reference.
		playPauseButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		// All status views and the spinner start hidden. The try block reveals them only after
		// prepareAsync has been issued, so an exception before that leaves them hidden.
		if (compact) {
			statusText.setVisibility(View.INVISIBLE);
		} else if (layoutMode == 0) {
			statusText.setVisibility(View.INVISIBLE);
		} else {
			loadingText.setVisibility(View.INVISIBLE);
		}
		progressBar.setVisibility(View.GONE);

		try {
			uri = Uri.parse(sourceUrl);
			mediaPlayer = new MediaPlayer();
			// The stream type has to be set before preparation to take effect.
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(context, uri);
			// Listeners are registered before prepareAsync so the prepared and error callbacks
			// cannot fire unobserved.
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.prepareAsync();
			// Set only after prepareAsync returns; if anything above throws, the flag stays false
			// and the catch block runs.
			preparing = true;

			// The button shows pause at once because onPrepared starts playback without a click.
			if (compact) {
				playPauseButton.setBackgroundDrawable(new BitmapDrawable(
						pauseIcon));
				statusText.setVisibility(View.VISIBLE);
				statusText.setText("Loading...");
			} else if (layoutMode == 0) {
				playPauseButton.setBackgroundDrawable(new BitmapDrawable(
						pauseIcon));
				statusText.setVisibility(View.VISIBLE);
				statusText.setText("Loading...");
			} else if (layoutMode == 1) {
				playPauseButton.setBackgroundDrawable(ArRenderer.GlUtil
						.rotateDrawable(pauseIcon, 90));
				loadingText.setVisibility(View.VISIBLE);
				loadingText.setText("Loading...");
			} else if (layoutMode == 2) {
				playPauseButton.setBackgroundDrawable(ArRenderer.GlUtil
						.rotateDrawable(pauseIcon, -90));
				loadingText.setVisibility(View.VISIBLE);
				loadingText.setText("Loading...");
			}
			progressBar.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			Log.e("SampleApp", "Failed to invoke audio", e);
			// A source that can't be set or prepared is handled as a playback error: the player
			// is released and the user told.
			if (mediaPlayer != null) {
				onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}

	}

	public void onClick(View v) {
		// Whether a click plays or pauses is decided by isPlaying(), not by the icon currently
		// shown.
		if (v == playPauseButton && mediaPlayer != null) {
			if (!mediaPlayer.isPlaying()) {
				if (compact) {
					playPauseButton.setBackgroundDrawable(new BitmapDrawable(
							pauseIcon));
					statusText.setVisibility(View.VISIBLE);
					statusText.setText("Playing...");
				} else {
					if (layoutMode == 0) {
						playPauseButton
								.setBackgroundDrawable(new BitmapDrawable(
										pauseIcon));
						statusText.setVisibility(View.VISIBLE);
						statusText.setText("Playing...");
					} else if (layoutMode == 1) {
						playPauseButton
								.setBackgroundDrawable(ArRenderer.GlUtil
										.rotateDrawable(pauseIcon, 90));
						loadingText.setVisibility(View.VISIBLE);
						loadingText.setText("Playing..");
					} else if (layoutMode == 2) {
						playPauseButton
								.setBackgroundDrawable(ArRenderer.GlUtil
										.rotateDrawable(pauseIcon, -90));
						loadingText.setVisibility(View.VISIBLE);
						loadingText.setText("Playing...");
					}
				}

				// After Stop the player is given its source and prepared again. This path returns
				// without start(), because onPrepared starts playback once preparation finishes.
				if (needsReload) {
					try {
						// Exceptions from setting the source are ignored, and the code goes on to
						// prepareAsync.
						mediaPlayer.setDataSource(context, uri);
					} catch (IllegalArgumentException e) {
					} catch (SecurityException e) {
					} catch (IllegalStateException e) {
					} catch (IOException e) {
					}

					if (compact) {
						statusText.setVisibility(View.VISIBLE);
						statusText.setText("Loading..");
					} else {
						if (layoutMode == 0) {
							statusText.setVisibility(View.VISIBLE);
							statusText.setText("Loading..");
						} else {
							loadingText.setVisibility(View.VISIBLE);
							loadingText.setText("Loading..");
						}
					}

					progressBar.setVisibility(View.VISIBLE);
					mediaPlayer.prepareAsync();
					preparing = true;
					needsReload = false;
					return;
				}

				// While a preparation is pending, onPrepared starts playback, so nothing is
				// started here. Otherwise start() resumes after a pause or plays again after
				// completion.
				if (!preparing) {
					mediaPlayer.start();
				}
			} else {
				if (compact) {
					statusText.setVisibility(View.VISIBLE);
					statusText.setText("Paused!");
					playPauseButton.setBackgroundDrawable(new BitmapDrawable(
							playIcon));
				} else {
					if (layoutMode == 0) {
						statusText.setVisibility(View.VISIBLE);
						statusText.setText("Paused!");
						playPauseButton
								.setBackgroundDrawable(new BitmapDrawable(
										playIcon));
					} else if (layoutMode == 1) {
						loadingText.setVisibility(View.VISIBLE);
						loadingText.setText("Paused!");
						playPauseButton
								.setBackgroundDrawable(ArRenderer.GlUtil
										.rotateDrawable(playIcon, 90));
					} else if (layoutMode == 2) {
						loadingText.setVisibility(View.VISIBLE);
						loadingText.setText("Paused!");
						playPauseButton
								.setBackgroundDrawable(ArRenderer.GlUtil
										.rotateDrawable(playIcon, -90));
					}
				}
				// The icon and text are switched first; this branch is only reached when
				// isPlaying() returned true.
				mediaPlayer.pause();
			}

		} else if (v == stopButton && mediaPlayer != null) {
			// Stop acts only while audio is running. A paused or still-preparing player is left as
			// it is, and needsReload stays false.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				// A stopped player cannot resume with start(), so this flag sends the next play
				// click through the reload path.
				needsReload = true;
				if (compact) {
					statusText.setVisibility(View.INVISIBLE);
					playPauseButton.setBackgroundDrawable(new BitmapDrawable(
							playIcon));
				} else {
					if (layoutMode == 0) {
						statusText.setVisibility(View.INVISIBLE);
						playPauseButton
								.setBackgroundDrawable(new BitmapDrawable(
										playIcon));
					} else if (layoutMode == 1) {
						loadingText.setVisibility(View.INVISIBLE);
						playPauseButton
								.setBackgroundDrawable(ArRenderer.GlUtil
										.rotateDrawable(playIcon, 90));
					} else if (layoutMode == 2) {
						loadingText.setVisibility(View.INVISIBLE);
						playPauseButton
								.setBackgroundDrawable(ArRenderer.GlUtil
										.rotateDrawable(playIcon, -90));
					}
				}
			}
		} else if (v == closeButton) {
			// Stops, resets and releases the player in that order. Setting the field to null makes
			// later clicks skip every player branch.
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}

			// Message 0 tells the owner the dialog has closed; it is sent whether or not a player
			// still existed.
			handler.sendEmptyMessage(0);
			this.dismiss();
		}
	}

	/**
	 * The back key and a touch outside cancel the dialog; they close it as the Close button does,
	 * so the player is released and the owner notified.
	 */
	@Override
	public void cancel() {
		onClick(closeButton);
	}

	/**
	 * Clears the pending flag before starting, so a later play click after a pause takes the
	 * direct start() path.
	 */
	public void onPrepared(MediaPlayer mp) {
		preparing = false;
		mediaPlayer.start();
		if (compact) {
			statusText.setVisibility(View.VISIBLE);
			statusText.setText("Playing...");
		} else {
			if (layoutMode == 0) {
				statusText.setVisibility(View.VISIBLE);
				statusText.setText("Playing...");
			} else {
				loadingText.setVisibility(View.VISIBLE);
				loadingText.setText("Playing...");
			}
		}
		// Hides the spinner that was shown while the source loaded.
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Resets the controls to the stopped look but leaves needsReload false. A completed player can
	 * be replayed with start(), so the next play click takes the direct path.
	 */
	public void onCompletion(MediaPlayer mp) {
		if (compact) {
			statusText.setVisibility(View.INVISIBLE);
			playPauseButton.setBackgroundDrawable(new BitmapDrawable(playIcon));
		} else {
			if (layoutMode == 0) {
				statusText.setVisibility(View.INVISIBLE);
				playPauseButton
						.setBackgroundDrawable(new BitmapDrawable(playIcon));
			} else if (layoutMode == 1) {
				loadingText.setVisibility(View.INVISIBLE);
				playPauseButton
						.setBackgroundDrawable(ArRenderer.GlUtil.rotateDrawable(
								playIcon, 90));
			} else if (layoutMode == 2) {
				loadingText.setVisibility(View.INVISIBLE);
				playPauseButton
						.setBackgroundDrawable(ArRenderer.GlUtil.rotateDrawable(
								playIcon, -90));
			}
		}
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Called by the player on playback errors, and directly by the constructor when setting up the
	 * source fails.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The player is in its Error state, where stop() throws; reset() and release() are valid.
		mediaPlayer.reset();
		mediaPlayer.release();
		mediaPlayer = null;

		// Unable to play
		Toast.makeText(context, "Unable to play file !", Toast.LENGTH_SHORT)
				.show();

		// Returning true marks the error as handled, so the player does not also call
		// onCompletion.
		return true;
	}

	/**
	 * Builds the portrait panel used by compact mode and mode 0: a centred play/stop row, a close
	 * button in the top-right corner, and a status text with a spinner below the row. Sizes are in
	 * dp except statusTextSize, which is in sp. As a side effect it assigns the three button
	 * fields, statusText and progressBar.
	 */
	private LinearLayout buildLayout(int topBgViewHeight, int topBgViewWidth,
			int topMargin, int playPauseTopMargin, int playPauseButtonSize,
			int buttonGap, int closeButtonSize, int closeTopMargin,
			int closeRightMargin, int statusTextTopMargin,
			int progressBarSize, int statusTextSize) {

		// attach 3 elements close button, progress bar & status text & buttons
		// layout to the master layout
		LinearLayout myLayout = new LinearLayout(context);
		myLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		myLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		RelativeLayout viewLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams myParams = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams((int) dpToPx(topBgViewWidth),
						(int) dpToPx(topBgViewHeight)));
		myParams.setMargins(0, (int) dpToPx(topMargin), 0, 0);
		viewLayout.setLayoutParams(myParams);
		viewLayout.setBackgroundDrawable(portraitBackground);
		myLayout.addView(viewLayout);

		// status text & button layout
		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams controlPanelParam = new RelativeLayout.LayoutParams(
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		controlPanelParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		controlPanelParam
				.setMargins(0, (int) dpToPx(playPauseTopMargin), 0, 0);
		buttonLayout.setLayoutParams(controlPanelParam);
		// The id is used by the BELOW rule further down; without it the status row would overlap
		// the buttons.
		buttonLayout.setId(1);
		viewLayout.addView(buttonLayout);

		playPauseButton = new Button(context);
		playPauseButton.setBackgroundDrawable(new BitmapDrawable(playIcon));
		LinearLayout.LayoutParams playParam = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams((int) dpToPx(playPauseButtonSize),
						(int) dpToPx(playPauseButtonSize)));
		playParam.setMargins(0, 0, (int) dpToPx(buttonGap), 0);
		playPauseButton.setLayoutParams(playParam);
		buttonLayout.addView(playPauseButton);

		stopButton = new Button(context);
		stopButton.setBackgroundDrawable(new BitmapDrawable(stopIcon));
		LinearLayout.LayoutParams stopParam = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams((int) dpToPx(playPauseButtonSize),
						(int) dpToPx(playPauseButtonSize)));
		stopButton.setLayoutParams(stopParam);
		buttonLayout.addView(stopButton);

		closeButton = new Button(context);
		closeButton.setBackgroundDrawable(closeIcon);
		RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(
				new ViewGroup.LayoutParams((int) dpToPx(closeButtonSize),
						(int) dpToPx(closeButtonSize)));
		closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParam.setMargins(0, (int) dpToPx(closeTopMargin),
				(int) dpToPx(closeRightMargin), 0);
		closeButton.setLayoutParams(closeParam);
		viewLayout.addView(closeButton);

		// status progress layout
		LinearLayout progressLayout = new LinearLayout(context);
		progressLayout.setGravity(Gravity.CENTER_VERTICAL
				| Gravity.CENTER_HORIZONTAL);
		progressLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams progressLayoutParam = new RelativeLayout.LayoutParams(
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		progressLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		progressLayoutParam.setMargins(0, (int) dpToPx(statusTextTopMargin), 0,
				0);
		// Positions the status row under the button row, statusTextTopMargin dp lower.
		progressLayoutParam.addRule(RelativeLayout.BELOW, buttonLayout.getId());
		progressLayout.setLayoutParams(progressLayoutParam);

		statusText = new TextView(context);
		RelativeLayout.LayoutParams statusTextParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		statusText.setLayoutParams(statusTextParam);
		statusText.setText("Loading..");
		statusText.setTextColor(Color.WHITE);
		statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(statusTextSize));
		progressLayout.addView(statusText);

		progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		RelativeLayout.LayoutParams progressParam = new RelativeLayout.LayoutParams(
				(int) dpToPx(progressBarSize), (int) dpToPx(progressBarSize));
		progressBar.setLayoutParams(progressParam);
		progressLayout.addView(progressBar);
		viewLayout.addView(progressLayout);

		return myLayout;

	}

	// Converts density-independent pixels (dp) to rounded pixels.
	private float dpToPx(float dp) {
		// applyDimension multiplies dp by the display density, and Math.round turns the result
		// into an int that widens back to float, so callers' int casts lose nothing. For example,
		// 45 dp at density 1.5 gives 67.5, which rounds to 68 px.
		return Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
						.getDisplayMetrics()));
	}

	// Converts scale-independent pixels (sp) to rounded pixels.
	private float spToPx(float sp) {
		// Uses the scaled density, so the user's font-size setting applies: 12 sp at a scaled
		// density of 2.0 gives 24 px.
		return Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, sp, context.getResources()
						.getDisplayMetrics()));
	}

}
