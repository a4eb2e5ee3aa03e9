/*
 * Shows country names with their telephone area codes and returns the tapped one to the caller.
 * COUNTRIES and PREFIXES are parallel arrays. Each row's text and each result are built from the
 * same index in both.
 */
package com.lc.sky.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lc.sky.ui.base.BaseActivity;

/**
 * Picks a telephone area code; answers result code 110 with MOBILE_PREFIX and MOBILE_COUNTRY.
 */
public class SelectPrefixActivity extends BaseActivity {
    /**
     * Must keep the same length and order as PREFIXES. The row loop and the click handler index
     * both arrays with one position.
     */
    private static final String[] COUNTRIES = {"China", "Hong Kong", "Macao", "Taiwan", "United States", "United Kingdom", "Japan", "Singapore"};
    private static final int[] PREFIXES = {86, 852, 853, 886, 1, 44, 81, 65};

    public SelectPrefixActivity() {
        noLoginRequired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        String[] rows = new String[COUNTRIES.length];
        for (int i = 0; i < rows.length; i++) {
            // For example, index 1 gives the row "Hong Kong  +852".
            rows[i] = COUNTRIES[i] + "  +" + PREFIXES[i];
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The prefix goes as an int extra and the country as a string; tapping row 1 returns
            // 852 and "Hong Kong".
            setResult(110, new Intent().putExtra("MOBILE_PREFIX", PREFIXES[position]).putExtra("MOBILE_COUNTRY", COUNTRIES[position]));
            finish();
        });
        setContentView(list);
    }
}
