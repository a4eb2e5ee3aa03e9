/*
 * Builds the discover tab: a bold title, fixed rows (discover feed, QR scan, nearby people, and an
 * activity link shown only when the config allows it) that each open another screen, and a list
 * backed by FindAdapter. onLazyLoad registers with EventBus, then sets up the title, the views and
 * the post-init hook in that order. onDestroy unregisters. Until then, MessageEventHongdian events
 * update the badge on main_tab_three_tv on the main thread. startScanner is static, so the scanner
 * can be opened without a fragment instance.
 */
package com.lc.sky.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.qrcode.ScannerActivity;
import com.lc.sky.R;
import com.lc.sky.adapter.FindAdapter;
import com.lc.sky.bean.circle.FindItem;
import com.lc.sky.bean.event.MessageEventHongdian;
import com.lc.sky.ui.base.BaseFragment;
import com.lc.sky.ui.circle.DiscoverActivity;
import com.lc.sky.ui.me.NearPersonActivity;
import com.lc.sky.ui.tool.WebViewActivity;
import com.lc.sky.util.ClickUtil;
import com.lc.sky.util.DisplayUtil;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

public class DiscoverFragment extends BaseFragment {
    private TextView titleLeftText;
    private TextView mainTabThreeText;
    private RelativeLayout findLayout;
    private RelativeLayout localActivityLayout;
    private RelativeLayout scanningLayout;
    private RelativeLayout nearPersonLayout;
    private SwipeRecyclerView moreRecycler;
    private FindAdapter findAdapter;
    /**
     * Starts empty and is handed to FindAdapter in initViews.
     */
    private ArrayList<FindItem> findItems = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState, boolean isVisibleToUser) {
        // Runs whatever the value of isVisibleToUser is; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initTitle();
        initViews();
        onPostInit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initTitle() {
        titleLeftText = (TextView) findViewById(R.id.tv_title_left);
        // Fake bold makes the Paint draw the title bold without changing the typeface.
        titleLeftText.getPaint().setFakeBoldText(true);
    }

    public void initViews() {
        findLayout = (RelativeLayout) findViewById(R.id.rel_find);
        mainTabThreeText = (TextView) findViewById(R.id.main_tab_three_tv);
        scanningLayout = (RelativeLayout) findViewById(R.id.scanning);
        nearPersonLayout = (RelativeLayout) findViewById(R.id.near_person);
        moreRecycler = (SwipeRecyclerView) findViewById(R.id.rec_more);
        findAdapter = new FindAdapter(R.layout.item_find, getContext(), findItems);
        moreRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        moreRecycler.setAdapter(findAdapter);

        // The activity row gets its click listener and name text only when getIsOpenActivity()
        // returns 0; for any other value the row keeps the listener and text from its layout.
        if (coreManager.getConfig().getIsOpenActivity() == 0) {
            localActivityLayout = (RelativeLayout) findViewById(R.id.local_activity_rl);
            localActivityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    // The URL is read from the config when the row is clicked, not when the
                    // listener is set, so later config changes take effect.
                    intent.putExtra("url", coreManager.getConfig().getActivityUrl());
                    startActivity(intent);
                }
            });
            ((TextView) findViewById(R.id.my_activity_tv)).setText(coreManager.getConfig().getActivityName());
        }

        findLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiscoverActivity.start(getActivity());
            }
        });

        scanningLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiscoverFragment.startScanner(getActivity());
            }
        });

        nearPersonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nearby people is opened as a plain activity start with no extras.
                getActivity().startActivity(new Intent(getActivity(), NearPersonActivity.class));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onHongdianEvent(MessageEventHongdian event) {
        // Passes event.number to ClickUtil.updateBadge for main_tab_three_tv; MainThread mode
        // keeps this view update on the UI thread.
        ClickUtil.updateBadge(mainTabThreeText, event.number);
    }

    /**
     * Called last in onLazyLoad, after the views and listeners are set up; its body is empty here.
     */
    public void onPostInit() {
    }

    //定义静态方法调整扫描界面；
    public static void startScanner(Activity activity) {
        // Opens ScannerActivity with a square scan frame of 250dp by 250dp, placed 100dp from the
        // top. Each size is converted to pixels with DisplayUtil.dp2px against the given activity.
        Intent intent = new Intent(activity, ScannerActivity.class);
        intent.putExtra("scan_frame_width", DisplayUtil.dp2px(activity, 250.0F));
        intent.putExtra("scan_frame_height", DisplayUtil.dp2px(activity, 250.0F));
        intent.putExtra("scan_frame_top_padding", DisplayUtil.dp2px(activity, 100.0F));
        //支持相册扫描二维码
        intent.putExtra("is_enable_scan_from_pic", true);
        // The result comes back to the given activity's onActivityResult with request code 888, so
        // that handler must check for the same number.
        activity.startActivityForResult(intent, 888);
    }
}
