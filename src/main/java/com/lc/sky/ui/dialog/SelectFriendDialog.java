package com.lc.sky.ui.dialog;

import android.content.Context;

import com.lc.sky.R;
import com.lc.sky.ui.dialog.me.ClearCacheDialog;

/**
 * Tells that no more recipients can be chosen; its buttons close it.
 */
public class SelectFriendDialog extends ClearCacheDialog {
    public SelectFriendDialog(Context context, String title, String content) {
        super(context, title, content != null ? content : context.getString(R.string.select_friend_limit));
    }
}
