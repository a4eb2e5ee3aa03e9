/*
 * A reusable title bar that inflates layout_title_bar into itself and binds its child views with
 * ButterKnife. It configures itself from the TitleBarLayout XML attributes: title and right text,
 * whether the back, right-icon and right-text parts are visible, the icons, and a shadowed or flat
 * background. By default, tapping the back area finishes the hosting activity. Setters let callers
 * replace the click handlers or change the title, colours and icons later.
 */
package com.lc.sky.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lc.sky.R;
import com.lc.sky.ui.base.BaseActivity;

/**
 * 公用titlebar
 */
public class TitleBarLayout extends LinearLayout implements View.OnClickListener {
    @BindView(R.id.layout_title)
    TextView titleTv;
    @BindView(R.id.layout_back)
    ImageView backIv;
    @BindView(R.id.iv_right)
    ImageView rightIv;
    @BindView(R.id.rightTv)
    TextView rightTv;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.fl_back)
    FrameLayout fl_back;
    @BindView(R.id.fl_right)
    FrameLayout flRight;

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this);
        // Binding must happen after inflation, because the annotated fields are looked up among
        // the views that inflate added.
        ButterKnife.bind(this);

        // The attributes are read by raw index into the R.styleable.TitleBarLayout array, so each
        // index depends on the order of that array and not on the attribute names.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBarLayout);

        String title = typedArray.getString(8);
        String rightTvText = typedArray.getString(4);

        boolean showBack = typedArray.getBoolean(5, false);
        boolean showRight = typedArray.getBoolean(6, false);
        boolean showRightTv = typedArray.getBoolean(7, false);

        // -1 marks "attribute not given", so the default icons from the layout are kept.
        int rightIcon = typedArray.getResourceId(3, -1);
        int backIcon = typedArray.getResourceId(0, -1);
        boolean showShadow = typedArray.getBoolean(2, false);
        typedArray.getBoolean(1, false);
        typedArray.recycle();

        titleTv.setText(title);
        rightTv.setText(rightTvText);

        flRight.setVisibility(showRight ? VISIBLE : GONE);
        rightTv.setVisibility(showRightTv ? VISIBLE : GONE);
        backIv.setVisibility(showBack ? VISIBLE : GONE);
        fl_back.setOnClickListener(this);

        if (rightIcon != -1) {
            // The icon is applied as the view background, not its image source.
            rightIv.setBackgroundResource(rightIcon);
        }

        if (backIcon != -1) {
            backIv.setBackgroundResource(backIcon);
        }

        // With a shadow the bar uses a drawable background. Without one it uses the same colour as
        // a flat fill.
        if (showShadow) {
            llTitle.setBackgroundResource(R.drawable.bg_ffeeeff5_bottom_shadow);
        } else {
            llTitle.setBackgroundColor(Color.parseColor("#ffeeeff5"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                Context context = getContext();
                // The activity is finished only when the context is a BaseActivity, so a host of
                // any other type, or a wrapped context, leaves the tap doing nothing.
                if (context instanceof BaseActivity) {
                    ((Activity) context).finish();
                }
                break;
        }

    }

    public void setRightVisibility(boolean b) {
        flRight.setVisibility(b ? VISIBLE : GONE);
    }


    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public void setTitleTv(TextView titleTv) {
        // Replaces only the field reference. The TextView shown in the layout is not changed.
        this.titleTv = titleTv;
    }

    public void  setOnBackClickListener(OnClickListener onClickListener){
        // A view keeps a single click listener, so this replaces the default finish-on-back
        // handler set in the constructor.
        fl_back.setOnClickListener(onClickListener);
    }
    public void  setOnRightIconClickListener(OnClickListener onClickListener){
        flRight.setOnClickListener(onClickListener);
    }
    public void  setOnRightTvClickListener(OnClickListener onClickListener){
        rightTv.setOnClickListener(onClickListener);
    }
    public void  setTitleBack(int back){
        // Sets the image source. Because the constructor's backIcon attribute goes to the
        // background, both can be visible at once.
        backIv.setImageResource(back);
    }
    public void  setTitleBg(int resId){
        // Takes a colour resource id, not a colour value. The same applies to setTitleText.
        llTitle.setBackgroundColor(ContextCompat.getColor(getContext(),resId));
    }
    public void  setTitleText(int resId){
        titleTv.setTextColor(ContextCompat.getColor(getContext(),resId));
    }

    public ImageView getRightIv() {
        return rightIv;
    }
}
