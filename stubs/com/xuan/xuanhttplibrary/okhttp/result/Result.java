// Stand-in for the app's HTTP module: the {resultCode, resultMsg} envelope of every answer.
package com.xuan.xuanhttplibrary.okhttp.result;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class Result {
    public static final int CODE_SUCCESS = 1;

    private int resultCode;
    private String resultMsg;

    public static boolean checkSuccess(Context context, Result result) {
        if (result != null && result.getResultCode() == CODE_SUCCESS) {
            return true;
        }
        if (context != null && result != null && !TextUtils.isEmpty(result.getResultMsg())) {
            Toast.makeText(context, result.getResultMsg(), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
