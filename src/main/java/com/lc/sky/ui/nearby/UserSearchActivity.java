package com.lc.sky.ui.nearby;

import com.lc.sky.ui.base.BaseActivity;

/**
 * Searching people by name near me; the screen's search button is hidden. Its search is another
 * screen's work.
 */
public class UserSearchActivity extends BaseActivity {
}
