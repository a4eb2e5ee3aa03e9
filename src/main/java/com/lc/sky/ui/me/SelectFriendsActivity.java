/*
 * Builds a recipient picker for a group send: friends checked in a sorted list, members of chosen
 * labels, groups or rooms picked on another screen, and friends found through a search screen, all
 * counted against a limit of 100. Friends are loaded from FriendDao away from the UI thread,
 * sorted by show name, and handed to the adapter and the letter side bar. Each row's check flag
 * holds the selection, while selectedCount keeps the running total that the next-step button shows
 * and the limit checks use. The label, group and search screens report back through
 * onActivityResult, where label and group results replace their earlier share of the total rather
 * than adding to it. The next step gathers checked friends and group items and opens
 * ChatActivityForSendGroup, and a broadcast closes this screen.
 */
package com.lc.sky.ui.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lc.sky.AppLogger;
import com.lc.sky.R;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.LabelDao;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.Label;
import com.lc.sky.bean.SelectFriendItem;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.sortlist.BaseSortModel;
import com.lc.sky.sortlist.FriendSortUtil;
import com.lc.sky.sortlist.SideBar;
import com.lc.sky.sortlist.SortModelSource;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.dialog.SelectFriendDialog;
import com.lc.sky.ui.me.member.SortedFriendAdapter;
import com.lc.sky.ui.me.select.SelectLabelActivity;
import com.lc.sky.ui.me.select.SelectQueryFriendsActivity;
import com.lc.sky.ui.me.select.SelectRoomNewActivity;
import com.lc.sky.ui.me.sendgroupmessage.ChatActivityForSendGroup;
import com.lc.sky.util.DisplayUtil;
import com.lc.sky.util.ThreadUtil;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.util.ViewHolderUtil;
import com.noober.background.drawable.DrawableCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectFriendsActivity extends BaseActivity {
    private ListView friendList;
    private SortedFriendAdapter friendAdapter;
    private List<Friend> friends;
    private List<BaseSortModel<Friend>> sortedFriends;
    /**
     * Filled by initData; not read by any shown code.
     */
    private List<BaseSortModel<Friend>> displayFriends;
    private SortModelSource<Friend> friendSorter;
    public static String sendMultiAction;
    private LinearLayout labelTagsContainer;
    private LinearLayout groupContainer;
    RelativeLayout labelLayout;
    RelativeLayout groupLayout;
    List<String> labelNames;
    private TextView nextStepView;
    private TextView hintText;
    private SideBar sideBar;
    private TextView dialogText;
    private boolean allSelected;
    private LinearLayout selectAllLayout;
    private LinearLayout queryLayout;
    private ImageView selectAllIcon;
    private ViewGroup extensionContainer;
    /**
     * Created with the activity, so the same instance is registered in onCreate and unregistered
     * in onDestroy.
     */
    private ExitReceiver exitReceiver = new ExitReceiver();
    /**
     * Request codes for the label and group screens; the search screen uses the literal 150, so
     * these must stay different from 150 and from each other.
     */
    protected int labelRequestCode = 10;
    protected int groupRequestCode = 20;

    private List<String> selectedLabelIds;
    /**
     * Groups or rooms returned by the group screen; passed back to it on the next visit and added
     * to the result of the next step.
     */
    private List<SelectFriendItem> selectedItems;
    /**
     * Running total of everything selected: checked friend rows, whatever their source, plus one
     * per group item. The 100 limit and the next-step label both read it.
     */
    private int selectedCount = 0;
    /**
     * Rows that the latest label result newly checked; the caller resets it before
     * checkLabelFriends adds to it.
     */
    private int newLabelCheckedCount = 0;
    /**
     * Rows that uncheckLabelFriends cleared for the previously applied labels, subtracted from
     * selectedCount afterwards.
     */
    private int labelDeselectedCount = 0;
    /**
     * Number of group items from the previous group result, so a new result can replace that share
     * instead of adding to it.
     */
    private int groupSelectedCount = 0;
    /**
     * Rows checked by tapping or by select-all; compared with the list size to decide when the
     * select-all icon turns on.
     */
    private int friendCheckedCount = 0;
    /**
     * Labels applied last time, kept so their members can be unchecked before a new label choice
     * is applied.
     */
    private List<String> lastLabelIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_friends);
        hideActionBar();
        initData();
        initViews();
        bindListeners();
        // Listens for the send-multi action so ExitReceiver can close this screen; the
        // registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(exitReceiver, new IntentFilter("com.lst.chat.postbitSEND_MULTI_NOTIFY"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exitReceiver != null) {
            unregisterReceiver(exitReceiver);
        }
    }

    private void hideActionBar() {
        getSupportActionBar().hide();
    }

    /**
     * Must run before initViews, because the adapter is built on the empty sortedFriends list
     * created here and the async load later replaces it.
     */
    private void initData() {
        friends = new ArrayList<>();
        sortedFriends = new ArrayList<>();
        displayFriends = new ArrayList<>();
        friendSorter = new SortModelSource<>();
    }

    private void initViews() {
        extensionContainer = (ViewGroup) findViewById(R.id.llSelectExtension);
        labelTagsContainer = (LinearLayout) findViewById(R.id.ll_label);
        queryLayout = (LinearLayout) findViewById(R.id.ll_query);
        groupContainer = (LinearLayout) findViewById(R.id.ll_group);
        friendList = (ListView) findViewById(R.id.select_lv);
        labelLayout = (RelativeLayout) findViewById(R.id.rl_select_label);
        groupLayout = (RelativeLayout) findViewById(R.id.rl_select_group);
        selectAllLayout = (LinearLayout) findViewById(R.id.ll_all);
        selectAllIcon = (ImageView) findViewById(R.id.iv_all);
        // The adapter starts on the empty list; applyFriendData swaps in the sorted rows once
        // loading finishes.
        friendAdapter = new SortedFriendAdapter(this, sortedFriends);
        friendList.setAdapter(friendAdapter);
        nextStepView = (TextView) findViewById(R.id.next_tv);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        sideBar.setVisibility(View.VISIBLE);
        dialogText = (TextView) findViewById(R.id.text_dialog);
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new SideBar
                .OnLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //該字母首次出現的位置
                int position = friendAdapter.getPositionForSection(s.charAt(0));
                // -1 means no row starts with the touched letter, so the list stays where it is.
                if (position != -1) {
                    friendList.setSelection(position);
                }
            }
        });
        // Starts the background load after the adapter and side bar exist, since the result
        // callback writes to both.
        loadFriends();
        Drawable drawable = new DrawableCreator.Builder().setCornersRadius(DisplayUtil.dp2px(this, 22.0F))
                .setSolidColor(Color.parseColor("#F3F5F7")).build();
        nextStepView.setBackground(drawable);
        nextStepView.setTextColor(Color.parseColor("#8E98B1"));
        // The button starts in its grey empty state with a count of zero, matching what
        // updateNextButton draws when selectedCount is 0.
        nextStepView.setText(getString(R.string.next_step) + "(0)");

    }

    /**
     * Shows the loading indicator, then runs loadFriendsData through ThreadUtil.runAsync with
     * onLoadError as the failure handler; both paths dismiss the indicator.
     */
    private void loadFriends() {
        LoadingHelper.showLoading(this);
        ThreadUtil.runAsync(this, this::onLoadError, this::loadFriendsData);
    }

    /**
     * Logs the failure, then switches to the UI thread to close the indicator and show the
     * data-error toast.
     */
    private void onLoadError(Throwable error) throws Exception {
        AppLogger.error("加载数据失败，", error);
        ThreadUtil.runOnUiThread(this, SelectFriendsActivity::showDataError);
    }

    /**
     * Static and given the activity as a parameter, so it works from the instance ThreadUtil hands
     * over instead of capturing one.
     */
    private static void showDataError(SelectFriendsActivity activity) throws Exception {
        LoadingHelper.dismissLoading();
        ToastUtil.showToast(activity, R.string.data_exception);
    }

    /**
     * Reads every friend of the current user, resets their status, sorts them by show name, and
     * passes the list, the sorted rows and the letter map to the UI thread through
     * callback.uiThread.
     */
    private void loadFriendsData(ThreadUtil.AsyncSearchCallback<SelectFriendsActivity> callback) throws Exception {
        List<Friend> friends = FriendDao.getInstance().getAllFriends(coreManager.getSelf().getUserId());
        for (Friend friend : friends) {
            // The inner adapter draws a row as checked only when status is 101, so 100 makes every
            // row start unchecked there.
            friend.setStatus(100);//默认不选中
        }
        Map<String, Integer> existMap = new HashMap<>();
        // FriendSortUtil.sort fills existMap as it sorts; the map is later given to the side bar.
        List<BaseSortModel<Friend>> sort = FriendSortUtil.sort(friends, existMap, Friend::getShowName);

        // Field updates are left to the UI-thread callback, so the lists the adapter reads are
        // only swapped on that thread.
        callback.uiThread(activity -> applyFriendData(existMap, friends, sort, activity));
    }

    /**
     * Replaces the friend lists with the freshly loaded ones and refreshes the adapter; any check
     * state set before loading finished is lost.
     */
    private void applyFriendData(Map<String, Integer> existMap, List<Friend> friends, List<BaseSortModel<Friend>> sort, SelectFriendsActivity activity) throws Exception {
        LoadingHelper.dismissLoading();

        // Lets the side bar know which letters have rows, using the map the sort produced.
        sideBar.setExistMap(existMap);
        this.friends = friends;
        sortedFriends = sort;
        // Needed because the adapter still holds the empty list from initViews, not this new one.
        friendAdapter.setData(sort);
    }

    private void bindListeners() {
        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until friends have loaded and the sorted list has at least one
                // row.
                if (friends == null || friends.size() <= 0) {

                } else {
                    if (sortedFriends == null || sortedFriends.size() <= 0) {

                    } else {
                        allSelected = !allSelected;
                        if (allSelected) {
                            // The limit of 100 covers hand-picked friends, label friends and group
                            // items together. Example: 30 selected plus 80 unchecked rows is 110, so
                            // select-all is refused and allSelected is flipped back.
                            int uncheckedCount = 0;
                            for (BaseSortModel<Friend> model : sortedFriends) {
                                if (!model.getBean().isCheck()) {
                                    uncheckedCount++;
                                }
                            }
                            if (selectedCount + uncheckedCount > 100) {//联系人数量加上&组群包含的人数不能大于100
                                allSelected ^= true;
                                showLimitDialog();
                                return;
                            }
                            // Checks only rows that were unchecked, so rows already checked by a
                            // tap, a label or the search screen are not counted twice.
                            for (int i = 0; i < sortedFriends.size(); i++) {
                                if (!sortedFriends.get(i).getBean().isCheck()) {
                                    sortedFriends.get(i).getBean().setCheck(true);
                                    selectedCount++;
                                }
                            }
                            // Every row is checked now, so the hand-checked count equals the list
                            // size.
                            friendCheckedCount = sortedFriends.size();
                            selectAllIcon.setBackgroundResource(R.mipmap.select_all_selelcted);
                        } else {
                            // Clears every checked row and counts each one down, whether it was
                            // checked by a tap, a label or the search screen; group items keep
                            // their share of selectedCount.
                            for (int i = 0; i < sortedFriends.size(); i++) {
                                if (sortedFriends.get(i).getBean().isCheck()) {
                                    sortedFriends.get(i).getBean().setCheck(false);
                                    selectedCount--;
                                }
                            }
                            friendCheckedCount = 0;
                            selectAllIcon.setBackgroundResource(R.mipmap.select_all_selects);
                        }
                        updateNextButton();
                        friendAdapter.setData(sortedFriends);
                    }
                }
            }
        });
        friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (allSelected) {
                    allSelected = !allSelected;
                    selectAllIcon.setBackgroundResource(R.mipmap.select_all_selects);
                }
                // The counters move before the row flips. If the new total passes 100,
                // the counters are moved back and the row keeps its state.
                if (sortedFriends.get(position).getBean().isCheck()) {
                    selectedCount--;
                    friendCheckedCount--;
                } else {
                    selectedCount++;
                    friendCheckedCount++;
                }

                // Example: 5 rows with 4 checked by hand; tapping the fifth makes
                // friendCheckedCount 5, equal to the size, so the icon turns on. Rows checked
                // through labels or search are not in friendCheckedCount, so they do not count
                // toward this.
                if (friendCheckedCount == sortedFriends.size() && selectedCount <= 100) {
                    allSelected = !allSelected;
                    selectAllIcon.setBackgroundResource(R.mipmap.select_all_selelcted);
                }
                // Example: selectedCount is 100 and an unchecked row is tapped; the counters reach
                // 101, go back to 100, and the limit dialog shows instead of checking the row.
                if (selectedCount > 100) {//不能大于100人
                    selectedCount--;
                    friendCheckedCount--;
                    showLimitDialog();
                } else {
                    sortedFriends.get(position).getBean().setCheck(!sortedFriends.get(position).getBean().isCheck());
                    friendAdapter.setData(sortedFriends);
                    updateNextButton();
                }

            }
        });
        nextStepView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked friends go into one set and copies of the group items into another; both
                // sets are passed to the send screen.
                Set<SelectFriendItem> selectedSet = new HashSet<>();
                Set<SelectFriendItem> selectedItemSet = new HashSet<>();
                for (Friend friend : friends) {
                    if (friend.isCheck()) {
                        selectedSet.add(new SelectFriendItem(friend.getUserId(),friend.getShowName(),friend.getRoomFlag()));
                    }
                }
                // selectedItems stays null until the group screen returns, so it is checked before
                // copying.
                if (selectedItems != null && selectedItems.size() > 0) {
                    for (int i = 0; i < selectedItems.size(); i++) {
                        selectedItemSet.add(new SelectFriendItem(selectedItems.get(i).getUserId(),selectedItems.get(i).getName(),selectedItems.get(i).getIsRoom()));
                    }
                }
                // Nothing opens while the total is zero, so the button is inert in its grey state.
                if (selectedCount > 0) {
                    ChatActivityForSendGroup.start(mContext, selectedSet, selectedItemSet);

                }
            }
        });
        labelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectFriendsActivity.this, SelectLabelActivity.class);
                // Sends the current label ids as JSON so the label screen can show them as already
                // chosen.
                intent.putExtra("SELECTED_LABEL", JSON.toJSONString(selectedLabelIds));
                // The current total goes along so the next screen can apply the same 100 limit.
                intent.putExtra("sizeCount", selectedCount);
                startActivityForResult(intent, labelRequestCode);
            }
        });
        queryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(SelectFriendsActivity.this, SelectQueryFriendsActivity.class);
                intent1.putExtra("sizeCount", selectedCount);
                // 150 is the request code that onActivityResult matches to take the friend this
                // screen returns.
                startActivityForResult(intent1, 150);
            }
        });


        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current group items and total to the group screen, whose result comes
                // back under groupRequestCode.
                SelectRoomNewActivity.startForResult(SelectFriendsActivity.this, groupRequestCode, selectedItems, selectedCount);
            }
        });
    }

    /**
     * 反选标签好友
     */
    private void uncheckLabelFriends() {
        // Reset here, so the count covers only this call; callers subtract it from selectedCount
        // straight after.
        labelDeselectedCount = 0;
        // Walks the labels applied last time, loads each label's member id list, and unchecks
        // every checked row whose user id matches a member that FriendDao still knows. A friend
        // checked by hand who belongs to one of these labels is unchecked too.
        if (lastLabelIds != null && lastLabelIds.size() > 0) {
            for (int i = 0; i < lastLabelIds.size(); i++) {
                Label label = LabelDao.getInstance().getLabel(coreManager.getSelf().getUserId(), lastLabelIds.get(i));
                if (label != null) {
                    // The label stores its members as a JSON array of user ids.
                    List<String> ids = JSON.parseArray(label.getUserIdList(), String.class);
                    if (ids != null && ids.size() > 0) {
                        for (int j = 0; j < ids.size(); j++) {
                            String userId = ids.get(j);
                            Friend friend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), userId);
                            if (friend != null) {
                                // Linear scan of all rows for each member, so the cost grows with
                                // labels × members × rows.
                                for (int k = 0; k < sortedFriends.size(); k++) {
                                    if (sortedFriends.get(k).getBean().getUserId().equals(friend.getUserId())) {
                                        if (sortedFriends.get(k).getBean().isCheck()) {
                                            labelDeselectedCount++;
                                            sortedFriends.get(k).getBean().setCheck(false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 选中标签好友
     */
    private void checkLabelFriends() {
        // Loops over labelNames but reads ids from selectedLabelIds at the same index, so both
        // lists from the label screen must have the same length and order.
        for (int i = 0; i < labelNames.size(); i++) {
            // For each chosen label, checks every unchecked row whose user id is a member, adding
            // one to newLabelCheckedCount per row it checks.
            Label label = LabelDao.getInstance().getLabel(coreManager.getSelf().getUserId(), selectedLabelIds.get(i));
            if (label != null) {
                List<String> ids = JSON.parseArray(label.getUserIdList(), String.class);
                if (ids != null && ids.size() > 0) {
                    for (int j = 0; j < ids.size(); j++) {
                        String userId = ids.get(j);
                        Friend friend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), userId);
                        if (friend != null) {
                            for (int k = 0; k < sortedFriends.size(); k++) {
                                if (sortedFriends.get(k).getBean().getUserId().equals(friend.getUserId())) {
                                    if (!sortedFriends.get(k).getBean().isCheck()) {
                                        newLabelCheckedCount++;
                                        sortedFriends.get(k).getBean().setCheck(true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Redraws the rows, since check flags were changed directly on the row objects.
        friendAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the dialog that reports the 100-recipient limit.
     */
    private void showLimitDialog() {//联系人数量不能超过100
        new SelectFriendDialog(mContext, null, null).show();
    }

    /**
     * Redraws the next-step button from selectedCount and warns when the total is over 100; label,
     * group and search results can pass the limit without checking it, so this is where they are
     * warned.
     */
    public void updateNextButton() {

        // Zero gives the grey inactive style with (0); any other count gives the blue style, for
        // example Next(12).
        if (selectedCount == 0) {
            Drawable drawable = new DrawableCreator.Builder().setCornersRadius(DisplayUtil.dp2px(this, 22.0F))
                    .setSolidColor(Color.parseColor("#F3F5F7")).build();
            nextStepView.setBackground(drawable);
            nextStepView.setTextColor(Color.parseColor("#8E98B1"));
            nextStepView.setText(getString(R.string.next_step) + "(0)");
        } else {
            Drawable drawable = new DrawableCreator.Builder().setCornersRadius(DisplayUtil.dp2px(this, 22.0F))
                    .setSolidColor(Color.parseColor("#2CA5E0")).build();
            nextStepView.setBackground(drawable);
            nextStepView.setTextColor(Color.parseColor("#ffffff"));
            nextStepView.setText(getString(R.string.next_step) + "(" + selectedCount + ")");
        }
        if (selectedCount > 100) {//不能大于100人
            showLimitDialog();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled screens change nothing, and updateNextButton is skipped for them.
        if (resultCode == RESULT_OK) {
            if (requestCode == labelRequestCode) {
                String selectedLabelIds = data.getStringExtra("SELECTED_LABEL_IDS");
                TextUtils.isEmpty(selectedLabelIds);
                String strLabelNames = data.getStringExtra("SELECTED_LABEL_NAMES");
                TextUtils.isEmpty(strLabelNames);
                // The label screen returns ids and names as two parallel JSON arrays.
                this.selectedLabelIds = JSON.parseArray(selectedLabelIds, String.class);
                if (this.selectedLabelIds.size() > 0) {
                    labelNames = JSON.parseArray(strLabelNames, String.class);
                    newLabelCheckedCount = 0;
                    // Unchecking the old labels before checking the new ones keeps shared members
                    // checked and the total right. Example: old label {A, B}, new label {B, C},
                    // total 2: A and B are cleared (deselected 2), B and C are checked (new 2),
                    // total stays 2.
                    uncheckLabelFriends();
                    checkLabelFriends();

                    // Saved so the next label result can clear exactly these labels' members.
                    lastLabelIds = this.selectedLabelIds;
                    selectedCount = selectedCount + newLabelCheckedCount - labelDeselectedCount;
                    // If label members fill every row, the select-all icon is turned on even
                    // though friendCheckedCount is not updated.
                    int checkedRows = 0;
                    for (BaseSortModel<Friend> model : sortedFriends) {
                        if (model.getBean().isCheck()) {
                            checkedRows++;
                        }
                    }
                    if (checkedRows == sortedFriends.size()) {
                        allSelected = true;
                        selectAllIcon.setBackgroundResource(R.mipmap.select_all_selelcted);
                    }
                    // Fits label tags into about 10 characters: names are added up until one
                    // pushes the running length over 10, and that name becomes the last tag, cut
                    // to the room left.
                    int wordCount = 0;
                    int limitCount = 0;
                    int limit = 0;
                    for (int i = 0; i < labelNames.size(); i++) {
                        wordCount += labelNames.get(i).length();
                        if (wordCount > 10) {
                            // Example: names "abc" and "defghijk" give 3, then 11; the room left
                            // is 10 − 3 = 7, so the second tag reads "defghij...".
                            limit = 10 - (wordCount - labelNames.get(i).length());
                            limitCount = i;
                            break;
                        } else {
                            if (i == labelNames.size() - 1) {
                                limitCount = i;
                            }
                        }
                    }
                    // Old tags are removed so a new result replaces them instead of adding to
                    // them.
                    labelTagsContainer.removeAllViews();
                    for (int i = 0; i <= limitCount; i++) {
                        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.select_label_flex, null);
                        if (i == limitCount) {
                            // A single first tag is cut to its first 10 characters plus "..." when
                            // its name has 10 or more characters.
                            if (limitCount == 0) {
                                if (labelNames.get(i).length() >= 10) {
                                    textView.setText(labelNames.get(i).substring(0, 10) + "...");
                                } else {
                                    textView.setText(labelNames.get(i));
                                }
                            } else {
                                // wordCount ≤ 10 here means the loop ran out of names without
                                // passing the limit, so the last name is shown whole.
                                if (wordCount <= 10) {
                                    textView.setText(labelNames.get(i));
                                } else {
                                    textView.setText(labelNames.get(i).substring(0, limit) + "...");
                                }
                            }
                        } else {
                            textView.setText(labelNames.get(i));
                        }
                        // Every tag except the last gets an 8 dp right margin to space it from the
                        // next one.
                        if (i != limitCount) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.rightMargin = DisplayUtil.dp2px(this, 8.0F);
                            textView.setLayoutParams(layoutParams);
                        }
                        labelTagsContainer.addView(textView);
                    }
                    labelTagsContainer.setVisibility(View.VISIBLE);
                } else {
                    // An empty label result clears the members of the previously applied labels
                    // and takes them off the total.
                    uncheckLabelFriends();
                    selectedCount = selectedCount - labelDeselectedCount;
                    newLabelCheckedCount = this.selectedLabelIds.size();
                    if (labelNames != null) {
                        labelNames.clear();
                    }
                    labelTagsContainer.setVisibility(View.GONE);
                    friendAdapter.notifyDataSetChanged();
                }
            }
            //选择组和群回调
            if (requestCode == groupRequestCode) {
                // The group screen returns its items as a JSON array of SelectFriendItem.
                String strItems = data.getStringExtra("SELECTED_ITEMS");
                TextUtils.isEmpty(strItems);
                selectedItems = JSON.parseArray(strItems, SelectFriendItem.class);
                if (selectedItems.size() > 0) {
                    int wordCount = 0;
                    int limitCount = 0;
                    int limit = 0;
                    // Same 10-character fitting as the label tags, using each item's name.
                    for (int i = 0; i < selectedItems.size(); i++) {
                        wordCount += selectedItems.get(i).getName().length();
                        if (wordCount > 10) {
                            limit = 10 - (wordCount - selectedItems.get(i).getName().length());
                            limitCount = i;
                            break;
                        } else {
                            if (i == selectedItems.size() - 1) {
                                limitCount = i;
                            }
                        }
                    }
                    // Replaces the previous group share instead of adding to it. Example: total 10
                    // with 3 earlier items, and the new result has 5: 10 + 5 − 3 = 12, and
                    // groupSelectedCount becomes 5.
                    selectedCount = selectedCount + selectedItems.size() - groupSelectedCount;
                    groupSelectedCount = selectedItems.size();
                    String groupName = selectedItems.get(0).getName();
                    groupContainer.removeAllViews();
                    for (int i = 0; i <= limitCount; i++) {
                        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.select_label_flex, null);
                        textView.setText(selectedItems.get(i).getName());
                        if (i == limitCount) {
                            if (limitCount == 0) {
                                if (selectedItems.get(i).getName().length() >= 10) {
                                    textView.setText(selectedItems.get(i).getName().substring(0, 10) + "...");
                                } else {
                                    textView.setText(selectedItems.get(i).getName());
                                }
                            } else {
                                if (wordCount <= 10) {
                                    textView.setText(selectedItems.get(i).getName());
                                } else {
                                    textView.setText(selectedItems.get(i).getName().substring(0, limit) + "...");
                                }

                            }
                        } else {
                            textView.setText(selectedItems.get(i).getName());
                        }
                        if (i != limitCount) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.rightMargin = DisplayUtil.dp2px(this, 10.0F);
                            textView.setLayoutParams(layoutParams);
                        }
                        groupContainer.addView(textView);
                    }
                    groupContainer.setVisibility(View.VISIBLE);
                } else {
                    // An empty result hides the tags and takes the whole previous group share off
                    // the total, since the cleared list has size 0.
                    groupContainer.setVisibility(View.GONE);
                    selectedItems.clear();
                    selectedCount = selectedCount + selectedItems.size() - groupSelectedCount;
                    groupSelectedCount = selectedItems.size();
                }


            }
            // Result of the search screen: the returned friend's row is checked if it was not
            // checked yet, adding one to the total.
            if (requestCode == 150) {
                Friend friend = (Friend) data.getSerializableExtra("friend");
                for (int i = 0; i < sortedFriends.size(); i++) {
                    // An already checked match is left alone and the scan goes on; finding no
                    // match changes nothing.
                    if (sortedFriends.get(i).getBean().getUserId().equals(friend.getUserId())) {
                        if (!sortedFriends.get(i).getBean().isCheck()) {
                            sortedFriends.get(i).getBean().setCheck(true);
                            selectedCount++;
                            friendAdapter.setData(sortedFriends);
                            break;
                        }
                    }
                }
            }
            // Runs after any successful result so the button count and the limit warning reflect
            // the new total.
            updateNextButton();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes this screen when the send-multi broadcast arrives.
     */
    private class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares the action again because onReceive receives whatever intent was delivered
            // to this receiver.
            if (intent.getAction().equals("com.lst.chat.postbitSEND_MULTI_NOTIFY")) {
                SelectFriendsActivity.this.finish();

            }
        }
    }

    /**
     * List adapter that also maps first letters to row positions for letter jumps; rows show a
     * checkbox, an avatar, a name and a divider.
     */
    class FriendAdapter extends BaseAdapter implements SectionIndexer {
        private Context context;
        List<BaseSortModel<Friend>> items;

        public FriendAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
        }

        /**
         * Keeps the caller's list itself rather than a copy, so later changes to its rows show
         * after the next refresh.
         */
        public void setData(List<BaseSortModel<Friend>> users) {
            this.items = users;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled row view when one is given and inflates a new row only when it is
         * null.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.row_select_friend, parent, false);
            }
            CheckBox select = (CheckBox) ViewHolderUtil.get(convertView, R.id.select_cb);
            ImageView ivPhoto = (ImageView) ViewHolderUtil.get(convertView, R.id.select_iv);
            TextView tvName = (TextView) ViewHolderUtil.get(convertView, R.id.select_tv);
            View decoration = ViewHolderUtil.get(convertView, R.id.view);
            Friend user = items.get(position).getBean();
            if (user != null) {
                // The avatar and the name both use the remark name when it is set and the nickname
                // otherwise.
                AvatarLoader.getInstance().displayAvatar(TextUtils.isEmpty(user.getRemarkName()) ?
                                user.getNickName() : user.getRemarkName(),
                        user.getUserId(), ivPhoto, true);
                tvName.setText(TextUtils.isEmpty(user.getRemarkName()) ? user.getNickName() :
                        user.getRemarkName());
                // Status 101 means checked; any other value, such as the 100 set on load, leaves
                // the box clear.
                select.setChecked(user.getStatus() == 101);
            }
            // The last row hides its divider.
            if (position == items.size() - 1) {
                decoration.setVisibility(View.GONE);
            } else {
                decoration.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * No section objects are supplied; only the letter-to-position lookups below are
         * implemented.
         */
        @Override
        public Object[] getSections() {
            return null;
        }

        /**
         * Uses the character code of the row's first letter as its section, for example 66 for
         * "B".
         */
        @Override
        public int getSectionForPosition(int position) {
            //返回此位置的首字母对应的ASCII码
            return items.get(position).getFirstLetter().charAt(0);
        }

        /**
         * Returns the first row whose first letter, made upper case, has the given code, or -1
         * when no row matches.
         */
        @Override
        public int getPositionForSection(int sectionIndex) {
            //for()该字母第一次出现的位置
            for (int i = 0; i < getCount(); i++) {
                // Upper-casing lets a lower-case first letter match an upper-case section code.
                char firstChar = items.get(i).getFirstLetter().toUpperCase().charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }
            return -1;
        }
    }
}
