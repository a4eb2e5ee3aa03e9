/*
 * Builds a zoomable web view in code, titled with the file's name, and loads the file's URL.
 */
package com.lc.sky.ui.mucfile;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.mucfile.bean.MucFileBean;

/**
 * Shows a group file online: a web view on the file's URL.
 */
public class MucFilePreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MucFileBean bean = (MucFileBean) getIntent().getSerializableExtra("data");
        WebView webView = new WebView(this);
        webView.getSettings().setBuiltInZoomControls(true);
        // A plain client keeps links and redirects inside this view.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle(bean.getName());
        webView.loadUrl(bean.getUrl());
    }
}
