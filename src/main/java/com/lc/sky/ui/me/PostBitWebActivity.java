/*
 * Shows the configured website URL and a three-part browsing hint, with a button that copies the
 * URL. The hint is built with SpanUtils at 14dp per segment. It is laid out in one of two ways
 * depending on the app language.
 */
package com.lc.sky.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SpanUtils;
import com.hjq.language.MultiLanguages;
import com.lc.sky.R;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.ClickUtil;
import com.live.util.ClipboardUtil;
import com.lc.sky.util.ToastUtil;

import java.util.Locale;

public class PostBitWebActivity extends BaseActivity {

    @BindView(R.id.tv_web_url)
    TextView tvWebURL;
    @BindView(R.id.tv_conent)
    TextView tv_conent;

    /**
     * Starts the screen with a plain Intent and no extras; everything shown comes from
     * configuration and string resources.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PostBitWebActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_bit_web);

        getSupportActionBar().hide();
        // The copy handler reads the URL back from this TextView, so the copied text always
        // matches what is displayed.
        tvWebURL.setText(coreManager.getConfig().getWebsiteUrl());

        Locale locale = MultiLanguages.getAppLanguage();

        // Locale.equals compares language, country and more, so only zh-CN matches here. Plain zh
        // or zh-TW takes the else branch.
        if (Locale.CHINA.equals(locale)){
            SpanUtils.with(tv_conent).append(getString(R.string.web_browse_suggestions_left)).setFontSize(14,true).append(getString(R.string.web_browse_suggestions_center)).setFontSize(14,true).appendLine().append(getString(R.string.web_browse_suggestions)).setFontSize(14,true).create();
        }else {
            // Outside zh-CN, single spaces separate the first two parts and end the first line,
            // before appendLine adds the third part below.
            SpanUtils.with(tv_conent).append(getString(R.string.web_browse_suggestions_left)).setFontSize(14,true).append(" ").append(getString(R.string.web_browse_suggestions_center)).setFontSize(14,true).append(" ").setFontSize(14,true).appendLine().append(getString(R.string.web_browse_suggestions)).setFontSize(14,true).create();
        }
    }

    @OnClick(R.id.tv_copy_url)
    public void onViewClicked(View view) {
        // Clicks that ClickUtil rejects are dropped before any copying.
        if (!ClickUtil.isNormalClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_copy_url:
                String text = tvWebURL.getText().toString();
                ClipboardUtil.copyText(context, text);
                ToastUtil.showToast(PostBitWebActivity.this,getString(R.string.url_copied));
                break;
            default:
                break;
        }
    }
}
