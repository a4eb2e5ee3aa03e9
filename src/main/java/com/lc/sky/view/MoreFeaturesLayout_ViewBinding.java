/*
 * Binds MoreFeaturesLayout's fields to the views under the source and sends clicks on the five
 * fixed buttons to target.onViewClicked; unbind undoes both. Each clickable view is also kept in a
 * private field, so unbind can remove its listener after the target's fields are cleared.
 * ButterKnife.bind(this) in the layout's constructor reaches this class through its name, with the
 * layout as both target and source. Every id looked up here must therefore exist in the layout
 * inflated there.
 */
package com.lc.sky.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;

public class MoreFeaturesLayout_ViewBinding implements Unbinder {
    private MoreFeaturesLayout target;

    /**
     * Held only so that unbind can detach the click listeners once the target's own fields have
     * been nulled.
     */
    private View collectionView;
    private View businessView;
    private View snapchatView;
    private View rubItView;
    private View videoCallView;

    public MoreFeaturesLayout_ViewBinding(MoreFeaturesLayout target) {
        this(target, target);
    }

    public MoreFeaturesLayout_ViewBinding(final MoreFeaturesLayout target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing; the description string names the field and
        // the method for that error message.
        view = Utils.findRequiredView(source, R.id.collectionLayout, "field 'collectionLayout' and method 'onViewClicked'");
        // castView throws if the view found is not a LinearLayout.
        target.collectionLayout = Utils.castView(view, R.id.collectionLayout, "field 'collectionLayout'", LinearLayout.class);
        collectionView  = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still
        // pending, then calls doClick. doClick passes the view on, so onViewClicked can switch on
        // its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick( View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.businessLayout, "field 'businessLayout' and method 'onViewClicked'");
        target.businessLayout = Utils.castView(view, R.id.businessLayout, "field 'businessLayout'", LinearLayout.class);
        businessView  = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.snapchatLayout, "field 'snapchatLayout' and method 'onViewClicked'");
        target.snapchatLayout = Utils.castView(view, R.id.snapchatLayout, "field 'snapchatLayout'", LinearLayout.class);
        snapchatView  = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rubItLayout, "field 'rubItLayout' and method 'onViewClicked'");
        target.rubItLayout = Utils.castView(view, R.id.rubItLayout, "field 'rubItLayout'", LinearLayout.class);
        rubItView  = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick( View p0) {
                target.onViewClicked(p0);
            }
        });
        // snapchatIv and rl_menu are looked up without any click handler.
        target.snapchatIv = Utils.findRequiredViewAsType(source, R.id.snapchatIv, "field 'snapchatIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.videoCallLayout, "field 'videoCallLayout' and method 'onViewClicked'");
        // The cast requires the videoCallLayout id to be a Button in the layout.
        target.videoCallLayout = Utils.castView(view, R.id.videoCallLayout, "field 'videoCallLayout'", Button.class);
        videoCallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.rl_menu = Utils.findRequiredViewAsType(source, R.id.rl_menu, "field 'rl_menu'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MoreFeaturesLayout target = this.target;
        // A second unbind throws because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.collectionLayout = null;
        target.businessLayout = null;
        target.snapchatLayout = null;
        target.rubItLayout = null;
        target.snapchatIv = null;
        target.videoCallLayout = null;
        target.rl_menu = null;


        // Removing the listeners drops the anonymous classes' references to the layout, and
        // nulling the fields drops the views.
        collectionView.setOnClickListener(null);
        collectionView = null;
        businessView.setOnClickListener(null);
        businessView = null;
        snapchatView.setOnClickListener(null);
        snapchatView = null;
        rubItView.setOnClickListener(null);
        rubItView = null;
        videoCallView.setOnClickListener(null);
        videoCallView = null;
    }
}
