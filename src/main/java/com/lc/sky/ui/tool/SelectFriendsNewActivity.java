/*
 * Loads the signed-in user's friends off the main thread, sorts them into letter-grouped rows and
 * shows them in a list with a letter side bar for jumping. Rows can be checked one by one, all at
 * once through the select-all row, or by picking a friend on the search screen and returning. All
 * three paths change the shared `sortModels` beans and the running `selectedCount`, keep
 * `allSelected` and its icon in step, and finish with `updateNextButton`. The Next button passes
 * the checked user ids to `CreateGroupActivity`, unless the `QuicklyCreateGroup` extra was true,
 * in which case it does nothing.
 */
package com.lc.sky.ui.tool;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lc.sky.R;
import com.lc.sky.AppLogger;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.bean.Friend;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.sortlist.BaseSortModel;
import com.lc.sky.sortlist.FriendSortUtil;
import com.lc.sky.sortlist.SideBar;
import com.lc.sky.sortlist.SortModelSource;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.groupchat.CreateGroupActivity;
import com.lc.sky.ui.me.member.SortedFriendAdapter;
import com.lc.sky.ui.contacts.BlackQueryFriendsActivity;
import com.lc.sky.util.DisplayUtil;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.util.ThreadUtil;
import com.lc.sky.view.TitleBarLayout;
import com.noober.background.drawable.DrawableCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectFriendsNewActivity extends BaseActivity {
    @BindView(R.id.titleBarLayout)
    TitleBarLayout titleBarLayout;
    @BindView(R.id.select_lv)
    ListView mListView;
    @BindView(R.id.sidebar)
    SideBar mSideBar;
    @BindView(R.id.ll_all)
    LinearLayout ll_all;
    @BindView(R.id.next_tv)
    TextView mNextTv;
    @BindView(R.id.iv_all)
    ImageView iv_all;
    @BindView(R.id.ll_seacher)
    LinearLayout ll_seacher;

    private List<Friend> friendList;

    private SortedFriendAdapter adapter;
    private List<BaseSortModel<Friend>> sortModels;
    private List<BaseSortModel<Friend>> sortModelBackup;

    private SortModelSource<Friend> sortHelper;
    /**
     * Each handler adjusts this counter step by step rather than recounting the checked beans, so
     * it stays correct only while every check change goes through those handlers.
     */
    private int selectedCount = 0;
    /**
     * Mirrors the select-all icon state: the selected icon is shown while this is true.
     */
    private boolean allSelected;
    /**
     * When true, the Next button click has no effect.
     */
    private boolean quicklyCreateGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_friends_new);
        ButterKnife.bind(this);
        getSupportActionBar().hide();
        // `initData` must run first because `initView` builds the adapter on the `sortModels` list
        // that `initData` creates.
        initData();
        initView();
        initListeners();
    }

    private void initData() {
        friendList = new ArrayList<>();
        sortModels = new ArrayList<>();
        if (getIntent() != null) {
            quicklyCreateGroup = getIntent().getBooleanExtra("QuicklyCreateGroup", false);
        }

    }

    private void initView() {
        // The adapter starts on the empty list; `applyFriendData` later swaps in the sorted rows.
        adapter = new SortedFriendAdapter(this, sortModels);
        mListView.setAdapter(adapter);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Maps the touched letter to its first list row; -1 means no row starts with that
                // letter, so the list is not moved.
                int postion = adapter.getPositionForSection(s.charAt(0));
                if (postion != -1) {
                    mListView.setSelection(postion);
                }
            }
        });
        loadFriends();
        Drawable drawable = new DrawableCreator.Builder()
                .setCornersRadius(DisplayUtil.dp2px(this, 22.0F))
                .setSolidColor(ContextCompat.getColor(this, R.color.color_1a8e98b1))
                .build();
        mNextTv.setBackground(drawable);
        mNextTv.setTextColor(ContextCompat.getColor(this, R.color.color_8e98B1));
        // Same look as the zero-selection state of `updateNextButton`, shown before anything is
        // loaded.
        mNextTv.setText(getString(R.string.next_step) + "(0)");
    }

    private void initListeners() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row tap leaves the select-all state, because when all rows are checked the
                // tap can only uncheck one.
                if (allSelected) {
                    allSelected = !allSelected;
                    iv_all.setBackgroundResource(R.mipmap.select_all_selects);
                }
                // The count follows the state before the flip below: with 3 rows and 2 checked,
                // tapping the unchecked one makes the count 3, which equals the size, so the
                // select-all icon turns on.
                if (sortModels.get(position).getBean().isCheck()) {
                    selectedCount--;
                } else {
                    selectedCount++;
                }
                if (selectedCount == sortModels.size()) {
                    allSelected = !allSelected;
                    iv_all.setBackgroundResource(R.mipmap.select_all_selelcted);
                }
                sortModels.get(position).getBean().setCheck(!sortModels.get(position).getBean().isCheck());
                adapter.setData(sortModels);
                updateNextButton();
            }
        });
        ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no friends loaded there is nothing to toggle, so the flag and icon stay as
                // they are.
                if (friendList == null || friendList.size() <= 0) {
                    return;
                }
                if (sortModels == null || sortModels.size() <= 0) {
                    return;
                }
                allSelected = !allSelected;
                if (allSelected) {
                    // Only rows that were unchecked raise the count, so rows that were already
                    // checked are not counted twice.
                    for (int i = 0; i < sortModels.size(); i++) {
                        if (!sortModels.get(i).getBean().isCheck()) {
                            sortModels.get(i).getBean().setCheck(true);
                            selectedCount++;
                        }
                    }
                    iv_all.setBackgroundResource(R.mipmap.select_all_selelcted);
                } else {
                    // Every row is cleared and the count drops once per row: 5 rows all checked
                    // take the count from 5 to 0.
                    for (int i = 0; i < sortModels.size(); i++) {
                        sortModels.get(i).getBean().setCheck(false);
                        selectedCount--;
                    }
                    iv_all.setBackgroundResource(R.mipmap.select_all_selects);
                }
                updateNextButton();
                adapter.setData(sortModels);
            }
        });

        mNextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!quicklyCreateGroup) {
                    // Collects the ids of the checked rows in list order. An empty list shows a
                    // prompt instead of opening the next screen.
                    ArrayList<String> userIds = new ArrayList<>();
                    for (int i = 0; i < sortModels.size(); i++) {
                        if (sortModels.get(i).getBean().isCheck()) {
                            userIds.add(sortModels.get(i).getBean().getUserId());
                        }
                    }
                    if (userIds.size() > 0) {
                        Intent intent = new Intent(SelectFriendsNewActivity.this, CreateGroupActivity.class);
                        intent.putExtra("selectPositions", userIds);
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(SelectFriendsNewActivity.this,getString(R.string.select_friend));
                    }
                }
            }
        });

        ll_seacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectFriendsNewActivity.this, BlackQueryFriendsActivity.class);
                // Request code 150 is the one `onActivityResult` checks for to apply the friend
                // picked in the search screen.
                startActivityForResult(intent, 150);
            }
        });
    }

    private void loadFriends() {
        // The loading view is dismissed either in `applyFriendData` on success or in
        // `showLoadError` on failure.
        LoadingHelper.showLoading(this);
        // `loadFriendData` is given to `ThreadUtil.runAsync` with `onLoadError` as its error
        // handler, and its result comes back to the UI through `callback.uiThread`.
        ThreadUtil.runAsync(this, this::onLoadError, this::loadFriendData);
    }

    private void onLoadError(Throwable error) throws Exception {
        AppLogger.error("加载数据失败，", error);
        // The toast and the dismissal touch the UI, so they are posted to the UI thread with the
        // activity passed in.
        ThreadUtil.runOnUiThread(this, SelectFriendsNewActivity::showLoadError);
    }

    private static void showLoadError(SelectFriendsNewActivity activity) throws Exception {
        LoadingHelper.dismissLoading();
        ToastUtil.showToast(activity, R.string.data_exception);
    }

    private void loadFriendData(ThreadUtil.AsyncSearchCallback<SelectFriendsNewActivity> callback) throws Exception {
        List<Friend> friends = FriendDao.getInstance().getAllFriends(coreManager.getSelf().getUserId());
        for (Friend friend : friends) {
            // Every loaded `Friend` gets status 100 before the list is sorted.
            friend.setStatus(100);
        }
        // The map is filled by the sort and then given to the side bar through `setExistMap`.
        Map existMap = new HashMap<>();
        List<BaseSortModel<Friend>> sortModels = FriendSortUtil.sort(friends, existMap, Friend::getShowName);
        callback.uiThread((ThreadUtil.Task<SelectFriendsNewActivity>) activity -> applyFriendData(existMap, friends, sortModels, activity));
    }

    /**
     * Replaces the lists rather than merging them. The selection count and the select-all flag are
     * left as they were.
     */
    private void applyFriendData(Map existMap, List<Friend> friends, List<BaseSortModel<Friend>> sortModels, SelectFriendsNewActivity activity) throws Exception{
        LoadingHelper.dismissLoading();
        mSideBar.setExistMap(existMap);
        friendList = friends;
        this.sortModels = sortModels;
        adapter.setData(this.sortModels);
    }

    public void updateNextButton() {
        // Has two looks: grey with "(0)" when nothing is checked, otherwise blue with the live
        // count, for example "(3)".
        if (selectedCount == 0) {
            Drawable drawable = new DrawableCreator.Builder()
                    .setCornersRadius(DisplayUtil.dp2px(this, 22.0F))
                    .setSolidColor(ContextCompat.getColor(this, R.color.color_1a8e98b1))
                    .build();
            mNextTv.setBackground(drawable);
            mNextTv.setTextColor(ContextCompat.getColor(this, R.color.color_8e98B1));
            mNextTv.setText(getString(R.string.next_step) + "(0)");
        } else {
            Drawable drawable = new DrawableCreator.Builder()
                    .setCornersRadius(DisplayUtil.dp2px(this, 22.0F))
                    .setSolidColor(Color.parseColor("#2CA5E0"))
                    .build();
            mNextTv.setBackground(drawable);
            mNextTv.setTextColor(Color.parseColor("#ffffff"));
            mNextTv.setText(getString(R.string.next_step) + "(" + selectedCount + ")");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK go straight to the superclass without touching the selection.
        if (resultCode == RESULT_OK) {
            if (requestCode == 150) {
                // Expects the picked friend as a Serializable extra named "friend".
                Friend bean = (Friend) data.getSerializableExtra("friend");
                for (int i = 0; i < sortModels.size(); i++) {
                    // Matches the row by user id and checks only the first unchecked match. If
                    // that friend is already checked, the count is unchanged.
                    if (sortModels.get(i).getBean().getUserId().equals(bean.getUserId()) && !sortModels.get(i).getBean().isCheck()) {
                        sortModels.get(i).getBean().setCheck(true);
                        selectedCount++;
                        adapter.setData(sortModels);
                        break;
                    }
                }
            }
            // This runs for every OK result, not only request 150. Reaching the full row count
            // turns the select-all state and icon on.
            if (selectedCount == sortModels.size()){
                if (!allSelected) {
                    allSelected = !allSelected;
                }
                iv_all.setBackgroundResource(R.mipmap.select_all_selelcted);
            }
            updateNextButton();
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
