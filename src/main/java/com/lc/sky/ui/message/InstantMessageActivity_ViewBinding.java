/*
 * Binds nine views of InstantMessageActivity's layout to its fields and later clears them again.
 * The one-argument constructor passes the window's decor view to the two-argument one, which looks
 * up each view by id and assigns it to the matching field on the activity. unbind drops those
 * references and may run only once per binding.
 */
package com.lc.sky.ui.message;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.sortlist.SideBar;
import com.noober.background.view.BLTextView;

public class InstantMessageActivity_ViewBinding implements Unbinder {
    private InstantMessageActivity target;

    public InstantMessageActivity_ViewBinding(InstantMessageActivity target) {
        // The decor view is the window's root, so each id lookup covers the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    public InstantMessageActivity_ViewBinding(InstantMessageActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, so
        // binding fails at once rather than leaving a null field; the string names the field in
        // that error.
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.mLvRecentlyMessage = Utils.findRequiredViewAsType(source, R.id.lv_recently_message, "field 'mLvRecentlyMessage'", ListView.class);
        target.mTextDialog = Utils.findRequiredViewAsType(source, R.id.text_dialog, "field 'mTextDialog'", TextView.class);
        target.mSideBar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSideBar'", SideBar.class);
        target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
        target.ivAll = Utils.findRequiredViewAsType(source, R.id.iv_all, "field 'ivAll'", ImageView.class);
        target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", BLTextView.class);
        target.tvCreateNewMessage = Utils.findRequiredViewAsType(source, R.id.tv_create_newmessage, "field 'tvCreateNewMessage'", TextView.class);
        target.selectGroupLayout = Utils.findRequiredViewAsType(source, R.id.selectGroupLayout, "field 'selectGroupLayout'", TextView.class);
    }
    @Override
    public void unbind() {
        // The target is cleared first, so a second unbind call finds null and throws instead of
        // silently running twice.
        InstantMessageActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling each field keeps the activity from holding its views after unbind.
        target.etSearch = null;
        target.mLvRecentlyMessage = null;
        target.mTextDialog = null;
        target.mSideBar = null;
        target.llAll = null;
        target.ivAll = null;
        target.tvConfirm = null;
        target.tvCreateNewMessage = null;
        target.selectGroupLayout = null;
    }
}
