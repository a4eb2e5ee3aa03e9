/*
 * Builds the chat "more features" panel: a four-column grid of menu items whose clicks go to a
 * chat bottom listener, plus a set of fixed buttons handled by onViewClicked. The item list
 * depends on two pieces of state, isGroup and snapchatSelected. Each setter stores its value and
 * rebuilds the list, adapter and click handler through initMenu. Video taps open either a group or
 * a single call dialog, and two listener fields pass the dialog's choices back to the bottom
 * listener and dismiss the dialog. Both listeners have to be set before the user taps anything.
 */
package com.lc.sky.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.bean.ChatMenu;
import com.lc.sky.call.CallState;
import com.lc.sky.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MoreFeaturesLayout extends LinearLayout {
    @BindView(R.id.collectionLayout)
    LinearLayout collectionLayout;
    @BindView(R.id.businessLayout)
    LinearLayout businessLayout;
    @BindView(R.id.snapchatLayout)
    LinearLayout snapchatLayout;
    @BindView(R.id.rubItLayout)
    LinearLayout rubItLayout;
    @BindView(R.id.snapchatIv)
    ImageView snapchatIv;
    @BindView(R.id.videoCallLayout)
    Button videoCallLayout;
    @BindView(R.id.rl_menu)
    RecyclerView rl_menu;

    /**
     * Called without a null check from the click handlers, so it must be set through
     * setmBottomListener before the panel is used.
     */
    private ChatBottomView.ChatBottomListener bottomListener;
    private boolean snapchatSelected;
    private NewChatBottomView.SnapchatListener snapchatListener;
    /**
     * Rebuilt from scratch by setData on each initMenu call; the adapter is handed this same list.
     */
    List<ChatMenu> menus;

    MenuAdapter adapter;

    /**
     * Stored by setIsGroup and read by onViewClicked. The grid's click handler uses the parameter
     * passed to initMenu instead.
     */
    private boolean isGroup;

    public MoreFeaturesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_more_features, this);
        ButterKnife.bind(this);

        // Starts with the one-to-one menu; setIsGroup(true) switches to the group menu later.
        initMenu(false);
    }

    /**
     * Replaces the adapter, layout manager and item click handler on every call. Each setter's
     * change therefore shows up by rebuilding, not by notifying the old adapter.
     */
    private void initMenu(boolean isGroup){
        setData(isGroup);
        adapter = new MenuAdapter(0,menus);
        // Four columns: the one-to-one menu's five items fill one row and put the video item alone
        // on a second row, while the group menu's three items fit in one row.
        rl_menu.setLayoutManager(new GridLayoutManager(MyApplication.getInstance(),4));
        rl_menu.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick( BaseQuickAdapter adapter, View view, int position) {
                // Items are told apart by their tag text, compared with the same localized strings
                // setData used, so each tag and its string resource must stay equal.
                String tag = MoreFeaturesLayout.this.adapter.getData().get(position).getTag();
                if (tag.equals(MyApplication.getInstance().getString(R.string.chat_collection))) {
                    bottomListener.clickCollection();
                }else if (tag.equals(MyApplication.getInstance().getString(R.string.chat_card))) {
                    bottomListener.clickCard();
                } else if (tag.equals(MyApplication.getInstance().getString(R.string.chat_shake))) {
                    bottomListener.clickShake();
                }else if (tag.equals(MyApplication.getInstance().getString(R.string.read_burn))) {
                    if (snapchatListener == null) {
                        return;
                    }
                    // Passes the opposite of the current state. snapchatSelected itself changes
                    // only when setSnapchatIv is called, which also rebuilds the menu with the new
                    // icon.
                    snapchatListener.onSnapchatToggled(!snapchatSelected);
                }else if (tag.equals(MyApplication.getInstance().getString(R.string.chat_with_video))
                        ||tag.equals(MyApplication.getInstance().getString(R.string.chat_with_video_group))) {
                    // While a call is in progress, a toast is shown instead of opening another
                    // call dialog.
                    if (CallState.isCalling) {
                        ToastUtil.showToast(getContext(), R.string.calling_and_not_invite_again);
                    } else {
                        // Both dialogs are created on each tap, but only the one matching isGroup
                        // is shown. The listener fields dismiss through these fields, so they must
                        // point at the dialog just shown.
                        groupDialog = new GroupVideoChatToolDialog(getContext(), groupDialogListener);
                        singleDialog = new SingleVideoChatToolDialog(getContext(), singleDialogListener, true);
                        // This isGroup is initMenu's parameter, captured when the handler was
                        // built, not the field.
                        if (isGroup) {
                            groupDialog.show();
                        } else {
                            singleDialog.show();
                        }
                    }
                }
            }
        });

    }

    /**
     * The order fixes the grid positions: collection, card, then burn-after-reading and shake for
     * one-to-one chats only, and last the video item, whose text differs between one-to-one and
     * group. Each item uses the same string as both name and tag.
     */
    private void setData(boolean isGroup){
        menus=new ArrayList<>();
        menus.add(new ChatMenu(R.mipmap.icon_chat_collection_new1, MyApplication.getInstance().getString(R.string.chat_collection),MyApplication.getInstance().getString(R.string.chat_collection)));
        menus.add(new ChatMenu(R.mipmap.icon_chat_business_card_new1, MyApplication.getInstance().getString(R.string.chat_card),MyApplication.getInstance().getString(R.string.chat_card)));

        if(!isGroup){
            // The burn icon uses the selected or unselected image according to snapchatSelected at
            // the moment the list is built.
            if(snapchatSelected){
                menus.add(new ChatMenu(R.mipmap.icon_chat_snapchat_selected, MyApplication.getInstance().getString(R.string.read_burn),MyApplication.getInstance().getString(R.string.read_burn)));
            }else{
                menus.add(new ChatMenu(R.mipmap.icon_chat_snapchat_unselected, MyApplication.getInstance().getString(R.string.read_burn),MyApplication.getInstance().getString(R.string.read_burn)));
            }
            menus.add(new ChatMenu(R.mipmap.icon_chat_rub_it_new1, MyApplication.getInstance().getString(R.string.chat_shake),MyApplication.getInstance().getString(R.string.chat_shake)));
        }

        if(!isGroup){
            menus.add(new ChatMenu(R.mipmap.icon_chat_video, MyApplication.getInstance().getString(R.string.chat_with_video),MyApplication.getInstance().getString(R.string.chat_with_video)));
        }else{
            menus.add(new ChatMenu(R.mipmap.icon_chat_video, MyApplication.getInstance().getString(R.string.chat_with_video_group),MyApplication.getInstance().getString(R.string.chat_with_video_group)));
        }
    }

    public class MenuAdapter extends BaseQuickAdapter<ChatMenu, BaseViewHolder> {

        public MenuAdapter( int layoutResId, List<ChatMenu> data) {
            super(R.layout.more_features_adapter, data);
        }

        @Override
        protected void convert( BaseViewHolder helper, ChatMenu item) {
            // Fills each cell's image and text from the ChatMenu's resource id and name.
            helper.setImageResource(R.id.iv_image,item.getResId());
            helper.setText(R.id.tv_conent,item.getName());
        }
    }

    private GroupVideoChatToolDialog groupDialog;
    private SingleVideoChatToolDialog singleDialog;

    /**
     * Reads FLAG_DEBUGGABLE from the app info; any exception leaves the result false.
     */
    public boolean isDebuggable(Context ctx) {
        boolean debuggable = false;
        try {
            ApplicationInfo appinfo = ctx.getApplicationInfo();
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
        }
        return debuggable;
    }

    /**
     * Handles the fixed buttons bound in the layout. The snapchat and video branches mirror the
     * grid's handler, except that video here reads the isGroup field.
     */
    @OnClick({R.id.collectionLayout, R.id.businessLayout, R.id.snapchatLayout, R.id.rubItLayout, R.id.videoCallLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.collectionLayout:
                bottomListener.clickCollection();
                break;
            case R.id.businessLayout:
                bottomListener.clickCard();
                break;
            case R.id.snapchatLayout:
                if (snapchatListener == null) {
                    return;
                }
                snapchatListener.onSnapchatToggled(!snapchatSelected);
                break;
            case R.id.rubItLayout:
                bottomListener.clickShake();
                break;
            case R.id.videoCallLayout:
                if (CallState.isCalling) {
                    ToastUtil.showToast(getContext(), R.string.calling_and_not_invite_again);
                } else {
                    groupDialog = new GroupVideoChatToolDialog(getContext(), groupDialogListener);
                    singleDialog = new SingleVideoChatToolDialog(getContext(), singleDialogListener, true);
                    if (isGroup) {
                        groupDialog.show();
                    } else {
                        singleDialog.show();
                    }
                }
                break;
        }
    }

    /**
     * These listeners read bottomListener and groupDialog only when a dialog item is clicked, so
     * they see the values current at that moment. The first item starts a video call, the second
     * an audio call and the third a meeting.
     */
    private GroupVideoChatToolDialog.ToolItemClickListener groupDialogListener = new GroupVideoChatToolDialog.ToolItemClickListener() {
        @Override
        public void onSecondItemClick() {
            bottomListener.clickAudioCall();
            groupDialog.dismiss();
        }

        @Override
        public void onFirstItemClick() {
            bottomListener.clickVideoCall();
            groupDialog.dismiss();
        }

        @Override
        public void onThirdItemClick() {
            bottomListener.clickMeeting();
            groupDialog.dismiss();
        }

        // The fourth item only closes the dialog.
        @Override
        public void onFourthItemClick() {
            groupDialog.dismiss();
        }
    };

    private SingleVideoChatToolDialog.SingleToolListener singleDialogListener = new SingleVideoChatToolDialog.SingleToolListener() {
        @Override
        public void onAudioCall() {
            bottomListener.clickAudioCall();
            singleDialog.dismiss();
        }

        @Override
        public void onVideoCall() {
            bottomListener.clickVideoCall();
            singleDialog.dismiss();
        }

        @Override
        public void onCancel() {
            // Cancel closes the dialog without notifying bottomListener.
            singleDialog.dismiss();
        }
    };

    public void setmBottomListener(ChatBottomView.ChatBottomListener mBottomListener) {
        this.bottomListener = mBottomListener;
    }

    public void setSnapchatListener(NewChatBottomView.SnapchatListener snapchatListener) {
        this.snapchatListener = snapchatListener;
    }

    /**
     * Stores the new burn state and rebuilds the menu for the current isGroup, so the burn icon
     * switches image.
     */
    public void setSnapchatIv(boolean isSelected) {
        this.snapchatSelected = isSelected;
        initMenu(isGroup);
        invalidate();
    }

    /**
     * Setting the field before initMenu keeps the fixed button's handler and the grid's handler in
     * agreement.
     */
    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
        initMenu(isGroup);
        invalidate();
    }
}
