/*
 * Binds the send button, cancel button and member grid of InstantMessageConfirmNew and clears them
 * on unbind. The one-argument constructor searches the dialog window's decor view; the
 * two-argument constructor assigns each view by id, throwing if one is missing or of the wrong
 * type. unbind works once; a second call throws.
 */
package com.lc.sky.ui.message;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.noober.background.view.BLTextView;

public class InstantMessageConfirmNew_ViewBinding implements Unbinder {
    private InstantMessageConfirmNew target;

    public InstantMessageConfirmNew_ViewBinding(InstantMessageConfirmNew target) {
        this(target, target.getWindow().getDecorView());
    }

    public InstantMessageConfirmNew_ViewBinding(InstantMessageConfirmNew target, View source) {
        this.target = target;

        target.mSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'mSend'", TextView.class);
        target.mCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancle, "field 'mCancel'", BLTextView.class);
        target.gvInstantMembers = Utils.findRequiredViewAsType(source, R.id.gv_instant_members, "field 'gvInstantMembers'", GridView.class);
    }
    @Override
    public void unbind() {
        InstantMessageConfirmNew target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first makes any later unbind call fail instead of repeating.
        this.target = null;

        target.mSend = null;
        target.mCancel = null;
        target.gvInstantMembers = null;
    }
}
