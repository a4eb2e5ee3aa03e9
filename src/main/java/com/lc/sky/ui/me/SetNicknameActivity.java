/*
 * Edits one of three profile fields on a shared screen: nickname, account or signature
 * (autograph), chosen by a type code in the launching intent. createIntent packs the type code and
 * the current value. onCreate checks the logged-in user and inflates the layout, then initView
 * calls setupByType to show either the single-line name field or the signature field, with the
 * matching title, hint, input type and length limit. Submit runs onViewClicked, which validates
 * input per type and calls one of three update methods. Each method posts to the server and, on
 * success, updates the in-memory self user and the local UserDao row, then finishes with RESULT_OK
 * and the new value.
 */
package com.lc.sky.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lc.sky.R;
import com.lc.sky.bean.User;
import com.lc.sky.db.dao.UserDao;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.helper.SessionHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.util.SpUtils;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.ShapeTextView;
import com.lc.sky.view.TitleBarLayout;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SetNicknameActivity extends BaseActivity {

    /**
     * Type codes chosen by the caller; any other value makes both setupByType and the submit
     * branch do nothing.
     */
    public static final int TYPE_NICKNAME = 1;
    public static final int TYPE_ACCOUNT = 2;
    public static final int TYPE_AUTOGRAPH = 3;
    /**
     * Extra keys under which the result intent returns the new nickname or signature; the account
     * result uses the literal "account" key instead.
     */
    public static final String USERNAME_TITLE_KEY = "username_title";
    public static final String AUTOGRAPH_TITLE_KEY = "autograph_title";
    /**
     * Private keys for the launch extras, so callers go through createIntent to set them.
     */
    private static final String TYPE_CODE_KEY = "type_code";
    private static final String TYPE_TITLE_KEY = "type_title";
    /**
     * Filled from the layout by SetNicknameActivity_ViewBinding; setupByType and the click handler
     * both rely on these fields.
     */
    @BindView(R.id.titleBarLayout)
    TitleBarLayout titleBarLayout;
    @BindView(R.id.nameLayout)
    RelativeLayout nameLayout;
    @BindView(R.id.titleEt)
    EditText titleEt;
    @BindView(R.id.closeIv)
    ImageView closeIv;
    @BindView(R.id.explain)
    TextView explain;
    @BindView(R.id.autographLayout)
    RelativeLayout autographLayout;
    @BindView(R.id.autographEt)
    EditText autographEt;
    @BindView(R.id.inputNumberTv)
    TextView inputNumberTv;
    @BindView(R.id.submitTv)
    ShapeTextView submitTv;

    /**
     * The logged-in user captured in onCreate; its id keys the local database updates after a
     * save.
     */
    private User user;
    private int typeCode;
    private String typeTitle;

    /**
     * typeTitle is the current value of the field being edited; setupByType prefills it into the
     * matching editor.
     */
    public static Intent createIntent(Context ctx, int typeCode, String typeTitle) {
        return new Intent(ctx, SetNicknameActivity.class)
                .putExtra(TYPE_TITLE_KEY, typeTitle)
                .putExtra(TYPE_CODE_KEY, typeCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If SessionHelper.checkUser rejects the user, onCreate returns before setContentView, so
        // none of the views or listeners are set up.
        User user = coreManager.getSelf();
        this.user = user;
        if (!SessionHelper.checkUser(user)) {
            return;
        }
        setContentView(R.layout.activity_set_nickname);
        initView();
    }

    private void initView() {
        getSupportActionBar().hide();
        // A missing type extra falls back to TYPE_NICKNAME.
        typeCode = getIntent().getIntExtra(TYPE_CODE_KEY, TYPE_NICKNAME);
        typeTitle = getIntent().getStringExtra(TYPE_TITLE_KEY);
        // setupByType runs before the watchers are attached, so prefilling the editors does not
        // trigger them; setupByType sets the signature counter directly for that reason.
        setupByType(typeCode);
        titleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the name field has text.
                if (editable.length() > 0) {
                    closeIv.setVisibility(View.VISIBLE);
                } else {
                    closeIv.setVisibility(View.GONE);
                }
            }
        });
        autographEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    // The counter shows the trimmed length. For example, "  hi " gives 2, and text
                    // made only of spaces shows 0 in this branch as well.
                    inputNumberTv.setText("" + (editable.toString().trim().length()));
                } else {
                    inputNumberTv.setText("0");
                }
            }
        });
    }

    @OnClick({R.id.closeIv, R.id.submitTv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.closeIv:
                // Clearing the text fires the name watcher, which then hides this clear button.
                titleEt.setText("");
                break;
            case R.id.submitTv:
                // Account and nickname both come from titleEt; the signature comes from
                // autographEt and is sent even when it is empty.
                if (typeCode == TYPE_ACCOUNT) {
                    String accountStr = titleEt.getText().toString();
                    if (TextUtils.isEmpty(accountStr)) {
                        Toast.makeText(context, getString(R.string.name_connot_null), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    updateAccount(accountStr);
                } else if (typeCode == TYPE_AUTOGRAPH) {
                    updateAutograph(autographEt.getText().toString());
                } else if (typeCode == TYPE_NICKNAME) {
                    String titleStr = titleEt.getText().toString();
                    if (TextUtils.isEmpty(titleStr)) {
                        Toast.makeText(context, getString(R.string.name_connot_null), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 昵称不能与自己的手机号相同（含区号形式）
                    int areaCode = SpUtils.getInt(this, "areCode", 86);
                    // The phone check uses the stored area code, which defaults to 86. With
                    // telephone 5550100 and area code 86, the values "5550100", "865550100" and
                    // "+865550100" are all refused.
                    if (titleStr.equals(coreManager.getSelf().getTelephone()) || titleStr.equals(areaCode + coreManager.getSelf().getTelephone())
                            || titleStr.equals("+" + areaCode + coreManager.getSelf().getTelephone())) {
                        Toast.makeText(context, getString(R.string.phone_nick), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    updateNickname(titleStr);
                }
                break;
        }
    }

    private void updateAutograph(final String str) {
        Map<String, String> params = new HashMap<>();
        // Signature saving shows no loading dialog, so neither callback has one to dismiss.
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("description", str);

        HttpClient.request()
                .url(coreManager.getConfig().descriptionUpdateUrl)
                .params(params)
                .build()
                .execute(new JsonCallback(Void.class) {
                    @Override
                    public void onResponse(Object response) {
                        handleResult((ObjectResult<Void>) response);
                    }

                    public void handleResult(ObjectResult<Void> result) {
                        if (Result.checkSuccess(context, result)) {
                            // On success the signature is kept in three places: shared preferences
                            // under "description", the self user and the local user row. The
                            // caller then receives it under AUTOGRAPH_TITLE_KEY.
                            SpUtils.putString(SetNicknameActivity.this, "description", str);
                            coreManager.getSelf().setDescription(str);
                            UserDao.getInstance().updateDescription(user.getUserId(), str);
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString(AUTOGRAPH_TITLE_KEY, str);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(SetNicknameActivity.this);
                    }
                });

    }

    /**
     * 更新用户的nickname
     *
     * @param nickname 需要更改的nickname
     */
    private void updateNickname(final String nickname) {
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus(context).accessToken);
        params.put("nickname", nickname);
        // The current signature is sent along with the new nickname in the same update request.
        params.put("description", coreManager.getSelf().getDescription());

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
                        // Dismissed before the success check so the dialog closes whatever the
                        // server answers.
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(context, result)) {
                            // 更改自己的nickName
                            coreManager.getSelf().setNickName(nickname);
                            // The local row is keyed by the user captured in onCreate; the caller
                            // reads the new name under USERNAME_TITLE_KEY.
                            UserDao.getInstance().updateNickName(user.getUserId(), nickname);
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString(USERNAME_TITLE_KEY, nickname);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(SetNicknameActivity.this);
                    }
                });
    }

    /**
     * 更新用户的account
     *
     * @param account 需要更改的account
     */
    private void updateAccount(final String account) {
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus(context).accessToken);
        params.put("account", account);
        // As with the nickname, the current signature goes along with the account in one request.
        params.put("description", coreManager.getSelf().getDescription());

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
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(context, result)) {
                            // 更改自己的account
                            coreManager.getSelf().setAccount(account);
                            // Besides storing the account, the self user's set-account count is
                            // set to 1 before the local row is updated.
                            coreManager.getSelf().setSetAccountCount(1);
                            UserDao.getInstance().updateAccount(user.getUserId(), account);
                            // The new account goes back to the caller under the literal "account"
                            // extra, not under one of the class's key constants.
                            Intent intent = new Intent();
                            intent.putExtra("account", account);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network failure the dialog closes and the screen stays open for
                        // another try.
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(SetNicknameActivity.this);
                    }
                });
    }

    /**
     * Shows one of two input areas. Nickname and account share nameLayout and titleEt, the
     * signature uses autographLayout, and explain is visible only for the account.
     */
    private void setupByType(int typeCode) {
        switch (typeCode) {
            case TYPE_NICKNAME:
                titleBarLayout.setTitle(getResources().getString(R.string.set_nickname));
                explain.setVisibility(View.GONE);
                autographLayout.setVisibility(View.GONE);
                nameLayout.setVisibility(View.VISIBLE);
                titleEt.setHint(getResources().getString(R.string.ent_nickname));
                titleEt.setText(typeTitle);
                titleEt.setInputType(InputType.TYPE_CLASS_TEXT);
                closeIv.setVisibility(View.VISIBLE);
                // setFilters replaces any earlier filters, so this 10-character limit is the only
                // one on titleEt in nickname mode.
                titleEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});// 昵称最长10个字符
                break;
            case TYPE_ACCOUNT:
                titleBarLayout.setTitle(getResources().getString(R.string.update_user_id));
                explain.setVisibility(View.VISIBLE);
                autographLayout.setVisibility(View.GONE);
                nameLayout.setVisibility(View.VISIBLE);
                titleEt.setHint(getString(R.string.ent_user_id));
                titleEt.setText(typeTitle);
                // The account gets a numeric keyboard and a 20-character limit, against plain text
                // and 10 characters for the nickname.
                titleEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                closeIv.setVisibility(View.VISIBLE);
                titleEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                break;
            case TYPE_AUTOGRAPH:
                titleBarLayout.setTitle(getString(R.string.set_sign));
                explain.setVisibility(View.GONE);
                autographLayout.setVisibility(View.VISIBLE);
                nameLayout.setVisibility(View.GONE);
                autographEt.setText(typeTitle);
                // The counter is set here because the watcher on autographEt is attached only
                // after this method returns.
                inputNumberTv.setText("" + (autographEt.getText().toString().trim().length()));
                break;

        }
    }

}
