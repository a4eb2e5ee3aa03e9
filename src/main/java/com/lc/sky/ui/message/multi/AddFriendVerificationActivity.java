/*
 * Shows the target user's avatar, nickname and account, and lets the user type a verification note
 * to send. If justSend is set, the greeting goes out at once. Otherwise the add-attention endpoint
 * is called first, and the type it returns picks one of three results: a greeting (types 1 and 3),
 * a direct-add notice (types 2 and 4), or a failure toast (type 5). Each outgoing new-friend
 * message is saved locally and then sent through coreManager. The activity registers as a
 * new-friend listener in onCreate and removes itself in onDestroy, so onMessageSent reports each
 * delivery. pendingPacketId and addStatus link a send to its callback: only a matching packet id
 * is acted on, and addStatus picks the follow-up.
 */
package com.lc.sky.ui.message.multi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lc.sky.R;
import com.lc.sky.bean.AddAttentionResult;
import com.lc.sky.bean.User;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.bean.message.NewFriendMessage;
import com.lc.sky.broadcast.BroadcastHelper;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.db.dao.NewFriendMessageManager;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.helper.FriendHelper;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.other.BasicInfoActivity;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.xmpp.XmppManager;
import com.lc.sky.xmpp.listener.XmppMessageListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.utils.KeyboardHider;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import okhttp3.Call;

/**
 * 添加好友页面
 */
public class AddFriendVerificationActivity extends BaseActivity implements XmppMessageListener {
    @BindView(R.id.avatar_img)
    RoundedImageView avatarImg;
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;
    @BindView(R.id.tv_communication)
    TextView tvCommunication;
    @BindView(R.id.et_verification_messages)
    EditText edVerificationMessages;
    @BindView(R.id.tv_characters)
    TextView tvCharacters;
    @BindView(R.id.btn_send)
    Button btnSend;

    /**
     * Target user read from the "mUser" extra; every send path dereferences it.
     */
    private User user;

    /**
     * Packet id of the most recently sent new-friend message; it stays null until something is
     * sent, so earlier callbacks are ignored.
     */
    private String pendingPacketId;
    /**
     * Sent to the server as the fromAddType parameter; it defaults to 6 when the extra is absent.
     */
    private int fromAddType;
    private String myUserId;
    private boolean justSend;//仅仅发送一条消息

    /**
     * 0 means the last send was a greeting (type 500); 1 means it was a direct-add notice (type
     * 508). It is set before sending so the delivery callback runs the right branch.
     */
    private int addStatus = 0;

    /**
     * Puts the user, add source and justSend flag into extras, which initData reads back under the
     * same keys.
     */
    public static void start(Context mContext, User user, int fromAddType, boolean justSend) {
        Intent intent = new Intent(mContext, AddFriendVerificationActivity.class);
        intent.putExtra("mUser", user);
        intent.putExtra("fromAddType", fromAddType);
        intent.putExtra("isJustSend", justSend);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_verification);
        Objects.requireNonNull(getSupportActionBar()).hide();
        // Registered before any send can happen, so the first delivery callback reaches this
        // activity.
        XmppManager.getInstance().addNewFriendListener(this);
        initData();
    }

    private void initData() {
        myUserId = coreManager.getSelf().getUserId();
        //把数据取出放进去
        user = getIntent().getParcelableExtra("mUser");
        fromAddType = getIntent().getIntExtra("fromAddType", 6);
        justSend = getIntent().getBooleanExtra("isJustSend", false);
        //头像
        AvatarLoader.getInstance().displayAvatar(user.getUserId(), avatarImg, true);
        //昵称
        tvNickName.setText(user.getNickName());
        //账号
        if (!TextUtils.isEmpty(user.getAccount())) {
            tvCommunication.setVisibility(View.VISIBLE);
            tvCommunication.setText(getString(R.string.communication) + user.getAccount());
        } else {
            tvCommunication.setVisibility(View.GONE);
        }

        edVerificationMessages.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the trimmed length. For example, "  hi " shows 2, and text of only spaces
                // shows 0 even though its raw length is positive.
                if (s.length() > 0) {
                    tvCharacters.setText((s.toString().trim().length() + ""));
                } else {
                    tvCharacters.setText("0");
                }
            }
        });
    }

    @OnClick({R.id.btn_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                // The untrimmed text is passed on; an empty note becomes the default greeting
                // inside sendHelloMessage.
                String verification = edVerificationMessages.getText().toString();
                if (justSend) {
                    sendHelloMessage(verification);
                } else {
                    sendFriendRequest(verification);
                }
                break;
        }

    }


    private void sendFriendRequest(final String verification) {
        if (user == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", user.getUserId());
        params.put("fromAddType", String.valueOf(fromAddType));

        // The loading indicator is dismissed in both onError and handleResult.
        LoadingHelper.showLoading(this);

        com.xuan.xuanhttplibrary.okhttp.HttpClient.get().url(coreManager.getConfig().addAttentionUrl).params(params).build()
                .execute(new com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback(AddAttentionResult.class) {
            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                Toast.makeText(context, R.string.tip_hello_failed, Toast.LENGTH_SHORT).show();
                ToastUtil.showNetError(context);
            }

            @Override
            public void onResponse(Object result) {
                // The callback was built with AddAttentionResult.class, so the result is cast to
                // ObjectResult of that type.
                handleResult((ObjectResult<AddAttentionResult>) result);
            }

            public void handleResult(ObjectResult<AddAttentionResult> result) {
                LoadingHelper.dismissLoading();
                // Success means result code 1 with non-null data. Otherwise the server message is
                // shown, and a null message appears as "null".
                if (result.getResultCode() == 1 && result.getData() != null) {
                    // Any type other than 1 through 5 leaves the screen unchanged with no message.
                    if (1 == result.getData().getType()
                            || 3 == result.getData().getType()) {
                        sendHelloMessage(verification);
                    } else if (2 == result.getData().getType()
                            || 4 == result.getData().getType()) {
                        // Set before sending so that onFriendRequestAccepted takes the add branch
                        // for this packet.
                        addStatus = 1;
                        NewFriendMessage assistMsg = NewFriendMessage.createWillSendMessage(coreManager.getSelf(),
                                508,
                                null,
                                user);
                        NewFriendMessageManager.getInstance().saveNewFriend(assistMsg);
                        coreManager.sendNewFriendMessage(user.getUserId(), assistMsg);
                        // Remembered so that the delivery confirmation for this notice can be
                        // matched.
                        pendingPacketId = assistMsg.getPacketId();
                    } else if (5 == result.getData().getType()) {
                        ToastUtil.showToast(context, R.string.add_attention_failed);
                    }
                } else {
                    Toast.makeText(AddFriendVerificationActivity.this, "" + result.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void sendHelloMessage(String msg) {
        // An empty note is replaced by the localized greeting.
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.hello);
        }
        addStatus = 0;
        NewFriendMessage pendingMessage = NewFriendMessage.createWillSendMessage(coreManager.getSelf(),
                500,
                msg,
                user);
        NewFriendMessageManager.getInstance().saveNewFriendMessage(pendingMessage, true);
        coreManager.sendNewFriendMessage(user.getUserId(), pendingMessage);
        pendingPacketId = pendingMessage.getPacketId();

        // A separate plain chat message (type 1) carrying the same text is stored in the
        // conversation history. It gets its own packet id, a dashless random UUID of 32 hex
        // characters, which is unrelated to pendingPacketId.
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setFromUserId(coreManager.getSelf().getUserId());
        chatMessage.setFromUserName(coreManager.getSelf().getNickName());
        chatMessage.setContent(msg);
        chatMessage.setType(1);
        chatMessage.setMySend(true);
        chatMessage.setSendRead(true);
        chatMessage.setMessageState(1);
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        chatMessage.setTimeSend(TimeUtil.currentTime());
        // 往数据库保存发出的验证消息
        MessageDao.getInstance().saveMessage(pendingMessage.getOwnerId(), pendingMessage.getUserId(), chatMessage);
    }


    @Override
    public void onMessageSent(String toUserID, NewFriendMessage finalMessage, int status) {
        // Status 1 runs the success handling and status 2 the failure handling; any other status
        // is ignored.
        if (status == 1) {
            onFriendRequestAccepted(finalMessage, finalMessage.getPacketId());
        } else if (status == 2) {
            onSendFailed(finalMessage.getPacketId());
        }
    }

    @Override
    public boolean shouldIntercept(NewFriendMessage friendMessage) {
        return false;
    }

    /**
     * Called from onMessageSent when status is 1. It does nothing unless the packet id matches the
     * last message sent from this screen.
     */
    public void onFriendRequestAccepted(NewFriendMessage internalMessage, String packetId) {
        if (pendingPacketId == null || !pendingPacketId.equals(packetId)) {
            return;
        }

        // Greeting case: the request is waiting for approval, so the "10001" conversation preview
        // and the new-friend state (10) are updated before moving to the status screen.
        if (addStatus == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.say_hi_ok), Toast.LENGTH_SHORT).show();
            ChatMessage message = new ChatMessage();
            message.setContent(getString(R.string.wait_pass));
            message.setTimeSend(TimeUtil.currentTime());
            FriendDao.getInstance().updateLastChatMessage(myUserId, "10001", message);

            FriendDao.getInstance().markFriendRequestSent(myUserId, user.getUserId());
            // 重置新朋友消息的会话类型
            NewFriendMessageManager.getInstance().updateStateByUserId(user.getUserId(), 10);
            XmppManager.getInstance().notifyNewFriend(myUserId, internalMessage, false);
            // Closes an open BasicInfoActivity so that it is not left beneath the status screen.
            if (BasicInfoActivity.instance != null) {
                BasicInfoActivity.instance.finish();
            }
            JoinGroupSendMessageStatusActivity.launch(this, false);
            finish();
        } else if (addStatus == 1) {
            // User type 2 gets the attention-success text; every other type gets the add-success
            // text.
            Toast.makeText(getApplicationContext(),
                    getString(user.getUserType() == 2 ? R.string.add_attention_succ :
                            R.string.addsuccess),
                    Toast.LENGTH_SHORT).show();
            // Marks the message accepted (2), records the friendship locally, then sets the
            // per-user new-friend state to 22.
            NewFriendMessageManager.getInstance().updateNewFriendState(internalMessage, 2);
            FriendHelper.addFriend(myUserId, user.getUserId(), user.getUserType());
            ChatMessage message = new ChatMessage();
            message.setContent(getString(R.string.add_friends) + ":" + user.getNickName());
            message.setTimeSend(TimeUtil.currentTime());
            FriendDao.getInstance().updateLastChatMessage(myUserId, "10001", message);
            FriendDao.getInstance().updateFriendStatus(myUserId, user.getUserId(), 0);
            FriendDao.getInstance().updateFriendStatus(myUserId, user.getUserId(), 0);
            NewFriendMessageManager.getInstance().updateStateByUserId(user.getUserId(), 22);
            // The "now friends" preview line is written only for users whose type is not 2.
            if (user.getUserType() != 2) {
                FriendDao.getInstance().updateLastMessageContent(myUserId, user.getUserId(), getString(R.string.be_friendand_chat), 1, TimeUtil.currentTime());
            }
            XmppManager.getInstance().notifyNewFriend(myUserId, internalMessage, false);
            // The refresh broadcast lets other screens reload their data after the friend tables
            // change.
            BroadcastHelper.sendRefresh(context);
            finish();
        }
    }

    public void onSendFailed(String packetId) {
        // Dismisses the loading indicator for any failed packet, but the toast appears only when
        // the packet id matches.
        LoadingHelper.dismissLoading();
        if (packetId.equals(pendingPacketId)) {
            Toast.makeText(this, R.string.tip_hello_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops callbacks from reaching the destroyed activity.
        XmppManager.getInstance().removeNewFriendListener(this);
    }

    // 按下时处理键盘隐藏
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on to the normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardHider.hideKeyboardIfOutside(ev, getCurrentFocus(),
                    this);
        }
        return super.dispatchTouchEvent(ev);
    }
}
