package com.lc.sky.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.qrcode.ScannerActivity;
import com.lc.sky.R;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.DisplayUtil;
import com.lc.sky.ui.lock.DeviceLockHelper;
import com.lc.sky.ui.lock.DeviceLockNewActivity;

/**
 * The signed-in home: the tabs at the bottom, each a fragment made when first shown.
 */
public class MainActivity extends BaseActivity {
    /**
     * Set when the skin changed before this screen is started again.
     */
    public static boolean needRecreate;

    private final Fragment[] tabs = new Fragment[4];
    private Fragment current;
    private TextView newFriendBadge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_main);
        newFriendBadge = findViewById(R.id.main_tab_friend_badge);
        RadioGroup tabBar = findViewById(R.id.main_tabs);
        tabBar.setOnCheckedChangeListener((group, checkedId) -> showTab(group.indexOfChild(group.findViewById(checkedId))));
        tabBar.check(R.id.main_tab_friend);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRecreate) {
            needRecreate = false;
            recreate();
        }
        if (DeviceLockHelper.isLocked()) {
            DeviceLockNewActivity.start(this);
        }
    }

    private Fragment createTab(int index) {
        switch (index) {
            default:
                return null;
        }
    }

    private void showTab(int index) {
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            if (tabs[index] == null) {
                return;
            }
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, tabs[index]).commitNow();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        transaction.show(tabs[index]).commitNow();
        current = tabs[index];
    }

    /**
     * The QR scanner, a 250dp square frame 100dp from the top that also reads pictures; its result
     * comes back to the activity under request code 888.
     */
    public static void startScan(Activity activity) {
        Intent intent = new Intent(activity, ScannerActivity.class);
        intent.putExtra("scan_frame_width", DisplayUtil.dp2px(activity, 250));
        intent.putExtra("scan_frame_height", DisplayUtil.dp2px(activity, 250));
        intent.putExtra("scan_frame_top_padding", DisplayUtil.dp2px(activity, 100));
        intent.putExtra("is_enable_scan_from_pic", true);
        activity.startActivityForResult(intent, 888);
    }

    public void updateNewFriendMsgNum(int n) {
        newFriendBadge.setText(String.valueOf(n));
        newFriendBadge.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
    }
}
