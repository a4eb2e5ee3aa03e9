// Stand-in for AndroidVideoCache (com.danikula.videocache, not served): only the members this app calls.
package com.danikula.videocache;

import android.content.Context;

/**
 * No local caching proxy runs here: a video plays from its own address.
 */
public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
