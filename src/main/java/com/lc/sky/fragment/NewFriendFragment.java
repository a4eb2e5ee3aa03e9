/*
 * Shows the user's contact list, sorted and indexed by letter, under a header of menu entries,
 * badges and a friend count, and carries out friend deletion. The list is read from FriendDao on a
 * worker thread and applied on the UI thread through refreshFriends. Pull-to-refresh first
 * downloads and saves the attention list, then reloads. A deletion goes from the dialog to
 * fetchTargetUser, then removeFriend, then an XMPP message whose packet id waits in
 * pendingPacketId until onMessageSent reports it. The other callbacks use the views and
 * currentUser that the first onLazyLoad sets up.
 */
package com.lc.sky.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.lc.sky.R;
import com.lc.sky.AppLogger;
import com.lc.sky.adapter.FriendListAdapter;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.FriendSaveCallback;
import com.lc.sky.data.database.GroupInviteManager;
import com.lc.sky.bean.AttentionUser;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.User;
import com.lc.sky.bean.event.EventSyncFriendOperating;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.bean.message.NewFriendMessage;
import com.lc.sky.broadcast.BroadcastHelper;
import com.lc.sky.dialog.DeleteFriendsDialog;
import com.lc.sky.helper.FriendHelper;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.sortlist.BaseSortModel;
import com.lc.sky.sortlist.FriendSortUtil;
import com.lc.sky.sortlist.SideBar;
import com.lc.sky.ui.MainActivity;
import com.lc.sky.ui.base.BaseFragment;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.ui.contacts.BlackNewActivity;
import com.lc.sky.ui.contacts.NewFriendListActivity;
import com.lc.sky.ui.contacts.label.NewLabelActivity;
import com.lc.sky.ui.me.SelectFriendsActivity;
import com.lc.sky.ui.message.ChatActivity;
import com.lc.sky.ui.message.multi.RoomListActivity;
import com.lc.sky.ui.nearby.AddFriendActivity;
import com.lc.sky.ui.search.NewSearchFriendsActivity;
import com.lc.sky.ui.tool.SelectFriendsNewActivity;
import com.lc.sky.util.PermissionHelper;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.util.ClickUtil;
import com.lc.sky.util.ThreadUtil;
import com.lc.sky.view.FriendAddPopup;
import com.lc.sky.view.FriendsMenuLayout;
import com.lc.sky.view.ShapeRelativeLayout;
import com.lc.sky.view.ShapeTextView;
import com.lc.sky.view.SlideRecyclerView;
import com.lc.sky.view.SpaceItemDecoration;
import com.lc.sky.view.TitleBarLayout;
import com.lc.sky.xmpp.XmppManager;
import com.lc.sky.xmpp.listener.XmppMessageListener;
import com.lc.sky.util.DisplayUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback2;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Registered with XmppManager as a new-friend listener in initView, so onMessageSent also sees the
 * delete message this fragment sends.
 */
public class NewFriendFragment extends BaseFragment implements View.OnClickListener, XmppMessageListener {


    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.titleBarLayout)
    TitleBarLayout titleBarLayout;

    @BindView(R.id.pull_refresh_list)
    SlideRecyclerView mPullToRefreshListView;
    @BindView(R.id.sidebar)
    SideBar mSideBar;
    @BindView(R.id.text_dialog)
    TextView mTextDialog;

    /**
     * Inflated without a parent and added to the adapter as its header; it holds the menu, search
     * and friend-count views.
     */
    private View headerView;

    private User currentUser;
    private String pendingPacketId = null; // 待处理的好友删除请求包ID
    private FriendListAdapter adapter;
    /**
     * Starts empty because the adapter is built with it; updateFriendList later swaps in a whole
     * new list rather than filling this one.
     */
    private List<BaseSortModel<Friend>> friendList = new ArrayList<>();
    private FriendAddPopup popupMenu;
    /**
     * Set only after registerReceiver succeeds, so onDestroy unregisters only when initView has
     * run.
     */
    private boolean receiverRegistered;
    DeleteFriendsDialog deleteDialog;

    FriendsMenuLayout menuLayout;
    ShapeTextView friendCountView;
    ShapeRelativeLayout searchLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_friend;
    }


    @Override
    protected void onLazyLoad(Bundle arguments, boolean isInitial) {
        // Setup runs only on the first load, so the XMPP listener and the broadcast receiver are
        // each registered once.
        if (isInitial) {
            currentUser = coreManager.getSelf();
            initView();
            refreshFriends();
        }
    }

    private void initView() {
        coreManager.getConfig();
        XmppManager.getInstance().addNewFriendListener(this);
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.new_friend_list_head, null);

        menuLayout = headerView.findViewById(R.id.friendsMenuLayout);
        searchLayout = headerView.findViewById(R.id.searchLayout);
        searchLayout.setOnClickListener(this);

        friendCountView = headerView.findViewById(R.id.friendCountTv);
        adapter = new FriendListAdapter(getActivity(), friendList, new FriendListAdapter.OnFriendDeleteListener() {
            @Override
            public void onDelete(final Friend friend) {
                // Closes any open swipe menu on the row before the confirmation dialog appears.
                mPullToRefreshListView.closeMenu();
                deleteDialog = new DeleteFriendsDialog(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.sureTv:
                                deleteDialog.dismiss();
                                // The friend and its id go into fields because the later HTTP and
                                // XMPP callbacks read them, not this closure.
                                selectedFriend = friend;
                                targetUserId = selectedFriend.getUserId();
                                fetchTargetUser();
                                break;
                            case R.id.cancelTv:
                                deleteDialog.dismiss();
                                break;
                        }
                    }
                });
                deleteDialog.show();

            }
        });
        mPullToRefreshListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A spacing of 0 dp converts to 0 px, so rows are drawn with no gap between them.
        mPullToRefreshListView.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dp2px(getContext(), 0.0F)));
        mPullToRefreshListView.setAdapter(adapter);
        adapter.addHeaderView(headerView);

        // 加载好友数据
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Download and save come first; the reload happens through refreshFriends once the
                // save finishes or fails.
                syncAttentionUsers();
            }
        });
        mSideBar.setTextView(mTextDialog);
        //设置右侧触摸监听
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mPullToRefreshListView.scrollToPosition(position);
                }
            }
        });

        // The first action triggers a full list reload; the second only refreshes the unread and
        // invite badges.
        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction("com.lst.chat.postbit.action.cardcast.update_ui");
        updateFilter.addAction("com.lst.chat.postbit.intent.action.msg_num_update_new_friend");
        getActivity().registerReceiver(updateReceiver, updateFilter);
        receiverRegistered = true;

        menuLayout.setOnMenuClickClickListener(new FriendsMenuLayout.OnMenuClickListener() {
            @Override
            public boolean onMenuClick(int position) {
                // Entry 0 hides the new-friend badge and zeroes the count on the "10001" record
                // and in MainActivity before opening the new-friend list.
                if (position == 0) {
                    Friend friend = FriendDao.getInstance().getFriend(currentUser.getUserId(), "10001");
                    if (friend != null) {
                        menuLayout.setNewFriendNumVisible(false);
                        friend.setUnReadNum(0);
                        MainActivity activity = ((MainActivity) getActivity());
                        if (activity != null) {
                            activity.updateNewFriendMsgNum(0);
                        }
                    }
                    Intent intent = new Intent(getActivity(), NewFriendListActivity.class);
                    getActivity().startActivity(intent);
                } else if (position == 1) {
                    Friend systemFriend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), "10000");
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("friend", systemFriend);
                    startActivity(intent);
                } else if (position == 2) {
                    RoomListActivity.start(requireContext());
                } else if (position == 3) {
                    Intent intent = new Intent(getActivity(), BlackNewActivity.class);
                    getActivity().startActivity(intent);
                } else if (position == 4) {
                    startActivity(NewLabelActivity.createIntent(getContext()));
                }
                // Returns false after handling every position, 0 through 4, as well as any other.
                return false;
            }
        });

        titleBarLayout.setOnRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //展示PopupWindow
                popupMenu = new FriendAddPopup(getActivity(), NewFriendFragment.this, coreManager);
                // The content is measured before it is shown, so the popup's size is known when it
                // is positioned.
                popupMenu.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // Shifts the popup left by its width minus 110 px; for example, a width of 400
                // gives an x offset of -290.
                popupMenu.showAsDropDown(titleBarLayout.getRightIv(), -(popupMenu.getWidth() - 110), 0);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Returns at once when ClickUtil rejects the click, so nothing below runs for that tap.
        if (!ClickUtil.isNormalClick(v)) {
            return;
        }
        switch (v.getId()) {
            // These four popup entries dismiss the popup before leaving; popupMenu is set when the
            // title bar's right icon opens it.
            case R.id.addFriendsLayout:
                popupMenu.dismiss();
                startActivity(new Intent(getActivity(), AddFriendActivity.class));
                break;
            case R.id.newGroupChatLayout:
                popupMenu.dismiss();
                startActivity(new Intent(getActivity(), SelectFriendsNewActivity.class));
                break;
            case R.id.massMessagingLayout:
                popupMenu.dismiss();
                startActivity(new Intent(getContext(), SelectFriendsActivity.class));
                break;
            case R.id.scanLayout:
                popupMenu.dismiss();
                String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                // Both permissions are requested together under request code 10001.
                PermissionHelper.create().requestPermissions(this, perms, 10001, new PermissionHelper.ResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        // Scanning starts only if the request succeeded and both permissions check
                        // as held again at this point.
                        if (success
                                && PermissionHelper.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                && PermissionHelper.hasPermission(getContext(), Manifest.permission.CAMERA)) {
                            MainActivity.startScan(getActivity());
                        }
                    }
                }, new PermissionHelper.GrantedCallback() {
                    @Override
                    public void onPermissionsGranted(String[] lacksPermissions) {
                        Log.i("onNotGranted", lacksPermissions.toString());
                    }
                });
                break;
            case R.id.searchLayout:
                startActivity(new Intent(getContext(), NewSearchFriendsActivity.class));
                break;
        }
    }

    /**
     * The friend chosen in the delete dialog; removeFriend and the XMPP message are built from it.
     */
    private Friend selectedFriend;
    private User targetUser;     // 要删除的好友
    private String targetUserId; // 要删除的好友ID

    /**
     * Looks up the profile of targetUserId. On success it stores it in targetUser and only then
     * calls removeFriend, whose callbacks read targetUser's user type and nickname.
     */
    private void fetchTargetUser() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", targetUserId);
        HttpClient.request().url(coreManager.getConfig().userInfoUrl)
                .params(params).build().execute(new JsonCallback<User>(User.class)
        {
            @Override
            public void onResponse(ObjectResult<User> result) {
                LoadingHelper.dismissLoading();
                // On failure, checkSuccess gets the context and the result, and the deletion stops
                // here.
                if (Result.checkSuccess(getContext(), result)) {
                    targetUser = result.getData();
                    removeFriend(selectedFriend);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(getContext());
            }
        });
    }

    /**
     * Asks the server to drop the friendship. Only after a successful reply does it send the XMPP
     * notice, whose packet id is kept for onMessageSent to match.
     */
    private void removeFriend(Friend friend) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", friend.getUserId());
        LoadingHelper.showLoading(getContext());
        HttpClient.request().url(coreManager.getConfig().friendDeleteUrl)
                .params(params).build().execute(new JsonCallback<Void>(Void.class)
        {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                LoadingHelper.dismissLoading();
                // If the server refuses, no message is sent and pendingPacketId keeps its earlier
                // value.
                if (!Result.checkSuccess(getContext(), result)) {
                    return;
                }
                // Builds an outgoing friend message of type 505 from the signed-in user about
                // friend; EventSyncFriendOperating later carries the same 505.
                NewFriendMessage message = NewFriendMessage.createWillSendMessage(coreManager.getSelf(),
                        505, null, friend);
                coreManager.sendNewFriendMessage(targetUser.getUserId(), message);
                // Stored so handleDeleteResult and handleDeleteError act only for this deletion's
                // packet.
                pendingPacketId = message.getPacketId();
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                Toast.makeText(getContext(), targetUser.getUserType() == 2 ? R.string.cancel_friend_failed
                        : R.string.tip_remove_friend_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onMessageSent(String to, NewFriendMessage message, int status) {
        // Status 1 leads to the success path and status 2 to the error path; any other status is
        // ignored.
        if (status == 1) {
            handleDeleteResult(message, message.getPacketId());
        } else if (status == 2) {
            handleDeleteError(message.getPacketId());
        }
    }

    @Override
    public boolean shouldIntercept(NewFriendMessage message) {
        return false;
    }

    public void handleDeleteResult(NewFriendMessage message, String packetId) {
        // Packets not sent by removeFriend fail this check, so other friend messages reported to
        // this listener change nothing.
        if (pendingPacketId != null && pendingPacketId.equals(packetId)) {
            Toast.makeText(getContext(), getString(targetUser.getUserType() == 2 ? R.string.cancel_success : R.string.delete_ok), Toast.LENGTH_SHORT).show();
            // Removes the friend locally, keyed by the user id carried in the message.
            FriendHelper.deleteFriend(currentUser.getUserId(), message.getUserId());

            // Builds a summary line, a prefix string chosen by targetUser's type plus the
            // nickname, and saves it as the last chat message of the "10001" record.
            ChatMessage tMessage = new ChatMessage();
            tMessage.setContent((targetUser.getUserType() == 2 ? getString(R.string.delete_firend_public) :
                    getString(R.string.delete_firend)) + targetUser.getNickName());
            tMessage.setTimeSend(TimeUtil.currentTime());

            FriendDao.getInstance().updateLastChatMessage(currentUser.getUserId(), "10001", tMessage);
            message.setContent(tMessage.getContent());
            // After the local change, a refresh broadcast goes out, an EventSyncFriendOperating
            // event is posted with the id and 505, and the list is reloaded.
            BroadcastHelper.sendRefresh(getContext());
            EventBus.getDefault().post(new EventSyncFriendOperating(targetUserId, 505));

            refreshFriends();
        }
    }

    public void handleDeleteError(String packetId) {
        LoadingHelper.dismissLoading();
        // Written as packetId.equals(pendingPacketId) so that a null pendingPacketId just fails
        // the match.
        if (packetId.equals(pendingPacketId)) {
            Toast.makeText(getContext(), targetUser.getUserType() == 2
                    ? R.string.delete_public_number_error : R.string.tip_remove_friend_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registered in initView for the two actions; the first reloads the list, the second
     * recomputes both header badges.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.lst.chat.postbit.action.cardcast.update_ui")) {
                refreshFriends();
            } else if (action.equals("com.lst.chat.postbit.intent.action.msg_num_update_new_friend")) {
                // The new-friend badge is only switched on here when the unread count is above
                // zero, and MainActivity's count is updated too.
                Friend newfriend = FriendDao.getInstance().getFriend(currentUser.getUserId(), "10001");
                if (newfriend != null && newfriend.getUnReadNum() > 0) {
                    ((MainActivity) getActivity()).updateNewFriendMsgNum(newfriend.getUnReadNum());
                    menuLayout.setNewFriendNum("" + newfriend.getUnReadNum());
                    menuLayout.setNewFriendNumVisible(true);
                }
                // The group badge shows the size of the invite list from getInvites with 0 and is
                // hidden when that list is null or empty.
                List<?> newFriendInviteList = GroupInviteManager.getInstance()
                        .getInvites(currentUser.getUserId(), 0);
                if (newFriendInviteList != null && newFriendInviteList.size() > 0) {
                    menuLayout.setFriendsGroupNum("" + newFriendInviteList.size());
                    menuLayout.setFriendsGroupNumVisible(true);
                } else {
                    menuLayout.setFriendsGroupNumVisible(false);
                }

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the XMPP listener and the receiver added in initView, so later messages and
        // broadcasts no longer reach this fragment.
        XmppManager.getInstance().removeNewFriendListener(this);
        if (receiverRegistered) {
            getActivity().unregisterReceiver(updateReceiver);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Repeats the receiver's badge logic when the fragment resumes, but leaves MainActivity's
        // count unchanged.
        Friend newfriend = FriendDao.getInstance().getFriend(currentUser.getUserId(), "10001");
        if (newfriend != null && newfriend.getUnReadNum() > 0) {
            menuLayout.setNewFriendNum("" + newfriend.getUnReadNum());
            menuLayout.setNewFriendNumVisible(true);
        }
        List<?> newFriendInviteList = GroupInviteManager.getInstance().getInvites(currentUser.getUserId(), 0);
        if (newFriendInviteList != null && newFriendInviteList.size() > 0) {
            menuLayout.setFriendsGroupNum("" + newFriendInviteList.size());
            menuLayout.setFriendsGroupNumVisible(true);
        } else {
            menuLayout.setFriendsGroupNumVisible(false);
        }
    }


    /**
     * 刷新好友数据，将封装执行的相关过程
     */
    private void refreshFriends() {
        // Clears any loading indicator, then reads the database on a worker; failures go to
        // onLoadError.
        LoadingHelper.dismissLoading();
        ThreadUtil.runAsync(this, this::onLoadError, this::loadFriendList);
    }

    /**
     * Logs the failure, then shows the error toast on the UI thread through the context.
     */
    private void onLoadError(Throwable e) throws Exception {
        AppLogger.error("加载数据失败，", e);
        ThreadUtil.runOnUiThread(requireContext(), NewFriendFragment::showDataError);
    }

    /**
     * Static, so it works only from the context passed in and touches no fragment state.
     */
    private static void showDataError(Context ctx) throws Exception {
        LoadingHelper.dismissLoading();
        ToastUtil.showToast(ctx, R.string.data_exception);
    }

    /**
     * Runs on the worker thread: it reads every friend of the current user and sorts them by
     * display name. FriendSortUtil.sort also fills existMap, which later goes to the side bar. The
     * result is handed to the UI thread.
     */
    private void loadFriendList(ThreadUtil.AsyncSearchCallback<NewFriendFragment> callback) throws Exception {
        List<Friend> friends = FriendDao.getInstance().getAllFriends(currentUser.getUserId());
        Map<String, Integer> existMap = new HashMap<>();
        List<BaseSortModel<Friend>> friendList = FriendSortUtil.sort(friends,
                existMap, Friend::getShowName);
        // The local friendList shadows the field; the field is replaced only in updateFriendList
        // on the UI thread.
        callback.uiThread(f -> updateFriendList(friendList, existMap, f));
    }

    private void updateFriendList(List<BaseSortModel<Friend>> friendList,
                                  Map<String, Integer> existMap, NewFriendFragment f)  throws Exception {
        LoadingHelper.dismissLoading();
        SimpleItemAnimator animator = (SimpleItemAnimator) mPullToRefreshListView.getItemAnimator();
        // Turns off change animations so that resetting the adapter data does not make rows
        // flicker.
        animator.setSupportsChangeAnimations(false);
        // Fills the friend-count label with the size of the new list, such as "12" for twelve
        // friends.
        friendCountView.setText(String.format(getString(R.string.select_label_numbers), String.valueOf(friendList.size())));
        mSideBar.setExistMap(existMap);
        // Keeps the field and the adapter on the same list object after each reload.
        this.friendList = friendList;
        adapter.setData(friendList);
        smartRefreshLayout.finishRefresh();
    }


    /**
     * Pull-to-refresh handler: the attention list is synced, then the list reloaded from the database.
     */
    private void syncAttentionUsers() {
        // The pull-to-refresh spinner is stopped at once; the loading dialog takes its place until
        // refreshFriends dismisses it.
        smartRefreshLayout.finishRefresh();
        LoadingHelper.showLoading(getActivity());
        syncAttentionUsers(getActivity(), this, NewFriendFragment::refreshFriends);
    }

    /**
     * Downloads my attention list, saves it on a worker thread and then runs onDone for the receiver on
     * the UI thread; also when the server refused (any result code other than 1) or the download or the
     * save failed (a toast tells which, the loading indicator is dismissed). Also run once after sign-in.
     */
    public static <T> void syncAttentionUsers(Context context, T receiver, ThreadUtil.Task<T> onDone) {
        // Needs only a context and the receiver, so it does not depend on a fragment's lifecycle.
        CoreManager coreManager = CoreManager.getInstance(context);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpClient.request().url(coreManager.getConfig().attentionListUrl).params(params).build()
                .execute(new JsonCallback2<AttentionUser>(AttentionUser.class) {
            @Override
            public void onResponse(final ArrayResult<AttentionUser> result) {
                // Any result code other than 1 skips saving, but onDone still runs so the caller's
                // reload and dismiss happen.
                if (result.getResultCode() != 1) {
                    LoadingHelper.dismissLoading();
                    ThreadUtil.runOnUiThread(receiver, onDone);
                    return;
                }
                // Saving runs on a worker for the receiver; exceptions go to onSaveError.
                ThreadUtil.runAsync(receiver, this::onSaveError, cb -> this.saveFriends(result, cb));
            }

            // Logs the error and shows a toast through the context, then still runs onDone for the
            // receiver.
            private void onSaveError(Throwable e) throws Exception {
                AppLogger.error("保存好友失败，", e);
                ThreadUtil.runOnUiThread(context, this::showSaveError);
                ThreadUtil.runOnUiThread(receiver, onDone);
            }

            private void saveFriends(ArrayResult<AttentionUser> result,
                                     ThreadUtil.AsyncSearchCallback<T> cb) throws Exception {
                // onProgress ignores the counts; only onCompleted matters, since it schedules
                // onDone on the UI thread.
                FriendDao.getInstance().saveAttentionUsers(coreManager.getSelf().getUserId(), result.getData(), new FriendSaveCallback() {
                    @Override
                    public void onProgress(int mFriendCount, int mFOCount) {

                    }

                    @Override
                    public void onCompleted() {
                        // onDone is routed through cb.uiThread so that it starts from the UI thread.
                        cb.uiThread(onDone);
                    }
                });
            }

            // Dismisses the loading indicator before the toast, because onDone may come from a
            // receiver that does not dismiss it.
            private void showSaveError(Context ctx) throws Exception {
                LoadingHelper.dismissLoading();
                ToastUtil.showToast(ctx, R.string.data_exception);
            }

            @Override
            public void onError(Call call, Exception e) {
                // Network failures also end with onDone, after the loading indicator is dismissed
                // and a network-error toast is shown.
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(context);
                ThreadUtil.runOnUiThread(receiver, onDone);
            }
        });
    }

}
