/*
 * Sends a chat message's local file to the configured upload address as a multipart form and
 * tracks each running request by the message's packet id, so cancel can stop it. The OkHttp call
 * runs off the main thread. Every outcome, including a missing file, reaches the UploadCallback
 * through a handler on the main looper.
 */
package com.lc.sky.helper;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lc.sky.MyApplication;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.ui.base.CoreManager;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the file of a picture, voice, video or file message (its filePath) before the message is
 * sent; the message then carries the file's address as its content.
 */
public class MessageUploader {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Calls still in flight, keyed by packet id. A second upload with the same packet id replaces
     * the entry, so cancel then reaches only the later call.
     */
    private static final Map<String, Call> uploads = new ConcurrentHashMap<>();

    public static void upload(String accessToken, String selfId, String toId, ChatMessage message, UploadCallback callback) {
        // String.valueOf turns a null path into the text "null" instead of throwing.
        File file = new File(String.valueOf(message.getFilePath()));
        if (!file.exists()) {
            // Posted rather than called directly, so the callback runs on the main thread and only
            // after upload returns, as in the network cases.
            MAIN.post(() -> callback.onUploadFailed(message.getPacketId(), message));
            return;
        }
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("access_token", accessToken)
                .addFormDataPart("userId", selfId)
                .addFormDataPart("toUserId", toId)
                .addFormDataPart("file1", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(CoreManager.getConfig(MyApplication.getInstance()).UPLOAD_URL).post(body).build();
        Call call = CLIENT.newCall(request);
        // Registered before enqueue, so a cancel issued right after upload returns can find the
        // call.
        uploads.put(message.getPacketId(), call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Removed first in both outcomes, so a finished upload can no longer be cancelled.
                // In OkHttp a cancelled call still ends here, so it reports failure.
                uploads.remove(message.getPacketId());
                MAIN.post(() -> callback.onUploadFailed(message.getPacketId(), message));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                uploads.remove(message.getPacketId());
                JSONObject parsed;
                try {
                    parsed = JSON.parseObject(response.body().string());
                } catch (IOException | RuntimeException e) {
                    parsed = null;
                } finally {
                    // Closed in every case so the connection goes back to the pool. A body that
                    // cannot be read or is not JSON counts as a failure.
                    response.close();
                }
                if (parsed == null) {
                    MAIN.post(() -> callback.onUploadFailed(message.getPacketId(), message));
                    return;
                }
                // A final copy is needed because parsed is assigned in more than one place and the
                // lambda below needs an effectively final value.
                final JSONObject answer = parsed;
                JSONObject data = answer.getJSONObject("data");
                MAIN.post(() -> {
                    // Success needs resultCode 1 and a data object. The message's content then
                    // becomes the first image's originalUrl, and it is marked uploaded before the
                    // callback hears of it.
                    if (answer.getIntValue("resultCode") == 1 && data != null) {
                        message.setContent(data.getJSONArray("images").getJSONObject(0).getString("originalUrl"));
                        message.setUpload(true);
                        callback.onUploadSuccess(message.getPacketId(), message);
                    } else {
                        callback.onUploadFailed(message.getPacketId(), message);
                    }
                });
            }
        });
    }

    /**
     * Stops the upload of a message that is still going up.
     */
    public static void cancel(String packetId) {
        // remove gives null for a packet id that has finished or never started, and then nothing
        // happens.
        Call call = uploads.remove(packetId);
        if (call != null) {
            call.cancel();
        }
    }

    public interface UploadCallback {
        void onUploadSuccess(String packetId, ChatMessage chatMessage);

        void onUploadFailed(String packetId, ChatMessage chatMessage);
    }
}
