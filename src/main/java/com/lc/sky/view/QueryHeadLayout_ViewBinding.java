/*
 * Binds and releases QueryHeadLayout's annotated view fields. The constructor looks up each id
 * under source, which is the layout itself in the one-argument form, using
 * Utils.findRequiredViewAsType; that call fails when a view is missing or has another type.
 */
package com.lc.sky.view;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;

public class QueryHeadLayout_ViewBinding implements Unbinder {
    private QueryHeadLayout target;
    
    public QueryHeadLayout_ViewBinding(QueryHeadLayout target) {
        this(target, target);
    }
    
    public QueryHeadLayout_ViewBinding(QueryHeadLayout target, View source) {
        this.target = target;
        
        target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
        target.tv_query = Utils.findRequiredViewAsType(source, R.id.tv_query, "field 'tv_query'", TextView.class);
        target.search_edit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'search_edit'", EditText.class);
        target.fl_back = Utils.findRequiredViewAsType(source, R.id.fl_back, "field 'fl_back'", FrameLayout.class);
        target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", LinearLayout.class);
    }
    
    @Override
    public void unbind() {
        QueryHeadLayout target = this.target;
        // Clearing target makes a second unbind throw here rather than null the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.tv_cancel = null;
        target.tv_query = null;
        target.search_edit = null;
        target.fl_back = null;
        target.rl_title = null;
    }
}
