/*
 * Full-screen player for one video, with the standard play, pause and seek controls.
 */
package com.lc.sky.video;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lc.sky.R;
import com.lc.sky.ui.base.BaseActivity;

/**
 * Plays one video, by local path or URL ("video_file_path").
 */
public class ChatVideoPreviewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_video_preview);
        // The action bar is hidden so the video has the whole screen.
        getSupportActionBar().hide();
        VideoView video = findViewById(R.id.video_view);
        video.setMediaController(new MediaController(this));
        // The extra must be set. A plain file path parses as a URI without a scheme, and a URL
        // parses with its own.
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("video_file_path")));
        video.start();
    }
}
