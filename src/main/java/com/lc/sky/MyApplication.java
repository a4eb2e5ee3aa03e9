package com.lc.sky;

import android.app.Application;
import android.content.Context;

import com.lc.sky.ui.me.emot.MyEmotBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
    private static MyApplication instance;
    /** Sticker packages by name: the picture URLs of each. */
    public static Map<String, List<String>> emotPackages = new LinkedHashMap<>();
    /** My custom stickers. */
    public static List<MyEmotBean> collectEmotList = new ArrayList<>();

    /**
     * Set to 1 when the user signs out, so that screens still open know the session is gone.
     */
    public int userStatus;
    /**
     * The app's own folder for downloads and caches; initAppDir sets it.
     */
    public String appDir;

    /**
     * The folder of files the app can fetch again; settings can empty it.
     */
    public String cachePath;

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
        cachePath = getCacheDir().getAbsolutePath();
    }
}
