/*
 * Looks up three views by resource id under a root view and stores them in fields of a
 * SearchDesignationContent screen, then sets those fields back to null on unbind. Each binding
 * object can be unbound only once.
 */
package com.lc.sky.ui.message.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.EmptyDataLayout;
import com.lc.sky.view.TitleBarLayout;

public class SearchDesignationContent_ViewBinding implements Unbinder {
    private SearchDesignationContent target;

    public SearchDesignationContent_ViewBinding(SearchDesignationContent searchDesignationContent) {
        // With no root given, the activity window's decor view is searched, so the layout must
        // already be set.
        this(searchDesignationContent, searchDesignationContent.getWindow().getDecorView());
    }

    public SearchDesignationContent_ViewBinding(SearchDesignationContent searchDesignationContent, View view) {
        this.target = searchDesignationContent;
        // findRequiredViewAsType fails if the id is absent or the view has another type, naming
        // the quoted field in its error.
        searchDesignationContent.titleBarLayout = Utils.findRequiredViewAsType(view, R.id.tb_title_bar_layout, "field 'titleBarLayout'", TitleBarLayout.class);
        searchDesignationContent.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.s_dest_content_rcy, "field 'mRecyclerView'", RecyclerView.class);
        searchDesignationContent.emptyDataLayout = Utils.findRequiredViewAsType(view, R.id.emptyDataLayout, "field 'emptyDataLayout'", EmptyDataLayout.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        SearchDesignationContent searchDesignationContent = this.target;
        if (searchDesignationContent != null) {
            // Clearing target first means any later unbind call reaches the throw below.
            this.target = null;
            searchDesignationContent.titleBarLayout = null;
            searchDesignationContent.mRecyclerView = null;
            searchDesignationContent.emptyDataLayout = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
