/*
 * Connects SexSelectionDialog to its layout: the constructor finds cancel, confirm, male and
 * female, stores each in the dialog's fields and sends their clicks to onViewClicked through
 * debouncing listeners. unbind clears those fields and listeners and throws if called again.
 */
package com.lc.sky.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;

public class SexSelectionDialog_ViewBinding implements Unbinder {
    private SexSelectionDialog target;

    private View cancelView;
    private View determineView;
    private View maleView;
    private View femaleView;

    public SexSelectionDialog_ViewBinding(SexSelectionDialog sexSelectionDialog) {
        // Searches the window's decor view, so this only works once the content view is set.
        this(sexSelectionDialog, sexSelectionDialog.getWindow().getDecorView());
    }

    public SexSelectionDialog_ViewBinding(SexSelectionDialog target, View source) {
        this.target = target;

        // The description names the field and method in the error raised if the layout lacks this
        // id.
        View view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
        target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
        // Kept apart from target.cancel because unbind clears the field before removing the
        // listener.
        cancelView = view;
        // A quick second tap is dropped, so confirm cannot report and dismiss twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.determine, "field 'determine' and method 'onViewClicked'");
        target.determine = Utils.castView(view, R.id.determine, "field 'determine'", TextView.class);
        determineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.male, "field 'male' and method 'onViewClicked'");
        target.male = Utils.castView(view, R.id.male, "field 'male'", TextView.class);
        maleView = view;
        // Male and female go to the same onViewClicked, which tells them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.female, "field 'female' and method 'onViewClicked'");
        target.female = Utils.castView(view, R.id.female, "field 'female'", TextView.class);
        femaleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        SexSelectionDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first so a second call hits the check above.
        this.target = null;

        target.cancel = null;
        target.determine = null;
        target.male = null;
        target.female = null;

        // Removing the listeners stops clicks from reaching a dialog whose fields are now null.
        cancelView.setOnClickListener(null);
        cancelView = null;
        determineView.setOnClickListener(null);
        determineView = null;
        maleView.setOnClickListener(null);
        maleView = null;
        femaleView.setOnClickListener(null);
        femaleView = null;
    }
}
