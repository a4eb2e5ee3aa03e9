package com.lc.sky.call;

/**
 * Whether a voice or video call is going on; no new call is offered meanwhile.
 */
public class CallState {
    public static boolean isCalling;
    /** The incoming-call window (JitsiFloatService) is shown: a second offer waits. */
    public static boolean floatShown;
    /** The other side of the offered call. */
    public static String peerId;

    /** The offered call is over. */
    public static void reset() {
        isCalling = false;
        floatShown = false;
        peerId = null;
    }
}
