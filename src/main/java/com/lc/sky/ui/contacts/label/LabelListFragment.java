/*
 * Shows the current user's labels, each row with its name and member count. onLazyLoad builds the
 * adapter, then asks the server for the label list. A successful reply replaces the labels stored
 * in LabelDao. Whatever the outcome, showLabels reads LabelDao back into the adapter and toggles
 * the empty view. The list is filled only from the database, so after a failed request the labels
 * stored earlier still show.
 */
package com.lc.sky.ui.contacts.label;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lc.sky.R;
import com.lc.sky.bean.Label;
import com.lc.sky.db.dao.LabelDao;
import com.lc.sky.ui.base.BaseFragment;
import com.lc.sky.view.NewLabelAdapterItem;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback2;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * My labels, synced from the server; a label opens in the label editor.
 */
public class LabelListFragment extends BaseFragment {
    private BaseQuickAdapter<Label, BaseViewHolder> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_label_list;
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState, boolean isVisibleToUser) {
        // Read once and captured by the row binder and both callbacks, so the whole load uses one
        // user id.
        String userId = coreManager.getSelf().getUserId();
        adapter = new BaseQuickAdapter<Label, BaseViewHolder>(R.layout.adapter_new_label, null) {
            @Override
            protected void convert(BaseViewHolder helper, Label item) {
                NewLabelAdapterItem row = helper.getView(R.id.newLabelAdapterItem);
                // userIdList holds a JSON array of ids, and its size is the member count; for
                // example ["1","2"] gives 2. A null parse result counts as 0.
                List<String> ids = JSON.parseArray(item.getUserIdList(), String.class);
                row.setLabelName(item.getGroupName());
                row.setNumber(getString(R.string.string_number_of_people, String.valueOf(ids == null ? 0 : ids.size())));
                // Tapping the count opens EditLabelActivity for this label's name and group id,
                // starting from an empty list.
                row.setNumberOnClickListener(v -> startActivity(EditLabelActivity.createIntent(getContext(),
                        new ArrayList<>(), item.getGroupName(), false, item.getGroupId(), true)));
                row.setData(item, userId);
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpClient.get().url(coreManager.getConfig().labelListUrl).params(params).build()
                .execute(new JsonCallback2<Label>(Label.class) {
                    @Override
                    public void onResponse(ArrayResult<Label> result) {
                        // Only a result code of 1 with data replaces the stored labels. Any other
                        // reply leaves LabelDao as it was, and the old labels are shown.
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            LabelDao.getInstance().replaceLabels(userId, result.getData());
                        }
                        showLabels(userId);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A request error falls back to the labels already stored.
                        showLabels(userId);
                    }
                });
    }

    private void showLabels(String userId) {
        adapter.setNewData(LabelDao.getInstance().getAllLabels(userId));
        // Checked after setNewData, so the empty view follows the list just loaded.
        findViewById(R.id.emptyDataLayout).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
