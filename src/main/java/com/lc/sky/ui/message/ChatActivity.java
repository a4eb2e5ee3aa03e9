/*
 * Runs one conversation screen. onCreate reads the peer from the intent, wires the title bar,
 * content list and bottom bar, fills the list from the message database through loadEarlier, and
 * subscribes to incoming XMPP messages and a history-cleared broadcast. Each outgoing kind (text,
 * voice, pictures, files, cards, collection items) is built by newMessage and passed to send,
 * which stores and shows it before any upload or hand-off to the chat host. The list chatMessages
 * is shared by the adapter, incoming messages, withdrawals, deletes and state changes, and each
 * change ends in a refresh. Long-press choices go through onMessageAction; multi-select gathers
 * messages for the bulk menu until endMultiSelect.
 */
package com.lc.sky.ui.message;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.lc.sky.R;
import com.lc.sky.bean.collection.CollectionEvery;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.call.Jitsi_pre;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.helper.MessageUploader;
import com.lc.sky.ui.me.MyCollectionActivity;
import com.lc.sky.ui.me.emot.EmotBean;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.contacts.BlackQueryFriendsActivity;
import com.lc.sky.ui.message.multi.RoomInfoActivity;
import com.lc.sky.ui.message.single.PersonSettingActivity;
import com.lc.sky.ui.other.BasicInfoActivity;
import com.lc.sky.util.SpUtils;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.ChatBottomView;
import com.lc.sky.view.ChatContentView;
import com.lc.sky.view.NewChatBottomView;
import com.lc.sky.view.NewChatTextClickPpWindow;
import com.lc.sky.view.TitleBarLayout;
import com.lc.sky.view.chatHolder.BaseChatHolder;
import com.lc.sky.view.photopicker.SelectModel;
import com.lc.sky.view.photopicker.intent.PhotoPickerIntent;
import com.lc.sky.xmpp.XmppManager;
import com.lc.sky.xmpp.listener.MessageListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.utils.FilePathUtils;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback2;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

/**
 * The conversation with one friend (extra "friend"): the stored messages, new ones as they arrive,
 * and what the bottom bar sends.
 */
public class ChatActivity extends BaseActivity implements MessageListener, ChatBottomView.ChatBottomListener,
        BaseChatHolder.ChatHolderListener {
    /** Type of a withdrawn message, whose content is the tip shown in its place. */
    static final int TYPE_WITHDRAW = 202;
    /** Type of a text that quotes another message, whose JSON is its objectId. */
    static final int TYPE_REPLY = 94;
    /** A friend's card: the name its content, the user id its objectId. */
    static final int TYPE_CARD = 8;
    /** A file: its address the content, its local path (and name) the filePath. */
    static final int TYPE_FILE = 9;
    /** A shake, shown as the tip its content. */
    static final int TYPE_SHAKE = 13;
    /** Offers of a one-to-one voice and video call, which the friend's chat host hands to the floating call window. */
    static final int TYPE_VOICE_CALL = 100;
    static final int TYPE_VIDEO_CALL = 110;
    /**
     * Request codes for the screens started for a result; onActivityResult tells the replies apart
     * by these values.
     */
    private static final int REQUEST_ALBUM = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_COLLECTION = 3;
    private static final int REQUEST_FILE = 4;
    private static final int REQUEST_CARD = 5;

    /**
     * Set in onCreate only after readExtras succeeds, so every handler reached from the views can
     * rely on loginUserId and friendId being present.
     */
    protected String loginUserId;
    protected String friendId;
    protected String title;
    protected boolean isGroup;
    /**
     * Shown messages, oldest first: loadEarlier puts stored blocks on top, while send and
     * onNewMessage append at the end; the content view was handed this same list in onCreate.
     */
    protected final List<ChatMessage> chatMessages = new ArrayList<>();
    protected ChatContentView chatContentView;
    protected NewChatBottomView chatBottomView;
    /**
     * The message being quoted; send consumes it on the next plain text and clears it.
     */
    private ChatMessage replayMessage;
    /**
     * Messages ticked in multi-select mode, used by the bulk-menu actions and emptied by
     * endMultiSelect.
     */
    private final List<ChatMessage> selectedMessages = new ArrayList<>();
    private boolean multiSelect;
    /**
     * Where the camera writes the photo; set in onCameraClick and read when REQUEST_CAMERA
     * returns.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing below runs for a finishing activity, so onDestroy still finds chatContentView
        // null and skips the unregister.
        if (isFinishing()) {
            return;
        }
        // Without a friend extra there is no conversation to show; this also returns before the
        // receiver is registered.
        if (!readExtras()) {
            ToastUtil.showToast(this, R.string.chat_no_friend);
            finish();
            return;
        }
        loginUserId = coreManager.getSelf().getUserId();
        setContentView(R.layout.activity_chat);
        TitleBarLayout titleBar = findViewById(R.id.chat_title_bar);
        titleBar.setTitle(title);
        titleBar.setOnRightIconClickListener(v -> startActivity(new Intent(this,
                isGroup ? RoomInfoActivity.class : PersonSettingActivity.class).putExtra("userId", friendId)
                .putExtra("isGroupChat", true)));
        chatContentView = findViewById(R.id.chat_content_view);
        chatContentView.setToUserId(friendId);
        chatContentView.setHolderListener(this);
        chatContentView.setData(chatMessages);
        ((SmartRefreshLayout) findViewById(R.id.chat_refresh_layout)).setOnRefreshListener(layout -> {
            loadEarlier();
            layout.finishRefresh();
        });
        chatBottomView = findViewById(R.id.chat_bottom_view);
        chatBottomView.setChatBottomListener(this);
        chatBottomView.setIsGroup(isGroup);
        if (!isGroup) {
            // burn after reading, from the more grid: the setting the chat's settings screen keeps
            String readDelKey = PersonSettingActivity.readDelKey(loginUserId, friendId);
            chatBottomView.setSnapchatIv(SpUtils.getBoolean(this, readDelKey, false));
            chatBottomView.setSnapchatListener(on -> {
                SpUtils.putBoolean(this, readDelKey, on);
                chatBottomView.setSnapchatIv(on);
            });
        }
        // Each chosen picture path becomes its own image message (type 2), uploaded by send.
        chatBottomView.setPictureSelectionListener((paths, original) -> {
            for (String path : paths) {
                send(newMessage(2, path));
            }
        });
        // When the bottom bar is refused a permission, the system prompt is shown again for that
        // permission alone.
        chatBottomView.setPermissionListener(new NewChatBottomView.PermissionListener() {
            @Override
            public void onStoragePermissionDenied() {
                askPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            @Override
            public void onCameraPermissionDenied() {
                askPermission(Manifest.permission.CAMERA);
            }

            @Override
            public void onAudioPermissionDenied() {
                askPermission(Manifest.permission.RECORD_AUDIO);
            }
        });
        // Bulk menu: each action runs on every ticked message in tick order and then leaves
        // multi-select mode.
        chatBottomView.setMoreSelectMenuListener(new ChatBottomView.ChatBottomListener2() {
            @Override
            public void onForward() {
                for (ChatMessage message : selectedMessages) {
                    forward(message);
                }
                endMultiSelect();
            }

            @Override
            public void onCollection() {
                for (ChatMessage message : selectedMessages) {
                    collect(message);
                }
                endMultiSelect();
            }

            @Override
            public void onDelete() {
                for (ChatMessage message : selectedMessages) {
                    delete(message);
                }
                endMultiSelect();
            }

            @Override
            public void onEmail() {
                // One line per ticked message in the form "<sender>: <short content>", e.g.
                // "<sender>: hello".
                StringBuilder text = new StringBuilder();
                for (ChatMessage message : selectedMessages) {
                    text.append(message.getFromUserName()).append(": ").append(message.getSimpleContent(ChatActivity.this)).append('\n');
                }
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, text.toString());
                startActivity(Intent.createChooser(intent, null));
                endMultiSelect();
            }
        });
        // The first load: with the list empty, loadEarlier takes the newest 50 messages (or those
        // up to a searched one), then the view jumps to the end.
        loadEarlier();
        chatContentView.refreshScrollToEnd();
        // Registered after the stored messages are in the list, so incoming ones append after
        // them; onDestroy removes this listener.
        XmppManager.getInstance().addMessageListener(this);
        // This action string has to match what the history-clearing code broadcasts, or stale
        // messages would stay on screen.
        registerReceiver(historyEmptyReceiver, new IntentFilter("com.lst.chat.postbitchat_history_empty"));
    }

    /**
     * A history cleared in the chat's settings (or by the friend) leaves the list as the database has it.
     */
    private final BroadcastReceiver historyEmptyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Emptying first makes loadEarlier start again from the end of the conversation, so
            // only what the database still holds comes back.
            chatMessages.clear();
            loadEarlier();
        }
    };

    /**
     * The 50 stored messages before the first one shown (at first, before the end of the
     * conversation), put on top of the list.
     */
    private void loadEarlier() {
        // from a search ("isserch"), the conversation ends at the message found, sent at "jilu_id"
        double until = !chatMessages.isEmpty() ? chatMessages.get(0).getTimeSend()
                : getIntent().getBooleanExtra("isserch", false) ? getIntent().getDoubleExtra("jilu_id", 0) + 1 : Long.MAX_VALUE;
        List<ChatMessage> stored = MessageDao.getInstance().getMessagesBefore(loginUserId, friendId, until, 50);
        // Flips the block from the order the DAO returns it, to match the list's oldest-first
        // order before it goes on top.
        Collections.reverse(stored);
        chatMessages.addAll(0, stored);
        chatContentView.refreshAdapter();
        // Positions the view at the message that was first before the load, now at index
        // stored.size() (e.g. 50 after a full block), so the reader's place does not jump.
        chatContentView.setSelection(stored.size());
    }

    private void askPermission(String permission) {
        // Every permission prompt here uses request code 1.
        ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
    }

    /**
     * Who this conversation is with; false when the caller named nobody.
     */
    protected boolean readExtras() {
        Friend friend = (Friend) getIntent().getSerializableExtra("friend");
        if (friend == null) {
            return false;
        }
        friendId = friend.getUserId();
        // The remark name, when set, wins over the nickname as the title; with an empty remark the
        // nickname is shown.
        title = TextUtils.isEmpty(friend.getRemarkName()) ? friend.getNickName() : friend.getRemarkName();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the picture chosen in the chat's settings
        String background = SpUtils.getString(this, PersonSettingActivity.backgroundKey(loginUserId, friendId), null);
        // Group chats keep the layout background; an absent key (null) also leaves it unchanged.
        if (!isGroup && background != null) {
            chatContentView.setBackground(Drawable.createFromPath(background));
        }
    }

    @Override
    protected void onDestroy() {
        XmppManager.getInstance().removeMessageListener(this);
        // chatContentView is set only on the path that also registers the receiver, so this keeps
        // unregisterReceiver, which throws for a receiver that was never registered, from running
        // after an early finish.
        if (chatContentView != null) {
            unregisterReceiver(historyEmptyReceiver);
        }
        if (chatBottomView != null) {
            chatBottomView.release();
        }
        super.onDestroy();
    }

    /**
     * Builds an outgoing message from me to the current peer: the 32-character packet id (a UUID
     * with its dashes removed) identifies it later for state changes, withdrawals and deletes, and
     * the read-and-delete flag is 1 only in a one-to-one chat with that setting on.
     */
    protected ChatMessage newMessage(int type, String content) {
        ChatMessage message = new ChatMessage();
        message.setType(type);
        message.setContent(content);
        message.setFromUserId(loginUserId);
        message.setFromUserName(coreManager.getSelf().getNickName());
        message.setToUserId(friendId);
        message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        message.setTimeSend(TimeUtil.currentTime());
        message.setMySend(true);
        message.setGroup(isGroup);
        message.setIsReadDel(!isGroup && SpUtils.getBoolean(this, PersonSettingActivity.readDelKey(loginUserId, friendId), false) ? 1 : 0);
        return message;
    }

    /**
     * Stores and shows the message, then sends it; a local file goes up to the server first and the
     * message carries its address.
     */
    protected void send(ChatMessage message) {
        // A pending quote turns only a plain text (type 1) into a reply carrying the quoted
        // message as JSON; any other type leaves the quote waiting for the next text.
        if (replayMessage != null && message.getType() == 1) {
            message.setType(TYPE_REPLY);
            message.setObjectId(replayMessage.toJsonString());
            replayMessage = null;
            chatBottomView.clearHint();
        }
        // Stored and shown before any network step, so a failed upload still leaves the message
        // visible, marked with state 2.
        MessageDao.getInstance().saveMessage(loginUserId, friendId, message);
        chatMessages.add(message);
        chatContentView.refreshScrollToEnd();
        // Images (2), voices (3) and files still hold a local path here; messages whose content is
        // already an address have isUpload set and go straight to the host.
        if ((message.getType() == 2 || message.getType() == 3 || message.getType() == TYPE_FILE) && !message.isUpload()) {
            // Copies the local path into filePath, so it is kept once the content carries the
            // uploaded address.
            message.setFilePath(message.getContent());
            MessageUploader.upload(coreManager.getSelfStatus().accessToken, loginUserId, friendId, message, new MessageUploader.UploadCallback() {
                @Override
                public void onUploadSuccess(String packetId, ChatMessage chatMessage) {
                    // The uploaded message's new fields are written back to storage before it goes
                    // to the host.
                    MessageDao.getInstance().updateMessage(loginUserId, friendId, chatMessage);
                    sendToHost(chatMessage);
                }

                @Override
                public void onUploadFailed(String packetId, ChatMessage chatMessage) {
                    // State 2 marks a failed send, both in the shown list (by packet id) and in
                    // storage (by row id).
                    onMessageSendStateChange(2, packetId);
                    MessageDao.getInstance().updateMessageState(loginUserId, friendId, chatMessage.get_id(), 2);
                }
            });
        } else {
            sendToHost(message);
        }
    }

    /**
     * Sends without storing or showing; call offers and withdrawal notices go through here
     * directly, so they never become list entries.
     */
    protected void sendToHost(ChatMessage message) {
        coreManager.sendChatMessage(friendId, message);
    }

    @Override
    public void sendText(String text) {
        send(newMessage(1, text));
    }

    @Override
    public void sendAtMessage(String text) {
        send(newMessage(1, text));
    }

    @Override
    public void sendVoice(String path, int duration, ArrayList<String> timeData) {
        // Voice: the local recording path as content, the duration as timeLen, and timeData joined
        // by commas as objectId (e.g. ["3","7"] gives "3,7").
        ChatMessage message = newMessage(3, path);
        message.setTimeLen(duration);
        message.setObjectId(TextUtils.join(",", timeData));
        send(message);
    }

    @Override
    public void onFaceNameClick(String name) {
        // Type 5 carries the face's name as its content.
        send(newMessage(5, name));
    }

    @Override
    public void onEmotClick(String url) {
        // A sticker's content is already an address, so isUpload keeps send from uploading it.
        ChatMessage message = newMessage(2, url);
        message.setUpload(true);
        send(message);
    }

    @Override
    public void openAlbum() {
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        intent.setSelectModel(SelectModel.MULTI);
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    @Override
    public void onCameraClick() {
        // A new file name for each shot, from the current millisecond clock, in the app's external
        // cache.
        cameraFile = new File(getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed screen returns nothing to send.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_ALBUM && data != null) {
            // The picker returns its paths under "select_result"; each one becomes its own image
            // message.
            for (String path : data.getStringArrayListExtra("select_result")) {
                send(newMessage(2, path));
            }
        } else if (requestCode == REQUEST_CAMERA) {
            send(newMessage(2, cameraFile.getPath()));
        } else if (requestCode == REQUEST_COLLECTION) {
            // The collection screen returns the chosen item as JSON under "data".
            sendCollection(JSON.parseObject(data.getStringExtra("data"), CollectionEvery.class));
        } else if (requestCode == REQUEST_FILE && data != null) {
            // The content URI is resolved to a file path; a null path means the file cannot be
            // reached this way, and nothing is sent.
            String path = FilePathUtils.getFilePath(this, data.getData());
            if (path == null) {
                ToastUtil.showToast(this, R.string.tip_file_not_supported);
                return;
            }
            ChatMessage message = newMessage(TYPE_FILE, path);
            message.setFilePath(path);
            // The size in bytes of the file on disk.
            message.setFileSize((int) new File(path).length());
            send(message);
        } else if (requestCode == REQUEST_CARD && data != null) {
            Friend friend = (Friend) data.getSerializableExtra("friend");
            // The chosen friend becomes a card message, which onItemClick later opens by objectId.
            ChatMessage message = newMessage(TYPE_CARD, friend.getNickName());
            message.setObjectId(friend.getUserId());
            send(message);
        }
    }

    @Override
    public void onFileClick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type, limited to openable documents so the result can be read as a stream.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_file)), REQUEST_FILE);
    }

    @Override
    public void clickCard() {
        startActivityForResult(new Intent(this, BlackQueryFriendsActivity.class), REQUEST_CARD);
    }

    @Override
    public void clickShake() {
        // The shake tip names me as its sender.
        send(newMessage(TYPE_SHAKE, getString(R.string.chat_shake_tip, coreManager.getSelf().getNickName())));
    }

    @Override
    public void clickAudioCall() {
        call(true);
    }

    @Override
    public void clickVideoCall() {
        call(false);
    }

    /**
     * Offers the friend a call and shows it ringing; hanging up there cancels the offer.
     */
    private void call(boolean voice) {
        // The offer goes only through sendToHost, so it is neither stored nor added to the list,
        // and Jitsi_pre is then opened with the peer's title, id and call kind.
        sendToHost(newMessage(voice ? TYPE_VOICE_CALL : TYPE_VIDEO_CALL, getString(voice ? R.string.chat_voice_call : R.string.chat_video_call)));
        startActivity(new Intent(this, Jitsi_pre.class).putExtra("username", title).putExtra("isvoice", voice).putExtra("touserid", friendId));
    }

    @Override
    public void clickCollection() {
        startActivityForResult(new Intent(this, MyCollectionActivity.class).putExtra("IS_SEND_COLLECTION", true), REQUEST_COLLECTION);
    }

    /**
     * An item picked from my collection: its text, then each of its files by address.
     */
    private void sendCollection(CollectionEvery every) {
        // The text part goes first, as a normal text message, so a pending quote would turn it
        // into a reply.
        if (!TextUtils.isEmpty(every.getCollectContent())) {
            sendText(every.getCollectContent());
        }
        // xmppType 1 means a text-only item; any other type carries a comma-separated url list,
        // e.g. "a,b" sends two messages of that type, each marked as uploaded so send passes the
        // address on unchanged.
        if (every.getXmppType() != 1) {
            for (String url : every.getUrl().split(",")) {
                ChatMessage message = newMessage(every.getXmppType(), url);
                message.setUpload(true);
                message.setFileSize((int) every.getFileSize());
                message.setTimeLen(every.getFileLength());
                send(message);
            }
        }
    }

    @Override
    public boolean onNewMessage(String fromUserId, ChatMessage message, boolean isGroupMsg) {
        // Only messages from this peer with the same group flag belong to this screen; false
        // reports the message as not handled here.
        if (isGroupMsg != isGroup || !friendId.equals(fromUserId)) {
            return false;
        }
        // A withdrawal notice names the withdrawn packet id in objectId; every shown message with
        // that id is rewritten to the withdrawn tip and stored, and the notice itself is never
        // shown.
        if (message.getType() == TYPE_WITHDRAW) {
            for (ChatMessage shown : chatMessages) {
                if (shown.getPacketId().equals(message.getObjectId())) {
                    shown.setType(TYPE_WITHDRAW);
                    shown.setContent(getString(R.string.chat_withdrawn, shown.getFromUserName()));
                    MessageDao.getInstance().updateMessage(loginUserId, friendId, shown);
                }
            }
            // Removes any stored copy of the notice itself, by its own packet id.
            MessageDao.getInstance().deleteSingleMessage(loginUserId, friendId, message.getPacketId());
        } else {
            chatMessages.add(message);
        }
        chatContentView.refreshScrollToEnd();
        return true;
    }

    @Override
    public void onMessageSendStateChange(int messageState, String packetId) {
        // Stops at the first message with this packet id, since newMessage gives each outgoing
        // message a fresh id.
        for (ChatMessage message : chatMessages) {
            if (message.getPacketId().equals(packetId)) {
                message.setMessageState(messageState);
                chatContentView.refreshAdapter();
                return;
            }
        }
    }

    @Override
    public void onItemClick(View v, BaseChatHolder holder, ChatMessage message) {
        // In multi-select a tap toggles the tick: remove returns false when the message was not
        // ticked, and then it is added.
        if (multiSelect && !selectedMessages.remove(message)) {
            selectedMessages.add(message);
        } else if (!multiSelect && message.getType() == TYPE_CARD) {
            // Outside multi-select only cards react, opening the profile of the user id in
            // objectId.
            BasicInfoActivity.start(this, message.getObjectId());
        }
    }

    @Override
    public void onItemLongClick(View v, BaseChatHolder holder, ChatMessage message) {
        // The popup gets the message and the chat kind (2 for a group, 1 for single); the chosen
        // item's id goes to onMessageAction.
        NewChatTextClickPpWindow popup = new NewChatTextClickPpWindow(this, item -> {
            onMessageAction(item.getId(), message);
        }, message, false, isGroup ? 2 : 1);
        popup.showAtLocation(v, Gravity.CENTER, 0, 0);
        // Kept so onMessageAction can dismiss the popup.
        this.popup = popup;
    }

    NewChatTextClickPpWindow popup;

    /**
     * What a popup item does to the message.
     */
    protected void onMessageAction(int action, ChatMessage message) {
        // Closes the popup first; onMessageAction may also run when no popup was opened.
        if (popup != null) {
            popup.dismiss();
        }
        switch (action) {
            case NewChatTextClickPpWindow.replyMenuId:
                // The quote waits until the next text send picks it up.
                replayMessage = message;
                chatBottomView.setReplay(message);
                break;
            case NewChatTextClickPpWindow.copyMenuId:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the raw content, which for non-text types is a path or an address.
                clipboard.setPrimaryClip(ClipData.newPlainText(null, message.getContent()));
                ToastUtil.showToast(this, R.string.chat_copied);
                break;
            case NewChatTextClickPpWindow.forwardMenuId:
                forward(message);
                break;
            case NewChatTextClickPpWindow.withdrawMenuId:
                // A notice with no content whose objectId is the target's packet id, the shape
                // onNewMessage handles from the peer; the local copy is then rewritten to the tip
                // without waiting for any reply.
                ChatMessage withdraw = newMessage(TYPE_WITHDRAW, null);
                withdraw.setObjectId(message.getPacketId());
                sendToHost(withdraw);
                message.setType(TYPE_WITHDRAW);
                message.setContent(getString(R.string.chat_withdrawn, message.getFromUserName()));
                MessageDao.getInstance().updateMessage(loginUserId, friendId, message);
                chatContentView.refreshAdapter();
                break;
            case NewChatTextClickPpWindow.deleteMenuId:
                delete(message);
                break;
            case NewChatTextClickPpWindow.collectionMenuId:
                collect(message);
                break;
            case NewChatTextClickPpWindow.saveEmoticonMenuId:
                saveEmoticon(message);
                break;
            case NewChatTextClickPpWindow.multiSelectMenuId:
                // The long-pressed message is the first one ticked.
                multiSelect = true;
                selectedMessages.clear();
                selectedMessages.add(message);
                chatBottomView.showMultipleChoiceMenu(true);
                chatBottomView.setCanIClick(true);
                break;
        }
    }

    /**
     * The forward screen picks whom the stored message goes to.
     */
    private void forward(ChatMessage message) {
        // Opened by class name; the forward screen finds the message in storage by fromUserId and
        // messageId, so only a stored message can be forwarded.
        Intent intent = new Intent().setClassName(this, "com.lc.sky.ui.message.InstantMessageActivity");
        intent.putExtra("fromUserId", friendId);
        intent.putExtra("messageId", message.getPacketId());
        startActivity(intent);
    }

    /**
     * Adds the message to my collection: text as its words, media by address (collection types
     * 5 text, 1 image, 4 voice, 2 video, 3 file).
     */
    private void collect(ChatMessage message) {
        // Maps message type to collection type: 1 to 5, 2 to 1, 3 to 4, 6 to 2, anything else to
        // 3; e.g. a voice message (3) is collected as type 4.
        int type = message.getType() == 1 ? 5 : message.getType() == 2 ? 1 : message.getType() == 3 ? 4 : message.getType() == 6 ? 2 : 3;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("type", String.valueOf(type));
        // Text goes under "msg"; every other type sends its content as "url".
        params.put(type == 5 ? "msg" : "url", message.getContent());
        // Size and length are sent for every type, zero or not.
        params.put("fileSize", String.valueOf(message.getFileSize()));
        params.put("fileLength", String.valueOf(message.getTimeLen()));
        HttpClient.post().url(coreManager.getConfig().collectionAddUrl).params(params).build()
                .execute(new JsonCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (Result.checkSuccess(ChatActivity.this, result)) {
                            ToastUtil.showToast(ChatActivity.this, R.string.collection_success);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(ChatActivity.this);
                    }
                });
    }

    /**
     * A received sticker (its address the content) goes into my stickers.
     */
    private void saveEmoticon(ChatMessage message) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", loginUserId);
        params.put("url", message.getContent());
        params.put("faceId", "");
        HttpClient.get().url(coreManager.getConfig().COLLECT_EMOT_ADD).params(params).build()
                .execute(new JsonCallback2<EmotBean>(EmotBean.class) {
                    @Override
                    public void onResponse(ArrayResult<EmotBean> result) {
                        if (Result.checkSuccess(ChatActivity.this, result)) {
                            ToastUtil.showToast(ChatActivity.this, R.string.collection_success);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(ChatActivity.this);
                    }
                });
    }

    private void delete(ChatMessage message) {
        // Removed from storage first, then every shown entry with the same packet id goes too.
        MessageDao.getInstance().deleteSingleMessage(loginUserId, friendId, message.getPacketId());
        for (Iterator<ChatMessage> it = chatMessages.iterator(); it.hasNext(); ) {
            if (it.next().getPacketId().equals(message.getPacketId())) {
                it.remove();
            }
        }
        chatContentView.refreshAdapter();
    }

    private void endMultiSelect() {
        // Clears the mode and the ticks together, so the next selection starts empty.
        multiSelect = false;
        selectedMessages.clear();
        chatBottomView.showMultipleChoiceMenu(false);
    }

    /**
     * A tap on a quoted text does nothing on this screen.
     */
    @Override
    public void onReplayTextClick(View v, BaseChatHolder holder, ChatMessage message) {
    }

    /**
     * A finished file download needs no action here.
     */
    @Override
    public void onFileDownloaded(ChatMessage message) {
    }
}
