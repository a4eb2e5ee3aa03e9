/*
 * Loading dialog whose image spins with a constant speed, taking 1500 ms per turn and repeating
 * indefinitely. Back presses and outside touches cannot cancel it. All setup happens in onCreate,
 * which Dialog runs before the dialog is first shown.
 */
package com.valbevan;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.lc.sky.R;

public class LoadingDialog extends Dialog {


    private ImageView imageView;

    public LoadingDialog(Context context) {
        super(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog2_loading);
        init();
    }

    /**
     * 开始加载中动画效果
     */
    private void startRotation() {
        // Sets the window background from the width00 colour resource.
        getWindow().setBackgroundDrawableResource(R.color.width00);
        imageView = findViewById(R.id.img_loading);
        // Animates the view's rotation property from 0 to 359 degrees. The infinite repeat count
        // and linear interpolator give a steady spin.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "rotation", 0.0f, 359.0f);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1500);
        animator.start();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void init() {
        startRotation();
    }


}
