package com.lc.sky.ui.me.redpacket;

import android.os.Bundle;

import com.lc.sky.R;
import com.lc.sky.ui.base.BaseActivity;

/**
 * Where the withdrawal screen sends a user who has no bank card yet. The app calls no endpoint
 * that adds one, so the screen holds only its title.
 */
public class AddCardsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.add_card);
    }
}
