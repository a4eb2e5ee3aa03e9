/*
 * Lists nearby users in a ListView, fetched from nearbyUserUrl with the current sex filter. The
 * list view is wired and the first request sent on the fragment's lazy load. filterBySex stores
 * the filter and refetches only after that setup. Each successful response replaces the shared
 * users list in place, so the adapter sees the change.
 */
package com.lc.sky.ui.nearby;

import android.os.Bundle;
import android.widget.ListView;

import com.lc.sky.R;
import com.lc.sky.adapter.UserAdapter;
import com.lc.sky.bean.User;
import com.lc.sky.ui.base.BaseFragment;
import com.lc.sky.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback2;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * People near me, each with the distance from here; "" shows everyone, "1" men, "0" women.
 */
public class NearbyUserFragment extends BaseFragment {
    /**
     * Owned here and handed to the adapter, so it is cleared and refilled rather than replaced.
     */
    private final List<User> users = new ArrayList<>();
    private UserAdapter adapter;
    private String sex = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nearby_user;
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState, boolean isVisibleToUser) {
        adapter = new UserAdapter(users, requireContext());
        ((ListView) findViewById(R.id.lv_nearby)).setAdapter(adapter);
        load();
    }

    /**
     * Before the lazy load the adapter is still null, so only the filter is stored and the first
     * load picks it up.
     */
    public void filterBySex(String sex) {
        this.sex = sex;
        if (adapter != null) {
            load();
        }
    }

    private void load() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("sex", sex);
        HttpClient.get().url(coreManager.getConfig().nearbyUserUrl).params(params).build().execute(new JsonCallback2<User>(User.class) {
            @Override
            public void onResponse(ArrayResult<User> result) {
                // The response can arrive after the fragment is detached; a null context skips it,
                // and a failed check leaves the old list.
                if (getContext() != null && Result.checkSuccess(getContext(), result)) {
                    users.clear();
                    users.addAll(result.getData());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                if (getContext() != null) {
                    ToastUtil.showNetError(getContext());
                }
            }
        });
    }
}
