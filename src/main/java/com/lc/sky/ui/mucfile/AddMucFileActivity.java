/*
 * Opens the system file chooser on first creation, takes the chosen content address in
 * onActivityResult, and sends its stream as a multipart "file" field with an async HTTP client.
 * The file's name comes from the content provider's display name when it gives one. Every outcome,
 * whether cancel, unreadable file, server refusal or network failure, ends by closing the screen.
 */
package com.lc.sky.ui.mucfile;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import com.alibaba.fastjson.JSON;
import com.lc.sky.R;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.LoadingDialog2;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.io.FileNotFoundException;

import cz.msebera.android.httpclient.Header;

/**
 * Uploads a file to a group: the user picks it, it goes to the server with the room's id, and the
 * screen closes with RESULT_OK once the server has stored it.
 */
public class AddMucFileActivity extends BaseActivity {
    private static final int REQUEST_CHOOSE_FILE = 1;

    private String roomId;
    private LoadingDialog2 loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomId = getIntent().getStringExtra("roomId");
        // Only on a fresh start: after the activity is recreated the chooser's result still
        // arrives, and launching it again would open a second chooser.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_file)), REQUEST_CHOOSE_FILE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests are left to the base class.
        if (requestCode != REQUEST_CHOOSE_FILE) {
            return;
        }
        // Cancelling or returning no address closes the screen without setting a result, so the
        // caller sees RESULT_CANCELED.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        upload(data.getData());
    }

    private String displayName(Uri uri) {
        // Column 0 is DISPLAY_NAME, the only column asked for; try-with-resources closes the
        // cursor on every path.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // no provider answers for this address: its last segment names the file
        }
        // Used when the cursor is null or empty, or when the query throws.
        return uri.getLastPathSegment();
    }

    private void upload(Uri uri) {
        RequestParams params = new RequestParams();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        try {
            // The stream is opened now and read by the client while posting; a missing file ends
            // here before any dialog is shown.
            params.put("file", getContentResolver().openInputStream(uri), displayName(uri));
        } catch (FileNotFoundException e) {
            ToastUtil.showToast(mContext, R.string.tip_upload_file_failed);
            finish();
            return;
        }
        loadingDialog = new LoadingDialog2(this);
        loadingDialog.show();
        new AsyncHttpClient().post(coreManager.getConfig().roomFileAddUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                // The body is parsed as a Result, and resultCode 1 means the server stored the
                // file.
                Result result = JSON.parseObject(new String(responseBody), Result.class);
                if (result != null && result.getResultCode() == 1) {
                    ToastUtil.showToast(mContext, R.string.tip_upload_file_success);
                    // The caller also gets the extra "code" = 1 along with RESULT_OK.
                    setResult(RESULT_OK, new Intent().putExtra("code", 1));
                } else {
                    // The server's message is shown when it sends one, otherwise the generic
                    // failure text.
                    ToastUtil.showToast(mContext, result != null && result.getResultMsg() != null
                            ? result.getResultMsg() : getString(R.string.tip_upload_file_failed));
                }
                // Closes on failure too, with no result set.
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                ToastUtil.showToast(mContext, R.string.tip_upload_file_failed);
                finish();
            }
        });
    }
}
