/*
 * Shows saved search strings in a list where each row reports a tap on its text, or on its delete
 * icon, to a HistoryListener. toItems wraps the strings, and setItems swaps the whole list. The
 * adapter itself never removes or reorders entries; it leaves that to whoever handles the listener
 * calls.
 */
package com.lc.sky.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.sky.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.HistoryViewHolder> {
    private List<HistoryItem> items;
    private HistoryListener listener;

    static interface HistoryListener {
        void onDeleteClick(HistoryItem item);

        void onItemClick(HistoryItem item);
    }

    static class HistoryItem {
        String text;

        HistoryItem(String text) {
            this.text = text;
        }
    }

    public SearchHistoryAdapter(List<HistoryItem> items, HistoryListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Keeps the collection's iteration order; an empty collection gives an empty list.
     */
    public static List<HistoryItem> toItems(Collection<String> texts) {
        List<HistoryItem> items = new ArrayList<>(texts.size());
        for (String text : texts) {
            items.add(new HistoryItem(text));
        }
        return items;
    }

    /**
     * The given list is stored as is rather than copied, and every row is redrawn.
     */
    public void setItems(List<HistoryItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder viewHolder, int i) {
        HistoryItem item = this.items.get(i);
        viewHolder.textView.setText(item.text);
        // Both handlers capture the item bound now, so a recycled row reports the text it
        // currently shows.
        viewHolder.itemView.setOnClickListener(v -> onItemClick(item, v));
        viewHolder.deleteButton.setOnClickListener(v -> onDeleteClick(item, v));
    }

    private void onItemClick(HistoryItem item, View v) {
        // When the listener is null, taps do nothing.
        if (this.listener != null) {
            this.listener.onItemClick(item);
        }
    }

    private void onDeleteClick(HistoryItem item, View v) {
        if (this.listener != null) {
            this.listener.onDeleteClick(item);
        }
    }

    @Override
    public int getItemCount() {
        // items must be non-null, because the constructor and setItems store whatever list they
        // are given.
        return this.items.size();
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        View deleteButton = this.itemView.findViewById(R.id.ivDelete);
        TextView textView = ((TextView) this.itemView.findViewById(R.id.tvSearchHistory));

        HistoryViewHolder(View itemView) {
            super(itemView);
        }
    }
}
