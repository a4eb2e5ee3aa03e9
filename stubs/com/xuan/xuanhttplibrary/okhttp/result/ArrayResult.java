// Stand-in for the app's HTTP module: an answer carrying a list.
package com.xuan.xuanhttplibrary.okhttp.result;

import java.util.List;

public class ArrayResult<T> extends Result {
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
