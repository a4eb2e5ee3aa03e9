/*
 * Attaches debouncing click listeners to the cancel, camera and album views of UploadAvatarDialog
 * and routes each to onViewClicked, which tells them apart by id. Nothing is stored in the
 * dialog's fields; unbind drops the listeners and throws if called a second time.
 */
package com.lc.sky.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;

public class UploadAvatarDialog_ViewBinding implements Unbinder {
    private UploadAvatarDialog target;

    private View cancelView;
    private View photographView;
    private View albumView;

    public UploadAvatarDialog_ViewBinding(UploadAvatarDialog uploadAvatarDialog) {
        // Searches the decor view, so this must follow setContentView.
        this(uploadAvatarDialog, uploadAvatarDialog.getWindow().getDecorView());
    }

    public UploadAvatarDialog_ViewBinding(UploadAvatarDialog target, View source) {
        this.target = target;

        // The description names the method in the error raised when the layout lacks the view.
        View view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
        cancelView = view;
        // A rapid second tap is ignored, so the listener is not notified twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_photograph, "method 'onViewClicked'");
        photographView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_album, "method 'onViewClicked'");
        albumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the views so a second call fails at the check above.
        target = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        photographView.setOnClickListener(null);
        photographView = null;
        albumView.setOnClickListener(null);
        albumView = null;
    }
}
