/*
 * Builds a multipart form from the text fields and the files, posts it with one shared OkHttp
 * client, and hands the reply body or the error to the callback. The call blocks the calling
 * thread until the server answers.
 */
package com.lc.sky.helper;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files with their form fields in one multipart request; runs on the caller's thread.
 */
public class FileUploader {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public void upload(String url, Map<String, String> params, List<String> paths, UploadCallback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        for (int i = 0; i < paths.size(); i++) {
            File file = new File(paths.get(i));
            // Files go under the field names file1, file2 and so on, in list order, each sent as
            // raw bytes.
            body.addFormDataPart("file" + (i + 1), file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).post(body.build()).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new java.io.IOException("HTTP " + response.code());
            }
            // An exception thrown by onSuccess is caught below and also reaches onFailure.
            callback.onSuccess(response.body().string());
        } catch (Exception e) {
            // Non-2xx replies arrive here through the IOException above, as do network errors.
            callback.onFailure(e);
        }
    }

    public interface UploadCallback {
        void onSuccess(String result);

        void onFailure(Throwable ex);
    }
}
