/*
 * Lists the group video call invitations found in a chat and lets the user join one of them.
 * onCreate loads recent messages for toUser and keeps those of type 13003. It pairs each one with
 * the room member whose userId matches the launchId in the message's JSON objectId, then hands the
 * pairs to GroupVideoAdapter. The adapter draws the avatar, name, time and @mentions for each row.
 * A child click on ll_add either reopens the call screen while CallState.isCalling is set, or
 * starts Jitsi_connecting_second with the meeting data from the same JSON.
 */
package com.lc.sky.call;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.bean.GroupVideoMessage;
import com.lc.sky.bean.RoomMember;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.db.dao.RoomMemberDao;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.util.TimeUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupVideoActivity extends BaseActivity {

    RecyclerView recyclerView;

    List<ChatMessage> videoMessages;

    /**
     * Each row's message "other" field is compared with this id to decide how ll_add is shown.
     */
    String videoGroupId;

    double time;

    String roomId;

    /**
     * Chat partner id whose stored messages are searched for invitations.
     */
    String toUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_video);
        getSupportActionBar().hide();
        recyclerView = findViewById(R.id.rl_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The launching intent must carry extras, since the Bundle is used without a null check;
        // getString yields null for an absent key.
        Bundle bundle = getIntent().getExtras();
        videoGroupId = bundle.getString("videoGroupId");
        roomId = bundle.getString("roomId");
        toUser = bundle.getString("toUser");
        time = bundle.getDouble("time");
        videoMessages = new ArrayList<>();
        // Asks the DAO for messages between the current user and toUser sent before now, passing
        // 30 as the count argument, so older invitations beyond that window never appear.
        List<ChatMessage> chatMessages = MessageDao.getInstance().getMessagesBefore(coreManager.getSelf().getUserId(), toUser, TimeUtil.currentTime(), 30);
        // keep only the group video messages
        for (int i = 0; i < chatMessages.size(); i++) {
            ChatMessage chatMessage = chatMessages.get(i);
            if (chatMessage.getType() == 13003)
                videoMessages.add(chatMessage);
        }

        RoomMember roomMember = null;
        List<GroupVideoMessage> groupVideoMessages = new ArrayList<>();
        for (int i = 0; i < videoMessages.size(); i++) {
            roomMember = null;
            GroupVideoMessage groupVideoMessage = new GroupVideoMessage();
            ChatMessage chatMessage = videoMessages.get(i);
            String launchUserId = "";
            try {
                // The invitation details live as JSON text in objectId; a missing launchId throws
                // JSONException, and the catch below skips just that message.
                JSONObject jsonObject = new JSONObject(chatMessage.getObjectId());
                launchUserId = jsonObject.getString("launchId");
                // Members are re-read from the DAO for every message; a launcher who is not among
                // roomId's members leaves roomMember null.
                List<RoomMember> members = RoomMemberDao.getInstance().getRoomMembers(roomId);
                Log.i("test", members.size() + " rooms " + launchUserId);
                for (int j = 0; j < members.size(); j++) {
                    if (launchUserId.equals(members.get(j).getUserId())) {
                        roomMember = members.get(j);
                        break;
                    }
                }
                // Only invitations whose launcher was found are shown, so convert can rely on
                // getRoomMember being non-null.
                if (roomMember != null) {
                    groupVideoMessage.setRoomMember(roomMember);
                    groupVideoMessage.setChatMessage(chatMessage);
                    groupVideoMessages.add(groupVideoMessage);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        GroupVideoAdapter groupVideoAdapter = new GroupVideoAdapter(0, groupVideoMessages);
        recyclerView.setAdapter(groupVideoAdapter);
        groupVideoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (view.getId() == R.id.ll_add) {
                    // While a call is already active, no new meeting is joined; the existing call
                    // screen is brought forward and this list closes.
                    if (CallState.isCalling) {
                        Intent intent = new Intent(getBaseContext(), Jitsi_connecting_second.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        try {
                            // Index i comes from the clicked adapter position, so the JSON is
                            // re-parsed from that row's message to get type and meetingId.
                            JSONObject jsonObject = new JSONObject(groupVideoAdapter.getData().get(i).getChatMessage().getObjectId());
                            int type = jsonObject.getInt("type");
                            String room = jsonObject.getString("meetingId");
                            // Roles are swapped: the invitation's sender becomes toUserId for the
                            // call, and the message's recipient is passed as mFromUserId.
                            String toUserId = groupVideoAdapter.getData().get(i).getChatMessage().getFromUserId();
                            String mFromUserId = groupVideoAdapter.getData().get(i).getChatMessage().getToUserId();
                            String mFromUserName = groupVideoAdapter.getData().get(i).getChatMessage().getFromUserName();
                            Jitsi_connecting_second.start(getBaseContext(), toUserId, mFromUserId, type, null, room, roomId, mFromUserName, Intent.FLAG_ACTIVITY_NEW_TASK);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("test", "videos " + e.toString());
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds one GroupVideoMessage per row and registers ll_add for child clicks, which the
     * listener in onCreate handles.
     */
    public class GroupVideoAdapter extends BaseQuickAdapter<GroupVideoMessage, BaseViewHolder> {
        public GroupVideoAdapter(int layoutResId, List<GroupVideoMessage> data) {
            super(R.layout.adapter_group_video, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GroupVideoMessage item) {
            RoundedImageView avatar = helper.getView(R.id.riv_avatar);
            AvatarLoader.getInstance().displayAvatar(item.getRoomMember().getUserId(), avatar);
            // Shows the launcher's card name followed by the localized invite text.
            helper.setText(R.id.tv_name, item.getRoomMember().getCardName() + getString(R.string.video_group_invite));
            helper.setText(R.id.tv_time, TimeUtil.formatTime(item.getChatMessage().getTimeSend()));
            try {
                JSONObject jsonObject = new JSONObject(item.getChatMessage().getObjectId());
                String onUserId = CoreManager.getInstance(MyApplication.getInstance()).getSelf().getUserId();
                String userIds = jsonObject.getString("userIds");
                // With no userIds the mention line is cleared for this row.
                if (!TextUtils.isEmpty(userIds)) {
                    // userIds and userNames are paired by index. For example, userIds "a,b" with
                    // userNames "Ann" gives only "@Ann", because index 1 has no name and is
                    // skipped.
                    String[] users = userIds.split(",");
                    String[] userNames = jsonObject.getString("userNames").split(",");
                    SpanUtils spanUtils = new SpanUtils();
                    if (users.length > 0) {
                        for (int i = 0; i < users.length; i++) {
                            // The current user's own mention gets the blue color, and everyone
                            // else gets the grey one.
                            if (users[i].equals(CoreManager.getInstance(mContext).getSelf().getUserId())) {
                                if (i < userNames.length) {
                                    spanUtils.append("@" + userNames[i]).setForegroundColor(Color.parseColor("#ff2ca5e0"));
                                }
                            } else {
                                if (i < userNames.length) {
                                    spanUtils.append("@" + userNames[i]).setForegroundColor(Color.parseColor("#FFB7BDD2"));
                                }
                            }
                        }
                    }
                    helper.setText(R.id.tv_conent, spanUtils.create());
                } else {
                    helper.setText(R.id.tv_conent, "");
                }

                if (item.getChatMessage().getOther().equals(videoGroupId)) {
                    helper.setGone(R.id.ll_add, true);
                } else {
                    helper.setVisible(R.id.ll_add, false);
                }
                // Without this registration, taps on ll_add would never reach the
                // OnItemChildClickListener set in onCreate.
                helper.addOnClickListener(R.id.ll_add);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i("test", "videos " + e.toString());
            }
        }
    }
}
