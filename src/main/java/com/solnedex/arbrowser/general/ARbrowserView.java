package com.solnedex.arbrowser.general;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * {@link ARbrowserView}
 *  class for presenting Augmented reality browser with ability to browse different POI.
 */
public class ARbrowserView {

	/**
	 * Popup mode constants. setPopupViewMode acts only on BOTTOM, CENTER and NONE. Any other
	 * value, including POPUP_MODE_ALL, leaves both popup flags as they are.
	 */
	public static int POPUP_MODE_ALL = 0;
	public static int POPUP_MODE_BOTTOM = 1;
	public static int POPUP_MODE_CENTER = 2;
	public static int POPUP_MODE_NONE = 3;
	public static int SCREEN_ORIENTATION_PORTRAIT = 0;
	public static int SCREEN_ORIENTATION_LANDSCAPE = 1;
	public static int UI_ORIENTATION_ALL = 3;
	public static int UI_ORIENTATION_PORTRAIT = 0;
	public static int UI_ORIENTATION_LANDSCAPE_LEFT = 1;
	public static int UI_ORIENTATION_LANDSCAPE_RIGHT = 2;
	public static int STANDARD_ALTITUDE_MODE = 100;
	public static int DERGEES_ALTITUDE_MODE = 101;

	private boolean isTablet = false;

	private Context context;
	private OrientationSensor orientationSensor;
	private POIManager poiManager;
	private PoiPopupManager popupManager;
	private ArRenderView arRenderView;
	private CompassView radarView;
	private CameraView cameraView;
	private FrameLayout arViewLayout = null;
	private Handler uiHandler;
	private Handler selectionHandler = null;
	private Handler pickHandler = null;
	private Handler itemHandler;
	private Handler listHandler;

	/**
	 * Sets the z-order in ResumeArView. On the first resume the radar is added below the render
	 * view; on later resumes it is added above it.
	 */
	private boolean firstResume = true;
	private boolean handlersEnabled = true;
	private boolean bottomPopupEnabled = true;
	private boolean centerPopupEnabled = true;
	private boolean selectionEnabled = false;
	private boolean pickingEnabled = false;

	private String appBand = "ARBAND";
	/**
	 * One timer per browser. It runs the AuthChecker task and is cancelled once a check passes.
	 */
	private Timer timer = new Timer();

	static {
		try{
			// The library must be loaded before registerJava, the native method, can be called.
			System.loadLibrary("EADUtilities");
		}
		catch(Exception ex){
			Log.e("SOLNEDEX","Failed to load library: "+ex.getMessage());
		}
	}

	/**
	 * Registration native method, for key validation.
	 * @param key			string API key
	 * @param packageName	string package name of the working app
	 * @param seed			string default key for validation
	 * @param mode			int mode passed to the native side
	 * @return				string registration response
	 */
	private native String registerJava(String key, String packageName, String seed, int mode);	
	protected static String registrationKey;
	private String registrationResponse = "";
	private String apiKey = "";

	private boolean innerCamera = true;

	/**
	 * The context is cast to Activity, so it must be one. All managers and views are created only
	 * when the registration response matches. Otherwise they stay null, and the public methods
	 * that null-check them do nothing.
	 */
	public ARbrowserView(Context context, int UI_Orientation_Mode, String api_key, int screenMode,
			boolean isTablet, boolean innerCamera){
		this.context = context;
		apiKey  = api_key;
		this.isTablet = isTablet;
		this.innerCamera = innerCamera;

		registrationKey = "A" 	+ "n"
				+ "R"	+ "t"
				+ "L"	+ "A"
				+ "a"	+ "D"
				+ "b"	+ "o"
				+ "1"	+ "y"
				+ "2"	+ "N"
				+ "1"	+ "d"
				+ "3"	+ "V"
				+ "A"	+ "n"
				+ "R"	+ "B"
				+"B"	+"V"
				+ "A"	+ "M"
				+ "N"	+ "F"
				+ "D"	+ "Z"
				+ "A"	+ ","
				+ "\\";

		// The native response must equal the MD5 hex computed on the next line, or the AR UI is
		// never built.
		registrationResponse = registerJava(api_key, context.getPackageName(), registrationKey, 0);

		arViewLayout = new FrameLayout(context);

		// The expected value is md5Hex of apiKey + package name + the 15 sampled key chars +
		// package name again. That is 32 lowercase hex chars, or an empty string if MD5 is
		// unavailable.
		if(registrationResponse.equals(md5Hex(apiKey+context.getPackageName()+sampleKeyChars(registrationKey)+context.getPackageName()))){

			if(screenMode == SCREEN_ORIENTATION_LANDSCAPE)
				((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			else 
				((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			//							SENSOR-ORIENTATION SESSION CREATE
			orientationSensor = new OrientationSensor(context, isTablet);	
			poiManager = new POIManager(context);
			new PictureDownloader(context);

			// Captured so the anonymous handlers can reach this instance's fields.
			final ARbrowserView browser = this;

			//							UI-HANDLER
			uiHandler = new Handler(){
				// Replacing dispatchMessage means only handleMessage runs. Runnables posted to
				// this handler are never executed. The same holds for the other three handlers.
				public final void dispatchMessage(Message msg){

					handleMessage(msg);
					// Icons are marked dirty before ResumeArView, so they are rebuilt when the
					// views are added again.
					browser.poiManager.markIconsDirty(true);
					browser.ResumeArView();
				}
			};

			//							ITEM-HANDLER
			itemHandler = new Handler(){
				public final void dispatchMessage(Message msg){

					handleMessage(msg);
					// The selected POI index arrives in arg2. The list handler reads arg1.
					final int selectedIndex = msg.arg2;

					if (handlersEnabled == true && popupManager != null) {
						// The action panel is suppressed while the list is showing.
						if (!popupManager.isListShown()) {
							popupManager.showActionPanel(selectedIndex);
						}
					}
				}
			};

			//							LIST-HANDLER
			listHandler = new Handler(){
				public final void dispatchMessage(Message msg){

					handleMessage(msg);
					final int hint = msg.arg1;

					// A hint of -1 hides labels 0, 1 and 2 before showLabel(-1) is called.
					if (hint == -1 && popupManager != null) {
						popupManager.hideLabel(0);
						popupManager.hideLabel(1);
						popupManager.hideLabel(2);
					}

					if (handlersEnabled == true && popupManager != null) {
						popupManager.showLabel(hint);
					}
				}
			};

			//										PICK-HANDLER
			pickHandler = new Handler(){
				public final void dispatchMessage(Message msg){
					handleMessage(msg); 

					final int poiIndex = msg.arg1;
					// Cleared for the duration of onIndexChanged. Any item or list message
					// dispatched during that call skips its popup update.
					handlersEnabled = false;

					if (popupManager != null) {
						popupManager.onIndexChanged(poiIndex);
					}
					handlersEnabled = true;
				}
			};

			radarView = new CompassView(context, orientationSensor, poiManager, pickHandler, UI_Orientation_Mode, isTablet);
			// cameraView stays null unless innerCamera is true. ResumeArView checks the same flag
			// before adding it.
			if(innerCamera == true){
				cameraView = new CameraView(context, screenMode);	
			}
			popupManager = new PoiPopupManager(arViewLayout, context, poiManager, uiHandler, UI_Orientation_Mode, isTablet);

			DisplayMetrics dmetrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dmetrics);	

			// Repeats until AuthChecker.check() returns true, then cancels the shared timer. A
			// false result or an encoding exception leaves the task scheduled.
			class TimerTaskClass extends TimerTask {

				@Override
				public void run(){
					try {
						AuthChecker timerHandler = new AuthChecker(context, apiKey, appBand);

						if (!timerHandler.check()){
							return;
						} else{
							timer.cancel();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			};

			TimerTask timerTask = new TimerTaskClass();
			// The first check runs after 200 ms, then every 100*1000 = 100000 ms (100 s).
			timer.schedule(timerTask, 200, 100*1000);

		}else{
			// With an invalid key the layout is still returned by getARviewInstance. It matches
			// its parent (-1 is MATCH_PARENT) and holds no AR views.
			arViewLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
			TextView tv = new TextView(context);
			FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(-1,-1);
			l.gravity =  Gravity.CENTER;
			tv.setLayoutParams(l);

			Log.e("SOLNEDEX","APP KEY INVALID!");
		}
	}

	/**
	 * Returns the MD5 digest of the given text as a 32-char hex string.
	 * @param text text to hash
	 * @return hex digest, or an empty string if MD5 is unavailable
	 */
	protected static String md5Hex(String text) {
		String res = "";
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");

			// getBytes() uses the platform default charset, so non-ASCII input hashes according to
			// that charset.
			md5.update(text.getBytes());

			byte[] hash = md5.digest();

			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < hash.length; i++) {
				String hex = Integer.toHexString(0xFF & hash[i]);
				// Pads each byte to two hex digits. For example, 0x0A gives "a", padded to "0a",
				// so 16 bytes always give 32 chars.
				while (hex.length() < 2){ 
					hex = "0" + hex;
				}
				hexString.append(hex);
			}
			res = hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			// Just return empty string on errors
		}

		return res;
	}

	/**
	 * Collects the characters at the first 15 even indices of the input.
	 * @param input source string, at least 29 characters long
	 * @return the sampled 15 characters
	 */
	protected static String sampleKeyChars(String input){

		String output = "";
		// i<<1 is 2*i, which reads indices 0, 2, ..., 28. Input shorter than 29 chars throws
		// StringIndexOutOfBoundsException. Example: "abcdefghijklmnopqrstuvwxyz0123" gives
		// "acegikmoqsuwy02".
		for(int i=0; i<15; i++){
			output += input.charAt(i<<1);
		}
		return output;
	}

	// ------------------------------Render data manipulation methods------------------------------ //

	/**
	 * Method for adding single POI to final render list. Note that you must set POI coordinates and 
	 * icon for proper presentation
	 * @param newPoi POI argument, that contains latitude, longitude ,icon and desired information
	 * @return int poiID the ID will be needed for future removing or modification 
	 */
	public int addPoiToRenderList(POI newPoi){
		// Returns -1 when the browser was not initialised.
		int addedPoiId = -1;
		if(poiManager != null){
			addedPoiId = poiManager.addPoi(newPoi);
		}
		return addedPoiId;
	}
	/**
	 * Method with overloading for adding single POI to render list with desired ID. 
	 * The ID must not be negative.
	 * @param newPoi
	 * @param poiId
	 * @return boolean 'true' for successful addition and 'false' for unrealized
	 */

	public boolean addPoiToRenderList(POI newPoi, int poiId){
		// Negative IDs are rejected here and never reach poiManager.
		if(poiId < 0){
			return false;
		}
		boolean added = false;
		if(poiManager != null){
			added = poiManager.addPoiWithId(newPoi, poiId);
		}
		return added;
	}

	/**
	 * Method will get POI from the poiList using 'poiId'.
	 * @param poiId ID of the POI to get
	 * @return POI matching the entered 'poiId'
	 */

	public POI getPoiById(int poiId){
		if(poiManager != null){
			return poiManager.getPoiById(poiId);
		}else{
			return null;
		}

	}

	/**
	 * Method returns a new ArrayList, which contains the POIs of the actual poiList.
	 * Adding to or removing from the returned list doesn't modify the actual poiList.
	 * @return ArrayList<POI>
	 */

	public ArrayList<POI> getCurentRenderList(){
		ArrayList<POI> tempList = new ArrayList<POI>();
		// Only the list is copied. The POI objects are shared, so changing one changes what is
		// rendered.
		if(poiManager != null){
			tempList.addAll(poiManager.getPoiList());
		}
		return tempList;
	}

	/**
	 * Method removes all POI from poiList.
	 */

	public void removeAllpoisFromList(){
		if(poiManager != null){
			poiManager.clearPois();
			if(popupManager != null){
				// -1 asks the popup manager to show its empty-list state.
				popupManager.showLabel(-1);
			}
		}
	}

	/**
	 * Method for removing single POI from poiList. If you had modified the ArrayList received from
	 * 'getCurentRenderList()' you must once again get the poiList, since the stored data has changed.
	 * @param poiId ID of POI to remove from poiList
	 * @return boolean 'true' if realized and 'false' if unrealized
	 */

	public boolean removeSinglePoiFromList(int poiId){
		boolean removed = false;
		if(poiManager != null){
			removed = poiManager.removePoi(poiId);
		}
		
		// The empty-list label is shown only when this removal left the list empty.
		if(poiManager != null && poiManager.isEmpty() && popupManager != null){

			popupManager.showLabel(-1);
		}
		return removed;
	}

	// --------------------------------Application visibility and app appearance------------------ //
	/**
	 * return current View instance that executing the AR browser 
	 * @return View ARview instance
	 */

	public FrameLayout getARviewInstance(){
		return arViewLayout;
	}

	/**
	 * Method updates last user location and setting it's for future calculations of POIs position on the screen 
	 * 
	 * @param myLocationPoint location argument, that contains current user lat,lon and altitude 
	 */

	public void setMyCurrentLocation(Location myLocationPoint){
		if(poiManager != null){
			poiManager.setUserLocation(myLocationPoint);
		}
	}

	/**
	 * Method for making the radar customized
	 * @param radarBGcolor String color for the radar background. Color should contain '#' character 
	 *        e.g "#00FF00" 
	 * @param radarBGalpha integer for the radar background transparency
	 * @param radarCircleLinesColor String color for the radar circle lines. Color should contain '#' character 
	 *        e.g "#00FF00"
	 * @param radarCircleLinesAlpha integer for the radar circle lines transparency
	 * @param radarRadius integer for radar radius
	 * @param radarXOffset integer for the radar x position
	 * @param radarYOffset integer for the radar y position
	 */

	public void setCustomRadarProperties(String radarBGcolor, 
			int radarBGalpha, 
			String radarCircleLinesColor, 
			int radarCircleLinesAlpha,
			int radarRadius, 
			int radarXOffset, 
			int radarYOffset){
		// A colour that Color.parseColor rejects is replaced by null, and that null is still
		// passed to the radar.
		if(radarBGcolor != null){
			try{
				Color.parseColor(radarBGcolor);
			}catch(Exception e){
				radarBGcolor = null;
			}
			if(radarView != null){
				radarView.setFillColor(radarBGcolor);
			}

		}
		if(radarCircleLinesColor != null){
			try{
				Color.parseColor(radarCircleLinesColor);
			}catch(Exception e){
				radarCircleLinesColor = null;
			}
			if(radarView != null){
				radarView.setStrokeColor(radarCircleLinesColor);
			}
		}
		// A negative value means "leave unchanged". The same rule applies to the checks below.
		if(radarBGalpha >=0 && radarView != null){
			radarView.setFillAlpha(radarBGalpha);
		}
		if(radarCircleLinesAlpha >=0 && radarView != null){
			radarView.setStrokeAlpha(radarCircleLinesAlpha);
		}
		// The radius goes to both the radar view and poiManager so that drawing and POI placement
		// use the same value.
		if(radarRadius >=0 && radarView != null && poiManager != null){
			radarView.setRadius(radarRadius);
			poiManager.setRadarRadiusDp(radarRadius);
		}
		// The offset is applied only when both coordinates are non-negative.
		if(radarXOffset >=0 && radarYOffset >=0 && radarView != null){
			radarView.setOffset(radarXOffset, radarYOffset);
		}
	}
	/**
	 * Method for making radar POI customized.
	 * @param radarPoiColor color for radar POI. Color should be in String and contain '#' symbol
	 *                      e.g "#FF0000"
	 * @param radarPoiSelectedColor color for radar POI if it is selected on AR view
	 * @param poiSize size of radar POI.
	 */
	public void setCustomRadarPoiProperties(String radarPoiColor, 
			String radarPoiSelectedColor, 
			int poiSize){
		if(radarPoiColor != null){
			try{
				Color.parseColor(radarPoiColor);
			}catch(Exception e){
				radarPoiColor = null;
			}
			if(radarView != null){
				radarView.setPoiColor(radarPoiColor);
			}
		}

		if(radarPoiSelectedColor != null){	
			try{
				Color.parseColor(radarPoiSelectedColor);
			}catch(Exception e){
				radarPoiSelectedColor = null;
			}
			if(radarView != null){
				radarView.setHighlightColor(radarPoiSelectedColor);
			}
		}

		if(poiSize >= 0 && radarView != null){
			radarView.setPoiRadius(poiSize);
		}
	}
	/**
	 * Method for scale POI icons 
	 * 
	 * @param scale float scale value for the POI icons
	 */

	public void setPoiSize(float scale){
		if(poiManager != null){
			poiManager.setScale(scale);
		}
	}

	/**
	 * Method for stop rendering and on the time when the user will not want to use the ARview.
	 * 
	 */

	public void PauseArView(){
		// Removes every child view. ResumeArView must be called to add them again.
		arViewLayout.removeAllViews();
		if(poiManager != null){
			poiManager.markIconsDirty(true);
		}
		if(popupManager != null){
			popupManager.reset();
		}
	}

	/**
	 * Method for resume rendering, must be called if we want to open the ARview. 
	 * 
	 */

	public void ResumeArView(){
		// Repeats the registration check on every resume. If it fails, nothing is added and the
		// layout stays empty.
		String registrationKey = "A" 
				+ "n"
				+ "R"
				+ "t"
				+ "L"
				+ "A"
				+ "a"
				+ "D"
				+ "b"
				+ "o"
				+ "1"
				+ "y"
				+ "2"
				+ "N"
				+ "1"
				+ "d"
				+ "3"
				+ "V"
				+ "A"
				+ "n"
				+ "R"
				+ "B"
				+ "B"
				+ "V"
				+ "A"
				+ "M"
				+ "N"
				+ "F"
				+ "D"
				+ "Z"
				+ "A"
				+ "A"
				+ "B"
				;

		registrationResponse = registerJava(apiKey, context.getPackageName(), registrationKey, 0);
		if(registrationResponse.equals(md5Hex(apiKey+context.getPackageName()+sampleKeyChars(registrationKey)+context.getPackageName()))){
			// A new render view is built on every resume. It picks up the selection handler and
			// flags set since the last resume, so setCustomSelectionHandlerCallback and
			// setPopupViewMode take effect only here.
			arRenderView = new ArRenderView(context, orientationSensor, poiManager, listHandler, itemHandler, selectionHandler, isTablet);				

			arRenderView.setNotifyFlags(bottomPopupEnabled, centerPopupEnabled, selectionEnabled, pickingEnabled);

			// The camera is added first so that it lies beneath the other views.
			if(innerCamera == true)
				arViewLayout.addView(cameraView);

			// Views added later draw on top. The first resume puts the render view over the radar;
			// later resumes put the radar over the render view.
			if(firstResume == true){
				arViewLayout.addView(radarView);
				arViewLayout.addView(arRenderView);
				firstResume = false;
			}else{
				arViewLayout.addView(arRenderView);
				arViewLayout.addView(radarView);
			}

		}
	}

	// --------------------------------------Social buttons related methods------------------------------ //

	/**
	 * Method for setting FaceBook App id for sharing.
	 * @param appId the FaceBook app ID used to access the FaceBook API
	 */

	public void setFaceBookAppID(String appId){
		if(popupManager != null){
			popupManager.setFacebookAppId(appId);
		}	
	}

	/**
	 * Method for activating your tweet button on the main action panel. In order to work with Twitter you must have
	 * a valid Twitter app already created with consumerKey and consumerSecret.
	 * @param consumerKey Consumer Key or Consumer Token
	 * @param consumerSecret Consumer Secret or Consumer key secret
	 * @param callbackUrlScheme Callback URL Scheme
	 * @param callbackUrlHost Callback URL Host
	 */

	public void setTwitterAppCredentials(String consumerKey, String consumerSecret, 
			String callbackUrlScheme, String callbackUrlHost){
		if(popupManager != null){
			popupManager.authorizeTwitter(consumerKey, consumerSecret, callbackUrlScheme, callbackUrlHost);
		}
	}

	/**
	 * Passes the Twitter authorization callback intent on for processing.
	 * @param intent the intent that carries the authorization callback
	 */

	public void processTwitterAuthorizationCallback(Intent intent){
		if(popupManager != null){
			popupManager.handleTwitterCallback(intent);
		}
	}

	/**
	 * Method for setting the custom selection handler
	 *
	 * @param selectionHandler is the handler to receive the index of touched POI.
	 * @param selectionEnable use it if you want to be notified when the user will select the POI
	 * @param pickEnable use it if you want to be notified when the POI will be picked
	 */

	public void setCustomSelectionHandlerCallback(Handler selectionHandler, boolean selectionEnable, boolean pickEnable){
		// Stored only. The new handler and flags reach the renderer at the next ResumeArView.
		this.selectionHandler = selectionHandler;
		this.pickingEnabled = pickEnable;
		this.selectionEnabled = selectionEnable;
	}

	/**
	 * Method for setting Popup visibility 
	 * 
	 * @param popupViewMode should be ARbrowserView.POPUP_MODE_BOTTOM, ARbrowserView.POPUP_MODE_CENTER or ARbrowserView.POPUP_MODE_NONE. 
	 */

	public void setPopupViewMode(int popupViewMode){
		// Only BOTTOM re-enables popup clicks. CENTER leaves the click state as it was.
		if(popupViewMode == POPUP_MODE_BOTTOM){
			this.bottomPopupEnabled = true;
			this.centerPopupEnabled = false;

			if(popupManager != null){
				popupManager.disableClicks(false);
			}
		}else if(popupViewMode == POPUP_MODE_CENTER){
			this.centerPopupEnabled = true;
			this.bottomPopupEnabled = false;
		}
		else if(popupViewMode == POPUP_MODE_NONE){
			this.centerPopupEnabled = false;
			this.bottomPopupEnabled = false;
			// Dropping popupManager makes every later call that null-checks it a no-op.
			popupManager = null;
		}
	}

	//---------------------------------------------------Other Utils----------------------------------- //

	/**
	 * Method for converting 'feet' value into meters 
	 * 
	 * @param feet int parameter that will be converted to meters
	 */

	public double convertFeetToMeters(int feet){
		// 1 ft = 0.3048 m. For example, 10 ft gives 3.048 m.
		return feet * 0.3048;
	}

	/**
	 * Method for converting 'miles' float value into meters 
	 * 
	 * @param miles float parameter that will be converted to meters
	 */

	public double convertMilesToMeters(float miles){
		// 1 mile = 1609.344 m. For example, 2.5 miles gives 4023.36 m.
		return miles * 1609.344;
	}

	/**
	 * Method for setting current altitude Mode.
	 * @param mode argument is ARbrowserView.STANDARD_ALTITUDE_MODE /ARbrowserView.DERGEES_ALTITUDE_MODE
	 */

	public void setAltitudeMode(int mode){
		if(poiManager != null){
			poiManager.setAltitudeMode(mode);
		}
	}
}
