package com.lc.sky.bean;

/**
 * The server's settings for this app's updates.
 */
public class ConfigBean {
    /** Versions below this one must update; empty when none must. */
    private String androidDisable;
    /** What the new version brings, one point per '#'-separated part. */
    private String androidExplain;
    /** The newest version code the server offers (an integer). */
    private String latestVersionCode;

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

    public String getLatestVersionCode() {
        return latestVersionCode;
    }

    public void setLatestVersionCode(String latestVersionCode) {
        this.latestVersionCode = latestVersionCode;
    }
}
