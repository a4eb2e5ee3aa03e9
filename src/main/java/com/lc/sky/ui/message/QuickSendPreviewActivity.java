/*
 * Shows one image before it is quick-sent and lets the user edit it or confirm it. A caller
 * launches it through start and reads the chosen path from the result with getImagePath. The edit
 * button opens an image editor with a fresh temporary output path. When the editor returns with
 * RESULT_OK, that output becomes the current image and is redisplayed. Confirming returns
 * whichever path is current. The current and pending edit paths are saved in instance state, so
 * recreation neither loses an edit in progress nor reverts to the original image.
 */
package com.lc.sky.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lc.sky.R;
import com.lc.sky.helper.ImageLoader;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.FileUtil;

import java.io.File;

import me.kareluo.imaging.IMGEditActivity;

public class QuickSendPreviewActivity extends BaseActivity {
    /**
     * The same key carries the path into this activity and back out in the result intent.
     */
    private static final String EXTRA_IMAGE = "image";
    private static final int REQUEST_EDIT_IMAGE = 1;
    private static final String STATE_IMAGE_PATH = "state_image_path";
    private static final String STATE_EDITED_PATH = "state_edited_path";

    private String imagePath;
    private String editedPath;
    private ImageView imageView;

    public static void start(Activity activity, String imagePath, int requestCode) {
        Intent intent = new Intent(activity, QuickSendPreviewActivity.class);
        intent.putExtra(EXTRA_IMAGE, imagePath);
        activity.startActivityForResult(intent, requestCode);
    }

    public static String getImagePath(Intent data) {
        // Expects the result intent from this activity; a null intent throws here.
        return data.getStringExtra(EXTRA_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_send_preview);
        initTitleBar();
        imagePath = getIntent().getStringExtra(EXTRA_IMAGE);
        if (savedInstanceState != null) {
            // Saved state takes precedence over the launch intent, and falls back to the intent's
            // path when the key is absent.
            imagePath = savedInstanceState.getString(STATE_IMAGE_PATH, imagePath);
            editedPath = savedInstanceState.getString(STATE_EDITED_PATH);
        }
        imageView = findViewById(R.id.ivImage);
        loadImage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_IMAGE_PATH, imagePath);
        outState.putString(STATE_EDITED_PATH, editedPath);
    }

    private void loadImage() {
        ImageLoader.displayImage(this, imagePath, imageView);
    }

    private void initTitleBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Back only calls onBackPressed and sets no result here, while confirm always sets
        // RESULT_OK.
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
        findViewById(R.id.tv_title_right).setOnClickListener(this::onConfirmClick);
        findViewById(R.id.iv_title_right).setOnClickListener(this::onEditClick);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onConfirmClick(View view) {
        returnResult();
    }

    private void onEditClick(View view) {
        openImageEditor();
    }

    private void openImageEditor() {
        // The output path is fixed before launching so onActivityResult knows where the edit went.
        // It is kept in instance state so it survives recreation while the editor is open.
        editedPath = FileUtil.createTempImageFile().getAbsolutePath();
        // The editor edits the current image, so after one edit a second edit starts from the
        // already edited file.
        IMGEditActivity.a(this, Uri.fromFile(new File(imagePath)), editedPath, REQUEST_EDIT_IMAGE);
    }

    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_IMAGE, imagePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled edit leaves imagePath unchanged, so the preview keeps showing the previous
        // image.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EDIT_IMAGE:
                    // Only the output path chosen before launch is used; the returned intent is
                    // not read for this request.
                    imagePath = editedPath;
                    loadImage();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
