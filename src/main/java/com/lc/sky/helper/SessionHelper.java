package com.lc.sky.helper;

import android.content.Context;
import android.text.TextUtils;

import com.lc.sky.bean.User;
import com.lc.sky.ui.base.CoreManager;

/**
 * Checks on the signed-in session, and its removal at sign-out.
 */
public class SessionHelper {
    /** No one is signed in. */
    public static final int STATUS_NONE = 0;
    /** A user and token are saved. */
    public static final int STATUS_LOGGED_IN = 2;

    public static int getLoginStatus(Context context, CoreManager coreManager) {
        return coreManager != null && coreManager.isLogin() ? STATUS_LOGGED_IN : STATUS_NONE;
    }

    public static boolean checkUser(User user) {
        return user != null && !TextUtils.isEmpty(user.getUserId());
    }

    /**
     * Forgets the saved session, so that the next start asks to sign in.
     */
    public static void clearSession(Context context) {
        CoreManager.getInstance(context).logout();
    }
}
