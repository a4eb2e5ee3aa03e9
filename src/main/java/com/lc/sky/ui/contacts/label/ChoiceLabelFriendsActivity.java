/*
 * Shows the current user's friends as a sorted list with a letter index, where friends can be
 * checked for a label; ids passed in EXTRA_EXIST_IDS start out checked. onCreate reads the extras
 * and wires the views. loadData then reads friends from the local database on a worker thread and
 * applies them on the UI thread. A pull to refresh instead fetches the attention list from the
 * server, saves it, clears the selection and calls loadData again. checkedFriends holds the shared
 * selection; the add button either returns the chosen ids to a caller or opens the label editor.
 */
package com.lc.sky.ui.contacts.label;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lc.sky.AppLogger;
import com.lc.sky.R;
import com.lc.sky.adapter.FriendSelectAdapter;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.FriendSaveCallback;
import com.lc.sky.bean.AttentionUser;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.User;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.sortlist.BaseSortModel;
import com.lc.sky.sortlist.FriendSortUtil;
import com.lc.sky.sortlist.SideBar;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.contacts.BlackQueryFriendsActivity;
import com.lc.sky.util.ThreadUtil;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.ShapeRelativeLayout;
import com.lc.sky.view.ShapeTextView;
import com.lc.sky.view.TitleBarLayout;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback2;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.jsoup.helper.StringUtil;

public class ChoiceLabelFriendsActivity extends BaseActivity {

  public static final String EXTRA_TAG_NAME = "tag_name";
  public static final String EXTRA_EXIST_IDS = "exist_ids";
  public static final String EXTRA_LABEL_ID = "label_id";
  public static final String EXTRA_IS_EDIT_LABEL = "is_edit_label";

  @BindView(R.id.titleBarLayout) TitleBarLayout titleBarLayout;
  @BindView(R.id.searchLayout) ShapeRelativeLayout searchLayout;
  @BindView(R.id.pull_refresh_list) PullToRefreshListView mPullToRefreshListView;
  @BindView(R.id.text_dialog) TextView mTextDialog;
  @BindView(R.id.sidebar) SideBar mSideBar;
  @BindView(R.id.selectAllLayout) ShapeRelativeLayout selectAllLayout;
  @BindView(R.id.selectAllIv) ImageView selectAllIv;
  @BindView(R.id.addTv) ShapeTextView addTv;

  private FriendSelectAdapter friendAdapter;
  private List<BaseSortModel<Friend>> sortedFriends;
  /**
   * Checked friends in adapter order; the add button reads it and the counter label shows its
   * size.
   */
  private List<Friend> checkedFriends;
  private String tagName = "";
  /**
   * A JSON string array of user ids; existIdList stays empty when this extra is blank, so then
   * nothing is pre-checked.
   */
  private String existIds = "";
  private List<String> existIdList = new ArrayList<>();
  private User currentUser;
  private String labelId = "";
  private boolean isEditLabel;

  /**
   * existIds must be a JSON array of user id strings or blank, because initView parses it with
   * fastjson.
   */
  public static Intent newIntent(Context context, boolean isEditLabel, String tagName,
                                 String existIds, String labelId) {
    return new Intent(context, ChoiceLabelFriendsActivity.class)
            .putExtra(EXTRA_IS_EDIT_LABEL, isEditLabel)
            .putExtra(EXTRA_TAG_NAME, tagName)
            .putExtra(EXTRA_LABEL_ID, labelId)
            .putExtra(EXTRA_EXIST_IDS, existIds);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_choice_label_friends);
    initView();
    loadData();
  }

  private void initView() {
    isEditLabel = getIntent().getBooleanExtra(EXTRA_IS_EDIT_LABEL, false);
    tagName = getIntent().getStringExtra(EXTRA_TAG_NAME);
    existIds = getIntent().getStringExtra(EXTRA_EXIST_IDS);
    labelId = getIntent().getStringExtra(EXTRA_LABEL_ID);
    if (!StringUtil.isBlank(existIds)) existIdList = JSON.parseArray(existIds, String.class);
    checkedFriends = new ArrayList<>();
    getSupportActionBar().hide();
    currentUser = coreManager.getSelf();
    sortedFriends = new ArrayList<>();

    // Only pulling down from the top is enabled, and that gesture runs loadFriends, a server
    // fetch, not just a local reload.
    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    friendAdapter = new FriendSelectAdapter(this, sortedFriends);
    mPullToRefreshListView.getRefreshableView().setAdapter(friendAdapter);
    mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadFriends();
      }
    });

    mSideBar.setTextView(mTextDialog);
    mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {
      @Override
      public void onTouchingLetterChanged(String s) {
        // Only the first character of the letter is looked up, and a -1 result (no section for
        // that letter) leaves the scroll position unchanged.
        int position = friendAdapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
          mPullToRefreshListView.getRefreshableView().setSelection(position);
        }
      }
    });
    // Both callbacks rebuild checkedFriends from scratch out of the adapter's list, keeping only
    // beans flagged checked, then refresh the counter, e.g. three checked friends give the add
    // text followed by "(3)"; they differ only in the state of the select-all icon.
    friendAdapter.setSelectionChangedListener(new FriendSelectAdapter.OnSelectionChangedListener() {
      @Override
      public void onPartialSelection(List<BaseSortModel<Friend>> checkedFriends) {
        selectAllIv.setSelected(false);
        ChoiceLabelFriendsActivity.this.checkedFriends.clear();
        for (BaseSortModel<Friend> bean : checkedFriends) {
            if (bean.getBean().isCheck())
                ChoiceLabelFriendsActivity.this.checkedFriends.add(bean.getBean());
        }
        addTv.setText(getString(R.string.string_add_quantity) + "(" + ChoiceLabelFriendsActivity.this.checkedFriends.size() + ")");
      }
      @Override
      public void onAllSelected(List<BaseSortModel<Friend>> checkedFriends) {
        selectAllIv.setSelected(true);
        ChoiceLabelFriendsActivity.this.checkedFriends.clear();
          for (BaseSortModel<Friend> bean : checkedFriends) {
              if (bean.getBean().isCheck())
                ChoiceLabelFriendsActivity.this.checkedFriends.add(bean.getBean());
          }
        addTv.setText(getString(R.string.string_add_quantity) + "(" + ChoiceLabelFriendsActivity.this.checkedFriends.size() + ")");
      }
    });
  }

  @OnClick({R.id.searchLayout, R.id.selectAllLayout, R.id.addTv})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.searchLayout:
        // Request code 150 is the one onActivityResult matches to read the picked friend back.
        startActivityForResult(new Intent(context, BlackQueryFriendsActivity.class), 150);
        break;
      case R.id.selectAllLayout:
        // The toggle goes by the adapter's own check state rather than by the icon, so it stays
        // right after single rows were changed.
        if (friendAdapter.isAllChecked()) {
          friendAdapter.deselectAll();
          selectAllIv.setSelected(false);
        } else {
          friendAdapter.selectAll();
          selectAllIv.setSelected(true);
        }
        break;
      case R.id.addTv:
        // An empty selection only shows a hint. With a selection, the edit screen opens (or a
        // caller waiting for a result gets the ids, as EXTRA_EXIST_IDS) and this one finishes.
        if (checkedFriends.size() == 0) {
          ToastUtil.showToast(context, getString(R.string.string_choose_friends_tips));
          return;
        }
        // getCallingActivity is non-null only when this screen was started for a result. The ids
        // go back in the same JSON array form that initView parses, so a caller can pass them in
        // again as existIds.
        if (getCallingActivity() != null) {
          List<String> ids = new ArrayList<>();
          for (Friend friend : checkedFriends) ids.add(friend.getUserId());
          setResult(RESULT_OK, new Intent().putExtra(EXTRA_EXIST_IDS, JSON.toJSONString(ids)));
        } else {
          startActivity(EditLabelActivity.createIntent(
                  context, checkedFriends, tagName, isEditLabel, labelId, false));
        }
        finish();
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Expects a Serializable Friend under "friend". Only the first unchecked row with the same
    // user id is changed, so picking a friend who is already checked leaves everything as it was.
    if (resultCode == Activity.RESULT_OK && requestCode == 150) {//选择好友返回来的结果处理
      Friend friend = (Friend) data.getSerializableExtra("friend");
      for (int i = 0; i < friendAdapter.getItems().size(); i++) {
        if (friendAdapter.getItems().get(i).getBean().getUserId().equals(friend.getUserId()) &&
                !friendAdapter.getItems().get(i).getBean().isCheck()) {
          friendAdapter.getItems().get(i).getBean().setCheck(true);
          friendAdapter.notifyDataSetChanged();
          // The selection is rebuilt from the adapter rather than appended to, so its order keeps
          // matching the list.
          checkedFriends.clear();
          for (BaseSortModel<Friend> bean : friendAdapter.getItems()) {
            if (bean.getBean().isCheck()) checkedFriends.add(bean.getBean());
          }
          // The select-all icon turns on only when every row is checked, e.g. 4 of 5 checked
          // before plus this one gives 5 of 5.
          if (friendAdapter.getItems().size() == checkedFriends.size()) {
            selectAllIv.setSelected(true);
          } else {
            selectAllIv.setSelected(false);
          }
          addTv.setText(getString(R.string.string_add_quantity) + "(" + checkedFriends.size() + ")");
          break;
        }
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * The attention list is fetched with the session token and saved to the local database on a
   * worker thread; the screen then reloads from the database.
   */
  private void loadFriends() {
    // The pull header is closed right away; the loading dialog covers the rest of the wait.
    mPullToRefreshListView.post(() -> finishRefresh());
    LoadingHelper.showLoading(context);
    Map<String, String> params = new HashMap<>();
    params.put("access_token", coreManager.getSelfStatus().accessToken);
    HttpClient.get().url(coreManager.getConfig().attentionListUrl)
        .params(params).build()
        .execute(new JsonCallback2<AttentionUser>(AttentionUser.class) {
          @Override
          public void onResponse(ArrayResult<AttentionUser> arrayResult) {
            // Result code 1 is the success case; any other code only dismisses the dialog, with no
            // message.
            if (arrayResult.getResultCode() == 1) {
              ThreadUtil.runAsync(ChoiceLabelFriendsActivity.this.context, e -> onSaveError(e), o -> saveFriends(arrayResult, o));
            } else {
              LoadingHelper.dismissLoading();
            }
          }

          private void onSaveError(Throwable error) throws Exception {
            AppLogger.error("保存好友失败，", error);
            ThreadUtil.runOnUiThread(ChoiceLabelFriendsActivity.this.context, context -> showDataError(context));
          }

          private void saveFriends(ArrayResult<AttentionUser> arrayResult, ThreadUtil.AsyncSearchCallback<Context> searchCallback) throws Exception {
            FriendDao.getInstance().saveAttentionUsers(coreManager.getSelf().getUserId(), arrayResult.getData(), new FriendSaveCallback() {
                      @Override
                      public void onCompleted() {
                        // The save finishes off the UI thread, so the view work is handed back
                        // through the callback's uiThread.
                        searchCallback.uiThread(context -> onFriendsSaved(context));
                      }

                      @Override
                      public void onProgress(int index, int total) {}

                      private void onFriendsSaved(Context context) throws Exception {
                        // The selection is cleared before reloading; loadFriendsData then
                        // re-checks only the ids in existIdList.
                        selectAllIv.setSelected(false);
                        friendAdapter.deselectAll();
                        loadData();
                      }
                    });
          }

          @Override
          public void onError(Call call, Exception e) {
            LoadingHelper.dismissLoading();
            ToastUtil.showNetError(ChoiceLabelFriendsActivity.this.context);
          }
        });
  }

  private void finishRefresh() {
    mPullToRefreshListView.onRefreshComplete();
  }

  private void loadData() {
    // After a server refresh the dialog may already be up, so it is shown only when it is not
    // showing.
    if (!LoadingHelper.isShowing()) LoadingHelper.showLoading(context);
    // loadFriendsData runs through ThreadUtil.runAsync with onLoadError for failures; both hand
    // view work back to the UI thread.
    ThreadUtil.runAsync(this, this::onLoadError, this::loadFriendsData);
  }

  private void onLoadError(Throwable error) throws Exception {
    AppLogger.error("加载数据失败，", error);
    ThreadUtil.runOnUiThread(context, context -> showDataError(context));
  }

  /**
   * Static and given a context, so the UI-thread callbacks of both error paths can call it.
   */
  private static void showDataError(Context context) throws Exception {
    LoadingHelper.dismissLoading();
    ToastUtil.showToast(context, R.string.data_exception);
  }

  /**
   * Runs off the UI thread: it reads all friends of the current user, sorts them by display name,
   * and marks those whose id is in existIdList, collecting them in preChecked. Views and
   * checkedFriends are touched only inside the uiThread block.
   */
  private void loadFriendsData(ThreadUtil.AsyncSearchCallback<ChoiceLabelFriendsActivity> asyncSearchCallback) throws Exception {
    List<Friend> friendList = FriendDao.getInstance().getAllFriends(currentUser.getUserId());
    Map<String, Integer> existMap = new HashMap<>();
    // existMap starts empty, and the same map is later given to the side bar.
    List<BaseSortModel<Friend>> sortedFriends = FriendSortUtil.sort(friendList, existMap, Friend::getShowName);
    List<Friend> preChecked = new ArrayList<>();
    for (BaseSortModel<Friend> bean : sortedFriends) {
      for (String id : existIdList) {
        if (bean.getBean().getUserId().equals(id)) {
          bean.getBean().setCheck(true);
            preChecked.add(bean.getBean());
        }
      }
    }

    // Pre-checked friends join the selection before applyFriends runs, so the counter it sets
    // already includes them.
    asyncSearchCallback.uiThread(context -> {
      checkedFriends.addAll(preChecked);
      applyFriends(existMap, sortedFriends, context);
    });
  }

  /**
   * Closes the dialog, updates the counter from checkedFriends, gives the side bar its map and
   * swaps the new sorted list into both the field and the adapter.
   */
  private void applyFriends(Map<String, Integer> existMap, List<BaseSortModel<Friend>> sortedFriends, ChoiceLabelFriendsActivity context) throws Exception {
    LoadingHelper.dismissLoading();
    addTv.setText(getString(R.string.string_add_quantity) + "(" + checkedFriends.size() + ")");
    mSideBar.setExistMap(existMap);
    this.sortedFriends = sortedFriends;
    friendAdapter.setItems(sortedFriends);
    // Also ends a pull refresh in case the header is still showing.
    mPullToRefreshListView.onRefreshComplete();
  }
}
