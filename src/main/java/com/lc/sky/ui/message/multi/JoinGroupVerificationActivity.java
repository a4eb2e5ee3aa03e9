/*
 * Collects a typed reason for joining a group and sends it as a chat message to the user in
 * toUserId. One of two static launchers packs the login id, target user, room jid and invite flag
 * into the Intent, and the member launcher also adds id and name strings; onCreate reads them back
 * into fields under the same keys. Tapping send checks that a reason was typed, and then
 * sendVerification builds and sends the request. It stores a local tip message under the room and
 * closes an open AddContactsActivity. It then shows the send-status screen and finishes. Touches
 * outside the focused view hide the keyboard.
 */
package com.lc.sky.ui.message.multi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.lc.sky.R;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.tool.SearchViewHelper;
import com.lc.sky.util.JoinMessageHelper;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.TitleBarLayout;
import com.lc.sky.xmpp.XmppManager;
import com.utils.KeyboardHider;

import java.util.UUID;

public class JoinGroupVerificationActivity extends BaseActivity {

    @BindView(R.id.tb_title_bar_layout)
    TitleBarLayout tbTitleBarLayout;
    @BindView(R.id.et_reasons)
    EditText edReasons;
    @BindView(R.id.btn_send)
    Button btnSend;

    private String loginUserId;  // 登录用户id
    private String toUserId;
    /**
     * Filled only by startWithMembers and stays null after startForInvite; it is read only when
     * inviteFlag is not "1".
     */
    private String memberIds;
    private String memberNames;
    private String roomJid;
    /**
     * Compared with "1" in sendVerification to choose whose ids and names go into the message
     * content, so it must be non-null by the time send is tapped.
     */
    private String inviteFlag; // 是否邀请
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group_verification);
        getSupportActionBar().hide();
        SearchViewHelper.applyStyle(this, btnSend);

        // All six extras are read as strings; a key the launcher did not put leaves its field
        // null.
        if (getIntent() != null) {
            loginUserId = getIntent().getStringExtra("mLoginUserId");
            toUserId = getIntent().getStringExtra("toUserId");
            memberIds = getIntent().getStringExtra("ids");
            memberNames = getIntent().getStringExtra("names");
            roomJid = getIntent().getStringExtra("mRoomJid");
            inviteFlag = getIntent().getStringExtra("isInvite");
        }
    }


    /**
     * The keys here must match those read in onCreate; ids and names travel as single strings and
     * are handed unchanged to JoinMessageHelper.buildContent.
     */
    public static void startWithMembers(Activity ctx,String mLoginUserId,String toUserId,
                                        String ids,String names,String roomJid,String isInvite) {
        Intent intent = new Intent(ctx, JoinGroupVerificationActivity.class);
        intent.putExtra("mLoginUserId",mLoginUserId);
        intent.putExtra("toUserId",toUserId);
        intent.putExtra("ids",ids);
        intent.putExtra("names",names);
        intent.putExtra("mRoomJid",roomJid);
        intent.putExtra("isInvite",isInvite);
        ctx.startActivity(intent);
    }

    /**
     * Like startWithMembers but without ids and names; with isInvite "1" the content is built from
     * the logged-in user, otherwise the null member fields are passed on.
     */
    public static void startForInvite(Activity ctx,String mLoginUserId,String toUserId,String roomJid,String isInvite) {
        Intent intent = new Intent(ctx, JoinGroupVerificationActivity.class);
        intent.putExtra("mLoginUserId",mLoginUserId);
        intent.putExtra("toUserId",toUserId);
        intent.putExtra("mRoomJid",roomJid);
        intent.putExtra("isInvite",isInvite);
        ctx.startActivity(intent);
    }

    @OnClick(R.id.btn_send)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                String reasons = edReasons.getText().toString();
                // The reason is not trimmed, so text made only of spaces passes this check and is
                // sent.
                if (TextUtils.isEmpty(reasons)) {
                    ToastUtil.showToast(this,getString(R.string.input_joining_group_reasons));
                    return;
                }
                sendVerification(reasons);
                break;
        }
    }

    private void sendVerification(String reasons) {
        ChatMessage chatMessage = new ChatMessage();
        // The request goes out as message type 916 with encryption off; the reason itself travels
        // inside the object id built below, not in the content.
        chatMessage.setType(916);
        chatMessage.setFromUserId(loginUserId);
        chatMessage.setToUserId(toUserId);
        chatMessage.setFromUserName(coreManager.getSelf().getNickName());
        chatMessage.setIsEncrypt(0);

        String content ="";
        // Invite case: the sender's own id and nickname fill the member slots; otherwise the ids
        // and names passed in by the launcher are used.
        if(inviteFlag.equals("1")){
            content = JoinMessageHelper.buildContent(loginUserId,coreManager.getSelf().getNickName(),roomJid,inviteFlag,reasons);
        }else{
            content = JoinMessageHelper.buildContent(memberIds,memberNames,roomJid,inviteFlag,reasons);
        }
        chatMessage.setObjectId(content);
        chatMessage.setTimeSend(TimeUtil.currentTime());
        // A random UUID with its dashes removed gives a 32-character hex packet id.
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));

        coreManager.sendChatMessage(toUserId, chatMessage);
        // The copy becomes a type 10 message holding a localized success tip. It is stored under
        // roomJid rather than toUserId so it appears in the room's chat, and listeners are
        // notified only if the save succeeds.
        ChatMessage chatMessage2 = chatMessage.clone(false);// 克隆消息对象
        chatMessage2.setType(10);
        chatMessage2.setContent(getString(R.string.tip_send_reason_success));

        if (MessageDao.getInstance().saveMessage(loginUserId, roomJid, chatMessage2)) {
            XmppManager.getInstance().notifyNewMessage(loginUserId, roomJid, chatMessage2, true);
        }

        // The static instance is closed so that going back does not return to the contact search
        // screen.
        if(AddContactsActivity.instance != null){
            AddContactsActivity.instance.finish();
        }
        JoinGroupSendMessageStatusActivity.launch(this,true);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Runs only on ACTION_DOWN, and the event is still passed to super below so normal
            // touch handling is unchanged.
            KeyboardHider.hideKeyboardIfOutside(event, v, this);
        }
        return super.dispatchTouchEvent(event);
    }
}
