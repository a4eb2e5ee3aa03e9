/*
 * Lets the user create a group chat: it takes a name and an optional description and checks each
 * against a width limit. It then creates the chat room through coreManager and registers it on the
 * server with the default settings below. On success it saves the room locally with a greeting
 * message, builds and uploads an avatar from the name's first character, and adds the members
 * chosen on the previous screen. It then opens the room's chat and finishes. The flow runs
 * createGroup, createRoom, onRoomCreated, then uploadAvatar alongside sendIntroText or a capacity
 * dialog, and ends in openRoomChat. The member list comes from the launching Intent in initData
 * and must be present before onRoomCreated runs.
 */
package com.lc.sky.ui.groupchat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.bean.Area;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.event.EventUploadCancel;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.bean.message.MucRoom;
import com.lc.sky.broadcast.BroadcastHelper;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.message.MucChatActivity;
import com.lc.sky.ui.tool.SelectFriendsNewActivity;
import com.lc.sky.util.AvatarGenerator;
import com.lc.sky.util.DisplayUtil;
import com.lc.sky.util.FileUtil;
import com.lc.sky.util.SpUtils;
import com.lc.sky.util.StringWidthUtil;
import com.lc.sky.util.ThemeUtil;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.TipDialog;
import com.lc.sky.view.TitleBarLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

/**
 * Holds the views bound by ButterKnife, the user id and selection read at start-up, and five
 * room-setting flags that createRoom sends to the server.
 */
public class CreateGroupActivity extends BaseActivity {

    @BindView(R.id.titleBarLayout)
    TitleBarLayout titleBarLayout;
    @BindView(R.id.et_group_name)
    EditText et_group_name;
    @BindView(R.id.et_group_des)
    EditText et_group_des;
    @BindView(R.id.tv_crate)
    TextView tv_crate;
    /**
     * Set in initData and used as both the local owner and the room creator when the room is saved
     * in onRoomCreated.
     */
    String currentUserId;
    /**
     * User ids passed in the "selectPositions" extra; onRoomCreated reads its size, so it must not
     * be null by the time a room is created.
     */
    private List<String> selectPositions;
    private boolean quicklyCreateGroup;

    @BindView(R.id.inputNumberTv)
    TextView inputNumberTv;
    @BindView(R.id.input_des)
    TextView input_des;

    /**
     * These five flags are private and never reassigned in this class, so every room is created
     * with exactly these values.
     */
    private int showRead = 0;           // 是否显示群已读，默认关闭
    private int isLook = 1;             // 搜索群组，默认可以
    private int isNeedVerify = 0;       // 入群验证，默认不需要
    private int showMember = 1;         // 查看群成员，默认所有人都能
    private int allowSendCard = 1;      // 群内互加好友，默认开启

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_room);
        // Binding has to come before initData, which writes the copied name into et_group_name;
        // before bind that field is still null.
        ButterKnife.bind(this);
        getSupportActionBar().hide();
        initData();
        setupListeners();
    }

    private void setupListeners() {
        tv_crate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createGroup();
            }
        });

        et_group_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the trimmed length, so "  ab " shows 2, and a field holding
                // only spaces shows 0.
                if (s.length() > 0) {
                    int len = s.toString().trim().length();
                    inputNumberTv.setText(len + "");
                } else {
                    inputNumberTv.setText("0");
                }
            }
        });

        et_group_des.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same counter rule for the description: leading and trailing spaces are not
                // counted.
                if (s.length() > 0) {
                    int len = s.toString().trim().length();
                    input_des.setText(len + "");
                } else {
                    input_des.setText("0");
                }
            }
        });

    }

    private void initData() {
        // coreManager comes from BaseActivity; the logged-in user's id is needed later to own the
        // saved room record.
        currentUserId = coreManager.getSelf().getUserId();

        if (getIntent() != null) {
            // quicklyCreateGroup is read here but no other method in this class reads it.
            quicklyCreateGroup = getIntent().getBooleanExtra("QuicklyCreateGroup", false);
            // A missing extra yields null here.
            selectPositions = getIntent().getStringArrayListExtra("selectPositions");
            // GroupManager's copy of a group comes with that group's name
            et_group_name.setText(getIntent().getStringExtra("copy_name"));
        }
    }

    private void createGroup() {
        // The name is trimmed before the empty check and the width check, so "   " counts as
        // empty.
        String name = et_group_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, getString(R.string.room_name_empty_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // The description is not trimmed, so surrounding spaces count toward its width and are
        // sent to the server.
        String desc = et_group_des.getText().toString();

        // 限制群名称，宽字符按 2 个字符算，最多 20 个字符
        int length = 0;
        String chinese;
        for (int i = 0; i < name.length(); i++) {
            // Each single UTF-16 char is measured: chars that StringWidthUtil.isWideChar accepts
            // add 2 and others add 1, so "群聊ab" gives 2+2+1+1 = 6.
            chinese = name.substring(i, i + 1);
            if (StringWidthUtil.isWideChar(chinese)) {
                length += 2;
            } else {
                length += 1;
            }
        }

        // Twenty units allows ten wide chars; eleven give 22 and are rejected with a toast.
        if (length > 20) {
            Toast.makeText(this, R.string.tip_group_name_too_long, Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty description skips this check, and createRoom also leaves "desc" out of the
        // request.
        if (!TextUtils.isEmpty(desc)) {
            // 限制群简介，宽字符按 2 个字符算，最多 100 个字符
            length = 0;
            for (int i = 0; i < desc.length(); i++) {
                chinese = desc.substring(i, i + 1);
                if (StringWidthUtil.isWideChar(chinese)) {
                    length += 2;
                } else {
                    length += 1;
                }
            }

            // A description of 51 wide chars gives 102 and is refused; 50 wide chars (100) pass.
            if (length > 100) {
                Toast.makeText(this, R.string.tip_group_description_too_long, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Only the field defaults are passed, since this screen offers no controls for these
        // settings.
        createRoom(name, desc, showRead, isLook, isNeedVerify, showMember, allowSendCard);
    }

    // 创建群
    private void createRoom(final String name, final String desc, int showRead, int isLook, int isNeedVerify, int showMember, int allowSendCard) {
        // coreManager creates the room and returns its jid; an empty jid means that step failed,
        // so no server request is made.
        final String jid = coreManager.createMucRoom(name);
        if (TextUtils.isEmpty(jid)) {
            ToastUtil.showToast(mContext, getString(R.string.create_room_failed));
            return;
        }

        // pendingRoomJid holds the new jid while the request runs; both failure paths below
        // overwrite it with "compatible", and success leaves it unchanged.
        MyApplication.pendingRoomJid = jid;

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("jid", jid);
        params.put("name", name);
        if (!TextUtils.isEmpty(desc)) {
            params.put("desc", desc);
        }

        // Settings are sent as strings, e.g. showRead 0 becomes "0".
        params.put("countryId", String.valueOf(Area.getDefaultCountyId()));
        params.put("showRead", showRead + "");
        // The show-read and send-card flags are also kept locally, keyed by a prefix plus the jid,
        // so each room has its own entry.
        SpUtils.putBoolean(mContext, "is_show_read" + jid, showRead == 1);
        params.put("isLook", isLook + "");
        params.put("isNeedVerify", isNeedVerify + "");
        params.put("showMember", showMember + "");
        params.put("allowSendCard", allowSendCard + ""); // 群内互加好友
        // These four permissions are always sent as "1".
        params.put("allowInviteFriend", "1");
        params.put("allowUploadFile", "1");
        params.put("allowConference", "1");
        params.put("allowSpeakCourse", "1");
        SpUtils.putBoolean(mContext, "is_send_card" + jid, allowSendCard == 1);

        // Province, city and district are each optional; the district is looked up only when a
        // default city exists, and null areas are left out.
        Area province = Area.getDefaultProvince();
        if (province != null) {
            params.put("provinceId", String.valueOf(province.getId()));
        }
        Area city = Area.getDefaultCity();

        if (city != null) {
            params.put("cityId", String.valueOf(city.getId()));
            Area district = Area.getDefaultDistrict(city.getId());
            if (district != null) {
                params.put("areaId", String.valueOf(district.getId()));
            }
        }

        double latitude = MyApplication.getInstance().getLocationHelper().getLatitude();
        double longitude = MyApplication.getInstance().getLocationHelper().getLongitude();
        // A coordinate of exactly 0 is treated as unknown and omitted; latitude and longitude are
        // checked independently.
        if (latitude != 0) {
            params.put("latitude", String.valueOf(latitude));
        }
        if (longitude != 0) {
            params.put("longitude", String.valueOf(longitude));
        }

        // Both callbacks dismiss this loading indicator before doing anything else.
        LoadingHelper.showLoading(CreateGroupActivity.this);
        HttpClient.newRequest()
                .url(coreManager.getConfig().createRoomUrl)
                .params(params)
                .build()
                .execute(new JsonCallback<MucRoom>(MucRoom.class) {
                    @Override
                    public void onResponse(ObjectResult<MucRoom> result) {
                        LoadingHelper.dismissLoading();
                        // Result code 1 means success. The server's MucRoom and its id are passed
                        // on with the jid and name, which onRoomCreated receives as userId and
                        // nickName.
                        if (result.getResultCode() == 1) {
                            onRoomCreated(result.getData(), result.getData().getId(), jid, name, desc);
                        } else {
                            MyApplication.pendingRoomJid = "compatible";
                            if (!TextUtils.isEmpty(result.getResultMsg())) {
                                ToastUtil.showToast(mContext, result.getResultMsg());
                            } else {
                                ToastUtil.showToast(mContext, R.string.tip_server_error);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        MyApplication.pendingRoomJid = "compatible";
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * Posts the generated avatar as a multipart upload with the room jid. It returns silently if
     * the file is gone. Success needs HTTP 200 plus a JSON Result with code 1; only then is the
     * local file deleted, the cached avatar for the jid refreshed, and the created message sent.
     */
    private void uploadAvatar(final File avatar, final String jid) {
        if (!avatar.exists()) {
            return;
        }
        LoadingHelper.showLoading(CreateGroupActivity.this);
        RequestParams params = new RequestParams();
        params.put("jid", jid);
        try {
            params.put("file", avatar);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Plain AsyncHttpClient on the standard ports 80 and 443, with its no-HTTP-response option
        // turned off.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.post(coreManager.getConfig().uploadRoomAvatarUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LoadingHelper.dismissLoading();
                boolean success = false;
                if (statusCode == HttpStatus.SC_OK) {

                    Result result = null;
                    try {
                        // A body that fails to parse leaves result null, which counts as a failed
                        // upload.
                        result = JSON.parseObject(new String(responseBody), Result.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (result != null && result.getResultCode() == 1) {
                        success = true;
                    }
                }

                if (success) {
                    FileUtil.deleteFile(avatar.getPath());
                    AvatarLoader.getInstance();
                    AvatarLoader.updateAvatar(jid);
                    sendCreatedMessage(jid);
                } else {
                    ToastUtil.showToast(mContext, R.string.upload_avatar_failed);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LoadingHelper.dismissLoading();
                ToastUtil.showToast(mContext, R.string.upload_avatar_failed);
            }
        });
    }

    /**
     * Sends a type 1301 message with empty content from the current user to the room through
     * coreManager. The packet id is a random UUID with dashes removed (32 hex chars).
     */
    private void sendCreatedMessage(String roomId) {
        ChatMessage message = new ChatMessage();
        message.setType(1301);
        message.setFromUserId(coreManager.getSelf().getUserId());
        message.setFromUserName(coreManager.getSelf().getNickName());
        message.setToUserId(roomId);
        message.setContent("");
        message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        message.setTimeSend(TimeUtil.currentTime());
        coreManager.sendRoomMessage(roomId, message);
    }


    /**
     * userId here is the room jid and nickName the group name. The room is saved as a Friend
     * record with roomFlag 1 and status 2, and a type 10 greeting message is stored locally. The
     * message-list refresh is broadcast only if that save succeeds.
     */
    private void onRoomCreated(MucRoom mucRoom, String roomId, final String userId, final String nickName, String desc) {
        Friend friend = new Friend();
        friend.setOwnerId(currentUserId);
        friend.setUserId(userId);
        friend.setNickName(nickName);
        friend.setDescription(desc);
        friend.setRoomFlag(1);
        friend.setRoomId(roomId);
        friend.setRoomCreateUserId(this.currentUserId);
        friend.setTimeSend(TimeUtil.currentTime());
        friend.setStatus(2);
        FriendDao.getInstance().saveFriend(friend);
        BroadcastHelper.sendRefresh(CreateGroupActivity.this);
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setType(10);
        chatMessage.setFromUserId(currentUserId);
        chatMessage.setFromUserName(coreManager.getSelf().getNickName());
        chatMessage.setToUserId(userId);
        chatMessage.setContent(getString(R.string.new_friend_chat));
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        chatMessage.setTimeSend(TimeUtil.currentTime());
        if (MessageDao.getInstance().saveMessage(currentUserId, userId, chatMessage)) {
            BroadcastHelper.broadcastMsgRefresh(this);
        }
        String[] permanentMemberUserIdList = new String[selectPositions.size()];
        List<String> memberUserIdList = new ArrayList<>(selectPositions);
        // Takes the first char of the group name; createGroup already rejected empty names, so the
        // name has at least one char.
        String str = friend.getNickName().substring(0, 1);
        List<Object> objs = new ArrayList<>();
        objs.add(str);
        // 用群名称的首字生成群头像
        Bitmap bitmap = com.lc.sky.util.AvatarGenerator.with(mContext)
                .setStyle(51)
                .setItems(objs)
                .setTextSize(DisplayUtil.dp2px(mContext, 80.0F))
                .setTextColor(R.color.white)
                .setBackgroundColor(ThemeUtil.getInstance(mContext).getThemeColor())
                .setSize(DisplayUtil.dp2px(mContext, 200.0F), DisplayUtil.dp2px(mContext, 200.0F))
                .build();
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        bd.setAntiAlias(true);
        // The bitmap is saved under the room id; an empty path means saving failed, and the avatar
        // upload is skipped while creation carries on.
        String path = FileUtil.saveBitmap(this, bd.getBitmap(), roomId);
        if (!TextUtils.isEmpty(path)) {
            uploadAvatar(new File(path), userId);
        }
        // The selected members plus the creator must fit the server's limit. With a maximum of
        // 500, 499 selections give 500 and are added, while 500 give 501 and trigger the dialog
        // instead. In that case no member request is sent.
        if (memberUserIdList.size() + 1 <= mucRoom.getMaxUserSize()) {
            sendIntroText(JSON.toJSONString(memberUserIdList), roomId, userId, nickName, permanentMemberUserIdList);
        } else {
            TipDialog tipDialog2 = new TipDialog(mContext);
            // Both confirming and dismissing the dialog open the chat using the jid and name from
            // the server's MucRoom.
            tipDialog2.setTipAndListener(getString(R.string.tip_over_member_size, mucRoom.getMaxUserSize()), () -> {
                CreateGroupActivity.this.continueRoomCreation(mucRoom);
            });
            tipDialog2.show();
            tipDialog2.setOnDismissListener((dialogInterface) -> {
                CreateGroupActivity.this.onTipDismissed(mucRoom, dialogInterface);
            });
        }
    }

    private void continueRoomCreation(MucRoom mucRoom) {
        openRoomChat(mucRoom.getJid(), mucRoom.getName());
    }

    private void onTipDismissed(MucRoom mucRoom, DialogInterface dialogInterface) {
        openRoomChat(mucRoom.getJid(), mucRoom.getName());
    }

    /**
     * Closes the friend-selection screen if it is open, starts the room chat with the jid as
     * userId and group mode on, posts an EventUploadCancel to EventBus subscribers, and finishes
     * this screen.
     */
    private void openRoomChat(String userId, String nickName) {
        ActivityUtils.finishActivity(SelectFriendsNewActivity.class);

        Intent intent = new Intent(CreateGroupActivity.this, MucChatActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("nickName", nickName);
        intent.putExtra("isGroupChat", true);
        startActivity(intent);

        EventBus.getDefault().post(new EventUploadCancel("ss"));

        finish();
    }

    /**
     * serialize is a JSON array of the selected user ids, e.g. ["a","b"]. With no selection the
     * chat opens at once without a request. On any response, whatever its result code, the chat
     * opens with RESULT_OK. A network error only shows a toast and keeps this screen open.
     */
    private void sendIntroText(final String serialize, final String roomId, final String userId, final String nickName, final String[] permanentMemberUserIdList) {
        if (selectPositions.size() > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            params.put("roomId", roomId);
            params.put("text", serialize);

            LoadingHelper.showLoading(CreateGroupActivity.this);
            HttpClient.newRequest()
                    .url(coreManager.getConfig().addRoomMembersUrl)
                    .params(params)
                    .build()
                    .execute(new JsonCallback<Void>(Void.class) {
                        @Override
                        public void onResponse(ObjectResult<Void> result) {
                            LoadingHelper.dismissLoading();
                            // The result has to be set before openRoomChat calls finish so the
                            // caller receives RESULT_OK; the no-selection branch does not set it.
                            CreateGroupActivity.this.setResult(Activity.RESULT_OK);
                            openRoomChat(userId, nickName);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            LoadingHelper.dismissLoading();
                            ToastUtil.showNetError(mContext);
                        }
                    });
        } else {
            openRoomChat(userId, nickName);
        }
    }
}
