// Stand-in for the app's HTTP module: a response whose data is one object.
package com.xuan.xuanhttplibrary.okhttp.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

public abstract class JsonCallback<T> extends BaseCallback<ObjectResult<T>> {
    public JsonCallback(Class<T> clazz) {
        super(clazz);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ObjectResult<T> parse(String body) {
        JSONObject json = JSON.parseObject(body);
        ObjectResult<T> result = new ObjectResult<>();
        result.setResultCode(json.getIntValue("resultCode"));
        result.setResultMsg(json.getString("resultMsg"));
        Object data = json.get("data");
        if (data != null && mClazz != Void.class) {
            result.setData((T) (mClazz == String.class ? String.valueOf(data) : JSON.parseObject(JSON.toJSONString(data), mClazz)));
        }
        return result;
    }
}
