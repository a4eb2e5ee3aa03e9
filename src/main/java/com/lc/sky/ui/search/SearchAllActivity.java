/*
 * Runs a combined search screen that sends each edit of the search box to three result modules:
 * contacts, rooms and messages. Each module is shown in its own inflated block with a "more" link,
 * and a further row offers a new-friend lookup for the typed text. While the box is empty, a
 * search-history panel shows instead. History is a JSON string list kept in the "search_history"
 * SharedPreferences file under a key passed in the launching Intent. recordAndSearch, clearHistory
 * and the delete handler each write it back and refresh historyAdapter, and onRestart reloads it.
 * onCreate must read historyKey before initModules loads history, and initModules must run before
 * initViews builds the history adapter and one block per module.
 */
package com.lc.sky.ui.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lc.sky.AppLogger;
import com.lc.sky.R;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.nearby.UserListGatherActivity;
import com.lc.sky.util.ThemeUtil;
import com.lc.sky.view.DividerDecoration;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class SearchAllActivity extends BaseActivity {
    /**
     * Insertion order sets the order of the result blocks on screen.
     */
    private List<SearchResultAdapter<?, ?>> resultModules = new ArrayList<>();

    private EditText searchEdit;

    private View newFriendView;

    /**
     * An empty or null key turns history off: loads return an empty list and saves do nothing.
     */
    private String historyKey;

    /**
     * New entries are inserted at index 0, and this in-memory list can hold repeats until it is
     * saved and reloaded.
     */
    private List<String> historyList;
    private SearchHistoryAdapter historyAdapter;

    private View historyLayout;

    private TextView newKeyText;


    public static void start(Context context, String historyKey) {
        Intent intent = new Intent(context, SearchAllActivity.class);
        intent.putExtra("historyKey", historyKey);
        context.startActivity(intent);
    }

    /**
     * Returns a fresh empty list for an empty key. Otherwise it parses the stored JSON array, logs
     * any exception, and turns a null result into an empty list, so callers can always add to what
     * comes back.
     */
    public static List<String> loadHistory(Context context, String historyKey) {
        if (TextUtils.isEmpty(historyKey)) {
            return new ArrayList<>();
        }

        SharedPreferences sp = getHistoryPrefs(context);
        List<String> list = null;
        try {
            list = com.alibaba.fastjson.JSON.parseArray(
                    sp.getString(historyKey, null), String.class);
        } catch (Exception e) {
            AppLogger.error(e);
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public static void saveHistory(Context context, String historyKey, List<String> list) {
        if (TextUtils.isEmpty(historyKey)) {
            return;
        }

        SharedPreferences sp = getHistoryPrefs(context);
        // Passing through a LinkedHashSet drops repeats and keeps first occurrences, so a term
        // searched again stays at the front; for example ["b","a","b"] is stored as ["b","a"].
        sp.edit().putString(historyKey, com.alibaba.fastjson.JSON.toJSONString(new LinkedHashSet<>(list))).apply();
    }

    private static SharedPreferences getHistoryPrefs(Context context) {
        // One private prefs file holds every history key, each as its own entry.
        return context.getSharedPreferences("search_history", MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all);
        initTitleBar();
        historyKey = getIntent().getStringExtra("historyKey");
        initModules();
        initViews();
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initModules() {
        // Modules call this when a result is chosen, so the current text is recorded in history.
        SearchResultAdapter.SearchClickListener searchClickListener = this::recordAndSearch;
        resultModules.add(new ContactSearchAdapter(this, coreManager.getSelf().getUserId(),
                searchClickListener));
        resultModules.add(new RoomSearchAdapter(this, coreManager.getSelf().getUserId(),
                searchClickListener));
        resultModules.add(new MessageSearchModule(this, coreManager.getSelf().getUserId(),
                searchClickListener));
        // Loaded here, after historyKey is read and before initViews builds the history adapter
        // from it.
        historyList = loadHistory(this, historyKey);
    }

    private void recordAndSearch() {
        // Stores the raw box text at the front; the saved form then drops any older copy of it.
        historyList.add(0, searchEdit.getText().toString());
        saveHistory(this, historyKey, historyList);
        historyAdapter.setItems(SearchHistoryAdapter.toItems(historyList));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloading picks up entries saved while another screen was in front, such as by
        // onNewFriendClicked, in their de-duplicated stored form.
        historyList = loadHistory(this, historyKey);
        historyAdapter.setItems(SearchHistoryAdapter.toItems(historyList));
    }

    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.search_edit);

        findViewById(R.id.tvClearSearchHistory).setOnClickListener(this::clearHistory);

        historyLayout = findViewById(R.id.llSearchHistory);
        RecyclerView rvSearchHistory = (RecyclerView) findViewById(R.id.rvSearchHistory);
        DividerDecoration decoration = new DividerDecoration(this, LinearLayoutManager.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.common_divider));
        rvSearchHistory.addItemDecoration(decoration);
        rvSearchHistory.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new SearchHistoryAdapter(SearchHistoryAdapter.toItems(historyList),
                new SearchHistoryAdapter.HistoryListener() {
                    @Override
                    public void onItemClick(SearchHistoryAdapter.HistoryItem item) {
                        // Setting the text fires the TextWatcher, so tapping a history entry runs
                        // that search.
                        searchEdit.setText(item.text);
                    }

                    @Override
                    public void onDeleteClick(SearchHistoryAdapter.HistoryItem item) {
                        // List.remove(Object) removes only the first equal entry.
                        historyList.remove(item.text);
                        saveHistory(SearchAllActivity.this, historyKey, historyList);
                        historyAdapter.setItems(SearchHistoryAdapter.toItems(historyList));
                    }
                });
        rvSearchHistory.setAdapter(historyAdapter);

        ViewGroup llSearchResult = (ViewGroup) findViewById(R.id.llSearchResult);
        for (SearchResultAdapter<?, ?> module : resultModules) {
            View block = LayoutInflater.from(this)
                    .inflate(R.layout.block_search_result, llSearchResult, false);
            View more = block.findViewById(R.id.rlMore);

            module.setViews(block, more);
            more.setOnClickListener(v -> openModuleMore(module, v));
            TextView tvMore = more.findViewById(R.id.tvMore);
            // The link label is the placeholder string formatted with this module's title
            // resource.
            tvMore.setText(getString(R.string.search_result_more_place_holder,
                    getString(module.getTitle())));
            tvMore.setTextColor(ThemeUtil.getInstance(this).getAccentColor());

            TextView ivResultType = (TextView) block.findViewById(R.id.ivResultType);
            ivResultType.setText(module.getTitle());

            RecyclerView rvResultModule = (RecyclerView) block.findViewById(R.id.recyclerView);
            DividerDecoration divider = new DividerDecoration(this,
                    LinearLayoutManager.VERTICAL);
            divider.setDrawable(getResources().getDrawable(R.drawable.divider_search_result_item));
            rvResultModule.addItemDecoration(divider);
            rvResultModule.setLayoutManager(new LinearLayoutManager(this));
            rvResultModule.setAdapter(module);

            llSearchResult.addView(block);
        }

        // The new-friend row is appended after every module block, so it sits last in the results.
        newFriendView = LayoutInflater.from(this).inflate(R.layout.block_search_new_friend,
                llSearchResult, false);
        llSearchResult.addView(newFriendView);
        newFriendView.setOnClickListener(this::onNewFriendClicked);
        newKeyText = newFriendView.findViewById(R.id.tvSearchNewKey);
        newKeyText.setTextColor(ThemeUtil.getInstance(this).getAccentColor());

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every module is searched on each change, including the empty string left after
                // the box is cleared.
                for (SearchResultAdapter<?, ?> module : resultModules) {
                    module.performSearch(s.toString());
                }
                // Empty text hides the new-friend row and shows history; any text shows the row
                // with the typed key and hides history.
                if (TextUtils.isEmpty(s)) {
                    newFriendView.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.VISIBLE);
                } else {
                    newFriendView.setVisibility(View.VISIBLE);
                    newKeyText.setText(s);
                    historyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void clearHistory(View v) {
        // Saving the cleared list stores an empty JSON array under the key rather than removing
        // the entry.
        historyList.clear();
        saveHistory(this, historyKey, historyList);
        historyAdapter.setItems(SearchHistoryAdapter.toItems(historyList));
    }

    private void openModuleMore(SearchResultAdapter<?, ?> module, View v) {
        // Hands the module, the current text and the history key to the single-type screen.
        SearchSingleTypeActivity.start(this, module, searchEdit.getText().toString(),
                historyKey);
    }

    private void onNewFriendClicked(View v) {
        UserListGatherActivity.start(this, searchEdit.getText().toString());
        // Recorded after the lookup starts. historyAdapter is not refreshed here, but onRestart
        // reloads the list when the user comes back.
        historyList.add(0, searchEdit.getText().toString());
        saveHistory(this, historyKey, historyList);
    }
}
