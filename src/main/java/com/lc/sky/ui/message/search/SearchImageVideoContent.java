/*
 * Shows a chat's messages of types 2 and 6 through SearchDesignationContent.show(), which takes
 * the chat id from this screen's "userId" extra.
 */
package com.lc.sky.ui.message.search;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.sky.R;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.view.EmptyDataLayout;
import com.lc.sky.view.TitleBarLayout;

/**
 * A chat's stored pictures and videos, the newest first.
 */
public class SearchImageVideoContent extends BaseActivity {
    TitleBarLayout titleBarLayout;
    RecyclerView mRecyclerView;
    EmptyDataLayout emptyDataLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_image_video_content);
        getSupportActionBar().hide();
        // Types 2 and 6 are passed as the two accepted types, and no "type" extra is read here.
        SearchDesignationContent.show(this, mRecyclerView, emptyDataLayout, 2, 6);
    }
}
