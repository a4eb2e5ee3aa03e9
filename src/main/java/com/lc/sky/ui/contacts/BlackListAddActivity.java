/*
 * Lets the user pick friends from a locally stored, letter-sorted list and add them to the
 * blacklist. Friends are read from FriendDao through ThreadUtil.runAsync, sorted with an index for
 * the side bar, and shown through SortedFriendAdapter. Taps, the select-all row and a pick
 * returned from the query screen all keep checkedCount in step with each bean's check flag. The
 * submit button posts the checked ids to the server. On success, each friend gets a type-507
 * new-friend message, a local blacklist entry and a stored black status. The activity registers
 * itself with XmppManager as a new-friend listener until onDestroy.
 */
package com.lc.sky.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lc.sky.AppLogger;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.event.EventBlack;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.bean.message.NewFriendMessage;
import com.lc.sky.broadcast.BroadcastHelper;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.helper.FriendHelper;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.sortlist.BaseSortModel;
import com.lc.sky.sortlist.FriendSortUtil;
import com.lc.sky.sortlist.SideBar;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.me.member.SortedFriendAdapter;
import com.lc.sky.util.ButtonStateHelper;
import com.lc.sky.util.ThreadUtil;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.TitleBarLayout;
import com.lc.sky.xmpp.XmppManager;
import com.lc.sky.xmpp.listener.XmppMessageListener;
import com.noober.background.view.BLTextView;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class BlackListAddActivity extends BaseActivity implements XmppMessageListener {
  @BindView(R.id.titleBarLayout) TitleBarLayout titleBarLayout;
  @BindView(R.id.ll_query) LinearLayout llQuery;
  @BindView(R.id.select_lv) ListView mListView;
  @BindView(R.id.sidebar) SideBar mSideBar;
  @BindView(R.id.text_dialog) TextView textDialog;
  //是否选择全部
  private boolean allChecked;
  @BindView(R.id.iv_all) ImageView ivAll;
  @BindView(R.id.ll_all) LinearLayout llAll;
  //黑名单
  @BindView(R.id.next_tv) BLTextView mNextTv;
  private List<BaseSortModel<Friend>> sortedFriends;
  private SortedFriendAdapter friendAdapter;
  /**
   * Number of beans whose check flag is set; each handler that changes a flag adjusts it, and when
   * it is above zero it enables the submit button and appears in its label.
   */
  private int checkedCount = 0;
  private ArrayList<String> friendIds = new ArrayList<>();
  /**
   * Rebuilt from the check flags, in list order, just before submitting; toUserIds is its array
   * copy.
   */
  private ArrayList<String> selectedUserIds = new ArrayList<>();
  /**
   * Checked friends in the same order as selectedUserIds; onBlacklistAdded and onMessageAck index
   * it by position.
   */
  private ArrayList<Friend> checkedFriends = new ArrayList<>();
  /**
   * Packet ids of the sent messages, appended in checkedFriends order so index i here and in
   * checkedFriends refer to the same friend; the synchronizedList wrapper synchronizes each single
   * add or get.
   */
  private List<String> addedPacketIds = Collections.synchronizedList(new ArrayList<String>());
  /**
   * Counts friends processed by onBlacklistAdded and onMessageAck; onBlacklistAdded finishes the
   * screen when it equals checkedFriends.size().
   */
  private int addedCount = 0;
  String[] toUserIds;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_black_add);
    ButterKnife.bind(this);
    sortedFriends = new ArrayList<>();
    hideActionBar();
    initList();
    initListeners();
    // Submit starts disabled because nothing is checked yet.
    ButtonStateHelper.setButtonEnabled(this, mNextTv, false);
  }


  private void initListeners() {
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The count is adjusted from the flag as it stands before the toggle further down;
        // flipping first would invert the step. With 3 friends and 2 checked, tapping the
        // unchecked one raises the count to 3, which equals the size and turns on the all-select
        // icon.
        if (sortedFriends.get(position).getBean().isCheck()) {
          checkedCount--;
        } else {
          checkedCount++;
        }

        if (checkedCount == sortedFriends.size()) {
          allChecked = true;
          ivAll.setBackgroundResource(R.mipmap.black_list_all_select);
        } else {
          allChecked = false;
          ivAll.setBackgroundResource(R.mipmap.black_list_all_un_select);
        }

        if (checkedCount > 0) {
          ButtonStateHelper.setButtonEnabled(BlackListAddActivity.this, mNextTv, true);
        } else {
          ButtonStateHelper.setButtonEnabled(BlackListAddActivity.this, mNextTv, false);
        }

        // The flag is flipped only after the count and button state were worked out from its old
        // value.
        sortedFriends.get(position).getBean().setCheck(!sortedFriends.get(position).getBean().isCheck());
        friendAdapter.setData(sortedFriends);

        updateNextButton();
      }
    });
    // 点击全选
    llAll.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // An empty or not yet loaded list leaves the toggle state untouched.
        if (sortedFriends != null && sortedFriends.size() > 0) {
          allChecked = !allChecked;
          if (allChecked) {
            // 全部选中
            checkedCount = sortedFriends.size();
            ivAll.setBackgroundResource(R.mipmap.black_list_all_select);
            checkAll(true);
            if (checkedCount > 0) {
              ButtonStateHelper.setButtonEnabled(BlackListAddActivity.this, mNextTv, true);
            }
          } else {
            // 全部取消选择
            checkAll(false);
            checkedCount = 0;
            ivAll.setBackgroundResource(R.mipmap.black_list_all_un_select);
            ButtonStateHelper.setButtonEnabled(BlackListAddActivity.this, mNextTv, false);
          }
          updateNextButton();
          friendAdapter.setData(sortedFriends);
        }
      }
    });
    // 跳转到查询
    llQuery.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(BlackListAddActivity.this, BlackQueryFriendsActivity.class);
        // Request code 200 is the one onActivityResult matches to pick up the chosen friend.
        startActivityForResult(intent, 200);
      }
    });

    mNextTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (checkedCount > 0) {
          selectedUserIds.clear();
          checkedFriends.clear();
          // Both lists are rebuilt from the check flags rather than trusted from checkedCount, so
          // they hold exactly the friends shown as checked.
          for (int i = 0; i < sortedFriends.size(); i++) {
            if (sortedFriends.get(i).getBean().isCheck()) {
              selectedUserIds.add(sortedFriends.get(i).getBean().getUserId());
              checkedFriends.add(sortedFriends.get(i).getBean());
            }
          }
          toUserIds = selectedUserIds.toArray(new String[selectedUserIds.size()]);
          submitBlacklist();
        }
      }
    });

    // Undone by removeNewFriendListener in onDestroy.
    XmppManager.getInstance().addNewFriendListener(BlackListAddActivity.this);
  }

  private void checkAll(boolean isChecked) {
    for (int i = 0; i < sortedFriends.size(); i++) {
      sortedFriends.get(i).getBean().setCheck(isChecked);
    }
  }

  public void updateNextButton() {
    if (checkedCount == 0) {
      mNextTv.setText(getString(R.string.black_add_list));
    } else {
      mNextTv.setText(getString(R.string.black_add_list) + "(" + checkedCount + ")");
    }
  }

  private void initList() {
    friendAdapter = new SortedFriendAdapter(this, sortedFriends);
    mListView.setAdapter(friendAdapter);
    mSideBar.setTextView(textDialog);

    mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {
      @Override public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched letter is used; -1 means no friend sorts under
        // it, so the list keeps its position.
        int position = friendAdapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
          mListView.setSelection(position);
        }
      }
    });

    loadFriends();
  }

  private void hideActionBar() {
    getSupportActionBar().hide();
  }


  private void loadFriends() {
    LoadingHelper.showLoading(this);

    BlackListAddActivity activity = this;

    // loadFriendData is handed to ThreadUtil.runAsync with this activity as context, and a thrown
    // error goes to onLoadFailed instead.
    ThreadUtil.runAsync(this, error -> activity.onLoadFailed(error), callback -> activity.loadFriendData(callback));
  }

  private void onLoadFailed(Throwable error) throws Exception {
    AppLogger.error("加载数据失败，", error);
    // Closing the loading dialog and showing the toast are routed through
    // ThreadUtil.runOnUiThread.
    ThreadUtil.runOnUiThread(this, self -> showDataError(self));
  }

  private static void showDataError(BlackListAddActivity self) throws Exception {
    LoadingHelper.dismissLoading();
    ToastUtil.showToast(self, R.string.data_exception);
  }

  private void loadFriendData(ThreadUtil.AsyncSearchCallback<BlackListAddActivity> callback) throws Exception {
    // Only the friends stored for the signed-in user are read.
    List<Friend> friends = FriendDao.getInstance().getAllFriends(coreManager.getSelf().getUserId());

    Map<String, Integer> existMap = new HashMap<>();
    // FriendSortUtil.sort fills existMap while ordering by display name, and the side bar later
    // receives that map; this local list shadows the field until onFriendsLoaded assigns it.
    List<BaseSortModel<Friend>> sortedFriends = FriendSortUtil.sort(friends, existMap, Friend::getShowName);

    BlackListAddActivity activity = this;
    callback.uiThread(loaded -> activity.onFriendsLoaded(existMap, sortedFriends, loaded));
  }

  /**
   * Replaces the empty list made in onCreate, so the click handlers work on the loaded friends
   * from here on.
   */
  private void onFriendsLoaded(Map<String, Integer> existMap, List<BaseSortModel<Friend>> sortedFriends, BlackListAddActivity loaded) throws Exception {
    LoadingHelper.dismissLoading();
    mSideBar.setExistMap(existMap);
    this.sortedFriends = sortedFriends;
    friendAdapter.setData(sortedFriends);
  }

  private void submitBlacklist() {
    Map<String, String> params = new HashMap<>();
    params.put("access_token", coreManager.getSelfStatus().accessToken);
    // All ids go as one comma-separated value, so ids a and b are sent as a,b.
    params.put("toUserIds", TextUtils.join(",", toUserIds));

    LoadingHelper.showLoading(this);
    HttpClient.post().url(coreManager.getConfig().addBlacklistUrl).params(params).build().execute(new JsonCallback<Void>(Void.class) {
      @Override
      public void onResponse(ObjectResult<Void> result) {
        handleResult(result);
      }

      @Override
      public void onError(Call call, Exception e) {
        LoadingHelper.dismissLoading();
        Toast.makeText(mContext, getString(R.string.add_blacklist_fail), Toast.LENGTH_SHORT).show();
      }
    });
  }


  private void handleResult(ObjectResult<Void> result) {
    // Result code 1 counts as success; any other code shows the server's message, or a generic
    // server error when that message is empty.
    if (result.getResultCode() == 1) {
      onBlacklistAdded();
    } else {
      LoadingHelper.dismissLoading();
      if (!TextUtils.isEmpty(result.getResultMsg())) {
        ToastUtil.showToast(mContext, result.getResultMsg());
      } else {
        ToastUtil.showToast(mContext, R.string.tip_server_error);
      }
    }
  }

  private void onBlacklistAdded() {
    for (int i = 0; i < checkedFriends.size(); i++) {
        // Each checked friend is sent its own type-507 message, and its packet id is stored at the
        // same index the friend has in checkedFriends.
        NewFriendMessage message =
                NewFriendMessage.createWillSendMessage(
                        coreManager.getSelf(), 507, null,
                        checkedFriends.get(i)
                );

        coreManager.sendNewFriendMessage(checkedFriends.get(i).getUserId(), message);
        addedPacketIds.add(message.getPacketId());
        // Status 19 is mapped to 28 and any other value to -1. onMessageAck keeps a 28 set here.
        if (checkedFriends.get(i).getIsBeenBlack() == 19) {
          checkedFriends.get(i).setIsBeenBlack(28);
        } else {
          checkedFriends.get(i).setIsBeenBlack(-1);
        }

        // Adds a local blacklist entry using the owner and target ids carried by the message.
        FriendHelper.addBlacklist(message.getOwnerId(), message.getUserId());

      ChatMessage chatMessage = new ChatMessage();
      chatMessage.setContent(getString(R.string.added_black_list) + " " + checkedFriends.get(i).getNickName());
      chatMessage.setTimeSend(TimeUtil.currentTime());
      // The conversation with id 10001 gets a last-message line naming the blacklisted friend.
      FriendDao.getInstance().updateLastChatMessage(coreManager.getSelf().getUserId(), "10001", chatMessage);
      FriendDao.getInstance().updateBlackStatus(coreManager.getSelf().getUserId(), checkedFriends.get(i).getUserId(), checkedFriends.get(i).getIsBeenBlack());
      addedCount++;
    }
    BroadcastHelper.sendRefresh(mContext);
    // Since addedCount starts at zero and the loop adds one per friend, a first successful
    // submission makes the two equal, which closes the dialog, posts EventBlack(true) and finishes
    // the screen.
    if (checkedFriends.size() == addedCount) {
      LoadingHelper.dismissLoading();
      EventBus.getDefault().post(new EventBlack(true));
      finish();
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 200) {
      // data can be null, so the friend extra is read only when data exists.
      Friend friend = data != null ? (Friend) data.getSerializableExtra("friend") : null;
      if (friend != null) {
        for (int i = 0; i < sortedFriends.size(); i++) {
          if (sortedFriends.get(i).getBean().getUserId().equals(friend.getUserId())) {
            // The count rises only if the friend was not already checked, so picking the same
            // friend twice does not count it twice.
            if (!sortedFriends.get(i).getBean().isCheck()) {
              checkedCount++;
            }
            ButtonStateHelper.setButtonEnabled(BlackListAddActivity.this, mNextTv, true);
            sortedFriends.get(i).getBean().setCheck(true);
            break;
          }
        }
      }

      // A pick can only add a check, so only the all-selected case is handled: when the count
      // reaches the list size, allChecked and the icon switch to all-selected.
      if (checkedCount == sortedFriends.size()) {
        if (!allChecked) {
          allChecked = !allChecked;
        }
        ivAll.setBackgroundResource(R.mipmap.black_list_all_select);
      }

      updateNextButton();
      friendAdapter.setData(sortedFriends);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    XmppManager.getInstance().removeNewFriendListener(this);
  }

  @Override
  public boolean shouldIntercept(NewFriendMessage message) {
    return false;
  }

  @Override
  public void onMessageSent(String toUserId, NewFriendMessage message, int resultType) {

  }

  public void onSyncFinished(String targetId) {
    // Only closes the loading dialog; the selection state stays as it is.
    LoadingHelper.dismissLoading();
  }

  public void onMessageAck(NewFriendMessage ackMessage, String targetId) {
    for (int i = 0; i < addedPacketIds.size(); i++) {
      // The target id is matched against the stored packet ids, and the matching index i also
      // picks the friend in checkedFriends, which holds because both lists were appended together
      // in onBlacklistAdded.
      if (targetId.equals(addedPacketIds.get(i))) {
        if (checkedFriends.get(i).getIsBeenBlack() == 19 || checkedFriends.get(i).getIsBeenBlack() == 28) {
          checkedFriends.get(i).setIsBeenBlack(28);
        } else {
          checkedFriends.get(i).setIsBeenBlack(-1);
        }

        FriendDao.getInstance().updateFriendStatus(ackMessage.getOwnerId(), ackMessage.getUserId(), checkedFriends.get(i).getStatus());
        FriendHelper.addBlacklist(ackMessage.getOwnerId(), ackMessage.getUserId());

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContent(getString(R.string.added_black_list) + " " + checkedFriends.get(i).getNickName());
        chatMessage.setTimeSend(TimeUtil.currentTime());
        FriendDao.getInstance().updateLastChatMessage(coreManager.getSelf().getUserId(), "10001", chatMessage);
        FriendDao.getInstance().updateBlackStatus(coreManager.getSelf().getUserId(), checkedFriends.get(i).getUserId(), checkedFriends.get(i).getIsBeenBlack());
        BroadcastHelper.sendRefresh(mContext);
        addedCount++;
        // Only the first matching packet is handled.
        break;
      }
    }
  }
}
