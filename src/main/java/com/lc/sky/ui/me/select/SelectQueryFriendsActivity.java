package com.lc.sky.ui.me.select;

import com.lc.sky.ui.base.BaseActivity;

/**
 * Finds one friend to add as a recipient ("friend" out). Its search is another screen's work.
 */
public class SelectQueryFriendsActivity extends BaseActivity {
}
