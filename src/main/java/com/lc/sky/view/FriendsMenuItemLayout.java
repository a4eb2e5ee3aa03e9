/*
 * Compound menu row that inflates an icon, a title and a count badge into itself and fills them
 * from XML attributes; setters change the title and the badge later.
 */
package com.lc.sky.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lc.sky.R;

public class FriendsMenuItemLayout extends LinearLayout {
    @BindView(R.id.iconIv)
    ImageView iconIv;
    @BindView(R.id.textTv)
    TextView textTv;
    @BindView(R.id.numTv)
    TextView numTv;

    public FriendsMenuItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before binding, because binding looks up the three child views by id
        // inside this layout.
        LayoutInflater.from(context).inflate(R.layout.layout_friends_menu_item, this);
        ButterKnife.bind(this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FriendsMenuItemLayout);
        // Attributes are read by index into the styleable array: 0 is the icon, falling back to
        // the launcher icon, 2 the title, and 1 whether the badge shows, off by default.
        int iconSrc = typedArray.getResourceId(0, R.mipmap.ic_launcher);
        String text = typedArray.getString(2);
        boolean numVisible = typedArray.getBoolean(1, false);
        typedArray.recycle();
        iconIv.setBackgroundResource(iconSrc);
        textTv.setText(text);
        // A hidden badge is INVISIBLE rather than GONE, so it keeps its space and the row does not
        // shift when it appears.
        numTv.setVisibility(numVisible ? VISIBLE : INVISIBLE);
    }

    public void setTitleText(String text) {
        textTv.setText(text);
    }

    public void setNumVisible(boolean visible) {
        numTv.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setNumText(String numText) {
        numTv.setText(numText);
    }
}
