/*
 * Connects CollectionVideoActivity's annotated fields and its click handler to the views in its
 * layout, and undoes that in unbind. The constructor looks up every view and fails if one is
 * missing. unbind may run only once, because it clears target and throws on a second call.
 */
package com.lc.sky.ui.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.TitleBarLayout;

import fm.jiecao.jcvideoplayer_lib.JVCideoPlayerStandardSecond;

public class CollectionVideoActivity_ViewBinding implements Unbinder {
    private CollectionVideoActivity target;
    private View videoView;

    public CollectionVideoActivity_ViewBinding(CollectionVideoActivity target) {
        // With no explicit root, views are searched from the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public CollectionVideoActivity_ViewBinding(CollectionVideoActivity target, View source) {
        this.target = target;

        target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.tb_title_bar_layout, "field 'titleBarLayout'", TitleBarLayout.class);
        target.tvCollectionTime = Utils.findRequiredViewAsType(source, R.id.tv_collection_time, "field 'tvCollectionTime'", TextView.class);
        target.previewVideo = Utils.findRequiredViewAsType(source, R.id.preview_video, "field 'previewVideo'", JVCideoPlayerStandardSecond.class);
        // ivVideo is looked up once and serves as both the field and the click source. It is kept
        // in videoView so that unbind can detach the listener.
        View view = Utils.findRequiredView(source, R.id.iv_video, "field 'ivVideo' and method 'onViewClicked'");
        target.ivVideo = Utils.castView(view, R.id.iv_video, "field 'ivVideo'", ImageView.class);
        videoView = view;
        // The debouncing listener ignores clicks that arrive in quick succession, so a rapid
        // double tap does not open two previews.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    }

    @Override
    public void unbind() {
        CollectionVideoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBarLayout = null;
        target.tvCollectionTime = null;
        target.previewVideo = null;
        target.ivVideo = null;
        target.ivPlay = null;

        videoView.setOnClickListener(null);
        videoView = null;
    }
}
