/*
 * Shows a confirmation dialog with a fixed prompt built from the app name, a caller-supplied title
 * and avatar, and two buttons whose presses are reported back. Callers pass the data through
 * setDialogData and a callback through setListener before showing it. onCreate then inflates the
 * layout, fills the views and wires the buttons to that callback.
 */
package com.lc.sky.ui.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.helper.AvatarLoader;
import com.valbevan.CircleImageView;

public class AuthorDialog extends Dialog {

    private TextView titleView;
    private CircleImageView authorIcon;
    private String title,iconUrl;
    private ActionListener listener;

    public AuthorDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_author);
        initView();
    }

    /**
     * Runs once from onCreate, so the dialog shows the title and icon URL stored before the first
     * show. The prompt text is the centent_bar string formatted with the app name.
     */
    private void initView() {
        TextView contentView = findViewById(R.id.title_tv);
        contentView.setText(MyApplication.getContext().getString(R.string.centent_bar, MyApplication.getContext().getString(R.string.app_name)));
        authorIcon = findViewById(R.id.iv_author_icon);
        titleView = findViewById(R.id.tv_author_title);
        AvatarLoader.getInstance().displayAvatar(iconUrl, authorIcon);
        titleView.setText(title);
        bindClickListeners();
    }

    /**
     * Only stores the values. Calls made after the dialog has been created do not reach the views,
     * because initView has already read these fields.
     */
    public void setDialogData(String title,String imgUrl) {
        Log.d("dev", "setDialogData: "+title+","+imgUrl);
        this.title = title;
        this.iconUrl = imgUrl;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each button dismisses the dialog first and then notifies the listener if one is set. With no
     * listener, a click only closes the dialog.
     */
    private void bindClickListeners() {
        findViewById(R.id.tv_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onPositive();
                }
            }
        });
        findViewById(R.id.tv_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onNegative();
                }
            }
        });
    }

    public interface ActionListener {
        void onPositive();
        void onNegative();
    }
}
