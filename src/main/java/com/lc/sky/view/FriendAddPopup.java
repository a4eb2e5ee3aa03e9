/*
 * Shows a fixed 138×176 dp popup whose direct LinearLayout children all report clicks to one
 * listener. The activity window is dimmed to half alpha in the constructor, not when the popup is
 * shown. The dismiss listener restores full alpha.
 */
package com.lc.sky.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.lc.sky.R;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.util.DisplayUtil;

public class FriendAddPopup extends PopupWindow{
    public FriendAddPopup(FragmentActivity activity, View.OnClickListener onClickListener, CoreManager coreManager){
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup container = (ViewGroup) inflater.inflate(R.layout.pop_friend_add, null);
        // Only direct children that are LinearLayouts get the listener; nested views and other
        // child types stay unbound.
        for (int i = 0 ; i < container.getChildCount(); i++){
            View item = container.getChildAt(i);
            if (item instanceof LinearLayout){
                item.setOnClickListener(onClickListener);
            }
        }
        setContentView(container);
        setWidth(DisplayUtil.dp2px(activity, 138));
        setHeight(DisplayUtil.dp2px(activity, 176));
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.Buttom_Popwindow);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);

        // Dimming happens at construction, so a popup that is built but never shown leaves the
        // activity at 0.5 alpha until its dismiss listener runs.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);
        setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;

                activity.getWindow().setAttributes(params);
            }
        });
    }
}
