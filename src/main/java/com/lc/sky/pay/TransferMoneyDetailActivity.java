/*
 * Shows one transfer that arrives as JSON text under "transfer_detail": its amount and its remark.
 */
package com.lc.sky.pay;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lc.sky.R;
import com.lc.sky.bean.Transfer;
import com.lc.sky.ui.base.BaseActivity;

import java.text.DecimalFormat;

/**
 * The details of a transfer message: the transfer the chat row fetched, in "transfer_detail".
 */
public class TransferMoneyDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_money_detail);
        setTitle(R.string.transfer_detail);
        // fastjson turns the extra into a Transfer. The amount is then printed with exactly two
        // decimals before the currency label, for example 5 as "5.00".
        Transfer transfer = JSON.parseObject(getIntent().getStringExtra("transfer_detail"), Transfer.class);
        ((TextView) findViewById(R.id.tv_money)).setText(new DecimalFormat("0.00").format(transfer.getMoney()) + getString(R.string.rmb));
        ((TextView) findViewById(R.id.tv_remark)).setText(transfer.getRemark());
    }
}
