/*
 * Shows nearby users in two tabs, a list fragment and a map fragment, which a DualTitleBar
 * switches through a FragmentSwitcher. onCreate sets the layout, requests permissions, wires the
 * custom title bar, and then builds the tabs and fragments. The filter button opens a
 * NearSeachDialog, whose listener passes the same sex value to both fragments so the tabs stay in
 * step. Both fragments are created in initContent during onCreate, so they already exist when a
 * user taps a filter option.
 */
package com.lc.sky.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.nearby.NearbyMapFragment;
import com.lc.sky.ui.nearby.NearbyUserFragment;
import com.lc.sky.ui.nearby.UserSearchActivity;
import com.lc.sky.util.FragmentSwitcher;
import com.lc.sky.util.PermissionUtils;
import com.lc.sky.view.DualTitleBar;
import com.lc.sky.view.NearSeachDialog;

/**
 * Shows nearby people in two tabs: a user list and a map.
 */
public class NearPersonActivity extends BaseActivity {

    /**
     * The tab strip built in code; it is inserted into ll_content rather than declared in the
     * layout.
     */
    private DualTitleBar    titleBar;
    private FragmentSwitcher fragmentSwitcher;
    private NearbyUserFragment userFragment;
    private NearbyMapFragment  mapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardcast);
        // Permissions are requested with request code 1 before any view is set up.
        PermissionUtils.requestPermissions(this, 1);
        initTitleBar();
        initContent();
    }

    // ── Title bar ─────────────────────────────────────────────────────

    private void initTitleBar() {
        // The support action bar is hidden because the layout has its own title views, which are
        // wired below.
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClicked);

        TextView tvTitle = findViewById(R.id.tv_title_center);
        tvTitle.setText(getString(R.string.near_person));

        ImageView rightRight = findViewById(R.id.iv_title_right_right);
        // The search icon gets its image and click handler but stays hidden, so it cannot be
        // tapped in this state.
        rightRight.setVisibility(View.GONE);
        rightRight.setImageResource(R.mipmap.search_icon);
        rightRight.setOnClickListener(this::onSearchClicked);

        // The visible right icon opens the sex filter dialog.
        ImageView right = findViewById(R.id.iv_title_right);
        right.setVisibility(View.VISIBLE);
        right.setImageResource(R.mipmap.folding_icon);
        right.setOnClickListener(this::onFilterClicked);
    }

    private void onBackClicked(View v) { finish(); }

    private void onSearchClicked(View v) {
        startActivity(new Intent(this, UserSearchActivity.class));
    }

    private void onFilterClicked(View v) { showSearchDialog(); }


    /**
     * Holds the dialog opened most recently; onClose dismisses this instance.
     */
    private NearSeachDialog searchDialog;

    private void showSearchDialog() {

         // A new dialog is built on every tap, and the field is assigned before show, so it is set
         // when the dialog calls back.
         searchDialog = new NearSeachDialog(this, searchListener);
        searchDialog.show();
    }

    // Filters both tabs by sex: "" for all, "1" for male, "0" for female
    NearSeachDialog.SearchOptionListener searchListener = new NearSeachDialog.SearchOptionListener() {
        @Override
        public void onSelectAll() {
            // Both fragments get the same value, which keeps the list and the map filtered alike.
            userFragment.filterBySex("");
            mapFragment.filterBySex("");
        }

        @Override
        public void onSelectMale() {
            userFragment.filterBySex("1");
            mapFragment.filterBySex("1");
        }

        @Override
        public void onSelectFemale() {

            userFragment.filterBySex("0");
            mapFragment.filterBySex("0");
        }

        @Override
        public void onClose() {
            searchDialog.dismiss();
        }
    };







    // ── Content ───────────────────────────────────────────────────────

    private void initContent() {
        // The title bar is added as the first child of ll_content.
        titleBar = new DualTitleBar(this);
        titleBar.getFirstTitle().setText(getString(R.string.near_person));
        titleBar.getSecondTitle().setText(getString(R.string.map));
        ((LinearLayout) findViewById(R.id.ll_content)).addView(titleBar.getView(), 0);

        userFragment = new NearbyUserFragment();
        mapFragment  = new NearbyMapFragment();
        fragmentSwitcher = new FragmentSwitcher(this, R.id.fl_fragments);
        // The order here fixes the tab indexes: 0 is the user list and 1 is the map. onTabSelected
        // passes the tab index straight to the switcher, so this order must match the title order.
        fragmentSwitcher.setFragments(userFragment, mapFragment);
        // Tab 0 is both shown and selected, so at start the strip and the visible fragment agree.
        fragmentSwitcher.show(0);

        titleBar.setOnTabSelectedListener(this::onTabSelected);
        titleBar.selectTab(0);
    }

    /**
     * The tab index is used directly as the fragment index, for example tab 1 shows mapFragment.
     */
    private void onTabSelected(int tabIndex) {
        fragmentSwitcher.show(tabIndex);
    }
}
