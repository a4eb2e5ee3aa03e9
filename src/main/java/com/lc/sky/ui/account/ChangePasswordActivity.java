/*
 * Lets a user reset or change the account password by entering a phone number, the old password
 * and the new password twice, then posting them to the server. initViews picks one of two modes.
 * If there is no current user with a telephone, it shows "forget password" and prefills the phone
 * from the last stored account. Otherwise it shows "change password" with the current profile's
 * number. The submit button is enabled only when all three password fields have text. A tap runs
 * validateInputs and, if that passes, submitChange encrypts both passwords and posts them. On
 * success a dialog leads back to login, signing a logged-in user out first.
 */
package com.lc.sky.ui.account;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.blankj.utilcode.util.RegexUtils;
import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.db.dao.UserDao;
import com.lc.sky.bean.User;
import com.lc.sky.data.AccountDataManager;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.helper.SessionHelper;
import com.lc.sky.helper.PasswordToggleHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.dialog.ChangePwdDialog;
import com.lc.sky.ui.dialog.SettingPwdDialog;
import com.lc.sky.ui.me.ForgetPwdNewActivity;
import com.lc.sky.ui.me.SettingActivity;
import com.lc.sky.util.CryptoUtil;
import com.lc.sky.util.SpUtils;
import com.lc.sky.util.ButtonStateHelper;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.util.DisplayUtil;
import com.lc.sky.view.TitleBarLayout;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {


    private TextView prefixView;
    private EditText phoneEdit;
    private EditText oldPasswordEdit;

    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private Button loginButton;
    private ToggleButton mTbEye, mTbPawdEye, mTbPawdConfirmEye;
    TitleBarLayout titleBar;
    /**
     * International dialling prefix sent as the areaCode parameter. It starts at 86, is replaced
     * by the saved "areCode" preference in initViews and by the picker result in onActivityResult.
     */
    private int areaCode = 86;


    /**
     * The screen has to work with or without a signed-in user: initViews and showChangeSuccess
     * both branch on whether coreManager.getSelf() has a telephone.
     */
    public ChangePasswordActivity() {
        noLoginRequired();
        noConfigRequired();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initViews();

    }

    private void initViews() {
        getSupportActionBar().hide();

        titleBar = (TitleBarLayout) findViewById(R.id.titleBarLayout);
        mTbEye = (ToggleButton) findViewById(R.id.tbEye);
        mTbPawdEye = (ToggleButton) findViewById(R.id.tbPawdEye);
        mTbPawdConfirmEye = (ToggleButton) findViewById(R.id.tbPawdConfirmEye);
        prefixView = (TextView) findViewById(R.id.tv_prefix);
        prefixView.setOnClickListener(this);
        // The field's current value is the fallback, so with nothing saved the prefix stays +86.
        areaCode = SpUtils.getInt(this, "areCode", this.areaCode);
        prefixView.setText("+" + areaCode);
        loginButton = (Button) findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.phone_numer_edit);
        // No current user, or one without a telephone, selects forget-password mode and fills the
        // phone from the locally stored account. Otherwise the logged-in user's number without
        // area code is shown.
        if (coreManager.getSelf() == null || TextUtils.isEmpty(coreManager.getSelf().getTelephone())) {
            titleBar.setTitle(getString(R.string.forget_password));
            String user_name = AccountDataManager.getInstance(this).getUserId("");
            if (!TextUtils.isEmpty(user_name)) {
                User localUser = UserDao.getInstance().getUser(user_name);
                if (localUser != null) {
                    String name = localUser.getTelephone();
                    // Strips the saved prefix from the stored number. With telephone "8612345678"
                    // and saved code 86, code is "86" and the field shows "12345678". With no
                    // saved code the string is "-1", which a plain number does not start with, so
                    // it stays whole.
                    String code = String.valueOf(SpUtils.getInt(this, "areCode", -1));
                    if (name != null && name.startsWith(code))
                        name = name.substring(code.length());
                    phoneEdit.setText(name);

                }
            }

        } else {
            titleBar.setTitle(getString(R.string.change_password));
            String name = coreManager.getSelf().getTelephoneNoAreaCode();
            phoneEdit.setText(name);
        }


        oldPasswordEdit = (EditText) findViewById(R.id.old_password_edit);
        oldPasswordEdit.setTypeface(Typeface.DEFAULT);
        newPasswordEdit = (EditText) findViewById(R.id.password_edit);
        newPasswordEdit.setTypeface(Typeface.DEFAULT);
        confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password_edit);
        confirmPasswordEdit.setTypeface(Typeface.DEFAULT);
        // Groups the three password fields so their left icons are resized together.
        List<EditText> list = new ArrayList<>();
        list.add(oldPasswordEdit);
        list.add(newPasswordEdit);
        list.add(confirmPasswordEdit);
        setDrawableBounds(list);
        phoneEdit.setHint(getString(R.string.hint_input_phone_number));
        newPasswordEdit.setHint(getString(R.string.please_input_new_password));
        confirmPasswordEdit.setHint(getString(R.string.please_confirm_new_password));

        // Enable the submit button only once all three password fields are filled
        PasswordTextWatcher textWatcher = new PasswordTextWatcher();
        oldPasswordEdit.addTextChangedListener(textWatcher);
        newPasswordEdit.addTextChangedListener(textWatcher);
        confirmPasswordEdit.addTextChangedListener(textWatcher);

        TextView mTvForget = (TextView) findViewById(R.id.tv_forget);
        mTvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ChangePasswordActivity.this, ForgetPwdNewActivity.class);
                startActivity(intent);
            }
        });
        PasswordToggleHelper.bind(oldPasswordEdit,mTbEye);
        PasswordToggleHelper.bind(newPasswordEdit,mTbPawdEye);
        PasswordToggleHelper.bind(confirmPasswordEdit,mTbPawdConfirmEye);
        // Starts disabled. PasswordTextWatcher enables it once every password field has text.
        ButtonStateHelper.setButtonEnabled(this, loginButton, false);
    }

    /**
     * getCompoundDrawables returns left, top, right, bottom, and only the left one is resized to a
     * 20dp square. setCompoundDrawables uses the bounds already on the drawable, which is why
     * setBounds comes first. Fields without a left drawable are skipped.
     */
    public void setDrawableBounds(List<EditText> editTextList) {
        for (int i = 0; i < editTextList.size(); i++) {
            Drawable drawable = editTextList.get(i).getCompoundDrawables()[0];
            if (drawable != null) {
                drawable.setBounds(0, 0, DisplayUtil.dp2px(this, 20.0f), DisplayUtil.dp2px(this, 20.0f));
                editTextList.get(i).setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                // Each validation failure shows its own toast and stops here, so nothing is sent.
                if (validateInputs()) {
                    submitChange();
                }

                break;
            case R.id.tv_prefix:
                // The chosen prefix comes back through onActivityResult, which matches on result
                // code 110.
                startActivityForResult(new Intent(this, SelectPrefixActivity.class), 11123);
                break;
        }
    }

    /**
     * Reads the fields again, trimmed as in validateInputs, so the strings that were checked are
     * the ones sent. The phone goes as typed, with areaCode as a separate parameter.
     */
    private void submitChange() {
        LoadingHelper.showLoading(this);
        String phone = phoneEdit.getText().toString().trim();
        String oldPassword = oldPasswordEdit.getText().toString().trim();
        String newPassword = newPasswordEdit.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        // A logged-out user has no session, so this entry is null in that case.
        params.put("access_token", coreManager.isLogin() ? coreManager.getSelfStatus().accessToken : null);
        params.put("telephone", phone);
        params.put("areaCode", String.valueOf(areaCode));
        // Both passwords are put into params only after CryptoUtil.encrypt; the plain text is not
        // added to the form.
        params.put("oldPassword", CryptoUtil.encrypt(oldPassword));
        params.put("newPassword", CryptoUtil.encrypt(newPassword));
        // The loading indicator opened above is dismissed on both the response path and the error
        // path.
        HttpClient.post().url(coreManager.getConfig().passwordUpdateUrl).params(params).build().execute(new JsonCallback(Void.class) {
            @Override
            public void onResponse(Object result) {
                handleResult((ObjectResult<Void>) result);
            }

            public void handleResult(ObjectResult<Void> result) {
                LoadingHelper.dismissLoading();
                // Result.checkSuccess decides the outcome; the success dialog appears only when it
                // returns true.
                if (Result.checkSuccess(ChangePasswordActivity.this, result)) {
                    showChangeSuccess();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                Toast.makeText(ChangePasswordActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The dialog's onOk dismisses it and finishes this activity in both branches. onCancel has an
     * empty body.
     */
    private void showChangeSuccess() {
        ChangePwdDialog customDialog = new ChangePwdDialog(this,null,null);
        customDialog.setListener(new ChangePwdDialog.ChangePwdListener() {
            @Override
            public void onCancel() {
            }
            @Override
            public void onOk() {
                customDialog.dismiss();
                // Same test as in initViews, so a user without a profile telephone is simply sent
                // to login. A signed-in user is signed out first.
                if (coreManager.getSelf() == null || TextUtils.isEmpty(coreManager.getSelf().getTelephone())) {
                    startActivity(new Intent(ChangePasswordActivity.this, LoginActivity.class));
                } else {
                    // Logged-in user changed the password: sign out and return to login
                    AccountDataManager.getInstance(mContext).clear();
                    MyApplication.getInstance().userStatus = 1;
                    coreManager.logout();
                    SessionHelper.clearSession(mContext);
                    // Closing SettingActivity removes it from the back stack before the login
                    // screen is started over it.
                    com.blankj.utilcode.util.ActivityUtils.finishActivity(SettingActivity.class);
                    startActivity(new Intent(ChangePasswordActivity.this, LoginActivity.class));
                    // Explicit broadcast to the named receiver component, sent after the login
                    // screen has been started.
                    Intent intent1 = new Intent("com.lst.chat.postbit.action.broadcasttest.startActivity");
                    intent1.setComponent(new ComponentName("com.lst.chat.postbit", "com.lst.chat.postbit.MyBroadcastReceiver"));
                    sendBroadcast(intent1);
                }
                finish();
            }
        });

        customDialog.show();
    }

    /**
     * Checks run in a fixed order, and the first failure returns false. The order is: empty
     * fields, the letter-and-digit pattern for the new field and then the confirm field, minimum
     * length 8 for each, then equality. Example: new "abc123" passes the pattern but fails length,
     * 6 < 8, so the two fields are never compared.
     */
    private boolean validateInputs() {
        String key = newPasswordEdit.getText().toString().trim();
        String keyConfirm = confirmPasswordEdit.getText().toString().trim();
        // Either field empty returns false with no message; the submit button is normally disabled
        // in that state.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(keyConfirm)) {
            return false;
        }
        // The same pattern is applied to both fields, each with its own message. "abcdefgh" fails
        // for having no digit, while "abc12345" passes.
        if(!RegexUtils.isMatch(".*[a-zA-Z].*[0-9]|.*[0-9].*[a-zA-Z]", key)){
            ToastUtil.showToast(mContext,getString(R.string.pwd_regx_new));
            return false;
        }
        if(!RegexUtils.isMatch(".*[a-zA-Z].*[0-9]|.*[0-9].*[a-zA-Z]", keyConfirm)){
            ToastUtil.showToast(mContext,getString(R.string.pwd_regx_new_ok));
            return false;
        }
        // Length is counted after trimming, so leading or trailing spaces do not count toward the
        // 8 characters. Focus moves to the failing field.
        if (!TextUtils.isEmpty(key) && key.length() >= 8) {

        } else {
            newPasswordEdit.requestFocus();
            ToastUtil.showToast(mContext, getString(R.string.pwd_regx_min));
            return false;
        }
        if (!TextUtils.isEmpty(keyConfirm) && keyConfirm.length() >= 8) {

        } else {
            confirmPasswordEdit.requestFocus();
            ToastUtil.showToast(mContext, getString(R.string.pwd_regx_min));
            return false;
        }

        // Exact, case-sensitive comparison; on a mismatch the confirm field gets focus and a toast
        // is shown.
        if (keyConfirm.equals(key)) {
            return true;
        }
        confirmPasswordEdit.requestFocus();
        ToastUtil.showToast(
                mContext,
                getString(R.string.password_confirm_password_not_match)
        );
        return false;
    }

    /**
     * Returns true only if the password has a digit, a lowercase letter and an uppercase letter,
     * and consists solely of ASCII letters and digits. "Abc123" gives true; "abc123" gives false
     * for lack of an uppercase letter; "Abc12!" gives false because of the "!". An empty string
     * gives false, and a null argument throws NullPointerException at length().
     */
    public static boolean isStrongPassword(String password) {
        boolean hasDigit = false;
        boolean hasLower = false;
        boolean hasUpper = false;

        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isDigit(c)) {
                hasDigit = true;
            } else if (Character.isLowerCase(c)) {
                hasLower = true;
            } else if (Character.isUpperCase(c)) {
                hasUpper = true;
            }
        }

        // The final regex rejects non-ASCII letters that Character.isLowerCase or isUpperCase
        // would still have counted.
        return hasDigit && hasLower && hasUpper && password.matches("^[a-zA-Z0-9]+$");
    }

    /**
     * One instance is shared by all three password fields. It ignores which field changed and
     * rechecks all three after every edit. The phone field is not watched, so it plays no part in
     * enabling the button.
     */
    class PasswordTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (oldPasswordEdit.length() > 0 && newPasswordEdit.length() > 0
                    && confirmPasswordEdit.length() > 0) {
                ButtonStateHelper.setButtonEnabled(ChangePasswordActivity.this, loginButton, true);
            } else {
                ButtonStateHelper.setButtonEnabled(ChangePasswordActivity.this, loginButton, false);
            }
        }
    }

    /**
     * Shows SettingPwdDialog with the given message. Cancel dismisses it, and confirm has an empty
     * body.
     */
    private void showSettingPwdDialog(String errorMsg) {
        SettingPwdDialog customDialog = new SettingPwdDialog(ChangePasswordActivity.this,null, errorMsg);
        customDialog.setListener(new SettingPwdDialog.OnPwdSettingListener() {
            @Override
            public void onCancel() {
                customDialog.dismiss();
            }

            @Override
            public void onConfirm() {

            }
        });
        customDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch is on the result code. Code 110 carries the picked prefix in MOBILE_PREFIX,
        // falling back to 86 if the extra is absent, and the label is refreshed. Any other result
        // leaves areaCode unchanged.
        switch (resultCode) {
            case 110:
                int tempCode = data.getIntExtra("MOBILE_PREFIX", 86);
                areaCode = tempCode;
                prefixView.setText("+"+areaCode);
                break;

            default:

                break;
        }
    }

}
