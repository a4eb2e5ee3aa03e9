/*
 * Centered dialog that shows one group notice at full size: its text, author nickname, formatted
 * time and author avatar. The notice comes in through the constructor and is read in onCreate
 * after setContentView has bound the views, so it must be non-null by the time the dialog is
 * shown.
 */
package com.lc.sky.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lc.sky.R;
import com.lc.sky.bean.message.MucRoom;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.util.TimeUtil;
import com.makeramen.roundedimageview.RoundedImageView;

public class NoticeEnlargeDialog extends Dialog {

    @BindView(R.id.headIv)
    RoundedImageView headIv;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.timeTv)
    TextView timeTv;
    @BindView(R.id.contextTv)
    TextView contextTv;
    private MucRoom.Notice notice;

    public NoticeEnlargeDialog(Context context, MucRoom.Notice notice) {
        super(context, R.style.SnapchatDialog);
        this.notice = notice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notice_enlarge);
        contextTv.setText(notice.getText());
        nameTv.setText(notice.getNickname());
        timeTv.setText(TimeUtil.formatTime(notice.getTime()));
        // The avatar is looked up by the notice's user id alone.
        AvatarLoader.getInstance().displayAvatar(notice.getUserId(), headIv);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding here, right after inflation, is what makes the fields usable in onCreate.
        ButterKnife.bind(this);
        if(getWindow()!=null) {
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.CENTER);
        }
        // Touching outside the dialog closes it.
        setCanceledOnTouchOutside(true);
    }
}
