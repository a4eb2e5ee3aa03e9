/*
 * Takes a key from start and sends it as "keyword" to userSearchUrl once, in onCreate. The
 * returned users show in a RecyclerView with avatar, nickname and account. The adapter starts
 * empty and each successful answer replaces its whole data; the empty-data layout shows only when
 * that answer holds no users. A network error leaves the list as it was and shows a toast.
 */
package com.lc.sky.ui.nearby;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lc.sky.R;
import com.lc.sky.bean.User;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback2;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The users the server finds for a key (nickname, account or phone), other than me.
 */
public class UserListGatherActivity extends BaseActivity {
    /**
     * Built in onCreate; search must run after it, since the callback writes into it.
     */
    private BaseQuickAdapter<User, BaseViewHolder> adapter;
    private View emptyView;

    /**
     * The key travels as the "key" extra, read back once in onCreate.
     */
    public static void start(Context context, String key) {
        context.startActivity(new Intent(context, UserListGatherActivity.class).putExtra("key", key));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list_gather);
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        emptyView = findViewById(R.id.emptyDataLayout);
        // Starts with no data; setNewData fills it later.
        adapter = new BaseQuickAdapter<User, BaseViewHolder>(R.layout.select_query_friend, null) {
            @Override
            protected void convert(BaseViewHolder helper, User item) {
                AvatarLoader.getInstance().displayAvatar(item.getUserId(), (ImageView) helper.getView(R.id.civ_user));
                helper.setText(R.id.nick_name_tv, item.getNickName());
                // The account is written into the view with the phone id.
                helper.setText(R.id.tv_phone, item.getAccount());
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Runs only after the adapter and empty view exist, because the response callback uses
        // both.
        search(getIntent().getStringExtra("key"));
    }

    private void search(String key) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("keyword", key);
        HttpClient.get().url(coreManager.getConfig().userSearchUrl).params(params).build()
                .execute(new JsonCallback2<User>(User.class) {
                    @Override
                    public void onResponse(ArrayResult<User> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            adapter.setNewData(result.getData());
                            // An answer with zero users makes the count 0, so the empty layout
                            // appears; an answer with three users hides it.
                            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }
}
