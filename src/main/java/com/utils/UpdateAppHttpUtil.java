package com.utils;

import com.vector.update_app.HttpManager;
import com.zhy.http.okhttp.b.c;
import com.zhy.http.okhttp.b.f;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 更新组件网络请求实现
 */
public class UpdateAppHttpUtil implements HttpManager {

    @Override
    public void a(String url, Map<String, String> params, final HttpManager.a_2 callBack) {
        com.zhy.http.okhttp.a.a_2 getBuilder = (com.zhy.http.okhttp.a.a_2) com.zhy.http.okhttp.b_2.b().a(url);
        getBuilder.a(params).a().b(new f() {
            @Override
            public void a(Call call, Response response, Exception e, int id) {
                String error_msg = a(e,response);
                callBack.b(error_msg);
            }

            @Override
            public void a(String response, int id) {
                callBack.a(response);
            }
        });
    }

    @Override
    public void b(String url, Map<String, String> params, final HttpManager.a_2 callBack) {
        com.zhy.http.okhttp.a.i postBuilder = (com.zhy.http.okhttp.a.i) com.zhy.http.okhttp.b_2.e().a(url);
        postBuilder.a(params).a().b(new f() {
            @Override
            public void a(Call call, Response response, Exception e, int id) {
                String error_msg = a(e,response);
                callBack.b(error_msg);
            }

            @Override
            public void a(String response, int id) {
                callBack.a(response);
            }
        });
    }

    @Override
    public void a(String url, String path, String fileName, final HttpManager.b callback) {
        com.zhy.http.okhttp.b_2.b().a(url).a().b(new c(path, fileName) {
            @Override
            public void a(float progress, long total, int id) {
                callback.a(progress,total);
            }

            @Override
            public void a(Request request, int id) {
                super.a(request, id);
                callback.a();
            }

            @Override
            public void a(Call call, Response response, Exception error, int id) {
                String error_msg = a(error,response);
                callback.a(error_msg);
            }

            @Override
            public void a(File response, int id) {
                callback.a(response);
            }
        });
    }
}
