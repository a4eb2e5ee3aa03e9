/*
 * Shares one RTCTipsDialog and its CustomTipsView through a double-checked singleton. Callers set
 * the title, tips title, button texts and listener, then call show; those values are copied into
 * the view only when show builds a new view, so changes made while a view exists appear only after
 * dismiss or reset drops it. dismiss keeps the dialog but discards the view, while reset drops
 * dialog, view and listener so the next show builds both for a new context.
 */
package com.live.util;

import android.content.Context;

import com.valbevan.ActionListener;
import com.valbevan.CustomTipsView;
import com.valbevan.RTCTipsDialog;

public class TipsDialogManager {

    private static TipsDialogManager instance;

    private RTCTipsDialog tipsDialog;

    private CustomTipsView tipsView;

    private ActionListener tipsListener;

    private String title, tipsTitle, cancelText, confirmText;

    private TipsDialogManager() {}

    public static TipsDialogManager getInstance() {
        if (instance == null) {
            synchronized (TipsDialogManager.class) {
                if (instance == null) {
                    instance = new TipsDialogManager();
                }
            }
        }
        return instance;
    }

    public void show(Context context) {
        // The dialog keeps the Context of the first show until reset clears it.
        if (tipsDialog == null) {
            tipsDialog = new RTCTipsDialog(context);
        }
        if (tipsView == null) {
            tipsView = new CustomTipsView(context);
            tipsView.setOnTipsDialogListener(tipsListener);
            tipsView.setTitle(title);
            tipsView.setTipsTitle(tipsTitle);
            tipsView.setConfirmText(confirmText);
            tipsView.setCancelText(cancelText);
        }
        // The content view is set on every show, which attaches the new view after dismiss has
        // cleared the old one.
        tipsDialog.setContentView(tipsView);
        tipsDialog.show();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTipsTitle(String tipsTitle) {
        this.tipsTitle = tipsTitle;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void startTipsLoading() {
        // Before show has built a view, or after dismiss or reset, this does nothing.
        if (tipsView != null) tipsView.startLoading();
    }

    public void stopTipsLoading() {
        if (tipsView != null) tipsView.stopLoading();
    }

    public void dismiss() {
        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }
        // Dropping the view makes the next show rebuild it with the current texts and listener.
        tipsView = null;
    }

    public void setTipsListener(ActionListener tipsListener) {
        this.tipsListener = tipsListener;
    }

    public boolean isShowing() {
        return tipsDialog != null && tipsDialog.isShowing();
    }

    public void reset(){
        tipsDialog=null;
        tipsView=null;
        tipsListener=null;
    }

    /**
     * Only an existing dialog is changed; before the first show or after reset the call is
     * ignored, and a dialog built later does not receive the value.
     */
    public void setCanceledOnTouchOutside(boolean val){
        if(tipsDialog!=null)tipsDialog.setCanceledOnTouchOutside(val);}}
