// Stand-in for the app's HTTP module: an answer carrying one object.
package com.xuan.xuanhttplibrary.okhttp.result;

public class ObjectResult<T> extends Result {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
