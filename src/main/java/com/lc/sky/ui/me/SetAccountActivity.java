/*
 * Lets the user set an account code from a single screen. It reads the target user's id and
 * nickname from the launching intent, shows that user's avatar and name, and posts the typed value
 * to the user update endpoint. A tap on the confirm button runs onSureClick, which rejects empty
 * input before updateAccount sends the request. On success the new account is written to the
 * in-memory self user and the local user table, and the activity finishes with RESULT_OK carrying
 * the value under the "account" extra.
 */
package com.lc.sky.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.sky.R;
import com.lc.sky.db.dao.UserDao;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.ui.tool.SearchViewHelper;
import com.lc.sky.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SetAccountActivity extends BaseActivity {
    private ImageView avatarIv;
    private TextView nameTv;
    private EditText inputEt;
    private Button sureBtn;

    private String userId;
    private String nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_account);

        // Both extras are read before any view setup because initData uses them to load the avatar
        // and fill the name.
        userId = getIntent().getStringExtra("userId");
        nickName = getIntent().getStringExtra("nickName");

        // Order matters: initViews must assign the view fields before initData sets text, avatar
        // and the click listener on them.
        initTitleBar();
        initViews();
        initData();
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClick);
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.sk_account_set, getString(R.string.sk_account_code)));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.sk_account_single_tv)).setText(getString(R.string.sk_account_single, getString(R.string.sk_account_code)));
        avatarIv = (ImageView) findViewById(R.id.a_avatar_iv);
        nameTv = (TextView) findViewById(R.id.a_name_tv);
        inputEt = (EditText) findViewById(R.id.a_input_et);
        sureBtn = (Button) findViewById(R.id.a_sure_btn);
        SearchViewHelper.applyStyle(this, sureBtn);
    }

    private void initData() {
        AvatarLoader.getInstance().displayAvatar(userId, avatarIv, true);
        nameTv.setText(nickName);
        sureBtn.setOnClickListener(this::onSureClick);
    }

    private void onSureClick(View view) {
        String inputStr = inputEt.getText().toString();
        // Only empty text is refused; a string of spaces passes and is sent as typed.
        if (TextUtils.isEmpty(inputStr)) {
            Toast.makeText(context, getString(R.string.name_connot_null), Toast.LENGTH_SHORT).show();
            return;
        }
        updateAccount(inputStr);
    }

    /**
     * 更新用户的account
     *
     * @param account 需要更改的account
     */
    private void updateAccount(final String account) {
        // The loading dialog opened here is closed in both the response path and the error path.
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus(context).accessToken);
        params.put("account", account);

        HttpClient.request()
                .url(coreManager.getConfig().userUpdateUrl)
                .params(params)
                .build()
                .execute(new JsonCallback(Void.class) {
                    @Override
                    public void onResponse(Object response) {
                        handleResult((ObjectResult<Void>) response);
                    }

                    public void handleResult(ObjectResult<Void> result) {
                        // Dismissed before the success check so the dialog closes even when the
                        // server reports a failure.
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(context, result)) {
                            ToastUtil.showToast(context, getString(R.string.update_success));
                            // 更改自己的account
                            coreManager.getSelf().setAccount(account);
                            coreManager.getSelf().setSetAccountCount(1);
                            // After the in-memory self user, the local user row for userId is
                            // updated too, so both hold the value the server accepted.
                            UserDao.getInstance().updateAccount(userId, account);
                            // The caller receives the new value under the "account" extra together
                            // with RESULT_OK.
                            Intent intent = new Intent();
                            intent.putExtra("account", account);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        // A network failure only shows an error toast; the activity stays open so
                        // the user can try again.
                        ToastUtil.showNetError(SetAccountActivity.this);
                    }
                });
    }
}
