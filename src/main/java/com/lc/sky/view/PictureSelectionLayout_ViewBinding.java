/*
 * Binds the views of a PictureSelectionLayout from a source view and routes their clicks to it.
 * The constructor finds each required view, casts it into the target's field and attaches one
 * shared click listener that calls target.onViewClicked. unbind later clears those fields and
 * detaches the listeners. The four clickable views are also kept here, because unbind needs them
 * after the target's fields are cleared.
 */
package com.lc.sky.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;

public class PictureSelectionLayout_ViewBinding implements Unbinder {
    private PictureSelectionLayout target;
    private View editView;
    private View sendView;
    private View originalView;
    private View albumView;

    /**
     * Uses the layout itself as the source of its child views.
     */
    public PictureSelectionLayout_ViewBinding(PictureSelectionLayout target) {
        this(target, target);
    }

    public PictureSelectionLayout_ViewBinding(final PictureSelectionLayout target, View source) {
        this.target = target;
        // One debouncing listener serves all four views, so a tap that comes too soon after
        // another is dropped. onViewClicked tells the views apart by the view passed in.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // The view is looked up once, cast into the typed field, and the same untyped reference is
        // kept for unbind.
        editView = Utils.findRequiredView(source, R.id.editTv, "field 'editTv' and method 'onViewClicked'");
        target.editTv = Utils.castView(editView, R.id.editTv, "field 'editTv'", TextView.class);
        editView.setOnClickListener(click);
        sendView = Utils.findRequiredView(source, R.id.sendTv, "field 'sendTv' and method 'onViewClicked'");
        target.sendTv = Utils.castView(sendView, R.id.sendTv, "field 'sendTv'", ShapeTextView.class);
        sendView.setOnClickListener(click);
        originalView = Utils.findRequiredView(source, R.id.originalPictureCb, "field 'originalPictureCb' and method 'onViewClicked'");
        target.originalPictureCb = Utils.castView(originalView, R.id.originalPictureCb, "field 'originalPictureCb'", CheckBox.class);
        originalView.setOnClickListener(click);
        albumView = Utils.findRequiredView(source, R.id.albumMoreLayout, "field 'albumMoreLayout' and method 'onViewClicked'");
        target.albumMoreLayout = Utils.castView(albumView, R.id.albumMoreLayout, "field 'albumMoreLayout'", ShapeRelativeLayout.class);
        albumView.setOnClickListener(click);
    }

    @Override
    public void unbind() {
        PictureSelectionLayout target = this.target;
        // A second unbind fails here, since target is set to null on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.recyclerView = null;
        target.editTv = null;
        target.sendTv = null;
        target.originalPictureCb = null;
        target.albumMoreLayout = null;
        editView.setOnClickListener(null);
        sendView.setOnClickListener(null);
        originalView.setOnClickListener(null);
        albumView.setOnClickListener(null);
    }
}
