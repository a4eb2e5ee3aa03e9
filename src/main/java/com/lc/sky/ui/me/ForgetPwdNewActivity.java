/*
 * Runs the forgot-password flow by phone. It loads an image captcha for the typed number, sends an
 * SMS code once the captcha and both passwords pass checks, and then submits the SMS code with the
 * encrypted new password. The captcha is reloaded when the phone field loses focus, when its area
 * is tapped, when the area code changes, or when the server rejects it. After an SMS is sent,
 * countdownHandler runs a one-second countdown before resend is allowed. EventBus registration in
 * onCreate is paired with unregistration in onDestroy, which also drops pending countdown
 * messages.
 */
package com.lc.sky.ui.me;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.RegexUtils;
import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.bean.Code;
import com.lc.sky.bean.event.EventPrefix;
import com.lc.sky.data.AccountDataManager;
import com.lc.sky.helper.ImageLoader;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.helper.PasswordToggleHelper;
import com.lc.sky.helper.SessionHelper;
import com.lc.sky.ui.account.LoginActivity;
import com.lc.sky.ui.account.SelectPrefixActivity;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.dialog.SettingPwdDialog;
import com.lc.sky.util.ButtonStateHelper;
import com.lc.sky.util.ButtonEnableWatcher;
import com.lc.sky.util.CryptoUtil;
import com.lc.sky.util.PhoneUtil;
import com.lc.sky.util.SpUtils;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.TitleBarLayout;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

public class ForgetPwdNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts at 86 and is replaced by the saved prefs value in initViews. It is sent with every
     * request and also prefixed to the phone number for the captcha URL.
     */
    private int areaCode = 86;
    private TextView prefixText;
    private EditText phoneEdit;
    private EditText authCodeEdit;
    private TextView sendAgainBtn;
    private TextView changeBtn;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private TitleBarLayout titleBar;
    private TextView equalText;
    private ImageView imageCodeView;
    private LinearLayout imageCodeLayout;
    private EditText imageCodeEdit;
    private String countryName;
    /**
     * Set from the SMS response only when the server returns a code in its data.
     */
    private String verificationCode;
    /**
     * Seconds left before resend is allowed. Message 1 decrements it and message 2 restores it to
     * 60.
     */
    private int countdown = 60;

    public ForgetPwdNewActivity() {
        noLoginRequired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_forget);
        getSupportActionBar().hide();
        initViews();
        // Registered after initViews because onPrefixEvent writes to prefixText, which is null
        // until the views are bound.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        prefixText = findViewById(R.id.tv_prefix);
        titleBar = findViewById(R.id.tb_title_bar_layout);
        phoneEdit = findViewById(R.id.et_phone);
        passwordEdit = findViewById(R.id.password_edit);
        confirmPasswordEdit = findViewById(R.id.confirm_password_edit);
        imageCodeEdit = findViewById(R.id.image_tv);
        authCodeEdit = findViewById(R.id.auth_code_edit);
        sendAgainBtn = findViewById(R.id.send_again_btn);
        changeBtn = findViewById(R.id.btn_change);
        equalText = findViewById(R.id.tv_equal);
        imageCodeView = findViewById(R.id.image_iv);
        imageCodeLayout = findViewById(R.id.bl_imge_code);

        prefixText.setOnClickListener(this);
        sendAgainBtn.setOnClickListener(this);
        changeBtn.setOnClickListener(this);

        // Reads the key "areCode" as spelled. The current areaCode of 86 is the fallback when
        // nothing is saved.
        areaCode = SpUtils.getInt(this,"areCode",areaCode);
        prefixText.setText("+" + areaCode);

        PasswordToggleHelper.bind(passwordEdit, findViewById(R.id.tbEye));
        PasswordToggleHelper.bind(confirmPasswordEdit, findViewById(R.id.tb_confg_eye));
        // Starts disabled. The watcher set up in setupInputWatcher turns it on once the fields are
        // filled.
        ButtonStateHelper.setButtonEnabled(this, changeBtn, false);

        // The captcha area is shown and loaded at creation only if the phone field already has
        // text. Otherwise it stays hidden until one of the triggers below fires with text present.
        if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
            imageCodeLayout.setVisibility(View.VISIBLE);
            loadImageCode();
        } else {
            imageCodeLayout.setVisibility(View.GONE);
        }

        // Reacts only when focus leaves the field, so typing a number does not fetch a new captcha
        // per keystroke.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
                        imageCodeLayout.setVisibility(View.VISIBLE);
                        loadImageCode();
                    } else {
                        imageCodeLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Tapping the captcha area requests a fresh image. If the phone was cleared in the
        // meantime, the area is hidden instead.
        imageCodeLayout.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
                imageCodeLayout.setVisibility(View.VISIBLE);
                loadImageCode();
            } else {
                imageCodeLayout.setVisibility(View.GONE);
            }
        });

            confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

        setupInputWatcher();
    }

    // Enables the change button only while all inputs are filled
    private void setupInputWatcher() {
        // Watches five fields, including the image captcha field, so the change button needs a
        // captcha entry as well as the passwords, phone and SMS code.
        new ButtonEnableWatcher.InputWatcherBuilder(changeBtn)
                .watch(passwordEdit, phoneEdit, confirmPasswordEdit, authCodeEdit, imageCodeEdit);
        // The listener is installed through a static call on ButtonEnableWatcher, not on the
        // builder instance created just above.
        ButtonEnableWatcher.setListener(new ButtonEnableWatcher.InputWatcherListener() {
            @Override
            public void onStateChanged(boolean v) {
                if (v) {
                    ButtonStateHelper.setButtonEnabled(ForgetPwdNewActivity.this, changeBtn, true);
                } else {
                    ButtonStateHelper.setButtonEnabled(ForgetPwdNewActivity.this, changeBtn, false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_prefix:
                // The request code 11123 must match the case in onActivityResult, or the chosen
                // prefix is ignored.
                startActivityForResult(new Intent(this, SelectPrefixActivity.class), 11123);
                break;
            case R.id.send_again_btn:
                String phone1 = phoneEdit.getText().toString().trim();
                String imageCode = imageCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone1) || TextUtils.isEmpty(imageCode)) {
                    ToastUtil.showToast(context, getString(R.string.tip_phone_number_verification_code_empty));
                    return;
                }
                // Both passwords must already be valid and matching before an SMS code can be
                // requested, so password errors surface at the send step.
                if (!isPasswordValid()) {
                    return;
                }
                sendSmsCode(phone1, imageCode);
                break;
            case R.id.btn_change:
                if (isInputValid()) {
                    resetPassword();
                }
                break;
        }
    }

    /**
     * Collects the phone, SMS code, area code and new password. The password is trimmed before
     * CryptoUtil.encrypt, matching the trimmed value that isPasswordValid checked. The loading
     * indicator is dismissed in both the response and error callbacks.
     */
    private void resetPassword() {
        LoadingHelper.showLoading(this);
        String phone = phoneEdit.getText().toString().trim();
        String pwd = passwordEdit.getText().toString().trim();
        String code = authCodeEdit.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        map.put("telephone", phone);
        map.put("randcode", code);
        map.put("areaCode", String.valueOf(areaCode));
        map.put("newPassword", CryptoUtil.encrypt(pwd));
        HttpClient.get().url(coreManager.getConfig().resetPasswordUrl)
                .params(map)
                .options(true, true)
                .execute(new JsonCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(context, result)) {
                            Toast.makeText(context, getString(R.string.update_sccuess), Toast.LENGTH_SHORT).show();
                            // A current user with a telephone is treated as signed in. That user's
                            // stored account data, session and core login are all cleared before
                            // the login screen opens. Without a user, only the login screen is
                            // started.
                            if (coreManager.getSelf() != null && !TextUtils.isEmpty(coreManager.getSelf().getTelephone())) {
                                // Logged in: clear the session and go back to login
                                AccountDataManager.getInstance(context).clear();
                                MyApplication.getInstance().userStatus = 1;
                                coreManager.logout();
                                SessionHelper.clearSession(context);
                                LoginActivity.start(context);
                                // setComponent makes this an explicit broadcast, delivered to the
                                // named receiver class in the named package.
                                Intent intent = new Intent("com.lst.chat.postbit.action.broadcasttest.startActivity");
                                intent.setComponent(new ComponentName("com.lst.chat.postbit", "com.lst.chat.postbit.MyBroadcastReceiver"));
                                sendBroadcast(intent);
                            } else {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                            // Runs only after a successful response, so on a server failure the
                            // screen stays open with the inputs intact.
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        Toast.makeText(context, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Builds the request with the default locale language, isRegister set to 0 and version 1. The
     * loading indicator is shown before validation, so the early return below must dismiss it.
     */
    private void sendSmsCode(String phone, String imageCode) {
        LoadingHelper.showLoading(this);

        Map<String, String> map = new HashMap<>();
        map.put("language", Locale.getDefault().getLanguage());
        map.put("areaCode", String.valueOf(areaCode));
        map.put("telephone", phone);
        map.put("imgCode", imageCode);
        map.put("isRegister", String.valueOf(0));
        map.put("version", "1");

        // The local phone-format check applies only when the area code is 86. Numbers with other
        // area codes go to the server unchecked.
        if (!PhoneUtil.isValidPhone(phone) && areaCode == 86) {
            LoadingHelper.dismissLoading();
            Toast.makeText(ForgetPwdNewActivity.this, getString(R.string.Input_11_phoneNumber), Toast.LENGTH_SHORT).show();
            return;
        }

        HttpClient.get().url(coreManager.getConfig().sendSmsUrl).params(map).options(true, true).execute(new JsonCallback<Code>(Code.class) {
            @Override
            public void onResponse(final ObjectResult<Code> result) {
                LoadingHelper.dismissLoading();

                if (Result.checkSuccess(context, result)) {
                    Toast.makeText(ForgetPwdNewActivity.this, R.string.verification_code_send_success, Toast.LENGTH_SHORT).show();
                    sendAgainBtn.setEnabled(false);
                    // Starts the countdown chain. The resend button stays disabled until message 2
                    // re-enables it.
                    countdownHandler.sendEmptyMessage(1);
                    if (result.getData() != null && result.getData().getCode() != null) {
                        verificationCode = result.getData().getCode();
                    }
                } else if (result.getResultCode() == 1040216) {
                    // Image code rejected: reload it
                    if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
                        imageCodeLayout.setVisibility(View.VISIBLE);
                        loadImageCode();
                    } else {
                        imageCodeLayout.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                Toast.makeText(ForgetPwdNewActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * The first check returns false silently when the password, phone, captcha or SMS field is
     * completely empty. The trimmed checks below catch whitespace-only values and show a toast.
     * For example, a phone of "   " passes the first test but fails at the trimmed phone check.
     */
    private boolean isInputValid() {
        String phoneNumber = phoneEdit.getText().toString().trim();
        String pwdStrOne = passwordEdit.getText().toString().trim();
        String pwdStrTwo = confirmPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(passwordEdit.getText().toString())
                || TextUtils.isEmpty(phoneEdit.getText().toString())
                || TextUtils.isEmpty(imageCodeEdit.getText().toString())
                || TextUtils.isEmpty(authCodeEdit.getText().toString())) {
            return false;
        }
        if (!isPasswordValid()) {
            return false;
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(ForgetPwdNewActivity.this, getString(R.string.hint_input_phone_number), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!isPasswordValid()) {
            return false;
        }
        if (TextUtils.isEmpty(authCodeEdit.getText().toString().trim())) {
            Toast.makeText(ForgetPwdNewActivity.this, getString(R.string.input_message_code), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private void showSettingPwdDialog(String password) {
        SettingPwdDialog dialog = new SettingPwdDialog(this, null, password);
        dialog.setListener(new SettingPwdDialog.OnPwdSettingListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {

            }
        });
        dialog.show();
    }


    // Both passwords need at least 8 chars with letters and digits, and must match
    private boolean isPasswordValid() {
        String pwdStrOne = passwordEdit.getText().toString().trim();
        String pwdStrTwo = confirmPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pwdStrOne) || pwdStrOne.length() < 8) {
            ToastUtil.showToast(this, getString(R.string.pwd_regx));
            return false;
        }
        if (TextUtils.isEmpty(pwdStrTwo) || pwdStrTwo.length() < 8) {
            ToastUtil.showToast(this, getString(R.string.pwd_regx));
            return false;
        }

        // RegexUtils.isMatch matches the whole string, so one alternative needs a letter with a
        // later final digit and the other a digit with a later final letter. "abc12345" passes,
        // but "abc123!!" fails because it ends in neither.
        if (!RegexUtils.isMatch(".*[a-zA-Z].*[0-9]|.*[0-9].*[a-zA-Z]", pwdStrOne.toString())) {
            ToastUtil.showToast(this, getString(R.string.pwd_regx));
            return false;
        }
        if (!RegexUtils.isMatch(".*[a-zA-Z].*[0-9]|.*[0-9].*[a-zA-Z]", pwdStrTwo.toString())) {
            ToastUtil.showToast(this, getString(R.string.pwd_regx));
            return false;
        }

        // Equality is checked last, so the mismatch toast appears only after both entries pass the
        // length and pattern rules.
        if (!pwdStrOne.equals(pwdStrTwo)) {
            ToastUtil.showToast(this, getString(R.string.pwd_no_equal));
            return false;
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPrefixEvent(EventPrefix event) {
        // A second route for changing the area code. The captcha is reloaded because its URL
        // includes the area code.
        if (event != null) {
            areaCode = event.getPrefix();
            prefixText.setText("+ " + areaCode);
            loadImageCode();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11123:
                switch (resultCode) {
                    case 110:
                        // Only result code 110 is handled, and data is read directly. If
                        // MOBILE_PREFIX is missing, the area code falls back to 86.
                        areaCode = data.getIntExtra("MOBILE_PREFIX", 86);
                        countryName = data.getStringExtra("MOBILE_COUNTRY");
                        prefixText.setText("+ " + areaCode);
                        loadImageCode();
                        break;
                }
        }
    }

    private void loadImageCode() {
        Map<String, String> map = new HashMap<>();
        // The area code and trimmed phone are joined without a separator: 86 and "12345" give
        // "8612345". If the phone is empty, only the area code is sent, which can happen from a
        // prefix change.
        map.put("telephone", areaCode + phoneEdit.getText().toString().trim());
        String url = HttpClient.get().url(coreManager.getConfig().imageCodeUrl).params(map).buildUrl();
        // On success the bitmap replaces the image. On failure a refresh icon and a toast are
        // shown.
        ImageLoader.loadBitmap(context, url, this::showImageCode, this::showImageCodeError);
    }

    private void showImageCode(Bitmap bitmap) {
        imageCodeView.setImageBitmap(bitmap);
    }

    private void showImageCodeError(Exception e) {
        imageCodeView.setImageResource(R.mipmap.msg_refsher);
        Toast.makeText(this, R.string.tip_verification_code_load_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing all pending messages stops further ticks from touching the views after the
        // activity is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    // 1: tick the resend countdown, 2: reset the resend button
    private Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Each tick shows the current value and then decrements it. From 60 the button
                // shows (60) down to (0), so 61 ticks about a second apart. After showing (0) the
                // value becomes -1 and message 2 follows.
                sendAgainBtn.setText("(" + countdown + ")");
                countdown--;
                if (countdown < 0) {
                    countdownHandler.sendEmptyMessage(2);
                } else {
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                }
            } else if (msg.what == 2) {
                sendAgainBtn.setText(getString(R.string.resend));
                sendAgainBtn.setEnabled(true);
                // Restores the full count so the next successful send starts again from 60.
                countdown = 60;
            }
        }
    };
}
