package com.lc.sky.ui.me.emot;

import android.os.Bundle;

import com.lc.sky.R;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.view.TitleBarLayout;

/**
 * Editing my stickers: a plain screen for now, it answers RESULT_OK so the list is loaded again.
 */
public class EditSingleEmotPackageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_add_single_emot_package);
        ((TitleBarLayout) findViewById(R.id.tb_title_bar_layout)).setTitle(getString(R.string.chat_edit));
        setResult(RESULT_OK);
    }
}
