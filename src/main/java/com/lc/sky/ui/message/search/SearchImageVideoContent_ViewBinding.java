/*
 * Looks up the title bar, the image/video list and the empty-data view under a root view for a
 * SearchImageVideoContent screen, and sets those fields back to null on unbind. Unbinding twice
 * throws.
 */
package com.lc.sky.ui.message.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.EmptyDataLayout;
import com.lc.sky.view.TitleBarLayout;

public class SearchImageVideoContent_ViewBinding implements Unbinder {
    private SearchImageVideoContent target;

    public SearchImageVideoContent_ViewBinding(SearchImageVideoContent searchImageVideoContent) {
        // The decor view is used as root, so views are found only after the content layout is in
        // place.
        this(searchImageVideoContent, searchImageVideoContent.getWindow().getDecorView());
    }

    public SearchImageVideoContent_ViewBinding(SearchImageVideoContent searchImageVideoContent, View view) {
        this.target = searchImageVideoContent;
        searchImageVideoContent.titleBarLayout = Utils.findRequiredViewAsType(view, R.id.tb_title_bar_layout, "field 'titleBarLayout'", TitleBarLayout.class);
        // Only this list's id differs from the other search screen; the title bar and empty-data
        // ids are shared.
        searchImageVideoContent.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.s_image_video_rcy, "field 'mRecyclerView'", RecyclerView.class);
        searchImageVideoContent.emptyDataLayout = Utils.findRequiredViewAsType(view, R.id.emptyDataLayout, "field 'emptyDataLayout'", EmptyDataLayout.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        SearchImageVideoContent searchImageVideoContent = this.target;
        if (searchImageVideoContent != null) {
            // Nulling target marks this binding as used, so a second unbind throws.
            this.target = null;
            searchImageVideoContent.titleBarLayout = null;
            searchImageVideoContent.mRecyclerView = null;
            searchImageVideoContent.emptyDataLayout = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
