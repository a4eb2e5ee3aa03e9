// Stand-in for okhttputils (com.zhy.http.okhttp, the fork update-app uses; not served): only the members this app calls.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Runs on a background thread with a successful response. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public void onBefore(Request request, int id) {
    }

    public void inProgress(float progress, long total, int id) {
    }

    /** response is null when no response arrived. */
    public abstract void onError(Call call, Response response, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /** A readable message for a failed request. */
    public String validateError(Exception e, Response response) {
        if (response != null && !response.isSuccessful()) {
            return "HTTP " + response.code() + " " + response.message();
        }
        return e != null ? String.valueOf(e.getMessage()) : "unknown error";
    }
}
