/*
 * Opens the action dialogs the way a user does, through PoiPopupManager's action list for a single
 * POI. It checks playback controls, status texts, label hiding and the close paths. Media is
 * simulated: URLs are registered with Robolectric's media-player shadow, so nothing is fetched,
 * except in the picture test, which serves a real image from a local HttpServer. After each click
 * the main looper is idled, so posted work and handler messages run before the asserts. The label
 * view panel0 shows whether the labels answer again.
 */
package com.solnedex.arbrowser.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The audio, video and picture dialogs opened from the action list. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	/**
	 * Not fetched: setUp registers this URL with the media shadow as 5000 ms long with no
	 * preparation delay.
	 */
	private static final String AUDIO = "http://127.0.0.1:1/gate.mp3";
	private Activity activity;
	private FrameLayout container;
	private POIManager manager;
	private POI poi;
	private PoiPopupManager popups;
	/**
	 * Holds the what codes of the messages that reach the popup manager's main handler; closing
	 * the video dialog adds one 0.
	 */
	private final List<Integer> closed = new ArrayList<Integer>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new FrameLayout(activity);
		activity.setContentView(container);
		manager = new POIManager(activity);
		poi = new POI();
		manager.addPoi(poi);
		Handler mainHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				closed.add(msg.what);
			}
		};
		popups = new PoiPopupManager(container, activity, manager, mainHandler, 3, false);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(AUDIO)),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
	}

	/** Gives the POI one action, opens its list and clicks the row. */
	private Dialog clickAction(POIaction action) {
		// Clearing first keeps the clicked row at position 0, even when a test calls this twice.
		poi.getPoiActionList().clear();
		poi.addPoiActionToList(action);
		// The label, then its action panel, then a click on row 0, the path a user takes to an
		// action.
		popups.showLabel(0);
		popups.showActionPanel(0);
		((ListView) getField(popups, "actionList0")).performItemClick(null, 0, 0);
		// Idling runs any work the click posted before the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Clicks a private button field by name, then idles the looper so the click's effects land.
	 */
	private static void click(Object dialog, String button) {
		((View) getField(dialog, button)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Object dialog, String field) {
		return ((TextView) getField(dialog, field)).getText().toString();
	}

	@Test
	public void playsAudio() {
		POIaction audio = new POIaction();
		audio.setAudioAction(AUDIO);
		Dialog dialog = clickAction(audio);
		assertTrue(dialog instanceof AudioPlayerDialog);
		assertTrue(dialog.isShowing());
		// the label is hidden and stays so while the dialog is open
		View label = getField(popups, "panel0");
		// While the dialog is open the label is off screen, and showLabel does not bring it back.
		assertNull(label.getParent());
		popups.showLabel(0);
		assertNull(label.getParent());

		MediaPlayer player = getField(dialog, "mediaPlayer");
		// With no preparation delay, playback has already started by the time the dialog shows.
		assertEquals("Playing...", text(dialog, "statusText"));
		assertTrue(player.isPlaying());
		click(dialog, "playPauseButton");
		assertEquals("Paused!", text(dialog, "statusText"));
		assertFalse(player.isPlaying());
		click(dialog, "playPauseButton");
		assertTrue(player.isPlaying());

		// stop, then play again reloads the source
		click(dialog, "stopButton");
		assertFalse(player.isPlaying());
		assertEquals(View.INVISIBLE, ((View) getField(dialog, "statusText")).getVisibility());
		((View) getField(dialog, "playPauseButton")).performClick();
		// The click was not followed by idling, so the reload state shows before preparation
		// completes.
		assertEquals("Loading..", text(dialog, "statusText"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Playing...", text(dialog, "statusText"));
		assertTrue(player.isPlaying());

		// completion
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
		assertFalse(player.isPlaying());
		assertEquals(View.INVISIBLE, ((View) getField(dialog, "statusText")).getVisibility());

		// close: message 0 lets the labels answer again
		click(dialog, "closeButton");
		assertFalse(dialog.isShowing());
		popups.showLabel(0);
		// Message 0 from the dialog lets showLabel add the panel back to the container.
		assertSame(container, label.getParent());

		// the back key closes it the same way: the player is released
		dialog = clickAction(audio);
		player = getField(dialog, "mediaPlayer");
		dialog.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// END is the released state, so the back key both dismisses the dialog and frees the
		// player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		popups.showLabel(0);
		assertSame(container, label.getParent());
	}

	/** A dialog whose player answers a call in a wrong state as a device does. */
	private AudioPlayerDialog strictDialog(String url) {
		// This handler has no handleMessage, so the close message is dropped.
		AudioPlayerDialog dialog = new AudioPlayerDialog(activity, url, 0, new Handler(Looper.getMainLooper()), false);
		shadowOf((MediaPlayer) getField(dialog, "mediaPlayer"))
				.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		dialog.show();
		return dialog;
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void audioErrorAndLayouts() {
		// Play tapped while still loading: playback starts once loaded
		AudioPlayerDialog loading = strictDialog(AUDIO);
		// Play is clicked before the looper is idled, so the player is still preparing. Playback
		// still starts, and the zero toast count shows that no error was reported.
		click(loading, "playPauseButton");
		assertTrue(((MediaPlayer) getField(loading, "mediaPlayer")).isPlaying());
		assertEquals(0, ShadowToast.shownToastCount());

		String broken = "http://127.0.0.1:1/broken.mp3";
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(5000, 0);
		// An error 100 ms into playback; idling for 200 ms passes it, so the dialog shows its
		// error toast.
		info.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(broken)), info);
		strictDialog(broken);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		assertEquals("Unable to play file !", ShadowToast.getTextOfLatestToast());

		// text sizes are in sp, scaled once to the xhdpi screen
		assertEquals(24, ((TextView) getField(loading, "statusText")).getTextSize(), 0.01);
		VideoPlayerDialog video = new VideoPlayerDialog(activity, AUDIO, null, 0, false);
		assertEquals(22, ((TextView) getField(video, "timeLabel")).getTextSize(), 0.01);

		// portrait, compact and both landscape layouts, each with its background and buttons
		boolean[] compact = { false, true, false, false };
		int[] modes = { 0, 0, 1, 2 };
		for (int i = 0; i < modes.length; i++) {
			AudioPlayerDialog dialog = new AudioPlayerDialog(activity, AUDIO, modes[i], null, compact[i]);
			dialog.show();
			assertNotNull(((View) getField(dialog, "playPauseButton")).getBackground());
			assertNotNull(((View) getField(dialog, "closeButton")).getBackground());
			assertEquals("Loading...", text(dialog, modes[i] == 0 ? "statusText" : "loadingText"));
			// The play button's grandparent is the panel that carries the background.
			View background = (View) ((View) getField(dialog, "playPauseButton")).getParent().getParent();
			assertNotNull(background.getBackground());
		}
	}

	@Test
	public void playsVideo() {
		POIaction video = new POIaction();
		video.setVideoAction("http://127.0.0.1:1/gate.mp4");
		Dialog dialog = clickAction(video);
		assertTrue(dialog instanceof VideoPlayerDialog);
		// Opening the video leaves the container empty, so the label is taken down as well.
		assertEquals(0, container.getChildCount());
		VideoView view = getField(dialog, "videoView");
		assertEquals("http://127.0.0.1:1/gate.mp4", shadowOf(view).getVideoURIString());
		assertTrue(view.isPlaying());

		// 125000 ms is 2:05. The prepared callback writes it as the total in the time label and as
		// the seek bar's maximum.
		shadowOf(view).setDuration(125000);
		shadowOf(view).getOnPreparedListener().onPrepared(null);
		assertEquals("0:00/2:05", text(dialog, "timeLabel"));
		assertEquals(125000, ((SeekBar) getField(dialog, "seekBar")).getMax());

		click(dialog, "playPauseButton");
		assertFalse(view.isPlaying());
		assertEquals("Paused!", text(dialog, "loadingText"));

		// seeking moves the video and the time label
		SeekBar seekBar = getField(dialog, "seekBar");
		((VideoPlayerDialog) dialog).onStartTrackingTouch(seekBar);
		// The tracking calls around setProgress act as a drag; on stop the dialog seeks the video
		// to 65000 ms, shown as 1:05.
		seekBar.setProgress(65000);
		((VideoPlayerDialog) dialog).onStopTrackingTouch(seekBar);
		assertEquals(65000, view.getCurrentPosition());
		assertEquals("1:05/2:05", text(dialog, "timeLabel"));

		click(dialog, "playPauseButton");
		assertTrue(view.isPlaying());
		assertEquals("Playing...", text(dialog, "loadingText"));

		// stop, then play again from the start
		click(dialog, "stopButton");
		assertFalse(view.isPlaying());
		// Stop hides the seek bar; play then starts again with "Loading..", as the audio dialog
		// does.
		assertEquals(View.INVISIBLE, seekBar.getVisibility());
		click(dialog, "playPauseButton");
		assertTrue(view.isPlaying());
		assertEquals("Loading..", text(dialog, "loadingText"));

		click(dialog, "closeButton");
		assertFalse(dialog.isShowing());
		assertFalse(view.isPlaying());
		// playing is a package field that close clears.
		assertFalse(((VideoPlayerDialog) dialog).playing);
		assertEquals(List.of(0), closed);
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about five seconds. Sleeping lets work off the main looper
		// finish, and idling runs what that work posts.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void showsPicture() throws Exception {
		// Serves a 40 by 20 picture at /gate.png; the /missing.png request below gets no picture.
		HttpServer server = PictureServer.serve("/gate.png", 40, 20);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			POIaction picture = new POIaction();
			picture.setPictureAction(base + "/gate.png");
			clickAction(picture);
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof PictureDialog);
			PictureDialog dialog = (PictureDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			// Not cancelable: the back key does not close it, so only the close button sends the
			// message the labels wait for.
			assertFalse(shadowOf(dialog).isCancelable());
			// decoded at half size
			android.view.ViewGroup layout = (android.view.ViewGroup) ((android.view.ViewGroup) dialog
					.findViewById(android.R.id.content)).getChildAt(0);
			// Child 0 is the picture view and child 1 the close button, in the order the dialog
			// adds them; the 40 by 20 picture shows as 20 by 10.
			Bitmap shown = ((BitmapDrawable) ((ImageView) layout.getChildAt(0)).getDrawable()).getBitmap();
			assertEquals(20, shown.getWidth());
			assertEquals(10, shown.getHeight());
			// the picture is centred, the close button at the top right
			View shownView = layout.getChildAt(0);
			// Equal left and right margins show that the picture box is centred horizontally.
			assertTrue(layout.getWidth() > shownView.getWidth());
			assertEquals(shownView.getLeft(), layout.getWidth() - shownView.getRight());
			// The button's right edge meets the layout's right edge and its top is 0, which is the
			// top-right corner.
			assertEquals(layout.getWidth(), layout.getChildAt(1).getRight());
			assertEquals(0, layout.getChildAt(1).getTop());
			View label = getField(popups, "panel0");
			popups.showLabel(0);
			assertNull(label.getParent());
			click(dialog, "closeButton");
			assertFalse(dialog.isShowing());
			popups.showLabel(0);
			assertSame(container, label.getParent());

			// a failed download toasts and lets the labels answer again
			picture.setPictureAction(base + "/missing.png");
			clickAction(picture);
			waitFor(() -> "Unable to load picture..!".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("Unable to load picture..!", ShadowToast.getTextOfLatestToast());
			popups.showLabel(0);
			assertSame(container, label.getParent());
		} finally {
			// stop(0) closes the server at once, even when an assert has failed.
			server.stop(0);
		}
	}
}
