package com.lc.sky.ui.groupchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.ui.base.BaseActivity;

public class RoomSearchResultActivity extends BaseActivity {
    /**
     * Callers pass the search keyword, which is stored under the "roomName" extra key.
     */
    public static void start(Context context, String searchQuery) {
        Intent intent = new Intent(context, RoomSearchResultActivity.class);
        intent.putExtra("roomName", searchQuery);

        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_search_result);
        getSupportActionBar().hide();

        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.group));
        // The back arrow closes only this screen, returning to the search page.
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClicked);

    }


    private void onBackClicked(View view) {
        finish();
    }
}
