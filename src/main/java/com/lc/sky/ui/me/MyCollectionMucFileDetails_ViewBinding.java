/*
 * Binds the views of the MyCollectionMucFileDetails screen and clears them again, using
 * ButterKnife. The constructor looks up each required view in the source view, casts it, and
 * stores it in a field of the target. It also attaches debounced click listeners to the download
 * button, the preview button and the stop view, and all three call the target's onViewClicked. The
 * three clickable views are also kept here, so unbind can remove their listeners after it nulls
 * the target's fields. Calling unbind a second time throws.
 */
package com.lc.sky.ui.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lc.sky.R;
import com.lc.sky.view.TitleBarLayout;
import com.noober.background.view.BLTextView;

public class MyCollectionMucFileDetails_ViewBinding implements Unbinder {
    /**
     * Holds the bound screen until unbind runs; null afterwards means the bindings are already
     * cleared.
     */
    private MyCollectionMucFileDetails target;
    /**
     * Kept only so unbind can detach the click listener from each clickable view.
     */
    private View viewBtnMucDown;
    private View viewBtnPreview;
    private View viewMucDateilsStop;

    public MyCollectionMucFileDetails_ViewBinding(MyCollectionMucFileDetails target) {
        // Binds against the window's decor view, so ids anywhere in the activity's layout are
        // found.
        this(target, target.getWindow().getDecorView());
    }

    public MyCollectionMucFileDetails_ViewBinding(final MyCollectionMucFileDetails target, View source) {
        this.target = target;
        target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.tb_title_bar_layout, "field 'titleBarLayout'", TitleBarLayout.class);
        target.tvCollectionTime = Utils.findRequiredViewAsType(source, R.id.tv_collection_time, "field 'tvCollectionTime'", TextView.class);
        target.ivInco = Utils.findRequiredViewAsType(source, R.id.item_file_inco, "field 'ivInco'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.item_file_name, "field 'tvName'", TextView.class);
        // findRequiredView throws if the id is missing, and uses the description string in that
        // error.
        View view = Utils.findRequiredView(source, R.id.btn_muc_down, "field 'btnStart' and method 'onViewClicked'");
        target.btnStart = Utils.castView(view, R.id.btn_muc_down, "field 'btnStart'", BLTextView.class);
        this.viewBtnMucDown = view;
        // The debouncing listener drops repeated clicks that arrive in quick succession before
        // forwarding one to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.btn_preview, "field 'btnPreview' and method 'onViewClicked'");
        target.btnPreview = Utils.castView(view2, R.id.btn_preview, "field 'btnPreview'", BLTextView.class);
        this.viewBtnPreview = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvSize = Utils.findRequiredViewAsType(source, R.id.muc_dateils_size, "field 'tvSize'", TextView.class);
        target.progressPar = Utils.findRequiredViewAsType(source, R.id.number_progress_bar, "field 'progressPar'", NumberProgressBar.class);
        target.rlProgress = Utils.findRequiredViewAsType(source, R.id.muc_dateils_rl_pro, "field 'rlProgress'", RelativeLayout.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.item_file_type, "field 'tvType'", TextView.class);
        // This view only gets a click binding and no target field, so viewMucDateilsStop is the
        // only reference to it.
        View view3 = Utils.findRequiredView(source, R.id.muc_dateils_stop, "method 'onViewClicked'");
        this.viewMucDateilsStop = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        MyCollectionMucFileDetails target = this.target;
        // A second unbind lands here, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a failure further down still leaves the binding marked
        // as cleared.
        this.target = null;
        target.titleBarLayout = null;
        target.tvCollectionTime = null;
        target.ivInco = null;
        target.tvName = null;
        target.btnStart = null;
        target.btnPreview = null;
        target.tvSize = null;
        target.progressPar = null;
        target.rlProgress = null;
        target.tvType = null;
        // Removing the listeners drops the anonymous classes that still reference the screen.
        this.viewBtnMucDown.setOnClickListener(null);
        this.viewBtnMucDown = null;
        this.viewBtnPreview.setOnClickListener(null);
        this.viewBtnPreview = null;
        this.viewMucDateilsStop.setOnClickListener(null);
        this.viewMucDateilsStop = null;
    }
}
