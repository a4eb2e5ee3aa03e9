/*
 * Keeps three lists (all labels, the friend's labels, search matches) that drive three string
 * adapters, and refresh rebuilds every adapter from them after each change. The starting
 * membership is read from each label's stored JSON member list, so the screen edits only local
 * state until save. Save walks a copy of all labels and sends at most one request at a time,
 * starting the next from the previous request's success callback.
 */
package com.lc.sky.ui.message.single;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lc.sky.R;
import com.lc.sky.bean.Label;
import com.lc.sky.db.dao.LabelDao;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Sets which of my labels a friend (extra userId) belongs to. A tap in the all-labels grid or the
 * search list adds a label, a tap in the belongs-to grid takes it away, iv_confirm adds the typed
 * label (creating it when new), and btn_save sends each changed label's members and returns
 * RESULT_OK.
 */
public class SetLabelActivity extends BaseActivity {
    EditText edLabel;
    ImageView ivConfirm;
    Button btnSave;
    GridView mBelongLabelGrid;
    ListView mSearchLv;
    GridView mAllLabelGrid;

    private String loginUserId;
    private String friendId;
    /**
     * Every label of the logged-in user from the local database, plus labels created on this
     * screen; grid positions index this list because fill adds names in list order.
     */
    private final List<Label> all = new ArrayList<>();
    /**
     * Labels the friend should belong to once saved; save compares it against each label's stored
     * members to find what changed. contains and remove go by Label's own equality.
     */
    private final List<Label> belong = new ArrayList<>();
    /**
     * Labels whose name contains the typed text; stays empty while the text box is empty.
     */
    private final List<Label> found = new ArrayList<>();
    private ArrayAdapter<String> allAdapter;
    private ArrayAdapter<String> belongAdapter;
    private ArrayAdapter<String> foundAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_label);
        getSupportActionBar().hide();
        loginUserId = coreManager.getSelf().getUserId();
        friendId = getIntent().getStringExtra("userId");
        all.addAll(LabelDao.getInstance().getAllLabels(loginUserId));
        // A label counts as the friend's when its parsed member list holds friendId.
        for (Label label : all) {
            if (members(label).contains(friendId)) {
                belong.add(label);
            }
        }
        // The tapped position is an index into all, since allAdapter was filled from all in the
        // same order.
        allAdapter = adapter(mAllLabelGrid, (parent, view, position, id) -> add(all.get(position)));
        belongAdapter = adapter(mBelongLabelGrid, (parent, view, position, id) -> {
            // Removes by index, which matches because belongAdapter mirrors belong; refresh must
            // follow or the grid and the list drift apart.
            belong.remove(position);
            refresh();
        });
        foundAdapter = adapter(mSearchLv, (parent, view, position, id) -> add(found.get(position)));
        // Each edit reruns the search, so the list of matches follows the typed text.
        edLabel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refresh();
            }
        });
        refresh();
    }

    /**
     * Accepts both GridView and ListView; the adapter starts empty and is filled by refresh.
     */
    private ArrayAdapter<String> adapter(AdapterView<? super ArrayAdapter<String>> view, AdapterView.OnItemClickListener listener) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        view.setAdapter(adapter);
        view.setOnItemClickListener(listener);
        return adapter;
    }

    private static List<String> members(Label label) {
        // A null member list means no members; save edits the returned list in place.
        return label.getUserIdList() == null ? new ArrayList<>() : JSON.parseArray(label.getUserIdList(), String.class);
    }

    private void refresh() {
        // Trimmed key; an empty key matches nothing, so the search list is hidden.
        String key = edLabel.getText().toString().trim();
        found.clear();
        for (Label label : all) {
            // Substring match, case-sensitive: key "fam" finds "family" but not "Family".
            if (!key.isEmpty() && label.getGroupName().contains(key)) {
                found.add(label);
            }
        }
        fill(allAdapter, all);
        fill(belongAdapter, belong);
        fill(foundAdapter, found);
        mSearchLv.setVisibility(found.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private static void fill(ArrayAdapter<String> adapter, List<Label> labels) {
        adapter.clear();
        for (Label label : labels) {
            adapter.add(label.getGroupName());
        }
    }

    private void add(Label label) {
        // Repeated taps on the same label leave a single entry.
        if (!belong.contains(label)) {
            belong.add(label);
        }
        // Clearing the box also triggers the watcher, which empties the search list.
        edLabel.setText("");
        refresh();
    }

    /**
     * Any click other than btn_save takes the add-typed-label path.
     */
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_save) {
            LoadingHelper.showLoading(this);
            // Iterates a copy, so a label appended to all during the save cannot break the
            // iteration.
            save(new ArrayList<>(all).iterator());
            return;
        }
        String name = edLabel.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this, R.string.label_name_hint);
            return;
        }
        // An exact name match reuses the existing label instead of creating a second one with the
        // same name.
        for (Label label : all) {
            if (label.getGroupName().equals(name)) {
                add(label);
                return;
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("groupName", name);
        // On success the new label is stored locally, appended to all and added to belong; its
        // membership is sent only on save.
        HttpClient.post().url(coreManager.getConfig().labelCreateUrl).params(params).build()
                .execute(new JsonCallback<Label>(Label.class) {
                    @Override
                    public void onResponse(ObjectResult<Label> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            LabelDao.getInstance().createLabel(result.getData());
                            all.add(result.getData());
                            add(result.getData());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * Sends the members of the next label whose membership of this friend changed, one after
     * another; after the last one the screen answers RESULT_OK.
     */
    private void save(Iterator<Label> labels) {
        while (labels.hasNext()) {
            Label label = labels.next();
            List<String> ids = members(label);
            // Equal booleans mean no change, e.g. the friend is in the stored members and still in
            // belong, so no request is sent.
            if (ids.contains(friendId) == belong.contains(label)) {
                continue;
            }
            // Toggles the friend: members [a, b, friend] with the friend taken away become [a, b],
            // sent as "a,b".
            if (!ids.remove(friendId)) {
                ids.add(friendId);
            }
            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            params.put("groupId", label.getGroupId());
            params.put("userIdListStr", TextUtils.join(",", ids));
            HttpClient.post().url(coreManager.getConfig().labelUpdateMembersUrl).params(params).build()
                    .execute(new JsonCallback<Label>(Label.class) {
                        @Override
                        public void onResponse(ObjectResult<Label> result) {
                            if (Result.checkSuccess(mContext, result)) {
                                // The local member list changes only after the server confirms, so
                                // a later check compares against what was actually saved.
                                label.setUserIdList(JSON.toJSONString(ids));
                                LabelDao.getInstance().updateLabelUserIdList(loginUserId, label.getGroupId(), label.getUserIdList());
                                // Continues from the same iterator with the next label; the return
                                // below leaves this loop so only one request is in flight.
                                save(labels);
                            } else {
                                // Stops here and the screen stays open; labels already sent keep
                                // their new members.
                                LoadingHelper.dismissLoading();
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            LoadingHelper.dismissLoading();
                            ToastUtil.showNetError(mContext);
                        }
                    });
            return;
        }
        // Reached once no changed label is left, including when nothing changed at all.
        LoadingHelper.dismissLoading();
        setResult(RESULT_OK);
        finish();
    }
}
