/*
 * Base class for one section of search results. A subclass supplies searchItems and a title; this
 * class runs the search through ThreadUtil.runAsync, keeps the latest results and shows at most
 * limit rows. performSearch stores the keyword, then searchAsync gets the list and passes it back
 * through the callback's uiThread step. There, onSearchResult replaces items and updateVisibility
 * shows or hides the section and its more view. These two views change only after setViews has
 * supplied them.
 */
package com.lc.sky.ui.search;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.sky.AppLogger;
import com.lc.sky.MyApplication;
import com.lc.sky.util.ThemeUtil;
import com.lc.sky.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

abstract class SearchResultAdapter<T extends RecyclerView.ViewHolder, E> extends RecyclerView.Adapter<T> {
    protected static final int DEFAULT_LIMIT = 3;
    private View contentView;
    private int limit;
    private View moreView;
    protected String keyword;
    /**
     * Starts empty so that getItemCount works before any search; each accepted result list
     * replaces it.
     */
    protected List<E> items = new ArrayList<>();
    protected SearchClickListener listener;

    public abstract List<E> searchItems(String str) throws Exception;

    public abstract int getTitle();

    interface SearchClickListener {
        void onClick();
    }

    SearchResultAdapter(int limit, SearchClickListener listener) {
        this.listener = listener;
        // a non-positive limit shows every result
        if (limit <= 0) {
            this.limit = Integer.MAX_VALUE;
        } else {
            this.limit = limit;
        }
    }

    protected void fireClickListener() {
        if (this.listener != null) {
            this.listener.onClick();
        }
    }

    public void performSearch(String keyword) {
        this.keyword = keyword;
        // A null or empty keyword clears the rows at once and hides the section, without running a
        // search.
        if (TextUtils.isEmpty(keyword)) {
            this.items.clear();
            notifyDataSetChanged();
            updateVisibility(0);
            return;
        }
        // Exceptions from searchItems go to logError, which logs them together with the section's
        // title text.
        ThreadUtil.runAsync(this, error -> logError(error), callback -> searchAsync(keyword, callback));
    }

    private void logError(Throwable error) throws Exception {
        AppLogger.error("搜索<" + MyApplication.getInstance().getString(getTitle()) + ">失败", error);
    }

    private void searchAsync(String keyword, ThreadUtil.AsyncSearchCallback<SearchResultAdapter<T, E>> callback) throws Exception {
        List<E> items = searchItems(keyword);
        // size is the full result count, not the capped one, so the more view can tell that some
        // rows were cut off.
        final int size = items.size();
        callback.uiThread(adapter -> {
            // Results for a keyword that is no longer current are dropped.
            if (TextUtils.equals(keyword, this.keyword)) {
                onSearchResult(items, size, adapter);
            }
        });
    }

    private void onSearchResult(List items, int size, SearchResultAdapter adapter) throws Exception {
        this.items = items;
        notifyDataSetChanged();
        updateVisibility(size);
    }

    /**
     * Example with limit 3: 0 results hide contentView; 3 results show it with moreView gone; 5
     * results show it with moreView visible. Each view is skipped while it is null.
     */
    private void updateVisibility(int searchCount) {
        if (this.contentView != null) {
            if (searchCount == 0) {
                this.contentView.setVisibility(View.GONE);
            } else {
                this.contentView.setVisibility(View.VISIBLE);
            }
        }
        if (this.moreView == null) {
            return;
        }
        if (searchCount > this.limit) {
            this.moreView.setVisibility(View.VISIBLE);
        } else {
            this.moreView.setVisibility(View.GONE);
        }
    }

    protected void highlightKeyword(TextView view, String text) {
        // Colors only the first match, using the theme color. performSearch sets keyword before
        // any results bind.
        int position = text.indexOf(this.keyword);
        if (position < 0) {
            view.setText(text);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(ThemeUtil.getInstance(view.getContext()).getThemeColor()), position, this.keyword.length() + position, 33);
        view.setText(builder);
    }

    @Override
    public int getItemCount() {
        // Caps the row count at limit, so with limit 3 and 7 items only the first 3 rows are
        // shown.
        if (this.items.size() > this.limit) {
            return this.limit;
        }
        return this.items.size();
    }

    void setViews(View contentView, View moreView) {
        this.contentView = contentView;
        this.moreView = moreView;
    }
}
