/*
 * Opens a bottom sheet dialog from dialog_live_bottom that is as wide as the screen, uses the
 * BottomDialog animation and is dismissed by touching outside it. The btn1 to btn5 TextViews are
 * found once during construction and handed out through getters so the caller can label them and
 * set click handlers. The matching setters change only the stored field, not the dialog's content.
 */
package com.valbevan;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.util.DisplayUtil;

public class LiveBottomDialog extends Dialog {

    private TextView firstButton;
    private TextView secondButton;
    private TextView thirdButton;
    private TextView fourthButton;
    private TextView fifthButton;

    public LiveBottomDialog(Context context) {
        super(context, R.style.BottomDialog);
        setContentView(R.layout.dialog_live_bottom);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    /**
     * Lookups must follow setContentView in the constructor. The width change is written back
     * through setAttributes before the window gravity is set to the bottom.
     */
    private void initViews() {
        firstButton = (TextView) findViewById(R.id.btn1);
        secondButton = (TextView) findViewById(R.id.btn2);
        thirdButton = (TextView) findViewById(R.id.btn3);
        fourthButton = (TextView) findViewById(R.id.btn4);
        fifthButton = (TextView) findViewById(R.id.btn5);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Forces the window to the full screen width from DisplayUtil instead of the layout's
        // width.
        lp.width = DisplayUtil.getScreenWidth(getContext());
        dialogWindow.setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

    }

    public TextView getFirstButton() {
        return firstButton;
    }

    /**
     * Swapping this reference leaves the button shown in the dialog unchanged.
     */
    public void setFirstButton(TextView firstButton) {
        this.firstButton = firstButton;
    }

    public TextView getSecondButton() {
        return secondButton;
    }

    public void setSecondButton(TextView secondButton) {
        this.secondButton = secondButton;
    }

    public TextView getThirdButton() {
        return thirdButton;
    }

    public void setThirdButton(TextView thirdButton) {
        this.thirdButton = thirdButton;
    }

    public TextView getFourthButton() {
        return fourthButton;
    }

    public void setFourthButton(TextView fourthButton) {
        this.fourthButton = fourthButton;
    }

    public TextView getFifthButton() {
        return fifthButton;
    }

    public void setFifthButton(TextView fifthButton) {
        this.fifthButton = fifthButton;
    }
}
