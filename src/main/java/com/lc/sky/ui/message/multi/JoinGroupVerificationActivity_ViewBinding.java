/*
 * Binds JoinGroupVerificationActivity's views in ButterKnife's pattern. The constructor looks up
 * the title bar, the reason field and the send button by id and stores them in the activity's
 * fields. It also routes clicks on the send button through a debouncing listener to onViewClicked.
 * unbind clears those fields and the listener, and it can run only once: a second call throws.
 */
package com.lc.sky.ui.message.multi;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.TitleBarLayout;

public class JoinGroupVerificationActivity_ViewBinding implements Unbinder {
    private JoinGroupVerificationActivity target;

    /**
     * Kept so that unbind can detach the click listener after the target's fields are nulled.
     */
    private View viewBtnSend;

    public JoinGroupVerificationActivity_ViewBinding(JoinGroupVerificationActivity target) {
        // Searches the window's decor view, which covers the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    public JoinGroupVerificationActivity_ViewBinding(final JoinGroupVerificationActivity target, View source) {
        this.target = target;

        View view;
        // The quoted descriptions name the field or method in the error raised when a required id
        // is missing or has the wrong view type.
        target.tbTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.tb_title_bar_layout, "field 'tbTitleBarLayout'", TitleBarLayout.class);
        target.edReasons = Utils.findRequiredViewAsType(source, R.id.et_reasons, "field 'edReasons'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onViewClicked'");
        target.btnSend = Utils.castView(view, R.id.btn_send, "field 'btnSend'", Button.class);
        viewBtnSend = view;
        // The debouncing listener drops rapid repeat clicks, so a double tap triggers
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        JoinGroupVerificationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a repeated unbind hits the check above instead of touching fields
        // again.
        this.target = null;

        target.tbTitleBarLayout = null;
        target.edReasons = null;
        target.btnSend = null;

        viewBtnSend.setOnClickListener(null);
        viewBtnSend = null;
    }
}
