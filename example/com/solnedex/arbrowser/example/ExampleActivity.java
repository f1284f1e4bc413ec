/*
 * Shows how a host app drives the library. onCreate builds the AR browser view and fills its
 * render list with three POIs made by makePoi. It then hands the view a fixed starting location
 * and sets the view from getARviewInstance as the whole screen. onResume and onPause forward the
 * activity lifecycle to that view, so the view must exist, which onCreate ensures, before either
 * of them runs.
 */
package com.solnedex.arbrowser.example;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;

import com.solnedex.arbrowser.general.ARbrowserView;
import com.solnedex.arbrowser.general.POI;
import com.solnedex.arbrowser.general.POIaction;
import com.solnedex.arbrowser.general.POIlabel;

/**
 * Example host app: builds the AR browser, adds three POIs around Brandenburg Gate, gives it the
 * user's location and shows it, resuming and pausing it with the activity.
 */
public class ExampleActivity extends Activity {

	public static final String API_KEY = "EXAMPLE-API-KEY";

	private ARbrowserView arBrowser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arBrowser = new ARbrowserView(this, ARbrowserView.UI_ORIENTATION_ALL, API_KEY,
				ARbrowserView.SCREEN_ORIENTATION_PORTRAIT, false, true);

		// Each POI carries one label and a single action, chosen by the kind string.
		arBrowser.addPoiToRenderList(makePoi(52.5163, 13.3777, "Brandenburg Gate", "tel", "+4930123456"));
		arBrowser.addPoiToRenderList(makePoi(52.5186, 13.3762, "Reichstag", "web", "https://www.bundestag.de"));
		arBrowser.addPoiToRenderList(makePoi(52.5144, 13.3501, "Victory Column", "sms", "+4930654321"));

		// The user's position is set once, here; the provider name only labels the Location.
		Location here = new Location("gps");
		here.setLatitude(52.5150);
		here.setLongitude(13.3700);
		arBrowser.setMyCurrentLocation(here);

		setContentView(arBrowser.getARviewInstance());
	}

	private static POI makePoi(double latitude, double longitude, String title, String kind, String target) {
		POI poi = new POI();
		poi.setLatitude(latitude);
		poi.setLongitude(longitude);
		POIlabel label = new POIlabel();
		label.setLabelTitle(title);
		label.setLabelDescription("Berlin sight");
		poi.setPoiLabelProperty(label);
		POIaction action = new POIaction();
		// Any kind other than "tel" or "web" falls through to an SMS action.
		if (kind.equals("tel")) {
			action.setPhoneAction(target);
		} else if (kind.equals("web")) {
			action.setWebAction(target);
		} else {
			action.setSmsAction(target);
		}
		poi.addPoiActionToList(action);
		return poi;
	}

	@Override
	protected void onResume() {
		super.onResume();
		arBrowser.ResumeArView();
	}

	@Override
	protected void onPause() {
		// The AR view is paused before the activity's own pause, the reverse of onResume, where it
		// resumes after super.
		arBrowser.PauseArView();
		super.onPause();
	}
}
