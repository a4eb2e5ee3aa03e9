package com.lc.sky.bean;

/**
 * The server's settings for this app's updates.
 */
public class ConfigBean {
    /** Versions below this one must update; empty when none must. */
    private String androidDisable;
    /** What the new version brings, one point per '#'-separated part. */
    private String androidExplain;

    public String getAndroidDisable() {
        return androidDisable;
    }

    public void setAndroidDisable(String androidDisable) {
        this.androidDisable = androidDisable;
    }

    public String getAndroidExplain() {
        return androidExplain;
    }

    public void setAndroidExplain(String androidExplain) {
        this.androidExplain = androidExplain;
    }
}
