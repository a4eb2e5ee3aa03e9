/*
 * Binds RoomInfoActivity's grid, which takes header and footer views, to its field through
 * ButterKnife. unbind clears the field and may run only once.
 */
package com.lc.sky.ui.message.multi;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

public class RoomInfoActivity_ViewBinding implements Unbinder {
    private RoomInfoActivity target;

    public RoomInfoActivity_ViewBinding(RoomInfoActivity target) {
        // The whole window is searched through its decor view, so the layout must be set before
        // this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    public RoomInfoActivity_ViewBinding(RoomInfoActivity target, View source) {
        this.target = target;

        target.gvHeaderFooter = Utils.findRequiredViewAsType(source, R.id.gv_header_footer, "field 'gvHeaderFooter'", GridViewWithHeaderAndFooter.class);
    }

    @Override
    public void unbind() {
        RoomInfoActivity target = this.target;
        // A second unbind throws, because the target has already been nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gvHeaderFooter = null;
    }
}
