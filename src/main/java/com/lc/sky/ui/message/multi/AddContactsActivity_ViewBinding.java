/*
 * Wires an AddContactsActivity's views to its fields by looking each one up by resource id under a
 * root view, then releases them on unbind. The constructor does all nine lookups at once; unbind
 * nulls the same nine fields and works only once per instance.
 */
package com.lc.sky.ui.message.multi;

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
import com.lc.sky.view.EmptyDataLayout;
import com.lc.sky.view.HorizontalListView;
import com.noober.background.view.BLTextView;

public class AddContactsActivity_ViewBinding implements Unbinder {
    private AddContactsActivity target;

    public AddContactsActivity_ViewBinding(AddContactsActivity target) {
        // Uses the window's decor view as the root, so lookups search the whole activity layout,
        // which must already be set on the window.
        this(target, target.getWindow().getDecorView());
    }

    public AddContactsActivity_ViewBinding(AddContactsActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the given class; the quoted
        // text names the field in that error message.
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
        target.mTextDialog = Utils.findRequiredViewAsType(source, R.id.text_dialog, "field 'mTextDialog'", TextView.class);
        target.mSideBar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSideBar'", SideBar.class);
        target.mHorizontalListView = Utils.findRequiredViewAsType(source, R.id.horizontal_list_view, "field 'mHorizontalListView'", HorizontalListView.class);
        target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
        target.ivAll = Utils.findRequiredViewAsType(source, R.id.iv_all, "field 'ivAll'", ImageView.class);
        target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", BLTextView.class);
        target.emptyDataLayout = Utils.findRequiredViewAsType(source, R.id.emptyDataLayout, "field 'emptyDataLayout'", EmptyDataLayout.class);
    }

    @Override
    public void unbind() {
        AddContactsActivity target = this.target;
        // A second unbind call fails here because the first call cleared the reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etSearch = null;
        target.mListView = null;
        target.mTextDialog = null;
        target.mSideBar = null;
        target.mHorizontalListView = null;
        target.llAll = null;
        target.ivAll = null;
        target.tvConfirm = null;
        target.emptyDataLayout = null;
    }
}
