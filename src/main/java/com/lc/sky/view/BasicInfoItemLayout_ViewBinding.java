/*
 * ButterKnife binder that fills BasicInfoItemLayout's four view fields from a root view and clears
 * them on unbind. ButterKnife.bind(this) in the layout's constructor locates this class by its
 * name.
 */
package com.lc.sky.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class BasicInfoItemLayout_ViewBinding implements Unbinder {
    private BasicInfoItemLayout target;

    /**
     * Uses the layout itself as the root to search for child views.
     */
    public BasicInfoItemLayout_ViewBinding(BasicInfoItemLayout target) {
        this(target, target);
    }

    public BasicInfoItemLayout_ViewBinding(BasicInfoItemLayout target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if a view is missing or has another type; the quoted field
        // name goes into that error message.
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.avatar_img = Utils.findRequiredViewAsType(source, R.id.avatar_img, "field 'avatar_img'", RoundedImageView.class);
        target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", ImageView.class);
    }

    @Override
    public void unbind() {
        BasicInfoItemLayout target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.title = null;
        target.avatar_img = null;
        target.next = null;
    }
}
