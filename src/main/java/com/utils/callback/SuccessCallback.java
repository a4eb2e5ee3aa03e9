package com.utils.callback;

/**
 * 返回结果或成功回调接口
 * @apiNote <T> 泛型类型
 */
@FunctionalInterface
public interface SuccessCallback<T> {
    /**
     * 回调方法
     * @param t 随意传递的数据
     */
    void onSuccess(T t);
}
