/*
 * Shows a list of PublicMessage items in a vertical SwipeRecyclerView, with pull-to-refresh turned
 * off and a no-data text for empty results. The list and adapter are built only when onLazyLoad
 * reports the page as visible. Callers then push data through showMessages, which logs the count,
 * toggles the empty text and hands the list to the adapter.
 */
package com.lc.sky.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.lc.sky.R;
import com.lc.sky.adapter.PublicMessageAdapter;
import com.lc.sky.bean.circle.PublicMessage;
import com.lc.sky.ui.base.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CollectionFileFragment extends BaseFragment {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    SwipeRecyclerView mPullToRefreshListView;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    private PublicMessageAdapter adapter;
    /**
     * Empty list given to the adapter at creation; incoming data goes through adapter.setData
     * rather than into this field.
     */
    private List<PublicMessage> messages;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collection_file;
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState, boolean isVisibleToUser) {
        if (isVisibleToUser) {
            initViews();
        }
    }

    private void initViews() {
        messages = new ArrayList<>();
        mRefreshLayout.setEnableRefresh(false);
        mPullToRefreshListView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PublicMessageAdapter(getContext(), coreManager, messages);
        mPullToRefreshListView.setAdapter(adapter);
    }

    public void showMessages(List<PublicMessage> publicMessages, boolean refresh) {
        // Logs the incoming count at debug level under the tag "dev"; for example, three messages
        // print "File=====3".
        Log.d("dev", "File=====" + publicMessages.size());

        // An empty list shows the no-data text, and any other list hides it. tvNoData and adapter
        // are both used here, so this must run while the views are bound and after initViews.
        if (publicMessages.isEmpty()) {
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }
        adapter.setData(publicMessages, refresh);
    }
}
