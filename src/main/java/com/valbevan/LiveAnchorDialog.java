/*
 * Builds a bottom sheet dialog from set_dialog that spans the screen width, slides in with the
 * BottomDialog animation and closes on an outside touch. It looks up five TextViews once, and
 * callers reach them through the getters to attach their own behaviour. The setters only swap the
 * stored reference and do not change the views shown in the dialog.
 */
package com.valbevan;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.util.DisplayUtil;

public class LiveAnchorDialog extends Dialog {

    private TextView atUserView;
    private TextView noGagView;
    private TextView oneGagView;
    private TextView jinyanListView;
    private TextView guanliyuanListView;

    public LiveAnchorDialog(Context context) {
        super(context, R.style.BottomDialog);
        setContentView(R.layout.set_dialog);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    /**
     * Must run after setContentView, because findViewById searches the content that has been set.
     * The window attributes are read, given the screen width and written back before gravity and
     * animation are applied.
     */
    private void initViews() {
        atUserView = findViewById(R.id.at_user);
        noGagView = findViewById(R.id.no_gag);
        oneGagView = findViewById(R.id.one_gag);
        jinyanListView = findViewById(R.id.jinyan_list);
        guanliyuanListView = findViewById(R.id.guanliyuan_list);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Overrides the layout's own width so the sheet spans the screen width reported by
        // DisplayUtil.
        lp.width = DisplayUtil.getScreenWidth(getContext());
        dialogWindow.setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

    }

    public TextView getAtUserView() {
        return atUserView;
    }

    /**
     * Replaces only the stored field; the TextView inside the dialog stays in place.
     */
    public void setAtUserView(TextView atUserView) {
        this.atUserView = atUserView;
    }

    public TextView getNoGagView() {
        return noGagView;
    }

    public void setNoGagView(TextView noGagView) {
        this.noGagView = noGagView;
    }

    public TextView getOneGagView() {
        return oneGagView;
    }

    public void setOneGagView(TextView oneGagView) {
        this.oneGagView = oneGagView;
    }

    public TextView getJinyanListView() {
        return jinyanListView;
    }

    public void setJinyanListView(TextView jinyanListView) {
        this.jinyanListView = jinyanListView;
    }

    public TextView getGuanliyuanListView() {
        return guanliyuanListView;
    }

    public void setGuanliyuanListView(TextView guanliyuanListView) {
        this.guanliyuanListView = guanliyuanListView;
    }
}
