/*
 * Row view that inflates view_tab3_item into itself and holds its number, name, two text fields,
 * avatar and play button. Only the play button is reachable from outside, through
 * setPlayClickListener.
 */
package com.valbevan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.sky.R;

public class LiveItemView extends LinearLayout {
    private View itemView;
    private TextView numView;
    private TextView nameView;
    private CircleImageView avatarView;
    private ImageView playButton;
    private TextView firstTextView;
    private TextView secondTextView;

    public LiveItemView(Context context) {
        super(context);
        initViews(context);
    }

    public LiveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * inflate with this as the root attaches the content and returns this layout. Each constructor
     * runs this method, so the child references exist right after construction.
     */
    private void initViews(Context context) {
        itemView = LayoutInflater.from(context).inflate(R.layout.view_tab3_item, this);
        numView = itemView.findViewById(R.id.num);
        nameView = itemView.findViewById(R.id.name);
        firstTextView = itemView.findViewById(R.id.txt01);
        secondTextView = itemView.findViewById(R.id.txt02);
        avatarView = itemView.findViewById(R.id.avatar);
        playButton = itemView.findViewById(R.id.play);
    }

    /**
     * Forwards the click listener to the play button found in initViews.
     */
    public void setPlayClickListener(OnClickListener onClickListener) {
        playButton.setOnClickListener(onClickListener);
    }
}
