package com.utils.callback;

/**
 * 错误/失败回调
 * @apiNote 回调异常的结果
 */
@FunctionalInterface
public interface ErrorCallback {
    /**
     * 回调的方法
     * @param throwable 传递的异常
     */
    void onError(Throwable throwable);
}
