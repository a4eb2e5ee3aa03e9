package com.lc.sky.ui.nearby;

import com.lc.sky.ui.base.BaseActivity;

/**
 * The public-number search that RoomSearchActivity.launchPublicNumberSearch opens; the tree holds
 * nothing of it beyond its name, so it is an empty screen.
 */
public class PublicNumberSearchActivity extends BaseActivity {
}
