package com.lc.sky.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money amounts for display.
 */
public class MoneyUtil {
    /** The amount with two decimals, e.g. "12.5" gives "12.50"; an empty amount gives "0.00". */
    public static String formatMoney(String amount) {
        BigDecimal value = TextUtils.isEmpty(amount) ? BigDecimal.ZERO : new BigDecimal(amount.trim());
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
