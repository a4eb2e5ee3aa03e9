package com.lc.sky.ui.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder RecyclerAdapterBase's subclasses build on.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
