package com.lc.sky.call.talk.model;

/**
 * A user of the call history: when they last asked to talk (ms, 0 never) and how long they talked (s).
 */
public class CallUserInfo {
    public String name;
    public String userId;
    public long requestTime;
    public double talkLength;
}
