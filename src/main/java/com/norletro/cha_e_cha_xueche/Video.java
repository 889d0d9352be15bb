/*
 * Plays the video at the "mediaUrl" extra in a full-screen VideoView with standard media controls,
 * starting as soon as the activity is created.
 */
package com.norletro.cha_e_cha_xueche;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class Video extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("mediaUrl")));
		videoView.start();
	}
}
