/*
 * Bottom sheet offering camera or album as the avatar source: each choice notifies the optional
 * listener and then dismisses, while cancel only dismisses.
 */
package com.lc.sky.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.lc.sky.R;
import com.lc.sky.ui.dialog.base.BaseBottomDialog;

public class UploadAvatarDialog extends BaseBottomDialog {
    /**
     * May be null; the click handler then just closes the dialog.
     */
    private OnAvatarSourceListener listener;

    public UploadAvatarDialog(Context context, OnAvatarSourceListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_avatar_dialog);
    }


    @OnClick({R.id.tv_photograph, R.id.tv_album,R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_photograph:
                if (listener != null) {
                    // The listener runs before dismiss, while the dialog is still showing.
                    listener.onPhotograph();
                }
                dismiss();
                break;
            case R.id.tv_album:
                if (listener != null) {
                    listener.onAlbum();
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
        }
    }

    public interface OnAvatarSourceListener {
        void onPhotograph();

        void onAlbum();
    }
}
