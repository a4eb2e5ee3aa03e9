/*
 * Finds five views by id and assigns them to the activity's annotated fields; no click listener is
 * bound here. unbind nulls the fields and clears target, and a second unbind throws
 * IllegalStateException.
 */
package com.lc.sky.ui.message.multi;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.TitleBarLayout;
import com.makeramen.roundedimageview.RoundedImageView;

public class EditNoticeActivity_ViewBinding implements Unbinder {
    private EditNoticeActivity target;

    public EditNoticeActivity_ViewBinding(EditNoticeActivity target) {
        // Uses the window's decor view as the search root, so setContentView must already have
        // run.
        this(target, target.getWindow().getDecorView());
    }

    public EditNoticeActivity_ViewBinding(EditNoticeActivity target, View source) {
        this.target = target;

        // Each lookup throws if the view is missing or is of a different type, so a layout change
        // fails at bind time.
        target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.titleBarLayout, "field 'titleBarLayout'", TitleBarLayout.class);
        target.headIv = Utils.findRequiredViewAsType(source, R.id.headIv, "field 'headIv'", RoundedImageView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
        target.contextTv = Utils.findRequiredViewAsType(source, R.id.contextTv, "field 'contextTv'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is cleared before the fields are nulled, so that a repeated call hits the
        // exception.
        EditNoticeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBarLayout = null;
        target.headIv = null;
        target.nameTv = null;
        target.timeTv = null;
        target.contextTv = null;
    }
}
