/*
 * Shows extra profile details for a User passed in the intent: birthday, last-online time, a map
 * link and a QR code link. onCreate reads the user first, then findViews binds the views and calls
 * bindData, and then the title bar is set up. The user field is shared by all click handlers,
 * which read it at tap time.
 */
package com.lc.sky.ui.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.bean.User;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.me.NewQRcodeActivity;
import com.lc.sky.ui.map.MapActivity;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.util.ToastUtil;

/**
 * Read-only detail screen. The only state is the user taken from the intent.
 */
public class MoreInfoActivity extends BaseActivity {
    /**
     * Initialised to the activity itself, so the click handlers can use it where a Context is
     * needed.
     */
    private Context context = this;
    private TextView birthdayText;
    private RelativeLayout onlineLayout;
    private TextView onlineText;
    private RelativeLayout qrCodeLayout;

    /**
     * Parcelable User from the "user" extra. bindData reads its birthday and login time straight
     * away, so it is expected to be present.
     */
    private User user;

    private RelativeLayout locationLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_info);
        Intent intent = getIntent();
        user = intent.getParcelableExtra("user");
        // findViews must run after setContentView and after user is set, because it calls
        // bindData, which reads both.
        findViews();
        initTitleBar();
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(getResources().getString(R.string.more_info));
    }

    private void findViews() {
        birthdayText = (TextView) findViewById(R.id.birthday_tv);
        onlineText = (TextView) findViewById(R.id.online_tv);
        onlineLayout = (RelativeLayout) findViewById(R.id.online_rl);

        qrCodeLayout = (RelativeLayout) findViewById(R.id.erweima);
        locationLayout = findViewById(R.id.look_location_rl);
        // Data binding is triggered from view lookup, so the views and the listeners are ready in
        // one step.
        bindData();
    }

    private void bindData() {
        // TimeUtil.formatDate turns the stored birthday value into display text.
        birthdayText.setText(TimeUtil.formatDate(user.getBirthday()));

        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coordinates default to 0, so a missing location falls through to the "not open"
                // toast.
                double latitude = 0;
                double longitude = 0;
                if (user != null && user.getLoc() != null) {
                    latitude = user.getLoc().getLat();
                    longitude = user.getLoc().getLng();
                }


                // Both coordinates must be non-zero. For example, lat 0 with lng 116.4 is treated
                // as no location, and the map is not opened.
                if (latitude != 0 && longitude != 0) {
                    Intent intent = new Intent(context, MapActivity.class);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("address", user.getNickName());
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(context, getString(R.string.this_friend_not_open_position));
                }


            }
        });

        // A positive last-login value shows the online row with relative time text. Zero or a
        // negative value hides the row completely (GONE, so it takes no space).
        if (user.getShowLastLoginTime() > 0) {
            onlineLayout.setVisibility(View.VISIBLE);
            onlineText.setText(TimeUtil.formatRelativeTime(this, user.getShowLastLoginTime()));
        } else {
            onlineLayout.setVisibility(View.GONE);
        }

        // Opens the personal QR code screen ("isgroup" false) for this user. Nothing happens if
        // user is null.
        qrCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    Intent intent = new Intent(MoreInfoActivity.this, NewQRcodeActivity.class);
                    intent.putExtra("isgroup", false);
                    // The account string is preferred as the QR identifier, and the user id is
                    // used only when the account is null or empty.
                    if (!TextUtils.isEmpty(user.getAccount())) {
                        intent.putExtra("userid", user.getAccount());
                    } else {
                        intent.putExtra("userid", user.getUserId());
                    }
                    intent.putExtra("userAvatar", user.getUserId());
                    startActivity(intent);
                }

            }
        });
    }


}
