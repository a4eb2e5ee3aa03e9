package com.lc.sky.ui.tool;

import android.os.Bundle;
import android.widget.ImageView;

import com.lc.sky.R;
import com.lc.sky.helper.ImageLoader;
import com.lc.sky.ui.base.BaseActivity;

/**
 * One picture on the whole screen, by URL or path ("image_uri"); a tap closes it.
 */
public class SingleImagePreviewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_image_preview);
        getSupportActionBar().hide();
        ImageView image = findViewById(R.id.iv_image);
        ImageLoader.displayImage(this, getIntent().getStringExtra("image_uri"), R.drawable.default_gray, image);
        image.setOnClickListener(v -> finish());
    }
}
