package com.lc.sky.ui.me;

import com.lc.sky.ui.base.BaseActivity;

/**
 * Binding a third-party account to this one; the row opening it shows only when the server enables binding.
 */
public class BandAccountActivity extends BaseActivity {
}
