/*
 * Inflates a fixed menu-row layout into this LinearLayout and fills its icon and title from XML
 * attributes. A third image view, `more`, gets its click listener and visibility from callers. The
 * ButterKnife binding in the constructor has to run after inflation, so that the three fields can
 * find their views.
 */
package com.lc.sky.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lc.sky.R;
import com.lc.sky.util.DisplayUtil;

public class MineMenuItemLayout extends LinearLayout {

    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.title)
    TextView titleTv;
    @BindView(R.id.more)
    ImageView more;

    public MineMenuItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before ButterKnife.bind, because binding looks up the icon, title
        // and more views among this layout's children.
        LayoutInflater.from(context).inflate(R.layout.layout_minemenuitem, this);
        ButterKnife.bind(this);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MineMenuItemLayout);

        // styleable indices: 0 = icon, 1 = title size, 2 = title text
        String titleText = a.getString(2);
        // -1 means the icon attribute is absent; the check below then keeps whatever image the
        // inflated layout already shows.
        int iconDrawable = a.getResourceId(0, -1);
        // A missing size falls back to 16sp converted to pixels. getDimension also returns pixels,
        // so the title is sized with COMPLEX_UNIT_PX below.
        float titleSize = a.getDimension(1, DisplayUtil.sp2px(context, 16.0F));
        // Recycled after the last read; the TypedArray must not be used after this line.
        a.recycle();
        titleTv.setText(titleText);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

        if (iconDrawable != -1) {
            icon.setImageResource(iconDrawable);
        }
    }

    public void setOnRightIconClickListener(OnClickListener onRightIconClickListener) {
        more.setOnClickListener(onRightIconClickListener);
    }

    public void setGoneMore(boolean isGone) {
        if (isGone) {
            more.setVisibility(View.GONE);
        } else {
            more.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleSize(int size) {
        // Unlike the constructor, this single-argument setTextSize treats size as sp, so passing
        // 16 here matches the 16sp default.
        titleTv.setTextSize(size);
    }
}
