package com.lc.sky.call;

/**
 * Whether a voice or video call is going on; no new call is offered meanwhile.
 */
public class CallState {
    public static boolean isCalling;
}
