/*
 * Shows a withdrawal confirmation dialog with the bank icon, bank name and card number from a
 * SelectWindowModel, plus the amount, fee and total formatted as money. showDialog stores the
 * model and the three amount strings before calling show(), and initViews reads them when binding,
 * so model must be set first. The dialog cannot be cancelled by back or an outside tap. Cancel
 * dismisses it and reports onCancel. Sure only reports onSure, leaving dismissal to the listener,
 * which must be set before either button is pressed.
 */
package com.lc.sky.view;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.bean.redpacket.SelectWindowModel;
import com.lc.sky.ui.dialog.base.BaseDialogNew;
import com.lc.sky.util.MoneyUtil;

public class TixianSureDialog extends BaseDialogNew {

    private Context context;

    /**
     * Amount strings passed to MoneyUtil.formatMoney and shown with a ￥ prefix.
     */
    public String totalAmount;
    public String amount;
    public String fee;

    private TextView tipView1;
    private TextView tipView2;
    private ImageView bankImage;
    private TextView bankNameView;
    private TextView cardNoView;
    private TextView extraTipView;
    private TextView totalView;
    private TextView tixianView;
    private TextView feeView;


    private Button cancelButton;
    private Button sureButton;
    private SelectWindowModel model = null;
    private TixianActionListener listener;

    public void setListener(TixianActionListener listener) {
        this.listener = listener;
    }

    public TixianSureDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void initViews() {
        setCanceledOnTouchOutside(true);
        tipView1 = (TextView) findViewById(R.id.tv_tip1);
        tipView2 = (TextView) findViewById(R.id.tv_tip2);
        bankNameView = (TextView) findViewById(R.id.tv_bankName);
        cardNoView = (TextView) findViewById(R.id.tv_cardNo);
        totalView = (TextView) findViewById(R.id.tv_tixianBoth);
        tixianView = (TextView) findViewById(R.id.tv_tixian);
        feeView = (TextView) findViewById(R.id.tv_fee);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        sureButton = (Button) findViewById(R.id.btn_sure);
        bankImage = (ImageView) findViewById(R.id.img_bank);

        // These calls override the setCanceledOnTouchOutside(true) at the start of this method,
        // because the last setting wins.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                // Both branches return false, so no key is consumed here. Since the dialog is not
                // cancelable, back still does not close it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return false;
                } else {
                    return false; // 默认返回 false
                }
            }
        });

        // model is dereferenced here, so calling show() without showDialog throws a
        // NullPointerException.
        bankImage.setImageResource(model.icon);
        bankNameView.setText(model.name);
        cardNoView.setText(model.cardNum);
        tixianView.setText("￥" + MoneyUtil.formatMoney(amount));
        feeView.setText("￥" + MoneyUtil.formatMoney(fee));
        totalView.setText("￥" + MoneyUtil.formatMoney(totalAmount));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Dismisses before notifying, and the listener must not be null.
                listener.onCancel();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does not dismiss; the listener decides when the dialog closes.
                listener.onSure();
            }
        });
    }

    /**
     * Stores all inputs before show() so the values are in place when initViews binds them.
     */
    public void showDialog(SelectWindowModel model, String totalAmount, String amount, String fee) {
        this.model = model;
        this.amount = amount;
        this.fee = fee;
        this.totalAmount = totalAmount;
        show();
    }

    @Override
    protected boolean isAnimationEnabled() {
        return false;
    }

    @Override
    protected float getWidthRatio() {
        return 0.8f;
    }

    @Override
    protected float getHeightRatio() {
        return 0.6f;
    }

    @Override
    protected AnimatorSet getShowAnimator() {
        return null;
    }

    @Override
    protected AnimatorSet getDismissAnimator() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_tixian;
    }


    public interface TixianActionListener {
        void onSure();

        void onCancel();
    }
}
