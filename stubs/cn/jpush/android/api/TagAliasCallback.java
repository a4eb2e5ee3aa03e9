// Stand-in for the JPush SDK (cn.jpush, a host push service, not served): only the members this app calls.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /** code 0 is success. */
    void gotResult(int code, String alias, Set<String> tags);
}
