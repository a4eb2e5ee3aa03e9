/*
 * Rebuilds a room's notices from five parallel JSON-string extras and shows each notice's text in
 * a plain list. A tap opens a notice for editing. When the role is 1 or 2, the title bar's right
 * icon is shown and opens NewProclamationActivity for a new notice. Both children are started with
 * the same request code. A 2071 answer from either one is turned into RESULT_OK for this screen's
 * caller, and then this screen closes.
 */
package com.lc.sky.ui.message.multi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lc.sky.R;
import com.lc.sky.bean.message.MucRoom;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.view.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A room's notices, newest last as the room holds them. A tap opens the notice; the owner or an admin
 * adds one from the title bar. A notice saved there tells RoomInfoActivity to reload (isNeedUpdate).
 */
public class NewNoticeListActivity extends BaseActivity {
    /**
     * Shared by the edit and create paths, so onActivityResult cannot tell which child answered.
     */
    private static final int REQUEST_EDIT = 1;
    private final List<MucRoom.Notice> notices = new ArrayList<>();
    private int role;
    private String roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_notice_list);
        getSupportActionBar().hide();
        // Without an "mRole" extra the role is 3, which leaves the title bar's add icon hidden.
        role = getIntent().getIntExtra("mRole", 3);
        roomId = getIntent().getStringExtra("mRoomId");
        // Each extra holds a JSON array. A missing extra gives an empty list through list(...), so
        // with no ids at all the screen shows nothing.
        List<String> ids = list("mNoticeIdList", String.class);
        List<String> userIds = list("mNoticeUserIdList", String.class);
        List<String> names = list("mNoticeNickNameIdList", String.class);
        List<Long> times = list("mNoticeTimeList", Long.class);
        List<String> texts = list("mNoticeTextList", String.class);
        List<String> rows = new ArrayList<>();
        // The lists are read by the same index, so every other list must hold at least as many
        // entries as ids. For example, three ids with two texts would throw when i reaches 2.
        for (int i = 0; i < ids.size(); i++) {
            MucRoom.Notice notice = new MucRoom.Notice();
            notice.setId(ids.get(i));
            notice.setUserId(userIds.get(i));
            notice.setNickname(names.get(i));
            notice.setTime(times.get(i));
            notice.setText(texts.get(i));
            notices.add(notice);
            // rows holds only the texts, in the same order as notices, so a row's position picks
            // the matching Notice in the click listener.
            rows.add(notice.getText());
        }
        ListView listView = findViewById(R.id.lv_notice);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener((parent, view, position, id) ->
                EditNoticeActivity.start(this, notices.get(position), role, roomId, REQUEST_EDIT));
        TitleBarLayout titleBar = findViewById(R.id.titleBarLayout);
        // The add icon shows only for roles 1 and 2.
        titleBar.setRightVisibility(role == 1 || role == 2);
        // A null notice makes NewProclamationActivity start empty and send no noticeId, so the
        // server creates a notice instead of updating one.
        titleBar.setOnRightIconClickListener(v -> NewProclamationActivity.start(this, null, roomId, REQUEST_EDIT));
    }

    private <T> List<T> list(String key, Class<T> type) {
        String json = getIntent().getStringExtra(key);
        // fastjson parses the string as an array of the given element type, for example
        // "[1700000000000]" with Long.class gives one Long.
        return json == null ? new ArrayList<>() : JSON.parseArray(json, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a back press in the child, leaves this list open and
        // unchanged.
        if (requestCode == REQUEST_EDIT && resultCode == 2071) {
            setResult(RESULT_OK, new Intent().putExtra("isNeedUpdate", true));
            finish();
        }
    }
}
