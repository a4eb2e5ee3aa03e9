/*
 * Dialog that wraps a caller-supplied content view in a fixed layout with a title and a close
 * icon. A title or content view given before onCreate is parked in fields. updateContent applies
 * them once the layout is inflated and its views are found, and later calls write straight to the
 * views. onCreate also drops the window title bar and stretches the window to full width.
 */
package com.valbevan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.sky.R;
import com.live.util.ScreenUtil;

public class RTCBottomDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept because adjustWindow casts it to Activity, so the dialog must be built with an Activity
     * context.
     */
    private Context            context;
    private TextView           titleView;
    private ImageView          closeButton;
    private FrameLayout        contentContainer;
    private View               contentView;

    /**
     * 暂存的标题
     */
    private String pendingTitle;

    /**
     * 暂存的标题
     */
    private int pendingTitleResId;

    private OnConfirmListener listener;

    public RTCBottomDialog(Context context) {
        this(context, R.style.CustomDialogStyle);
    }

    public RTCBottomDialog(Context context, int style) {
        super(context, style);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects requestFeature once window
        // content has been added.
        setDialogTheme();
        setContentView(R.layout.rtc_audioliveroom_layout_bottom_dialog);

        // findViews has to precede updateContent, which dereferences the views it looks up.
        findViews();
        Log.i("TAG", "onCreate: ");
        updateContent();
        adjustWindow();

    }

    private void setDialogTheme() {
        Window window = this.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 设置Dialog满屏宽度，并按屏幕工具给出的值设置纵向偏移
     */
    private void adjustWindow() {
        Window window = this.getWindow();

        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = ScreenUtil.getTopInset((Activity) context);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            onWindowAttributesChanged(lp);
        }
    }

    private void updateContent() {
        closeButton.setImageResource(R.drawable.rtc_audioliveroom_close);
        contentContainer.removeAllViews();

        contentContainer.addView(contentView);

        // A string title wins over the resource id; with pendingTitle null and pendingTitleResId 0
        // the title text becomes empty.
        titleView.setText(!TextUtils.isEmpty(pendingTitle) ? pendingTitle:pendingTitleResId >0 ?
                getContext().getString(pendingTitleResId) :"");
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.rtc_audioliveroom_tv_title_bottom_dialog);
        closeButton = (ImageView) findViewById(R.id.rtc_audioliveroom_iv_confrim_bottom_dialog);
        contentContainer = (FrameLayout) findViewById(R.id.rtc_audioliveroom_fl_content_bottom_dialog);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Null or empty titles are ignored, so this overload never clears a title that is already
        // shown.
        if (TextUtils.isEmpty(title)) return;

        if (titleView != null) {
            titleView.setText(title);
        } else {
            pendingTitle = title.toString();
        }

    }

    @Override
    public void setTitle(int titleId) {
        // No emptiness check here; before creation the id is parked for updateContent.
        if (titleView != null) {
            titleView.setText(titleId);
        } else {
            pendingTitleResId = titleId;
        }

    }

    @Override
    public void setContentView(View contentView) {
        Log.i("TAG", "setContentView: " + contentContainer);
        // Stored even before creation so updateContent can attach it; afterwards it replaces
        // whatever the container held.
        this.contentView = contentView;
        if (contentContainer != null) {
            contentContainer.removeAllViews();
            contentContainer.addView(contentView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rtc_audioliveroom_iv_confrim_bottom_dialog) {
            // Dismisses first, then notifies the confirm listener if one is set.
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

}
