// Stand-in for the app's HTTP module: a response whose data is a list.
package com.xuan.xuanhttplibrary.okhttp.callback;

import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

public abstract class JsonCallback2<T> extends ListCallback<ArrayResult<T>> {
    public JsonCallback2(Class<T> clazz) {
        super(clazz);
    }
}
