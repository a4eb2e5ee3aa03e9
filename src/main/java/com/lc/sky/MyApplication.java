package com.lc.sky;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    private static MyApplication instance;

    /**
     * Set to 1 when the user signs out, so that screens still open know the session is gone.
     */
    public int userStatus;
    /**
     * The app's own folder for downloads and caches; initAppDir sets it.
     */
    public String appDir;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public void initAppDir() {
        appDir = getFilesDir().getAbsolutePath();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
