/*
 * Lets the user withdraw balance to a saved bank card. The typed amount is checked, priced by a
 * server fee request, confirmed in a dialog with the fee added, authorized by the pay password and
 * then posted to the withdraw endpoint. Cards are fetched on each resume and turned into window
 * models; the first one is selected unless the user picks another from the selection window. The
 * fee and the amount it was priced for are kept together, so the withdraw button only goes on when
 * the fee matches the current text. A successful withdrawal stores the balance returned by the
 * server and closes the screen.
 */
package com.lc.sky.ui.me.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.bean.redpacket.Balance;
import com.lc.sky.bean.redpacket.CardBean;
import com.lc.sky.bean.redpacket.SelectWindowModel;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.helper.PayHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.tool.SearchViewHelper;
import com.lc.sky.util.BankIconUtil;
import com.lc.sky.util.SpUtils;
import com.lc.sky.util.ThemeUtil;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.util.secure.PasswordEncryptor;
import com.lc.sky.view.CardSelectWindow;
import com.lc.sky.view.NumberKeyboardPopup;
import com.lc.sky.view.TixianSureDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback2;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 提现
 */
public class QuXianActivityNew extends BaseActivity {


    /**
     * Read once from the signed-in user in initViews and not reassigned after that. Validation and
     * the withdraw-all button both use this copy.
     */
    private double balance;
    private TextView bankNameView;
    private TextView tipRateView;
    /**
     * 提现金额
     */
    private EditText et_money;
    /**
     * 余额
     */
    private TextView tv_balance;

    /**
     * 全部提现
     */
    private TextView tv_tixianall;

    private TextView withdraw_defult;
    /**
     * Always gives two decimals, e.g. 12.5 is shown as "12.50". It is used only for the balance
     * label.
     */
    private DecimalFormat format = new DecimalFormat("0.00");
    public static String tag;

    private TixianSureDialog sureDialog;
    private IWXAPI wxApi;

    /**
     * Server rows as received. windowModels holds the same cards, in the same order, as the
     * selection window shows them.
     */
    private ArrayList<CardBean> cardList = new ArrayList<>();
    private ArrayList<SelectWindowModel> windowModels = new ArrayList<>();
    /**
     * Built anew each time a non-empty card list arrives, and null until then, so the bank name
     * click shows nothing before that.
     */
    private CardSelectWindow window;
    /**
     * Stays null until a non-empty card list loads. The withdraw button stops while it is null.
     */
    private SelectWindowModel selectedWindowModel = null;

    /**
     * Replaced in onCreate by the configured withdraw rate. calculateAdjustedAmount declares its
     * own local tax, so it does not read this field.
     */
    private double tax = 0.01;
    /** The fee of the amount typed, as the server last gave it. */
    private double fee;
    /** The amount that fee was computed for. */
    private String feeMoney;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qu_xian_new);
        wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false);
        wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        tax = coreManager.getConfig().withdrawRate;
        initTitleBar();
        initViews();
        initListeners();
        // Runs after the views are built and may finish the activity before the form is used.
        checkPayPasswordSet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cards reload on every resume, so a card added on the add-card screen shows up on return.
        // The selection resets to the first card each time a non-empty list arrives.
        loadBankCards();
    }

    private void checkPayPasswordSet() {
        // A missing key defaults to true, so only an explicit false stored for this user id sends
        // the user to set a pay password.
        boolean isPayPasswordSet = SpUtils.getBoolean(this, "isPayPasswordSet" + coreManager.getSelf().getUserId(), true);
        if (!isPayPasswordSet) {
            ToastUtil.showToast(this, R.string.tip_no_pay_password);
            Intent intent = new Intent(this, ChangePayPasswordActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.withdraw));
    }

    private void initViews() {
        et_money = (EditText) findViewById(R.id.tixianmoney);
        tv_balance = (TextView) findViewById(R.id.blance_weixin);
        tv_balance.setText(format.format(coreManager.getSelf().getBalance()) + "Ya币");
        tv_tixianall = (TextView) findViewById(R.id.tixianall);
        withdraw_defult = (TextView) findViewById(R.id.withdraw_defult);
        bankNameView = (TextView) findViewById(R.id.tv_bankName);
        tipRateView = (TextView) findViewById(R.id.tv_tipRate);
        balance = coreManager.getSelf().getBalance();
        et_money.setTextColor(ThemeUtil.getInstance(this).getAccentColor());
        // The popup keyboard types into et_money and is opened by tapping the field.
        NumberKeyboardPopup keyboard = new NumberKeyboardPopup(this, et_money, et_money);
        et_money.setOnClickListener(v -> keyboard.show());
        SearchViewHelper.applyStyle(this, withdraw_defult);
    }



    private void initListeners() {
        et_money.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void afterTextChanged(android.text.Editable s) {
                //记录输入框开头的0的数量
                int num = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == '0') {
                        num++;
                    } else {
                        break;
                    }
                }
                // E.g. "007" becomes "7" and "0.5" becomes ".5", which validateAmount later reads
                // as 0.5. The setText call re-enters this watcher with the trimmed text.
                if (num > 0) {
                    s.delete(0, num);
                    et_money.setText(s);
                }

                // Read again because setText may have replaced the content. Empty text sends no
                // fee request and leaves the last fee label in place.
                String t = et_money.getText().toString();
                if(TextUtils.isEmpty(t))
                    return;
                loadServiceCharge(t);
            }
        });
        tv_tixianall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The most the balance pays with the fee on top (the whole balance when that is
                // nothing). String concatenation gives Double.toString, e.g. 12.5 becomes "12.5"
                // with no two-decimal format, and the watcher then asks for the fee.
                double all = calculateAdjustedAmount(balance, balance);
                et_money.setText("" + (all > 0 ? all : balance));
            }
        });

        withdraw_defult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String amount = et_money.getText().toString();
                if (!validateAmount(amount)) {
                    return;
                }
                // This only opens the add-card screen when there are no cards. It does not stop
                // the handler; the null check below does.
                checkCardsAdded();
                if (selectedWindowModel == null) {
                    return;
                }
                // If no fee reply has arrived for this exact text, ask the server again and stop.
                // The user taps again once the fee for this amount is known.
                if (!amount.equals(feeMoney)) {
                    loadServiceCharge(amount);
                    return;
                }
                sureDialog = new TixianSureDialog(QuXianActivityNew.this);
                sureDialog.setListener(new TixianSureDialog.TixianActionListener() {
                    @Override
                    public void onSure() {
                        sureDialog.dismiss();
                        // The amount captured here is the validated string, so editing the field
                        // after the dialog opens does not change what is sent.
                        PayHelper.inputPayPassword(QuXianActivityNew.this, "提现", amount,
                                password -> submitWithdraw(amount, password));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                // BigDecimal adds in decimal, so an amount of "0.1" with a fee of 0.2 gives "0.3"
                // rather than 0.30000000000000004. For "100" and 1.0 it gives "101.0".
                String total = BigDecimal.valueOf(Double.valueOf(amount)).add(BigDecimal.valueOf(fee)).toPlainString();
                sureDialog.showDialog(selectedWindowModel, total, amount, String.valueOf(fee));
            }
        });
        // With no cards, a tap opens the add-card screen instead of the window.
        bankNameView.setOnClickListener(view -> {
            checkCardsAdded();
            if (window != null) {
                window.showAtLocation(bankNameView, Gravity.BOTTOM, 0, 0);
            }
        });

    }

    /**
     * The checks run in order: empty text or a lone "." (which Double.valueOf cannot parse), then
     * below 1, then above the local balance. Only the first failing check shows its tip. The fee
     * is not counted against the balance here.
     */
    private boolean validateAmount(String amount) {
        if (TextUtils.isEmpty(amount) || ".".equals(amount)) {
            LoadingHelper.showTip(this, getString(R.string.tip_withdraw_empty));
        } else if (Double.valueOf(amount) < 1) {
            LoadingHelper.showTip(this, getString(R.string.tip_withdraw_too_little));
        } else if (Double.valueOf(amount) > balance) {
            LoadingHelper.showTip(this, getString(R.string.tip_balance_not_enough));
        } else {
            return true;
        }

        return false;

    }

    private void submitWithdraw(String money, String payPassword) {

        // When logged out it returns silently, before any loading indicator is shown.
        if(!coreManager.isLogin()){
            return;
        }

        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("money", money);
        // Only the encrypted form, keyed by the user id, goes into the params, not the typed
        // password.
        params.put("payPassword",PasswordEncryptor.encrypt(coreManager.getSelf().getUserId(),payPassword));
        // Not null here, because the button handler returned before the dialog when no card was
        // selected.
        params.put("cardId", selectedWindowModel.cardId);
        HttpClient.request().url(coreManager.getConfig().withdrawUrl)
                .params(params)
                .build()
                .execute(new JsonCallback<Balance>(Balance.class) {

                    @Override
                    public void onResponse(ObjectResult<Balance> result) {
                        LoadingHelper.dismissLoading();
                        // On success the server's balance replaces the stored one and is saved.
                        // Both success and failure close the screen, while a network error leaves
                        // it open for another try.
                        if (Result.checkSuccess(context, result)) {
                            ToastUtil.showToast(QuXianActivityNew.this, "提现成功！");
                            coreManager.getSelf().setBalance(result.getData().getBalance());
                            coreManager.saveSelf();
                            finish();


                        } else {
                            ToastUtil.showToast(QuXianActivityNew.this, "提现失败！");
                            finish();

                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(QuXianActivityNew.this);
                    }
                });
    }



    private void loadBankCards() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpClient.request().url(coreManager.getConfig().bankCardListUrl)
                .params(params)
                .build()
                .execute(new JsonCallback2<CardBean>(CardBean.class) {

                    @Override
                    public void onResponse(ArrayResult<CardBean> result) {
                        LoadingHelper.dismissLoading();
                        // The lists and views are rebuilt on the UI thread because the click
                        // handlers read the same lists and the selected card.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cardList.clear();
                                windowModels.clear();
                                // A failing result code or null data leaves both lists empty. In
                                // that case selectedWindowModel and window keep whatever earlier
                                // values they had.
                                if (result.getResultCode() == 1 && result.getData() != null)
                                    cardList.addAll(result.getData());
                                for (int i = 0; i < cardList.size(); i++) {
                                    SelectWindowModel model = new SelectWindowModel();
                                    model.icon = BankIconUtil.getBankIcon(cardList.get(i).getBankBrandId());
                                    model.cardNum = cardList.get(i).getCardNo();
                                    model.cardId = cardList.get(i).getId();
                                    model.id = cardList.get(i).getBankBrandId();
                                    model.name = cardList.get(i).getBankBrandName();
                                    windowModels.add(model);
                                }
                                if (windowModels.size() > 0) {
                                    // The first card becomes the default target, and its bank name
                                    // replaces the label text.
                                    selectedWindowModel = windowModels.get(0);
                                    bankNameView.setText(selectedWindowModel.name);
                                    window = new CardSelectWindow(QuXianActivityNew.this, windowModels);
                                    window.setOnSelectListener(new CardSelectWindow.OnSelectListener() {
                                        @Override
                                        public void onSelect(SelectWindowModel selectWindowModel) {
                                            selectedWindowModel = selectWindowModel;
                                            bankNameView.setText(selectedWindowModel.name);
                                        }
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(context);
                    }
                });
    }

    private void loadServiceCharge(String money) {

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("money", money);
        // One request is sent per text change. Only a successful reply for the amount still typed
        // updates the fee label.
        HttpClient.request().url(coreManager.getConfig().serviceChargeUrl)
                .params(params)
                .build()
                .execute(new JsonCallback<Balance>(Balance.class) {

                    @Override
                    public void onResponse(ObjectResult<Balance> result) {
                        if (Result.checkSuccess(context, result)
                                && money.equals(et_money.getText().toString())) {
                            // fee and feeMoney are set together, so the withdraw button can tell
                            // whether this fee belongs to the amount now typed.
                            fee = result.getData().getServiceCharge();
                            feeMoney = money;
                            tipRateView.setText("手续费：" + fee + "Ya");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Each failed fee request shows its own network-error toast, which can
                        // happen once per keystroke.
                        ToastUtil.showNetError(QuXianActivityNew.this);
                    }
                });
    }

    /**
     * Returns nothing, so callers check selectedWindowModel or window themselves after calling it.
     */
    private void checkCardsAdded() {
        if (windowModels.size() <= 0) {
            ToastUtil.showToast(this, "你还未添加任何提现方式");
            startActivity(new Intent(this, AddCardsActivity.class));
        }
    }

    /**
     * The fee is 1% of amount, or a flat 1 when amount is under 100. When amount plus fee exceeds
     * remainder, it returns remainder minus the fee, floored to one decimal; otherwise it returns
     * 0. For a balance of 250: fee 2.5, 252.5 > 250, result 247.5. For 50: fee 1, result 49.0. For
     * 0.5: the result is -0.5, so the caller falls back to the whole balance.
     */
    private double calculateAdjustedAmount(double amount,double remainder){
        Double tax = amount * 0.01;
        Double currentResult = amount + tax;
        if (amount < 100) {
            tax = 1d;
            currentResult = amount + tax;
        }
        Double adjust = 0d;
        // The comparison uses BigDecimal subtraction so that tiny double errors do not flip the
        // sign near equality.
        if (BigDecimal.valueOf(remainder).subtract(BigDecimal.valueOf(currentResult)).doubleValue() < 0) {
            adjust = BigDecimal.valueOf(remainder - tax).setScale(1, BigDecimal.ROUND_FLOOR).doubleValue();
        }
        return adjust;
    }

}
