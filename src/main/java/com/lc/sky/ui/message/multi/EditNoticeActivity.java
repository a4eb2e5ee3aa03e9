/*
 * Shows a group notice passed in the intent: its text, the author's name and avatar, and its
 * formatted time. Roles 1 and 2 see the title bar's right icon, which opens
 * NewProclamationActivity with request code 4376. When the editor returns result 2071, the notice
 * id is saved in preferences under "noticeId". The new text and id are then passed back to this
 * screen's caller with the same 2071 code, and the activity finishes.
 */
package com.lc.sky.ui.message.multi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lc.sky.R;
import com.lc.sky.bean.message.MucRoom;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.SpUtils;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.view.TipDialog;
import com.lc.sky.view.TitleBarLayout;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 编辑公告 查看公告
 */
public class EditNoticeActivity extends BaseActivity {
    /**
     * Extra key for the serialized notice, shared by start and initData.
     */
    public static final String EXTRA_NOTICE_TITLE = "noticeTitle";
    private MucRoom.Notice notice;
    /**
     * Defaults to 3 when the extra is absent, which falls into the read-only branch.
     */
    private int role;
    @BindView(R.id.titleBarLayout)
    TitleBarLayout titleBarLayout;
    @BindView(R.id.headIv)
    RoundedImageView headIv;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.timeTv)
    TextView timeTv;
    @BindView(R.id.contextTv)
    TextView contextTv;

    /**
     * Forwarded unchanged to the editor screen.
     */
    private String roomId;

    /**
     * Launched for a result; on a finished edit the caller receives 2071 with "proclamation" and
     * "noticeId" extras.
     */
    public static void start(Activity mContext, MucRoom.Notice notice, int mRole, String mRoomId, int requestCode) {
        Intent intent = new Intent(mContext, EditNoticeActivity.class);
        intent.putExtra(EXTRA_NOTICE_TITLE, notice);
        intent.putExtra("mRole", mRole);
        intent.putExtra("mRoomId", mRoomId);
        mContext.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_notice);
        initData();
    }

    private void initData() {
        getSupportActionBar().hide();
        // The notice is required: a null extra throws a NullPointerException at getText below.
        notice = (MucRoom.Notice) getIntent().getSerializableExtra(EXTRA_NOTICE_TITLE);
        role = getIntent().getIntExtra("mRole", 3);
        // 只有角色 1 和 2 可以编辑公告
        if (role == 1 || role == 2) {
            titleBarLayout.getRightIv().setVisibility(View.VISIBLE);
        } else {
            titleBarLayout.getRightIv().setVisibility(View.GONE);
        }
        roomId = getIntent().getStringExtra("mRoomId");
        contextTv.setText(notice.getText());
        nameTv.setText(notice.getNickname());
        timeTv.setText(TimeUtil.formatTime(notice.getTime()));
        AvatarLoader.getInstance().displayAvatar(notice.getUserId(), headIv);
        titleBarLayout.setOnRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The role is checked again at click time; roles other than 1 and 2 get a tip
                // dialog instead of the editor.
                if (role == 1 || role == 2) {
                    // 跳转编辑页面
                    NewProclamationActivity.start(EditNoticeActivity.this, notice, roomId, 4376);
                } else {
                    TipDialog tipDialog = new TipDialog(context);
                    tipDialog.setTipText(getString(R.string.tip_cannot_edit_bulletin));
                    tipDialog.show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 编辑公告完成后返回
        if (requestCode == 4376 && resultCode == 2071) {
            String noticeId = data.getStringExtra("noticeId");
            String pro = data.getStringExtra("proclamation");
            // Saves the edited notice id under the "noticeId" preference key before returning it
            // to the caller.
            SpUtils.putString(context, "noticeId", noticeId);
            Intent intent = new Intent();
            intent.putExtra("proclamation", pro);
            intent.putExtra("noticeId", noticeId);
            setResult(2071, intent);
            finish();
        }
    }
}
