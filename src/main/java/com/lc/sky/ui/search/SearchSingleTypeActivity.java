/*
 * Shows a full-page search for a single result type. start passes only the adapter's class name.
 * onCreate rebuilds the adapter by reflection through its (Context, String, int,
 * SearchClickListener) constructor, with maxCount 0. The adapter is attached to the result block,
 * and every text change re-runs performSearch. Setting the initial text after the watcher is
 * registered triggers the first search. A result click stores the current text at the front of the
 * history list saved under historyKey.
 */
package com.lc.sky.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lc.sky.AppLogger;
import com.lc.sky.R;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.view.DividerDecoration;

import java.lang.reflect.Constructor;
import java.util.List;

public class SearchSingleTypeActivity extends BaseActivity {

    private SearchResultAdapter<?, ?> adapter;

    private String searchKey;
    private String historyKey;

    private TextView searchEdit;

    private List<String> history;

    public static void start(Context context, SearchResultAdapter<?, ?> adapter,
                             String searchKey, String historyKey) {
        Intent intent = new Intent(context, SearchSingleTypeActivity.class);
        // Only the class name travels in the intent, so the adapter class must declare the
        // four-argument constructor that onCreate looks up.
        intent.putExtra("adapterName", adapter.getClass().getName());
        intent.putExtra("searchKey", searchKey);
        intent.putExtra("historyKey", historyKey);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_single_type);

        historyKey = getIntent().getStringExtra("historyKey");
        history = SearchAllActivity.loadHistory(this, historyKey);

        // 用于查询的适配器
        try {
            Class<?> adapterClass = Class.forName(getIntent().getStringExtra("adapterName"));
            Class<?>[] argsClass = new Class[]{Context.class, String.class, int.class,
                    SearchResultAdapter.SearchClickListener.class};
            // getDeclaredConstructor also finds package-private constructors, such as the one in
            // ContactSearchAdapter.
            Constructor<?> constructor = adapterClass.getDeclaredConstructor(argsClass);
            SearchResultAdapter.SearchClickListener searchClickListener = this::openSearchAll;
            adapter = (SearchResultAdapter<?, ?>) constructor.newInstance(this,
                    coreManager.getSelf().getUserId(), 0, searchClickListener);
        } catch (Exception e) {
            AppLogger.error(e);
            finish();
            return;
        }

        // 设置要查询的关键词
        searchKey = getIntent().getStringExtra("searchKey");
        // The screen closes when the search key is missing or empty, because there is nothing to
        // search for.
        if (TextUtils.isEmpty(searchKey)) {
            AppLogger.log();
            finish();
            return;
        }

        setupTitleBar();

        // 初始化搜索标题与输入
        searchEdit = (TextView) findViewById(R.id.search_edit);
        searchEdit.setHint(adapter.getTitle());

        View blockView = findViewById(R.id.llSearchResultBlock);

        adapter.setViews(blockView, null);

        TextView typeName = (TextView) blockView.findViewById(R.id.ivResultType);
        typeName.setText(adapter.getTitle());

        RecyclerView recyclerView = (RecyclerView) blockView.findViewById(R.id.recyclerView);

        DividerDecoration itemDecoration = new DividerDecoration(this, 1);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_search_result_item));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit starts a new search with the full current text.
                adapter.performSearch(s.toString());
            }
        });

        // This runs after the watcher is registered, so setting the text fires afterTextChanged
        // and performs the initial search.
        searchEdit.setText(searchKey);
    }

    private void openSearchAll() {
        // The newest query goes to index 0 and the whole list is saved back under the same key.
        history.add(0, searchEdit.getText().toString());
        SearchAllActivity.saveHistory(this, historyKey, history);
    }

    private void setupTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }
}
