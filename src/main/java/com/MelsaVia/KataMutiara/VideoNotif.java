package com.MelsaVia.KataMutiara;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Opened by a "VIDEONOTIF" push message: shows its JUDUL as the title and plays the video at its
 * URL.
 */
public class VideoNotif extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        TextView title = findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("JUDUL"));

        VideoView video = findViewById(R.id.video);
        video.setMediaController(new MediaController(this));
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("URL")));
        video.start();
    }
}
