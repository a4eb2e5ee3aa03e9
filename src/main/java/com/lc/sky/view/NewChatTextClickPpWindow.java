/*
 * Builds a popup menu of actions for one chat message and shows it as a five-column grid. The
 * constructor inflates the layout, binds its views and reads the user's stored speaker setting.
 * buildMenuItems then chooses the actions from the message's type, sender and send time and the
 * withdraw-rule flag. A BaseQuickAdapter renders those items, hides any marked disabled, and
 * reports clicks to the caller's MenuItemClickListener; the speaker item additionally flips the
 * stored setting and posts an event. updateArrowLayout places the arrow above or below the menu
 * after construction.
 */
package com.lc.sky.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.bean.event.EventNotifyByTag;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.util.SpUtils;
import com.lc.sky.util.TimeUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewChatTextClickPpWindow extends PopupWindow {
    /**
     * These ids are stored in each MenuItem so the click listener can tell actions apart;
     * speakerMenuId is also checked inside the adapter itself.
     */
    public static final int replyMenuId = 10001; // 回复菜单id
    public static final int copyMenuId = 10002; // 复制菜单id
    public static final int forwardMenuId = 10003; // 转发id
    public static final int withdrawMenuId = 10004; // 撤回id
    public static final int deleteMenuId = 10005; // 删除id
    public static final int collectionMenuId = 10006; // 收藏id
    public static final int multiSelectMenuId = 10007; // 多选id
    public static final int saveEmoticonMenuId = 10008; // 添加表情id
    public static final int speakerMenuId = 10009; // 听筒或扬声器

    /**
     * Filled by ButterKnife.bind in the constructor and null before that call.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.upperIv)
    ImageView upperIv;
    @BindView(R.id.lowerIv)
    ImageView lowerIv;
    @BindView(R.id.itemChatText)
    LinearLayout itemChatText;

    /**
     * Filled once by buildMenuItems and handed to the adapter as its data. getMenuItems returns
     * this same list, so a caller that changes an item, for example with setDisabled, affects what
     * the adapter shows when it rebinds.
     */
    List<MenuItem> menuItems = new ArrayList<>();
    private BaseQuickAdapter<MenuItem, BaseViewHolder> menuAdapter;
    private View popupView;
    private Context context;
    private MenuItemClickListener menuClickListener;
    private int chatType;
    private boolean altWithdrawRule;

    public NewChatTextClickPpWindow(Context context, MenuItemClickListener menuClickListener, ChatMessage chatMessage, boolean altWithdrawRule, int chatType) {
        super(context);
        this.context = context;
        this.popupView = LayoutInflater.from(context).inflate(R.layout.new_item_chat_long_click, null);
        // Binding has to come before buildMenuItems, because that method sets layout params on
        // itemChatText.
        ButterKnife.bind(this, this.popupView);


        this.altWithdrawRule = altWithdrawRule;
        this.chatType = chatType;
        this.menuClickListener = menuClickListener;

        // The key joins a fixed prefix with the current user's id, so each account keeps its own
        // setting, and it defaults to true when nothing is stored. The value is captured once as
        // final, so the click handler below writes its inverse even if the setting changed while
        // the popup was open.
        final boolean speakerAutoSwitch = SpUtils.getBoolean(MyApplication.getInstance(), "speaker_auto_switch" + CoreManager.getSelf(MyApplication.getInstance()).getUserId(), true);

        buildMenuItems(chatMessage, speakerAutoSwitch);

        menuAdapter = new BaseQuickAdapter<MenuItem, BaseViewHolder>(R.layout.adapter_new_chat_text_click_pop, menuItems) {
            @Override
            protected void convert(BaseViewHolder helper, final MenuItem menuItem) {
                LinearLayout itemLayout = helper.getView(R.id.itemLayout);
                ImageView picIv = helper.getView(R.id.picIv);
                TextView titleTv = helper.getView(R.id.titleTv);

                picIv.setImageResource(menuItem.getIconRes());
                titleTv.setText(menuItem.getTitle());
                // Disabled items stay in the list, but their itemLayout is set GONE, so they are
                // neither shown nor clickable.
                if (menuItem.isDisabled()) {
                    itemLayout.setVisibility(View.GONE);
                } else {
                    itemLayout.setVisibility(View.VISIBLE);
                }
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For the speaker item, the opposite of the value read at construction is
                        // saved, an event tagged "Speaker_Earpiece" is posted and the popup
                        // closes. The listener is still called afterwards, as it is for every
                        // item.
                        if (menuItem.getId() == speakerMenuId) {
                            SpUtils.putBoolean(MyApplication.getInstance(), "speaker_auto_switch" +
                                    CoreManager.getSelf(MyApplication.getInstance()).getUserId(), !speakerAutoSwitch);
                            EventBus.getDefault().post(new EventNotifyByTag("Speaker_Earpiece"));
                            NewChatTextClickPpWindow.this.dismiss();
                        }
                        menuClickListener.onMenuItemClick(menuItem);
                    }
                });
            }
        };

        // Five items fill one row; with seven items, for example, the second row holds two.
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, 5));
        recyclerView.setAdapter(menuAdapter);

        // Measuring with UNSPECIFIED specs gives the content its natural size, so its measured
        // width and height are available before the popup is shown.
        this.popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        this.setContentView(popupView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable with a non-null background lets a touch outside the popup, or the back
        // key, dismiss it.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.Buttom_Popwindow);
        this.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * 调整箭头位置坐标
     *
     * @param xPosition
     * @param left
     * @param upper
     */
    public void updateArrowLayout(int xPosition, boolean left, boolean upper) {
        // Exactly one arrow is visible: when upper is true upperIv shows and lowerIv is hidden,
        // otherwise the reverse.
        if (upper) {
            lowerIv.setVisibility(View.GONE);
            upperIv.setVisibility(View.VISIBLE);
        } else {
            lowerIv.setVisibility(View.VISIBLE);
            upperIv.setVisibility(View.GONE);
        }

        // xPosition is a margin in pixels from the side chosen by left. With left true and
        // xPosition 40, the arrow sits 40 px from the left edge; with left false, it sits 40 px in
        // from the right edge.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (left) {
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.leftMargin = xPosition;
        } else {
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.rightMargin = xPosition;
        }

        // Only the visible arrow gets the new params; the hidden one keeps whatever params it had
        // before.
        if (upper) {
            upperIv.setLayoutParams(layoutParams);
        } else {
            lowerIv.setLayoutParams(layoutParams);
        }
    }

    /**
     * Items are added in a fixed order: reply, copy, forward, withdraw, delete, collection,
     * multi-select, save emoticon, speaker. The grid shows them in that order, and delete and
     * multi-select are added for every message.
     */
    private void buildMenuItems(ChatMessage chatMessage, boolean speakerAutoSwitch) {
        int chatMessageType = chatMessage.getType();
        // When getIsReadDel is true, no reply item is added.
        if (!chatMessage.getIsReadDel()) {
            MenuItem replyMenuItem = new MenuItem();
            replyMenuItem.setIconRes(R.mipmap.icon_chat_reply_pop);
            replyMenuItem.setTitle(context.getString(R.string.replay_button));
            replyMenuItem.setId(replyMenuId);
            menuItems.add(replyMenuItem);
        }

        if (chatMessageType == 1) {
            MenuItem copyMenuItem = new MenuItem();
            copyMenuItem.setIconRes(R.mipmap.icon_chat_copy_pop);
            copyMenuItem.setTitle(context.getString(R.string.copy));
            copyMenuItem.setId(copyMenuId);
            menuItems.add(copyMenuItem);
        }
        // Forward is left out for types 28, 3 and 29 and for the whole range 100 to 122 inclusive;
        // type 50, for example, still gets it.
        if (chatMessageType != 28 &&
                chatMessageType != 3 &&
                chatMessageType != 29 &&
                !(chatMessageType >= 100 && chatMessageType <= 122)) {
            MenuItem forwardMenuItem = new MenuItem();
            forwardMenuItem.setIconRes(R.mipmap.icon_chat_forward_pop);
            forwardMenuItem.setTitle(context.getString(R.string.forward));
            forwardMenuItem.setId(forwardMenuId);
            menuItems.add(forwardMenuItem);
        }
        // With altWithdrawRule set, withdraw is also offered on other people's messages when
        // chatType is 1 or 2, and only type 28 is excluded. Otherwise only the user's own messages
        // qualify, and types 29 and 100 to 122 are excluded as well. Both branches require the
        // message to still be within the time limit.
        if (altWithdrawRule) {
            if ((chatMessage.isMySend() || chatType == 1 || chatType == 2)
                    && chatMessageType != 28 && !isWithdrawTimeExceeded(chatMessage.getTimeSend())) {
                MenuItem withdrawMenuItem = new MenuItem();
                withdrawMenuItem.setIconRes(R.mipmap.icon_chat_withdraw_pop);
                withdrawMenuItem.setTitle(context.getString(R.string.With_draw));
                withdrawMenuItem.setId(withdrawMenuId);
                menuItems.add(withdrawMenuItem);
            }
        } else {
            if (chatMessage.isMySend()
                    && chatMessageType != 28
                    && chatMessageType != 29
                    && !(chatMessageType >= 100 && chatMessageType <= 122)
                    && !isWithdrawTimeExceeded(chatMessage.getTimeSend())) {
                MenuItem withdrawMenuItem = new MenuItem();
                withdrawMenuItem.setIconRes(R.mipmap.icon_chat_withdraw_pop);
                withdrawMenuItem.setTitle(context.getString(R.string.With_draw));
                withdrawMenuItem.setId(withdrawMenuId);
                menuItems.add(withdrawMenuItem);
            }
        }

        MenuItem deleteMenuItem = new MenuItem();
        deleteMenuItem.setIconRes(R.mipmap.icon_chat_delete_pop);
        deleteMenuItem.setTitle(context.getString(R.string.delete));
        deleteMenuItem.setId(deleteMenuId);
        menuItems.add(deleteMenuItem);

        // Collection is offered only for types 1, 2, 3, 6 and 9.
        if (chatMessageType == 1 ||
                chatMessageType == 2 ||
                chatMessageType == 3 ||
                chatMessageType == 6 ||
                chatMessageType == 9
        ) {
            MenuItem collectionMenuItem = new MenuItem();
            collectionMenuItem.setIconRes(R.mipmap.icon_chat_collection_pop);
            collectionMenuItem.setTitle(context.getString(R.string.collection));
            collectionMenuItem.setId(collectionMenuId);
            menuItems.add(collectionMenuItem);
        }

        MenuItem multiSelectMenuItem = new MenuItem();
        multiSelectMenuItem.setIconRes(R.mipmap.icon_chat_multiple_choice_pop);
        multiSelectMenuItem.setTitle(context.getString(R.string.multi_select));
        multiSelectMenuItem.setId(multiSelectMenuId);
        menuItems.add(multiSelectMenuItem);

        // Save emoticon applies only to received messages of type 11 or 12.
        if (!chatMessage.isMySend() && (chatMessageType == 11
                || chatMessageType == 12)) {
            MenuItem saveEmoticonMenuItem = new MenuItem();
            saveEmoticonMenuItem.setIconRes(R.mipmap.icon_chat_expression_pop);
            saveEmoticonMenuItem.setTitle(context.getString(R.string.save_emoticon));
            saveEmoticonMenuItem.setId(saveEmoticonMenuId);
            menuItems.add(saveEmoticonMenuItem);
        }

        // The speaker item appears only for type 3, and only when MyApplication.voiceKey is not
        // the string "Empty". Its icon and title depend on the stored setting.
        if (chatMessage.getType() == 3 && !TextUtils.equals(MyApplication.voiceKey, "Empty")) {
            MenuItem speakerMenuItem = new MenuItem();
            if (speakerAutoSwitch) {
                speakerMenuItem.setIconRes(R.mipmap.icon_chat_receiver_pop);
                speakerMenuItem.setTitle(context.getString(R.string.chat_earpiece));
            } else {
                speakerMenuItem.setIconRes(R.mipmap.icon_chat_speaker_pop);
                speakerMenuItem.setTitle(context.getString(R.string.chat_speaker));
            }
            speakerMenuItem.setId(speakerMenuId);
            menuItems.add(speakerMenuItem);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Aligns the message preview with the side its bubble is on: right for the user's own
        // messages, left for others.
        params.gravity = chatMessage.isMySend() ? Gravity.RIGHT : Gravity.LEFT;
        itemChatText.setLayoutParams(params);
    }

    /**
     * Returns true once more than 180 * 1000 = 180000 units have passed since the send time, in
     * the units TimeUtil.currentTime shares with getTimeSend. For a message sent at 1000000, the
     * check is still false at 1180000 and becomes true at 1180001.
     */
    private boolean isWithdrawTimeExceeded(long messageTimeSend) {
       return messageTimeSend + 180 * 1000 < TimeUtil.currentTime();
    }

    public List<MenuItem> getMenuItems() {
        return menuItems;
    }

    /**
     * Called for every item click, after any speaker-specific handling has run.
     */
    public interface MenuItemClickListener {
        void onMenuItemClick(MenuItem menuItem);
    }

    /**
     * This is an inner, non-static class, so each instance needs and holds an enclosing popup;
     * code outside the popup must create items through a popup instance.
     */
    public class MenuItem {
        private int iconRes;
        private String title;
        private int id;
        /**
         * Defaults to false; setting it to true hides the item the next time the adapter binds it.
         */
        private boolean disabled = false;

        public boolean isDisabled() {
            return disabled;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
