package com.solnedex.arbrowser.general;

/**
 * Allows for an action to be associated with a {@link POI }. The action can be
 * a audio, video, phone call, web, SMS, Email, facebook, Twitter, map
 * direction or picture action.
 * 
 */

public class POIaction {

	

	// constants field indicate the type of action set for POI
		public static final int NO_ACTION_SET = -1; // means POI didn't have any action set

		/**
		 * These values, from -1 to 9, are what getCurrentSetAction returns, so they must stay
		 * distinct.
		 */
		public static final int AUDIO_ACTION = 0; // means POI used audio action

		public static final int VIDEO_ACTION = 1; // means POI used video action

		public static final int PHONE_ACTION = 2; // means POI used phone action

		public static final int WEB_ACTION = 3; // means POI used web action

		public static final int EMAIL_ACTION = 4; // means POI used email action

		public static final int SMS_ACTION = 5; // means POI used sms action

		public static final int FACEBOOK_ACTION = 6; // means POI used facebook
														// action

		public static final int TWITER_ACTION = 7; // means POI used twitter action

		public static final int MAP_DIRECTION_ACTION = 8; // means POI used
															// map direction
															// action

		public static final int PICTURE_ACTION = 9; // means POI used picture
													// action

		private int actionType = NO_ACTION_SET; // type of action set for POI

		// fields holding the action data
		private String audioUrl = ""; 
		/**
		 * Empty strings are the "no association" value that the getters document. pictureUrl is
		 * the exception: it starts as null.
		 */
		private String videoUrl = "";
		private String phoneNumber = "";
		private String webUrl = "";
		private String emailAddress = "";
		private String emailSubject = "";
		private String emailMessage = "";
		private String smsNumber = "";
		private String pictureUrl = null;
		private String faceBookMessage = "";
		private String twitterMessage = "";

		
		public void setAudioAction(String audioURL) {
			// Stores the argument as given. A null passed here is returned as null, not as an
			// empty string.
			audioUrl = audioURL;
			actionType = AUDIO_ACTION;
		}

		public void setVideoAction(String videoURL) {
			videoUrl = videoURL;
			actionType = VIDEO_ACTION;
		}

		public void setPhoneAction(String phoneNumber) {
			this.phoneNumber = phoneNumber;
			actionType = PHONE_ACTION;
		}

		public void setWebAction(String webURL) {
			webUrl = webURL;
			actionType = WEB_ACTION;
		}

		public void setSmsAction(String phoneNumber) {
			smsNumber = phoneNumber;
			actionType = SMS_ACTION;
		}

		/*
		 * Sets an email action with address, subject and message
		 */
		public void setEmailAction(String emailAdress, String emailSubject,
				String emailMessage) {
			// All three email fields are replaced together. Passing null for subject or message
			// stores null.
			emailAddress = emailAdress;
			this.emailSubject = emailSubject;
			this.emailMessage = emailMessage;
			actionType = EMAIL_ACTION;
		}

		/**
		 * Sets a FaceBook action with the given message
		 */

		public void setFaceBookAction(String faceBookMessage) {
			actionType = FACEBOOK_ACTION;
			this.faceBookMessage = faceBookMessage;
		}

		/**
		 * Sets a Twitter action with the given message
		 */

		public void setTwitterAction(String twitterMessage) {
			this.twitterMessage = twitterMessage;
			actionType = TWITER_ACTION;
		}

		/**
		 * Sets the map direction action. The flag is not used.
		 */
		public void setMapDirectionAction(boolean enableMap) {
			// Only the type changes. No destination data is stored with this action.
			actionType = MAP_DIRECTION_ACTION;
		}

		/**
		 * Sets a picture action with the given URL
		 */
		public void setPictureAction(String picturURL) {
			actionType = PICTURE_ACTION;
			// Unlike the other fields, a picture URL that was never set reads as null.
			pictureUrl = picturURL;
		}

		/**
		 * @return String of faceBook text
		 */

		public String getFaceBookMessage() {
			return faceBookMessage;
		}

		/**
		 * @return String of twitter text
		 */

		public String getTwitterMessage() {
			return twitterMessage;
		}

		/**
		 * Retrieves the type of POI action currently set.
		 * 
		 * @return The currently set POI action.
		 */
		public int getCurrentSetAction() {
			return actionType;
		}

		/**
		 * Gets the URL to the audio file associated with this POI.
		 * 
		 * @return The URL to the associated audio file. If an audio file is not
		 *         associated with this POI, an empty string is returned.
		 */
		public String getAudioURL() {
			return audioUrl;
		}

		/**
		 * Gets the URL to the video file associated with this POI.
		 * 
		 * @return The URL to the associated video file. If an video file is not
		 *         associated with this POI, an empty string is returned.
		 */
		public String getVideoURL() {
			return videoUrl;
		}

		/**
		 * Gets the number of the phone associated with this POI.
		 * 
		 * @return The phone number associated with this POI, or an empty string
		 *         if there is no current association.
		 */
		public String getPhoneNumber() {
			return phoneNumber;
		}

		/**
		 * Gets the URL the associated with this POI.
		 * 
		 * @return The URL associated with this POI, or an empty string if there
		 *         is no association.
		 */
		public String getWebURL() {
			return webUrl;
		}

		/**
		 * Gets the email address associated with this POI.
		 * 
		 * @return The email address associated with this POI, or an empty string
		 *         if there is no current association.
		 */
		public String getEmailID() {
			return emailAddress;
		}

		/**
		 * Gets the email subject line associated with this POI
		 * 
		 * @return The email subject line of the email associated with this POI, or
		 *         an empty string if there is no associated email
		 */
		public String getEmailSubject() {
			return emailSubject;
		}

		/**
		 * Gets the email message associated with this POI.
		 * 
		 * @return The email message associated with this POI, or an empty string
		 *         if there is no current association
		 */
		public String getEmailMessage() {
			return emailMessage;
		}

		/**
		 * Gets the number that the SMS shall be sent to
		 * 
		 * @return The number that the SMS shall be sent to.
		 */
		public String getSmsNumber() {
			return smsNumber;
		}

		/**
		 * Gets the picture URL associated with this POI.
		 * 
		 * @return The URL associated with this POI, or null if there is no
		 *         association.
		 */
		public String getPicturURL() {
			return pictureUrl;
		}
		
}
