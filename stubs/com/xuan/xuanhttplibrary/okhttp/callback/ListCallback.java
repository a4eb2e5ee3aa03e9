// Stand-in for the app's HTTP module: parses a response whose data is a list of the given class.
package com.xuan.xuanhttplibrary.okhttp.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

public abstract class ListCallback<R> extends BaseCallback<R> {
    public ListCallback(Class<?> clazz) {
        super(clazz);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected R parse(String body) {
        JSONObject json = JSON.parseObject(body);
        ArrayResult result = new ArrayResult();
        result.setResultCode(json.getIntValue("resultCode"));
        result.setResultMsg(json.getString("resultMsg"));
        JSONArray data = json.getJSONArray("data");
        if (data != null) {
            result.setData(JSON.parseArray(data.toJSONString(), mClazz));
        }
        return (R) result;
    }
}
