/*
 * Shows a keyword box for searching groups and passes any non-empty keyword to
 * RoomSearchResultActivity, which runs the query; the back icon closes the screen.
 */
package com.lc.sky.ui.groupchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.nearby.PublicNumberSearchActivity;
import com.lc.sky.ui.tool.SearchViewHelper;

public class RoomSearchActivity extends BaseActivity {

    /**
     * Opens PublicNumberSearchActivity from any context, so callers need no instance of this
     * screen.
     */
    public static void launchPublicNumberSearch(Context context) {
        Intent intent = new Intent(context, PublicNumberSearchActivity.class);
        context.startActivity(intent);
    }

    private EditText etKeyword;
    private Button searchBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_search);
        getSupportActionBar().hide();

        /* 添加 返回按钮点击事件 */
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.search_group);
        // initSearchViews looks up views in the layout just set, so it has to run after
        // setContentView.
        initSearchViews();
    }

    private void initSearchViews() {
        etKeyword = (EditText) findViewById(R.id.keyword_edit);
        etKeyword.requestFocus(); // 默认输入框获取焦点
        searchBtn = (Button) findViewById(R.id.search_btn);
        SearchViewHelper.applyStyle(this, searchBtn);
        searchBtn.setOnClickListener(
                this::onSearchClicked
        );
    }

    private void onSearchClicked(View view) {
        // Blank text is ignored, so an empty search never reaches the result screen; text made
        // only of spaces is not empty and still goes through.
        if (!TextUtils.isEmpty(etKeyword.getText().toString())) {
            RoomSearchResultActivity.start(mContext, etKeyword.getText().toString());
        }
    }
}
