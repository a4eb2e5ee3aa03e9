/*
 * Lists the signed-in user's labels as swipeable cards, each showing a name and a member count.
 * onCreate and onResume both request the list from the server, so a fresh launch fetches twice. A
 * successful response replaces the user's labels in LabelDao, and a network error falls back to
 * what LabelDao already holds. Either way reloadLabels reads LabelDao back, compares it with the
 * adapter's list and rebinds only on a difference. Swiping a card reveals a delete item that calls
 * the delete endpoint; on success the label is removed from LabelDao and the list reloads the same
 * way.
 */
package com.lc.sky.ui.contacts.label;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lc.sky.R;
import com.lc.sky.db.dao.LabelDao;
import com.lc.sky.bean.Label;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.view.EmptyDataLayout;
import com.lc.sky.view.NewLabelAdapterItem;
import com.lc.sky.view.SpaceItemDecoration;
import com.lc.sky.view.TitleBarLayout;
import com.lc.sky.util.DisplayUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonArrayCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class NewLabelActivity extends BaseActivity {


    @BindView(R.id.titleBarLayout)
    TitleBarLayout titleBarLayout;

    @BindView(R.id.recyclerView)
    SwipeRecyclerView recyclerView;
    @BindView(R.id.emptyDataLayout)
    EmptyDataLayout emptyDataLayout;
    @BindView(R.id.recyclerViewLayout)
    LinearLayout recyclerViewLayout;
    /**
     * Id of the signed-in user, read in initViews before the adapter exists and passed to every
     * card's setData.
     */
    private String userId;
    /**
     * Last press position, shared by every row's touch listener; each ACTION_DOWN overwrites it.
     */
    private float downX;
    private float downY;
    /**
     * Latest pointer position during a gesture, compared with downX when the finger lifts.
     */
    private float moveX;
    private float moveY;
    /**
     * The adapter's backing list. reloadLabels refills this same object, so the adapter always
     * reads its rows from here.
     */
    private List<Label> labels;

    /**
     * Builds a launch intent without extras for callers to start.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, NewLabelActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_label);
        initViews();
        loadData();

    }

    private void initViews() {
        // Taken from coreManager before initRecyclerView so that convert already has it when rows
        // bind.
        userId = coreManager.getSelf().getUserId();
        getSupportActionBar().hide();
        initRecyclerView();
        titleBarLayout.setOnRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ChoiceLabelFriendsActivity.newIntent(context, true, "", "", ""));
            }
        });
    }

    /**
     * Bound to labels in initRecyclerView; updateList only notifies it, so row content changes
     * must go through labels.
     */
    BaseQuickAdapter<Label, BaseViewHolder> adapter;

    private void initRecyclerView() {
        labels = new ArrayList<>();
        adapter = new BaseQuickAdapter<Label, BaseViewHolder>(R.layout.adapter_new_label, labels) {

            @Override
            protected void convert(BaseViewHolder helper, Label item) {
                NewLabelAdapterItem newLabelAdapterItem = helper.getView(R.id.newLabelAdapterItem);
                newLabelAdapterItem.setLabelName(item.getGroupName());
                // userIdList holds a JSON array of ids that is parsed on every bind only to count
                // members, e.g. ["a","b"] shows 2; a null parse result shows 0.
                List<String> userIds = JSON.parseArray(item.getUserIdList(), String.class);
                if (userIds != null) {
                    newLabelAdapterItem.setNumber(String.format(getString(R.string.string_number_of_people), userIds.size() + ""));
                } else {
                    newLabelAdapterItem.setNumber(String.format(getString(R.string.string_number_of_people), 0 + ""));
                }

                newLabelAdapterItem.setNumberOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the member count opens EditLabelActivity for this label with an
                        // empty list, its name, its id and fixed false/true flags.
                        startActivity(EditLabelActivity.createIntent(mContext, new ArrayList<>(), item.getGroupName(), false, item.getGroupId(), true));
                    }
                });

                // A release that moved less than 10px since the press counts as a tap and opens the label
                newLabelAdapterItem.setListTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                downX = event.getX();
                                downY = event.getY();
                                // Seeding the move position with the press position makes a tap
                                // with no MOVE event measure 0 and open the label.
                                moveX = downX;
                                moveY = downY;
                                break;

                            case MotionEvent.ACTION_MOVE:
                                moveX = event.getX();
                                moveY = event.getY();
                                break;

                            case MotionEvent.ACTION_UP:
                                // Only X is checked, by absolute distance. Vertical movement is
                                // ignored.
                                if (Math.abs(moveX - downX) < 10) {
                                    startActivity(EditLabelActivity.createIntent(mContext, new ArrayList<>(), item.getGroupName(), false, item.getGroupId(), true));
                                }
                                break;

                            default:
                                break;
                        }
                        // Returning true consumes every event, so the row's own touch handling
                        // never sees these gestures.
                        return true;
                    }
                });
                newLabelAdapterItem.setData(item, userId);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds 15dp of spacing between cards.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dp2px(context, 15)));
        recyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeMenu, SwipeMenu rightMenu, int currentSwitchIndex) {
                SwipeMenuItem rightMenuItem = new SwipeMenuItem(NewLabelActivity.this);
                rightMenuItem.setBackground(R.drawable.shape_f87475_4dp_right_bg)
                        .setText(getString(R.string.delete))
                        .setTextColor(Color.WHITE)
                        .setWidth(DisplayUtil.dp2px(NewLabelActivity.this.context, 114))
                        .setHeight(DisplayUtil.dp2px(NewLabelActivity.this.context, 83));
                rightMenu.addMenuItem(rightMenuItem);

            }
        });

        recyclerView.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                // The open menu is closed before the delete request, so the row is not left swiped
                // open while the list reloads.
                menuBridge.closeMenu();
                // The position indexes labels directly, because that list is the adapter's data
                // source.
                deleteLabel(labels.get(adapterPosition));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        fetchLabels();
    }

    @Override
    protected void onResume() {
        super.onResume();
        fetchLabels();
    }

    private void deleteLabel(Label label) {
        Map<String, String> params = new HashMap<>();
        // The delete request carries the session access token and the label's groupId.
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("groupId", label.getGroupId());
        // This loading indicator is dismissed in both the response and the error path.
        LoadingHelper.showLoading(context);
        HttpClient.request().url(coreManager.getConfig().labelDeleteUrl)
                .params(params)
                .build()
                .execute(new JsonCallback(Label.class) {
                    @Override
                    public void onResponse(Object o) {
                        handleResult((ObjectResult) o);
                    }

                    public void handleResult(final ObjectResult<Label> result) {
                        LoadingHelper.dismissLoading();
                        // Only result code 1 counts as success; any other code just closes the
                        // loading indicator and leaves the list as it was.
                        if (result.getResultCode() == 1) {
                            LabelDao.getInstance().deleteLabel(coreManager.getSelf().getUserId(), label.getGroupId());
                            // The reload reads LabelDao, which no longer holds this group, so its
                            // row disappears.
                            reloadLabels();
                        }
                    }

                    @Override
                    public void onError(final Call call, final Exception e) {
                        LoadingHelper.dismissLoading();
                    }
                });
    }

    private void fetchLabels() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpClient.request().url(coreManager.getConfig().labelListUrl)
                .params(params)
                .build()
                .execute(new JsonArrayCallback(Label.class) {
                    @Override
                    public void onResponse(Object o) {
                        handleLabels((ArrayResult) o);
                    }

                    public void handleLabels(final ArrayResult<Label> result) {
                        // A success needs code 1 and non-null data; any other response leaves both
                        // LabelDao and the screen untouched.
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            List<Label> labels = result.getData();
                            // The server list replaces all stored labels for this user before the
                            // screen is refreshed from the store.
                            LabelDao.getInstance().replaceLabels(coreManager.getSelf().getUserId(), labels);
                            reloadLabels();
                        }
                    }

                    @Override
                    public void onError(final Call call, final Exception e) {
                        // On a network error the screen still shows whatever labels LabelDao holds
                        // from earlier fetches.
                        reloadLabels();
                    }
                });
    }

    private void reloadLabels() {
        List<Label> labelList = LabelDao.getInstance().getAllLabels(coreManager.getSelf().getUserId());
        // When the stored labels match what is shown, the clear and notify steps are skipped.
        if (isSameLabels(labels, labelList)) {
            return;
        }
        if (labels != null) labels.clear();
        // Clearing and refilling the same list object keeps the adapter bound to it, rather than
        // assigning a new list.
        labels.addAll(labelList);
        updateList(labels);

    }

    /**
     * Order-sensitive check: equal only when both lists have the same size and each index has
     * equal groupId, groupName and userIdList strings. The same two labels in swapped order count
     * as different and trigger a rebind.
     */
    private boolean isSameLabels(List<Label> labelList1, List<Label> labelList2) {
        if (labelList1.size() != labelList2.size()) {
            return false;
        }
        for (int i = 0; i < labelList1.size(); i++) {
            if (!labelList1.get(i).getGroupId().equals(labelList2.get(i).getGroupId())) {
                return false;
            }

            if (!labelList1.get(i).getGroupName().equals(labelList2.get(i).getGroupName())) {
                return false;
            }

            if (!labelList1.get(i).getUserIdList().equals(labelList2.get(i).getUserIdList())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Only the size of objects is used: a non-empty list shows the list layout, a null or empty
     * one shows the empty-state view. The adapter still reads its rows from labels, and is
     * notified on every call.
     */
    public void updateList(List<?> objects) {
        Log.e("zx", "update: noRefresh");
        if (objects != null && objects.size() != 0) {
            emptyDataLayout.setVisibility(View.GONE);
            recyclerViewLayout.setVisibility(View.VISIBLE);
        } else {
            emptyDataLayout.setVisibility(View.VISIBLE);
            recyclerViewLayout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }
}
