/*
 * Lets the user pick a report reason in a ReportDialog and posts it with the "roomId" extra to
 * ROOM_REPORT. The picked reason lives in a one-element array shared by the two click handlers.
 * Sending is ignored until a reason is chosen, and the screen closes only after the server accepts
 * the report.
 */
package com.lc.sky.ui.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.bean.Report;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.ReportDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Reports a group to the server, with a reason picked from ReportDialog.
 */
public class ReportActivity extends BaseActivity {

    /**
     * roomId is what gets reported; isGroup decides how the reason dialog is built.
     */
    public static void start(Activity activity, String roomId, boolean isGroup) {
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("isGroup", isGroup);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        getSupportActionBar().hide();
        TextView reason = findViewById(R.id.tv_reason);
        // A one-element array lets the lambdas change the pick; a later pick overwrites the
        // earlier one.
        Report[] picked = new Report[1];
        // The dialog receives the inverse of the isGroup extra, which reads false when missing.
        reason.setOnClickListener(v -> new ReportDialog(this, !getIntent().getBooleanExtra("isGroup", false), report -> {
            picked[0] = report;
            reason.setText(report.getReportContent());
        }).show());
        findViewById(R.id.btn_send).setOnClickListener(v -> {
            if (picked[0] == null) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            params.put("roomId", getIntent().getStringExtra("roomId"));
            // The server gets the reason's numeric id as text, not the words shown.
            params.put("reason", String.valueOf(picked[0].getReportId()));
            HttpClient.post().url(coreManager.getConfig().ROOM_REPORT).params(params).build().execute(new JsonCallback<Void>(Void.class) {
                @Override
                public void onResponse(ObjectResult<Void> result) {
                    // On failure the screen stays open, so the user can send again.
                    if (Result.checkSuccess(ReportActivity.this, result)) {
                        ToastUtil.showToast(ReportActivity.this, R.string.report_success);
                        finish();
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    ToastUtil.showNetError(ReportActivity.this);
                }
            });
        });
    }
}
