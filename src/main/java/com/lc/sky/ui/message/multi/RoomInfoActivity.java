/*
 * Shows a group chat's details screen and lets the current member act on it according to the role
 * the server reports. onCreate resolves the room from the local friend table, builds the header
 * and footer views, registers a broadcast receiver and EventBus, and calls loadRoomInfo.
 * loadRoomInfo fetches the room from the server; its callback caches flags and members locally and
 * hands the result to bindRoomInfo, which fills the views, orders the member grid and attaches
 * role-specific click handlers. State set there (groupRoom, members, memberList, myMember, myRole)
 * is read later by click handlers, the adapter, broadcasts and onRoomEvent, so those paths assume
 * a load has finished. Each setting change goes through a small request helper that updates the
 * local room object, database or preferences only when the server returns result code 1.
 */
package com.lc.sky.ui.message.multi;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.lc.sky.AppLogger;
import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.Report;
import com.lc.sky.bean.RoomMember;
import com.lc.sky.bean.event.EventRoomNotice;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.bean.message.MucRoom;
import com.lc.sky.bean.message.MucRoomMember;
import com.lc.sky.broadcast.BroadcastHelper;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.db.dao.RoomMemberDao;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.MainActivity;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.dialog.SelectionFrameDialog;
import com.lc.sky.ui.dialog.UploadAvatarDialog;
import com.lc.sky.ui.me.NewQRcodeActivity;
import com.lc.sky.ui.message.search.SearchChatHistoryActivity;
import com.lc.sky.ui.mucfile.NewMucFileListActivity;
import com.lc.sky.ui.other.BasicInfoActivity;
import com.lc.sky.ui.other.ReportActivity;
import com.lc.sky.util.Constants;
import com.lc.sky.util.DebugLog;
import com.lc.sky.util.FileUtil;
import com.lc.sky.util.PermissionHelper;
import com.lc.sky.util.SpUtils;
import com.lc.sky.util.StringWidthUtil;
import com.lc.sky.util.ThreadUtil;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.util.ToastUtil;
import com.utils.FilePathUtils;
import com.lc.sky.view.MsgSaveDaysDialog;
import com.lc.sky.view.SwitchButton;
import com.lc.sky.view.TipDialog;
import com.lc.sky.view.VerifyDialog;
import com.lc.sky.xmpp.XmppManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.utils.image.ImagePicker;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import cz.msebera.android.httpclient.Header;

/**
 * 群聊信息界面
 */
public class RoomInfoActivity extends BaseActivity {

    /**
     * Request codes matched in onActivityResult. REQUEST_CAMERA is also handed to
     * ImagePicker.takePhoto, and REQUEST_ADD_CONTACTS and REQUEST_NOTICE are passed to
     * startActivityForResult, so each branch there reacts to exactly one of these flows.
     */
    private static final int REQUEST_ADD_CONTACTS = 0x01;
    private static final int REQUEST_ALBUM = 0x02;
    private static final int REQUEST_CROP = 0x03;
    private static final int REQUEST_CAMERA = 0x04;
    private static final int REQUEST_NOTICE = 0x05;
    /**
     * One scrolling grid holds the header (avatar, name, notices, files, QR code, member count),
     * the member cells and the footer (settings rows). initViews adds both extra views before
     * bindRoomInfo sets an adapter.
     */
    @BindView(R.id.gv_header_footer)
    GridViewWithHeaderAndFooter gvHeaderFooter;
    /**
     * Group avatar in the header. It is drawn in initViews, again after a successful upload, and
     * again when a rename event arrives in onRoomEvent.
     */
    RoundedImageView avatarImg;
    private ImageView uploadImage;
    private TextView groupNameText;
    private TextView groupAnnouncementText;
    private TextView groupFileText;
    private TextView groupQrCodeText;
    private LinearLayout allMemberLayout;
    private TextView memberCountText;
    private View managerDivider;
    private RelativeLayout groupManagerLayout;
    private LinearLayout roomNameLayout;
    private TextView roomNameText;
    private LinearLayout roomDescLayout;
    private TextView roomDescText;

    private LinearLayout nickNameLayout;
    private TextView nickNameTitle;
    private TextView nickNameText;
    private SwitchButton topChatSwitch;
    private SwitchButton noDisturbSwitch;
    private SwitchButton shieldChatSwitch;
    private RelativeLayout msgSaveDaysLayout;
    private View msgSaveDaysDivider;
    private TextView msgSaveDaysText;
    private RelativeLayout chatHistoryLayout;
    private RelativeLayout chatHistoryEmptyLayout;

    private RelativeLayout bannedVoiceLayout;
    private RelativeLayout bannedAllVoiceLayout;
    private SwitchButton bannedAllVoiceSwitch;
    private View bannedVoiceDivider;
    private View bannedAllVoiceDivider;

    private RelativeLayout reportLayout;

    private RelativeLayout memberLimitLayout;
    private Button quitGroupButton;

    /**
     * Taken from the "userId" extra. It keys the local friend lookup, the shield preference, the
     * chat history search, the avatar upload and the avatar-changed message, while server requests
     * use room.getRoomId() instead.
     */
    private String roomJid;
    /**
     * Local friend record for the group. onCreate finishes early unless it is non-null with a
     * non-empty roomId, so every later method may dereference it freely.
     */
    private Friend room;
    /**
     * True when the screen was opened from the group chat itself. Quitting then also starts
     * MainActivity, and a pin change broadcasts a message-list refresh only when this is false.
     */
    private boolean isGroupChat;

    private String loginUserId;

    /**
     * Rebuilt on every bindRoomInfo and null until the first successful load. initViews checks for
     * null before notifying it; toggleMemberList and onRoomEvent call it directly.
     */
    private MemberAdapter adapter;
    /**
     * Sentinel cells, not real members: tag 1 marks the add cell and tag 2 the remove cell. The
     * item click handler and MemberAdapter both branch on these tags, so real members must never
     * carry tag 1 or 2.
     */
    private MucRoomMember addMember;
    private MucRoomMember removeMember;
    /**
     * Role from the server's entry for the current user. bindRoomInfo gives role 1 every edit
     * right plus disband and group management, role 2 edit rights without those, and any other
     * value the restricted member view.
     */
    private int myRole;
    /**
     * Creator's userId from the last load, forwarded to the contact picker with each invite.
     */
    private String roomCreator;
    private int isNeedVerify;
    /**
     * Whether the grid currently shows every member. toggleMemberList flips it; bindRoomInfo and
     * the member-removed event reset it to false when the list is truncated.
     */
    private boolean showAllMembers;
    /**
     * Filled by bindRoomInfo with the creator moved to index 0. memberList holds the subset
     * actually drawn, plus the sentinel cells.
     */
    private List<MucRoomMember> members; // 数据源
    /**
     * Set to the member whose userId equals the room creator's id. bindRoomInfo never clears it,
     * so a later load that does not find the creator keeps the earlier value.
     */
    private MucRoomMember ownerMember;
    /**
     * The current user's member entry from the server response. bindRoomInfo finishes the screen
     * when it is missing, treating that as having been removed from the group.
     */
    private MucRoomMember myMember;

    /**
     * Member count from the server. The member-removed event decrements it locally so the header
     * count changes without a reload.
     */
    private int userSize;

    /**
     * Last successful server response for the room, and the same object bindRoomInfo receives as
     * data. It stays null until the first load; the notice, file and quit handlers return early
     * while it is null.
     */
    MucRoom groupRoom;

    private Uri cropUri;
    private File photoFile;

    /**
     * Registered in onCreate only after the room checks pass, and unregistered in onDestroy.
     */
    RefreshBroadcastReceiver refreshReceiver = new RefreshBroadcastReceiver();
    private Context context = this;


    /**
     * Maps each retention option to a chatRecordTimeOut value counted in days, with -1 meaning
     * permanent. formatChatRecordTimeOut turns the same values back into labels, so adding an
     * option needs a matching branch there too.
     */
    MsgSaveDaysDialog.MsgSaveDaysListener msgSaveDaysListener = new MsgSaveDaysDialog.MsgSaveDaysListener() {
        @Override
        public void onPermanent() {
            updateChatRecordTimeOut(-1.0);
        }

        @Override
        public void onOneHour() {
            // One hour written as 0.04 of a day. formatChatRecordTimeOut compares against exactly
            // this literal, so the value must round-trip unchanged through the server for the
            // label to read one hour.
            updateChatRecordTimeOut(0.04);
        }

        @Override
        public void onOneDay() {
            updateChatRecordTimeOut(1.0);
        }

        @Override
        public void onOneWeek() {
            updateChatRecordTimeOut(7.0);
        }

        @Override
        public void onOneMonth() {
            updateChatRecordTimeOut(30.0);
        }

        @Override
        public void onOneSeason() {
            updateChatRecordTimeOut(90.0);
        }

        @Override
        public void onOneYear() {
            updateChatRecordTimeOut(365.0);
        }
    };

    // 记录群内时间戳，reset为false时只保留较大的值
    public static void saveRoomTime(String loginUserId, String roomId, long time, boolean reset) {
        // The key joins ROOM_MEMBER_TIME_KEY, the account id and the room id, so each account and
        // room has its own stamp. With reset true the value is written unconditionally. With reset
        // false and a stored 100, a time of 90 is ignored and 120 replaces it.
        if (reset) {
            SpUtils.putLong(MyApplication.getContext(), Constants.ROOM_MEMBER_TIME_KEY + loginUserId + roomId, time);
        } else {
            // A missing key reads as 0, so the first non-reset call stores any positive time.
            long roomTime = SpUtils.getLong(MyApplication.getContext(), Constants.ROOM_MEMBER_TIME_KEY + loginUserId + roomId, 0);
            if (roomTime < time) {
                SpUtils.putLong(MyApplication.getContext(), Constants.ROOM_MEMBER_TIME_KEY + loginUserId + roomId, time);
            }
        }
    }

    /**
     * The order below matters: validation comes first because initViews and everything after it
     * dereference room. setListeners attaches to views that initViews finds. loadRoomInfo is
     * asynchronous, so its callback runs after setListeners and replaces some of the listeners set
     * there, such as the avatar button's.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_info);
        getSupportActionBar().hide();
        // The room jid and the flag for whether the caller is the group chat both come from the
        // launching intent.
        if (getIntent() != null) {
            roomJid = getIntent().getStringExtra("userId");
            isGroupChat = getIntent().getBooleanExtra("isGroupChat", false);
        }
        if (TextUtils.isEmpty(roomJid)) {
            DebugLog.logIntent(getIntent());
            AppLogger.logMessage("传入的RoomJid为空，");
            Toast.makeText(this, R.string.tip_group_message_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        loginUserId = coreManager.getSelf().getUserId();
        // Looks the group up as a friend row owned by the logged-in account.
        room = FriendDao.getInstance().getFriend(loginUserId, roomJid);
        // 群聊不存在，则提示。可能存在roomId为空的情况
        if (room == null || TextUtils.isEmpty(room.getRoomId())) {
            DebugLog.logIntent(getIntent());
            DebugLog.log("mLoginUserId = " + loginUserId);
            DebugLog.log("mRoomJid = " + roomJid);
            DebugLog.log("mRoom = " + JSON.toJSONString(room));
            AppLogger.logMessage("传入的RoomJid找不到Room，");
            Toast.makeText(this, R.string.tip_group_message_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initViews();
        // The receiver is registered before the first load, so a manager change or close request
        // that arrives during loading is still handled.
        registerRefreshReceiver();
        loadRoomInfo();
        setListeners();
        // EventBus registration comes last; onRoomEvent touches views and fields prepared above.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy also runs after onCreate finished early, before the receiver was ever
        // registered. Android's unregisterReceiver throws IllegalArgumentException for a receiver
        // that is not registered, so the call is wrapped and the exception only logged.
        if (refreshReceiver != null) {
            try {
                unregisterReceiver(refreshReceiver);
            } catch (Exception e) {
                AppLogger.error("解绑Receiver异常，", e);
            }
        }
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        // Reads all friends of the account on a worker thread and keeps only non-empty remark
        // names, keyed by userId. It then posts to the UI thread and notifies the adapter if a
        // load has already created one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Friend> friend = FriendDao.getInstance().getAllFriends(loginUserId);
                for (int i = 0; i < friend.size(); i++) {
                    if (!TextUtils.isEmpty(friend.get(i).getRemarkName())) {
                        remarkNames.put(friend.get(i).getUserId(), friend.get(i).getRemarkName());
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
        // Both views are inflated without a parent; the grid becomes their parent when they are
        // added as header and footer.
        View headerView = getLayoutInflater().inflate(R.layout.activity_room_info_header, null);
        View footerView = getLayoutInflater().inflate(R.layout.activity_room_info_footer, null);
        gvHeaderFooter.addHeaderView(headerView);

        gvHeaderFooter.addFooterView(footerView);
        avatarImg = headerView.findViewById(R.id.avatar_img);
        uploadImage = headerView.findViewById(R.id.iv_upload_image);
        groupNameText = headerView.findViewById(R.id.tv_group_name);
        groupAnnouncementText = headerView.findViewById(R.id.tv_group_announcement);
        groupFileText = headerView.findViewById(R.id.tv_group_file);
        groupQrCodeText = headerView.findViewById(R.id.tv_group_qr_code);
        allMemberLayout = headerView.findViewById(R.id.ll_all_member);
        memberCountText = headerView.findViewById(R.id.tv_member_count);

        managerDivider = footerView.findViewById(R.id.view_group_manager);
        groupManagerLayout = footerView.findViewById(R.id.rl_group_manager);
        roomNameLayout = footerView.findViewById(R.id.ll_room_name);
        roomNameText = footerView.findViewById(R.id.tv_room_name);
        roomDescLayout = footerView.findViewById(R.id.ll_room_desc);
        roomDescText = footerView.findViewById(R.id.tv_room_desc);

        nickNameLayout = footerView.findViewById(R.id.ll_nick_name);
        nickNameTitle = footerView.findViewById(R.id.tv_nick_name_title);
        nickNameText = footerView.findViewById(R.id.tv_nick_name);
        topChatSwitch = footerView.findViewById(R.id.sb_top_chat);
        noDisturbSwitch = footerView.findViewById(R.id.sb_no_disturb);
        shieldChatSwitch = footerView.findViewById(R.id.sb_shield_chat);
        msgSaveDaysLayout = footerView.findViewById(R.id.rl_msg_save_days);
        msgSaveDaysDivider = footerView.findViewById(R.id.view_msg_save_days);
        msgSaveDaysText = footerView.findViewById(R.id.tv_msg_save_days);
        chatHistoryLayout = footerView.findViewById(R.id.rl_look_chat_history);
        chatHistoryEmptyLayout = footerView.findViewById(R.id.rl_chat_history_empty);

        bannedVoiceLayout = footerView.findViewById(R.id.rl_banned_voice);
        bannedAllVoiceLayout = footerView.findViewById(R.id.rl_banned_all_voice);
        bannedAllVoiceSwitch = footerView.findViewById(R.id.sb_banned_all_voice);
        bannedVoiceDivider = footerView.findViewById(R.id.view_banned_voice);
        bannedAllVoiceDivider = footerView.findViewById(R.id.view_banned_all_voice);
        reportLayout = footerView.findViewById(R.id.rl_report);

        memberLimitLayout = footerView.findViewById(R.id.rl_member_limit);
        quitGroupButton = footerView.findViewById(R.id.btn_quit_group);



        // First values come from the local record. bindRoomInfo later overwrites the name,
        // description, retention label and switches with server values.
        groupNameText.setText(room.getNickName());
        roomNameText.setText(room.getNickName());
        roomDescText.setText(room.getDescription());
        noDisturbSwitch.setChecked(room.getOfflineNoPushMsg() == 1);
        msgSaveDaysText.setText(formatChatRecordTimeOut(room.getChatRecordTimeOut()));
        // Restores the mute-all state that updateRoomField stores after the server accepts a
        // talkTime change. The switch's listener is attached only for roles 1 and 2.
        boolean shutedUp = SpUtils.getBoolean(context, "group_all_shut_up" + room.getUserId(), false);
        bannedAllVoiceSwitch.setChecked(shutedUp);
        // 添加成员,删除成员
        addMember = new MucRoomMember();
        // Real members are any other tag. The two sentinels are created once and reused across
        // reloads.
        addMember.setTag(1);
        removeMember = new MucRoomMember();
        removeMember.setTag(2);
        // 群头像
        if (room != null) {
            // room is already known to be non-null here because onCreate returned early otherwise.
            AvatarLoader.getInstance().displayRoomAvatar(coreManager.getSelf().getUserId(), room, avatarImg);
        }
    }

    /**
     * Shared by the pin, do-not-disturb, shield and mute-all switches, with each view id mapped to
     * one action. Calling setChecked while it is attached is treated as a user change; the shield
     * branch relies on that, and refreshSettingSwitches detaches it to avoid sending server values
     * back.
     */
    SwitchButton.OnCheckedChangeListener switchListener = new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.sb_top_chat:
                    // Type 1 means pin and type 0 means do-not-disturb, as updateRoomSetting
                    // documents; the checked state is sent as 1 or 0.
                    updateRoomSetting(1, isChecked ? 1 : 0);
                    break;
                case R.id.sb_no_disturb:
                    updateRoomSetting(0, isChecked ? 1 : 0);
                    break;
                case R.id.sb_shield_chat:
                    // Turning shield on also forces do-not-disturb on. Setting that switch
                    // re-enters this listener and sends updateRoomSetting(0, 1). The shield state
                    // itself lives only in a local preference keyed by roomJid plus loginUserId,
                    // which refreshSettingSwitches reads back.
                    if (isChecked) {
                        if (room.getOfflineNoPushMsg() == 0) {
                            noDisturbSwitch.setChecked(true);
                        }
                    }
                    SpUtils.putBoolean(context, "shield_group_msg" + roomJid + loginUserId, isChecked);
                    shieldChatSwitch.setChecked(isChecked);
                    break;
                case R.id.sb_banned_all_voice:
                    // Turning mute-all on sends talkTime as the current time plus a fixed offset,
                    // and turning it off sends 0. The local flag follows only after the server
                    // accepts, in updateRoomField.
                    if (isChecked) {
                        updateRoomField("talkTime", String.valueOf(TimeUtil.currentTime() + 1296000000L));
                    } else {
                        updateRoomField("talkTime", String.valueOf(0));
                    }
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * Attaches handlers that do not depend on role. bindRoomInfo replaces the avatar button's
     * listener for every role and adds role-specific ones for the name, description, nickname and
     * admin rows.
     */
    private void setListeners() {
        groupQrCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QR screen gets the room id, the group name and the room's jid.
                startActivity(NewQRcodeActivity.newIntent(context, true, room.getRoomId(), "", room.getNickName(), 0, room.getUserId()));
            }
        });
        groupAnnouncementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 群组公告
                if (groupRoom != null) {
                    // Notices are flattened into five parallel lists, where index i in every list
                    // describes the same notice, and each list is sent as a JSON string. A
                    // REQUEST_NOTICE result carrying isNeedUpdate triggers a reload.
                    List<String> mNoticeIdList = new ArrayList<>();
                    List<String> mNoticeUserIdList = new ArrayList<>();
                    List<String> mNoticeNickNameIdList = new ArrayList<>();
                    List<Long> mNoticeTimeList = new ArrayList<>();
                    List<String> mNoticeTextList = new ArrayList<>();
                    for (MucRoom.Notice notice : groupRoom.getNotices()) {
                        mNoticeIdList.add(notice.getId());
                        mNoticeUserIdList.add(notice.getUserId());
                        mNoticeNickNameIdList.add(notice.getNickname());
                        mNoticeTimeList.add(notice.getTime());
                        mNoticeTextList.add(notice.getText());
                    }
                    Intent intent = new Intent(RoomInfoActivity.this, NewNoticeListActivity.class);
                    intent.putExtra("mNoticeIdList", JSON.toJSONString(mNoticeIdList));
                    intent.putExtra("mNoticeUserIdList", JSON.toJSONString(mNoticeUserIdList));
                    intent.putExtra("mNoticeNickNameIdList", JSON.toJSONString(mNoticeNickNameIdList));
                    intent.putExtra("mNoticeTimeList", JSON.toJSONString(mNoticeTimeList));
                    intent.putExtra("mNoticeTextList", JSON.toJSONString(mNoticeTextList));
                    // myMember is set by bindRoomInfo in the same callback that sets groupRoom,
                    // which this handler has already checked.
                    intent.putExtra("mRole", myMember.getRole());
                    intent.putExtra("mRoomId", room.getRoomId());
                    startActivityForResult(intent, REQUEST_NOTICE);
                }
            }
        });
        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvatarDialog();
            }
        });
        groupFileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 群文件夹
                if (myMember != null && groupRoom != null) {
                    // Needs the caller's role and the room's upload permission, so nothing opens
                    // until a load has provided both.
                    Intent intent = new Intent(RoomInfoActivity.this, NewMucFileListActivity.class);
                    intent.putExtra("roomId", room.getRoomId());
                    intent.putExtra("role", myMember.getRole());
                    intent.putExtra("allowUploadFile", groupRoom.getAllowUploadFile());
                    startActivity(intent);
                }
            }
        });
        chatHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RoomInfoActivity.this, SearchChatHistoryActivity.class);
                // false selects a group-history search keyed by the room jid rather than a single
                // chat.
                intent.putExtra("isSearchSingle", false);
                intent.putExtra("userId", roomJid);
                startActivity(intent);
            }
        });
        // Attached now, before server values arrive. refreshSettingSwitches detaches and
        // re-attaches them while it applies the server state.
        topChatSwitch.setOnCheckedChangeListener(switchListener);
        noDisturbSwitch.setOnCheckedChangeListener(switchListener);
        shieldChatSwitch.setOnCheckedChangeListener(switchListener);

        chatHistoryEmptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清空聊天记录
                SelectionFrameDialog dialog = new SelectionFrameDialog(context);
                dialog.setDataWithColor(getString(R.string.clean_chat_history), getString(R.string.tip_confirm_clean_history_group),
                        R.color.color_2ca5e0, new SelectionFrameDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Clears the friend row's message preview and the stored messages,
                                // tells other screens through a broadcast and a message refresh,
                                // and stores the clear time in seconds under the room id
                                // (System.currentTimeMillis() / 1000).
                                FriendDao.getInstance().clearFriendMessage(loginUserId, roomJid);
                                MessageDao.getInstance().deleteMessages(loginUserId, roomJid);
                                sendBroadcast(new Intent("com.lst.chat.postbitchat_history_empty"));
                                BroadcastHelper.broadcastMsgRefresh(RoomInfoActivity.this);
                                Toast.makeText(RoomInfoActivity.this, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                                SpUtils.putLong(MyApplication.getContext(), room.getRoomId(), System.currentTimeMillis() / 1000);
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            }
        });

        reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 举报
                ReportActivity.start(RoomInfoActivity.this, room.getRoomId(), true);
            }
        });
        quitGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除并退出或离开并退出
                if (groupRoom == null) {
                    return;
                }

                // Common parameters; the request goes out only after the user confirms in
                // quitOrDisband.
                Map<String, String> params = new HashMap<>();
                params.put("access_token", coreManager.getSelfStatus().accessToken);
                params.put("roomId", room.getRoomId());

                String title;
                String message;
                String successTip;
                String url;
                // The creator, judged by the server's creator id and not by myRole, disbands
                // through ROOM_DELETE. Anyone else leaves through ROOM_MEMBER_DELETE with their
                // own userId added to the parameters.
                if (groupRoom.getUserId().equals(loginUserId)) {
                    title = getString(R.string.dissolution_group);
                    message = getString(R.string.tip_disband);
                    successTip = getString(R.string.the_group_has_disbanded);
                    url = coreManager.getConfig().ROOM_DELETE;
                } else {
                    params.put("userId", loginUserId);
                    title = getString(R.string.exit_group);
                    message = getString(R.string.tip_exit);
                    successTip = getString(R.string.left_the_group);
                    url = coreManager.getConfig().ROOM_MEMBER_DELETE;
                }
                quitOrDisband(title, message, url, params, successTip);
            }
        });
        gvHeaderFooter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 判断到底点击的是什么人,如果点击的是增加人或者移除人,还要相应的扭转model
                if (memberClickMode == 1) {
                    // memberClickMode is 1 only for roles other than 1 and 2, set in bindRoomInfo;
                    // 2 is the default for managing roles.
                    if (memberList.get(position).getTag() == 1) {
                        // 弹出一个UI,选择要邀请的好友
                        if (myMember.disallowInvite()) {
                            // The member entry itself can forbid inviting, and the tip names that
                            // member's role.
                            showTip(getString(R.string.tip_disallow_invite_role_place_holder, getString(myMember.getRoleName())));

                        } else if (groupRoom.getAllowInviteFriend() == 1
                                || myMember.getRole() == 1
                                || myMember.getRole() == 2) {
                            // Otherwise inviting is allowed when the group allows member invites
                            // or the caller is role 1 or 2. exist_ids carries the current member
                            // ids so the picker can tell existing members apart.
                            List<String> ids = new ArrayList<>();
                            for (int i = 0; i < members.size(); i++) {
                                ids.add(members.get(i).getUserId());
                            }
                            Intent intent = new Intent(RoomInfoActivity.this, AddContactsActivity.class);
                            intent.putExtra("roomId", room.getRoomId());
                            intent.putExtra("roomJid", roomJid);
                            intent.putExtra("roomName", roomNameText.getText().toString());
                            intent.putExtra("roomDes", roomDescText.getText().toString());
                            intent.putExtra("exist_ids", JSON.toJSONString(ids));
                            intent.putExtra("roomCreator", roomCreator);
                            startActivityForResult(intent, REQUEST_ADD_CONTACTS);
                        } else {
                            showTip(getString(R.string.tip_disable_invite));
                        }
                    } else if (memberList.get(position).getTag() == 2) {
                        // In this mode the remove cell only shows a refusal.
                        Toast.makeText(RoomInfoActivity.this, getString(R.string.not_admin_cannot_do_this), Toast.LENGTH_SHORT).show();
                    }else {
                        //普通群成员
                        if (SpUtils.getBoolean(context, "is_send_card" + room.getUserId(), true)) {
                            // The is_send_card preference is keyed by the room jid and defaults to
                            // true when absent; when false, members cannot open each other's
                            // profiles.
                            MucRoomMember person = memberList.get(position);
                            if (person != null) {
                                startUserInfo(person.getUserId());
                            }
                        } else {
                            showTip(getString(R.string.tip_member_disable_privately_chat));
                        }
                    }
                } else if (memberClickMode == 2) {
                    // Managing roles open the contact picker without the invite checks used for
                    // ordinary members.
                    if (memberList.get(position).getTag() == 1) {
                        List<String> ids = new ArrayList<>();
                        for (int i = 0; i < members.size(); i++) {
                            ids.add(members.get(i).getUserId());
                        }
                        Intent intent = new Intent(RoomInfoActivity.this, AddContactsActivity.class);
                        intent.putExtra("roomId", room.getRoomId());
                        intent.putExtra("roomJid", roomJid);
                        intent.putExtra("roomName", roomNameText.getText().toString());
                        intent.putExtra("roomDes", roomDescText.getText().toString());
                        intent.putExtra("exist_ids", JSON.toJSONString(ids));
                        intent.putExtra("roomCreator", roomCreator);
                        startActivityForResult(intent, REQUEST_ADD_CONTACTS);
                    } else if (memberList.get(position).getTag() == 2) {
                        // 弹出一个UI,列出所有群的成员,准备踢(灭)
                        Intent intent = new Intent(context, GroupMoreFeaturesActivity.class);
                        // The remove cell opens the member list in delete mode, keyed by the
                        // server room id rather than the jid.
                        intent.putExtra("roomId", groupRoom.getId());
                        intent.putExtra("isDelete", true);
                        startActivity(intent);
                    } else {
                        MucRoomMember person = memberList.get(position);
                        if (person != null) {
                            startUserInfo(person.getUserId());
                        }
                    }

                }
            }
        });
    }

    private void startUserInfo(String friendUserId) {
        BasicInfoActivity.start(context, friendUserId, 3);
    }

    // 成员特殊点击事件
    private int memberClickMode = 2;
    // 群成员的集合
    private List<MucRoomMember> memberList = new ArrayList<>();

    /**
     * userId to remark name, filled in initViews on a worker thread.
     */
    private Map<String, String> remarkNames = new HashMap<>();
    /**
     * Requests the room by id with the member page size. Success caches settings and members, then
     * binds the views; failure only shows a toast and leaves the previous state in place.
     */
    private void loadRoomInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", room.getRoomId());
        params.put("pageSize", Constants.MUC_MEMBER_PAGE_SIZE);

        HttpClient.post().url(coreManager.getConfig().ROOM_GET)
                .params(params)
                .build()
                .execute(new JsonCallback<MucRoom>(MucRoom.class) {
                    @Override
                    public void onResponse(ObjectResult<MucRoom> result) {
                        // Only result code 1 with a data object counts as success.
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            groupRoom = result.getData();
                            // Stores the read-receipt, card, conference, course and talkTime
                            // settings in the application under the room jid so other screens can
                            // read them.
                            MyApplication.getInstance().saveGroupSettings(groupRoom.getJid(), groupRoom.getShowRead()
                                    , groupRoom.getAllowSendCard(), groupRoom.getAllowConference()
                                    , groupRoom.getAllowSpeakCourse(), groupRoom.getTalkTime());
                            // Updates the creator id on the local friend row so it follows the
                            // server.
                            FriendDao.getInstance().updateRoomCreateUserId(loginUserId, room.getUserId(), groupRoom.getUserId());
                            // Preference flags keyed by the jid: whether invites need owner
                            // approval and whether members may upload files, each stored as value
                            // == 1.
                            SpUtils.putBoolean(MyApplication.getContext(), "is_need_owner_allow_normal_invite_friend" + groupRoom.getJid(), groupRoom.getIsNeedVerify() == 1);
                            SpUtils.putBoolean(MyApplication.getContext(), "is_allow_normal_send_upload" + groupRoom.getJid(), groupRoom.getAllowUploadFile() == 1);
                            // Each member is written to the room member table. The card name falls
                            // back to the nickname when the member has no remark name.
                            // a copy: bindRoomInfo reorders the list on the main thread meanwhile
                            List<MucRoomMember> roomMembers = new ArrayList<>(groupRoom.getMembers());
                            // Writes each non-null member to the local room member table off the
                            // main thread, keyed by the server room id.
                            ThreadUtil.runAsync(this, (ThreadUtil.AsyncSearchCallback<JsonCallback<MucRoom>> asyncSearchCallback) -> {
                                for (int i = 0; i < roomMembers.size(); i++) {
                                    if (roomMembers.get(i) != null) {
                                        RoomMember roomMember = new RoomMember();
                                        roomMember.setRoomId(groupRoom.getId());
                                        roomMember.setUserId(roomMembers.get(i).getUserId());
                                        roomMember.setUserName(roomMembers.get(i).getNickName());
                                        if (TextUtils.isEmpty(roomMembers.get(i).getRemarkName())) {
                                            roomMember.setCardName(roomMembers.get(i).getNickName());
                                        } else {
                                            roomMember.setCardName(roomMembers.get(i).getRemarkName());
                                        }
                                        roomMember.setRole(roomMembers.get(i).getRole());
                                        roomMember.setCreateTime(roomMembers.get(i).getCreateTime());
                                        RoomMemberDao.getInstance().saveRoomMember(groupRoom.getId(), roomMember);
                                    }
                                }
                            });
                            // Advances the stored room stamp to the last member's createTime;
                            // reset is false, so an older value never overwrites a newer one. The
                            // call requires the member list to be non-empty.
                            saveRoomTime(loginUserId, groupRoom.getId(), groupRoom.getMembers().get(groupRoom.getMembers().size() - 1).getCreateTime(), false);
                            // 有可能移除某一个群成员, 通讯录的页面需要刷新
                            BroadcastHelper.broadcastMsgRefresh(RoomInfoActivity.this);
                            // 有可能重新添加某一个群成员, 通讯录的界面需要刷新
                            BroadcastHelper.sendRefresh(RoomInfoActivity.this);
                            // Views are bound only after the caches are written and the refresh
                            // broadcasts are sent.
                            bindRoomInfo(result.getData());
                        } else {
                            ToastUtil.showErrorData(RoomInfoActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(RoomInfoActivity.this);
                    }
                });
    }

    /**
     * Fills the screen from a server response. The steps run in order: reorder members, find the
     * current user (finishing if absent), create the adapter, set texts, sync personal settings,
     * attach role handlers, then build memberList.
     */
    private void bindRoomInfo(MucRoom data) {
        userSize = data.getUserSize();
        members = data.getMembers(); // 用于全部成员展示
        roomCreator = data.getUserId();
        isNeedVerify = data.getIsNeedVerify();

        // Moves the creator to the front. For example [A, B, C] with creator C becomes [C, A, B],
        // so a truncated grid always shows the creator first.
        if (members != null) {
            for (int i = 0; i < members.size(); i++) {
                String userId = members.get(i).getUserId();
                if (data.getUserId().equals(userId)) {
                    ownerMember = members.get(i);
                }
            }
            if (ownerMember != null) {
                members.remove(ownerMember);
                members.add(0, ownerMember);
            }
        }

        // 找到群里面的我
        myMember = data.getMember();
        if (myMember == null) {
            // 被T出此群
            ToastUtil.showToast(context, R.string.tip_kick_room);
            finish();
            return;
        }

        // A fresh adapter backed by memberList, which is filled at the end of this method before
        // the grid next draws.
        adapter = new MemberAdapter();
        gvHeaderFooter.setAdapter(adapter);

        groupNameText.setText(data.getName());
        roomNameText.setText(data.getName());
        roomDescText.setText(data.getDesc());
        memberCountText.setText(getString(R.string.total_count_place_holder, data.getUserSize()));

        // 通知最近的群公告
        List<MucRoom.Notice> notices = data.getNotices();
        // Only a non-empty list is posted; getLatestNoticeText picks the notice with the highest
        // time.
        if (notices != null && !notices.isEmpty()) {
            String text = getLatestNoticeText(notices);
            EventBus.getDefault().post(new EventRoomNotice(text));
        }

        // Role 3 sees its own group nickname, falling back to the account nickname. For roles 1
        // and 2 the same row sets remarks for members, so it shows no value; other roles also see
        // an empty value.
        if (myMember.getRole() == 3) {
            nickNameText.setText(room.getRoomMyNickName() != null ? room.getRoomMyNickName() : coreManager.getSelf().getNickName());
        } else {
            nickNameText.setText("");
        }

        // The server's per-member do-not-disturb and pin time are copied into room and the
        // database first, because refreshSettingSwitches reads them from room.
        room.setOfflineNoPushMsg(myMember.getOfflineNoPushMsg());
        FriendDao.getInstance().updateOfflineNoPushMsg(room.getUserId(), myMember.getOfflineNoPushMsg());
        room.setTopTime(myMember.getOpenTopChatTime());
        // A pin time above 0 means pinned; 0 or less clears the pin locally.
        if (myMember.getOpenTopChatTime() > 0) {
            FriendDao.getInstance().updateTopFriend(room.getUserId(), myMember.getOpenTopChatTime());
        } else {
            FriendDao.getInstance().resetTopFriend(room.getUserId());
        }
        refreshSettingSwitches();
        // Both -1 and 0 show as permanent.
        msgSaveDaysText.setText(formatChatRecordTimeOut(data.getChatRecordTimeOut()));
        FriendDao.getInstance().updateChatRecordTimeOut(room.getUserId(), data.getChatRecordTimeOut());

        // 根据权限不同，显示不同
        myRole = myMember.getRole();
        // Role 1 gets the name, avatar, description, nickname-remark, retention, muted-list, group
        // manager and mute-all rows. The member limit row appears only if the account is also a
        // super manager.
        if (myRole == 1) {
            // 群主权限:群成员设置名片、群管理
            nickNameTitle.setText(getString(R.string.set_remark_for_room_member));
            quitGroupButton.setText(getString(R.string.dissolution_group));

            roomNameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 修改群名称
                    String roomName = roomNameText.getText().toString().trim();
                    // The editor's last int argument selects the field: 1 for the name, 2 for the
                    // description and 3 for one's own nickname, as the three call sites show.
                    ModifyGroupInfoActivity.startWithDefaultAvatar(RoomInfoActivity.this,
                            loginUserId, room.getUserId(),room.getRoomId(), roomName, "", 1, data.getDefaultGroupAvatar());

                }
            });
            uploadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAvatarDialog();
                }
            });
            roomDescLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 修改群描述
                    String roomDesc = roomDescText.getText().toString().trim();
                    ModifyGroupInfoActivity.start(RoomInfoActivity.this,
                            loginUserId,
                            room.getUserId(),
                            room.getRoomId(),
                            "",
                            roomDesc,
                            2);
                }
            });
            nickNameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 群成员设置名片
                    if (myMember.disallowPublicAction()) {
                        ToastUtil.showToast(context, getString(R.string.tip_action_disallow_place_holder, getString(myMember.getRoleName())));
                        return;
                    }
                    Intent intent = new Intent(RoomInfoActivity.this, GroupMoreFeaturesActivity.class);
                    intent.putExtra("roomId", room.getRoomId());
                    intent.putExtra("isSetRemark", true);
                    startActivity(intent);
                }
            });
            msgSaveDaysLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MsgSaveDaysDialog(RoomInfoActivity.this, msgSaveDaysListener).show();
                }
            });
            bannedVoiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击进入被禁言的人
                    Intent intent = new Intent(context, GroupMoreFeaturesActivity.class);
                    intent.putExtra("roomId", data.getId());
                    intent.putExtra("isBanned", true);
                    startActivity(intent);
                }
            });
            groupManagerLayout.setVisibility(View.VISIBLE);
            managerDivider.setVisibility(View.VISIBLE);
            groupManagerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 群管理
                    int[] GROUP_STATUS_LIST = new int[10];
                    // The index order must match onRoomEvent's start codes 0–9, which write
                    // changes back. data is the same object as groupRoom, so values changed there
                    // appear the next time this screen is opened.
                    GROUP_STATUS_LIST[0] = data.getShowRead();
                    GROUP_STATUS_LIST[1] = data.getIsLook();
                    GROUP_STATUS_LIST[2] = data.getIsNeedVerify();
                    GROUP_STATUS_LIST[3] = data.getShowMember();
                    GROUP_STATUS_LIST[4] = data.getAllowSendCard();
                    GROUP_STATUS_LIST[5] = data.getAllowInviteFriend();
                    GROUP_STATUS_LIST[6] = data.getAllowUploadFile();
                    GROUP_STATUS_LIST[7] = data.getAllowConference();
                    GROUP_STATUS_LIST[8] = data.getAllowSpeakCourse();
                    GROUP_STATUS_LIST[9] = data.getIsAttritionNotice();
                    Intent intent = new Intent(context, GroupManager.class);
                    intent.putExtra("roomId", data.getId());
                    intent.putExtra("roomJid", data.getJid());
                    intent.putExtra("roomRole", myMember.getRole());
                    intent.putExtra("GROUP_STATUS_LIST", GROUP_STATUS_LIST);

                    intent.putExtra("copy_name", data.getName());
                    intent.putExtra("copy_size", data.getUserSize());
                    startActivity(intent);
                }
            });
            // The mute-all listener is attached only in the role 1 and role 2 branches; other
            // roles have that row hidden.
            bannedAllVoiceSwitch.setOnCheckedChangeListener(switchListener);
            setAllMembersClick(data);
            updateMemberLimit(true);
        } else if (myRole == 2) {
            // 管理员权限:群成员设置名片
            msgSaveDaysLayout.setVisibility(View.GONE);
            // Role 2 keeps the edit rows but loses message retention and group management.
            msgSaveDaysDivider.setVisibility(View.GONE);
            groupManagerLayout.setVisibility(View.GONE);
            managerDivider.setVisibility(View.GONE);

            nickNameTitle.setText(getString(R.string.set_remark_for_room_member));
            quitGroupButton.setText(getString(R.string.OutPut_Room));

            roomNameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 修改群名称
                    String roomName = roomNameText.getText().toString().trim();
                    ModifyGroupInfoActivity.startWithDefaultAvatar(RoomInfoActivity.this, loginUserId, room.getUserId(),room.getRoomId(), roomName, "", 1, data.getDefaultGroupAvatar());
                }
            });
            uploadImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showAvatarDialog();
                }
            });
            roomDescLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 管理员修改群描述
                    String roomDesc = roomDescText.getText().toString().trim();
                    ModifyGroupInfoActivity.start(RoomInfoActivity.this, loginUserId, room.getUserId(),room.getRoomId(), "", roomDesc, 2);
                }
            });
            nickNameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 群成员设置名片
                    if (myMember.disallowPublicAction()) {
                        ToastUtil.showToast(context, getString(R.string.tip_action_disallow_place_holder, getString(myMember.getRoleName())));
                        return;
                    }
                    Intent intent = new Intent(RoomInfoActivity.this, GroupMoreFeaturesActivity.class);
                    intent.putExtra("roomId", room.getRoomId());
                    intent.putExtra("isSetRemark", true);
                    startActivity(intent);
                }
            });
            bannedVoiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击进入被禁言的人
                    Intent intent = new Intent(context, GroupMoreFeaturesActivity.class);
                    intent.putExtra("roomId", data.getId());
                    intent.putExtra("isBanned", true);
                    startActivity(intent);
                }
            });

            bannedAllVoiceSwitch.setOnCheckedChangeListener(switchListener);
            setAllMembersClick(data);
            updateMemberLimit(true);
        } else {
            // Switches item clicks to the restricted handling. Nothing in this method sets it back
            // to 2.
            memberClickMode = 1;
            // 普通成员:修改我在本群的昵称
            nickNameTitle.setText(getString(R.string.my_nick_name));
            quitGroupButton.setText(getString(R.string.OutPut_Room));

            roomNameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 普通成员不能群名称
                    showTip(getString(R.string.tip_cannot_change_name));
                }
            });
            nickNameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 修改群成员名片
                    if (myMember.disallowPublicAction()) {
                        ToastUtil.showToast(context, getString(R.string.tip_action_disallow_place_holder, getString(myMember.getRoleName())));
                        return;
                    }
                    String nickName = nickNameText.getText().toString().trim();
                    ModifyGroupInfoActivity.start(RoomInfoActivity.this, loginUserId, room.getUserId(),room.getRoomId(), nickName, "", 3);

                }
            });
            uploadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 普通成员无法修改头像
                    showTip(getString(R.string.tip_cannot_change_avatar));
                }
            });
            roomDescLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 普通成员无法修改群描述
                    showTip(getString(R.string.tip_cannot_change_description));
                }
            });

            // Hides the muted-members, mute-all, retention and manager rows with their dividers.
            bannedVoiceLayout.setVisibility(View.GONE);
            bannedVoiceDivider.setVisibility(View.GONE);
            bannedAllVoiceLayout.setVisibility(View.GONE);
            bannedAllVoiceDivider.setVisibility(View.GONE);
            msgSaveDaysLayout.setVisibility(View.GONE);
            msgSaveDaysDivider.setVisibility(View.GONE);

            groupManagerLayout.setVisibility(View.GONE);
            managerDivider.setVisibility(View.GONE);

            // 是否允许普通成员进行私聊
            if (SpUtils.getBoolean(context, "is_send_card" + room.getUserId(), true)) {
                // The whole-member-list entry gets a listener only when members may view each
                // other; otherwise none is attached.
                setAllMembersClick(data);
            }
            // Ordinary members never see the member limit row.
            updateMemberLimit(false);
        }

        // Rebuilds the cells drawn in the grid.
        memberList.clear();
        // When the room hides members, an ordinary member sees only the creator, themself and the
        // add cell, without the list entry.
        if (data.getShowMember() == 0 && myRole != 1 && myRole != 2) {
            allMemberLayout.setVisibility(View.GONE);
            memberList.add(ownerMember);
            memberList.add(myMember);
            memberList.add(addMember);
        } else {
            allMemberLayout.setVisibility(View.VISIBLE);
            // Example with 5 columns: role 1 has 3 visible slots, so 10 members give 3 members
            // plus add and remove cells, filling one row. With 3 members, all 3 are shown plus
            // both sentinels.
            if (members.size() > getVisibleMemberCount(myRole)) {
                showAllMembers = false;
                fillMemberList(myRole);
            } else {
                memberList.addAll(members);
                memberList.add(addMember);
                if (myRole == 1 || myRole == 2) {
                    memberList.add(removeMember);
                }
            }
        }
    }

    /**
     * The row is shown only when the caller passes true (roles 1 and 2) and the logged-in account
     * is a super manager.
     */
    private void updateMemberLimit(boolean result) {
        if (result && coreManager.getSelf().isSuperManager()) {
            memberLimitLayout.setVisibility(View.VISIBLE);
            memberLimitLayout.setOnClickListener(view -> {
                showMaxMemberDialog(view);
            });
        } else {
            memberLimitLayout.setVisibility(View.GONE);
        }
    }

    private void showMaxMemberDialog(View view) {
        LoadingHelper.showVerifyDialog(this
                , getString(R.string.Set_the_maximum_number)
                , getString(R.string.Maximum_number_of_people)
                , new VerifyDialog.OnVerifyListener() {
                    @Override
                    public void onVerify(String maxNum) {
                        // 只接受纯数字
                        if (TextUtils.isDigitsOnly(maxNum)) {
                            // Only digit-only input is sent as maxUserSize; groupRoom's value is
                            // updated after the server accepts.
                            updateRoomField("maxUserSize", maxNum);
                        } else {
                            AppLogger.log();
                            ToastUtil.showToast(RoomInfoActivity.this, getString(R.string.the_number_format_is_incorrect));
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Opens the full member list keyed by the server room id, with isLoadByService false.
     */
    private void setAllMembersClick(MucRoom data) {
        allMemberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GroupMoreFeaturesActivity.class);
                intent.putExtra("roomId", data.getId());
                intent.putExtra("isLoadByService", false);
                startActivity(intent);
            }
        });
    }

    /**
     * Appends the first visibleCount members and then the sentinels. The caller must clear
     * memberList first and ensure members has more entries than visibleCount, or get(i) runs past
     * the end.
     */
    private void fillMemberList(int role) {
        int visibleCount = getVisibleMemberCount(role);
        for (int i = 0; i < visibleCount; i++) {
            memberList.add(members.get(i));
        }
        memberList.add(addMember);
        if (role == 1 || role == 2) {
            memberList.add(removeMember);
        }
    }

    /**
     * Reserves one column for the add cell and, for roles 1 and 2, one for the remove cell. With 5
     * columns that gives 3 or 4 members, so the collapsed grid is exactly one row.
     */
    private int getVisibleMemberCount(int role) {
        if (role == 1 || role == 2) {
            return gvHeaderFooter.getNumColumns() - 2;
        } else {
            return gvHeaderFooter.getNumColumns() - 1;
        }
    }

    public void toggleMemberList() {
        Log.e("RoomInfoActivity", System.currentTimeMillis() + "start");
        // Expanding shows only real members, without the sentinel cells. Collapsing rebuilds the
        // same list as bindRoomInfo and scrolls back to the top.
        showAllMembers = !showAllMembers;
        memberList.clear();
        if (showAllMembers) {
            memberList.addAll(members);
            adapter.notifyDataSetChanged();
        } else {
            // Same truncation rule as bindRoomInfo.
            if (members.size() > getVisibleMemberCount(myRole)) {
                fillMemberList(myRole);
            } else {
                memberList.addAll(members);
                memberList.add(addMember);
                if (myRole == 1 || myRole == 2) {
                    memberList.add(removeMember);
                }
            }
            adapter.notifyDataSetChanged();
            // Scrolls only on collapse, after the data change has been posted to the grid.
            scrollToTopDelayed();
        }
        Log.e("RoomInfoActivity", System.currentTimeMillis() + "end");

    }

    public void showTip(String msg) {
        ToastUtil.showToast(this, msg);
    }

    private String getLatestNoticeText(List<MucRoom.Notice> notices) {
        // A placeholder with time 0 starts the search. Only a strictly later time replaces it, so
        // for times [5, 9, 9] the first 9 wins. If no notice has a time above 0, the placeholder's
        // text is returned.
        MucRoom.Notice ret = new MucRoom.Notice();
        ret.setTime(0);
        for (MucRoom.Notice notice : notices) {
            if (notice.getTime() > ret.getTime()) {
                ret = notice;
            }
        }
        return ret.getText();
    }

    /**
     * Counts display width: wide characters count 2 and others 1, so "ab" plus one wide character
     * counts 4. Names over 20 units are refused, and empty or unchanged input is ignored.
     */
    private void showEditRoomName(String originalName) {
        LoadingHelper.showEditDialog(this, getString(R.string.update_roomname), originalName, 2, 2, 20,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String result = ((EditText) v).getText().toString().trim();
                        if (!TextUtils.isEmpty(result) && !result.equals(originalName)) {
                            int count = 0;
                            // Walks the text one char at a time and asks StringWidthUtil whether
                            // each is wide.
                            for (int i = 0; i < result.length(); i++) {
                                String mid = result.substring(i, i + 1);
                                if (StringWidthUtil.isWideChar(mid)) {
                                    count += 2;
                                } else {
                                    count += 1;
                                }
                            }
                            if (count > 20) {
                                ToastUtil.showToast(context, getString(R.string.tip_name_too_long));
                            } else {
                                updateRoomInfo(result, null);
                            }
                        }
                    }
                });
    }

    /**
     * Same width rule as the name editor, with a limit of 100 units, sending only the description.
     */
    private void showEditDescription(String originalDesc) {
        LoadingHelper.showEditDialog(this, getString(R.string.update_explain), originalDesc, 7, 2, 100,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String result = ((EditText) v).getText().toString().trim();
                        if (!TextUtils.isEmpty(result) && !result.equals(originalDesc)) {
                            int count = 0;
                            for (int i = 0; i < result.length(); i++) {
                                String mid = result.substring(i, i + 1);
                                if (StringWidthUtil.isWideChar(mid)) {
                                    count += 2;
                                } else {
                                    count += 1;
                                }
                            }
                            if (count > 100) {
                                ToastUtil.showToast(context, getString(R.string.tip_description_too_long));
                            } else {
                                updateRoomInfo(null, result);
                            }
                        }
                    }
                });
    }

    private void showAvatarDialog() {
        UploadAvatarDialog dialog = new UploadAvatarDialog(this, new UploadAvatarDialog.OnAvatarSourceListener() {
            @Override
            public void onPhotograph() {
                // The camera needs both storage and camera permission.
                boolean granted = PermissionHelper.hasPermission(context
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE);
                boolean granted1 = PermissionHelper.hasPermission(context
                        , Manifest.permission.CAMERA);
                if (granted && granted1) {
                    openCamera();
                } else {
                    // Both callbacks are empty, so a grant here does not open the camera; the
                    // user's next tap finds the permissions and proceeds.
                    PermissionHelper.create().requestPermissions(RoomInfoActivity.this
                            , new String[] {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA,
                            }
                            , 10002
                            , new PermissionHelper.ResultCallback() {
                                @Override
                                public void onResult(boolean granted) {

                                }
                            }
                            , new PermissionHelper.GrantedCallback() {
                                @Override
                                public void onPermissionsGranted(String[] permissions) {
                                }
                            });
                }
            }

            @Override
            public void onAlbum() {
                // 检查权限
                boolean granted = PermissionHelper.hasPermission(context
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The album needs only storage permission. As with the camera, a grant opens
                // nothing by itself.
                if (granted) {
                    openAlbum();
                } else {
                    PermissionHelper.create().requestPermissions(RoomInfoActivity.this
                            , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                            , 10001
                            , new PermissionHelper.ResultCallback() {
                                @Override
                                public void onResult(boolean granted) {

                                }
                            }, null);
                }
            }
        });
        dialog.show();
    }

    private void openCamera() {
        ImagePicker.takePhoto(this, REQUEST_CAMERA);
    }

    private void openAlbum() {
        ImagePicker.pickFromAlbum(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Adding contacts always reloads the room; returning from notices reloads only when the
        // notice screen reports isNeedUpdate.
        if (requestCode == REQUEST_ADD_CONTACTS && resultCode == RESULT_OK) {
            // 更新成员数
            loadRoomInfo();
        } else if (requestCode == REQUEST_NOTICE && resultCode == RESULT_OK) {
            if (data != null && data.getBooleanExtra("isNeedUpdate", false)) {
                loadRoomInfo();
            }
        } else if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                if (ImagePicker.imageUri != null) {
                    // Camera output arrives through the static ImagePicker.imageUri and is cropped
                    // to 300 by 300. The crop branch reads that same static field.
                    cropUri = ImagePicker.imageUri;
                    ImagePicker.cropImage(ImagePicker.imageUri, this, 300, 300);
                } else {
                    ToastUtil.showToast(this, R.string.c_crop_failed);
                }
            }
        } else if (requestCode == REQUEST_ALBUM) {
            Log.e("zx", "onActivityResult: 选择一张图片");
            if (resultCode == Activity.RESULT_OK) {
                Log.e("zx", "onActivityResult: RESULT_OK 选择一张图片");
                // An album result replaces ImagePicker.imageUri with the picked URI before
                // cropping, so the crop branch reads the picked image.
                if (data != null && data.getData() != null) {
                    ImagePicker.imageUri = data.getData();
                    ImagePicker.cropImage(ImagePicker.imageUri, this, 300, 300);
                } else {
                    ToastUtil.showToast(this, R.string.c_photo_album_failed);
                }
            }
        } else if (requestCode == REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                if (ImagePicker.imageUri != null) {
                    // Resolves the cropped URI to a file path and uploads that file.
                    String path = FilePathUtils.getFilePath(this, ImagePicker.imageUri);
                    assert path != null;
                    photoFile = new File(path);
                    // upload head image
                    uploadAvatar(photoFile);
                } else {
                    ToastUtil.showToast(this, R.string.c_crop_failed);
                }
            }
        }
    }

    /**
     * Posts the file with the room jid as a multipart request. A file that does not exist is
     * skipped silently, without a loading indicator.
     */
    @SuppressWarnings("deprecation")
    private void uploadAvatar(final File file) {
        if (!file.exists()) {
            return;
        }
        LoadingHelper.showLoading(this);
        RequestParams params = new RequestParams();
        params.put("jid", roomJid);
        try {
            // A FileNotFoundException is only logged, and the request is still sent without a file
            // part.
            params.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(coreManager.getConfig().uploadRoomAvatarUrl, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                        LoadingHelper.dismissLoading();

                        boolean success = false;
                        // Success needs HTTP 200 and a body that parses to a Result with code 1; a
                        // parse failure counts as a failure.
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            Result value = null;
                            try {
                                value = JSON.parseObject(new String(bytes), Result.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            success = value != null && value.getResultCode() == 1;
                        }
                        if (success) {
                            ToastUtil.showToast(context, R.string.upload_avatar_success);
                            // Clean temp file
                            FileUtil.deleteFile(file.getPath());
                            AvatarLoader.getInstance();
                            // Marks the cached avatar for this jid as changed before it is redrawn
                            // below.
                            AvatarLoader.updateAvatar(roomJid);
                            // 发送一个升级后的通知消息
                            sendAvatarChangedMessage();
                            AvatarLoader.getInstance().displayRoomAvatar(coreManager.getSelf().getUserId(), room, avatarImg);
                            // Tells the server the group no longer uses its default avatar.
                            refreshRoomAvatar();
                        } else {
                            ToastUtil.showToast(context, R.string.upload_avatar_failed);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showToast(context, R.string.upload_avatar_failed);
                    }
                });
    }

    /**
     * 刷新群头像
     */
    public void refreshRoomAvatar() {
        // GET request to the default-avatar endpoint. Any response clears groupRoom's
        // default-avatar flag without checking the result code; later name edits pass that flag
        // through data, which is the same object.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        params.put("roomId", room.getRoomId());

        HttpClient.get().url(coreManager.getConfig().ROOM_UPDATE_DEFAULT_AVATAR)
                .params(params)
                .build()
                .execute(new JsonCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        groupRoom.setDefaultGroupAvatar(0);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(context);
                    }
                });

    }

    private void refreshSettingSwitches() {
        // The server's values are shown without sending them back as changes.
        topChatSwitch.setOnCheckedChangeListener(null);
        noDisturbSwitch.setOnCheckedChangeListener(null);
        shieldChatSwitch.setOnCheckedChangeListener(null);
        // Reads the pin time and do-not-disturb flag from room, so bindRoomInfo must copy the
        // server values into room before calling this.
        topChatSwitch.setChecked(room.getTopTime() != 0);
        noDisturbSwitch.setChecked(room.getOfflineNoPushMsg() == 1);
        boolean shield = SpUtils.getBoolean(context, "shield_group_msg" + roomJid + loginUserId, false);
        shieldChatSwitch.setChecked(shield);
        topChatSwitch.setOnCheckedChangeListener(switchListener);
        noDisturbSwitch.setOnCheckedChangeListener(switchListener);
        shieldChatSwitch.setOnCheckedChangeListener(switchListener);
    }

    /**
     * Uses exact double comparison. For example 90 maps to one season, while 45 or 365 fall
     * through to one year.
     */
    private String formatChatRecordTimeOut(double chatRecordTimeOut) {
        if (chatRecordTimeOut == -1 || chatRecordTimeOut == 0) {
            return getString(R.string.permanent);
        } else if (chatRecordTimeOut == 0.04) {
            return getString(R.string.one_hour);
        } else if (chatRecordTimeOut == 1) {
            return getString(R.string.one_day);
        } else if (chatRecordTimeOut == 7) {
            return getString(R.string.one_week);
        } else if (chatRecordTimeOut == 30) {
            return getString(R.string.one_month);
        } else if (chatRecordTimeOut == 90) {
            return getString(R.string.one_season);
        } else {
            //默认一年
            return getString(R.string.one_year);
        }
    }

    /**
     * Draws memberList in three cell kinds chosen by tag: the add cell, the remove cell and real
     * members.
     */
    class MemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return memberList.size();
        }

        @Override
        public Object getItem(int position) {
            return memberList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MemberViewHolder holder;
            // Inflates a cell and its holder only when the grid offers no recycled view; recycled
            // views reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_room_info_view, parent, false);
                holder = new MemberViewHolder(convertView);
                convertView.setTag(holder);
            }
            holder = (MemberViewHolder) convertView.getTag();
            ImageView img = holder.avatarImg;
            TextView name = holder.nameText;
            MucRoomMember member = memberList.get(position);
            if (member.getTag() == 1) {
                // 添加好友按钮
                img.setImageResource(R.mipmap.icon_edit_add_friend);
                name.setText(getString(R.string.add_to));
                name.setTextColor(ContextCompat.getColor(context, R.color.color_2ca5e0));
            } else if (member.getTag() == 2) {
                // 删除好友按钮
                img.setImageResource(R.mipmap.icon_edit_delete_friend);
                name.setText(getString(R.string.black_move));
                name.setTextColor(ContextCompat.getColor(context, R.color.color_f87475));
            } else {
                // 成员头像
                String displayName = member.getNickName();
                // The user's own cell shows the group nickname if set, else the account nickname.
                if (member.getUserId().equals(loginUserId)) {
                    if (room.getRoomMyNickName() != null) {
                        displayName = room.getRoomMyNickName();
                    } else {
                        displayName = coreManager.getSelf().getNickName();
                    }
                }
                AvatarLoader.getInstance().displayAvatar(displayName, member.getUserId(), img, true);
                // When members may not view each other and the viewer is not role 1, names are
                // masked. "Alexander" (9 chars) becomes "Alexan***", "Tom" becomes "T***", and
                // "Al" or "A" become "***".
                if (!SpUtils.getBoolean(context, "is_send_card" + room.getUserId(), true)
                        && myRole != 1) {
                    int length = displayName.length();
                    name.setText(displayName.substring(0, length > 3 ? length - 3 : Math.max(length - 2, 0)) + "***");

                } else {
                    name.setText(displayName);
                }
            }
            return convertView;
        }
    }

    /**
     * Caches the avatar and name views of one cell so getView does not search the view tree again.
     */
    class MemberViewHolder {
        RoundedImageView avatarImg;
        TextView nameText;

        MemberViewHolder(View view) {
            avatarImg = view.findViewById(R.id.avatar_img);
            nameText = view.findViewById(R.id.member_name);
        }
    }

    // 刷新管理员的操作
    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reacts only when the extra roomId equals this room's jid and toUserId is the current
            // user. Confirming the dialog closes the screen, since the role layout is built only
            // in bindRoomInfo.
            if (action.equals("com.lst.chat.postbitREFRESH_MANAGER")) {
                String roomId = intent.getStringExtra("roomId");
                String userId = intent.getStringExtra("toUserId");
                boolean result = intent.getBooleanExtra("isSet", false);
                if (roomId.equals(roomJid) && userId.equals(loginUserId)) {
                    TipDialog dialog = new TipDialog(RoomInfoActivity.this);
                    dialog.setTipAndListener(result ? getString(R.string.tip_became_manager)
                            : getString(R.string.tip_be_cancel_manager), new TipDialog.ConfirmListener() {

                        @Override
                        public void confirm() {
                            finish();
                        }
                    });
                    dialog.show();
                }
            } else if (action.equals("com.lst.chat.postbit.action.msg_room_update_invite")) {
                // 修改是否允许普通成员发起邀请，群主允许或者开启和关闭邀请
                if (groupRoom != null) {
                    // -1 is the default for a missing extra and is ignored. The update also needs
                    // a completed load, since it writes to groupRoom.
                    int enabled = intent.getIntExtra("EXTRA_ENABLED", -1);
                    if (enabled != -1) {
                        groupRoom.setAllowInviteFriend(enabled);
                    }
                }
            } else if (action.equals("com.lst.chat.postbitQC_FINISH")) {
                // Lets another screen close this one.
                finish();
            }
        }
    }

    /**
     * The actions registered here must stay in step with the ones onReceive checks.
     */
    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lst.chat.postbitREFRESH_MANAGER");
        filter.addAction("com.lst.chat.postbit.action.msg_room_update_invite");
        filter.addAction("com.lst.chat.postbitQC_FINISH");
        registerReceiver(refreshReceiver, filter);
    }

    /**
     * 修改群组名称,群组描述
     *
     * @param name 名称
     * @param desc 描述
     */
    private void updateRoomInfo(String name, String desc) {
        // Empty name or description values are left out, so one call can change just one of them.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", room.getRoomId());
        if (!TextUtils.isEmpty(name)) {
            params.put("roomName", name);
        }
        if (!TextUtils.isEmpty(desc)) {
            params.put("desc", desc);
        }

        LoadingHelper.showLoading(this);
        HttpClient.post().url(coreManager.getConfig().ROOM_UPDATE)
                .params(params)
                .build()
                .execute(new JsonCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (result.getResultCode() == 1) {
                            Toast.makeText(RoomInfoActivity.this, getString(R.string.update_success), Toast.LENGTH_SHORT).show();
                            // The new name is written to the views, to room and to the database as
                            // the friend nickname.
                            if (!TextUtils.isEmpty(name)) {
                                groupNameText.setText(name);
                                roomNameText.setText(name);
                                room.setNickName(name);
                                FriendDao.getInstance().updateNickName(loginUserId, room.getUserId(), name);
                            }
                            // The description updates only the view and the in-memory room.
                            if (!TextUtils.isEmpty(desc)) {
                                roomDescText.setText(desc);
                                room.setDescription(desc);
                            }
                        } else {
                            Toast.makeText(RoomInfoActivity.this, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(context);
                    }
                });
    }

    /**
     * 更新群我的昵称
     *
     * @param nickname 昵称
     */
    private void updateMyNickname(String nickname) {
        // On success the nickname view, the room record, the stored sender name of the user's own
        // messages in this room and the XMPP room nickname are all updated.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", room.getRoomId());
        params.put("userId", loginUserId);
        params.put("nickname", nickname);

        LoadingHelper.showLoading(this);
        HttpClient.post().url(coreManager.getConfig().ROOM_MEMBER_UPDATE)
                .params(params)
                .build()
                .execute(new JsonCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(context, result)) {
                            ToastUtil.showToast(context, R.string.update_success);
                            nickNameText.setText(nickname);
                            String loginUserId = coreManager.getSelf().getUserId();
                            FriendDao.getInstance().updateRoomMyNickName(room.getUserId(), nickname);
                            MessageDao.getInstance().updateFromUserName(loginUserId, room.getUserId(), loginUserId, nickname);
                            room.setRoomMyNickName(nickname);
                            FriendDao.getInstance().updateRoomMyNickName(room.getUserId(), nickname);
                            XmppManager.getInstance().updateRoomNickName(room.getUserId(), loginUserId, nickname);
                        } else {
                            ToastUtil.showToast(context, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(context);
                    }
                });
    }

    /**
     * 更新群设置
     *
     * @param type 0:免打扰；1:置顶
     * @param isOn 是否开启 1启动 0关闭
     */
    private void updateRoomSetting(final int type, final int isOn) {
        // Both settings use the same endpoint; type picks the meaning and the on/off value always
        // travels as offlineNoPushMsg.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", room.getRoomId());
        params.put("userId", loginUserId);
        params.put("type", String.valueOf(type));
        params.put("offlineNoPushMsg", String.valueOf(isOn));

        LoadingHelper.showLoading(this);
        HttpClient.post().url(coreManager.getConfig().ROOM_DISTURB)
                .params(params)
                .build()
                .execute(new JsonCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (result.getResultCode() == 1) {
                            ToastUtil.showToast(context, getString(R.string.set_success));
                            // Local changes follow only a code 1 result; otherwise the switch
                            // keeps the state the user set.
                            if (type == 0) {
                                room.setOfflineNoPushMsg(isOn);
                                // 免打扰
                                FriendDao.getInstance().updateOfflineNoPushMsg(room.getUserId(), isOn);
                            } else {
                                //置顶
                                if (isOn == 1) {
                                    // Pinning stores the current time as the pin time; unpinning
                                    // stores 0.
                                    room.setTopTime(TimeUtil.currentTime());
                                    FriendDao.getInstance().updateTopFriend(roomJid, room.getTopTime());
                                } else {
                                    room.setTopTime(0);
                                    FriendDao.getInstance().resetTopFriend(roomJid);
                                }
                                if (!isGroupChat) {//消息页面显示群设置的置顶状态
                                    BroadcastHelper.broadcastMsgRefresh(RoomInfoActivity.this);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(context);
                    }
                });
    }

    /**
     * Sends one field to ROOM_UPDATE. On success only talkTime and maxUserSize have local side
     * effects.
     */
    private void updateRoomField(String field, final String value) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", room.getRoomId());
        params.put(field, value);
        LoadingHelper.showLoading(this);
        HttpClient.post().url(coreManager.getConfig().ROOM_UPDATE)
                .params(params)
                .build()
                .execute(new JsonCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (result.getResultCode() == 1) {
                            Toast.makeText(context, R.string.modify_succ, Toast.LENGTH_SHORT).show();
                            switch (field) {
                                case "talkTime":
                                    // 全员禁言
                                    long time = Long.parseLong(value);
                                    // Any talkTime above 0 counts as muted for the preference that
                                    // initViews reads back.
                                    if (time > 0) {
                                        SpUtils.putBoolean(context, "group_all_shut_up" + room.getUserId(), true);
                                    } else {
                                        SpUtils.putBoolean(context, "group_all_shut_up" + room.getUserId(), false);
                                    }
                                    break;
                                // Stores the new limit on groupRoom, parsing the value that
                                // showMaxMemberDialog has already checked as digits.
                                case "maxUserSize":
                                    // 最大群成员数
                                    groupRoom.setMaxUserSize(Integer.valueOf(value));
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            Toast.makeText(context, R.string.modify_fail, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                    }
                });
    }

    /**
     * Sends the retention period in days, as chosen in msgSaveDaysListener.
     */
    private void updateChatRecordTimeOut(final double chatRecordTimeOut) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", room.getRoomId());
        params.put("chatRecordTimeOut", String.valueOf(chatRecordTimeOut));

        HttpClient.post().url(coreManager.getConfig().ROOM_UPDATE)
                .params(params)
                .build()
                .execute(new JsonCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        // On success the label, the friend row and a timeout broadcast are
                        // updated, so open chat screens learn the new period.
                        LoadingHelper.dismissLoading();
                        if (result.getResultCode() == 1) {
                            Toast.makeText(RoomInfoActivity.this, getString(R.string.update_success), Toast.LENGTH_SHORT).show();
                            msgSaveDaysText.setText(formatChatRecordTimeOut(chatRecordTimeOut));
                            FriendDao.getInstance().updateChatRecordTimeOut(room.getUserId(), chatRecordTimeOut);
                            // The broadcast carries the room's jid as friend_id and the period as
                            // a double time_out.
                            Intent intent = new Intent();
                            intent.setAction("com.lst.chat.postbitchat_time_out_action");
                            intent.putExtra("friend_id", room.getUserId());
                            intent.putExtra("time_out", chatRecordTimeOut);
                            context.sendBroadcast(intent);
                        } else {
                            Toast.makeText(RoomInfoActivity.this, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(context);
                    }
                });
    }

    private void reportRoom(String roomId, Report reason) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        // The reason is sent as the report's numeric id.
        params.put("reason", String.valueOf(reason.getReportId()));

        LoadingHelper.showLoading(this);
        HttpClient.post().url(coreManager.getConfig().ROOM_REPORT)
                .params(params)
                .build()
                .execute(new JsonCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (result.getResultCode() == 1) {
                            ToastUtil.showToast(RoomInfoActivity.this, R.string.report_success);
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                    }
                });
    }

    // 退出或解散群组，成功后返回
    private void quitOrDisband(String title, String message, String url, Map<String, String> params,
                               String successTip) {
        // Confirmation dialog; the request runs only after the user confirms.
        SelectionFrameDialog dialog = new SelectionFrameDialog(context);
        dialog.setData(title, message,
                new SelectionFrameDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        LoadingHelper.showLoading(RoomInfoActivity.this);
                        HttpClient.post().url(url)
                                .params(params)
                                .build()
                                .execute(new JsonCallback<Void>(Void.class) {
                                    @Override
                                    public void onResponse(ObjectResult<Void> result) {
                                        LoadingHelper.dismissLoading();
                                        if (result.getResultCode() == 1) {
                                            // Local data is cleared before the toast and before
                                            // finishing.
                                            clearLocalRoomData();
                                            ToastUtil.showToast(RoomInfoActivity.this, successTip);
                                            // When opened from the group chat, MainActivity is
                                            // started before this screen finishes.
                                            if (isGroupChat) {
                                                Intent intent = new Intent(RoomInfoActivity.this, MainActivity.class);
                                                RoomInfoActivity.this.startActivity(intent);
                                            }
                                            finish();
                                        } else {
                                            Toast.makeText(RoomInfoActivity.this, "" + result.getResultMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Exception e) {
                                        LoadingHelper.dismissLoading();
                                        ToastUtil.showNetError(RoomInfoActivity.this);
                                    }
                                });
                    }
                });
        dialog.show();
    }

    /**
     * Deletes the friend row, the messages (both by jid) and the stored members (by room id),
     * broadcasts removal and refreshes, then leaves the chat room through coreManager.
     */
    private void clearLocalRoomData() {
        FriendDao.getInstance().deleteFriend(loginUserId, room.getUserId());
        MessageDao.getInstance().deleteMessages(loginUserId, room.getUserId());
        RoomMemberDao.getInstance().deleteRoomMembers(room.getRoomId());
        BroadcastHelper.broadcastRoomRemoved(RoomInfoActivity.this);
        BroadcastHelper.broadcastMsgRefresh(RoomInfoActivity.this);
        BroadcastHelper.sendRefresh(RoomInfoActivity.this);
        coreManager.exitMucChat(room.getUserId());
    }

    private void sendAvatarChangedMessage() {
        ChatMessage message = new ChatMessage();
        // A room message of type 1301 with empty content, sent to the room jid.
        message.setType(1301);
        message.setFromUserId(coreManager.getSelf().getUserId());
        message.setFromUserName(coreManager.getSelf().getNickName());
        message.setToUserId(roomJid);
        message.setContent("");
        // A random UUID with its hyphens removed, giving 32 hex characters.
        message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        message.setTimeSend(TimeUtil.currentTime());
        coreManager.sendRoomMessage(roomJid, message);
    }

    // 事件
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onRoomEvent(Range range) {
        // Codes 0–9 match the GROUP_STATUS_LIST indices and copy the new value into groupRoom.
        // 10000, 10002 and 10003 reload the room. 10001 drops a member, and 10011–10013 replace
        // the name, description and nickname texts.
        if (range.getStart() == 0) {
            groupRoom.setShowRead(range.getEnd());
        } else if (range.getStart() == 1) {
            groupRoom.setIsLook(range.getEnd());
        } else if (range.getStart() == 2) {
            groupRoom.setIsNeedVerify(range.getEnd());
        } else if (range.getStart() == 3) {
            groupRoom.setShowMember(range.getEnd());
        } else if (range.getStart() == 4) {
            groupRoom.setAllowSendCard(range.getEnd());
        } else if (range.getStart() == 5) {
            groupRoom.setAllowInviteFriend(range.getEnd());
        } else if (range.getStart() == 6) {
            groupRoom.setAllowUploadFile(range.getEnd());
        } else if (range.getStart() == 7) {
            groupRoom.setAllowConference(range.getEnd());
        } else if (range.getStart() == 8) {
            groupRoom.setAllowSpeakCourse(range.getEnd());
        } else if (range.getStart() == 9) {
            groupRoom.setIsAttritionNotice(range.getEnd());
        } else if (range.getStart() == 10000) {
            loadRoomInfo();
        } else if (range.getStart() == 10001) { // 群成员被移除
            // Decrements the count and shows the new value without a reload.
            int tempSize = --userSize;
            memberCountText.setText(getString(R.string.total_count_place_holder, tempSize));
            // The event's end value is the removed member's numeric userId, compared as a string.
            for (int i = 0; i < members.size(); i++) {
                MucRoomMember removeMember = members.get(i);
                if (removeMember != null && removeMember.getUserId().equals(String.valueOf(range.getEnd()))) {
                    members.remove(removeMember);
                }
            }
            memberList.clear();
            // Rebuilds the grid with the same truncation rule as bindRoomInfo.
            if (members.size() > getVisibleMemberCount(myRole)) {
                showAllMembers = false;
                fillMemberList(myRole);
            } else {
                memberList.addAll(members);
                memberList.add(addMember);
                if (myRole == 1 || myRole == 2) {
                    // The loop's local removeMember exists only inside the loop, so this adds the
                    // field's remove sentinel.
                    memberList.add(removeMember);
                }
            }
            adapter.notifyDataSetChanged();
        } else if (range.getStart() == 10002) {
            loadRoomInfo();
        } else if (range.getStart() == 10003) {
            // Reloads and also asks group lists elsewhere to refresh.
            loadRoomInfo();
            // 数据库操作了，重新加载一下
            BroadcastHelper.broadcastGroupRefresh(context);
        } else if (range.getStart() == 10011) {
            // Shows the new name and redraws the avatar from room.
            groupNameText.setText(range.getLabel());
            roomNameText.setText(range.getLabel());
            AvatarLoader.getInstance().displayRoomAvatar(loginUserId, room, avatarImg);
        } else if (range.getStart() == 10012) {
            roomDescText.setText(range.getLabel());
        } else if (range.getStart() == 10013) {
            nickNameText.setText(range.getLabel());
        }
    }

    /**
     * Posting defers the scroll until the grid has handled the data change made just before.
     */
    private void scrollToTopDelayed() {
        gvHeaderFooter.post(() -> scrollToTop());
    }

    private void scrollToTop() {
        gvHeaderFooter.smoothScrollToPosition(0);
    }
}
