/*
 * Shows an update prompt whose bullet list comes from the config's explanation text and whose
 * buttons report to an UpdateListener. onCreate uses the current version and the config's disable
 * version to decide whether the skip button is offered. The caller then drives the download view
 * through updateProgress and setUpdateEnabled. Both touch views found in onCreate, so the dialog
 * must have been shown first.
 */
package com.lc.sky.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.lc.sky.R;
import com.lc.sky.bean.ConfigBean;
import com.lc.sky.util.DisplayUtil;
import com.lc.sky.util.ButtonStateHelper;
import com.lc.sky.util.VersionUtils;
import com.vector.update_app.view.NumberProgressBar;

/**
 * 更新弹窗
 */
public class TipUpdateDialog extends Dialog {

    private TextView updateTv;
    private TextView noUpdateTv;

    private NumberProgressBar progressBar;

    private ConfigBean config;

    private String version;

    private UpdateListener listener;
    private Context context;

    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    public TipUpdateDialog(Context context, String version, ConfigBean config) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.config = config;
        this.version = version;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_tip_update);
        // Tapping outside the dialog does not dismiss it.
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtil.getScreenWidth(getContext());
        window.setAttributes(params);

        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

        updateTv = findViewById(R.id.tv_update);
        noUpdateTv = findViewById(R.id.tv_no_update);
        TextView titleTv = findViewById(R.id.titleTopTv);
        progressBar = findViewById(R.id.pb_download_bar);
        // The skip button is shown and the bar removed when no disable version is configured, or
        // when compareVersion(version, disable) returns zero or more. Otherwise skip is hidden and
        // the bar kept INVISIBLE, so it still reserves its space until updateProgress reveals it.
        if (TextUtils.isEmpty(config.getAndroidDisable())) {
            noUpdateTv.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else if (VersionUtils.compareVersion(version, config.getAndroidDisable()) >= 0) {
            noUpdateTv.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            noUpdateTv.setVisibility(View.GONE);
            progressBar.setVisibility(View.INVISIBLE);
        }
        // Each '#'-separated piece becomes one line: for "Fix A#Fix B" the title gets a bullet
        // image, two spaces, "Fix A" and a newline, then the same for "Fix B".
        String[] infos = config.getAndroidExplain().split("#");
        SpanUtils spanUtils = SpanUtils.with(titleTv);
        for (int i = 0; i < infos.length; i++) {
            spanUtils.appendImage(R.drawable.tip_black_shape, 2)
                    .append("  ")
                    .append(infos[i])
                    .append("\n");
        }
        // create applies the built spans as titleTv's text.
        spanUtils.create();
        updateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
            }
        });
        noUpdateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
    }

    public void updateProgress(int progress) {
        // Makes the bar visible whether onCreate left it GONE or INVISIBLE.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
    }

    public void setUpdateEnabled(boolean enabled) {
        ButtonStateHelper.setButtonEnabled(context, updateTv, enabled);
    }

    public interface UpdateListener {
        void onCancel();

        void onConfirm();
    }
}
