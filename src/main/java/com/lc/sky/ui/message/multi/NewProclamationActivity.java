/*
 * Holds a single text field that is filled from the "notice" extra when one is given. On save it
 * posts the trimmed text to the room-update endpoint with the room id and, when editing, the
 * notice id. Only a successful response sets the 2071 result and closes the screen. A network
 * error shows a toast and keeps the screen open so the user can retry.
 */
package com.lc.sky.ui.message.multi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.lc.sky.R;
import com.lc.sky.bean.message.MucRoom;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Writes a room notice, or edits the one given; answers 2071 with "noticeId" and "proclamation".
 */
public class NewProclamationActivity extends BaseActivity {
    private MucRoom.Notice notice;
    private EditText editText;

    /**
     * The notice may be null. It travels as a Serializable extra, and onCreate reads it back with
     * a cast.
     */
    public static void start(Activity activity, MucRoom.Notice notice, String roomId, int requestCode) {
        Intent intent = new Intent(activity, NewProclamationActivity.class);
        intent.putExtra("notice", notice);
        intent.putExtra("roomId", roomId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_proclamation);
        getSupportActionBar().hide();
        notice = (MucRoom.Notice) getIntent().getSerializableExtra("notice");
        editText = findViewById(R.id.et_proclamation);
        // With no notice, the field starts empty and save() takes the create path.
        if (notice != null) {
            editText.setText(notice.getText());
        }
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    private void save() {
        String text = editText.getText().toString().trim();
        // The check runs after trim, so text made only of spaces counts as empty and sends no
        // request.
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showToast(this, R.string.tip_notice_empty);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // The room id is read from the intent at save time rather than stored in a field.
        params.put("roomId", getIntent().getStringExtra("roomId"));
        params.put("notice", text);
        // noticeId is sent only when editing. Its absence is what separates creating from updating
        // in the request.
        if (notice != null) {
            params.put("noticeId", notice.getId());
        }
        // The loading indicator is dismissed on both the success and the error callback, so it
        // never stays up once a response or failure arrives.
        LoadingHelper.showLoading(this);
        HttpClient.post().url(coreManager.getConfig().ROOM_UPDATE).params(params).build().execute(new JsonCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                LoadingHelper.dismissLoading();
                // checkSuccess decides whether the server accepted the change. On a refusal the
                // screen stays open, with no result set.
                if (Result.checkSuccess(NewProclamationActivity.this, result)) {
                    Intent intent = new Intent();
                    // A new notice answers with an empty noticeId, because its id is not taken
                    // from the response.
                    intent.putExtra("noticeId", notice != null ? notice.getId() : "");
                    intent.putExtra("proclamation", text);
                    setResult(2071, intent);
                    finish();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(NewProclamationActivity.this);
            }
        });
    }
}
