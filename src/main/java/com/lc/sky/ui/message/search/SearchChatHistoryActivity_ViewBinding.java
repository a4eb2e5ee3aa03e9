/*
 * Binds the chat-history search screen's views and click handlers to its activity, then releases
 * them again. The constructor looks each view up by resource id under a root view. It stores seven
 * of them in activity fields and gives the six type views a debounced listener that forwards to
 * the activity's onViewClicked. The pay-type view is both stored and clicked. Call unbind once,
 * after construction: it clears the fields and detaches the listeners, and a second call throws.
 */
package com.lc.sky.ui.message.search;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.ClearEditText;
import com.lc.sky.view.TitleBarLayout;

public class SearchChatHistoryActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks the bindings as cleared.
     */
    private SearchChatHistoryActivity target;

    /**
     * Kept only so unbind can detach listeners from the same views that received them.
     */
    private View viewImageType;
    private View viewFileType;
    private View viewVideoType;
    private View viewPayType;
    private View viewLinkType;
    private View viewMusicType;

    public SearchChatHistoryActivity_ViewBinding(SearchChatHistoryActivity target) {
        // Uses the window's decor view as the root, so the layout must already be set on the
        // activity.
        this(target, target.getWindow().getDecorView());
    }

    public SearchChatHistoryActivity_ViewBinding(SearchChatHistoryActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is absent or the view has a different type; the
        // quoted text names the field in that message.
        target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.tb_title_bar_layout, "field 'titleBarLayout'", TitleBarLayout.class);
        target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'mSearchEdit'", ClearEditText.class);
        target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
        target.mSearchListView = Utils.findRequiredViewAsType(source, R.id.lv_chat_history, "field 'mSearchListView'", ListView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
        target.llSpecifyContent = Utils.findRequiredViewAsType(source, R.id.ll_specify_content, "field 'llSpecifyContent'", LinearLayout.class);
        // One lookup serves both roles, so the description names the field and the method for the
        // error message.
        view = Utils.findRequiredView(source, R.id.tv_pay_type, "field 'tvPayType' and method 'onViewClicked'");
        target.tvPayType = Utils.castView(view, R.id.tv_pay_type, "field 'tvPayType'", TextView.class);
        viewPayType = view;
        // A debounced listener drops rapid repeat taps, so one burst of clicks reaches
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All six listeners call the same handler with the clicked view, so the activity
                // must tell them apart by the view's id.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_image_type, "method 'onViewClicked'");
        viewImageType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_video_type, "method 'onViewClicked'");
        viewVideoType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_file_type, "method 'onViewClicked'");
        viewFileType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_link_type, "method 'onViewClicked'");
        viewLinkType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_music_type, "method 'onViewClicked'");
        viewMusicType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        SearchChatHistoryActivity target = this.target;
        if (target == null) {
            // A repeated unbind stops here instead of clearing already-cleared fields.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleBarLayout = null;
        target.mSearchEdit = null;
        target.flContent = null;
        target.mSearchListView = null;
        target.tvEmpty = null;
        target.llSpecifyContent = null;
        target.tvPayType = null;

        // Detaching the listeners drops their captured reference to the activity, so views that
        // outlive it don't keep it reachable.
        viewPayType.setOnClickListener(null);
        viewPayType = null;
        viewImageType.setOnClickListener(null);
        viewImageType = null;
        viewVideoType.setOnClickListener(null);
        viewVideoType = null;
        viewFileType.setOnClickListener(null);
        viewFileType = null;
        viewLinkType.setOnClickListener(null);
        viewLinkType = null;
        viewMusicType.setOnClickListener(null);
        viewMusicType = null;
    }
}
