/*
 * Shows the label screen. onCreate inflates the layout, hides the platform action bar in favour of
 * a custom title bar whose left icon finishes the activity, and puts a single LabelListFragment
 * into a ViewPager. A TabLayout is linked to that pager and coloured, then hidden, so the one page
 * fills the screen with no tab strip. The inner adapter serves pages from the fragment list it is
 * handed and gives every page an empty title.
 */
package com.lc.sky.ui.contacts.label;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lc.sky.R;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

public class LabelActivityNewUI extends BaseActivity implements View.OnClickListener{

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Launches the screen with a bare intent; no extras are read, so the caller supplies no input.
     */
    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, LabelActivityNewUI.class);
        ctx.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_new_ui);

        initTitleBar();
        initTabs();

    }

    private void initTitleBar() {
        // The layout brings its own title bar, so the platform action bar is hidden to avoid
        // showing two.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        TextView title = findViewById(R.id.tv_title_center);
        title.setText(R.string.tag);
    }

    private void initTabs() {
        viewPager = findViewById(R.id.label_tab_vp);
        List<Fragment> tabs = new ArrayList<>();

        // Only one page is added, which is why the tab strip set up below is hidden.
        tabs.add(new LabelListFragment());

        viewPager.setAdapter(new LabelPagerAdapter(getSupportFragmentManager(), tabs));

        tabLayout = findViewById(R.id.label_tab_layout);
        // Unselected tabs use text_black and the selected tab uses the current theme colour from
        // ThemeUtil.
        tabLayout.setTabTextColors(getResources().getColor(R.color.text_black), ThemeUtil.getInstance(LabelActivityNewUI.this).getThemeColor());
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Hiding comes after setupWithViewPager, so the tabs stay linked to the pager but take no
        // space on screen.
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_title_left){
            this.finish();
        }
    }

    class LabelPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        List<String> pageTitles = new ArrayList<>();

        LabelPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list yields zero pages rather than throwing.
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page title is empty, so any tab built by setupWithViewPager has no text.
            return "";
        }
    }

}
