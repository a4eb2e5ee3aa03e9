/*
 * Lists the signed-in user's contact labels from the local LabelDao store; each row shows the
 * name, the member count and the member names, with a swipe-revealed delete action. The list is
 * rebuilt from the database on every resume, which picks up changes saved in EditLabelActivity;
 * pulling down fetches the server list, replaces the local labels and rebuilds again. Tapping a
 * row opens EditLabelActivity for that label, while the empty-state button and the list header
 * start label creation in ChoiceLabelFriendsActivity. Deleting calls the server first and removes
 * the local copy only on success.
 */
package com.lc.sky.ui.contacts.label;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lc.sky.R;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.LabelDao;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.Label;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.tool.SearchViewHelper;
import com.lc.sky.util.ViewHolderUtil;
import com.lc.sky.view.PullToRefreshSlideListView;
import com.roamer.slidelistview.SlideListView;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback2;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 标签界面
 */
public class LabelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 无标签时创建标签按钮
     */
    private LinearLayout createLayout;
    /**
     * Pull-to-refresh wrapper around the slide list; only pulling from the top is enabled.
     */
    private PullToRefreshSlideListView refreshListView;
    /**
     * Header row whose add entry starts label creation.
     */
    private View v;
    private Button btn;
    /**
     * 标签分组
     */
    private List<Label> labels;
    /**
     * Reads the labels field on every call, so a reassignment in refreshLabels is picked up at the
     * next notifyDataSetChanged.
     */
    private LabelAdapter adapter;
    /**
     * Owner id for every LabelDao and FriendDao call in this screen.
     */
    private String userId;

    public static void start(Context context) {
        Intent starter = new Intent(context, LabelActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);
        initTitleBar();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here makes labels that were created, renamed or refilled in screens opened
        // from this one, such as EditLabelActivity, appear on return.
        refreshLabels();
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.tag);
    }

    private void initViews() {
        labels = new ArrayList<>();
        userId = coreManager.getSelf().getUserId();
        createLayout = (LinearLayout) findViewById(R.id.create_ll);
        btn = (Button) findViewById(R.id.create_btn);
        SearchViewHelper.applyStyle(this, btn);
        btn.setOnClickListener(this);
        refreshListView = (PullToRefreshSlideListView) findViewById(R.id.pull_refresh_list);
        v = LayoutInflater.from(this).inflate(R.layout.a_head_for_create_label, null);
        v.findViewById(R.id.head_for_add_label).setOnClickListener(this);
        // Added as not selectable, so tapping it fires its own click listener rather than the item
        // listener.
        refreshListView.getRefreshableView().addHeaderView(v, null, false);
        adapter = new LabelAdapter(this);
        refreshListView.getRefreshableView().setAdapter(adapter);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id, not the position, indexes labels: with the header in front, list
                // position 1 is the first label and its id is 0, so labels.get(0) is used.
                Label label = labels.get((int) id);
                if (label != null) {
                    // Opens the editor in edit-and-select mode with an empty member list, so the
                    // editor loads the members from the stored label itself.
                    startActivity(EditLabelActivity.createIntent(LabelActivity.this, new ArrayList<>(), label.getGroupName(), false, label.getGroupId(), true));
                }
            }
        });
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SlideListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<SlideListView> refreshView) {
                fetchLabels();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_btn:
            case R.id.head_for_add_label:
                // Starts creation mode with no name, no members and no label id.
                startActivity(ChoiceLabelFriendsActivity.newIntent(this, true, "", "", ""));
                break;

            case R.id.iv_title_left:
                finish();
                break;
        }
    }


    /**
     * 刷新标签页面
     */
    private void refreshLabels() {
        // Reloads all of this user's labels from the database; an empty result swaps the list for
        // the create prompt, and onRefreshComplete also ends the pull animation when this runs
        // after a fetch.
        labels.clear();
        labels = LabelDao.getInstance().getAllLabels(userId);
        if (labels.size() == 0) {
            createLayout.setVisibility(View.VISIBLE);
            refreshListView.setVisibility(View.GONE);
        } else {
            createLayout.setVisibility(View.GONE);
            refreshListView.setVisibility(View.VISIBLE);
        }
        refreshListView.onRefreshComplete();
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks the server for the full label list. A result code of 1 with data replaces this user's
     * local labels and reloads the screen; any other outcome only stops the refresh indicator and
     * leaves the local labels as they were.
     */
    private void fetchLabels() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpClient.request().url(coreManager.getConfig().labelListUrl).params(params).build()
                .execute(new JsonCallback2(Label.class) {
                    @Override
                    public void onResponse(Object response) {
                        handleResult((ArrayResult<Label>) response);
                    }

                    public void handleResult(ArrayResult<Label> response) {
                        if (response.getResultCode() == 1 && response.getData() != null) {
                            List<Label> data = response.getData();
                            LabelDao.getInstance().replaceLabels(userId, data);
                            refreshLabels();
                        } else {
                            refreshListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        refreshListView.onRefreshComplete();
                    }
                });

    }

    /**
     * The getFrontViewId, getLeftBackViewId and getRightBackViewId overrides return the same values for every position.
     */
    class LabelAdapter extends com.roamer.slidelistview.SlideBaseAdapter {

        public LabelAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            if (labels != null) {
                return labels.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (labels != null) {
                return labels.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, which the item click listener uses to index labels.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = createConvertView(position);
            }
            TextView labelName = ViewHolderUtil.get(convertView, R.id.label_name);
            TextView labelUserName = ViewHolderUtil.get(convertView, R.id.label_user_name);
            TextView deleteTv = ViewHolderUtil.get(convertView, R.id.delete_tv);

            final Label label = labels.get(position);
            if (label != null) {
                // Member ids are stored as a JSON array. The count in the title includes ids with
                // no local friend, while the names line skips them. Example: ["a","b","c"] with b
                // unknown shows the name followed by (3) and two names joined by a full-width
                // comma.
                List<String> list = JSON.parseArray(label.getUserIdList(), String.class);
                if (list != null) {
                    labelName.setText(label.getGroupName() + "(" + list.size() + ")");
                } else {
                    labelName.setText(label.getGroupName() + "(0)");
                }
                if (list != null && list.size() > 0) {
                    String names = "";
                    for (int i = 0; i < list.size(); i++) {
                        Friend friend = FriendDao.getInstance().getFriend(userId, list.get(i));
                        if (friend != null) {
                            // The separator goes before every name except the first, so no leading
                            // or trailing comma appears.
                            if (!TextUtils.isEmpty(names)) {
                                names += "，";
                            }
                            names += TextUtils.isEmpty(friend.getRemarkName())
                                    ? friend.getNickName() : friend.getRemarkName();
                        }
                    }
                    labelUserName.setText(names);
                } else {
                    labelUserName.setText("");
                }
            }
            // Set on every bind because rows are recycled; this ties the delete action to the
            // label the row now shows.
            deleteTv.setOnClickListener(new View.OnClickListener() {
                /**
                 * 删除标签
                 */
                @Override
                public void onClick(View v) {
                    //调用接口
                    deleteLabel(label);
                }
            });
            return convertView;
        }

        @Override
        public int getFrontViewId(int position) {
            return R.layout.row_label;
        }

        @Override
        public int getLeftBackViewId(int position) {
            return 0;
        }

        @Override
        public int getRightBackViewId(int position) {
            return R.layout.row_item_delete;
        }
    }

    /**
     * Deletes on the server first; a result code of 1 removes the local label and reloads the
     * list, and the loading dialog is dismissed on every response or error.
     */
    private void deleteLabel(final Label label) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("groupId", label.getGroupId());
        LoadingHelper.showLoading(this);
        HttpClient.request().url(coreManager.getConfig().labelDeleteUrl).params(params).build()
                .execute(new JsonCallback(Label.class) {
                    @Override
                    public void onResponse(Object response) {
                        handleResult((ObjectResult<Label>) response);
                    }

                    public void handleResult(ObjectResult<Label> response) {
                        LoadingHelper.dismissLoading();
                        if (response.getResultCode() == 1) {
                            LabelDao.getInstance().deleteLabel(userId, label.getGroupId());
                            refreshLabels();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                    }
                });

    }
}
