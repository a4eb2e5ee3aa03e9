package com.lc.sky.ui.me.select;

import com.lc.sky.ui.base.BaseActivity;

/**
 * Labels whose friends become recipients of a group message (SELECTED_LABEL in,
 * SELECTED_LABEL_IDS and SELECTED_LABEL_NAMES out). Its list is another screen's work.
 */
public class SelectLabelActivity extends BaseActivity {
}
