/*
 * Shows picture thumbnails in a RecyclerView and keeps an ordered list of the selected items next
 * to the full list. A tap adds or removes an item, redraws only that cell and tells the listener.
 * Callers read the selection through getSelectedItems and reset it with clearSelection.
 */
package com.lc.sky.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.sky.R;
import com.lc.sky.view.photopicker.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent pictures of the chat's picture strip; a tap selects or deselects one.
 */
public class PictureSelectionAdapter extends RecyclerView.Adapter<PictureSelectionAdapter.Holder> {
    private final Context context;
    private final List<PhotoItem> items;
    /**
     * Kept in tap order: the first picture picked stays first.
     */
    private final List<PhotoItem> selected = new ArrayList<>();
    private SelectionListener selectionListener;

    public PictureSelectionAdapter(Context context, List<PhotoItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public List<PhotoItem> getSelectedItems() {
        // Returns the live list itself, so later taps change what the caller holds, and clearing
        // it from outside skips the listener.
        return selected;
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onSelectionChanged();
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_picture_selection, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PhotoItem item = items.get(position);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at 1/8 of the width and height (1/64 of the pixels), so a 4000×3000 photo
        // becomes 500×375, which is enough for a thumbnail and much lighter on memory.
        options.inSampleSize = 8;
        holder.image.setImageBitmap(BitmapFactory.decodeFile(item.path, options));
        holder.check.setChecked(selected.contains(item));
        holder.itemView.setOnClickListener(v -> {
            // remove() returns false when the item was not selected, which turns one call into a
            // toggle; matching goes by the item's equals.
            if (!selected.remove(item)) {
                selected.add(item);
            }
            // Uses the holder's current position rather than the captured one, which may be stale
            // if items moved after binding.
            notifyItemChanged(holder.getAdapterPosition());
            if (selectionListener != null) {
                selectionListener.onSelectionChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final CheckBox check;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.picIv);
            check = itemView.findViewById(R.id.checkCb);
        }
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }
}
