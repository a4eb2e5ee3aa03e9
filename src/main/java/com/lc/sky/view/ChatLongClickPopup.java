/*
 * Builds the long-press action menu for one chat message. The constructor inflates and measures a
 * fixed layout. It decides which items show from the message type, the sender, the chat kind, the
 * role and the flags, then sizes the menu row and wires the clicks. Most items forward to the
 * caller's listener. The record item drives CourseRecordManager, and the speaker item flips a
 * per-user preference and posts an EventBus tag. After construction the caller positions the
 * popup, using getHeight, updateArrow to point one of two arrows at the message, and
 * setContentMargin to shift the row.
 */
package com.lc.sky.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.bean.event.EventNotifyByTag;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.course.CourseRecordManager;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.util.DisplayUtil;
import com.lc.sky.util.SpUtils;
import com.lc.sky.util.TimeUtil;

import de.greenrobot.event.EventBus;

public class ChatLongClickPopup extends PopupWindow {
    private Context context;
    private View contentView;
    private LinearLayout copyView;
    private LinearLayout relayView;
    private LinearLayout collectionView;
    private LinearLayout collectionOtherView;
    private LinearLayout backView;
    private LinearLayout replayView;
    private LinearLayout deleteView;
    private LinearLayout moreSelectView;
    private TextView recordView;
    private boolean isGroup;
    private int role;
    private ImageView upperArrow;
    private ImageView lowerArrow;
    private LinearLayout textLayout;
    /**
     * Natural height of the layout, measured in the constructor before any item is hidden;
     * getHeight returns it.
     */
    private int contentHeight;

    private int contentWidth;


    private boolean hideRecord;

    private LinearLayout speakerView;
    private ImageView speakerIcon;
    private TextView speakerText;
    private LinearLayout speakerContainer;
    private LinearLayout speakerContainer2;


    /**
     * role matters only in group chats, where 1 or 2 lets the back (recall) item show for other
     * people's messages; from is only passed on to CourseRecordManager.stop.
     */
    public ChatLongClickPopup(Context context, View.OnClickListener onClickListener, final ChatMessage message, final String from, boolean isConsult, boolean isGroup,boolean hideRecord, int role) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.item_chat_long_click, null);

        this.isGroup = isGroup;
        this.hideRecord = hideRecord;
        this.role = role;
        // UNSPECIFIED specs give the layout's unconstrained size with every item still in its
        // inflated visibility, because updateMenuLayout has not hidden anything yet.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        contentHeight = contentView.getMeasuredHeight();
        contentWidth = contentView.getMeasuredWidth();

        copyView = contentView.findViewById(R.id.item_chat_copy_tv);
        relayView = contentView.findViewById(R.id.item_chat_relay_tv);
        collectionView = contentView.findViewById(R.id.item_chat_collection_tv);
        collectionOtherView = contentView.findViewById(R.id.collection_other);
        backView = contentView.findViewById(R.id.item_chat_back_tv);
        replayView = contentView.findViewById(R.id.item_chat_replay_tv);
        deleteView = contentView.findViewById(R.id.item_chat_del_tv);
        moreSelectView = contentView.findViewById(R.id.item_chat_more_select);
        recordView = contentView.findViewById(R.id.item_chat_record);
        speakerView = contentView.findViewById(R.id.item_chat_speaker);
        speakerIcon = contentView.findViewById(R.id.chatSpeakerIv);
        speakerText = contentView.findViewById(R.id.chatSpeakerTv);
        speakerContainer = contentView.findViewById(R.id.item_chat_speaker);
        speakerContainer2 = contentView.findViewById(R.id.item_chat_speaker);

        textLayout = contentView.findViewById(R.id.item_chat_text_ll);
        upperArrow = contentView.findViewById(R.id.upperIv);
        lowerArrow = contentView.findViewById(R.id.lowerIv);

        if (message.getIsReadDel()) {
            recordView.setVisibility(View.GONE);
        }


        // The speaker/earpiece switch is offered only for type 3, and never while
        // MyApplication.voiceKey is "Empty".
        if (message.getType() == 3) {
            if (!TextUtils.equals(MyApplication.voiceKey, "Empty")){
                // 显示切换按钮
                speakerView.setVisibility(View.VISIBLE);
            }
        }


        // ✅ 读取当前听筒/扬声器状态
        boolean isEarpiece = SpUtils.getBoolean(MyApplication.getContext(),"speaker_auto_switch"+ CoreManager.getSelf(MyApplication.getContext()).getUserId(),true);

        // ✅ 设置初始文字和图标
        speakerText.setText(MyApplication.getContext().getString(isEarpiece ? R.string.chat_earpiece : R.string.chat_speaker));
        speakerIcon.setImageResource(isEarpiece ? R.mipmap.icon_chat_receiver_pop : R.mipmap.icon_chat_speaker_pop);

        // ✅ 点击切换
        speakerView.setOnClickListener(v -> {
            // The lambda passes the flag read above, which defaults to true when the per-user key
            // is unset, so toggleSpeaker writes its negation.
            toggleSpeaker(isEarpiece,v);
        });


        setContentView(contentView);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();

        contentWidth = screenWidth * 1;  //自定义popup宽度

        // 设置弹出窗体的宽
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take touches and the back key; the fully transparent drawable
        // gives the window a background without painting anything.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.Buttom_Popwindow);
        // 透明背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        // Runs after the speaker item's visibility has been set above, because the width
        // calculation counts the visible items of both groups.
        updateMenuLayout(message, isConsult, context);

        // 设置每一项的点击事件
        copyView.setOnClickListener(onClickListener);// 复制
        relayView.setOnClickListener(onClickListener);// 转发
        collectionView.setOnClickListener(onClickListener); // 添加到表情
        collectionOtherView.setOnClickListener(onClickListener); // 收藏
        backView.setOnClickListener(onClickListener);// 撤回
        replayView.setOnClickListener(onClickListener);// 以回复
        deleteView.setOnClickListener(onClickListener);// 删除
        moreSelectView.setOnClickListener(onClickListener);// 多选
        // Record acts as a toggle: CourseRecordManager state 0 starts recording from this message,
        // and any other state stops it with from; the popup closes either way.
        recordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CourseRecordManager.getInstance().getState() == 0) {
                    CourseRecordManager.getInstance().start(message);
                } else {
                    CourseRecordManager.getInstance().stop(message,from);
                }
                dismiss();
            }
        });
    }
    /**
     * Stores the opposite of the given state under the same per-user key the constructor reads. It
     * then posts EventNotifyByTag("Speaker_Earpiece") on the default EventBus for subscribers and
     * closes the menu.
     */
    private void toggleSpeaker(boolean isEarpiece,View view) {
            // ✅ 当前状态的取反
            boolean newState = !isEarpiece; // 听筒 ➝ 切成扬声器，扬声器 ➝ 切回听筒

            // ✅ 保存
            SpUtils.putBoolean(MyApplication.getContext(), "speaker_auto_switch"+CoreManager.getSelf(MyApplication.getContext()).getUserId(), newState);
            EventBus.getDefault().post(new EventNotifyByTag("Speaker_Earpiece"));

            // ✅ 关闭弹窗
            dismiss();
    }

    /**
     * Returns the content height measured in the constructor instead of the WRAP_CONTENT constant
     * set on the window, so callers get a real pixel value when placing the menu above the anchor.
     */
    @Override
    public int getHeight() {
        return contentHeight;
    }

    /**
     * Only the visible arrow gets the new params. leftMargin becomes a left margin when
     * left-aligned and a right margin when right-aligned. It is used as given, with no dp
     * conversion here.
     */
    public void updateArrow(int leftMargin, boolean isShowAtLeft, boolean isShowTop) {
        if (isShowTop) {
            // 显示在View上方
            lowerArrow.setVisibility(View.GONE);
            upperArrow.setVisibility(View.VISIBLE);
        } else {
            // 显示在View下方
            lowerArrow.setVisibility(View.VISIBLE);
            upperArrow.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        if (isShowAtLeft) {
            lp.gravity = Gravity.LEFT;
            lp.leftMargin = leftMargin;
        } else {
            lp.gravity = Gravity.RIGHT;
            lp.rightMargin = leftMargin;
        }

        if (isShowTop) {
            // 显示在View上方
            upperArrow.setLayoutParams(lp);
        } else {
            // 显示在View下方
            lowerArrow.setLayoutParams(lp);
        }
    }

    /**
     * Converts leftMargin from dp to px. The fresh wrap-content params replace the width and
     * gravity that updateMenuLayout set on the same row.
     */
    public void setContentMargin(int leftMargin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        lp.leftMargin = DisplayUtil.dp2px(context, leftMargin);

        textLayout.setLayoutParams(lp);
    }

    /**
     * Sets each item's visibility from the type rules, then the consult block hides its items over
     * them. The record item is settled by sender and then by hideRecord, and the row width is
     * derived last from the final visibilities.
     */
    private void updateMenuLayout(ChatMessage message, boolean isConsult, Context context) {
        // 只有类型 1 显示复制
        int type = message.getType();
        if (type != 1) {
            copyView.setVisibility(View.GONE);
        } else {
            copyView.setVisibility(View.VISIBLE);
        }

        // && binds tighter than ||, so the item shows only for a received message of type 11 or 12
        // and is hidden in every other case.
        if (type != 11 && type != 12 || message.isMySend()) {
            collectionView.setVisibility(View.GONE);
        } else {
            collectionView.setVisibility(View.VISIBLE);
        }
        if ((type == 1)
                || (type == 2)
                || (type == 3)
                || (type == 6)
                || (type == 9)) {
            collectionOtherView.setVisibility(View.VISIBLE); // 收藏
        } else {
            collectionOtherView.setVisibility(View.GONE);
        }
        // Single chat: recall shows only for my own messages outside types 28, 29 and 100–122.
        // Group chat: it shows for my own messages or when role is 1 or 2, except for type 28.
        if (!isGroup) {
            if ((!message.isMySend()) || type == 28 || type == 29 || (type >= 100 && type <= 122)) {
                backView.setVisibility(View.GONE);
            } else {
                backView.setVisibility(View.VISIBLE);
            }
        } else {
            if (message.isMySend() || role == 1 || role == 2) {
                if (type == 28)
                    backView.setVisibility(View.GONE);
                else
                    backView.setVisibility(View.VISIBLE);
            } else {
                backView.setVisibility(View.GONE);
            }
        }

        // 部分类型不能转发
        if (type == 28 || type == 3 || type == 29
                || (type >= 100 && type <= 122)) {
            relayView.setVisibility(View.GONE);
        } else {
            relayView.setVisibility(View.VISIBLE);
        }

        // 添加到回复
        if (message.getIsReadDel()) {
            replayView.setVisibility(View.GONE);
        } else {
            replayView.setVisibility(View.VISIBLE);
        }


        //全部隐藏
        if (isConsult) {
            relayView.setVisibility(View.GONE);
            collectionView.setVisibility(View.GONE);
            collectionOtherView.setVisibility(View.GONE);
            backView.setVisibility(View.GONE);
            moreSelectView.setVisibility(View.GONE);
            replayView.setVisibility(View.GONE);
            recordView.setVisibility(View.GONE);
        }
        // The record item stays only when fromUserId equals the current user's id;
        // CourseRecordManager.updateButton then sets it up for this message.
        if (message.getFromUserId().equals(CoreManager.getSelf(MyApplication.getInstance()).getUserId())){
            CourseRecordManager.getInstance().updateButton(recordView,message);
        }else {
            recordView.setVisibility(View.GONE);
        }

        // Checked last so hideRecord hides the item whatever the earlier steps chose.
        if (hideRecord) {
            recordView.setVisibility(View.GONE);
        }

        // 根据两组可见项的数量计算菜单宽度（每项 56dp），第二组比第一组多 1~2 项时加宽一项
        int paddingLeftDp = 300;
        // Example: a received type 3 message in a single chat, not read-delete, not consult, with
        // the delete item visible. Copy, relay and recall are hidden, giving 300 − 3×56 = 132 dp
        // and from1Size 5 − 3 = 2. In the second group only collection is hidden, so from2Size is
        // 3 with the speaker shown. The diff of 1 then widens the row to 188 dp.
        int from1Size;
        int from2Size = 4;
        if (replayView.getVisibility() == View.GONE) {
            // 不显示replay按钮
            from1Size = 4;
            paddingLeftDp -= 56;
        } else {
            from1Size = 5;
        }
        if (copyView.getVisibility() == View.GONE) {
            paddingLeftDp -= 56;
            from1Size--;
        }
        if (relayView.getVisibility() == View.GONE) {
            paddingLeftDp -= 56;
            from1Size--;
        }
        if (backView.getVisibility() == View.GONE) {
            paddingLeftDp -= 56;
            from1Size--;
        }
        if (deleteView.getVisibility() == View.GONE) {
            paddingLeftDp -= 56;
            from1Size--;
        }

        if (collectionOtherView.getVisibility() == View.GONE) {
            from2Size--;
        }
        if (moreSelectView.getVisibility() == View.GONE) {
            from2Size--;
        }
        if (collectionView.getVisibility() == View.GONE) {
            from2Size--;
        }
        if (speakerView.getVisibility() == View.GONE) {
            from2Size--;
        }


        // A second group larger by three or more gets no extra width.
        if (from2Size > from1Size) {
            int diff = from2Size - from1Size;

            if (diff == 1 || diff == 2) {
                paddingLeftDp += 56;
            }
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lp.width = DisplayUtil.dp2px(context, paddingLeftDp);

        // The row hugs the right edge for my own messages and the left edge for others'.
        lp.gravity = message.isMySend() ? Gravity.RIGHT : Gravity.LEFT;

        textLayout.setLayoutParams(lp);
    }

    /**
     * 超时判断
     *
     * @param time
     * @return true 已经超过了30秒
     */
    private boolean isTimeout(long time) {
        // True when time plus 30 000 ms is earlier than TimeUtil.currentTime(); a time 31 000 ms
        // in the past gives true, one 29 000 ms in the past gives false.
        long limit = 30 * 1000;
        boolean isTimeout = (time + limit) < TimeUtil.currentTime();
        return isTimeout;
    }
}
