/*
 * Fills the three view fields of a FriendsMenuItemLayout from its own child views and clears them
 * again on unbind.
 */
package com.lc.sky.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;

public class FriendsMenuItemLayout_ViewBinding implements Unbinder {
    private FriendsMenuItemLayout target;

    public FriendsMenuItemLayout_ViewBinding(FriendsMenuItemLayout target) {
        this(target, target);
    }

    public FriendsMenuItemLayout_ViewBinding(FriendsMenuItemLayout target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the stated type, naming
        // the field in the message.
        target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv, "field 'iconIv'", ImageView.class);
        target.textTv = Utils.findRequiredViewAsType(source, R.id.textTv, "field 'textTv'", TextView.class);
        target.numTv = Utils.findRequiredViewAsType(source, R.id.numTv, "field 'numTv'", TextView.class);
    }

    @Override
    public void unbind() {
        FriendsMenuItemLayout target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iconIv = null;
        target.textTv = null;
        target.numTv = null;
    }
}
