/*
 * Fills a grid of my sticker entries, one image view per item, using a view-holder-free
 * BaseAdapter that reuses recycled views. The first slot always shows the add tile, and later
 * slots show the first picture of their entry or the same tile when there is none.
 */
package com.lc.sky.ui.me.emot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lc.sky.R;
import com.lc.sky.bean.MyCollectEmotPackageBean;
import com.lc.sky.helper.ImageLoader;

import java.util.List;

/**
 * My stickers in a grid; slot 0 is the "add" tile.
 */
public class EmotPackageAdapter extends BaseAdapter {
    private final Context context;
    private List<MyCollectEmotPackageBean> data;

    public EmotPackageAdapter(Context context, List<MyCollectEmotPackageBean> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Swaps the list without notifying, so the caller must call notifyDataSetChanged for the grid
     * to redraw.
     */
    public void setData(List<MyCollectEmotPackageBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast straight to ImageView, which holds because every view here comes
        // from the same item layout.
        ImageView view = convertView != null ? (ImageView) convertView
                : (ImageView) LayoutInflater.from(context).inflate(R.layout.item_face_collection, parent, false);
        MyCollectEmotPackageBean item = data.get(position);
        // Slot 0 is always the add tile, whatever its item holds; any other entry with no face, no
        // path list or an empty one falls back to the same drawable.
        if (position == 0 || item.getFace() == null || item.getFace().getPath() == null || item.getFace().getPath().isEmpty()) {
            view.setImageResource(R.drawable.ffb);
        } else {
            ImageLoader.displayImage(context, item.getFace().getPath().get(0), view);
        }
        return view;
    }
}
