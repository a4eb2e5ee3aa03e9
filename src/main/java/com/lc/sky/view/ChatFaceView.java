/*
 * Provides the adapters behind the collection grids of the face panel, built on the FitGridView
 * library. One adapter shows a cell per collected item. The other shows a single cell for the case
 * where nothing is collected. A tapped item reaches the screen through CollectionListener.
 */
package com.lc.sky.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lc.sky.R;
import com.lc.sky.bean.collection.Collectiion;

import java.util.List;

import co.ceryle.fitgridview.FitGridAdapter;

/**
 * The collection grids of the face panel (ChatFaceView2's collection pages).
 */
public class ChatFaceView {

    /**
     * Receives the Collectiion behind a tapped cell.
     */
    public interface CollectionListener {
        void onCollectionClick(Collectiion collection);
    }

    /**
     * One cell per collected item.
     */
    public static class CollectionsAdapter extends FitGridAdapter {
        /**
         * Keeps the caller's list as given. The grid shows later changes only once it is
         * refreshed.
         */
        private final List<Collectiion> collections;

        public CollectionsAdapter(Context context, List<Collectiion> collections) {
            // Each cell is inflated from item_face_collection, whose root must be an ImageView
            // because onBindView casts the cell to one.
            super(context, R.layout.item_face_collection);
            this.collections = collections;
        }

        @Override
        public int getCount() {
            // An empty list gives no cells. The caller uses EmptyCollectionsAdapter for that case
            // instead.
            return collections.size();
        }

        @Override
        public Object getItem(int position) {
            return collections.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindView(int position, View view) {
            ((ImageView) view).setImageResource(R.drawable.ffb);
        }
    }

    /**
     * The one cell shown while nothing is collected.
     */
    public static class EmptyCollectionsAdapter extends FitGridAdapter {
        public EmptyCollectionsAdapter(Context context) {
            super(context, R.layout.item_face_collection);
        }

        @Override
        public int getCount() {
            // Always exactly one cell, the placeholder.
            return 1;
        }

        @Override
        public Object getItem(int position) {
            // The placeholder has no item behind it, so a click handler that reads getItem gets
            // null.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindView(int position, View view) {
            ((ImageView) view).setImageResource(R.drawable.fez);
        }
    }
}
