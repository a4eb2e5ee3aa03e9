package com.lc.sky.ui.message.multi;

import com.lc.sky.ui.base.BaseActivity;

/**
 * The list of my groups. The tree holds only its name: the group search closes it when a found
 * group's chat opens, so it is an empty screen here.
 */
public class RoomListActivity extends BaseActivity {
}
