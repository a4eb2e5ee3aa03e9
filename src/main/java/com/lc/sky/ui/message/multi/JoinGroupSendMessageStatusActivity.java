/*
 * Shows a confirmation screen after a request message has been sent. The tip text depends on
 * whether the request was to join a group, and the close button simply finishes the activity.
 */
package com.lc.sky.ui.message.multi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lc.sky.R;
import com.lc.sky.ui.base.BaseActivity;

public class JoinGroupSendMessageStatusActivity extends BaseActivity {
    @BindView(R.id.btn_close)
    Button btnClose;
    @BindView(R.id.tv_tip)
    TextView tvTip;

    /**
     * The boolean is stored under the key "isJoinGroup", which updateTip reads back. Both places
     * must use the same key.
     */
    public static void launch(Context context, boolean isJoinGroup) {
        Intent intent = new Intent(context, JoinGroupSendMessageStatusActivity.class);
        intent.putExtra("isJoinGroup", isJoinGroup);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group_send_message_status);
        getSupportActionBar().hide();
        // Runs after setContentView so that tvTip's layout view exists when its text is set.
        updateTip();
    }

    private void updateTip() {
        // If the extra is missing, the default is false. For example, starting the activity
        // without launch shows the verification text, not the review text.
        if (getIntent().getBooleanExtra("isJoinGroup", false)) {
            this.tvTip.setText(getString(R.string.send_success_and_wait_review));
        } else {
            this.tvTip.setText(getString(R.string.send_success_and_wait_verification));
        }
    }

    @OnClick({R.id.btn_close})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_close) {
            finish();
        }
    }
}
