package com.lc.sky.ui.map;

import android.os.Bundle;
import android.widget.TextView;

import com.lc.sky.ui.base.BaseActivity;

/**
 * A place on the map. The map SDK is a stand-in here: the screen names the place and its
 * coordinates (extras "address", "latitude", "longitude").
 */
public class MapActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(40, 40, 40, 40);
        text.setText(getIntent().getStringExtra("address") + "\n" + getIntent().getDoubleExtra("latitude", 0)
                + ", " + getIntent().getDoubleExtra("longitude", 0));
        setContentView(text);
    }
}
