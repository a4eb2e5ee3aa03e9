package com.live.network;

public class HttpClient {
    /**
     * Result of a live-room API call, delivered on the main thread: the parsed answer, or the
     * server's message when the call was refused or failed.
     */
    public interface ResponseCallback<T> {
        void onSuccess(T data);

        void onError(String msg);
    }
}
