/*
 * Reuses a list row's inflated layout and caches its child views. The row's tag points back to its
 * ViewHolder, so an adapter calls get with the recycled row and then getView for each child. Each
 * child id is looked up with findViewById at most once per row.
 */
package com.lc.sky.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list row's views, kept in the row's tag so that a recycled row looks them up once.
 */
public class ViewHolder {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    /**
     * Inflates without attaching, because the list adds the row itself. Storing this holder as the
     * tag is what lets get recognise the row when it comes back for reuse.
     */
    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * A row whose tag is a ViewHolder is reused whatever layoutId is passed, so one list must use
     * one layout per reusable row. Any other row, or null, gets a fresh inflation.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        return new ViewHolder(context, parent, layoutId);
    }

    /**
     * The first call for an id runs findViewById and stores the result in views. Later calls for
     * that id return the stored view.
     */
    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public View getConvertView() {
        return convertView;
    }
}
