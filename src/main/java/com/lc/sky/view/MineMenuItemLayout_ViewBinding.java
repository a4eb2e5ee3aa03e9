/*
 * Wires MineMenuItemLayout's icon, title and more fields to the views with matching ids under the
 * source view, and clears them again on unbind. ButterKnife.bind(view) finds this class by its
 * name and passes the layout as both target and source.
 */
package com.lc.sky.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;

public class MineMenuItemLayout_ViewBinding implements Unbinder {
    private MineMenuItemLayout target;

    public MineMenuItemLayout_ViewBinding(MineMenuItemLayout target) {
        this(target, target);
    }

    public MineMenuItemLayout_ViewBinding(MineMenuItemLayout target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and
        // names the field in the error message.
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
        target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", ImageView.class);
    }

    @Override
    public void unbind() {
        MineMenuItemLayout target = this.target;
        // A second unbind throws because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icon = null;
        target.titleTv = null;
        target.more = null;
    }
}
