/*
 * Loads the "url" extra into a WebView and can be opened without a login.
 */
package com.lc.sky.ui.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lc.sky.R;
import com.lc.sky.ui.base.BaseActivity;

/**
 * Shows the page of the extra "url".
 */
public class WebViewActivity extends BaseActivity {
    /**
     * Called in the constructor, before onCreate or any other lifecycle callback runs.
     */
    public WebViewActivity() {
        noLoginRequired();
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        WebView webView = findViewById(R.id.web_view);
        // With a WebViewClient set, links tapped in the page load in this WebView instead of going
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
