package com.lc.sky;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.lc.sky.helper.LocationHelper;
import com.lc.sky.ui.me.emot.MyEmotBean;
import com.lc.sky.util.SpUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
    private static MyApplication instance;
    private static HttpProxyCacheServer proxy;
    /** Sticker packages by name: the picture URLs of each. */
    public static Map<String, List<String>> emotPackages = new LinkedHashMap<>();
    /** My custom stickers. */
    public static List<MyEmotBean> collectEmotList = new ArrayList<>();
    /** "Empty" hides the earpiece/speaker switch of voice messages. */
    public static String voiceKey;
    /** The jid of the group being created, "compatible" after a failed creation. */
    public static String pendingRoomJid;
    private final LocationHelper locationHelper = new LocationHelper();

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

    /**
     * The proxy that collected videos are played through.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return proxy;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public LocationHelper getLocationHelper() {
        return locationHelper;
    }

    public void initAppDir() {
        appDir = getFilesDir().getAbsolutePath();
    }

    /**
     * Keeps a group's settings where its screens read them: whether members may send cards and
     * hold meetings, and whether everyone is silenced (talkTime, in seconds, still ahead).
     */
    public void saveGroupSettings(String roomJid, int showRead, int allowSendCard, int allowConference, int allowSpeakCourse, long talkTime) {
        SpUtils.putBoolean(this, "is_send_card" + roomJid, allowSendCard == 1);
        SpUtils.putBoolean(this, "is_allow_normal_conference" + roomJid, allowConference == 1);
        SpUtils.putBoolean(this, "group_all_shut_up" + roomJid, talkTime > System.currentTimeMillis() / 1000);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        cachePath = getCacheDir().getAbsolutePath();
    }
}
