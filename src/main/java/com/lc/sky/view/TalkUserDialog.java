/*
 * Shows one call participant's avatar, name, last request time and talk length in a dialog. The
 * dialog is centred, 60% of the screen wide, with a light dim. The data comes from the
 * CallUserInfo passed in, and bindData reads it once the content view exists.
 */
package com.lc.sky.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.call.talk.model.CallUserInfo;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.util.DisplayUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TalkUserDialog extends Dialog {

    private CallUserInfo callUser;

    public TalkUserDialog(Context context, CallUserInfo callUser) {
        super(context, R.style.BottomDialog);
        this.callUser = callUser;
    }

    /**
     * Any exception thrown by show() is discarded and the dialog is still returned, so a caller
     * cannot tell whether it appeared.
     */
    public static TalkUserDialog createAndShow(Context context, CallUserInfo callUserInfo) {
        TalkUserDialog dialog = new TalkUserDialog(context, callUserInfo);
        try {
            dialog.show();
        } catch (Exception e) {

        }
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_talk_user);
        // Has to follow setContentView, because bindData looks up views in that layout.
        bindData();
    }

    private void bindData() {
        TextView tvLastRequestTime = findViewById(R.id.tvLastRequest);
        TextView tvTalkLength = findViewById(R.id.tvTalkLength);
        TextView tvName = findViewById(R.id.tvName);
        ImageView ivHead = findViewById(R.id.ivHead);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        AvatarLoader.getInstance().displayAvatar(callUser.name, callUser.userId, ivHead, true);
        tvName.setText(callUser.name);
        // A zero requestTime is treated as "no request" and shown blank. Otherwise it is read as
        // epoch milliseconds and formatted as HH:mm:ss in the device time zone.
        if (callUser.requestTime == 0) {
            tvLastRequestTime.setText("");
        } else {
            tvLastRequestTime.setText(sdf.format(new Date(callUser.requestTime)));
        }
        if (callUser.talkLength == 0) {
            tvTalkLength.setText("");
        } else {
            // talkLength is taken as seconds, with any fraction dropped. For example, 3725 becomes
            // 01:02:05 (3725/3600 = 1, 3725%3600/60 = 2, 3725%60 = 5).
            long l = (long) (double) callUser.talkLength;
            tvTalkLength.setText(String.format(Locale.CHINA, "%02d:%02d:%02d", l / 3600, l % 3600 / 60, l % 60));
        }
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // For example, a 1080px-wide screen gives a 648px dialog.
        int width = (int) (0.6 * DisplayUtil.getScreenWidth(getContext()));
        params.width = width;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setDimAmount(0.2f);
    }
}
