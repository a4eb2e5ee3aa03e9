package com.lc.sky.ui.me.emot;

import com.lc.sky.ui.base.BaseActivity;

/**
 * The emoticon packages. Its list is another screen's work.
 */
public class EmotPackageActivity extends BaseActivity {
}
