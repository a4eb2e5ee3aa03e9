/*
 * Row view that inflates view_tab3_item2 into itself and keeps references to its name text and
 * avatar image.
 */
package com.valbevan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.sky.R;

public class LiveItem2View extends LinearLayout {

    private View itemView;
    private TextView nameView;
    private CircleImageView avatarView;
    private TextView extraView;

    public LiveItem2View(Context context) {
        super(context);
        initViews(context);
    }

    public LiveItem2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * With this as the root, inflate attaches the layout's content to this LinearLayout and
     * returns this, so itemView is this view. Both constructors call this method.
     */
    private void initViews(Context context) {
        itemView = LayoutInflater.from(context).inflate(R.layout.view_tab3_item2, this);
        nameView = itemView.findViewById(R.id.name);
        avatarView = itemView.findViewById(R.id.avatar);
    }

}
