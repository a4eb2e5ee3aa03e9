/*
 * Shows the user's blacklist and moves selected people off it. syncFriends fetches the list from
 * the server, writes each entry's black flag into FriendDao, then loadData re-reads friends from
 * FriendDao and applyData gives them to BlackFriendAdapter. In edit mode, row taps toggle checks
 * and checkedCount. The move button copies ticked rows into selectedUserIds and selectedFriends
 * and posts them to the remove endpoint. onRemoveFinished then sends one new-friend message per
 * person and records its packet id. XMPP acks are matched back to selectedFriends by position in
 * pendingPacketIds, and syncFriends(true) reloads the list and leaves edit mode.
 */
package com.lc.sky.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lc.sky.AppLogger;
import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.bean.AttentionUser;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.event.EventBlack;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.bean.message.NewFriendMessage;
import com.lc.sky.broadcast.BroadcastHelper;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.ui.other.BasicInfoActivity;
import com.lc.sky.util.ActivityHelper;
import com.lc.sky.util.SpUtils;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.util.ClickUtil;
import com.lc.sky.util.ThreadUtil;
import com.lc.sky.view.EmptyDataLayout;
import com.lc.sky.view.TitleBarLayout;
import com.lc.sky.xmpp.XmppManager;
import com.lc.sky.xmpp.listener.XmppMessageListener;
import com.noober.background.view.BLLinearLayout;
import com.noober.background.view.BLTextView;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback2;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Registers itself as an XMPP new-friend listener in onCreate and removes itself in onDestroy, so
 * the send and ack callbacks reach it between those two calls.
 */
public class  BlackNewActivity extends BaseActivity implements XmppMessageListener {
    @BindView(R.id.titleBarLayout)
    TitleBarLayout titleBarLayout;
    @BindView(R.id.ll_cancel)
    BLLinearLayout llCancel;
    @BindView(R.id.next_tv)
    BLTextView nextTv;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.rl_content)
    RecyclerView rlContent;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.tv_title_blacklist)
    TextView tv_title_blacklist;
    @BindView(R.id.rl_black_add)
    RelativeLayout rl_black_add;
    /**
     * Created empty in initRecyclerView and refilled by applyData; the check flags on its rows are
     * the selection state that the move button reads.
     */
    BlackFriendAdapter adapter;
    /**
     * True while rows are selectable; it drives the title icon and bottom bar through
     * updateEditMode, and row taps through the item listener.
     */
    private boolean editMode;
    @BindView(R.id.emptyDataLayout)
    EmptyDataLayout emptyDataLayout;
    /**
     * Number of ticked rows, kept by the item listener and shown on the move button; cleared after
     * a successful removal.
     */
    private int checkedCount = 0;
    /**
     * Ids of the rows ticked when move was pressed; turned into toUserIds for the request.
     */
    private ArrayList<String> selectedUserIds = new ArrayList<>();
    /**
     * Cleared and refilled from the ticked rows each time move is pressed. Kept in the same
     * order as selectedUserIds.
     */
    private ArrayList<Friend> selectedFriends = new ArrayList<>();
    /**
     * Packet ids of the messages sent by onRemoveFinished, in the same order as selectedFriends,
     * so index i in both lists names the same person. It is locked while cleared and while
     * searched in onMessageAck.
     */
    private List<String> pendingPacketIds = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Counts handled people: one per friend in onRemoveFinished, plus one per matching ack and one
     * per send result of 2. Reset to 0 when edit mode is entered and after a removal finishes.
     */
    private int processedCount = 0;
    /**
     * Last rows read from FriendDao by queryBlacklist and consumed by applyData.
     */
    List<Friend> blackFriends;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_new);
        ButterKnife.bind(this);
        hideActionBar();
        initRecyclerView();
        // false keeps edit mode as it is when the data arrives; the list appears only after the
        // server call and the database read finish.
        syncFriends(false);
        initListeners();
        // Paired with removeNewFriendListener in onDestroy.
        XmppManager.getInstance().addNewFriendListener(this);
        ActivityHelper.register(this);

    }

    private void initListeners() {
        titleBarLayout.setOnRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = true;
                // Starts a new round at zero, so the size check in onRemoveFinished compares
                // against this round's friends only.
                processedCount = 0;
                updateEditMode();
                adapter.setEditMode(editMode);
                updateMoveButton();
            }
        });

        // In edit mode a tap toggles the row's check; otherwise it opens the person's profile.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (editMode) {
                    // The old flag decides the counter step before it is flipped. For example,
                    // three ticked rows plus a tap on an unticked row give checkedCount 4 and a
                    // button reading the move label with (4).
                    boolean check = adapter.getData().get(position).isCheck();
                    if (check) {
                        if (checkedCount >= 0) {
                            checkedCount--;
                        }
                    } else {
                        checkedCount++;
                    }
                    updateMoveButton();
                    adapter.getData().get(position).setCheck(!check);
                    adapter.notifyItemChanged(position);

                } else {
                    BasicInfoActivity.start(BlackNewActivity.this, adapter.getData().get(position).getUserId());
                }

            }

        });

        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only leaves edit mode; checkedCount and the selection lists are not
                // touched here.
                editMode = false;
                updateEditMode();
                adapter.setEditMode(editMode);
            }
        });

        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps rejected by ClickUtil.isNormalClick are dropped before any request is
                // built.
                if (!ClickUtil.isNormalClick(nextTv)) {
                    return;
                }
                // With nothing ticked, only a toast is shown and no request is made.
                if (checkedCount <= 0) {
                    ToastUtil.showToast(BlackNewActivity.this, getString(R.string.move_black_friends));
                } else {
                    // Lists from the last round are emptied first; pendingPacketIds is locked
                    // because onMessageAck walks it under the same lock.
                    synchronized (pendingPacketIds) {
                        selectedUserIds.clear();
                        selectedFriends.clear();
                        pendingPacketIds.clear();
                    }
                    // Rows are scanned in adapter order, so selectedUserIds and selectedFriends
                    // line up index by index.
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (adapter.getData().get(i).isCheck()) {
                            selectedUserIds.add(adapter.getData().get(i).getUserId());
                            selectedFriends.add(adapter.getData().get(i));
                        }
                    }
                    // Stored in a field because removeFromBlacklist reads it instead of taking a
                    // parameter.
                    toUserIds = selectedUserIds.toArray(new String[selectedUserIds.size()]);
                    removeFromBlacklist();
                }

            }
        });

        rl_black_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BlackNewActivity.this,
                        BlackListAddActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Ids sent to the remove endpoint; set by the move button just before removeFromBlacklist.
     */
    String[] toUserIds;

    /**
     * Posts the ticked ids with the access token. Result code 1 hands off to onRemoveFinished with
     * the loading dialog still shown. Other codes and network errors dismiss the dialog and show
     * the server message, a generic server error or a removal-failed toast.
     */
    private void removeFromBlacklist() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        // Joined with commas, e.g. {"u1","u2"} becomes "u1,u2".
        params.put("toUserIds", TextUtils.join(",", toUserIds));
        LoadingHelper.showLoading(BlackNewActivity.this);
        HttpClient.request().url(coreManager.getConfig().removeBlackUrl).params(params)
                .build().execute(new JsonCallback<Void>(Void.class) {

            @Override
            public void onResponse(ObjectResult<Void> result) {
                if (result.getResultCode() == 1) {
                    onRemoveFinished();
                } else if (!TextUtils.isEmpty(result.getResultMsg())) {
                    LoadingHelper.dismissLoading();
                    ToastUtil.showToast(BlackNewActivity.this.context, result.getResultMsg());
                } else {
                    LoadingHelper.dismissLoading();
                    ToastUtil.showToast(BlackNewActivity.this.context, R.string.tip_server_error);
                }

            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                Toast.makeText(BlackNewActivity.this.context, R.string.tip_remove_black_failed, Toast.LENGTH_SHORT).show();
            }
        });

    }


    private void delayRefresh() {
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                //在这里执行需要延迟的方法或操作
                LoadingHelper.dismissLoading();
                BroadcastHelper.sendRefresh(BlackNewActivity.this);
                checkedCount = 0;
                processedCount = 0;
                selectedUserIds.clear();
                selectedFriends.clear();
                pendingPacketIds.clear();
                syncFriends(true);
            }
        };
        // 指定延迟时间，这里是3秒
        long delayMillis = 3000;
        // 使用Handler的postDelayed方法来执行延迟操作
        handler.postDelayed(runnable, delayMillis);
    }


    /**
     * Runs after the server accepted the removal. For each selected friend it sends a new-friend
     * message built with 509, keeps its packet id for onMessageAck, changes the stored black flag
     * and writes a last-chat line. It then broadcasts one refresh.
     */
    private void onRemoveFinished() {
        for (int i = 0; i < selectedFriends.size(); i++) {
            NewFriendMessage message = NewFriendMessage.createWillSendMessage(coreManager.getSelf(), 509, null, selectedFriends.get(i));
            coreManager.sendNewFriendMessage(selectedFriends.get(i).getUserId(), message);
            pendingPacketIds.add(message.getPacketId());
            // A flag of 28 becomes 19 and any other value becomes 0; updateBlackStatus below
            // writes the new value.
            if (selectedFriends.get(i).getIsBeenBlack() == 28) {
                selectedFriends.get(i).setIsBeenBlack(19);
            } else {
                selectedFriends.get(i).setIsBeenBlack(0);
            }
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setContent(coreManager.getSelf().getNickName() + getString(R.string.remove_black_list));
            chatMessage.setTimeSend(TimeUtil.currentTime());
            // The last-chat entry under id "10001" gets the user's nickname plus the removal text,
            // rewritten once per friend.
            FriendDao.getInstance().updateLastChatMessage(coreManager.getSelf().getUserId(), "10001", chatMessage);
            FriendDao.getInstance().updateBlackStatus(coreManager.getSelf().getUserId(), selectedFriends.get(i).getUserId(), selectedFriends.get(i).getIsBeenBlack());
            // One step per friend, so after the loop the count equals selectedFriends.size() when
            // it started at zero.
            processedCount++;
        }
        BroadcastHelper.sendRefresh(context);
        // Holds when processedCount was 0 on entry, since it is reset when edit mode opens and
        // after each round. The round is then reset and syncFriends(true) reloads the list and
        // leaves edit mode.
        if (selectedFriends.size() == processedCount) {
            checkedCount = 0;
            processedCount = 0;
            selectedUserIds.clear();
            syncFriends(true);
        }
    }

    /**
     * Fetches the server blacklist, mirrors it into FriendDao, then reloads the list; bl is passed
     * on to loadData and, when true, leaves edit mode. The loading dialog shown here is dismissed
     * by the response or the error.
     */
    private void syncFriends(boolean bl) {
        LoadingHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpClient.request().url(coreManager.getConfig().blackListUrl).params(params)
                .build().execute(new JsonCallback2<AttentionUser>(AttentionUser.class) {
            @Override
            public void onResponse(ArrayResult<AttentionUser> result) {
                LoadingHelper.dismissLoading();
                if (result.getResultCode() == 1) {

                    List<AttentionUser> destMyRooms = result.getData();

                    // A non-empty list marks each listed person with flag -1, saving a new Friend
                    // row when none exists. An empty or missing list sets flag 0 on every stored
                    // friend.
                    if (destMyRooms != null && destMyRooms.size() > 0) {
                        //好友直接放数据库
                        for (int i = 0; i < destMyRooms.size(); i++) {
                            AttentionUser friend = destMyRooms.get(i);
                            if (friend != null) {
                                String userId = friend.getToUserId();
                                // Looked up by the other person's id under the current user.
                                Friend saveFriend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), userId);

                                if (saveFriend == null) {
                                    saveFriend = new Friend();
                                    saveFriend.setOwnerId(friend.getUserId());
                                    saveFriend.setUserId(friend.getToUserId());
                                    saveFriend.setNickName(friend.getToNickName());
                                    saveFriend.setRemarkName(friend.getRemarkName());
                                    saveFriend.setTimeCreate(friend.getCreateTime());
                                    // A server status of -1 is stored as 2; any other status is
                                    // copied.
                                    if (friend.getStatus() == -1) {
                                        saveFriend.setStatus(2);
                                    } else {
                                        saveFriend.setStatus(friend.getStatus());
                                    }
                                    saveFriend.setIsBeenBlack(-1);
                                    saveFriend.setOfflineNoPushMsg(friend.getOfflineNoPushMsg());
                                    saveFriend.setTopTime(friend.getOpenTopChatTime());
                                    // Stores the entry's snapchat setting under
                                    // "message_read_fire" plus the entry's user id plus the
                                    // current user's id.
                                    SpUtils.putBoolean(MyApplication.getContext(), "message_read_fire" + friend.getUserId()
                                            + CoreManager.getSelf(MyApplication.getContext()).getUserId(), friend.getIsOpenSnapchat());
                                    saveFriend.setChatRecordTimeOut(friend.getChatRecordTimeOut());
                                    saveFriend.setCompanyId(friend.getCompanyId());
                                    saveFriend.setRoomFlag(0);
                                    FriendDao.getInstance().saveFriend(saveFriend);
                                } else {
                                    // An existing row keeps its data; only its black flag is set
                                    // to -1.
                                    FriendDao.getInstance().updateBlackStatus(coreManager.getSelf().getUserId(), userId, -1);
                                }
                            }
                        }
                    } else {
                        List<Friend> friends = FriendDao.getInstance().getAllFriends(coreManager.getSelf().getUserId());
                        for (int i = 0; i < friends.size(); i++) {
                            FriendDao.getInstance().updateBlackStatus(coreManager.getSelf().getUserId(), friends.get(i).getUserId(), 0);
                        }
                    }
                    // Reached only for result code 1; other codes end with the dialog dismissed
                    // and the list unchanged.
                    loadData(bl);

                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(BlackNewActivity.this.context);
            }
        });

    }

    /**
     * With at least one row ticked the count follows the move label in brackets, e.g. label(2);
     * zero or less shows the bare label.
     */
    private void updateMoveButton() {
        if (checkedCount > 0) {
            nextTv.setText(getString(R.string.black_move) + "(" + checkedCount + ")");
        } else {
            nextTv.setText(getString(R.string.black_move));
        }
    }

    /**
     * queryBlacklist does the FriendDao read through ThreadUtil.runAsync, applyData is passed to
     * a.uiThread, and a thrown error goes to onLoadError.
     */
    private void loadData(final boolean b) {
        LoadingHelper.showLoading(this);
        ThreadUtil.runAsync(this, this::onLoadError, a -> queryBlacklist(b, a));
    }

    /**
     * Logs the failure and posts showDataError through ThreadUtil.runOnUiThread.
     */
    private void onLoadError(Throwable e) throws Exception {
        AppLogger.error("加载数据失败，", e);
        ThreadUtil.runOnUiThread(this, BlackNewActivity::showDataError);
    }

    /**
     * Receives the activity as a parameter from ThreadUtil.runOnUiThread; it dismisses the dialog
     * and shows a data-error toast.
     */
    private static void showDataError(BlackNewActivity activity) throws Exception {
        // 执行ui操作，隐藏loading，弹出提示
        LoadingHelper.dismissLoading();
        ToastUtil.showToast(activity, R.string.data_exception);
    }

    /**
     * Loads every friend FriendDao returns for the current user into blackFriends, then hands
     * applyData to a.uiThread with the refresh flag.
     */
    private void queryBlacklist(boolean refresh, ThreadUtil.AsyncSearchCallback<BlackNewActivity> a) throws Exception {
        blackFriends = FriendDao.getInstance().getAllFriends(coreManager.getSelf().getUserId());
        a.uiThread((ThreadUtil.Task<BlackNewActivity>) a1 -> applyData(refresh, a1));

    }

    /**
     * Hides the content area and blacklist title when blackFriends is empty and shows them
     * otherwise. With refresh true it also leaves edit mode before setting the data.
     */
    private void applyData(boolean refresh, BlackNewActivity a1) throws Exception {
        // 执行ui操作，将数据应用给ui
        LoadingHelper.dismissLoading();
        if (blackFriends.size() == 0) {
            llContent.setVisibility(View.GONE);
            tv_title_blacklist.setVisibility(View.GONE);
        } else {
            llContent.setVisibility(View.VISIBLE);
            tv_title_blacklist.setVisibility(View.VISIBLE);
        }
        if (refresh) {
            editMode = false;
            updateEditMode();
            adapter.setData(blackFriends);
            adapter.setEditMode(editMode);
        } else {
            adapter.setData(blackFriends);
        }
    }


    /**
     * The adapter starts with no data; updateEditMode sets the initial non-edit look.
     */
    private void initRecyclerView() {
        rlContent.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new BlackFriendAdapter(0, null);
        rlContent.setAdapter(adapter);
        updateEditMode();
    }

    /**
     * Edit mode hides the title-bar right icon and shows the bottom cancel and move bar; otherwise
     * the reverse.
     */
    private void updateEditMode() {
        if (editMode) {
            titleBarLayout.setRightVisibility(false);
            llBottom.setVisibility(View.VISIBLE);
        } else {
            titleBarLayout.setRightVisibility(true);
            llBottom.setVisibility(View.GONE);
        }
    }

    private void hideActionBar() {
        getSupportActionBar().hide();
    }


    public void onStringReceived(String string) {

    }


    @Override
    public boolean shouldIntercept(NewFriendMessage message) {

        return false;
    }

    /**
     * A send result of 2 counts toward processedCount and is logged with the message content and
     * packet id; every other result is ignored.
     */
    @Override
    public void onMessageSent(String username, NewFriendMessage message, int result) {
        if (result != 1 && result == 2) {
            processedCount++;
            Log.e("blackNew", message.getContent() + "  " + message.getPacketId() + "  " + result);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate.
        XmppManager.getInstance().removeNewFriendListener(this);
    }

    /**
     * Finds the acked packet id in pendingPacketIds and uses the same index into selectedFriends.
     * That friend's status is set to 2 and stored, the last-chat line is written, a refresh is
     * broadcast, and the search stops at the first match. Unknown ids change nothing.
     */
    public void onMessageAck(NewFriendMessage message, String packetId) {
        synchronized (pendingPacketIds) {
            for (int i = 0; i < pendingPacketIds.size(); i++) {
                if (packetId.equals(pendingPacketIds.get(i))) {
                    selectedFriends.get(i).setStatus(2);
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setContent(coreManager.getSelf().getNickName() + getString(R.string.remove_black_list));
                    chatMessage.setTimeSend(TimeUtil.currentTime());
                    FriendDao.getInstance().updateLastChatMessage(coreManager.getSelf().getUserId(), "10001", chatMessage);
                    FriendDao.getInstance().updateFriendStatus(coreManager.getSelf().getUserId(), selectedFriends.get(i).getUserId(), selectedFriends.get(i).getStatus());
                    BroadcastHelper.sendRefresh(context);
                    processedCount++;
                    break;
                }
            }
        }
    }

    /**
     * Delivered on the main thread; an event whose isLodad() is true re-syncs without leaving edit
     * mode.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onBlackEvent(EventBlack event) {
        if (event.isLodad()) {
            syncFriends(false);
        }
    }
}
