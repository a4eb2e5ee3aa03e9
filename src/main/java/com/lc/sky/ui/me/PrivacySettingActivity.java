package com.lc.sky.ui.me;

import com.lc.sky.ui.base.BaseActivity;

/**
 * Privacy options of the account. Its options are another screen's work.
 */
public class PrivacySettingActivity extends BaseActivity {
}
