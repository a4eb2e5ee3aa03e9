/*
 * Shows a centered permission dialog from its layout, sized to the screen width less 80 dp, with
 * the bottom-dialog animation. It keeps a list holding the read-external-storage permission. The
 * two button fields are package-visible and receive no listeners in this class.
 */
package com.lc.sky.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.util.DisplayUtil;

import java.util.ArrayList;

public class PermissionXDialog extends Dialog {


    private ArrayList<String> permissions;
    TextView negativeBtn;
    TextView positiveBtn;

    public PermissionXDialog(Context context) {
        super(context, R.style.BottomDialog);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission);
        // The list is recreated on each onCreate and holds only READ_EXTERNAL_STORAGE.
        permissions = new ArrayList<>();
        negativeBtn =  findViewById(R.id.negativeBtn);
        positiveBtn = findViewById(R.id.positiveBtn);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);


        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // If dp2px scales by density 3, a 1080 px screen gives 1080 - 240 = 840 px.
        params.width = DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dp2px(getContext(), 80.0F);
        window.setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }


}
