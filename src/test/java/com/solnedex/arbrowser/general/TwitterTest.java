/*
 * Runs a POI's Twitter action end to end and reads its outcome from the latest toast. A POI with
 * one Twitter action is shown through PoiPopupManager and its first action row is clicked.
 * twitter4j is pointed at a local HTTP server through a system property, and the finally block
 * clears that property and stops the server. The checks run in order: empty text, no credentials,
 * a stored token that posts, and a repeat that the server refuses.
 */
package com.solnedex.arbrowser.general;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.solnedex.arbrowser.stubs.TwitterApiStandIn;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sharing on Twitter, posted to the Twitter stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

	private static String tweet(PoiPopupManager popups, String expectedToast) throws InterruptedException {
		popups.showActionPanel(0);
		((ListView) getField(popups, "actionList0")).performItemClick(null, 0, 0);
		// The toast may show up only after some delay, so this polls up to 500 times at 10 ms
		// each, about five seconds, running the main looper each time. On timeout it returns
		// whatever toast is latest, so assertEquals shows the actual message.
		for (int i = 0; i < 500 && !expectedToast.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void postsWithStoredToken() throws Exception {
		TwitterApiStandIn twitter = new TwitterApiStandIn();
		System.setProperty("twitter4j.restBaseURL", twitter.baseUrl());
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			POIManager manager = new POIManager(activity);
			POI poi = new POI();
			POIaction action = new POIaction();
			action.setTwitterAction("");
			poi.addPoiActionToList(action);
			manager.addPoi(poi);
			PoiPopupManager popups = new PoiPopupManager(new FrameLayout(activity), activity, manager,
					new Handler(Looper.getMainLooper()), 3, false);

			assertEquals("Not valid Twitt text!", tweet(popups, "Not valid Twitt text!"));
			action.setTwitterAction("At the gate");
			assertEquals("Not valid twitter credentials !", tweet(popups, "Not valid twitter credentials !"));

			popups.authorizeTwitter("key", "secret", "arbrowser", "callback");
			// Stores an access token under accessTokenToken and accessTokenSecret, so the next
			// tweet has credentials and reaches the local server.
			activity.getSharedPreferences("twitter_prefkey", Context.MODE_PRIVATE).edit()
					.putString("accessTokenToken", "1-token").putString("accessTokenSecret", "token-secret").commit();
			assertEquals("Succsesfully posted", tweet(popups, "Succsesfully posted"));
			assertEquals(List.of("At the gate"), twitter.statuses());
			// Twitter refuses a text it has already posted
			assertEquals("Failed to post, twitt already exist!", tweet(popups, "Failed to post, twitt already exist!"));
			// The refused repeat was not recorded, so only one status remains.
			assertEquals(1, twitter.statuses().size());
		} finally {
			System.clearProperty("twitter4j.restBaseURL");
			twitter.stop();
		}
	}
}
