/*
 * Feeds a list of POIaction entries to an Android list view, one ActionItemView row per action.
 * All ten icons are decoded from assets once in the constructor and shared by every row. getView
 * picks an icon and label from each action's current type, adding the phone number, web address,
 * email or SMS number for those types. Rows handed back for reuse are refilled rather than
 * rebuilt.
 */
package com.solnedex.arbrowser.general;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

final class POIActionAdapter extends BaseAdapter{
	
	private Context context = null;
    private ArrayList<POIaction> actions = null;
    /**
     * The constructor replaces these defaults; they are passed to each new row as the sp font size
     * and dp icon size.
     */
    private int labelFontSize = 10;
    private int labelIconSize = 16;
	private Drawable audioIcon;
	private Drawable mailIcon;
	private Drawable facebookIcon;
	private Drawable callIcon;
	private Drawable smsIcon;
	private Drawable twitterIcon;
	private Drawable videoIcon;
	private Drawable urlIcon;
	private Drawable mapIcon;
	private Drawable pictureIcon;


	public POIActionAdapter (Context context, ArrayList<POIaction> actions, int labelFontSize, int labelIconSize){
		this.context = context;
		// The list is held by reference, not copied, so the count and items follow later changes
		// to the caller's list.
		this.actions = actions;
		this.labelFontSize = labelFontSize;
		this.labelIconSize = labelIconSize;
		// A missing asset yields null, and rows of that type then show no icon.
		this.audioIcon = ArRenderer.GlUtil.loadAssetDrawable(context, "images/aud.png");
		this.mailIcon = ArRenderer.GlUtil.loadAssetDrawable(context, "images/mail.png");
		this.facebookIcon = ArRenderer.GlUtil.loadAssetDrawable(context, "images/fb.png");
		this.callIcon = ArRenderer.GlUtil.loadAssetDrawable(context, "images/call.png");
		this.smsIcon = ArRenderer.GlUtil.loadAssetDrawable(context, "images/sms.png");
		this.twitterIcon = ArRenderer.GlUtil.loadAssetDrawable(context, "images/tw.png");
		this.videoIcon = ArRenderer.GlUtil.loadAssetDrawable(context, "images/vid.png");
		this.urlIcon = ArRenderer.GlUtil.loadAssetDrawable(context, "images/url.png");
		this.mapIcon = ArRenderer.GlUtil.loadAssetDrawable(context, "images/map.png");
		this.pictureIcon = ArRenderer.GlUtil.loadAssetDrawable(context, "images/pic.png");
	}
	
	@Override
	public int getCount() {
		return this.actions.size();
	}
	
	@Override
	public Object getItem(int position) {
		return this.actions.get(position);
	}
	
	@Override
	public long getItemId(int i){
		// The row id is simply its position.
		return i;
	}
	
	/**
	 * Holds one row's icon and label, and is created anew on each getView call.
	 */
	final class ActionEntry{
		Drawable icon = null;
		String label = "";
		}
	
	@Override
	public View getView(int position, View row, ViewGroup parent) {
		ActionEntry wrapper = new ActionEntry();
		ActionItemView rowView = null;
		// A recycled row is cast to ActionItemView, so only rows made by this adapter may be
		// passed back.
		if (row==null) {
			rowView = new ActionItemView(this.context, this.labelFontSize, this.labelIconSize);
		} else{
			rowView = (ActionItemView) row;
		}
		
		
		// An action type that matches no case leaves a null icon and an empty label, which blanks
		// a reused row.
		switch (this.actions.get(position).getCurrentSetAction()) {
		case POIaction.AUDIO_ACTION:{
			wrapper.icon = this.audioIcon;
			wrapper.label = "Play Audio";
			
			
			break;
		}
		
		
		case POIaction.VIDEO_ACTION:{
			wrapper.icon = this.videoIcon;
			wrapper.label = "Play Video";
			
			
			break;
		}
		
		case POIaction.PHONE_ACTION:{
			wrapper.icon = this.callIcon;
			// Types that carry details append them after a fixed prefix; the others use a fixed
			// label only.
			wrapper.label = "Call: " + this.actions.get(position).getPhoneNumber();
			break;
		}
		
		case POIaction.WEB_ACTION:{
			wrapper.icon = this.urlIcon;
			wrapper.label = "Web Page: " + this.actions.get(position).getWebURL();
			break;
		}
		
		case POIaction.EMAIL_ACTION:{
			wrapper.icon = this.mailIcon;
			wrapper.label = "Mail: " + this.actions.get(position).getEmailID();
			break;
		}
		
		case POIaction.SMS_ACTION:{
			wrapper.icon = this.smsIcon;
			wrapper.label = "SMS: " + this.actions.get(position).getSmsNumber();
			break;
		}
		
		case POIaction.FACEBOOK_ACTION:{
			wrapper.icon = this.facebookIcon;
			wrapper.label = "Share on Facebook";
			break;
		}
		
		case POIaction.TWITER_ACTION:{
			wrapper.icon = this.twitterIcon;
			wrapper.label = "Share on Twitter";
			break;
		}
		
		case POIaction.MAP_DIRECTION_ACTION:{
			wrapper.icon = this.mapIcon;
			wrapper.label = "Directions to There";
			break;
		}
		
		case POIaction.PICTURE_ACTION:{
			wrapper.icon = this.pictureIcon;
			wrapper.label = "View Picture";
			break;
		}
		
		
			
		}
		// Icon and label are always reset, so no text or image from the row's previous position
		// survives reuse.
		rowView.setIcon(wrapper.icon);
		rowView.setLabel(wrapper.label);
		return rowView;
	}

}
