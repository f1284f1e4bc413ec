/*
 * Plays a video from a link in a dialog with play/pause, stop and close buttons, a seek bar, a
 * time label and a loading row, all built in code at one of two sizes. The constructor builds the
 * views, sets the URI and starts playback. onPrepared then sizes the seek bar to the duration in
 * milliseconds and starts a background thread that copies the playback position into it. The
 * shared flags tie things together: playing keeps that thread looping, seeking keeps it off the
 * thumb during a drag, and stopped makes the next play reload the URI.
 */
package com.solnedex.arbrowser.general;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;


final class VideoPlayerDialog extends Dialog implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,View.OnClickListener,SeekBar.OnSeekBarChangeListener 
{
	/**
	 * Loop condition of the polling thread. Close, pause, stop and completion clear it, and
	 * startProgressThread sets it.
	 */
	volatile boolean playing = true;
	private Context context;
	private Button closeButton,playPauseButton,stopButton;
	private Uri videoUri;
	protected VideoView videoView;
	protected SeekBar seekBar;
	private TextView timeLabel;
	private Thread progressThread;
	/**
	 * True only between the start and end of a user drag. Read by the polling thread, hence
	 * volatile.
	 */
	private volatile boolean seeking = false;
	/**
	 * Set in onPrepared and appended after the current position in the time label. It is null
	 * until the first prepare.
	 */
	private String durationText;
	/**
	 * Set by the stop button: stopPlayback has released the player, so play must set the URI again
	 * rather than just resume.
	 */
	private boolean stopped = false;
	/**
	 * May be null. If present, it receives an empty message with what 0 when the dialog is closed.
	 */
	private Handler handler;
	private Bitmap stopIcon,playIcon,pauseIcon;
	private Drawable closeIcon;
	private ProgressBar loadingSpinner;
	private TextView loadingText;

	public VideoPlayerDialog(Context parentContext, String videoLink,Handler handler,int orientation,boolean displayFullScreen)
	{
		super(parentContext,android.R.style.Theme_Translucent_NoTitleBar);
		context = parentContext;
		this.handler = handler;
		// Not cancelable, so the back key cannot dismiss the dialog without the close button's
		// stop and handler message.
		setCancelable(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		playIcon = ArRenderer.GlUtil.loadAssetBitmap(context, "images/play_button.png");
		pauseIcon = ArRenderer.GlUtil.loadAssetBitmap(context, "images/pause_button.png");
		stopIcon = ArRenderer.GlUtil.loadAssetBitmap(context, "images/stop_button.png");
		closeIcon = ArRenderer.GlUtil.loadAssetDrawable(context, "images/close_button_icon.png");
		
		// Both branches build the same view tree and assign the same fields. Only the sizes
		// differ: full screen uses a centered 600x500dp video and larger text and buttons;
		// otherwise the video fills the width at 230dp tall with 20dp side margins.
		if(displayFullScreen)
		{
		// MAIN LAYOUT
		RelativeLayout mainLayout = new RelativeLayout(context);
		mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));
		mainLayout.setBackgroundColor(Color.parseColor("#1e1d1d"));
			
		//VIDEO VIEW
		videoView = new VideoView(context);
		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams((int)dipToPx(600.0F),(int)dipToPx(500.0F));
		videoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			videoParams.setMargins(0, (int) dipToPx(30.0F), 0, 0);
			
		videoView.setLayoutParams(videoParams);
		videoView.setDrawingCacheBackgroundColor(Color.parseColor("#181818"));
    videoView.setDrawingCacheEnabled(true);
    // Ids 1 to 4 are the targets of the BELOW rules that stack video, time label, seek bar,
    // buttons and loading row. They must stay distinct within mainLayout.
    videoView.setId(1);
    mainLayout.addView(videoView);
    
    //TIME LABEL
    timeLabel = new TextView(context);
    RelativeLayout.LayoutParams timeLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    timeLabelParams.setMargins(0, (int)dipToPx(8), 0, 0);
    timeLabelParams.addRule(RelativeLayout.BELOW, videoView.getId());
    timeLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    timeLabel.setLayoutParams(timeLabelParams);
    timeLabel.setText("");
    timeLabel.setTextColor(Color.WHITE);
    timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(16.0F));
    timeLabel.setId(2);
    mainLayout.addView(timeLabel);
	    
	    //SEEK BAR
    seekBar = new SeekBar(context);
    RelativeLayout.LayoutParams seekBarParams = new RelativeLayout.LayoutParams((int)dipToPx(300.0F),RelativeLayout.LayoutParams.WRAP_CONTENT);
    seekBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    seekBarParams.setMargins(0, (int) dipToPx(10.0F), 0, 0);
    seekBarParams.addRule(RelativeLayout.BELOW, timeLabel.getId());
    seekBar.setLayoutParams(seekBarParams);
    seekBar.setId(3);
    mainLayout.addView(seekBar);
	    
	    //BUTTONS LAYOUT
   LinearLayout buttonsLayout = new LinearLayout(context);
   buttonsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
   buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
   RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
   buttonsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
   buttonsParams.addRule(RelativeLayout.BELOW, seekBar.getId());
   buttonsParams.setMargins(0, (int) dipToPx(15.0F), 0, 0);
   buttonsLayout.setLayoutParams(buttonsParams);
   buttonsLayout.setId(4);
   mainLayout.addView(buttonsLayout);
	    	    
   playPauseButton = new Button(context);
   playPauseButton.setBackgroundDrawable(new BitmapDrawable(playIcon));
   LinearLayout.LayoutParams playParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams((int)dipToPx(75.0F),(int)dipToPx(75.0F)));
   playParams.setMargins(0, 0, (int) dipToPx(30.0F), 0);
   playPauseButton.setLayoutParams(playParams);
   buttonsLayout.addView(playPauseButton);
	    	    	
   stopButton = new Button(context);
   stopButton.setBackgroundDrawable(new BitmapDrawable(stopIcon));
   LinearLayout.LayoutParams stopParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams((int)dipToPx(75.0F),(int)dipToPx(75.0F)));
   stopButton.setLayoutParams(stopParams);
   buttonsLayout.addView(stopButton);
	    
   //CLOSE BUTTON
   closeButton = new Button(context);
   closeButton.setBackgroundDrawable(closeIcon);
   RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams((int)dipToPx(40.0F),(int)dipToPx(40.0F)));
   closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
   closeParams.setMargins(0, (int)dipToPx(9.0F), (int) dipToPx(9.0F), 0);
   closeButton.setLayoutParams(closeParams);
   mainLayout.addView(closeButton);

	    //LOADING VIEW
   LinearLayout loadingLayout = new LinearLayout(context);
   loadingLayout.setGravity(Gravity.CENTER);
   loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
   RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
   loadingLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
   loadingLayoutParams.setMargins(0, (int) dipToPx(20.0F), 0, 0);
   loadingLayoutParams.addRule(RelativeLayout.BELOW, buttonsLayout.getId());
   loadingLayout.setLayoutParams(loadingLayoutParams);
   loadingLayout.setId(5);

   loadingText = new TextView(context);
   RelativeLayout.LayoutParams loadingTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
   loadingText.setLayoutParams(loadingTextParams);
   loadingText.setText("Loading..");
   loadingText.setTextColor(Color.WHITE);
   loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(19.0F));
   loadingLayout.addView(loadingText);

   loadingSpinner = new ProgressBar(context);
   loadingSpinner.setIndeterminate(true);
   RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams((int)dipToPx(35.0F),(int)dipToPx(35.0F));
   loadingSpinner.setLayoutParams(spinnerParams);
   loadingLayout.addView(loadingSpinner);
   mainLayout.addView(loadingLayout);
   // Content is set inside each branch, so it always holds the tree just built.
   setContentView(mainLayout);
	    }
		else
		{
			// MAIN LAYOUT
			RelativeLayout mainLayout = new RelativeLayout(context);
			mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));
			mainLayout.setBackgroundColor(Color.parseColor("#1e1d1d"));
				
			//VIDEO VIEW
			videoView = new VideoView(context);
			// Width fills the parent minus the 20dp left and right margins.
			RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int)dipToPx(230.0F));
				videoParams.setMargins((int) dipToPx(20.0F), (int)dipToPx(55.0F), (int) dipToPx(20.0F), (int)dipToPx(0.0F));
				
			videoView.setLayoutParams(videoParams);
			videoView.setDrawingCacheBackgroundColor(Color.parseColor("#181818"));
	    videoView.setDrawingCacheEnabled(true);
	    videoView.setId(1);
	    mainLayout.addView(videoView);
	    
	    //TIME LABEL
	    timeLabel = new TextView(context);
	    RelativeLayout.LayoutParams timeLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    timeLabelParams.setMargins(0, (int)dipToPx(8), 0, 0);
	    timeLabelParams.addRule(RelativeLayout.BELOW, videoView.getId());
	    timeLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    timeLabel.setLayoutParams(timeLabelParams);
	    timeLabel.setText("");
	    timeLabel.setTextColor(Color.WHITE);
	    timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(11.0F));
	    timeLabel.setId(2);
	    mainLayout.addView(timeLabel);
		    
		    //SEEK BAR
	    seekBar = new SeekBar(context);
	    RelativeLayout.LayoutParams seekBarParams = new RelativeLayout.LayoutParams((int)dipToPx(230.0F),RelativeLayout.LayoutParams.WRAP_CONTENT);
	    seekBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    seekBarParams.setMargins(0, (int) dipToPx(8.0F), 0, 0);
	    seekBarParams.addRule(RelativeLayout.BELOW, timeLabel.getId());
	    seekBar.setLayoutParams(seekBarParams);
	    seekBar.setId(3);
	    mainLayout.addView(seekBar);
		    
		    //BUTTONS LAYOUT
	   LinearLayout buttonsLayout = new LinearLayout(context);
	   buttonsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
	   buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
	   RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	   buttonsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	   buttonsParams.addRule(RelativeLayout.BELOW, seekBar.getId());
	   buttonsParams.setMargins(0, (int) dipToPx(15.0F), 0, 0);
	   buttonsLayout.setLayoutParams(buttonsParams);
	   buttonsLayout.setId(4);
	   mainLayout.addView(buttonsLayout);
		    	    
	   playPauseButton = new Button(context);
	   playPauseButton.setBackgroundDrawable(new BitmapDrawable(playIcon));
	   LinearLayout.LayoutParams playParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams((int)dipToPx(45.0F),(int)dipToPx(45.0F)));
	   playParams.setMargins(0, 0, (int) dipToPx(15.0F), 0);
	   playPauseButton.setLayoutParams(playParams);
	   buttonsLayout.addView(playPauseButton);
		    	    	
	   stopButton = new Button(context);
	   stopButton.setBackgroundDrawable(new BitmapDrawable(stopIcon));
	   LinearLayout.LayoutParams stopParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams((int)dipToPx(45.0F),(int)dipToPx(45.0F)));
	   stopButton.setLayoutParams(stopParams);
	   buttonsLayout.addView(stopButton);
		    
	   //CLOSE BUTTON
	   closeButton = new Button(context);
	   closeButton.setBackgroundDrawable(closeIcon);
	   RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams((int)dipToPx(28.0F),(int)dipToPx(28.0F)));
	   closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	   closeParams.setMargins(0, (int)dipToPx(9.0F), (int) dipToPx(9.0F), 0);
	   closeButton.setLayoutParams(closeParams);
	   mainLayout.addView(closeButton);

		    //LOADING VIEW
	   LinearLayout loadingLayout = new LinearLayout(context);
	   loadingLayout.setGravity(Gravity.CENTER);
	   loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
	   RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
	   loadingLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	   loadingLayoutParams.setMargins(0, (int) dipToPx(20.0F), 0, 0);
	   loadingLayoutParams.addRule(RelativeLayout.BELOW, buttonsLayout.getId());
	   loadingLayout.setLayoutParams(loadingLayoutParams);
	   loadingLayout.setId(5);

	   loadingText = new TextView(context);
	   RelativeLayout.LayoutParams loadingTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	   loadingText.setLayoutParams(loadingTextParams);
	   loadingText.setText("Loading..");
	   loadingText.setTextColor(Color.WHITE);
	   loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(12.0F));
	   loadingLayout.addView(loadingText);

	   loadingSpinner = new ProgressBar(context);
	   loadingSpinner.setIndeterminate(true);
	   RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams((int)dipToPx(25.0F),(int)dipToPx(25.0F));
	   loadingSpinner.setLayoutParams(spinnerParams);
	   loadingLayout.addView(loadingSpinner);
	   mainLayout.addView(loadingLayout);
	   setContentView(mainLayout);
			
		}
		
    // Listeners are wired after the branch because both branches fill the same fields.
    closeButton.setOnClickListener(this);
    playPauseButton.setOnClickListener(this);
    stopButton.setOnClickListener(this);
    seekBar.setOnSeekBarChangeListener(this);
    videoUri=Uri.parse(videoLink);
    // setVideoURI prepares asynchronously. start() before preparation is remembered by VideoView
    // and playback begins once prepared, when onPrepared also fires.
    videoView.setVideoURI(videoUri);
    videoView.requestFocus();
    videoView.setZOrderMediaOverlay(true);
    videoView.setOnPreparedListener(this);
    videoView.setOnCompletionListener(this);
    videoView.setOnErrorListener(this);
    videoView.start();
    // The icon shows pause because playback has already been requested.
    playPauseButton.setBackgroundDrawable(new BitmapDrawable(pauseIcon));
	}

	public final void onClick(View v) 
	{
		// Stops playback and polling, dismisses, then notifies. A null handler is allowed.
		if(v==closeButton) //close button
		{
			playing=false;
			videoView.stopPlayback();
			dismiss();
			if(handler!=null)
			{
				handler.sendEmptyMessage(0);
				}
			}
		
		else if(v==playPauseButton) //play button
		{
			// After stop, the player must be rebuilt from the URI. The polling thread is not
			// started here; onPrepared starts it once the reload is ready.
			if(stopped==true)
			{
				videoView.setVideoURI(videoUri);
				videoView.requestFocus();
				videoView.setZOrderMediaOverlay(true);
				loadingSpinner.setVisibility(View.VISIBLE);
				loadingText.setVisibility(View.VISIBLE);
				loadingText.setText("Loading..");
				videoView.start();
				stopped=false;
				playPauseButton.setBackgroundDrawable(new BitmapDrawable(pauseIcon));
				playing=true;
				}else
				{
					// Paused case: resume in place without reloading.
					if(videoView.isPlaying() == false)
					{
						videoView.start();
						loadingSpinner.setVisibility(View.GONE);
						loadingText.setVisibility(View.VISIBLE);
						loadingText.setText("Playing...");
						playPauseButton.setBackgroundDrawable(new BitmapDrawable(pauseIcon));
						// A new polling thread is needed because pausing cleared playing, which
						// ended the earlier loop.
						startProgressThread();
						}else
						{
							// Clearing playing below ends the polling loop while paused.
							playPauseButton.setBackgroundDrawable(new BitmapDrawable(playIcon));
							videoView.pause();
							loadingSpinner.setVisibility(View.GONE);
							loadingText.setVisibility(View.VISIBLE);
							loadingText.setText("Paused!");
							playing=false;
						}
					}
				}
			
			else if(v==stopButton) //stop button
			{
				// Errors from stopping are swallowed, so the icon, stopped flag and seek bar below
				// are still updated.
				try
				{
					playing=false;
					videoView.stopPlayback();
					loadingSpinner.setVisibility(View.GONE);
					loadingText.setVisibility(View.INVISIBLE);
					}catch(Exception e)
					{
						
					}
				
				playPauseButton.setBackgroundDrawable(new BitmapDrawable(playIcon));
				stopped=true;
				// Hidden until the next onPrepared makes it visible again with a fresh maximum.
				seekBar.setVisibility(View.INVISIBLE);
			}
		}
		
		public final void onPrepared(MediaPlayer mp) 
		{
			// The maximum is the duration in milliseconds, so progress and getCurrentPosition
			// share a unit. For example, a 90500 ms video gives max 90500 and the label
			// "0:00/1:30".
			seekBar.setMax(videoView.getDuration());
			durationText = formatTime(videoView.getDuration());
			seekBar.setVisibility(View.VISIBLE);
			timeLabel.setText("0:00/"+durationText);
			loadingSpinner.setVisibility(View.GONE);
			loadingText.setVisibility(View.VISIBLE);
			loadingText.setText("Playing...");
			// Starts position polling. This runs after the first load and after each reload
			// following stop.
			startProgressThread();
		}
	
		@Override
		public final boolean onError(MediaPlayer mp, int what, int extra) 
		{
			Toast.makeText(context,"Unable To load Vieo !", Toast.LENGTH_SHORT).show();
			// Returning false marks the error as unhandled, so the media player then calls
			// onCompletion, which resets the controls.
			return false;
		}

	public final void onCompletion(MediaPlayer mp) 
	{
		// Clearing playing ends the polling loop. The next play press goes through the not-playing
		// branch of onClick.
		playPauseButton.setBackgroundDrawable(new BitmapDrawable(playIcon));
		playing=false;
		loadingSpinner.setVisibility(View.GONE);
		loadingText.setVisibility(View.INVISIBLE);
	}

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	{
		// This also fires for the polling thread's setProgress calls. Seeking only while the user
		// drags keeps those calls from seeking the player back.
		if(seeking)
		{
			videoView.seekTo(progress);
		}
		// At the end of the bar the button shows play again, whether a drag or polling reached it.
		if(progress == seekBar.getMax())
		{
			playPauseButton.setBackgroundDrawable(new BitmapDrawable(playIcon));
			}
		
		// The label uses the player's own position, not progress, so during a drag it shows where
		// playback actually is after seekTo.
		String currentPos = formatTime(videoView.getCurrentPosition());
		timeLabel.setText(currentPos+"/"+durationText);
	}

	public final void onStartTrackingTouch(SeekBar seekBar) 
	{
		// progressThread is null until polling has first started. A drag before that throws here
		// and is swallowed, with seeking already set.
		try
		{
			seeking=true;
			// Stops polling so it does not move the thumb during a drag; where suspend is
			// unsupported, the polling loop skips the thumb while seeking is set.
			progressThread.suspend();
			}catch(Exception e)
			{
				
			}
	}

	public final void onStopTrackingTouch(SeekBar seekBar) 
	{
		try
		{
			// seeking is cleared before resume, so the resumed loop moves the thumb again straight
			// away.
			seeking=false;
			progressThread.resume();
			}catch(Exception e)
			{
				
			}
	}

	// polls the playback position into the seek bar while playing
	private void startProgressThread()
	{
		// Set before the thread starts. Otherwise a loop started after pause or completion would
		// see false and exit at once.
		playing=true;
		progressThread = new Thread(new Runnable()
				{
				public final void run() 
				{
					// Each started thread runs until something clears playing. Every pause and
					// resume cycle creates a new thread.
					while(playing)
					{
						try
						{
							// The thumb is left alone while the user drags it.
							if(!seeking)
							{
								// Exceptions from the player or seek bar are swallowed, and the
								// loop continues while playing stays true.
								seekBar.setProgress(videoView.getCurrentPosition());
							}
							}catch(Exception e)
							{
								
							}
					}
				}
			});
			
		progressThread.start();
	}

	/**
	 * Turns milliseconds into minutes and zero-padded seconds, with no hours field. For example,
	 * 125900 gives 125 s, so minutes 2 and seconds 5, giving "2:05"; 3725000 gives "62:05".
	 */
	private static String formatTime(int time) 
	{
		int seconds=0,minutes=0;
		try
		{
			// time / 1000 is integer division, so milliseconds are cut to whole seconds toward
			// zero. A duration of -1 gives 0 and so "0:00".
			int range = Math.round(time / 1000);
			minutes = range / 60;
			seconds = range % 60;
			}catch(Exception e)
			{
				
			}

		// Only the seconds are padded to two digits. Minutes keep their natural width.
		if(seconds<10)
		{
			return (String.valueOf(minutes))+":0"+(String.valueOf(seconds));	
			}else
			{
				return (String.valueOf(minutes))+":"+(String.valueOf(seconds));
			}
		}
		
		private float dipToPx(float dipValue) 
		{
			// Converts using the screen density and rounds to whole pixels. At density 2.0, 30dp
			// becomes 60.
			return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,context.getResources().getDisplayMetrics()));
    }
    
    private float spToPx(float spValue)
    {
     	// Also applies the user's font scale. The result is passed to setTextSize as pixels, so
     	// the text is not scaled a second time.
     	return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,context.getResources().getDisplayMetrics()));
    }

}
