/*
 * Runs a group-name search for the keyword passed in the launch intent and lists the names of the
 * matching rooms. start stores the keyword under the "roomName" extra, and onCreate reads it back
 * and calls searchRooms. The callback of searchRooms fills the ListView only once the server reply
 * passes Result.checkSuccess.
 */
package com.lc.sky.ui.groupchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.bean.message.MucRoom;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback2;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class RoomSearchResultActivity extends BaseActivity {
    /**
     * This "roomName" key must match the one onCreate reads, or the search would get a null
     * keyword.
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
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClicked);
        // The search starts as soon as the screen is created, with the keyword that start placed
        // in the intent.
        searchRooms(getIntent().getStringExtra("roomName"));
    }

    /**
     * The public groups whose name holds the keyword, shown by name.
     */
    private void searchRooms(String roomName) {
        // Form parameters are the session token from coreManager and the keyword, asking for page
        // 0 with 100 entries, so at most that first page of rooms is requested and shown.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomName", roomName);
        params.put("pageIndex", "0");
        params.put("pageSize", "100");
        HttpClient.post().url(coreManager.getConfig().roomListUrl).params(params).build()
                .execute(new JsonCallback2<MucRoom>(MucRoom.class) {
                    @Override
                    public void onResponse(ArrayResult<MucRoom> result) {
                        // If the reply fails checkSuccess, nothing is drawn and the list keeps
                        // whatever adapter it had, which on first load is none.
                        if (Result.checkSuccess(mContext, result)) {
                            // Only names are kept, in the order the server sent them; rooms that
                            // share a name appear as separate rows.
                            List<String> names = new ArrayList<>();
                            for (MucRoom room : result.getData()) {
                                names.add(room.getName());
                            }
                            ((ListView) findViewById(R.id.lv_room)).setAdapter(
                                    new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A transport failure only shows a network-error toast and leaves the list
                        // unchanged.
                        ToastUtil.showNetError(mContext);
                    }
                });
    }


    private void onBackClicked(View view) {
        finish();
    }
}
