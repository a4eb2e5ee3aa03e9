/*
 * Runs a group conversation on top of ChatActivity: the extras name the room, and every outgoing
 * message goes through sendRoomMessage to the room jid. Typing "@" opens a picker over the room's
 * locally stored members. Each pick is queued in atUserIds and atNames. sendAtMessage turns the
 * picks still present in the text into the message's objectId, then empties both lists. The
 * more-grid calls, the long-press menu and the mention picker each look the room up first in
 * FriendDao by the login user and the jid, because the numeric roomId and the user's role are kept
 * on that row.
 */
package com.lc.sky.ui.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.RoomMember;
import com.lc.sky.bean.event.MessageUploadChatRecord;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.call.JitsiInviteActivity;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.RoomMemberDao;
import com.lc.sky.dialog.ATContactsDialog;
import com.lc.sky.sortlist.BaseSortModel;
import com.lc.sky.ui.dialog.SingleInputDialog;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.ChatLongClickPopup;
import com.lc.sky.view.NewChatTextClickPpWindow;
import com.lc.sky.view.chatHolder.BaseChatHolder;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;
import okhttp3.Call;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation of a group (extras "userId" the room jid, "nickName" its name): messages go to
 * the room's members.
 */
public class MucChatActivity extends ChatActivity {
    /**
     * Kept in a field so actionOf can dismiss it once an item is chosen.
     */
    ChatLongClickPopup longClickPopup;
    /**
     * Kept so mention can dismiss the picker that reported the choice.
     */
    ATContactsDialog atDialog;
    /** Whom the text being typed mentions; a text with "@" carries them space-separated in objectId. */
    private final List<String> atUserIds = new ArrayList<>();
    /** The name written after "@" for each entry of atUserIds, at the same position. */
    private final List<String> atNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (chatBottomView != null) {
            // Wired only when the bottom bar exists, and it is the only way into the mention
            // picker.
            chatBottomView.setEditAtListener(this::showAtDialog);
        }
    }

    @Override
    protected boolean readExtras() {
        friendId = getIntent().getStringExtra("userId");
        title = getIntent().getStringExtra("nickName");
        isGroup = true;
        // Returns false when the room jid is missing; isGroup is already set either way.
        return friendId != null;
    }

    @Override
    protected void sendToHost(ChatMessage message) {
        // Group traffic is addressed to the room jid held in friendId, not to a single user.
        coreManager.sendRoomMessage(friendId, message);
    }

    /**
     * An "@" typed in a group: pick the member (or everyone) to mention from the room's stored members.
     */
    private void showAtDialog() {
        Friend room = FriendDao.getInstance().getFriend(loginUserId, friendId);
        // The member table is keyed by roomId, not by the jid, so the room's Friend row is needed
        // first; with no such row the picker opens with no members.
        List<RoomMember> members = room == null ? new ArrayList<>() : RoomMemberDao.getInstance().getRoomMembers(room.getRoomId());
        atDialog = new ATContactsDialog(this, members, new ATContactsDialog.OnAtSelectListener() {
            @Override
            public void onMemberSelected(RoomMember member) {
                atUserIds.add(member.getUserId());
                atNames.add(member.getUserName());
                mention(member.getUserName());
            }

            @Override
            public void onAllSelected(List<BaseSortModel<RoomMember>> mDatas) {
                // Choosing everyone queues every listed member under the same shared label, so one
                // "@" plus that label left in the text keeps all of them at send time.
                for (BaseSortModel<RoomMember> item : mDatas) {
                    atUserIds.add(item.getBean().getUserId());
                    atNames.add(getString(R.string.string_whole));
                }
                mention(getString(R.string.string_whole));
            }
        });
        atDialog.show();
    }

    /**
     * The name goes after the "@" that opened the picker.
     */
    private void mention(String name) {
        atDialog.dismiss();
        // Appends at the end of the text, not at the cursor, followed by a space that closes the
        // name.
        chatBottomView.getmChatEdit().append(name + " ");
    }

    @Override
    public void sendAtMessage(String text) {
        ChatMessage message = newMessage(1, text);
        List<String> ids = new ArrayList<>();
        // Walks the two parallel lists together. An id counts only if "@" plus its recorded name
        // is still in the text, so a mention erased before sending is dropped, and an id picked
        // twice is kept once. Example: ids [7, 9], names [Ann, Bob] and text "@Ann hi" give
        // objectId "7".
        for (int i = 0; i < atUserIds.size(); i++) {
            String id = atUserIds.get(i);
            if (text.contains("@" + atNames.get(i)) && !ids.contains(id)) {
                ids.add(id);
            }
        }
        message.setObjectId(TextUtils.join(" ", ids));
        // Cleared on every send, so picks never carry over to the next message.
        atUserIds.clear();
        atNames.clear();
        send(message);
    }

    /**
     * The more grid's group call (3 voice, 4 video): the room's members to call are picked on the invite screen.
     */
    @Override
    public void clickAudioCall() {
        Friend room = FriendDao.getInstance().getFriend(loginUserId, friendId);
        // 3 marks a voice call for the invite screen and 4 a video call; the roomId is null when
        // the room has no local row.
        JitsiInviteActivity.startInviteWithRoom(this, 3, friendId, room == null ? null : room.getRoomId());
    }

    @Override
    public void clickVideoCall() {
        Friend room = FriendDao.getInstance().getFriend(loginUserId, friendId);
        JitsiInviteActivity.startInviteWithRoom(this, 4, friendId, room == null ? null : room.getRoomId());
    }

    @Override
    public void onItemLongClick(View v, BaseChatHolder holder, ChatMessage message) {
        Friend room = FriendDao.getInstance().getFriend(loginUserId, friendId);
        // Each tapped item is mapped by actionOf to the shared menu ids and handled by
        // onMessageAction; the last argument is the user's role in the room, 3 when the room has
        // no local row.
        longClickPopup = new ChatLongClickPopup(this, item -> onMessageAction(actionOf(item.getId()), message), message,
                friendId, false, true, false, room == null ? 3 : room.getRole());
        longClickPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Dismisses the popup, then returns the NewChatTextClickPpWindow menu id that matches the
     * tapped view; any other view gives 0.
     */
    private int actionOf(int viewId) {
        longClickPopup.dismiss();
        if (viewId == R.id.item_chat_copy_tv) {
            return NewChatTextClickPpWindow.copyMenuId;
        } else if (viewId == R.id.item_chat_relay_tv) {
            return NewChatTextClickPpWindow.forwardMenuId;
        } else if (viewId == R.id.collection_other) {
            return NewChatTextClickPpWindow.collectionMenuId;
        } else if (viewId == R.id.item_chat_collection_tv) {
            return NewChatTextClickPpWindow.saveEmoticonMenuId;
        } else if (viewId == R.id.item_chat_back_tv) {
            return NewChatTextClickPpWindow.withdrawMenuId;
        } else if (viewId == R.id.item_chat_replay_tv) {
            return NewChatTextClickPpWindow.replyMenuId;
        } else if (viewId == R.id.item_chat_del_tv) {
            return NewChatTextClickPpWindow.deleteMenuId;
        } else if (viewId == R.id.item_chat_more_select) {
            return NewChatTextClickPpWindow.multiSelectMenuId;
        }
        return 0;
    }

    /**
     * A course recording ended: it is named here and kept on the server with its messages.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCourseRecorded(MessageUploadChatRecord record) {
        // The event's chatIds go unchanged as messageIds, together with the typed name as
        // courseName and this room's jid; a success only shows a toast.
        new SingleInputDialog(this, name -> {
            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            params.put("courseName", name);
            params.put("messageIds", record.chatIds);
            params.put("roomJid", friendId);
            HttpClient.post().url(coreManager.getConfig().courseAddUrl).params(params).build()
                    .execute(new JsonCallback<Void>(Void.class) {
                        @Override
                        public void onResponse(ObjectResult<Void> result) {
                            if (Result.checkSuccess(MucChatActivity.this, result)) {
                                ToastUtil.showToast(MucChatActivity.this, R.string.save_success);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.showNetError(MucChatActivity.this);
                        }
                    });
        }).show();
    }
}
