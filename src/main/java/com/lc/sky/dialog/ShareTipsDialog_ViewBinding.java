/*
 * Copies three views from a dialog's view tree into the ShareTipsDialog's fields and clears them
 * again on unbind. The one-argument constructor searches the dialog window's decor view, and the
 * two-argument one searches any given root.
 */
package com.lc.sky.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.ShapeTextView;

public class ShareTipsDialog_ViewBinding implements Unbinder {
    private ShareTipsDialog target;

    public ShareTipsDialog_ViewBinding(ShareTipsDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public ShareTipsDialog_ViewBinding(ShareTipsDialog target, View source) {
        this.target = target;

        target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
        target.cancelTv = Utils.findRequiredViewAsType(source, R.id.cancelTv, "field 'cancelTv'", ShapeTextView.class);
        target.sureTv = Utils.findRequiredViewAsType(source, R.id.sureTv, "field 'sureTv'", ShapeTextView.class);
    }

    @Override
    public void unbind() {
        ShareTipsDialog target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.cancelTv = null;
        target.sureTv = null;
    }
}
