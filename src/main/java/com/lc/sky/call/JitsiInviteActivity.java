/*
 * Shows a searchable, letter-indexed list of chat room members that the user can pick to add to a
 * call. Once the user confirms, it sends the picks to the server and opens the connecting screen.
 * onCreate reads the intent extras. It then either builds the list straight from the local room
 * member store, or first fetches the call's current members so that those already in the call can
 * be left out. Selections live in each RoomMember's check flag and are gathered into
 * selectedMembers. The confirm button turns them into index-paired id and name lists that end with
 * the current user, and confirmInvite routes these to inviteMembers or joinInvite, or simply
 * closes; both requests split out busy invitees, post events on the default EventBus and open
 * Jitsi_connecting_second.
 */
package com.lc.sky.call;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lc.sky.R;
import com.lc.sky.adapter.ContactAdapter;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.RoomMember;
import com.lc.sky.bean.video.GroupMemberList;
import com.lc.sky.bean.video.VideoInvite;
import com.lc.sky.data.ChatGroupManager;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.RoomMemberDao;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.sortlist.BaseSortModel;
import com.lc.sky.sortlist.FriendSortUtil;
import com.lc.sky.sortlist.SideBar;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.ButtonStateHelper;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.util.ViewHolderUtil;
import com.lc.sky.view.ShapeRelativeLayout;
import com.lc.sky.view.ShapeTextView;
import com.lc.sky.view.TitleBarLayout;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import okhttp3.Call;

/**
 * 会话群组邀请
 */
public class JitsiInviteActivity extends BaseActivity {
    /**
     * Id of the signed-in user, read in onCreate. It is dropped from the list when no call members
     * are known, and it is appended last to every invite list.
     */
    private String currentUserId;
    private List<SelectableMember> allItems;
    /**
     * Reset to an empty list by loadRoomMembers; only InviteAdapter reads it.
     */
    private List<SelectableMember> filteredItems;
    /**
     * Name sent for the current user with every event and with the connecting screen: the callName
     * extra when non-empty, otherwise the user's own nickname.
     */
    private String userNickName;
    private EditText searchEdit;
    private TextView confirmText;
    private PullToRefreshListView inviteListView;
    /**
     * Jid of the chat. When roomId is empty it finds the Friend whose room id gives the member
     * list, and it is passed on to the search screen, the events and the connecting screen.
     */
    private String voiceJid;
    /**
     * Room id from the intent. Whether it is empty decides both where members are loaded from and,
     * in confirmInvite, which request is sent.
     */
    private String roomId;
    private int inviteType;                 //音视频类型
    /**
     * Key of an existing call group. When set, members already in the call are fetched before the
     * list is built, and every successful invite response overwrites it with the key the server
     * returns.
     */
    private String groupKeyJid;
    @BindView(R.id.sidebar)
    SideBar mSideBar;
    @BindView(R.id.text_dialog)
    TextView mTextDialog;
    @BindView(R.id.searchLayout)
    ShapeRelativeLayout searchLayout;

    private ContactAdapter contactAdapter;
    /**
     * The full sorted list, used for search filtering, selection gathering and matching search
     * results. showMembers replaces it, so the adapter is pointed at the new list through
     * setItems.
     */
    private List<BaseSortModel<RoomMember>> sortedMembers;
    /**
     * Rebuilt on every selection callback; the confirm button reads its size and contents.
     */
    private List<RoomMember> selectedMembers;
    private boolean filtering = false;
    List<GroupMemberList> groupMembers = new ArrayList<>(); // 群组人员列表用于判重
    List<GroupMemberList> responseMembers = new ArrayList<>(); // 通知群组人员列表

    /**
     * Starts the screen for a known room; with no groupKeyJid extra the members come straight from
     * the local store.
     */
    public static void startInviteWithRoom(Context context, int type, String voiceJid, String roomId) {
        Intent intent = new Intent(context, JitsiInviteActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("voicejid", voiceJid);
        intent.putExtra("roomid", roomId);
        context.startActivity(intent);
    }

    /**
     * With no roomid extra the room is found through the Friend stored for voiceJid. With no isAdd
     * extra, confirmInvite only closes the screen.
     */
    public static void startInvite(Context context, int type, String voiceJid) {
        Intent intent = new Intent(context, JitsiInviteActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("voicejid", voiceJid);
        context.startActivity(intent);
    }

    /**
     * With groupKeyJid set, onCreate fetches the group's members first so that those already in
     * the call are left out of the list.
     */
    public static void startInviteWithGroup(Context context, int type, String voiceJid, String groupKeyJid, String roomId) {
        Intent intent = new Intent(context, JitsiInviteActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("voicejid", voiceJid);
        intent.putExtra("groupKeyJid", groupKeyJid);
        intent.putExtra("roomid", roomId);
        context.startActivity(intent);
    }
   /**
    * The only starter that sets isAdd and taskId; a positive taskId makes every close path bring
    * that task to the front. callUserId is stored under both callName and callUserId, so it
    * replaces the nickname sent for the current user.
    */
   public static void startInviteWithTask(Context context, int type, String voiceJid, String groupKeyJid, String roomId, boolean isAdd,int taskId,String callUserId) {
        Intent intent = new Intent(context, JitsiInviteActivity.class);
       intent.putExtra("taskId", taskId);
        intent.putExtra("type", type);
        intent.putExtra("voicejid", voiceJid);
        intent.putExtra("groupKeyJid", groupKeyJid);
        intent.putExtra("roomid", roomId);
        intent.putExtra("isAdd", isAdd);
        intent.putExtra("callName", callUserId);
        intent.putExtra("callUserId", callUserId);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jitsi_invite);
        currentUserId = coreManager.getSelf().getUserId();
        // A non-empty callName extra replaces the signed-in user's nickname as the name sent with
        // invites.
        String nick = getIntent().getStringExtra("callName");
        if (!TextUtils.isEmpty(nick)) {
            userNickName = nick;
        } else {
            userNickName = coreManager.getSelf().getNickName();
        }
        // A missing type falls back to 4, which is passed through unchanged as the call type in
        // events and to the connecting screen.
        inviteType = getIntent().getIntExtra("type", 4);
        voiceJid = getIntent().getStringExtra("voicejid");
        roomId = getIntent().getStringExtra("roomid");
        groupKeyJid = getIntent().getStringExtra("groupKeyJid");
        addMode = getIntent().getBooleanExtra("isAdd", false);
        // initViews must run before any loading, because loadRoomMembers and showMembers use the
        // adapter, list view and confirm button it sets up.
        initTitleBar();
        initViews();
        // Without a group key the list is built at once from local data; otherwise
        // loadGroupMembers fetches the call's members and builds the list in its callback.
        if (TextUtils.isEmpty(groupKeyJid)) {
            loadRoomMembers();
        } else {
            loadGroupMembers();
        }
        mSideBar.setTextView(mTextDialog);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used, and the adapter maps it
                // to the row to scroll to.
                int position = contactAdapter.getPositionForSection(s.charAt(0));
                inviteListView.getRefreshableView().setSelection(position);
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen gets voiceJid under the roomId key, and a pick comes back
                // through onActivityResult with request code 200.
                Intent intent = new Intent(JitsiInviteActivity.this, SeacherJitsiInviteActivity.class);
                intent.putExtra("roomId", voiceJid);
                startActivityForResult(intent, 200);
            }
        });

    }

    private void initTitleBar() {
        // The action bar is hidden so that the layout's own title bar is the only header.
        getSupportActionBar().hide();
        TitleBarLayout titleBarLayout = findViewById(R.id.titleBarLayout);
        titleBarLayout.setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                assert am != null;
                // Only startInviteWithTask puts a taskId. The MIN_VALUE default, like zero, fails
                // the positive check, so the screen just closes.
                int taskId = getIntent().getIntExtra("taskId", Integer.MIN_VALUE);
                if (taskId > 0)
                    am.moveTaskToFront(taskId, 0);
                finish();
            }
        });
    }

    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.search_edit);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        ShapeTextView tvcancel = (ShapeTextView) findViewById(R.id.cancelTv);
        searchEdit.setHint(getString(R.string.search));
        tvcancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                assert am != null;
                // Cancel closes exactly like the title bar's back button, including the optional
                // task switch.
                int taskId = getIntent().getIntExtra("taskId", Integer.MIN_VALUE);
                if (taskId > 0)
                    am.moveTaskToFront(taskId, 0);
                finish();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The displayed list is rebuilt from sortedMembers on every edit. An empty or
                // whitespace-only keyword restores the full list. Otherwise matching is a
                // case-sensitive substring test on userName.
                String keyword = s.toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    filtering = false;
                    contactAdapter.setItems(sortedMembers);

                } else {
                    filtering = true;
                    List<BaseSortModel<RoomMember>> matched = new ArrayList<>();
                    for (BaseSortModel<RoomMember> item : sortedMembers) {
                        if (item.getBean().getUserName().contains(keyword)) {
                            matched.add(item);
                        }
                    }
                    // Only the adapter's view changes. sortedMembers and each member's check flag
                    // stay as they are, so picks survive changing or clearing the keyword.
                    contactAdapter.setItems(matched);
                }
            }
        });

        inviteListView = findViewById(R.id.invitelist);

        sortedMembers = new ArrayList<>();
        selectedMembers = new ArrayList<>();
        // The adapter starts on this empty list; showMembers later swaps in the sorted list
        // through setItems.
        contactAdapter = new ContactAdapter(this, sortedMembers);
        inviteListView.setAdapter(contactAdapter);

        contactAdapter.setOnSelectionChangedListener(new ContactAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(List<BaseSortModel<RoomMember>> selected) {
                // The selection is rebuilt from scratch on each callback from all members, so
                // members hidden by the search stay picked; only entries whose bean reports
                // isCheck are kept.
                selectedMembers.clear();
                for (BaseSortModel<RoomMember> member : sortedMembers) {
                    if (member.getBean().isCheck()) {
                        selectedMembers.add(member.getBean());
                    }
                }
                // Example: two picks show the confirm label followed by two spaces and (2), and
                // enable the button. With no picks only the label is reset.
                if (selectedMembers.size() > 0) {
                    confirmText.setText(getString(R.string.string_confirm) + "  (" + selectedMembers.size() + ")");
                    ButtonStateHelper.setButtonEnabled(JitsiInviteActivity.this, confirmText, true);
                } else {
                    confirmText.setText(getString(R.string.string_confirm));
                }
            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection sends nothing and leaves the screen open.
                if (selectedMembers.size() < 1) {
                    return;
                }
                List<String> userids = new ArrayList<>();
                List<String> usernames = new ArrayList<>();
                // The field lists are cleared on each click so that ids and names from an earlier
                // attempt do not mix into this one. The busy lists are cleared because the
                // response handlers only append to them.
                selectedUserIds.clear();
                selectedUserNames.clear();
                busyUserIds.clear();
                busyUserNames.clear();
                for (RoomMember member : selectedMembers) {
                    selectedUserIds.add(member.getUserId());
                    selectedUserNames.add(member.getUserName());
                }
                // The current user is appended after the picks, so picks A and B give ids [A, B,
                // self], with names paired by index in the same order.
                selectedUserIds.add(currentUserId);
                selectedUserNames.add(userNickName);
                confirmInvite(selectedUserIds);        //邀请好友
            }
        });
    }




    private void loadRoomMembers() {
        Log.e("teset", roomId + " initData  rommid");
        // Both lists are reset to empty here; the displayed list comes from showMembers.
        allItems = new ArrayList<SelectableMember>();
        filteredItems = new ArrayList<>();
        // Without a room id, the Friend saved under the current user for voiceJid supplies the
        // room id; that Friend must exist in the store.
        if (TextUtils.isEmpty(roomId)) {
            Friend friend = FriendDao.getInstance().getFriend(currentUserId, voiceJid);
            List<RoomMember> members = RoomMemberDao.getInstance().getRoomMembers(friend.getRoomId());
            showMembers(members);
        } else {
            List<RoomMember> members = RoomMemberDao.getInstance().getRoomMembers(roomId);
            showMembers(members);
        }
    }

    private void showMembers(List<RoomMember> members) {
        // dataMap is handed to the sort and not kept afterwards.
        Map<String, Integer> dataMap = new HashMap<>();
        // Members are filtered first and then sorted by user name through FriendSortUtil into the
        // sort models the adapter and side bar use.
        sortedMembers = FriendSortUtil.sort(filterMembers(members), dataMap, RoomMember::getUserName);
        contactAdapter.setItems(sortedMembers);
        inviteListView.onRefreshComplete();
        // The button starts enabled only if some member in the incoming list, checked before
        // filtering, already has its check flag set; otherwise it starts disabled.
        boolean checked = false;
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).isCheck()) {
                ButtonStateHelper.setButtonEnabled(JitsiInviteActivity.this, confirmText, true);
                checked = true;
                break;
            }
        }
        if (!checked) {
            ButtonStateHelper.setButtonEnabled(JitsiInviteActivity.this, confirmText, false);
        }
    }

    private List<RoomMember> filterMembers(List<RoomMember> members) {
        List<RoomMember> filtered = new ArrayList<>();
        // When call members are known, anyone whose user id matches an entry of status 1 is
        // dropped. The current user is removed by id only in the other branch, when no call
        // members are known.
        if (groupMembers.size() > 0) {
            List<GroupMemberList> existingGroups = new ArrayList<>();
            for (GroupMemberList group : groupMembers) {
                if (group.getStatus() == 1) {
                    existingGroups.add(group);
                }
            }
            if (Build.VERSION.SDK_INT>=24){
                filtered = members.stream()
                        .filter(member -> isNotInGroup(existingGroups, member))
                        .collect(Collectors.toList());
            }

        } else
            for (int i = 0; i < members.size(); i++) {
                // Example: members [self, A, B] give [A, B], with order kept.
                if (!members.get(i).getUserId().equals(currentUserId))
                    filtered.add(members.get(i));
            }
        return filtered;
    }

    /**
     * True when no entry in existingGroups has this member's user id; an empty list gives true.
     */
    private static boolean isNotInGroup(final List<GroupMemberList> existingGroups, final RoomMember member) {
        return existingGroups.stream().noneMatch(group -> isSameMember(member, group));
    }

    /**
     * The ids are compared with Objects.equals, so two null ids count as the same member.
     */
    private static boolean isSameMember(RoomMember member, GroupMemberList group) {
        return Objects.equals(member.getUserId(), group.getUserId());
    }

    /*----------------------------------群组画面---------------------------*/
    boolean addMode = false;
    List<String> selectedUserIds = new ArrayList<>();
    List<String> selectedUserNames = new ArrayList<>();
    List<String> busyUserIds = new ArrayList<>();
    List<String> busyUserNames = new ArrayList<>();


    private void confirmInvite(List<String> selectedUserIds) {

        // With isAdd, the picks join the existing group through joinInvite, whatever roomId is.
        // Without it, a room starts a new invite through inviteMembers, and no room just closes
        // the screen.
        if (TextUtils.isEmpty(roomId)) {
            if (addMode) {
                joinInvite(selectedUserIds);
            } else {
                finish();
            }
        } else {
            if (addMode) {
                //群聊天追加邀请
                joinInvite(selectedUserIds);
            } else {
                //群邀请聊天
                inviteMembers(selectedUserIds);
            }
        }
    }

    /**
     * Used only for the avatar in InviteAdapter rows; the row text itself shows the user name.
     */
    private String getDisplayName(RoomMember member) {
        // The card name wins when it is set and differs from the user name. If both are null, it
        // returns the null user name.
        if (!TextUtils.isEmpty(member.getCardName()) && !TextUtils.equals(member.getUserName(), member.getCardName())) {
            return member.getCardName();
        } else {
            return member.getUserName();
        }
    }


    //获取群成员好友
    public void loadGroupMembers() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // Every request in this screen sends type as 1.
        params.put("type", "1");
        params.put("groupKeyJid", groupKeyJid);
        HttpClient.getInstance().url(coreManager.getConfig().groupMembersUrl).params(params).build().enqueue(new JsonCallback<VideoInvite>(VideoInvite.class) {
            @Override
            public void onResponse(ObjectResult<VideoInvite> result) {
                // When the response has no data, groupMembers stays empty and filterMembers only
                // removes the current user; the list is built in both cases.
                if (result.getData() != null) {
                    groupMembers = result.getData().getGroupMemberList();
                }
                loadRoomMembers();
            }

            @Override
            public void onError(Call call, Exception e) {
                // On a network error loadRoomMembers is not called, so the list stays empty.
                ToastUtil.showNetError(mContext);
            }
        });
    }

    public void inviteMembers(List<String> selectedUserIds) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("type", "1");
        // The room id goes as jid, and the picked ids, including the current user, go as a JSON
        // array string in text.
        params.put("jid", roomId);
        params.put("text", JSON.toJSONString(selectedUserIds));
        //通知服务器
        HttpClient.getInstance().url(coreManager.getConfig().inviteUrl).params(params).build().enqueue(new JsonCallback<VideoInvite>(VideoInvite.class) {
            @Override
            public void onResponse(ObjectResult<VideoInvite> result1) {
                // Result code 10102 shows the server message and closes the screen. A result
                // without data shows the server message and keeps the screen open. Every other
                // result is read as carrying a group key and a member list.
                if (result1.getResultCode() == 10102) {
                    ToastUtil.showToast(JitsiInviteActivity.this, result1.getResultMsg());
                    finish();
                    return;
                } else if (result1.getData() == null) {
                    ToastUtil.showToast(JitsiInviteActivity.this, result1.getResultMsg());
                    return;
                } else {
                    // The returned group key replaces the stored one, so the events and the
                    // connecting screen below use the server's key.
                    groupKeyJid = result1.getData().getGroupKeyJid();
                    responseMembers = result1.getData().getGroupMemberList();
                }
                List<String> busyIds = new ArrayList<>();  // 忙线中的被邀请成员
                // A returned member counts as busy only when its status is 0 and its busyStatus is
                // 1.
                if (responseMembers.size() > 0) {
                    for (GroupMemberList usermember : responseMembers) {
                        if (usermember.getStatus() == 0 && usermember.getBusyStatus() == 1) {
                            busyIds.add(usermember.getUserId());
                        }
                    }
                }
                // This loop depends on selectedUserIds and selectedUserNames having the same
                // length and order, as the confirm click builds them.
                for (int i = 0; i < selectedUserIds.size(); i++) {
                    if (busyIds.contains(selectedUserIds.get(i))) {
                        busyUserIds.add(selectedUserIds.get(i));
                        busyUserNames.add(selectedUserNames.get(i));            //usernames
                    }
                }
                // For example, with ids [A, B, self] and busy [B], actualItems is [A, self]. Names
                // are taken by position, so they stay paired with the remaining ids.
                List<String> actualItems = excludeItems(selectedUserIds, busyUserIds);          //过滤
                List<String> actualItemsName = new ArrayList<>();
                for (int i = 0; i < selectedUserIds.size(); i++) {
                    if (!busyUserIds.contains(selectedUserIds.get(i))) {
                        actualItemsName.add(selectedUserNames.get(i));
                    }
                }

                // Example: busy names Ann and Bob give the toast Ann,Bob followed directly by the
                // busy message.
                if (busyUserNames.size() > 0) {
                    StringBuffer temp = new StringBuffer();
                    for (int index = 0; index < busyUserNames.size(); index++) {
                        if (index == busyUserNames.size() - 1) {
                            temp.append(busyUserNames.get(index));
                        } else {
                            temp.append(busyUserNames.get(index));
                            temp.append(",");
                        }
                    }
                    temp.append(getString(R.string.busy_please_try_again_later));
                    ToastUtil.showToast(JitsiInviteActivity.this, temp.toString());
                }
                // Busy invitees get their own InviteEvent, which carries only their ids and names.
                if (busyUserIds.size() > 0) {


                    InviteEvent inviteEvent = new InviteEvent(roomId, "",
                            result1.getData().getCreateUserId(), currentUserId, userNickName, voiceJid, busyUserIds, busyUserNames, inviteType, groupKeyJid);
                    EventBus.getDefault().post(inviteEvent);
                }

                // Only this path stores the group key and the creator in ChatGroupManager;
                // joinInvite does not.
                ChatGroupManager.getInstance(JitsiInviteActivity.this).setGroupKeyJid(groupKeyJid);
                ChatGroupManager.getInstance(JitsiInviteActivity.this).setCreateUserId(result1.getData().getCreateUserId());
                Log.i("test", roomId + " putInviteData  " + groupKeyJid + " groupKeyJid " + voiceJid);
                // The ids and names not reported busy, including the current user unless it is
                // busy, go out as an AppContext event. Then the connecting screen opens and this
                // screen closes.
                AppContext context = new AppContext(roomId,
                        "", result1.getData().getCreateUserId(), currentUserId, userNickName, voiceJid, actualItems, actualItemsName, inviteType, groupKeyJid);
                EventBus.getDefault().post(context);
                Jitsi_connecting_second.start(JitsiInviteActivity.this, voiceJid, currentUserId, inviteType, "", groupKeyJid, roomId, userNickName);
                finish();

            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(mContext);
            }
        });
    }

    public void joinInvite(List<String> selectedUserIds) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("type", "1");
        // Works like inviteMembers, but identifies the call by groupKeyJid instead of the room jid
        // and posts to the join URL.
        params.put("groupKeyJid", groupKeyJid);
        params.put("text", JSON.toJSONString(selectedUserIds));
        //通知服务器
        HttpClient.getInstance().url(coreManager.getConfig().joinInviteUrl).params(params).build().enqueue(new JsonCallback<VideoInvite>(VideoInvite.class) {
            @Override
            public void onResponse(ObjectResult<VideoInvite> result1) {
                if (result1.getResultCode() == 10102) {
                    ToastUtil.showToast(JitsiInviteActivity.this, result1.getResultMsg());
                    finish();
                    return;
                } else if (result1.getData() == null) {
                    ToastUtil.showToast(JitsiInviteActivity.this, result1.getResultMsg());
                    return;
                } else {
                    groupKeyJid = result1.getData().getGroupKeyJid();
                    responseMembers = result1.getData().getGroupMemberList();
                }
                List<String> busyIds = new ArrayList<>();  // 忙线中的被邀请成员
                if (responseMembers.size() > 0) {
                    for (GroupMemberList usermember : responseMembers) {
                        if (usermember.getStatus() == 0 && usermember.getBusyStatus() == 1) {
                            busyIds.add(usermember.getUserId());
                        }
                    }
                }
                for (int i = 0; i < selectedUserIds.size(); i++) {
                    if (busyIds.contains(selectedUserIds.get(i))) {
                        busyUserIds.add(selectedUserIds.get(i));
                        busyUserNames.add(selectedUserNames.get(i));            //usernames
                    }
                }
                // Busy ids are removed in order, with names paired by position as in
                // inviteMembers.
                List<String> actualItems = excludeItems(selectedUserIds, busyUserIds);          //过滤
                List<String> actualItemsName = new ArrayList<>();
                for (int i = 0; i < selectedUserIds.size(); i++) {
                    if (!busyUserIds.contains(selectedUserIds.get(i))) {
                        actualItemsName.add(selectedUserNames.get(i));
                    }
                }

                if (busyUserNames.size() > 0) {
                    StringBuffer temp = new StringBuffer();
                    for (int index = 0; index < busyUserNames.size(); index++) {
                        if (index == busyUserNames.size() - 1) {
                            temp.append(busyUserNames.get(index));
                        } else {
                            temp.append(busyUserNames.get(index));
                            temp.append(",");
                        }
                    }
                    temp.append(getString(R.string.busy_please_try_again_later));
                    ToastUtil.showToast(JitsiInviteActivity.this, temp.toString());
                }
                if (busyUserIds.size() > 0) {
                    InviteEvent inviteEvent = new InviteEvent(roomId, "",
                            result1.getData().getCreateUserId(), currentUserId, userNickName, voiceJid, busyUserIds, busyUserNames, inviteType, groupKeyJid);
                    EventBus.getDefault().post(inviteEvent);
                }
                Log.i("test", roomId + "  putJoinInviteData " + groupKeyJid + " groupKeyJid " + voiceJid);
                AppContext context = new AppContext(roomId, "",
                        result1.getData().getCreateUserId(), currentUserId, userNickName, voiceJid, actualItems, actualItemsName, inviteType, groupKeyJid);
                EventBus.getDefault().post(context);

                Jitsi_connecting_second.start(JitsiInviteActivity.this, voiceJid, currentUserId, inviteType, "", groupKeyJid, roomId, userNickName);
                finish();

            }

            @Override
            public void onError(Call call, Exception e) {
                // A network error leaves the screen open with the selection intact, so confirm can
                // be pressed again.
                ToastUtil.showNetError(mContext);
            }
        });
    }

    /**
     * Keeps the order of original. An id listed twice is kept or dropped both times, so [A, B, A]
     * minus [B] gives [A, A].
     */
    private List<String> excludeItems(List<String> original, List<String> busyUserIds) {
        List<String> result = new ArrayList<>();
        for (String str : original) {
            if (!busyUserIds.contains(str)) {
                result.add(str);
            }
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the optional task switch and finish follow it.
        super.onBackPressed();
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        assert am != null;
        int taskId = getIntent().getIntExtra("taskId", Integer.MIN_VALUE);
        if (taskId > 0)
            am.moveTaskToFront(taskId, 0);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 200 with result code 300 counts as a pick. The returned member is matched
        // by user id and checked in place in sortedMembers.
        if (requestCode == 200 && resultCode == 300) {
            RoomMember member = (RoomMember) data.getSerializableExtra("member");
            for (int i = 0; i < sortedMembers.size(); i++) {
                if (member.getUserId().equals(sortedMembers.get(i).getBean().getUserId())) {
                    sortedMembers.get(i).getBean().setCheck(true);
                    // The adapter is given the list again after each match so that the new check
                    // mark shows.
                    contactAdapter.setItems(sortedMembers);
                }
            }
        }
    }

    /**
     * Row adapter over filteredItems. Each row shows a checkbox from the checked flag, an avatar
     * keyed by user id with the display name, and the user name as text.
     */
    class InviteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filteredItems.size();
        }

        @Override
        public Object getItem(int i) {
            return filteredItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated only when no recycled view is given; either way the child
            // views are then looked up and filled.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(R.layout.row_select_contacts_jitsi, viewGroup, false);
            }

            CheckBox checkBox = ViewHolderUtil.get(view, R.id.invite_ck);
            ImageView avatarView = ViewHolderUtil.get(view, R.id.invite_avatar);
            TextView nameText = ViewHolderUtil.get(view, R.id.invite_name);
            checkBox.setChecked(filteredItems.get(i).checked);
            AvatarLoader.getInstance().displayAvatar(getDisplayName(filteredItems.get(i).member), filteredItems.get(i).member.getUserId(), avatarView, true);
            nameText.setText(((SelectableMember) filteredItems.get(i)).getMember().getUserName());
            return view;
        }
    }




    /**
     * Wraps a RoomMember with two separate flags: InviteAdapter reads checked, while check is
     * reached only through isCheck2 and setCheck2.
     */
    class SelectableMember {
        private boolean check;
        private RoomMember member;
        private boolean checked;


        public RoomMember getMember() {
            return member;
        }

        public void setMember(RoomMember member) {
            this.member = member;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isCheck2() {
            return check;
        }

        public void setCheck2(boolean check2) {
            this.check = check2;
        }
    }
}
