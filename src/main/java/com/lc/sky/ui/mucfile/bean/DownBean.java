package com.lc.sky.ui.mucfile.bean;

/**
 * The download of one file: its state (see MucFileBean.getState), bytes received and bytes in all.
 */
public class DownBean {
    public final String url;
    public int state;
    public long cur;
    public long max;

    public DownBean(String url, int state, long cur, long max) {
        this.url = url;
        this.state = state;
        this.cur = cur;
        this.max = max;
    }
}
