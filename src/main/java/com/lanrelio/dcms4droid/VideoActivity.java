/*
 * Plays one video with a media controller, taking its address from the VIDEO_URL extra or, when
 * that is absent, from the CLICKED_URL extra that a tapped page link carries.
 */
package com.lanrelio.dcms4droid;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lanrelio.dcms4droid.widget.CmnWebViewClient;

/**
 * Plays a video: the address from Constant.VIDEO_URL, else the link under CLICKED_URL.
 */
public class VideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);

		String url = getIntent().getStringExtra(Constant.VIDEO_URL);
		// VIDEO_URL wins when both extras are set; one of the two has to be present for Uri.parse
		// to get an address.
		if (url == null) {
			url = getIntent().getStringExtra(CmnWebViewClient.CLICKED_URL);
		}
		VideoView videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(url));
		videoView.start();
	}
}
