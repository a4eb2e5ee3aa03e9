// Stand-in for the JPush SDK (cn.jpush, a host push service, not served): only the members this app calls.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * No push service runs here: the device never registers, and setting an alias reports the
 * push service's timeout code.
 */
public class JPushInterface {

    /** The push service's "timed out" result code. */
    private static final int ERROR_TIMEOUT = 6002;

    /** Empty while the device is not registered with the push service. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
            final TagAliasCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(ERROR_TIMEOUT, alias, tags));
        }
    }
}
