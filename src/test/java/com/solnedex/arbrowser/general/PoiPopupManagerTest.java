/*
 * Builds one POI with a styled label and six actions, plus a second, empty POI. Each test then
 * drives PoiPopupManager through clicks and reads its private views by field name, so those names
 * are part of the contract the tests depend on. The numeric suffix of a field names the placement
 * in use. Which placement a manager starts with depends on its state and layout size, and
 * onIndexChanged switches it. Action tests click a list row and check either the intent started on
 * the shadow activity or the toast shown when a user location or Facebook app id is missing.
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
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The label, the action list and the actions that start other apps. */
@RunWith(RobolectricTestRunner.class)
public class PoiPopupManagerTest {

	private Activity activity;
	private FrameLayout container;
	private POIManager manager;
	private POIlabel label;
	private POI gate;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new FrameLayout(activity);
		activity.setContentView(container);
		manager = new POIManager(activity);

		gate = new POI();
		gate.setLatitude(52.5163);
		gate.setLongitude(13.3777);
		gate.setIconBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		label = new POIlabel();
		label.setLabelTitle("Gate");
		label.setLabelDescription("Old city gate");
		label.setLabelTitleFontColor("#FF0000");
		label.setLabelTitleFontSize(14);
		label.setLabellogoBitmap(Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888));
		gate.setPoiLabelProperty(label);
		POIaction call = new POIaction();
		call.setPhoneAction("+4930123");
		POIaction web = new POIaction();
		web.setWebAction("https://example.org/gate");
		POIaction sms = new POIaction();
		sms.setSmsAction("+4930456");
		POIaction mail = new POIaction();
		mail.setEmailAction("info@example.org", "Visit", "Hello");
		POIaction map = new POIaction();
		map.setMapDirectionAction(true);
		POIaction facebook = new POIaction();
		// the last setter gives the type; the picture URL stays for the share
		facebook.setPictureAction("https://example.org/gate.png");
		facebook.setFaceBookAction("Seen it");
		// Row positions 0 to 5 in the click tests follow this order.
		for (POIaction action : new POIaction[] { call, web, sms, mail, map, facebook }) {
			gate.addPoiActionToList(action);
		}
		manager.addPoi(gate);
		// The gate gets id 0 and the empty POI id 1, which serves as the case with no label and no
		// actions.
		manager.addPoi(new POI());
	}

	private PoiPopupManager popups(int state, boolean large) {
		// The handler posts to the main looper, so posted work runs only when a test idles that
		// looper.
		return new PoiPopupManager(container, activity, manager, new Handler(Looper.getMainLooper()), state, large);
	}

	private TextView view(PoiPopupManager popups, String name) {
		return getField(popups, name);
	}

	/** Opens the action list of POI 0 and clicks the row at the given position. */
	private void clickRow(PoiPopupManager popups, int position) {
		popups.showActionPanel(0);
		ListView list = getField(popups, "actionList0");
		// The row is clicked without a view; idling the looper then runs anything posted to the
		// handler before the started intent is read.
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsLabel() {
		PoiPopupManager popups = popups(3, false);
		popups.showLabel(0);
		View panel = getField(popups, "panel0");
		assertSame(container, panel.getParent());
		assertEquals("Gate", view(popups, "title0").getText().toString());
		// The title colour string "#FF0000" parses to Color.RED, while the description keeps
		// white.
		assertEquals(Color.RED, view(popups, "title0").getCurrentTextColor());
		assertEquals(14, view(popups, "title0").getTextSize(), 0.01);
		assertEquals("Old city gate", view(popups, "description0").getText().toString());
		assertEquals(Color.WHITE, view(popups, "description0").getCurrentTextColor());
		// At the default mdpi density, pixel and sp sizes coincide, so the size set as 14 reads
		// back as 14 and the unset description size defaults to 8.
		assertEquals(8, view(popups, "description0").getTextSize(), 0.01);
		assertNotNull(((View) getField(popups, "icon0")).getBackground());
		assertNotNull(((View) getField(popups, "logo0")).getBackground());
		assertNotNull(((View) getField(popups, "labelLayout0")).getBackground());
		assertEquals(View.VISIBLE, ((View) getField(popups, "actionIndicator0")).getVisibility());

		// a POI without label or actions: empty texts, defaults, no indicator
		popups.showLabel(1);
		assertEquals("", view(popups, "title0").getText().toString());
		// With no label, the title falls back to a size of 10 and the action indicator is hidden.
		assertEquals(10, view(popups, "title0").getTextSize(), 0.01);
		assertEquals(View.INVISIBLE, ((View) getField(popups, "actionIndicator0")).getVisibility());

		// collapse with the arrow, expand with the overlay
		View arrow = getField(popups, "arrowButton0");
		arrow.performClick();
		// Collapsing disables the arrow; a click on the overlay expands the label and enables the
		// arrow again.
		assertFalse(arrow.isEnabled());
		((View) getField(popups, "overlayButton0")).performClick();
		assertTrue(arrow.isEnabled());

		// another POI selected while collapsed shows on expanding
		popups.showLabel(0);
		arrow.performClick();
		// A selection made while the label is collapsed is stored and shown on expanding, here POI
		// 1 with its empty title.
		popups.showLabel(1);
		((View) getField(popups, "overlayButton0")).performClick();
		assertEquals("", view(popups, "title0").getText().toString());

		// nothing selected: the label goes
		popups.showLabel(-1);
		// An index of -1 removes the label panel from the container.
		assertNull(panel.getParent());

		// the left panel of the large layout, with its larger default description size
		PoiPopupManager left = popups(1, true);
		left.showLabel(0);
		assertSame(container, ((View) getField(left, "panel1")).getParent());
		assertEquals("Gate", view(left, "title1").getText().toString());
		assertEquals(17, view(left, "description1").getTextSize(), 0.01);
	}

	@Test
	public void showsActionList() {
		PoiPopupManager popups = popups(3, false);
		popups.showLabel(0);
		// a tap on the label opens the list in place of the label
		((View) getField(popups, "actionArea0")).performClick();
		View list0 = getField(popups, "listPanel0");
		assertSame(container, list0.getParent());
		assertNull(((View) getField(popups, "panel0")).getParent());
		assertTrue(popups.isListShown());
		assertEquals("Gate", view(popups, "listTitle0").getText().toString());

		ListView list = getField(popups, "actionList0");
		// Each caption joins a type word with the action's value, and e-mail shows only the
		// address; directions and sharing have fixed captions.
		String[] rows = { "Call: +4930123", "Web Page: https://example.org/gate", "SMS: +4930456",
				"Mail: info@example.org", "Directions to There", "Share on Facebook" };
		assertEquals(rows.length, list.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			ActionItemView row = (ActionItemView) list.getAdapter().getView(i, null, list);
			assertEquals(rows[i], ((TextView) row.getChildAt(1)).getText().toString());
			assertNotNull(row.getChildAt(0).getBackground());
		}

		// a new placement moves the open list
		popups.onIndexChanged(2);
		assertNull(list0.getParent());
		assertSame(container, ((View) getField(popups, "listPanel2")).getParent());
		((View) getField(popups, "listCloseButton2")).performClick();
		assertFalse(popups.isListShown());
		assertNull(((View) getField(popups, "listPanel2")).getParent());

		// an open label moves too
		popups.showLabel(0);
		popups.onIndexChanged(1);
		assertSame(container, ((View) getField(popups, "panel1")).getParent());
		assertNull(((View) getField(popups, "panel0")).getParent());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void textSizesAreScaledOnce() {
		PoiPopupManager popups = popups(3, false);
		popups.showLabel(0);
		assertEquals(28, view(popups, "title0").getTextSize(), 0.01);
		assertEquals(16, view(popups, "description0").getTextSize(), 0.01);
		popups.showActionPanel(0);
		ListView list = getField(popups, "actionList0");
		ActionItemView row = (ActionItemView) list.getAdapter().getView(0, null, list);
		assertEquals(20, ((TextView) row.getChildAt(1)).getTextSize(), 0.01);
	}

	@Test
	public void labelClicksFollowDisableClicks() {
		PoiPopupManager popups = popups(3, false);
		popups.showLabel(0);
		// While clicks are disabled, a tap on the action area is ignored.
		popups.disableClicks(true);
		((View) getField(popups, "actionArea0")).performClick();
		assertFalse(popups.isListShown());
		popups.disableClicks(false);
		((View) getField(popups, "actionArea0")).performClick();
		assertTrue(popups.isListShown());
	}

	@Test
	public void callsTheNumber() {
		clickRow(popups(3, false), 0);
		// getNextStartedActivity also removes the intent from the shadow's queue, so later checks
		// see only newer intents.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals(Uri.parse("tel:+4930123"), intent.getData());
	}

	@Test
	public void opensTheWebPage() {
		clickRow(popups(3, false), 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://example.org/gate"), intent.getData());
	}

	@Test
	public void sendsSms() {
		clickRow(popups(3, false), 2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("sms:+4930456"), intent.getData());
	}

	@Test
	public void sendsEmail() {
		clickRow(popups(3, false), 3);
		// The e-mail intent is wrapped in a chooser; the inner SEND intent carries the address as
		// a one-element array, plus the subject and text.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("info@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Visit", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void givesDirections() {
		PoiPopupManager popups = popups(3, false);
		clickRow(popups, 4);
		// Without a user location nothing is started and only a toast appears.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("Your current location not availble !", ShadowToast.getTextOfLatestToast());

		Location here = new Location("test");
		here.setLatitude(52.5);
		here.setLongitude(13.4);
		manager.setUserLocation(here);
		clickRow(popups, 4);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The start and end points are latitude,longitude pairs from the user's location and the
		// POI.
		assertEquals("http://maps.google.com/maps?saddr=52.5,13.4&daddr=52.5163,13.3777", intent.getDataString());
	}

	@Test
	public void sharesOnFacebook() {
		PoiPopupManager popups = popups(3, false);
		clickRow(popups, 5);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Sharing is blocked with a toast until an app id is set.
		assertEquals("No valid FaceBook app ID !", ShadowToast.getTextOfLatestToast());

		popups.setFacebookAppId("1234");
		clickRow(popups, 5);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		Uri uri = intent.getData();
		// The feed dialog URL takes its name and description from the label, its caption from the
		// Facebook action and its picture from the earlier picture setter.
		assertEquals("/dialog/feed", uri.getPath());
		assertEquals("1234", uri.getQueryParameter("app_id"));
		assertEquals("Gate", uri.getQueryParameter("name"));
		assertEquals("Old city gate", uri.getQueryParameter("description"));
		assertEquals("Seen it", uri.getQueryParameter("caption"));
		assertEquals("https://example.org/gate.png", uri.getQueryParameter("picture"));
	}
}
