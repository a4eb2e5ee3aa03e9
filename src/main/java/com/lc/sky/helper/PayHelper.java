package com.lc.sky.helper;

import android.app.Activity;
import android.content.Context;

import com.lc.sky.R;
import com.lc.sky.util.CryptoUtil;
import com.lc.sky.view.VerifyDialog;
import com.utils.callback.ErrorCallback;
import com.utils.callback.SuccessCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

/**
 * Asks for the pay password before money leaves the account. Paying an outside order is the work
 * of a payment service this app does not hold: the two pay methods stand in for it, and it answers
 * unpaid unless a test approved payments.
 */
public class PayHelper {
    private static boolean approved;

    /**
     * Hands the typed pay password on once the user confirms the action on the amount.
     */
    public static void inputPayPassword(Activity activity, String action, String money, SuccessCallback<String> callback) {
        askPassword(activity, action, money, callback);
    }

    /**
     * Payment service stand-in, first step: the pay password for the order, then the service's
     * order number.
     */
    public static void pay(Context context, String desc, String money, SuccessCallback<String> callback) {
        askPassword(context, desc, money, password -> callback.onSuccess(UUID.randomUUID().toString()));
    }

    /**
     * Payment service stand-in, second step: unpaid unless a test approved payments, else the
     * order's parameters with its number, and the key of the signed text.
     */
    public static void pay(Context context, String orderNo, Map<String, String> params, String signSource,
                           ErrorCallback onError, BiConsumer<Map<String, String>, byte[]> onSuccess) {
        if (!approved) {
            onError.onError(new IllegalStateException("unpaid"));
            return;
        }
        Map<String, String> signed = new HashMap<>(params);
        signed.put("orderNo", orderNo);
        onSuccess.accept(signed, CryptoUtil.encrypt(signSource).getBytes());
    }

    /**
     * For tests only: whether the payment service stand-in approves payments.
     */
    public static void setPaymentsApproved(boolean approve) {
        approved = approve;
    }

    private static void askPassword(Context context, String action, String money, SuccessCallback<String> callback) {
        new VerifyDialog(context, action + " " + money, context.getString(R.string.pay_password), new VerifyDialog.OnVerifyListener() {
            @Override
            public void onVerify(String text) {
                callback.onSuccess(text);
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }
}
