package com.lc.sky.bean;

/**
 * Who may see my last-login time and my phone number: -1, 1, 2 or 3 as AllowTypeDialog offers them.
 */
public class PrivacySetting {
    private int showLastLoginTime = -1;
    private int showTelephone = -1;

    public int getShowLastLoginTime() {
        return showLastLoginTime;
    }

    public void setShowLastLoginTime(int showLastLoginTime) {
        this.showLastLoginTime = showLastLoginTime;
    }

    public int getShowTelephone() {
        return showTelephone;
    }

    public void setShowTelephone(int showTelephone) {
        this.showTelephone = showTelephone;
    }
}
