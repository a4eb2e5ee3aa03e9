package com.lc.sky.ui.me.select;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.lc.sky.bean.SelectFriendItem;
import com.lc.sky.ui.base.BaseActivity;

import java.util.List;

/**
 * Rooms as recipients of a group message; answers SELECTED_ITEMS (JSON). Its list is another
 * screen's work: it starts with what was already chosen.
 */
public class SelectRoomNewActivity extends BaseActivity {
    public static void startForResult(Activity activity, int requestCode, List<SelectFriendItem> selected, int count) {
        activity.startActivityForResult(new Intent(activity, SelectRoomNewActivity.class)
                .putExtra("SELECTED_ITEMS", JSON.toJSONString(selected)).putExtra("sizeCount", count), requestCode);
    }
}
