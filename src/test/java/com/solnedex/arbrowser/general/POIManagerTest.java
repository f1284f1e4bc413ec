/*
 * Exercises POIManager in a Robolectric activity: how ids are given out, reused and looked up, and
 * how refreshAll places POIs around a user location. It also covers the altitude modes, loading
 * icons from resources and from a loopback HTTP server, and keeping the radar list in step with
 * removals. The browser built in setUp is used only for its unit conversions. One test checks that
 * the system trust manager wrapper rejects a certificate that does not chain to a platform root.
 */
package com.solnedex.arbrowser.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.location.Location;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The POI list, placing POIs around the user, units and certificates. */
@RunWith(RobolectricTestRunner.class)
public class POIManagerTest {

	private ARbrowserView browser;
	private POIManager manager;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// sets ARbrowserView.registrationKey, which POIManager reads
		browser = new ARbrowserView(activity, ARbrowserView.UI_ORIENTATION_ALL, "K",
				ARbrowserView.SCREEN_ORIENTATION_PORTRAIT, false, false);
		// The manager is created after the browser, so the registration key it reads is already
		// set.
		manager = new POIManager(activity);
	}

	/**
	 * Each POI gets a 4x4 bitmap, so refreshAll has an icon to turn into a texture without loading
	 * one from a resource or URL.
	 */
	private static POI poiAt(double latitude, double longitude) {
		POI poi = new POI();
		poi.setLatitude(latitude);
		poi.setLongitude(longitude);
		poi.setIconBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		return poi;
	}

	private static Location location(double latitude, double longitude) {
		Location location = new Location("test");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	@Test
	public void keepsPoiList() {
		POI first = poiAt(0, 0);
		// Ids are handed out from 0 upwards; addPoiWithId accepts a free id such as 7 and refuses
		// one already in use, such as 1.
		assertEquals(0, manager.addPoi(first));
		assertEquals(1, manager.addPoi(poiAt(0, 0)));
		assertTrue(manager.addPoiWithId(poiAt(0, 0), 7));
		assertFalse(manager.addPoiWithId(poiAt(0, 0), 1));
		assertEquals(3, manager.getPois().size());
		assertSame(first, manager.getPoiById(0));
		assertEquals(7, manager.getPoiById(7).getPoi_ID());
		// getPoiById looks up by id, while getPoi looks up by position; with three entries,
		// positions 3 and -1 both give null instead of throwing.
		assertNull(manager.getPoiById(5));
		assertNull(manager.getPoi(3));
		assertNull(manager.getPoi(-1));

		assertTrue(manager.removePoi(0));
		assertFalse(manager.removePoi(0));
		// the smallest free id is taken again
		assertEquals(0, manager.addPoi(poiAt(0, 0)));
		assertEquals(2, manager.addPoi(poiAt(0, 0)));

		manager.clearPois();
		assertTrue(manager.isEmpty());
		// clearPois frees every id, so numbering starts again at 0.
		assertEquals(0, manager.addPoi(poiAt(0, 0)));
	}

	@Test
	public void placesPoisAroundUser() {
		// 0.01 degrees along the equator, at a mean earth radius of 6371, is 6371·π/180·0.01 ≈
		// 1.11195, the distance asserted for east; north, at 0.02, is twice that.
		POI east = poiAt(0, 0.01);
		POI north = poiAt(0.02, 0);
		manager.addPoi(east);
		manager.addPoi(north);
		manager.setUserLocation(location(0, 0));
		assertTrue(manager.isRefreshNeeded());
		manager.refreshAll();

		assertFalse(manager.isRefreshNeeded());
		assertEquals(90, east.getBearing(), 1e-6);
		assertEquals(1.11195, east.getDistanceFromUser(), 1e-4);
		assertEquals(0, north.getBearing(), 1e-6);
		assertEquals(2.22390, north.getDistanceFromUser(), 1e-4);
		assertNotEquals(-1, east.textureId);

		// the nearest POI sits 7 units out, east along x; the farthest 22 units out, north along y
		assertEquals(7, east.transformData[12], 1e-4);
		assertEquals(0, east.transformData[13], 1e-4);
		assertEquals(22, north.transformData[13], 1e-4);

		// radar radius 50 dp (50 px at mdpi): the farthest POI on the edge
		assertTrue(manager.isRadarPointsChanged());
		assertEquals(25, manager.getRadarPoints().get(0).screenX, 0.01);
		assertEquals(0, manager.getRadarPoints().get(0).screenY, 0.01);
		assertEquals(0, manager.getRadarPoints().get(1).screenX, 0.01);
		assertEquals(50, manager.getRadarPoints().get(1).screenY, 0.01);

		// a new refresh does not add the radar points twice
		manager.refreshAll();
		assertEquals(2, manager.getRadarPoints().size());

		// setScale scales the POI's transform
		float unscaled = east.transformData[0] * east.transformData[0] + east.transformData[1] * east.transformData[1]
				+ east.transformData[2] * east.transformData[2];
		manager.setScale(POI.POI_SIZE_LARGE);
		manager.refreshAll();
		float scaled = east.transformData[0] * east.transformData[0] + east.transformData[1] * east.transformData[1]
				+ east.transformData[2] * east.transformData[2];
		assertEquals(1.5f * 1.5f * unscaled, scaled, 1e-4);
	}

	@Test
	public void altitudeModes() {
		POI high = poiAt(0, 0.01);
		POI low = poiAt(0.01, 0);
		POI level = poiAt(-0.01, 0);
		high.setDegreesAltitude(60);
		low.setDegreesAltitude(-60);
		high.setStandartAltitude(100);
		low.setStandartAltitude(-50);
		manager.addPoi(high);
		manager.addPoi(low);
		manager.addPoi(level);
		manager.setUserLocation(location(0, 0));

		// standard: the largest offset from the device's altitude maps to 45 degrees
		manager.refreshAll();
		assertEquals(45, high.elevationAngle, 1e-6);
		assertEquals(-22.5, low.elevationAngle, 1e-6);
		assertEquals(0, level.elevationAngle, 1e-6);

		// degrees: clamped to +-45; an altitude of 0 keeps what it had
		manager.setAltitudeMode(ARbrowserView.DERGEES_ALTITUDE_MODE);
		// The level POI has a degrees altitude of 0; presetting 12 shows that degrees mode leaves
		// such a POI's angle untouched.
		level.elevationAngle = 12;
		manager.refreshAll();
		assertEquals(45, high.elevationAngle, 1e-6);
		// directionUp is the sine of the clamped elevation angle, not of the raw 60.
		assertEquals(Math.sin(Math.toRadians(45)), high.directionUp, 1e-6);
		assertEquals(-45, low.elevationAngle, 1e-6);
		assertEquals(12, level.elevationAngle, 1e-6);

		// an unknown mode is ignored
		manager.setAltitudeMode(7);
		low.setDegreesAltitude(-10);
		manager.refreshAll();
		assertEquals(-10, low.elevationAngle, 1e-6);
	}

	@Test
	public void iconAndLogoSources() throws Exception {
		// Only /icon.png is served; a request for any other path gets a 404 from HttpServer, so
		// the third POI has no icon.
		HttpServer server = PictureServer.serve("/icon.png", 8, 8);
		try {
			POI fromResource = new POI();
			fromResource.setIconRes(android.R.drawable.star_big_on);
			POIlabel label = new POIlabel();
			label.setLabelLogoResource(android.R.drawable.star_big_off);
			fromResource.setPoiLabelProperty(label);
			POI fromUrl = new POI();
			fromUrl.setIconFromUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png");
			POI missingUrl = new POI();
			missingUrl.setIconFromUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/none.png");
			manager.addPoi(fromResource);
			manager.addPoi(fromUrl);
			manager.addPoi(missingUrl);
			manager.setUserLocation(location(0, 0));
			// The assertions that follow show that icons and label logos have been loaded by the
			// time refreshAll returns.
			manager.refreshAll();

			assertNotNull(fromResource.getIconBitmap());
			assertNotEquals(-1, fromResource.textureId);
			assertNotNull(label.getLabellogoBitmap());
			assertEquals(8, fromUrl.getIconBitmap().getWidth());
			assertNotEquals(-1, fromUrl.textureId);
			// A failed download leaves the texture id at -1.
			assertEquals(-1, missingUrl.textureId);
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void removeAndClearKeepRadarInStep() {
		manager.addPoi(poiAt(0, 0.01));
		manager.addPoi(poiAt(0.01, 0));
		// no location fix yet: the radar list is empty
		assertTrue(manager.removePoi(1));

		manager.addPoi(poiAt(0.01, 0));
		manager.setUserLocation(location(0, 0));
		manager.refreshAll();
		// added since the last refresh: the radar list is shorter
		manager.addPoi(poiAt(0.02, 0));
		// Ids are now 0, 1 and 2, and the radar holds entries only for 0 and 1; removing 2 touches
		// no radar entry, and removing 0 leaves one entry.
		assertTrue(manager.removePoi(2));
		assertTrue(manager.removePoi(0));
		assertEquals(1, manager.getRadarPoints().size());

		// The flags are cleared first, so the checks below prove that clearPois sets them again.
		manager.setRadarPointsChanged(false);
		manager.setRenderListChanged(false);
		manager.clearPois();
		assertTrue(manager.isRadarPointsChanged());
		assertTrue(manager.isRenderListChanged());
		assertTrue(manager.getRadarPoints().isEmpty());
	}

	@Test
	public void convertsUnits() {
		// 10 ft × 0.3048 = 3.048 m and 2.5 mi × 1609.344 = 4023.36 m.
		assertEquals(3.048, browser.convertFeetToMeters(10), 1e-9);
		assertEquals(4023.36, browser.convertMilesToMeters(2.5f), 1e-6);
	}

	@Test
	public void trustsCertificatesAsTheSystemDoes() throws Exception {
		SystemTrustManagerWrapper trust = new SystemTrustManagerWrapper(null);
		X509Certificate[] roots = trust.getAcceptedIssuers();
		// The accepted issuers come from the platform's default trust store, which must list at
		// least one root.
		assertTrue(roots.length > 0);
		String pem = "MIIBhjCCASugAwIBAgIUHMQXpMq4OnwJk9Kqeff64XpYnH4wCgYIKoZIzj0EAwIw"
				+ "FzEVMBMGA1UEAwwMc3RhbmRpbi50ZXN0MCAXDTI2MTIxNjA2MDIyMFoYDzIxMjYx"
				+ "MTIyMDYwMjIwWjAXMRUwEwYDVQQDDAxzdGFuZGluLnRlc3QwWTATBgcqhkjOPQIB"
				+ "BggqhkjOPQMBBwNCAAR24fDhuhvGMJgGKi+ipB76Q8/YxFmnuLBYB86+bAHQ1QLK"
				+ "Rlov3tD31ZpPys1sbQ2iOTYUIDNjE8D7efx5o8CWo1MwUTAdBgNVHQ4EFgQUbRpS"
				+ "3RwN+qPaZTZiXKEce2+GhlswHwYDVR0jBBgwFoAUbRpS3RwN+qPaZTZiXKEce2+G"
				+ "hlswDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNJADBGAiEA6vqJ49T+p3IA"
				+ "scrjElMHITdyg3rOXIBa6BHxYj0v3g0CIQCn3IiTbvxqT157dvpnOGC65suouhQz"
				+ "K6UmnqPingPQ4w==";
		// The fixed Base64 text is decoded to DER bytes and parsed by the standard X.509 factory.
		X509Certificate selfSigned = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(java.util.Base64.getDecoder().decode(pem)));
		try {
			// checkServerTrusted must throw a CertificateException; returning normally reaches
			// fail.
			trust.checkServerTrusted(new X509Certificate[] { selfSigned }, "ECDHE_ECDSA");
			fail("a self-signed certificate was trusted");
		} catch (CertificateException expected) {
		}
	}
}
