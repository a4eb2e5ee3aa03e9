/*
 * A six-digit unlock screen. A ten-key grid feeds digits into a buffer, and refreshDots redraws
 * six indicator dots and the delete icon from the running count. When the sixth digit arrives, the
 * entry is checked with DeviceLockHelper.verifyPassword. A match calls clearPassword and closes
 * the screen; a mismatch wipes the entry and shows a tip. The forgot-password link opens a confirm
 * dialog. Confirming it posts a request to logoutDeviceUrl, resets the lock, clears account data
 * and the session, logs out and opens the login screen.
 */
package com.lc.sky.ui.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.data.AccountDataManager;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.helper.SessionHelper;
import com.lc.sky.ui.account.LoginActivity;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.dialog.me.ClearCacheDialog;
import com.lc.sky.util.CryptoUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class DeviceLockNewActivity extends BaseActivity {
    RecyclerView recyclerView;
    DeviceLockAdapter adapter;
    private ImageView deleteIcon;
    private TextView dotOne, dotTwo, dotThree, dotFour, dotFive, dotSix;
    private TextView forgetPwdView;
    /**
     * Number of digits typed so far, kept between 0 and 6; every path that changes it also changes
     * entered, so it always equals entered.length().
     */
    private int entryCount = 0;
    /**
     * Digits typed so far; it is replaced by a new buffer on a mismatch rather than emptied.
     */
    private StringBuffer entered;
    /**
     * Keypad labels in grid order; an adapter position indexes straight into this list to get the
     * tapped digit.
     */
    ArrayList<String> digits;

    /**
     * Launches the lock screen from any context without adding intent flags.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DeviceLockNewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_lock_new);
        // Assumes the theme supplies a support action bar, since the result is not null-checked.
        getSupportActionBar().hide();
        recyclerView = findViewById(R.id.rl_device);
        deleteIcon = findViewById(R.id.iv_del);
        dotOne = findViewById(R.id.tv_civ_one);
        dotTwo = findViewById(R.id.tv_civ_two);
        dotThree = findViewById(R.id.tv_civ_three);
        dotFour = findViewById(R.id.tv_civ_four);
        dotFive = findViewById(R.id.tv_civ_five);
        dotSix = findViewById(R.id.tv_civ_sex);
        forgetPwdView = findViewById(R.id.tv_forget);
        entered = new StringBuffer();
        // Must run before the adapter is built, because the adapter is handed this list as its
        // data.
        initDigits();
        //1.加载数据
        adapter = new DeviceLockAdapter(0, digits);
        //2.确定条目位置,单/多布局
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        //3.设置适配器
        recyclerView.setAdapter(adapter);
        //4.最后一个按键(0)占满一行
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0-8 take one of the three columns each, giving rows 1-2-3, 4-5-6 and
                // 7-8-9; position 9 ("0") takes all three, so it sits alone on a fourth row.
                int type = position == 9 ? 3 : 1;
                return type;
            }
        });

        //5.设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Fires only for tv_text, which convert registers as a child-click target; for example,
        // position 5 appends digits.get(5), which is "6".
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are ignored once six digits are in; in practice the count never stays at 6,
                // because the sixth digit either finishes the screen or resets the entry.
                if (entryCount < 6) {
                    entryCount++;
                    entered.append(digits.get(position));
                    if (entryCount == 6) {
                        // Verification runs only on the sixth digit, so shorter entries are never
                        // checked.
                        if (DeviceLockHelper.verifyPassword(entered.toString())) {
                            DeviceLockHelper.clearPassword();
                            finish();
                        } else {
                            entryCount = 0;
                            entered = new StringBuffer();
                            // Clears all six dots before the tip appears, so the user sees an
                            // empty entry alongside the error.
                            refreshDots();
                            LoadingHelper.showTip(DeviceLockNewActivity.this, getString(R.string.device_pwd));
                        }
                    }
                }
                // Also runs after ignored taps, so the dots always reflect entryCount.
                refreshDots();
            }
        });
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when nothing is typed, which keeps entryCount from going negative
                // and delete() from getting a negative start index.
                if (entryCount > 0) {
                    entryCount--;
                    // Removes only the last character, keeping the buffer length equal to
                    // entryCount.
                    entered.delete(entered.length() - 1, entered.length());
                    refreshDots();
                }
            }
        });
        forgetPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is built by inserting the app name into the forget_pwd_dialog format
                // string; the dialog is created afresh on each tap.
                final ClearCacheDialog clearCacheDialog = new ClearCacheDialog(DeviceLockNewActivity.this, null, String.format(getString(R.string.forget_pwd_dialog), getString(R.string.app_name)));
                clearCacheDialog.setListener(new ClearCacheDialog.ClearCacheListener() {
                    @Override
                    public void onCancelClick() {
                        clearCacheDialog.dismiss();
                    }

                    @Override
                    public void onConfirmClick() {
                        clearCacheDialog.dismiss();
                        // This has to come before coreManager.logout() because it reads the user's
                        // telephone, the access token and the API config from coreManager when it
                        // is called.
                        requestPasswordReset();
                        // The lock is reset before the session is torn down, so the next login
                        // does not land on this screen's password.
                        DeviceLockHelper.resetLock();
                        AccountDataManager.getInstance(context).clear();
                        MyApplication.getInstance().userStatus = 1;
                        coreManager.logout();
                        SessionHelper.clearSession(context);
                        // Opens login before finish(), so the task is not left without a visible
                        // activity.
                        LoginActivity.start(DeviceLockNewActivity.this);
                        finish();
                    }
                });
                clearCacheDialog.show();
            }
        });
        refreshDots();
    }

    /**
     * Builds form parameters (encrypted telephone, access token, fixed area code 86, device key
     * "android") and posts them to logoutDeviceUrl. Both callbacks are empty, so the outcome is
     * ignored and the local reset in onConfirmClick goes ahead whether or not the request
     * succeeds.
     */
    private void requestPasswordReset() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("telephone", CryptoUtil.encrypt(coreManager.getSelf().getTelephone()));
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("areaCode", String.valueOf(86));
        params.put("deviceKey", "android");
        HttpClient.post().url(coreManager.getConfig().logoutDeviceUrl).params(params).build().execute(new JsonCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
            }

            @Override
            public void onError(Call call, Exception ex) {
            }
        });
    }

    /**
     * Redraws indicators from entryCount: the first entryCount dots get device_pwd and the rest
     * get device_pwd_select. For example, with 4, dots one to four show device_pwd and five and
     * six show device_pwd_select. The delete icon switches to its selected image once at least one
     * digit is typed.
     */
    private void refreshDots() {
        if (entryCount > 0) {
            deleteIcon.setBackgroundResource(R.mipmap.del_device_lock_select);
        } else {
            deleteIcon.setBackgroundResource(R.mipmap.del_deivce_lock_wx);
        }
        switch (entryCount) {
            case 0:
                dotOne.setBackgroundResource(R.drawable.device_pwd_select);
                dotTwo.setBackgroundResource(R.drawable.device_pwd_select);
                dotThree.setBackgroundResource(R.drawable.device_pwd_select);
                dotFour.setBackgroundResource(R.drawable.device_pwd_select);
                dotFive.setBackgroundResource(R.drawable.device_pwd_select);
                dotSix.setBackgroundResource(R.drawable.device_pwd_select);
                break;
            case 1:
                dotOne.setBackgroundResource(R.drawable.device_pwd);
                dotTwo.setBackgroundResource(R.drawable.device_pwd_select);
                dotThree.setBackgroundResource(R.drawable.device_pwd_select);
                dotFour.setBackgroundResource(R.drawable.device_pwd_select);
                dotFive.setBackgroundResource(R.drawable.device_pwd_select);
                dotSix.setBackgroundResource(R.drawable.device_pwd_select);
                break;
            case 2:
                dotOne.setBackgroundResource(R.drawable.device_pwd);
                dotTwo.setBackgroundResource(R.drawable.device_pwd);
                dotThree.setBackgroundResource(R.drawable.device_pwd_select);
                dotFour.setBackgroundResource(R.drawable.device_pwd_select);
                dotFive.setBackgroundResource(R.drawable.device_pwd_select);
                dotSix.setBackgroundResource(R.drawable.device_pwd_select);
                break;
            case 3:
                dotOne.setBackgroundResource(R.drawable.device_pwd);
                dotTwo.setBackgroundResource(R.drawable.device_pwd);
                dotThree.setBackgroundResource(R.drawable.device_pwd);
                dotFour.setBackgroundResource(R.drawable.device_pwd_select);
                dotFive.setBackgroundResource(R.drawable.device_pwd_select);
                dotSix.setBackgroundResource(R.drawable.device_pwd_select);
                break;
            case 4:
                dotOne.setBackgroundResource(R.drawable.device_pwd);
                dotTwo.setBackgroundResource(R.drawable.device_pwd);
                dotThree.setBackgroundResource(R.drawable.device_pwd);
                dotFour.setBackgroundResource(R.drawable.device_pwd);
                dotFive.setBackgroundResource(R.drawable.device_pwd_select);
                dotSix.setBackgroundResource(R.drawable.device_pwd_select);
                break;
            case 5:
                dotOne.setBackgroundResource(R.drawable.device_pwd);
                dotTwo.setBackgroundResource(R.drawable.device_pwd);
                dotThree.setBackgroundResource(R.drawable.device_pwd);
                dotFour.setBackgroundResource(R.drawable.device_pwd);
                dotFive.setBackgroundResource(R.drawable.device_pwd);
                dotSix.setBackgroundResource(R.drawable.device_pwd_select);
                break;
            case 6:
                dotOne.setBackgroundResource(R.drawable.device_pwd);
                dotTwo.setBackgroundResource(R.drawable.device_pwd);
                dotThree.setBackgroundResource(R.drawable.device_pwd);
                dotFour.setBackgroundResource(R.drawable.device_pwd);
                dotFive.setBackgroundResource(R.drawable.device_pwd);
                dotSix.setBackgroundResource(R.drawable.device_pwd);
                break;
            // Unreachable while entryCount stays within 0-6; it would leave the dots as they were.
            default:
                break;
        }
    }

    /**
     * The order 1-9 then 0 matches the span lookup, which expects "0" at position 9.
     */
    private void initDigits() {
        digits = new ArrayList<String>();
        digits.add("1");
        digits.add("2");
        digits.add("3");
        digits.add("4");
        digits.add("5");
        digits.add("6");
        digits.add("7");
        digits.add("8");
        digits.add("9");
        digits.add("0");
    }

    /**
     * Binds each keypad string into a cell built from adapter_lock_pwd.
     */
    public class DeviceLockAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        //1.父类构造函数
        //2.重写convert绑定数据
        public DeviceLockAdapter(int layoutResId, List<String> data) {
            super(R.layout.adapter_lock_pwd, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // Registering tv_text as a child click target is what routes taps to the activity's
            // OnItemChildClickListener; without it, digit taps would do nothing.
            helper.setText(R.id.tv_text, item).addOnClickListener(R.id.tv_text);
        }
    }
}
