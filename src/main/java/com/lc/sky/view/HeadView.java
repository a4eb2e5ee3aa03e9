/*
 * Avatar view that combines a rounded head image with a frame image from view_head, where the
 * frame marks a group role. Every constructor calls initView, so the two image fields are set
 * however the view is created.
 */
package com.lc.sky.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lc.sky.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class HeadView extends RelativeLayout {

    private View rootView;
    private RoundedImageView headImage;
    private ImageView frameImage;


    public HeadView(Context context) {
        super(context);
        initView();
    }


    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public HeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }


    private void initView() {
        rootView = inflate(getContext(), R.layout.view_head, this);
        headImage = (RoundedImageView) rootView.findViewById(R.id.ivHead);
        frameImage = (ImageView) rootView.findViewById(R.id.ivFrame);
    }


    public ImageView getHeadImage() {
        return headImage;
    }

    /**
     * A null role, or any value other than 1 or 2, hides the frame with GONE; 1 shows the owner
     * frame and 2 the manager frame, so setGroupRole(2) loads frame_group_manager and makes it
     * visible.
     */
    public void setGroupRole(Integer role) {
        if (role == null) {
            frameImage.setVisibility(GONE);
            return;
        }
        switch (role) {
            case 1:
                frameImage.setImageResource(R.mipmap.frame_group_owner);
                frameImage.setVisibility(VISIBLE);
                break;
            case 2:
                frameImage.setImageResource(R.mipmap.frame_group_manager);
                frameImage.setVisibility(VISIBLE);
                break;
            default:
                frameImage.setVisibility(GONE);
        }
    }

    /**
     * Oval mode is switched off so the image uses the given corner radius instead of an oval
     * shape.
     */
    public void setRound(int radius) {
        headImage.setCornerRadius(radius);
        headImage.setOval(false);
    }
}
