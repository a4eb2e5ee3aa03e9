/*
 * Opens the system video-capture screen and closes itself when that screen returns, whether or not
 * a video was recorded.
 */
package com.lc.sky.video;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.lc.sky.ui.base.BaseActivity;

/**
 * Records a video with the device's camera app, then closes.
 */
public class VideoRecorderActivity extends BaseActivity {
    private static final int REQUEST_RECORD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When savedInstanceState is present, the activity is being recreated and the capture
        // request was already sent. Returning here keeps the camera from being launched a second
        // time, and the pending result still arrives in onActivityResult.
        if (isFinishing() || savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // With no app that handles video capture, the activity closes at once instead of failing
        // to start one.
        if (intent.resolveActivity(getPackageManager()) == null) {
            finish();
            return;
        }
        startActivityForResult(intent, REQUEST_RECORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result closes the activity, including a cancel. Neither the request code nor the
        // returned data is read.
        finish();
    }
}
