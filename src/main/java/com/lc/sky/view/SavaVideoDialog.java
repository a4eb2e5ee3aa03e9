/*
 * Bottom dialog with a single save row that calls SaveVideoListener.onSaveClick when tapped. The
 * listener is stored by the constructor, and onCreate inflates the layout and calls initViews,
 * which wires the click and sizes the window to screen width at the bottom.
 */
package com.lc.sky.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.util.DisplayUtil;

public class SavaVideoDialog extends Dialog implements View.OnClickListener {
    
    private TextView saveButton;
    private SaveVideoListener saveListener;
    
    public SavaVideoDialog(Context context, SaveVideoListener saveListener) {
        super(context, R.style.BottomDialog);
        this.saveListener = saveListener;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sava_video);
        setCanceledOnTouchOutside(true);
        initViews();
    }
    
    private void initViews() {
        saveButton=(TextView) findViewById(R.id.tv1);
        saveButton.setOnClickListener(this);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = DisplayUtil.getScreenWidth(getContext());
        window.setAttributes(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }
    
    @Override
    public void onClick(View view) {
        // Only the tv1 row is handled, and the dialog is not dismissed here.
        switch (view.getId()){
            case R.id.tv1:
                saveListener.onSaveClick();
                break;
        }
    }
    
    
    public interface SaveVideoListener {
        public void onSaveClick();
    }
    
    
}
