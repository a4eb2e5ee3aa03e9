/*
 * Holds one LoadingDialog shared through a double-checked singleton, so repeated show calls reuse
 * the same dialog instead of stacking new ones. The dialog is bound to the Context of the first
 * show; dismissAndRelease drops it so the next show builds one for a new context.
 */
package com.live.util;

import android.content.Context;

import com.valbevan.LoadingDialog;

public class LoadingDialogManager {

    private static LoadingDialogManager instance;

    private LoadingDialog loadingDialog;

    private LoadingDialogManager() {
    }

    public static LoadingDialogManager getInstance() {
        if (instance == null) {
            synchronized (LoadingDialogManager.class) {
                if (instance == null) {
                    instance = new LoadingDialogManager();
                }
            }
        }
        return instance;
    }

    public synchronized void show(Context context) {
        // Later contexts are ignored while a dialog exists.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public synchronized void hide() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    public void dismissAndRelease() {
        if(loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        // Clearing the reference is what lets the next show create a dialog for a different
        // context.
        loadingDialog=null;
    }
}
