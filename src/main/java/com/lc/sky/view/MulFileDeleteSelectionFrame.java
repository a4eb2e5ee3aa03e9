package com.lc.sky.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.lc.sky.R;

/**
 * Asks how to delete a group file: from the group or only from this device. The caller fills the
 * texts and buttons once the views exist.
 */
public class MulFileDeleteSelectionFrame extends Dialog {
    private Runnable onViewsCreated;

    public MulFileDeleteSelectionFrame(Context context) {
        super(context);
    }

    public void setOnViewsCreatedListener(Runnable listener) {
        onViewsCreated = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mul_file_delete);
        if (onViewsCreated != null) {
            onViewsCreated.run();
        }
    }

    public TextView getTitleView() {
        return findViewById(R.id.tv_title);
    }

    public TextView getTipView() {
        return findViewById(R.id.tv_tip);
    }

    public TextView getGroupButton() {
        return findViewById(R.id.tv_delete_group);
    }

    public TextView getLocalButton() {
        return findViewById(R.id.tv_delete_local);
    }
}
