/*
 * Base for list adapters that keep their rows in a public List and call notifyDataSetChanged after
 * every change so the attached view redraws. Subclasses supply getView; count, item and id are
 * read straight from the list, and the id is simply the position.
 */
package com.lc.sky.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Starts as an empty ArrayList. The two-argument constructor and setItems store the caller's
     * list reference itself, so the add and remove methods below change that same list.
     */
    public List<T> items = new ArrayList<>();

    public BaseListAdapter(Context context) {
        init(context);
    }

    public BaseListAdapter(Context context, List<T> items) {
        init(context);
        this.items = items;
    }

    /**
     * Run by both constructors so the inflater is ready for subclasses' getView.
     */
    public void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<T> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void addItem(T item) {
        this.items.add(item);
        this.notifyDataSetChanged();
    }

    public void addItems(List<T> items){
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void removeItem(int i){
        items.remove(i);
        notifyDataSetChanged();
    }

    public void removeAllItems(){
        // Removing the list from itself empties it, with the same end result as clearItems.
        items.removeAll(items);
        notifyDataSetChanged();
    }
    public void clearItems(){
        items.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so an item's id shifts when rows above it are removed.
        return i;
    }
}
