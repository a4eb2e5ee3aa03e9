/*
 * Routes clicks on the three server options of SwitchHostDialog to its onViewClicked through
 * debouncing listeners. No views are stored in the dialog's fields, so unbind only clears its own
 * references and the listeners, and fails if called twice.
 */
package com.lc.sky.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;

public class SwitchHostDialog_ViewBinding implements Unbinder {
    private SwitchHostDialog target;

    private View productionView;
    private View externalTestView;
    private View intranetTestView;

    public SwitchHostDialog_ViewBinding(SwitchHostDialog switchHostDialog) {
        // Looks up the options in the window's decor view, so the content view must be set first.
        this(switchHostDialog, switchHostDialog.getWindow().getDecorView());
    }

    public SwitchHostDialog_ViewBinding(SwitchHostDialog target, View source) {
        this.target = target;

        // Found only to attach a listener; the description names the method in the error if the id
        // is missing.
        View view = Utils.findRequiredView(source, R.id.tv_production, "method 'onViewClicked'");
        productionView = view;
        // A quick repeat tap is dropped, so the preference is not written and the dialog not
        // dismissed twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_external_network_test, "method 'onViewClicked'");
        externalTestView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_intranet_test, "method 'onViewClicked'");
        intranetTestView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so a repeated unbind hits the check above.
        target = null;

        productionView.setOnClickListener(null);
        productionView = null;
        externalTestView.setOnClickListener(null);
        externalTestView = null;
        intranetTestView.setOnClickListener(null);
        intranetTestView = null;
    }
}
