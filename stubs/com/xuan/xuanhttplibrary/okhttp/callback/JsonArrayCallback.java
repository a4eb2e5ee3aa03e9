// Stand-in for the app's HTTP module: a response whose data is a list.
package com.xuan.xuanhttplibrary.okhttp.callback;

import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

public abstract class JsonArrayCallback<T> extends ListCallback<ArrayResult<T>> {
    public JsonArrayCallback(Class<T> clazz) {
        super(clazz);
    }
}
