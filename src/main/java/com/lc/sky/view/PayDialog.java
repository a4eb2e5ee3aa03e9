/*
 * Shows an order's amount and description in a full-width bottom dialog and runs a payment in
 * steps. A click on the confirm button makes a first PayHelper.pay call whose callback supplies an
 * order number. A second pay call then carries appId, prepayId, sign and money. Its success
 * callback sends a GET to the configured pay-order URL. A loading indicator appears before the
 * second call and is dismissed on its error and on each server outcome. On result code 1 the
 * listener gets "1" and the dialog closes; otherwise only a non-empty server message is shown.
 */
package com.lc.sky.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.bean.OrderInfo;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.helper.PayHelper;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.util.DisplayUtil;
import com.lc.sky.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PayDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private String appId;
    private String prepayId;
    private String sign;
    /**
     * Supplies both the shown text and the money sent, so it must be non-null by onCreate, where
     * initViews reads it directly.
     */
    private OrderInfo orderInfo;
    private PayResultListener resultListener;

    private TextView moneyTv;
    private TextView orderInfoTv;

    public PayDialog(Context context, String appId, String prepayId, String sign, OrderInfo orderInfo, PayResultListener resultListener) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.appId = appId;
        this.prepayId = prepayId;
        this.sign = sign;
        this.orderInfo = orderInfo;
        this.resultListener = resultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_dialog);
        setCanceledOnTouchOutside(true);
        // Runs after setContentView because the findViewById calls inside need the inflated
        // layout.
        initViews();
    }

    private void initViews() {
        moneyTv = (TextView) findViewById(R.id.money_tv);
        orderInfoTv = (TextView) findViewById(R.id.order_info_tv);
        moneyTv.setText(orderInfo.getMoney());
        orderInfoTv.setText(orderInfo.getDesc());
        findViewById(R.id.close_iv).setOnClickListener(this);
        findViewById(R.id.sure_pay_btn).setOnClickListener(this);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full screen width plus bottom gravity makes the dialog span edge to edge along the
        // bottom.
        params.width = DisplayUtil.getScreenWidth(getContext());
        window.setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                dismiss();
                break;
            case R.id.sure_pay_btn:
                // The order number passed to onSecureVerified is the one the second payment step
                // uses.
                PayHelper.pay(context, orderInfo.getDesc(), orderInfo.getMoney(), this::onSecureVerified);
                break;
        }
    }

    private void onSecureVerified(String orderNo) {
        performPay(orderNo);
    }

    private void performPay(String orderNo) {
        // Dismissed in onPayError or in either callback of submitOrder, whichever runs.
        LoadingHelper.showLoading(context);
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("prepayId", prepayId);
        params.put("sign", sign);
        params.put("money", orderInfo.getMoney());
        // The fourth argument joins the four values in the order they were put, e.g. appId "a",
        // prepayId "p", sign "s", money "1" gives "aps1". A failure goes to onPayError; success
        // hands a params map to submitOrder.
        PayHelper.pay(context, orderNo, params, appId + prepayId + sign + orderInfo.getMoney(), this::onPayError,
                this::submitOrder);
    }

    private void onPayError(Throwable throwable) {
        LoadingHelper.dismissLoading();
        ToastUtil.showToast(context, context.getString(R.string.tip_pay_secure_place_holder, throwable.getMessage()));
    }

    /**
     * Sends the params map produced by PayHelper to the pay-order URL read from the current
     * config.
     */
    private void submitOrder(Map params, byte[] key) {
        HttpClient.get().url(CoreManager.getConfig(MyApplication.getInstance()).payOrderUrl).params(params).build()
                .execute(new JsonCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        LoadingHelper.dismissLoading();
                        // Only result code 1 counts as success; a null result, or a failure
                        // without a message, just leaves the dialog open with loading gone.
                        if (result != null && result.getResultCode() == 1) {
                            // The listener receives the fixed string "1", not the server's data.
                            resultListener.onResult(String.valueOf(1));
                            PayDialog.this.dismiss();
                        } else if (result != null && !TextUtils.isEmpty(result.getResultMsg())) {
                            Toast.makeText(context, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(context);
                    }
                });
    }

    public interface PayResultListener {

        void onResult(String result);
    }
}
