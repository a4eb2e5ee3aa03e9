/*
 * Shows a group room's files as four tabbed pages (all, images, files, videos) in a ViewPager.
 * onCreate reads the room id, role and upload flag from the starting Intent and builds the four
 * fragments once; the inner adapter then serves them by index. The fragments can read this state
 * back through the public getters. The title bar's right icon opens AddMucFileActivity when the
 * user may upload, and a tab listener restyles the title of each selected or unselected tab.
 */
package com.lc.sky.ui.mucfile;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.lc.sky.R;
import com.lc.sky.bean.message.MucRoomMember;
import com.lc.sky.fragment.NewMucFileListFragment1;
import com.lc.sky.fragment.NewMucFileListFragment2;
import com.lc.sky.fragment.NewMucFileListFragment3;
import com.lc.sky.fragment.NewMucFileListFragment4;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.base.BaseFragment;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

public class NewMucFileListActivity extends BaseActivity {

    @BindView(R.id.titleBarLayout)
    TitleBarLayout titleBarLayout;
    @BindView(R.id.tableLayout)
    TabLayout tableLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private List<BaseFragment> fragments = new ArrayList<>();
    private String[] titles;

    private PagerAdapter2 pagerAdapter;
    private String roomId;
    private String userId;
    /**
     * Sent with startActivityForResult; onActivityResult does not compare against it.
     */
    private static final int REQUEST_ADD_FILE = 10086;

    public int role;
    private int allowUploadFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_mucfile_list);
        getSupportActionBar().hide();
        // getPageTitle indexes this array by the same position as the fragments list, so the two
        // must keep the same length and order.
        titles = new String[]{getResources().getString(R.string.all),
                getResources().getString(R.string.s_image),
                getResources().getString(R.string.s_file),
                getResources().getString(R.string.s_video)};

        roomId = getIntent().getStringExtra("roomId");
        // Defaults apply when the caller omits the extras: role becomes 3, and allowUploadFile
        // becomes 1, which passes the upload check on its own.
        role = getIntent().getIntExtra("role", 3);
        allowUploadFile= getIntent().getIntExtra("allowUploadFile", 1);
        userId = coreManager.getSelf().getUserId();

        // Each argument pairs with its title by list position, so the third page (files) gets 1003
        // and the fourth (videos) gets 1002.
        fragments.add(NewMucFileListFragment1.newInstance(1000));
        fragments.add(NewMucFileListFragment2.newInstance(1001));
        fragments.add(NewMucFileListFragment3.newInstance(1003));
        fragments.add(NewMucFileListFragment4.newInstance(1002));

        pagerAdapter = new PagerAdapter2(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tableLayout.setupWithViewPager(viewPager);

        titleBarLayout.setOnRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploading is allowed when the room flag is 1 or the role is 1 or 2. For example,
                // role 3 with allowUploadFile 0 only gets the tip_cannot_upload toast. A permitted
                // role can still be blocked by disallowPublicAction, which shows a toast naming
                // the role.
                if (allowUploadFile == 1 || role == 1 || role == 2) {
                    if (MucRoomMember.disallowPublicAction(role)) {
                        ToastUtil.showToast(mContext,
                                getString(R.string.tip_action_disallow_place_holder, getString(MucRoomMember.getRoleName(role))));
                        return;
                    }
                    Intent intent = new Intent(mContext, AddMucFileActivity.class);
                    intent.putExtra("roomId", roomId);
                    startActivityForResult(intent, REQUEST_ADD_FILE);
                } else {
                    ToastUtil.showToast(mContext, R.string.tip_cannot_upload);
                }
            }
        });

        tableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Reaches into TabLayout's own view tree: child 0 is the tab strip, each of its
                // children is a tab view, and child 1 of a tab view is its TextView. If that
                // layout differs, these casts throw.
                TextView tv1 =
                        (TextView) (((LinearLayout) ((LinearLayout) tableLayout.getChildAt(0))
                                .getChildAt(tab.getPosition())).getChildAt(1));
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv1.setTextColor(Color.parseColor("#ff2ca5e0"));

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                TextView tv1 =
                        (TextView) (((LinearLayout) ((LinearLayout) tableLayout.getChildAt(0))
                                .getChildAt(tab.getPosition())).getChildAt(1));
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv1.setTextColor(Color.parseColor("#BFC6D9"));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // Select each tab in turn so every title gets styled, ending on the first tab
        tableLayout.getTabAt(3).select();
        // Each select also fires onTabUnselected for the tab before it. Tabs 3, 2 and 1 therefore
        // end grey at 14sp, and tab 0 ends blue at 16sp.
        tableLayout.getTabAt(2).select();
        tableLayout.getTabAt(1).select();
        tableLayout.getTabAt(0).select();
    }


    public int getRole() {
        return role;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getAllowUploadFile() {
        return allowUploadFile;
    }

    /**
     * Holds the logged-in user's id, captured once in onCreate.
     */
    public String getUserId2() {
        return userId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            int code = data.getIntExtra("code", 0);
        }
    }

    /**
     * Returns the same prebuilt fragment instances from the list for each position, and takes its
     * page count from that list.
     */
    class PagerAdapter2 extends FragmentStatePagerAdapter {

        public PagerAdapter2(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
