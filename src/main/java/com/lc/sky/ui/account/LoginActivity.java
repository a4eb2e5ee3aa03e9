/*
 * Signs a user in with an account and password, then loads their friends and rooms before opening
 * the main screen. login() rejects empty fields, posts the account and the CryptoUtil-encrypted
 * password to the configured login URL, and on success stores the session in CoreManager and the
 * user in UserDao, and adds a customer-service friend row. syncAndOpenMain then takes over. The
 * button is disabled while the request is in flight and is enabled again on both the response and
 * the error path. The constructor's noLoginRequired() keeps BaseActivity from sending this screen
 * back to itself.
 */
package com.lc.sky.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lc.sky.R;
import com.lc.sky.bean.LoginResult;
import com.lc.sky.data.AccountDataManager;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.UserDao;
import com.lc.sky.fragment.NewFriendFragment;
import com.lc.sky.helper.FriendHelper;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.MainActivity;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.systemshare.NewShareGroupActivity;
import com.lc.sky.util.CryptoUtil;
import com.lc.sky.util.SpUtils;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Sign-in with account (or telephone) and password.
 */
public class LoginActivity extends BaseActivity {
    private EditText accountEdit;
    private EditText passwordEdit;
    private Button loginBtn;

    public LoginActivity() {
        noLoginRequired();
    }

    /**
     * Clears the existing task, so afterwards the sign-in screen is the only one on the back
     * stack. BaseActivity and CoreManager call this when no session is present.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        accountEdit = findViewById(R.id.account_edit);
        passwordEdit = findViewById(R.id.password_edit);
        loginBtn = findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(v -> login());
    }

    private void login() {
        // Both fields are trimmed, so input made only of spaces counts as empty and is rejected by
        // the checks below.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, R.string.please_input_account, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.please_input_password, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        // Only the password goes through CryptoUtil.encrypt. The account is sent as typed, apart
        // from trimming.
        params.put("password", CryptoUtil.encrypt(password));
        // Stays disabled until one of the two callbacks below runs, whichever path it takes.
        loginBtn.setEnabled(false);
        HttpClient.post().url(coreManager.getConfig().userLoginUrl).params(params).build()
                .execute(new JsonCallback<LoginResult>(LoginResult.class) {
                    @Override
                    public void onResponse(ObjectResult<LoginResult> result) {
                        loginBtn.setEnabled(true);
                        // Result.checkSuccess decides the outcome. When it reports failure,
                        // nothing is stored and the user stays here with the button enabled again.
                        if (Result.checkSuccess(mContext, result)) {
                            LoginResult data = result.getData();
                            // The session is stored before the sync, since syncAndOpenMain hands
                            // coreManager to requestMucRooms and screens that need a session check
                            // it in BaseActivity.onCreate.
                            coreManager.login(data.getUser(), data.getAccess_token());
                            // Kept under the preference key "areCode" as an int, parsed from the
                            // user's area code string.
                            SpUtils.putInt(mContext, "areCode", Integer.parseInt(data.getUser().getAreaCode()));
                            AccountDataManager.getInstance(mContext).setUserId(data.getUser().getUserId());
                            UserDao.getInstance().saveUser(data.getUser());
                            // customer service ("10000"), a system entry like new friends ("10001"), to chat with
                            FriendHelper.addFriend(data.getUser().getUserId(), "10000", 0);
                            FriendDao.getInstance().updateNickName(data.getUser().getUserId(), "10000", getString(R.string.customer_service));
                            syncAndOpenMain();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure only shows a toast; the button comes back so the user
                        // can try again.
                        loginBtn.setEnabled(true);
                        Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sign-in completes once my friends and rooms are in the local database, which the lists read.
     */
    private void syncAndOpenMain() {
        // The loading indicator stays up through both steps: friends first, then rooms. The rooms
        // callback dismisses it, opens MainActivity and finishes this screen so Back does not
        // return to sign-in.
        LoadingHelper.showLoading(this);
        NewFriendFragment.syncAttentionUsers(this, this, activity -> NewShareGroupActivity.requestMucRooms(coreManager, new Handler(), () -> {
            LoadingHelper.dismissLoading();
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
        }));
    }
}
