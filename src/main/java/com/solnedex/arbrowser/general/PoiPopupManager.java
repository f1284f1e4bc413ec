package com.solnedex.arbrowser.general;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;

import com.solnedex.arbrowser.general.ArRenderer.GlUtil;

// class of the POI popup panels
final class PoiPopupManager {

	private POIManager poiManager;
	private POIActionAdapter actionAdapter;
	private ActionManager actionManager;
	private FrameLayout container;
	private Context context;
	/**
	 * This same list object is handed to POIActionAdapter and backs all three action lists.
	 * showActionPanel clears and refills it and then calls notifyDataSetChanged, and item click
	 * positions index into it.
	 */
	private ArrayList<POIaction> actions = new ArrayList<POIaction>();
	private boolean panelShown = false;
	private boolean listShown = false;
	/**
	 * -1 means no POI is selected. It is otherwise an index passed to poiManager.getPoi.
	 */
	private int selectedPoi = -1;
	/**
	 * Index of the POI whose action list is on screen. The list click handlers and onIndexChanged
	 * read this one, not selectedPoi, which can change while the list stays open.
	 */
	private int pendingPoi = -1;
	/**
	 * Current panel orientation: 0 is the bottom popup, 1 the left one and 2 the right one. Every
	 * show, hide and fill method branches on it, and other values match no branch.
	 */
	private int state = 0;
	/**
	 * Per-panel expansion: 1 means the label is slid in, 0 means hidePanel has slid it out.
	 * showPanel only acts on a panel whose value is 0.
	 */
	private int panel0State = 1;
	private int panel1State = 1;
	private int panel2State = 1;
	/**
	 * Records the last show or hide of any panel, shared by all three. onIndexChanged uses it to
	 * carry the collapsed or expanded look over to the panel of the new state.
	 */
	private int animState = 1;
	/**
	 * lastState and listState record the state a label or list was attached for, so a later change
	 * of state can detach the old view.
	 */
	private int lastState = 0;
	private int listState = 0;
	private int titleTextSize = 10;
	private int descriptionTextSize = 8;
	private boolean itemsClickable = true;
	private boolean labelClickable = true;
	private boolean largeLayout;
	private Animation showFromTopAnim;
	private Animation hideToTopAnim;
	private Animation showFromLeftAnim;
	private Animation hideToLeftAnim;
	private Animation showFromRightAnim;
	private Animation hideToRightAnim;
	private Handler resetHandler;
	private Handler mainHandler;
	private Drawable closeIconDrawable;
	private Drawable arrowDownDrawable;
	private Drawable arrowUpDrawable;
	private Bitmap requestInfoIconBitmap;
	private Bitmap arrowDownBitmap;
	private Bitmap arrowUpBitmap;
	private Drawable labelBgPortrait;
	private Drawable labelBgLandscape;
	private Drawable popupBgPortrait;
	private Drawable popupBgLandscape;

	/**
	 * Sentinel compared against the constructor's orientationMode argument, not a state of its own.
	 */
	static private int defaultState = 3;
	private RelativeLayout panel0 = null;
	private RelativeLayout labelLayout0;
	private ImageView icon0;
	private ImageView logo0;
	private ImageView actionIndicator0;
	private TextView title0;
	private TextView description0;
	private Button arrowButton0;
	private Button overlayButton0;
	private LinearLayout actionArea0;
	private RelativeLayout panel1 = null;
	private RelativeLayout labelLayout1;
	private ImageView icon1;
	private ImageView logo1;
	private ImageView actionIndicator1;
	private VerticalTextView title1;
	private VerticalTextView description1;
	private Button arrowButton1;
	private Button overlayButton1;
	private LinearLayout actionArea1;
	private RelativeLayout panel2 = null;
	private RelativeLayout labelLayout2;
	private ImageView icon2;
	private ImageView actionIndicator2;
	private ImageView logo2;
	private VerticalTextView title2;
	private VerticalTextView description2;
	private Button arrowButton2;
	private Button overlayButton2;
	private LinearLayout actionArea2;
	private RelativeLayout listPanel0;
	private ImageView listIcon0;
	private ImageView listLogo0;
	private TextView listTitle0;
	private TextView listDescription0;
	private Button listCloseButton0;
	private ListView actionList0;
	private RelativeLayout listPanel1;
	private ImageView listIcon1;
	private ImageView listLogo1;
	private VerticalTextView listTitle1;
	private VerticalTextView listDescription1;
	private RotatableListView actionList1;
	private Button listCloseButton1;
	private RelativeLayout listPanel2;
	private ImageView listIcon2;
	private ImageView listLogo2;
	private VerticalTextView listTitle2;
	private VerticalTextView listDescription2;
	private RotatableListView actionList2;
	private Button listCloseButton2;

	// constructor
	public PoiPopupManager(FrameLayout container, Context ctx, POIManager pManager, Handler handler, int orientationMode, boolean isLarge) {
		this.container = container;
		poiManager = pManager;
		context = ctx;
		mainHandler = handler;
		largeLayout = isLarge;

		// The value 3 leaves the initial state 0 (bottom panel). Any other value becomes the state
		// as it is, without a range check.
		if (orientationMode != defaultState) {
			state = orientationMode;
		}

		actionManager = new ActionManager(context, isLarge);
		// load drawable for the arrows and the background of the label and the
		// list dialog
		arrowDownDrawable = GlUtil.loadAssetDrawable(context, "images/arrow_down.png");
		// Each arrow is loaded twice. The drawable is used as is for panel 0, and the bitmap is
		// fed to GlUtil.rotateDrawable for the side panels.
		arrowDownBitmap = GlUtil.loadAssetBitmap(context, "images/arrow_down.png");
		arrowUpDrawable = GlUtil.loadAssetDrawable(context, "images/arrow_up.png");
		arrowUpBitmap = GlUtil.loadAssetBitmap(context, "images/arrow_up.png");
		labelBgPortrait = GlUtil.loadAssetDrawable(context, "images/portrait_label_bg.png");
		labelBgLandscape = GlUtil.loadAssetDrawable(context, "images/landscape_label_bg.png");
		popupBgPortrait = GlUtil.loadAssetDrawable(context, "images/portrait_popup_bg.png");
		popupBgLandscape = GlUtil.loadAssetDrawable(context, "images/landscape_popup_bg.png");
		closeIconDrawable = GlUtil.loadAssetDrawable(context, "images/close_button_icon.png");
		// Shared source of the action indicator icon for all three panels, drawn unrotated, at +90
		// and at -90.
		requestInfoIconBitmap = GlUtil.loadAssetBitmap(context, "images/request_info_icon.png");

		// initialize parameters according to display size, then start the
		// process of building and filling the popups
		if (largeLayout == true) {
			// create the ActionAdapter and the animations
			actionAdapter = new POIActionAdapter(context, actions, 19, 29);

			// The range is in dp and is the distance a label slides when shown or hidden. With the
			// label depth of 160dp passed below, a hidden label keeps 160 - 105 = 55dp of its edge
			// on screen. The small layout keeps 100 - 65 = 35dp.
			createAnimations(105);
			// These sizes must be set before the build calls below, because those calls read
			// titleTextSize and descriptionTextSize when they create the text views. The small
			// layout keeps the field defaults of 10 and 8.
			titleTextSize = 20;
			descriptionTextSize = 17;

			// build first panel (popup at the bottom)
			buildPanel0(160, 500, 80, 7, 14, 34, 12, 25, 2, 8, 120, 250, 7, 10, 7, 3, 6, 7, 40, 45);

			// build the second panel (popup on the left)
			buildPanel1(160, 500, 80, 7, 14, 12, 34, 25, 8, 2, 120, 250, 7, 10, 12, 7, 3, 7, 40, 45);

			// build the third panel (popup on the right)
			buildPanel2(160, 500, 80, 14, 7, 34, 12, 25, 2, 8, 120, 250, 10, 7, 3, 6, 5, 7, 40, 45);

			// build the list fragment of the first panel
			buildListPanel0(500, 500, 90, 120, 475, 80, 10, 17, 40, 13, 2, 13, 15, 0, 12, 14, 6, 0);

			// build the list fragement of the second panel
			buildListPanel1(470, 575, 300, 120, 475, 80, 6, 10, 40, 4, 4, 8, 3, 6, 6, 0, 6);

			// build the list fragment of the third panel
			buildListPanel2(470, 575, 300, 120, 475, 80, 8, 10, 40, 7, 5, 7, 0, 7, 0, 8, 6, 0);

			// add click handlers for the panels
			bindPanel0Listeners();
			bindPanel1Listeners();
			bindPanel2Listeners();
		} else {

			// create the ActionAdapter and the animations
			actionAdapter = new POIActionAdapter(context, actions, 10, 16);

			// Same rule as the large layout: a hidden label 100dp deep, moved by 65dp, leaves 35dp
			// visible.
			createAnimations(65);

			// build first panel (popup at the bottom)
			buildPanel0(100, 250, 50, 8, 10, 32, 8, 20, 4, 5, 80, 120, 7, 5, 7, 3, 6, 4, 28, 32);

			// build the second panel (popup on the left)
			buildPanel1(100, 250, 50, 8, 10, 8, 32, 20, 5, 4, 80, 120, 7, 5, 12, 7, 3, 4, 28, 32);

			// build the third panel (popup on the right)
			buildPanel2(100, 250, 50, 10, 8, 32, 8, 20, 4, 5, 80, 120, 5, 5, 3, 6, 5, 4, 28, 32);

			// build the list fragment of the first panel
			buildListPanel0(300, 260, 100, 80, 250, 50, 8, 10, 28, 7, 2, 8, 8, 0, 7, 9, 5, 0);

			// build the list fragment of the second panel
			buildListPanel1(250, 300, 10, 70, 250, 47, 7, 8, 28, 2, 1, 4, 6, 1, 4, 2, 5);

			// build the list fragment of the third panel
			buildListPanel2(250, 300, 10, 70, 250, 47, 8, 5, 28, 3, 2, 4, 4, 1, 6, 7, 5, 0);

			// add click handlers for the panels
			bindPanel0Listeners();
			bindPanel1Listeners();
			bindPanel2Listeners();
		}

		// add a click handler for the close button of the first panel
		listCloseButton0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the list of the current state and clears listShown. The label is not
				// brought back here; the next showLabel call attaches it again.
				hideActionPanel(getState());
			}
		});

		// add a click handler for the close button of the second panel
		listCloseButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideActionPanel(getState());
			}
		});

		// add a click handler for the close button of the third panel
		listCloseButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideActionPanel(getState());
			}
		});

		// add a click handler for the list of the first panel
		actionList0.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions index into actions, so nothing is dispatched when it is empty.
				if (actions.isEmpty() == false) {
					// The list is removed before the chosen action runs, for every action code,
					// including codes the switch does not handle.
					hideActionPanel(getState());
					// determine what action the user selected.
					switch (actions.get(position).getCurrentSetAction()) {
						// an audio action is set
						case POIaction.AUDIO_ACTION:
							// Blocks showLabel until resetHandler gets a message. That handler is
							// passed to the dialog below.
							itemsClickable = false;
							// hide the whole POI detail
							try {
								hideLabel(getState());
							} catch (Exception ex) {}
							actionManager.showAudioDialog(actions.get(position).getAudioURL(), getState(), resetHandler);
							break;

						// a video action is set
						case POIaction.VIDEO_ACTION:
							// remove all views from the container
							container.removeAllViews();
							// The container has just lost all its children, including views this
							// class did not add.
							actionManager.showVideoDialog(actions.get(position).getVideoURL(), mainHandler,
									getState());
							break;

						// a share action with Facebook is set
						case POIaction.FACEBOOK_ACTION:
							// Uses pendingPoi, the POI whose list is on screen, as set by
							// showActionPanel. selectedPoi may point elsewhere by now.
							if (poiManager.getPoiList().get(pendingPoi).getPoiLabelProperty() != null) {
								actionManager.shareOnFacebook(poiManager.getPoiList().get(pendingPoi)
										.getPoiLabelProperty().getLabelTitle(), poiManager.getPoiList()
										.get(pendingPoi).getPoiLabelProperty().getLabelDescription(), actions.get(
										position).getFaceBookMessage(), actions.get(position).getPicturURL());
							} else {
								// Without a label property, the title and description are sent as
								// empty strings.
								actionManager.shareOnFacebook("", "", actions.get(position).getFaceBookMessage(),
										actions.get(position).getPicturURL());
							}
							break;

						// a share action with Twitter is set
						case POIaction.TWITER_ACTION:
							actionManager.shareOnTwitter(actions.get(position).getTwitterMessage());
							break;

						// a dial action is set
						case POIaction.PHONE_ACTION:
							actionManager.dial(actions.get(position).getPhoneNumber());
							break;

						// an email composition is set
						case POIaction.EMAIL_ACTION:
							actionManager.sendEmail(actions.get(position).getEmailID(), actions.get(position)
									.getEmailSubject(), actions.get(position).getEmailMessage());
							break;

						// an sms delivery is set
						case POIaction.SMS_ACTION:
							actionManager.sendSms(actions.get(position).getSmsNumber());
							break;

						// a web page launch is set
						case POIaction.WEB_ACTION:
							actionManager.openWebPage(actions.get(position).getWebURL());
							break;

						// a picture download from the web is set
						case POIaction.PICTURE_ACTION:
							itemsClickable = false;
							// hide the whole POI detail
							try {
								hideLabel(getState());
							} catch (Exception ex) {}
							// resetHandler goes along with the download, and itemsClickable stays
							// false until a message reaches it.
							actionManager.new getPictureFromWeb(actions.get(position).getPicturURL(), getState(),
									resetHandler).execute();
							break;

						// a directions action is set
						case POIaction.MAP_DIRECTION_ACTION:
							// Directions take the POI from pendingPoi together with the user
							// location held by poiManager.
							actionManager.openDirections(poiManager.getPoiList().get(pendingPoi),
									poiManager.getUserLocation());
							break;
					}
				}
			}
		});

		// add a click handler for the list of the second panel
		actionList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same dispatch as actionList0. The three handlers share the action codes and must
				// be changed together.
				if (actions.isEmpty() == false) {
					hideActionPanel(getState());

					// determine what action the user selected.
					switch (actions.get(position).getCurrentSetAction()) {

					// an audio action is set
						case POIaction.AUDIO_ACTION:
							itemsClickable = false;
							// hide the whole POI detail
							try {
								hideLabel(getState());
							} catch (Exception ex) {}
							actionManager.showAudioDialog(actions.get(position).getAudioURL(), getState(), resetHandler);
							break;

						// a video action is set
						case POIaction.VIDEO_ACTION:
							// remove all views from the container
							container.removeAllViews();
							actionManager.showVideoDialog(actions.get(position).getVideoURL(), mainHandler, getState());
							break;

						// a share action with Facebook is set
						case POIaction.FACEBOOK_ACTION:
							if (poiManager.getPoiList().get(pendingPoi).getPoiLabelProperty() != null) {
								actionManager.shareOnFacebook(poiManager.getPoiList().get(pendingPoi).getPoiLabelProperty().getLabelTitle(), poiManager.getPoiList().get(pendingPoi).getPoiLabelProperty().getLabelDescription(),
										actions.get(position).getFaceBookMessage(), actions.get(position).getPicturURL());
							} else {
								actionManager.shareOnFacebook("", "", actions.get(position).getFaceBookMessage(),
										actions.get(position).getPicturURL());
							}
							break;

						// a share action with Twitter is set
						case POIaction.TWITER_ACTION:
							actionManager.shareOnTwitter(actions.get(position).getTwitterMessage());
							break;

						// a dial action is set
						case POIaction.PHONE_ACTION:
							actionManager.dial(actions.get(position).getPhoneNumber());
							break;

						// an email composition is set
						case POIaction.EMAIL_ACTION:
							actionManager.sendEmail(actions.get(position).getEmailID(),
									actions.get(position).getEmailSubject(), actions.get(position).getEmailMessage());
							break;

						// an sms delivery is set
						case POIaction.SMS_ACTION:
							actionManager.sendSms(actions.get(position).getSmsNumber());
							break;

						// a web page launch is set
						case POIaction.WEB_ACTION:
							actionManager.openWebPage(actions.get(position).getWebURL());
							break;

						// a picture download from the web is set
						case POIaction.PICTURE_ACTION:
							itemsClickable = false;
							// hide the whole POI detail
							try {
								hideLabel(getState());
							} catch (Exception ex) {}
							actionManager.new getPictureFromWeb(actions.get(position).getPicturURL(), getState(),
									resetHandler).execute();
							break;

						// a directions action is set
						case POIaction.MAP_DIRECTION_ACTION:
							actionManager.openDirections(poiManager.getPoiList().get(pendingPoi),
									poiManager.getUserLocation());
							break;
					}
				}
			}
		});

		// add a click handler for the list of the third panel
		actionList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same dispatch as actionList0 and actionList1. Keep the three switches identical.
				if (actions.isEmpty() == false) {
					hideActionPanel(getState());

					// determine what action the user selected.
					switch (actions.get(position).getCurrentSetAction()) {

					// an audio action is set
						case POIaction.AUDIO_ACTION:
							itemsClickable = false;
							// hide the whole POI detail
							try {
								hideLabel(getState());
							} catch (Exception ex) {}
							actionManager.showAudioDialog(actions.get(position).getAudioURL(), getState(), resetHandler);
							break;

						// a video action is set
						case POIaction.VIDEO_ACTION:
							// remove all views from the container
							container.removeAllViews();
							actionManager.showVideoDialog(actions.get(position).getVideoURL(), mainHandler, getState());
							break;

						// a share action with Facebook is set
						case POIaction.FACEBOOK_ACTION:
							if (poiManager.getPoiList().get(pendingPoi).getPoiLabelProperty() != null) {
								actionManager.shareOnFacebook(poiManager.getPoiList().get(pendingPoi).getPoiLabelProperty().getLabelTitle(), poiManager.getPoiList().get(pendingPoi).getPoiLabelProperty().getLabelDescription(),
										actions.get(position).getFaceBookMessage(), actions.get(position).getPicturURL());
							} else {
								actionManager.shareOnFacebook("", "", actions.get(position).getFaceBookMessage(),
										actions.get(position).getPicturURL());
							}
							break;

						// a share action with Twitter is set
						case POIaction.TWITER_ACTION:
							actionManager.shareOnTwitter(actions.get(position).getTwitterMessage());
							break;

						// a dial action is set
						case POIaction.PHONE_ACTION:
							actionManager.dial(actions.get(position).getPhoneNumber());
							break;

						// an email composition is set
						case POIaction.EMAIL_ACTION:
							actionManager.sendEmail(actions.get(position).getEmailID(),
									actions.get(position).getEmailSubject(), actions.get(position).getEmailMessage());
							break;

						// an sms delivery is set
						case POIaction.SMS_ACTION:
							actionManager.sendSms(actions.get(position).getSmsNumber());
							break;

						// a web page launch is set
						case POIaction.WEB_ACTION:
							actionManager.openWebPage(actions.get(position).getWebURL());
							break;

						// a picture download from the web is set
						case POIaction.PICTURE_ACTION:
							itemsClickable = false;
							// hide the whole POI detail
							try {
								hideLabel(getState());
							} catch (Exception ex) {}
							actionManager.new getPictureFromWeb(actions.get(position).getPicturURL(), getState(),
									resetHandler).execute();
							break;

						// a directions action is set
						case POIaction.MAP_DIRECTION_ACTION:
							actionManager.openDirections(poiManager.getPoiList().get(pendingPoi),
									poiManager.getUserLocation());
							break;
					}
				}
			}
		});
		// Handler() without arguments binds to the Looper of the thread running the constructor,
		// so it must be a thread that has one. The field is set after the listeners above are
		// registered; they only read it when clicked.
		resetHandler = new Handler() {

			@Override
			public final void dispatchMessage(Message msg) {
				// Any message re-enables selections, whatever its what field or content. Until one
				// arrives, showLabel ignores every call.
				itemsClickable = true;
			}
		};
	}

	/**
	 * Only clears the two flags. Panels or lists still attached to the container stay there.
	 */
	protected final void reset() {
		panelShown = false;
		listShown = false;
	}

	// create show/hide animations for panels
	private void createAnimations(int animRange) {
		// TranslateAnimation takes (fromX, toX, fromY, toY) in pixels, and positive Y points down.
		// So this slides the label up into place from animRange dp below its laid-out position.
		showFromTopAnim = new TranslateAnimation(0, 0, dpToPx(animRange), 0);
		showFromTopAnim.setDuration(200);
		// fillAfter keeps the end offset once the 200 ms run is over. Without it a hidden label
		// would jump back to its laid-out place.
		showFromTopAnim.setFillAfter(true);
		showFromTopAnim.setFillEnabled(true);
		showFromTopAnim.setFillBefore(true);
		// Moves down by animRange dp and, because of fillAfter, stays there. This is how the
		// bottom label collapses.
		hideToTopAnim = new TranslateAnimation(0, 0, 0, dpToPx(animRange));
		hideToTopAnim.setDuration(200);
		hideToTopAnim.setFillAfter(true);
		hideToTopAnim.setFillEnabled(true);
		hideToTopAnim.setFillBefore(true);
		// Negative X: the left label enters from animRange dp to the left of its place.
		showFromLeftAnim = new TranslateAnimation(-dpToPx(animRange), 0, 0, 0);
		showFromLeftAnim.setDuration(200);
		showFromLeftAnim.setFillAfter(true);
		showFromLeftAnim.setFillEnabled(true);
		showFromLeftAnim.setFillBefore(true);
		// The left label collapses by moving animRange dp to the left.
		hideToLeftAnim = new TranslateAnimation(0, -dpToPx(animRange), 0, 0);
		hideToLeftAnim.setDuration(200);
		hideToLeftAnim.setFillAfter(true);
		hideToLeftAnim.setFillEnabled(true);
		hideToLeftAnim.setFillBefore(true);
		// The right label enters from animRange dp to the right of its place.
		showFromRightAnim = new TranslateAnimation(dpToPx(animRange), 0, 0, 0);
		showFromRightAnim.setDuration(200);
		showFromRightAnim.setFillAfter(true);
		showFromRightAnim.setFillBefore(true);
		// The right label collapses by moving animRange dp to the right.
		hideToRightAnim = new TranslateAnimation(0, dpToPx(animRange), 0, 0);
		hideToRightAnim.setDuration(200);
		hideToRightAnim.setFillAfter(true);
		hideToRightAnim.setFillEnabled(true);
		hideToRightAnim.setFillBefore(true);
	}

	// return the converted pixels of value in dp
	private float dpToPx(float dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
		// Rounded to a whole pixel, so later int casts are exact. For example, 65dp at density 1.5
		// is 97.5 and becomes 98; at density 2 it is 130.
		return Math.round(px);
	}

	// return the converted pixels of value in sp
	private float spToPx(float sp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
		// Same rounding, but scaled by the user's font scale. For example, 10sp at a scaled
		// density of 2.2 is 22px.
		return Math.round(px);
	}

	/*
	 * builds the appearance and layout properties of the first panel
	 * (bottom popup)
	 */
	private void buildPanel0(int labelHeight, int labelWidth, int iconSize, int iconLeftMargin, int iconTopMargin,
			int logoRightMargin, int logoBottomMargin, int indicatorSize, int indicatorRightMargin, int indicatorBottomMargin,
			int actionHeight, int actionWidth, int unusedTitleLeftMargin, int titleTopMargin, int unusedTitleTopMargin,
			int unusedTitleBottomMargin, int unusedDescriptionLeftMargin, int arrowTopMargin, int arrowSize, int overlaySize) {
		panel0 = new RelativeLayout(context);
		panel0.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		labelLayout0 = new RelativeLayout(context);
		LayoutParams labelLayoutParams = new LayoutParams((int) dpToPx(labelWidth), (int) dpToPx(labelHeight));
		labelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		labelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		labelLayout0.setBackgroundDrawable(labelBgPortrait);
		labelLayout0.setLayoutParams(labelLayoutParams);
		panel0.addView(labelLayout0);
		icon0 = new ImageView(context);
		LayoutParams iconParams = new LayoutParams((int) dpToPx(iconSize), (int) dpToPx(iconSize));
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		iconParams.setMargins((int) dpToPx(iconLeftMargin), (int) dpToPx(iconTopMargin), 0, 0);
		icon0.setLayoutParams(iconParams);
		// Ids only need to be unique among the children of one RelativeLayout, because rules such
		// as RIGHT_OF resolve ids among siblings.
		icon0.setId(1);
		labelLayout0.addView(icon0);
		logo0 = new ImageView(context);
		LayoutParams logoParams = new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		logoParams.setMargins(0, 0, (int) dpToPx(logoRightMargin), (int) dpToPx(logoBottomMargin));
		logo0.setLayoutParams(logoParams);
		labelLayout0.addView(logo0);
		actionIndicator0 = new ImageView(context);
		RelativeLayout.LayoutParams indicatorParams = new LayoutParams(new ViewGroup.LayoutParams(
				(int) dpToPx(indicatorSize), (int) dpToPx(indicatorSize)));
		indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		indicatorParams.setMargins(0, 0, (int) dpToPx(indicatorRightMargin), (int) dpToPx(indicatorBottomMargin));
		actionIndicator0.setLayoutParams(indicatorParams);
		labelLayout0.addView(actionIndicator0);
		actionArea0 = new LinearLayout(context);
		RelativeLayout.LayoutParams actionAreaParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(
				(int) dpToPx(actionWidth), (int) dpToPx(actionHeight)));
		actionArea0.setLayoutParams(actionAreaParams);
		actionArea0.setGravity(Gravity.LEFT);
		actionArea0.setOrientation(LinearLayout.VERTICAL);
		// The action area is a fixed 10dp and 8dp from the icon's right edge and the label's top.
		actionAreaParams.addRule(RelativeLayout.RIGHT_OF, icon0.getId());
		actionAreaParams.setMargins((int) dpToPx(10), (int) dpToPx(8), 0, 0);
		labelLayout0.addView(actionArea0);
		arrowButton0 = new Button(context);
		LayoutParams arrowButtonParams = new LayoutParams((int) dpToPx(arrowSize), (int) dpToPx(arrowSize));
		arrowButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		arrowButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		arrowButtonParams.setMargins(0, (int) dpToPx(arrowTopMargin), 0, 0);
		arrowButton0.setLayoutParams(arrowButtonParams);
		arrowButton0.setBackgroundDrawable(arrowDownDrawable);
		arrowButton0.setId(21);
		title0 = new TextView(context);
		RelativeLayout.LayoutParams titleLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		titleLabelParams.setMargins((int) dpToPx(7), (int) dpToPx(titleTopMargin), 0, 0);
		titleLabelParams.addRule(RelativeLayout.RIGHT_OF, icon0.getId());
		// The title can refer to arrowButton0's id 21 before the arrow is added. RelativeLayout
		// resolves rules by id at layout time, not in add order.
		titleLabelParams.addRule(RelativeLayout.LEFT_OF, arrowButton0.getId());
		titleLabelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		title0.setLayoutParams(titleLabelParams);
		title0.setText("title");
		title0.setTextColor(Color.WHITE);
		title0.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(titleTextSize));
		title0.setMaxLines(2);
		title0.setId(2);
		labelLayout0.addView(title0);
		description0 = new TextView(context);
		RelativeLayout.LayoutParams desLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		desLabelParams.setMargins((int) dpToPx(7), 0, (int) dpToPx(3), (int) dpToPx(6));
		desLabelParams.addRule(RelativeLayout.RIGHT_OF, icon0.getId());
		desLabelParams.addRule(RelativeLayout.BELOW, title0.getId());
		description0.setLayoutParams(desLabelParams);
		description0.setText("descritpion");
		description0.setTextColor(Color.WHITE);
		description0.setId(3);
		description0.setMaxLines(3);
		description0.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(descriptionTextSize));
		labelLayout0.addView(description0);
		// Add order sets drawing and touch order. The overlay is added last, so it lies above the
		// logo and indicator in the bottom-right corner and gets the taps there.
		labelLayout0.addView(arrowButton0);
		overlayButton0 = new Button(context);
		LayoutParams overlayButtonParamas = new LayoutParams((int) dpToPx(overlaySize), (int) dpToPx(overlaySize));
		overlayButtonParamas.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		overlayButtonParamas.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		overlayButtonParamas.setMargins((int) dpToPx(3), 0, 0, (int) dpToPx(3));
		overlayButton0.setLayoutParams(overlayButtonParamas);
		// The overlay is an invisible tap area whose click runs showPanel.
		overlayButton0.setBackgroundColor(Color.TRANSPARENT);
		labelLayout0.addView(overlayButton0);
	}

	/*
	 * builds the appearance and layout properties of the second panel (left
	 * popup)
	 */
	private void buildPanel1(int labelWidth, int labelHeight, int iconSize, int iconTopMargin, int iconRightMargin,
			int logoLeftMargin, int logoBottomMargin, int indicatorSize, int indicatorLeftMargin, int indicatorBottomMargin,
			int actionWidth, int actionHeight, int unusedTitleLeftMargin, int titleRightMargin, int unusedTitleTopMargin,
			int unusedTitleBottomMargin, int unusedDescriptionLeftMargin, int arrowRightMargin, int arrowSize, int overlaySize) {
		panel1 = new RelativeLayout(context);
		panel1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		labelLayout1 = new RelativeLayout(context);
		// Width and height are swapped compared with panel 0, giving a label 160dp wide and 500dp
		// tall in the large layout.
		LayoutParams labelLayoutParams = new LayoutParams(new ViewGroup.LayoutParams((int) dpToPx(labelWidth),
				(int) dpToPx(labelHeight)));
		labelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		labelLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		labelLayout1.setBackgroundDrawable(labelBgLandscape);
		labelLayout1.setLayoutParams(labelLayoutParams);
		panel1.addView(labelLayout1);
		icon1 = new ImageView(context);
		LayoutParams iconParams = new LayoutParams((int) dpToPx(iconSize), (int) dpToPx(iconSize));
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconParams.setMargins(0, (int) dpToPx(iconTopMargin), (int) dpToPx(iconRightMargin), 0);
		icon1.setLayoutParams(iconParams);
		icon1.setId(4);
		labelLayout1.addView(icon1);
		logo1 = new ImageView(context);
		LayoutParams logoParams = new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		logoParams.setMargins((int) dpToPx(logoLeftMargin), 0, 0, (int) dpToPx(logoBottomMargin));
		logo1.setLayoutParams(logoParams);
		labelLayout1.addView(logo1);
		actionIndicator1 = new ImageView(context);
		RelativeLayout.LayoutParams indicatorParams = new LayoutParams(new ViewGroup.LayoutParams(
				new ViewGroup.LayoutParams((int) dpToPx(indicatorSize), (int) dpToPx(indicatorSize))));
		indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		indicatorParams.setMargins((int) dpToPx(indicatorLeftMargin), 0, 0, (int) dpToPx(indicatorBottomMargin));
		actionIndicator1.setLayoutParams(indicatorParams);
		// Rotated +90 to match the turned text of this panel. Panel 2 uses -90 throughout.
		actionIndicator1.setBackgroundDrawable(GlUtil.rotateDrawable(requestInfoIconBitmap, 90));
		labelLayout1.addView(actionIndicator1);
		actionArea1 = new LinearLayout(context);
		RelativeLayout.LayoutParams actionAreaParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(
				(int) dpToPx(actionWidth), (int) dpToPx(actionHeight)));
		actionArea1.setLayoutParams(actionAreaParams);
		actionArea1.setGravity(Gravity.RIGHT);
		actionArea1.setOrientation(LinearLayout.HORIZONTAL);
		actionAreaParams.addRule(RelativeLayout.BELOW, icon1.getId());
		actionAreaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		actionAreaParams.setMargins(0, (int) dpToPx(10), (int) dpToPx(8), 0);
		labelLayout1.addView(actionArea1);
		arrowButton1 = new Button(context);
		LayoutParams arrowButtonParams = new LayoutParams((int) dpToPx(arrowSize), (int) dpToPx(arrowSize));
		arrowButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		arrowButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		arrowButtonParams.setMargins(0, 0, (int) dpToPx(arrowRightMargin), 0);
		arrowButton1.setLayoutParams(arrowButtonParams);
		// showPanel and onIndexChanged set this same +90 rotation again. hidePanel uses the up
		// arrow at the same angle.
		arrowButton1.setBackgroundDrawable(GlUtil.rotateDrawable(arrowDownBitmap, 90));
		arrowButton1.setId(22);
		title1 = new VerticalTextView(context, true);
		RelativeLayout.LayoutParams titleLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		titleLabelParams.setMargins(0, (int) dpToPx(7), (int) dpToPx(titleRightMargin), 0);
		titleLabelParams.addRule(RelativeLayout.BELOW, icon1.getId());
		titleLabelParams.addRule(RelativeLayout.ABOVE, arrowButton1.getId());
		titleLabelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		title1.setLayoutParams(titleLabelParams);
		title1.setTextColor(Color.WHITE);
		title1.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(titleTextSize));
		title1.setId(5);
		title1.setMaxLines(2);
		labelLayout1.addView(title1);
		description1 = new VerticalTextView(context, true);
		RelativeLayout.LayoutParams desLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		desLabelParams.setMargins((int) dpToPx(12), (int) dpToPx(7), 0, (int) dpToPx(3));
		desLabelParams.addRule(RelativeLayout.BELOW, icon1.getId());
		desLabelParams.addRule(RelativeLayout.LEFT_OF, title1.getId());
		description1.setLayoutParams(desLabelParams);
		description1.setTextColor(Color.WHITE);
		description1.setId(6);
		description1.setMaxLines(3);
		description1.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(descriptionTextSize));
		labelLayout1.addView(description1);
		labelLayout1.addView(arrowButton1);
		overlayButton1 = new Button(context);
		RelativeLayout.LayoutParams overlayBtnParams = new LayoutParams((int) dpToPx(overlaySize),
				(int) dpToPx(overlaySize));
		overlayBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		overlayBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		overlayBtnParams.setMargins((int) dpToPx(3), 0, 0, (int) dpToPx(2));
		overlayButton1.setLayoutParams(overlayBtnParams);
		overlayButton1.setBackgroundColor(Color.TRANSPARENT);
		// Added last, so the transparent overlay lies on top in the bottom-left corner.
		labelLayout1.addView(overlayButton1);
	}

	/*
	 * builds the appearance and layout properties of the third panel (right
	 * popup)
	 */
	private void buildPanel2(int labelWidth, int labelHeight, int iconSize, int iconLeftMargin, int iconBottomMargin,
			int logoTopMargin, int logoRightMargin, int indicatorSize, int indicatorTopMargin, int indicatorRightMargin,
			int actionWidth, int actionHeight, int titleLeftMargin, int titleBottomMargin, int unusedTitleTopMargin,
			int unusedTitleBottomMargin, int unusedDescriptionLeftMargin, int arrowLeftMargin, int arrowSize, int overlaySize) {
		panel2 = new RelativeLayout(context);
		panel2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		labelLayout2 = new RelativeLayout(context);
		LayoutParams labelLayoutParams = new LayoutParams(new ViewGroup.LayoutParams((int) dpToPx(labelWidth),
				(int) dpToPx(labelHeight)));
		labelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		labelLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		labelLayout2.setBackgroundDrawable(labelBgLandscape);
		labelLayout2.setLayoutParams(labelLayoutParams);
		panel2.addView(labelLayout2);
		icon2 = new ImageView(context);
		LayoutParams iconParams = new LayoutParams((int) dpToPx(iconSize), (int) dpToPx(iconSize));
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		iconParams.setMargins((int) dpToPx(iconLeftMargin), 0, 0, (int) dpToPx(iconBottomMargin));
		icon2.setLayoutParams(iconParams);
		icon2.setId(7);
		labelLayout2.addView(icon2);
		logo2 = new ImageView(context);
		LayoutParams logoParams = new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		logoParams.setMargins(0, (int) dpToPx(logoTopMargin), (int) dpToPx(logoRightMargin), 0);
		logo2.setLayoutParams(logoParams);
		labelLayout2.addView(logo2);
		actionIndicator2 = new ImageView(context);
		RelativeLayout.LayoutParams indicatorParams = new LayoutParams(new ViewGroup.LayoutParams(
				new ViewGroup.LayoutParams((int) dpToPx(indicatorSize), (int) dpToPx(indicatorSize))));
		indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		indicatorParams.setMargins(0, (int) dpToPx(indicatorTopMargin), (int) dpToPx(indicatorRightMargin), 0);
		actionIndicator2.setLayoutParams(indicatorParams);
		// actionIndicator0 gets its icon here, inside the right-panel builder, so buildPanel0 must
		// have run before buildPanel2 or actionIndicator0 is still null. Panel 0's indicator is
		// the only one drawn unrotated; panels 1 and 2 use +90 and -90.
		actionIndicator0.setBackgroundDrawable(new BitmapDrawable(requestInfoIconBitmap));
		actionIndicator2.setBackgroundDrawable(GlUtil.rotateDrawable(requestInfoIconBitmap, -90));
		labelLayout2.addView(actionIndicator2);
		actionArea2 = new LinearLayout(context);
		RelativeLayout.LayoutParams actionAreaParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(
				(int) dpToPx(actionWidth), (int) dpToPx(actionHeight)));
		actionArea2.setLayoutParams(actionAreaParams);
		actionArea2.setGravity(Gravity.LEFT);
		actionArea2.setOrientation(LinearLayout.HORIZONTAL);
		actionAreaParams.addRule(RelativeLayout.ABOVE, icon2.getId());
		actionAreaParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		actionAreaParams.setMargins((int) dpToPx(10), 0, 0, (int) dpToPx(8));
		labelLayout2.addView(actionArea2);
		arrowButton2 = new Button(context);
		LayoutParams arrowButtonParams = new LayoutParams((int) dpToPx(arrowSize), (int) dpToPx(arrowSize));
		arrowButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		arrowButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		arrowButtonParams.setMargins((int) dpToPx(arrowLeftMargin), 0, 0, 0);
		arrowButton2.setLayoutParams(arrowButtonParams);
		// showPanel and onIndexChanged set this same -90 rotation again. hidePanel uses the up
		// arrow at the same angle.
		arrowButton2.setBackgroundDrawable(GlUtil.rotateDrawable(arrowDownBitmap, -90));
		arrowButton2.setId(23);
		title2 = new VerticalTextView(context, false);
		RelativeLayout.LayoutParams titleLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		titleLabelParams.setMargins((int) dpToPx(titleLeftMargin), 0, 0, (int) dpToPx(titleBottomMargin));
		titleLabelParams.addRule(RelativeLayout.ABOVE, icon2.getId());
		titleLabelParams.addRule(RelativeLayout.BELOW, arrowButton2.getId());
		titleLabelParams.addRule(RelativeLayout.ALIGN_LEFT);
		title2.setLayoutParams(titleLabelParams);
		title2.setText("title");
		title2.setTextColor(Color.WHITE);
		title2.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(titleTextSize));
		title2.setMaxLines(2);
		title2.setId(8);
		labelLayout2.addView(title2);
		description2 = new VerticalTextView(context, false);
		RelativeLayout.LayoutParams desLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		desLabelParams.setMargins(0, (int) dpToPx(3), (int) dpToPx(6), (int) dpToPx(5));
		desLabelParams.addRule(RelativeLayout.ABOVE, icon2.getId());
		desLabelParams.addRule(RelativeLayout.RIGHT_OF, title2.getId());
		description2.setLayoutParams(desLabelParams);
		description2.setText("descritpion");
		description2.setTextColor(Color.WHITE);
		description2.setMaxLines(3);
		description2.setId(9);
		description2.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(descriptionTextSize));
		labelLayout2.addView(description2);
		labelLayout2.addView(arrowButton2);
		overlayButton2 = new Button(context);
		LayoutParams overlayBtnParams = new LayoutParams((int) dpToPx(overlaySize), (int) dpToPx(overlaySize));
		overlayBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		overlayBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		overlayBtnParams.setMargins((int) dpToPx(3), (int) dpToPx(4), 0, 0);
		overlayButton2.setLayoutParams(overlayBtnParams);
		overlayButton2.setBackgroundColor(Color.TRANSPARENT);
		// Added last, so the transparent overlay lies on top in the top-right corner.
		labelLayout2.addView(overlayButton2);
	}

	// builds the appearance and layout properties of the list dialog popup of
	// the first panel.
	private void buildListPanel0(int panelHeight, int panelWidth, int panelTopMargin, int titleHeight,
			int titleWidth, int iconSize, int iconLeftMargin, int iconTopMargin, int closeBtnSize,
			int closeBtnTopMargin, int unusedCloseTopMargin, int titleTopMargin, int listLeftMargin, int unusedListTopMargin,
			int listRightMargin, int listBottomMargin, int logoRightMargin, int unusedLogoBottomMargin) {
		listPanel0 = new RelativeLayout(context);
		LayoutParams listPanelParam = new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		listPanel0.setLayoutParams(listPanelParam);
		RelativeLayout listPanelBg0 = new RelativeLayout(context);
		LayoutParams listPanelBg0Param = new LayoutParams((int) dpToPx(panelWidth), (int) dpToPx(panelHeight));
		listPanelBg0Param.setMargins(0, (int) dpToPx(panelTopMargin), 0, 0);
		listPanelBg0Param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		listPanelBg0.setLayoutParams(listPanelBg0Param);
		listPanelBg0.setBackgroundDrawable(popupBgPortrait);
		listPanel0.addView(listPanelBg0);

		RelativeLayout listTitleLabel0 = new RelativeLayout(context);
		LayoutParams titleLabelParam = new LayoutParams(new ViewGroup.LayoutParams((int) dpToPx(titleWidth),
				(int) dpToPx(titleHeight)));
		titleLabelParam.addRule(RelativeLayout.ALIGN_TOP);
		titleLabelParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		listTitleLabel0.setLayoutParams(titleLabelParam);
		listTitleLabel0.setId(10);
		listPanelBg0.addView(listTitleLabel0);

		listIcon0 = new ImageView(context);
		LayoutParams listIconParam = new LayoutParams((int) dpToPx(iconSize), (int) dpToPx(iconSize));
		listIconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		listIconParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		listIconParam.setMargins((int) dpToPx(iconLeftMargin), (int) dpToPx(iconTopMargin), 0, 0);
		listIcon0.setLayoutParams(listIconParam);
		listIcon0.setId(11);
		listTitleLabel0.addView(listIcon0);

		listLogo0 = new ImageView(context);
		LayoutParams listLogoParams0 = new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		listLogoParams0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		listLogoParams0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		listLogoParams0.setMargins(0, 0, (int) dpToPx(logoRightMargin), (int) dpToPx(0));
		listLogo0.setLayoutParams(listLogoParams0);
		listTitleLabel0.addView(listLogo0);

		listCloseButton0 = new Button(context);
		LayoutParams closeButtonParam = new LayoutParams((int) dpToPx(closeBtnSize), (int) dpToPx(closeBtnSize));
		closeButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButtonParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButtonParam.setMargins(0, (int) dpToPx(closeBtnTopMargin), (int) dpToPx(2), 0);
		listCloseButton0.setLayoutParams(closeButtonParam);
		listCloseButton0.setBackgroundDrawable(closeIconDrawable);
		listCloseButton0.setId(24);

		listTitle0 = new TextView(context);
		LayoutParams listTitleParams0 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		listTitleParams0.setMargins((int) dpToPx(7), (int) dpToPx(titleTopMargin), 0, 0);
		listTitleParams0.addRule(RelativeLayout.RIGHT_OF, listIcon0.getId());
		listTitleParams0.addRule(RelativeLayout.LEFT_OF, listCloseButton0.getId());
		listTitleParams0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		listTitle0.setLayoutParams(listTitleParams0);
		listTitle0.setTextColor(Color.WHITE);
		listTitle0.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(titleTextSize));
		listTitle0.setMaxLines(1);
		listTitle0.setId(12);
		listTitleLabel0.addView(listTitle0);

		listDescription0 = new TextView(context);
		LayoutParams listDescriptionParams0 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		listDescriptionParams0.setMargins((int) dpToPx(7), 0, (int) dpToPx(3), (int) dpToPx(2));
		listDescriptionParams0.addRule(RelativeLayout.RIGHT_OF, listIcon0.getId());
		listDescriptionParams0.addRule(RelativeLayout.BELOW, listTitle0.getId());
		listDescription0.setLayoutParams(listDescriptionParams0);
		listDescription0.setTextColor(Color.WHITE);
		listDescription0.setId(3);
		listDescription0.setMaxLines(3);
		listDescription0.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(descriptionTextSize));
		listTitleLabel0.addView(listDescription0);
		listTitleLabel0.addView(listCloseButton0);

		actionList0 = new ListView(context);
		LayoutParams actionListParams0 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The list fills the space below the title block, found by its id 10 inside listPanelBg0.
		actionListParams0.addRule(RelativeLayout.BELOW, listTitleLabel0.getId());
		actionListParams0.setMargins((int) dpToPx(listLeftMargin), 0, (int) dpToPx(listRightMargin),
				(int) dpToPx(listBottomMargin));
		actionList0.setLayoutParams(actionListParams0);
		listPanelBg0.addView(actionList0);
		// All three lists share one adapter and the one actions list, so a refill shows up in
		// whichever list is attached.
		actionList0.setAdapter(actionAdapter);
	}

	/*
	 * builds the appearance and layout properties of the list dialog popup of
	 * the second panel.
	 */
	private void buildListPanel1(int panelHeight, int panelWidth, int panelRightMargin, int titleWidth, int titleHeight,
			int iconSize, int iconTopMargin, int iconRightMargin, int closeBtnSize, int closeBtnRightMargin,
			int closeBottomMargin, int titleRightMargin, int listLeftMargin, int listTopMargin, int listBottomMargin,
			int logoLeftMargin, int logoBottomMargin) {
		listPanel1 = new RelativeLayout(context);
		LayoutParams listPanelParam = new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		listPanel1.setLayoutParams(listPanelParam);
		RelativeLayout listPanelBg1 = new RelativeLayout(context);
		LayoutParams listPanelBg1Param = new LayoutParams((int) dpToPx(panelWidth), (int) dpToPx(panelHeight));
		listPanelBg1Param.setMargins(0, 0, (int) dpToPx(panelRightMargin), 0);
		listPanelBg1Param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		listPanelBg1Param.addRule(RelativeLayout.CENTER_VERTICAL);
		listPanelBg1.setLayoutParams(listPanelBg1Param);
		listPanelBg1.setBackgroundDrawable(popupBgLandscape);
		listPanel1.addView(listPanelBg1);
		RelativeLayout listTitleLabel1 = new RelativeLayout(context);
		LayoutParams tList1 = new LayoutParams(new ViewGroup.LayoutParams((int) dpToPx(titleWidth),
				(int) dpToPx(titleHeight)));
		tList1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tList1.addRule(RelativeLayout.CENTER_VERTICAL);
		listTitleLabel1.setLayoutParams(tList1);
		listTitleLabel1.setId(13);
		listPanelBg1.addView(listTitleLabel1);
		listIcon1 = new ImageView(context);
		LayoutParams listIcon1Param = new LayoutParams((int) dpToPx(iconSize), (int) dpToPx(iconSize));
		listIcon1Param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		listIcon1Param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		listIcon1Param.setMargins(0, (int) dpToPx(iconTopMargin), (int) dpToPx(iconRightMargin), 0);
		listIcon1.setLayoutParams(listIcon1Param);
		listIcon1.setId(14);
		listTitleLabel1.addView(listIcon1);
		listLogo1 = new ImageView(context);
		LayoutParams listLogoParams1 = new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		listLogoParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		listLogoParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		listLogoParams1.setMargins((int) dpToPx(logoLeftMargin), 0, 0, (int) dpToPx(logoBottomMargin));
		listLogo1.setLayoutParams(listLogoParams1);
		listTitleLabel1.addView(listLogo1);
		listCloseButton1 = new Button(context);
		LayoutParams listCloseButtonParams1 = new LayoutParams((int) dpToPx(closeBtnSize), (int) dpToPx(closeBtnSize));
		listCloseButtonParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		listCloseButtonParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		listCloseButtonParams1.setMargins(0, 0, (int) dpToPx(closeBtnRightMargin), (int) dpToPx(closeBottomMargin));
		listCloseButton1.setLayoutParams(listCloseButtonParams1);
		listCloseButton1.setBackgroundDrawable(closeIconDrawable);
		listCloseButton1.setId(25);
		listTitle1 = new VerticalTextView(context, true);
		LayoutParams listTitleParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		listTitleParams1.setMargins(0, (int) dpToPx(7), (int) dpToPx(titleRightMargin), 0);
		listTitleParams1.addRule(RelativeLayout.BELOW, listIcon1.getId());
		listTitleParams1.addRule(RelativeLayout.ABOVE, listCloseButton1.getId());
		listTitleParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		listTitle1.setLayoutParams(listTitleParams1);
		listTitle1.setTextColor(Color.WHITE);
		listTitle1.setId(15);
		listTitle1.setMaxLines(1);
		listTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(titleTextSize));
		listTitleLabel1.addView(listTitle1);
		listDescription1 = new VerticalTextView(context, true);
		LayoutParams listDescriptionParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		listDescriptionParams1.setMargins(0, (int) dpToPx(7), 0, (int) dpToPx(6));
		listDescriptionParams1.addRule(RelativeLayout.BELOW, listIcon1.getId());
		listDescriptionParams1.addRule(RelativeLayout.LEFT_OF, listTitle1.getId());
		listDescription1.setLayoutParams(listDescriptionParams1);
		listDescription1.setTextColor(Color.WHITE);
		listDescription1.setId(16);
		listDescription1.setMaxLines(3);
		listDescription1.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(descriptionTextSize));
		listTitleLabel1.addView(listDescription1);
		listTitleLabel1.addView(listCloseButton1);
		// Turned by 90 like the rest of the left panel. The right panel's list uses -90.
		actionList1 = new RotatableListView(context, 90);
		LayoutParams actionListParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The list takes the space left of the title block, found by its id 13.
		actionListParams1.addRule(RelativeLayout.LEFT_OF, listTitleLabel1.getId());
		actionListParams1.setMargins((int) dpToPx(listLeftMargin), (int) dpToPx(listTopMargin), 0,
				(int) dpToPx(listBottomMargin));
		actionList1.setLayoutParams(actionListParams1);
		listPanelBg1.addView(actionList1);
		actionList1.setAdapter(actionAdapter);
	}

	/*
	 * builds the appearance and layout properties of the list dialog popup of
	 * the third panel
	 */
	private void buildListPanel2(int panelHeight, int panelWidth, int panelLeftMargin, int titleWidth, int titleHeight,
			int iconSize, int unusedIconRightMargin, int iconBottomMargin, int closeBtnSize, int closeBtnLeftMargin,
			int closeBtnTopMargin, int titleLeftMargin, int listLeftMargin, int listTopMargin, int listRightMargin,
			int listBottomMargin, int logoTopMargin, int unusedLogoRightMargin) {
		listPanel2 = new RelativeLayout(context);
		LayoutParams listPanelParam2 = new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		listPanel2.setLayoutParams(listPanelParam2);
		RelativeLayout listPanelBg2 = new RelativeLayout(context);
		LayoutParams listPanelBg2Param = new LayoutParams((int) dpToPx(panelWidth), (int) dpToPx(panelHeight));
		listPanelBg2Param.setMargins((int) dpToPx(panelLeftMargin), 0, 0, 0);
		listPanelBg2Param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		listPanelBg2Param.addRule(RelativeLayout.CENTER_VERTICAL);
		listPanelBg2.setLayoutParams(listPanelBg2Param);
		listPanelBg2.setBackgroundDrawable(popupBgLandscape);
		listPanel2.addView(listPanelBg2);
		RelativeLayout listTitleLabel2 = new RelativeLayout(context);
		LayoutParams tList2 = new LayoutParams(new ViewGroup.LayoutParams((int) dpToPx(titleWidth),
				(int) dpToPx(titleHeight)));
		tList2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tList2.addRule(RelativeLayout.CENTER_VERTICAL);
		listTitleLabel2.setLayoutParams(tList2);
		listTitleLabel2.setId(17);
		listPanelBg2.addView(listTitleLabel2);
		listIcon2 = new ImageView(context);
		LayoutParams listIcon2Param = new LayoutParams((int) dpToPx(iconSize), (int) dpToPx(iconSize));
		listIcon2Param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		listIcon2Param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The icon's left margin is a fixed 8dp. Only its bottom margin comes from the arguments.
		listIcon2Param.setMargins((int) dpToPx(8), 0, 0, (int) dpToPx(iconBottomMargin));
		listIcon2.setLayoutParams(listIcon2Param);
		listIcon2.setId(18);
		listTitleLabel2.addView(listIcon2);
		listLogo2 = new ImageView(context);
		LayoutParams listLogoParams2 = new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		listLogoParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		listLogoParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		listLogoParams2.setMargins(0, (int) dpToPx(logoTopMargin), (int) dpToPx(0), 0);
		listLogo2.setLayoutParams(listLogoParams2);
		listTitleLabel2.addView(listLogo2);
		listCloseButton2 = new Button(context);
		LayoutParams listCloseButtonParams2 = new LayoutParams((int) dpToPx(closeBtnSize), (int) dpToPx(closeBtnSize));
		listCloseButtonParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		listCloseButtonParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		listCloseButtonParams2.setMargins((int) dpToPx(closeBtnLeftMargin), (int) dpToPx(closeBtnTopMargin), 0, 0);
		listCloseButton2.setLayoutParams(listCloseButtonParams2);
		listCloseButton2.setBackgroundDrawable(closeIconDrawable);
		listCloseButton2.setId(27);
		listTitle2 = new VerticalTextView(context, false);
		LayoutParams listTitleParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		listTitleParams2.setMargins((int) dpToPx(titleLeftMargin), (int) dpToPx(7), 0, (int) dpToPx(4));
		listTitleParams2.addRule(RelativeLayout.ABOVE, listIcon2.getId());
		listTitleParams2.addRule(RelativeLayout.BELOW, listCloseButton2.getId());
		listTitleParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		listTitle2.setLayoutParams(listTitleParams2);
		listTitle2.setText("title");
		listTitle2.setTextColor(Color.WHITE);
		listTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(titleTextSize));
		listTitle2.setMaxLines(1);
		listTitle2.setId(19);
		listTitleLabel2.addView(listTitle2);
		listDescription2 = new VerticalTextView(context, false);
		RelativeLayout.LayoutParams listDescriptionParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		listDescriptionParams2.setMargins(0, (int) dpToPx(3), 0, (int) dpToPx(4));
		listDescriptionParams2.addRule(RelativeLayout.ABOVE, listIcon2.getId());
		listDescriptionParams2.addRule(RelativeLayout.RIGHT_OF, listTitle2.getId());
		listDescription2.setLayoutParams(listDescriptionParams2);
		listDescription2.setText("descritpion");
		listDescription2.setTextColor(Color.WHITE);
		listDescription2.setId(20);
		listDescription2.setMaxLines(3);
		listDescription2.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(descriptionTextSize));
		listTitleLabel2.addView(listDescription2);
		listTitleLabel2.addView(listCloseButton2);
		actionList2 = new RotatableListView(context, -90);
		LayoutParams actionListParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The list takes the space right of the title block, found by its id 17.
		actionListParams2.addRule(RelativeLayout.RIGHT_OF, listTitleLabel2.getId());
		actionListParams2.setMargins((int) dpToPx(listLeftMargin), (int) dpToPx(listTopMargin), (int) dpToPx(listRightMargin),
				(int) dpToPx(listBottomMargin));
		actionList2.setLayoutParams(actionListParams2);
		listPanelBg2.addView(actionList2);
		actionList2.setAdapter(actionAdapter);
	}

	// handles clicks for the first panel
	private void bindPanel0Listeners() {
		arrowButton0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// hidePanel picks the panel from the current state. This button is only on screen
				// while panel0 is attached for state 0.
				hidePanel();
			}
		});
		overlayButton0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// showPanel only acts while the current panel is collapsed, so taps on an expanded
				// label do nothing.
				showPanel();
			}
		});
		actionArea0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// After disableClicks(true), taps on the action area do nothing until
				// disableClicks(false).
				if (labelClickable == true) {
					// check if a poi is really selected
					POI p = poiManager.getPoi(selectedPoi);
					if (p != null) {
						// if the label of the poi has a label - action element
						// show detailed action panel
						if (p.getPoiActionList().isEmpty() == false) {
							// showActionPanel copies selectedPoi into pendingPoi, so the list
							// keeps its POI even if the selection changes.
							showActionPanel(selectedPoi);
						}
					} else {
						// otherwise hide the label
						hideLabel(getState());
					}
				}
			}
		});
	}

	// handles clicks for the second panel
	private void bindPanel1Listeners() {
		arrowButton1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hidePanel();
			}
		});
		overlayButton1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPanel();
			}
		});
		actionArea1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (labelClickable == true) {
					// check if a poi is really selected
					POI p = poiManager.getPoi(selectedPoi);
					if (p != null) {
						// if the label of the poi has a label - action element
						// show detailed action panel
						if (p.getPoiActionList().isEmpty() == false) {
							showActionPanel(selectedPoi);
						}
					} else {
						// otherwise hide the label
						hideLabel(getState());
					}
				}
			}
		});
	}

	// handles clicks for the third panel
	private void bindPanel2Listeners() {
		arrowButton2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hidePanel();
			}
		});
		overlayButton2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPanel();
			}
		});
		actionArea2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (labelClickable == true) {
					// check if a poi is really selected
					POI p = poiManager.getPoi(selectedPoi);
					if (p != null) {
						// if the label of the poi has a label - action element
						// show detailed action panel
						if (p.getPoiActionList().isEmpty() == false) {
							showActionPanel(selectedPoi);
						}
					} else {
						// otherwise hide the label
						hideLabel(getState());
					}
				}
			}
		});
	}

	/*
	 * shows a poi label on the screen
	 */
	private void showPanel() {
		// A collapsed label is not refilled by showLabel, so it is filled here for the POI
		// selected meanwhile.
		fillLabel(selectedPoi);
		// show the first panel's label
		if (getState() == 0 && panel0State == 0) {
			// Re-enables what hidePanel disabled, restores the down arrow and slides the label
			// back. This only happens when the current panel's own state is 0, so repeated taps
			// are ignored.
			arrowButton0.setEnabled(true);
			actionArea0.setEnabled(true);
			arrowButton0.setBackgroundDrawable(arrowDownDrawable);
			labelLayout0.startAnimation(showFromTopAnim);
			panel0State = 1;
			animState = 1;
		}
		// show the second panel's label
		else if (getState() == 1 && panel1State == 0) {
			arrowButton1.setEnabled(true);
			actionArea1.setEnabled(true);
			arrowButton1.setBackgroundDrawable(GlUtil.rotateDrawable(arrowDownBitmap, 90));
			labelLayout1.startAnimation(showFromLeftAnim);
			panel1State = 1;
			animState = 1;
		}
		// show the third panel's label
		else if (getState() == 2 && panel2State == 0) {
			arrowButton2.setEnabled(true);
			actionArea2.setEnabled(true);
			arrowButton2.setBackgroundDrawable(GlUtil.rotateDrawable(arrowDownBitmap, -90));
			labelLayout2.startAnimation(showFromRightAnim);
			panel2State = 1;
			animState = 1;
		}
	}

	/*
	 * hides a poi label on the screen
	 */
	private void hidePanel() {
		// hide the first panel's label
		if (getState() == 0) {
			// View animations move only the drawing. The arrow and action area would still answer
			// taps at their laid-out spots, so they are disabled, and the overlay button stays the
			// only way back.
			arrowButton0.setBackgroundDrawable(arrowUpDrawable);
			labelLayout0.startAnimation(hideToTopAnim);
			arrowButton0.setEnabled(false);
			actionArea0.setEnabled(false);
			panel0State = 0;
			// animState is shared by the three panels. onIndexChanged reads it to collapse or
			// expand the panel of the next state to match.
			animState = 0;
		}
		// hide the second panel's label
		else if (getState() == 1) {
			arrowButton1.setBackgroundDrawable(GlUtil.rotateDrawable(arrowUpBitmap, 90));
			labelLayout1.startAnimation(hideToLeftAnim);
			arrowButton1.setEnabled(false);
			actionArea1.setEnabled(false);
			panel1State = 0;
			animState = 0;
		}
		// hide the third panel's label
		else if (getState() == 2) {
			arrowButton2.setBackgroundDrawable(GlUtil.rotateDrawable(arrowUpBitmap, -90));
			labelLayout2.startAnimation(hideToRightAnim);
			arrowButton2.setEnabled(false);
			actionArea2.setEnabled(false);
			panel2State = 0;
			animState = 0;
		}
	}

	// shows the detailed label of the poi at the given index
	protected final void showLabel(int poiIndex) {
		// False while an audio dialog or picture download is running. All selections, including
		// -1, are ignored until resetHandler gets a message.
		if (itemsClickable == true) {
			// if the index is not -1 (means a poi is selected) prepare the poi
			// view and show the label
			if (poiIndex != -1) {
				// Updated even when nothing below is shown, for example while a list is open, so a
				// later actionArea tap or state change uses this POI.
				selectedPoi = poiIndex;
				// remember the current state
				int currentState = getState();
				// if the other views are not open show the label
				if (panelShown == false && listShown == false) {
					// A label is only attached when neither label nor list is on screen. With a
					// list open, the label stays hidden and only selectedPoi changes.
					boolean showPanel = false;
					// if the detail views have not been shown, show them
					if (panelShown == false) {
						panelShown = true;
						showPanel = true;
					}
					// otherwise only show when the state has changed
					else {
						if (currentState != lastState) {
							lastState = currentState;
							showPanel = true;
							hideLabel(lastState);
						}
					}
					// depending to the state, add the corresponding detail
					// panel to the container
					if (showPanel) {
						if (currentState == 0) {
							// ViewGroup.addView throws IllegalStateException for a child that
							// already has a parent, so the panel is detached first. removeView
							// ignores a view that is not a child.
							container.removeView(panel0);
							container.addView(panel0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT));
						} else if (currentState == 1) {
							container.removeView(panel1);
							container.addView(panel1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT));
						} else if (currentState == 2) {
							container.removeView(panel2);
							container.addView(panel2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT));
						}
					}
					// A collapsed label (animState 0) is attached but not refilled until showPanel.
					if (animState == 1) {
						// fill the view with the poi infos
						fillLabel(poiIndex);
					}
				}
				// if the other views are already open check if the first panel
				// is open or not before updating
				else if (panelShown == true && listShown == false) {
					// With the label already attached, only its content is refreshed, and only
					// while it is expanded.
					if (animState == 1) {
						fillLabel(poiIndex);
					}
				}
			}
			// if the index is -1 a poi is not selected anymore. Hide the label
			// of the last open one and set the selectedPoi index to -1
			else {
				// Deselecting only removes a label that is attached and was showing a POI.
				if (panelShown && selectedPoi != -1) {
					hideLabel(getState());
				}
				selectedPoi = poiIndex;
			}
		}
	}

	// fills the views of the popups with the properties of the clicked POI if
	// these views have been opened
	private void fillLabel(int poiIndex) {
		// check which panel is in use
		if (getState() == 0) {
			// get the poi at the given index
			POI p = poiManager.getPoi(poiIndex);
			// If getPoi returns null for the index, nothing is updated and the views keep the
			// previous POI's content.
			if (p != null) {
				// if the poi has a POIlabel object
				if (p.getPoiLabelProperty() != null) {
					POIlabel pLabel = p.getPoiLabelProperty();
					// if the POIlabel object has set a title font type, use it
					// for the label
					if (pLabel.getLabelTitleFontType() != null) {
						title0.setTypeface(pLabel.getLabelTitleFontType());
					} else {
						// else use the default font type
						title0.setTypeface(Typeface.DEFAULT);
					}
					// if the POIlabel object has set a title font size, use it
					// for the label
					if (pLabel.getLabelTitleFontSize() != -1) {
						// -1 means the label sets no size, so the default for this layout is used.
						title0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(pLabel.getLabelTitleFontSize()));
					} else {
						// else use the default font size
						title0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(titleTextSize));
					}
					// if the POIlabel object has set a title font color, use it
					// for the label
					if (pLabel.getLabelTitleFontColor() != null) {
						int c = Color.WHITE;
						try {
							// A color that fails to parse falls back to white.
							c = Color.parseColor(pLabel.getLabelTitleFontColor());
						} catch (Exception ex) {
							c = Color.WHITE;
						}
						title0.setTextColor(c);
					} else {
						// else use the default font color
						title0.setTextColor(Color.WHITE);
					}
					// if the POIlabel object has set a description font type,
					// use it
					// for the label
					if (pLabel.getLabelDescriptionFontType() != null) {
						description0.setTypeface(pLabel.getLabelDescriptionFontType());
					} else {
						// else use the default font type
						description0.setTypeface(Typeface.DEFAULT);
					}
					// if the POIlabel object has set a desription font size,
					// use it
					// for the label
					if (pLabel.getLabelDescriptionFontSize() != -1) {
						description0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(pLabel.getLabelDescriptionFontSize()));
					} else {
						// else use the default font size
						description0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(descriptionTextSize));
					}
					// if the POIlabel object has set a description font color,
					// use it
					// for the label
					if (pLabel.getLabelDescriptionFontColor() != null) {
						int c = Color.WHITE;
						try {
							c = Color.parseColor(pLabel.getLabelDescriptionFontColor());
						} catch (Exception ex) {
							c = Color.WHITE;
						}
						description0.setTextColor(c);
					} else {
						// else use the default font color
						description0.setTextColor(Color.WHITE);
					}

				} else {
					// if the poi does not have a POIlabel object
					// set the default font type, size and color to the title
					// and description textviews
					title0.setTypeface(Typeface.DEFAULT);
					title0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(titleTextSize));
					title0.setTextColor(Color.WHITE);
					description0.setTypeface(Typeface.DEFAULT);
					description0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(descriptionTextSize));
					description0.setTextColor(Color.WHITE);
				}
				// set the icon of the poi
				if (p.getIconBitmap() != null) {
					// A POI without an icon leaves the previous icon in place. The same holds for
					// the logo below.
					icon0.setBackgroundDrawable(new BitmapDrawable(p.getIconBitmap()));
				}
				// fill the title, description and the logo of the views
				if (p.getPoiLabelProperty() != null) {
					title0.setText(p.getPoiLabelProperty().getLabelTitle());
					description0.setText(p.getPoiLabelProperty().getLabelDescription());
					if (p.getPoiLabelProperty().getLabellogoBitmap() != null) {
						logo0.setBackgroundDrawable(new BitmapDrawable(p.getPoiLabelProperty().getLabellogoBitmap()));
					}
				} else {
					title0.setText("");
					description0.setText("");
				}
				// show the action indicator when the poi has actions
				if (p.getPoiActionList().isEmpty() == false) {
					// INVISIBLE keeps the indicator's space, so the layout does not shift between
					// POIs with and without actions.
					actionIndicator0.setVisibility(ImageView.VISIBLE);
				} else {
					actionIndicator0.setVisibility(ImageView.INVISIBLE);
				}
			}

		} else if (getState() == 1) {
			// get the poi at the given index
			POI p = poiManager.getPoi(poiIndex);
			if (p != null) {
				// if the poi has a POIlabel object
				if (p.getPoiLabelProperty() != null) {
					POIlabel pLabel = p.getPoiLabelProperty();
					// if the POIlabel object has set a title font type, use it
					// for the label
					if (pLabel.getLabelTitleFontType() != null) {
						title1.setTypeface(pLabel.getLabelTitleFontType());
					} else {
						// else use the default font type
						title1.setTypeface(Typeface.DEFAULT);
					}
					// if the POIlabel object has set a title font size, use it
					// for the label
					if (pLabel.getLabelTitleFontSize() != -1) {
						title1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(pLabel.getLabelTitleFontSize()));
					} else {
						// else use the default font size
						title1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(titleTextSize));
					}
					// if the POIlabel object has set a title font color, use it
					// for the label
					if (pLabel.getLabelTitleFontColor() != null) {
						int c = Color.WHITE;
						try {
							c = Color.parseColor(pLabel.getLabelTitleFontColor());
						} catch (Exception ex) {
							c = Color.WHITE;
						}
						title1.setTextColor(c);
					} else {
						// else use the default font color
						title1.setTextColor(Color.WHITE);
					}
					// if the POIlabel object has set a description font type,
					// use it
					// for the label
					if (pLabel.getLabelDescriptionFontType() != null) {
						description1.setTypeface(pLabel.getLabelDescriptionFontType());
					} else {
						// else use the default font type
						description1.setTypeface(Typeface.DEFAULT);
					}
					// if the POIlabel object has set a desription font size,
					// use it
					// for the label
					if (pLabel.getLabelDescriptionFontSize() != -1) {
						description1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(pLabel.getLabelDescriptionFontSize()));
					} else {
						// else use the default font size
						description1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(descriptionTextSize));
					}
					// if the POIlabel object has set a description font color,
					// use it
					// for the label
					if (pLabel.getLabelDescriptionFontColor() != null) {
						int c = Color.WHITE;
						try {
							c = Color.parseColor(pLabel.getLabelDescriptionFontColor());
						} catch (Exception ex) {
							c = Color.WHITE;
						}
						description1.setTextColor(c);
					} else {
						// else use the default font color
						description1.setTextColor(Color.WHITE);
					}

				} else {
					// if the poi does not have a POIlabel
					// object set the default font type, size and color to the
					// title and description textviews
					title1.setTypeface(Typeface.DEFAULT);
					title1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(titleTextSize));
					title1.setTextColor(Color.WHITE);
					description1.setTypeface(Typeface.DEFAULT);
					description1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(descriptionTextSize));
					description1.setTextColor(Color.WHITE);
				}
				// set the icon of the poi
				if (p.getIconBitmap() != null) {
					// The side panels show the icon turned by the panel's angle, +90 here and -90
					// for panel 2.
					icon1.setBackgroundDrawable(GlUtil.rotateDrawable(p.getIconBitmap(), 90));
				}
				// fill the title, description and the logo of the views
				if (p.getPoiLabelProperty() != null) {
					title1.setText(p.getPoiLabelProperty().getLabelTitle());
					description1.setText(p.getPoiLabelProperty().getLabelDescription());
					if (p.getPoiLabelProperty().getLabellogoBitmap() != null) {
						logo1.setBackgroundDrawable(GlUtil.rotateDrawable(p.getPoiLabelProperty()
								.getLabellogoBitmap(), 90));
					}
				} else {
					title1.setText("");
					description1.setText("");
				}
				// show the action indicator when the poi has actions
				if (p.getPoiActionList().isEmpty() == false) {
					actionIndicator1.setVisibility(ImageView.VISIBLE);
				} else {
					actionIndicator1.setVisibility(ImageView.INVISIBLE);
				}
			}
		} else if (getState() == 2) {
			// get the poi at the given index
			POI p = poiManager.getPoi(poiIndex);
			if (p != null) {
				// if the poi has a POIlabel object
				if (p.getPoiLabelProperty() != null) {
					POIlabel pLabel = p.getPoiLabelProperty();
					// if the POIlabel object has set a title font typ, use it
					// for the label
					if (pLabel.getLabelTitleFontType() != null) {
						title2.setTypeface(pLabel.getLabelTitleFontType());
					} else {
						// else use the default font type
						title2.setTypeface(Typeface.DEFAULT);
					}
					// if the POIlabel object has set a title font size, use it
					// for the label
					if (pLabel.getLabelTitleFontSize() != -1) {
						title2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(pLabel.getLabelTitleFontSize()));
					} else {
						// else use the default font size
						title2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(titleTextSize));
					}
					// if the POIlabel object has set a title font color, use it
					// for the label
					if (pLabel.getLabelTitleFontColor() != null) {
						int c = Color.WHITE;
						try {
							c = Color.parseColor(pLabel.getLabelTitleFontColor());
						} catch (Exception ex) {
							c = Color.WHITE;
						}
						title2.setTextColor(c);
					} else {
						// else use the default font color
						title2.setTextColor(Color.WHITE);
					}
					// if the POIlabel object has set a description font type,
					// use it
					// for the label
					if (pLabel.getLabelDescriptionFontType() != null) {
						description2.setTypeface(pLabel.getLabelDescriptionFontType());
					} else {
						// else use the default font type
						description2.setTypeface(Typeface.DEFAULT);
					}
					// if the POIlabel object has set a desription font size,
					// use it
					// for the label
					if (pLabel.getLabelDescriptionFontSize() != -1) {
						description2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(pLabel.getLabelDescriptionFontSize()));
					} else {
						// else use the default font size
						description2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(descriptionTextSize));
					}
					// if the POIlabel object has set a description font color,
					// use it
					// for the label
					if (pLabel.getLabelDescriptionFontColor() != null) {
						int c = Color.WHITE;
						try {
							c = Color.parseColor(pLabel.getLabelDescriptionFontColor());
						} catch (Exception ex) {
							c = Color.WHITE;
						}
						description2.setTextColor(c);
					} else {
						// else use the default font color
						description2.setTextColor(Color.WHITE);
					}

				} else {
					// if the poi does not have a POIlabel
					// object set the default font type, size and color to the
					// title and description textviews
					title2.setTypeface(Typeface.DEFAULT);
					title2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(titleTextSize));
					title2.setTextColor(Color.WHITE);
					description2.setTypeface(Typeface.DEFAULT);
					description2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(descriptionTextSize));
					description2.setTextColor(Color.WHITE);
				}
				// set the icon of the poi
				if (p.getIconBitmap() != null) {
					icon2.setBackgroundDrawable(GlUtil.rotateDrawable(p.getIconBitmap(), -90));
				}
				// fill the title, description and the logo of the views
				if (p.getPoiLabelProperty() != null) {
					title2.setText(p.getPoiLabelProperty().getLabelTitle());
					description2.setText(p.getPoiLabelProperty().getLabelDescription());
					if (p.getPoiLabelProperty().getLabellogoBitmap() != null) {
						logo2.setBackgroundDrawable(GlUtil.rotateDrawable(p.getPoiLabelProperty()
								.getLabellogoBitmap(), -90));
					}
				} else {
					title2.setText("");
					description2.setText("");
				}
				// show the action indicator when the poi has actions
				if (p.getPoiActionList().isEmpty() == false) {
					actionIndicator2.setVisibility(ImageView.VISIBLE);
				} else {
					actionIndicator2.setVisibility(ImageView.INVISIBLE);
				}
			}
		}
	}

	// shows a list dialog
	protected final void showActionPanel(int poiIndex) {
		// p stays null if the state is not 0, 1 or 2 or getPoi finds no POI, and it is read after
		// the fill below.
		POI p = null;
		int currentState = getState();
		// Set before any branch, because the list click handlers and onIndexChanged use it to find
		// the POI of the open list.
		pendingPoi = poiIndex;
		// if no list dialog is shown yet, hide the label and add the list
		// dialog of the current state to the container
		if (listShown == false) {
			listShown = true;
			// The label and the list are never on screen together. This also sets panelShown to
			// false.
			hideLabel(currentState);
			if (currentState == 0) {
				// addView without removeView relies on listShown being false, which means no list
				// panel is attached.
				container.addView(listPanel0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			} else if (currentState == 1) {
				container.addView(listPanel1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			} else if (currentState == 2) {
				container.addView(listPanel2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		// if it is not the first list dialog and the state has changed
		// replace it with another list dialog
		else {
			// With the state unchanged, the attached list stays and only its content and actions
			// are refreshed below.
			if (currentState != listState) {
				// The old list is removed while listState still names it, and only then is
				// listState moved on.
				hideActionPanel(listState);
				listState = currentState;
				if (currentState == 0) {
					container.addView(listPanel0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
				} else if (currentState == 1) {
					container.addView(listPanel1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
				} else if (currentState == 2) {
					container.addView(listPanel2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}
		}
		// fill the list view with details depending on the state
		if (currentState == 0) {
			p = poiManager.getPoi(poiIndex);
			if (p != null) {
				if (p.getPoiLabelProperty() != null) {
					POIlabel pLabel = p.getPoiLabelProperty();

					// if the POIlabel object has set a title font type, use it
					// for the list detail
					if (pLabel.getLabelTitleFontType() != null) {
						listTitle0.setTypeface(pLabel.getLabelTitleFontType());
					} else {
						// else use the default font type
						listTitle0.setTypeface(Typeface.DEFAULT);
					}
					// if the POIlabel object has set a title font size, use it
					// for the list detail
					if (pLabel.getLabelTitleFontSize() != -1) {
						listTitle0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(pLabel.getLabelTitleFontSize()));
					} else {
						// else use the default font size
						listTitle0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(titleTextSize));
					}
					// if the POIlabel object has set a title font color, use it
					// for the list detail
					if (pLabel.getLabelTitleFontColor() != null) {
						int c = Color.WHITE;
						try {
							c = Color.parseColor(pLabel.getLabelTitleFontColor());
						} catch (Exception ex) {
							c = Color.WHITE;
						}
						listTitle0.setTextColor(c);
					} else {
						// else use the default font color
						listTitle0.setTextColor(Color.WHITE);
					}
					// if the POIlabel object has set a description font type,
					// use it
					// for the list detail
					if (pLabel.getLabelDescriptionFontType() != null) {
						listDescription0.setTypeface(pLabel.getLabelDescriptionFontType());
					} else {
						// else use the default font type
						listDescription0.setTypeface(Typeface.DEFAULT);
					}
					// if the POIlabel object has set a desription font size,
					// use it
					// for the list detail
					if (pLabel.getLabelDescriptionFontSize() != -1) {
						listDescription0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(pLabel.getLabelDescriptionFontSize()));
					} else {
						// else use the default font size
						listDescription0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(descriptionTextSize));
					}
					// if the POIlabel object has set a description font color,
					// use it
					// for the list detail
					if (pLabel.getLabelDescriptionFontColor() != null) {
						int c = Color.WHITE;
						try {
							c = Color.parseColor(pLabel.getLabelDescriptionFontColor());
						} catch (Exception ex) {
							c = Color.WHITE;
						}
						listDescription0.setTextColor(c);
					} else {
						// else use the default font color
						listDescription0.setTextColor(Color.WHITE);
					}
					// if a logo has been set for the poi label
					// set it to the list detail
					if (pLabel.getLabellogoBitmap() != null) {
						listLogo0.setBackgroundDrawable(new BitmapDrawable(pLabel.getLabellogoBitmap()));
					}
				} else {
					// if the poi does not have a POIlabel object
					// set the default font type, size and color to the title
					// and description textviews
					listTitle0.setTypeface(Typeface.DEFAULT);
					listTitle0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(titleTextSize));
					listTitle0.setTextColor(Color.WHITE);
					listDescription0.setTypeface(Typeface.DEFAULT);
					listDescription0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(descriptionTextSize));
					listDescription0.setTextColor(Color.WHITE);
				}
				// if a icon has been set for the poi
				// set it to the list detail
				if (p.getIconBitmap() != null) {
					listIcon0.setBackgroundDrawable(new BitmapDrawable(p.getIconBitmap()));
				}
				// if the poi has a POIlabel object, set the title and
				// description to the list detail
				if (p.getPoiLabelProperty() != null) {
					listTitle0.setText(p.getPoiLabelProperty().getLabelTitle());
					listDescription0.setText(p.getPoiLabelProperty().getLabelDescription());
				} else {
					listTitle0.setText("");
					listDescription0.setText("");
				}
			}
		} else if (currentState == 1) {
			p = poiManager.getPoi(poiIndex);
			if (p != null) {
				if (p.getPoiLabelProperty() != null) {
					POIlabel pLabel = p.getPoiLabelProperty();
					// if the POIlabel object has set a title font type, use it
					// for the list detail
					if (pLabel.getLabelTitleFontType() != null) {
						listTitle1.setTypeface(pLabel.getLabelTitleFontType());
					} else {
						// else use the default font type
						listTitle1.setTypeface(Typeface.DEFAULT);
					}
					// if the POIlabel object has set a title font size, use it
					// for the list detail
					if (pLabel.getLabelTitleFontSize() != -1) {
						listTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(pLabel.getLabelTitleFontSize()));
					} else {
						// else use the default font size
						listTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(titleTextSize));
					}
					// if the POIlabel object has set a title font color, use it
					// for the list detail
					if (pLabel.getLabelTitleFontColor() != null) {
						int c = Color.WHITE;
						try {
							c = Color.parseColor(pLabel.getLabelTitleFontColor());
						} catch (Exception ex) {
							c = Color.WHITE;
						}
						listTitle1.setTextColor(c);
					} else {
						// else use the default font color
						listTitle1.setTextColor(Color.WHITE);
					}
					// if the POIlabel object has set a description font type,
					// use it
					// for the list detail
					if (pLabel.getLabelDescriptionFontType() != null) {
						listDescription1.setTypeface(pLabel.getLabelDescriptionFontType());
					} else {
						// else use the default font type
						listDescription1.setTypeface(Typeface.DEFAULT);
					}
					// if the POIlabel object has set a desription font size,
					// use it
					// for the list detail
					if (pLabel.getLabelDescriptionFontSize() != -1) {
						listDescription1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(pLabel.getLabelDescriptionFontSize()));
					} else {
						// else use the default font size
						listDescription1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(descriptionTextSize));
					}
					// if the POIlabel object has set a description font color,
					// use it
					// for the list detail
					if (pLabel.getLabelDescriptionFontColor() != null) {
						int c = Color.WHITE;
						try {
							c = Color.parseColor(pLabel.getLabelDescriptionFontColor());
						} catch (Exception ex) {
							c = Color.WHITE;
						}
						listDescription1.setTextColor(c);
					} else {
						// else use the default font color
						listDescription1.setTextColor(Color.WHITE);
					}
					// if a logo has been set for the poi label
					// set it to the list detail
					if (pLabel.getLabellogoBitmap() != null) {
						listLogo1.setBackgroundDrawable(GlUtil.rotateDrawable(pLabel.getLabellogoBitmap(), 90));
					}
				} else {
					// if the poi does not have a POIlabel object
					// set the default font type, size and color to the title
					// and description textviews
					listTitle1.setTypeface(Typeface.DEFAULT);
					listTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(titleTextSize));
					listTitle1.setTextColor(Color.WHITE);
					listDescription1.setTypeface(Typeface.DEFAULT);
					listDescription1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(descriptionTextSize));
					listDescription1.setTextColor(Color.WHITE);
				}
				// if a icon has been set for the poi
				// set it to the list detail
				if (p.getIconBitmap() != null) {
					listIcon1.setBackgroundDrawable(GlUtil.rotateDrawable(p.getIconBitmap(), 90));
				}
				// if the poi has a POIlabel object, set the title and
				// description to the list detail
				if (p.getPoiLabelProperty() != null) {
					listTitle1.setText(p.getPoiLabelProperty().getLabelTitle());
					listDescription1.setText(p.getPoiLabelProperty().getLabelDescription());
				} else {
					listTitle1.setText("");
					listDescription1.setText("");
				}
			}
		} else if (currentState == 2) {
			p = poiManager.getPoi(poiIndex);
			if (p != null) {
				if (p.getPoiLabelProperty() != null) {
					POIlabel pLabel = p.getPoiLabelProperty();
					// if the POIlabel object has set a title font type, use it
					// for the list detail
					if (pLabel.getLabelTitleFontType() != null) {
						listTitle2.setTypeface(pLabel.getLabelTitleFontType());
					} else {
						// else use the default font type
						listTitle2.setTypeface(Typeface.DEFAULT);
					}
					// if the POIlabel object has set a title font size, use it
					// for the list detail
					if (pLabel.getLabelTitleFontSize() != -1) {
						listTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(pLabel.getLabelTitleFontSize()));
					} else {
						// else use the default font size
						listTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(titleTextSize));
					}
					// if the POIlabel object has set a title font color, use it
					// for the list detail
					if (pLabel.getLabelTitleFontColor() != null) {
						int c = Color.WHITE;
						try {
							c = Color.parseColor(pLabel.getLabelTitleFontColor());
						} catch (Exception ex) {
							c = Color.WHITE;
						}
						listTitle2.setTextColor(c);
					} else {
						// else use the default font color
						listTitle2.setTextColor(Color.WHITE);
					}
					// if the POIlabel object has set a description font type,
					// use it for the list detail
					if (pLabel.getLabelDescriptionFontType() != null) {
						listDescription2.setTypeface(pLabel.getLabelDescriptionFontType());
					} else {
						// else use the default font type
						listDescription2.setTypeface(Typeface.DEFAULT);
					}
					// if the POIlabel object has set a desription font size,
					// use it
					// for the list detail
					if (pLabel.getLabelDescriptionFontSize() != -1) {
						listDescription2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(pLabel.getLabelDescriptionFontSize()));
					} else {
						// else use the default font size
						listDescription2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(descriptionTextSize));
					}
					// if the POIlabel object has set a description font color,
					// use it
					// for the list detail
					if (pLabel.getLabelDescriptionFontColor() != null) {
						int c = Color.WHITE;
						try {
							c = Color.parseColor(pLabel.getLabelDescriptionFontColor());
						} catch (Exception ex) {
							c = Color.WHITE;
						}
						listDescription2.setTextColor(c);
					} else {
						// else use the default font color
						listDescription2.setTextColor(Color.WHITE);
					}
					// if a logo has been set for the poi label
					// set it to the list detail
					if (pLabel.getLabellogoBitmap() != null) {
						listLogo2.setBackgroundDrawable(GlUtil.rotateDrawable(pLabel.getLabellogoBitmap(), -90));
					}
				} else {
					// if the poi does not have a POIlabel object
					// set the default font type, size and color to the title
					// and description textviews
					listTitle2.setTypeface(Typeface.DEFAULT);
					listTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(titleTextSize));
					listTitle2.setTextColor(Color.WHITE);
					listDescription2.setTypeface(Typeface.DEFAULT);
					listDescription2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) spToPx(descriptionTextSize));
					listDescription2.setTextColor(Color.WHITE);
				}
				// if a icon has been set for the poi
				// set it to the list detail
				if (p.getIconBitmap() != null) {
					listIcon2.setBackgroundDrawable(GlUtil.rotateDrawable(p.getIconBitmap(), -90));
				}
				// if the poi has a POIlabel object, set the title and
				// description to the list detail
				if (p.getPoiLabelProperty() != null) {
					listTitle2.setText(p.getPoiLabelProperty().getLabelTitle());
					listDescription2.setText(p.getPoiLabelProperty().getLabelDescription());
				} else {
					listTitle2.setText("");
					listDescription2.setText("");
				}
			}
		}
		// The adapter's list is emptied on every call, so a POI without actions shows an empty
		// list.
		actions.clear();
		// add the actions to the list
		if (p.getPoiActionList().isEmpty() == false) {
			for (POIaction ps : p.getPoiActionList()) {
				actions.add(ps);
			}
		}
		// Needed because actions was changed in place; the attached list only redraws after this
		// call.
		actionAdapter.notifyDataSetChanged();
	}

	// hides the POI label at the given state
	final void hideLabel(int currentState) {
		// Re-enables the arrow and action area that hidePanel may have disabled, so the panel is
		// usable when it is attached again.
		if (currentState == 0) {
			arrowButton0.setEnabled(true);
			actionArea0.setEnabled(true);
			container.removeView(panel0);
		} else if (currentState == 1) {
			arrowButton1.setEnabled(true);
			actionArea1.setEnabled(true);
			container.removeView(panel1);
		} else if (currentState == 2) {
			arrowButton2.setEnabled(true);
			actionArea2.setEnabled(true);
			container.removeView(panel2);
		}
		// Cleared for any state value, even one that removed nothing.
		panelShown = false;
	}

	// hides the list dialog at the given state
	private void hideActionPanel(int currentState) {
		if (currentState == 0) {
			container.removeView(listPanel0);
		} else if (currentState == 1) {
			container.removeView(listPanel1);
		} else if (currentState == 2) {
			container.removeView(listPanel2);
		}
		// Cleared for any state value, even one that removed nothing.
		listShown = false;
	}

	protected final void onIndexChanged(int i) {
		// detail view is shown
		if (panelShown) {
			// hideLabel must run before setState. It picks the panel to remove from the current
			// state, so after setState it would remove the new state's panel, which is not
			// attached, and leave the old one on screen.
			hideLabel(getState());
			setState(i);
			// re-show the label in the new state
			showLabel(selectedPoi);
			if (largeLayout) {
				// A collapsed label stays collapsed across a state change: the freshly attached
				// panel of the new state is collapsed too, and the method returns.
				if (animState == 0) {
					hidePanel();
					return;
				}
				if (animState == 1) {
					if (getState() == 0) {
						arrowButton0.setBackgroundDrawable(arrowDownDrawable);
					} else if (getState() == 1) {
						arrowButton1.setBackgroundDrawable(GlUtil.rotateDrawable(arrowDownBitmap, 90));
					} else if (getState() == 2) {
						arrowButton2.setBackgroundDrawable(GlUtil.rotateDrawable(arrowDownBitmap, -90));
					}
				}
			}
			// update the animation state on small layouts
			else {
				// This test is true unless all three panel states equal animState. showPanel only
				// acts on a panel whose own state is 0, so a panel that is already expanded is
				// left as it is.
				if (animState != panel0State || animState != panel1State || animState != panel2State) {
					if (animState == 0) {
						hidePanel();
						return;
					}
					if (animState == 1) {
						showPanel();
					}
				}
				return;
			}
		}
		// if the list dialog is shown
		else if (listShown) {
			// Same order as above: the list is removed while the state still names the panel that
			// holds it, and only then is the new state recorded.
			hideActionPanel(getState());
			setState(i);
			panelShown = false;
			// show the list detail in the new state
			showActionPanel(pendingPoi);
		} else {
			// Nothing is on screen, so only the new state is recorded for the next show.
			state = i;
		}

	}

	// forward the Facebook app id to the action manager
	protected final void setFacebookAppId(String appId) {
		actionManager.setFacebookAppId(appId);
	}

	// save the current state in a respective variable
	private synchronized void setState(int c) {
		// state is read and written through these two methods under the instance lock.
		state = c;
	}

	// return the current state
	private synchronized int getState() {
		return state;
	}

	// returns if a list dialog is currently shown
	protected final synchronized boolean isListShown() {
		return listShown;
	}

	// forward the Twitter authorization callback to the action manager
	public final void handleTwitterCallback(Intent intent) {
		actionManager.handleTwitterCallback(intent);
	}

	// forward the Twitter app credentials to the action manager
	protected final void authorizeTwitter(String consumerKey, String consumerSecret, String callbackUrlScheme,
			String callbackUrlHost) {
		actionManager.authorizeTwitter(consumerKey, consumerSecret, callbackUrlScheme, callbackUrlHost);
	}

	// prohibit the user from tapping the labels
	protected final void disableClicks(boolean l) {
		// true turns label taps off, false turns them back on.
		labelClickable = !l;
	}
}
