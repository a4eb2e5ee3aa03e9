/*
 * Binds the label-editing screen's views to the activity's fields, and sends clicks on the confirm
 * icon and the save button to its onViewClicked handler. The constructor looks up each view under
 * the given root and fails if any required id is missing. It keeps the two clickable views so that
 * unbind can detach their listeners. unbind may run only once, and a second call throws.
 */
package com.lc.sky.ui.message.single;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;

public class SetLabelActivity_ViewBinding implements Unbinder
{
    private SetLabelActivity target;

    private View ivConfirmView;

    private View btnSaveView;

    public SetLabelActivity_ViewBinding(SetLabelActivity target)
    {
        // With no explicit root, views are searched under the window's decor view, so the
        // activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public SetLabelActivity_ViewBinding(final SetLabelActivity target, View source)
    {
        this.target = target;

        View view;
        target.edLabel = Utils.findRequiredViewAsType(source, R.id.edit_label, "field 'edLabel'", EditText.class);
        // findRequiredView throws when the id is absent, and the description string names the
        // field and method in that error.
        view = Utils.findRequiredView(source, R.id.iv_confirm, "field 'ivConfirm' and method 'onViewClicked'");
        target.ivConfirm = Utils.castView(view, R.id.iv_confirm, "field 'ivConfirm'", ImageView.class);
        ivConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                // Both listeners call the same handler, so onViewClicked must tell the views apart
                // by v's id.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
        target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
        btnSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        target.mBelongLabelGrid = Utils.findRequiredViewAsType(source, R.id.belong_label_grid, "field 'mBelongLabelGrid'", GridView.class);
        target.mSearchLv = Utils.findRequiredViewAsType(source, R.id.search_lv, "field 'mSearchLv'", ListView.class);
        target.mAllLabelGrid = Utils.findRequiredViewAsType(source, R.id.all_label_grid, "field 'mAllLabelGrid'", GridView.class);
    }

    @Override
    public void unbind()
    {
        SetLabelActivity target = this.target;
        // Clearing target first makes a repeated unbind fail here, before it reaches the
        // already-nulled view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edLabel = null;
        target.ivConfirm = null;
        target.btnSave = null;
        target.mBelongLabelGrid = null;
        target.mSearchLv = null;
        target.mAllLabelGrid = null;

        // Removing the listeners drops the anonymous classes' reference to target, so the views no
        // longer keep the activity reachable.
        ivConfirmView.setOnClickListener(null);
        ivConfirmView = null;
        btnSaveView.setOnClickListener(null);
        btnSaveView = null;
    }
}
