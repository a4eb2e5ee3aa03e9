/*
 * Adapts a list to RecyclerView. onCreateViewHolder records the parent and delegates to
 * createViewHolder. onBindViewHolder hands each item and its position to bindViewHolder.
 * Subclasses inflate their rows through inflateView, which relies on the recorded parent.
 */
package com.lc.sky.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list: subclasses make the holder and fill it for each item.
 */
public abstract class RecyclerAdapterBase<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * The list is held as given, and the adapter is not told of changes to it on its own.
     */
    protected final List<T> items;
    /**
     * Set in onCreateViewHolder just before createViewHolder runs, so inflateView works from
     * inside createViewHolder.
     */
    private ViewGroup parent;

    public RecyclerAdapterBase(List<T> items) {
        this.items = items;
    }

    public abstract VH createViewHolder();

    public abstract void bindViewHolder(VH holder, T item, int position);

    protected View inflateView(int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        return createViewHolder();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindViewHolder(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving no rows.
        return items == null ? 0 : items.size();
    }
}
