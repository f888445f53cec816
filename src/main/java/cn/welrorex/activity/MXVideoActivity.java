/*
 * Plays a video full screen from the "path" extra, with the "title" extra shown in a header bar.
 * Tapping the screen toggles the header and media controller together, the back button closes with
 * RESULT_OK, and a playback error also finishes with RESULT_OK but adds an "error" extra of 0711.
 */
package cn.welrorex.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import cn.telbefen.b2b.R;

import org.apache.commons.lang.StringUtils;

public class MXVideoActivity extends Activity implements MediaPlayer.OnErrorListener {
	
	private VideoView videoView = null;
	private LinearLayout layoutTitle = null;
	private MediaController mediaControl = null;
	private Window mWindow;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_activity_videoplay);
		
		Intent wholeIntent = getIntent();
		
		String path = wholeIntent.getStringExtra("path");
		((TextView)findViewById(R.id.mx_txt_video_title)).setText(wholeIntent.getStringExtra("title"));
		
		mWindow = getWindow();
		mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		FrameLayout layout =  (FrameLayout)findViewById(R.id.mx_video_layout);
		layoutTitle =  (LinearLayout)findViewById(R.id.mx_layout_video_title);
		ImageButton btnBack = (ImageButton)findViewById(R.id.mx_btn_video_back);
		
		mediaControl = new MediaController(this);
		// With an empty path no video is set and no touch listener is added, so only the back
		// button works.
		if( !StringUtils.isEmpty(path) ){
			Uri uri = Uri.parse(path);
			videoView = (VideoView)findViewById(R.id.mx_video_view);
			videoView.setOnErrorListener(this);
			videoView.setMediaController(mediaControl);
			mediaControl.setMediaPlayer(videoView);
			videoView.setVideoURI(uri);
			videoView.start();
			videoView.requestFocus();
			
			showControl();
			// On ACTION_UP the header's visibility decides whether both header and controller are
			// hidden or shown; returning true consumes every touch on the decor view.
			mWindow.getDecorView().setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
				    case MotionEvent.ACTION_DOWN: {
				    	break;
				    }
				    case MotionEvent.ACTION_UP: {
				    	if(layoutTitle.getVisibility()==View.VISIBLE){
							hideControl();
				    	}else{
							showControl();
						}
				    	break;
				    	}
					}
					return true;
				}
				
			});
		}
		btnBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				MXVideoActivity.this.setResult(Activity.RESULT_OK);
				MXVideoActivity.this.finish();
			}
		});
	}
	
	private void showControl(){
		layoutTitle.setVisibility(View.VISIBLE);
		// A timeout of 1000000 ms (about 16.7 minutes) keeps the controller visible until it is
		// toggled off.
		mediaControl.show(1000000);
	}
	
	private void hideControl(){
		layoutTitle.setVisibility(View.GONE);
		mediaControl.hide();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Intent intent = new Intent();
		intent.putExtra("error", "0711");
		this.setResult(Activity.RESULT_OK,intent);
		this.finish();
		// Returning true marks the error as handled, so the player skips its default error
		// handling and the completion callback.
		return true;
	}
}
