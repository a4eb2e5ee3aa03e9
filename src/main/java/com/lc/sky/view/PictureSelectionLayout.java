/*
 * Offers a horizontal strip of device images to pick from, loaded from MediaStore newest first
 * through a loader started in the constructor. Query rows become PhotoItems in a list that the
 * adapter shares, and each non-empty load replaces its contents. Selection changes reported by the
 * adapter enable or disable and tint the send button. Edit and send clicks pass the selected paths
 * to listeners the host must set; the album click calls the bottom listener. Sending also passes
 * the original-picture checkbox state and clears the selection.
 */
package com.lc.sky.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lc.sky.R;
import com.lc.sky.adapter.PictureSelectionAdapter;
import com.lc.sky.util.DisplayUtil;
import com.lc.sky.view.photopicker.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionLayout extends LinearLayout {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.editTv)
    TextView editTv;
    @BindView(R.id.originalPictureCb)
    CheckBox originalPictureCb;
    @BindView(R.id.sendTv)
    ShapeTextView sendTv;
    @BindView(R.id.albumMoreLayout)
    ShapeRelativeLayout albumMoreLayout;

    private ChatBottomView.ChatBottomListener bottomListener;
    private NewChatBottomView.PictureSelectionListener pictureSelectionListener;
    private NewChatBottomView.EditPicListener editPicListener;


    PictureSelectionAdapter adapter;
    FragmentActivity activity;
    List<PhotoItem> photoItems = new ArrayList<>();

    public PictureSelectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast requires a FragmentActivity context; any other context throws
        // ClassCastException here.
        activity = (FragmentActivity) context;
        LayoutInflater.from(context).inflate(R.layout
                .layout_picture_selection, this);
        // Binds after inflation so the annotated fields can be found in the inflated children.
        ButterKnife.bind(this);
        // The adapter holds this same list instance, so later loads refresh it in place rather
        // than replacing it.
        adapter = new PictureSelectionAdapter(getContext(), photoItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView
                .HORIZONTAL, false));
        recyclerView.addItemDecoration(new HorizontalSpacingItemDecoration(DisplayUtil
                .dp2px(context, 4.0F), context));
        recyclerView.setAdapter(adapter);
        // loaderCallbacks is an instance field initializer, so it is already set here though
        // declared later. Id 0 matches LOADER_ID, which onCreateLoader checks.
        activity.getSupportLoaderManager().initLoader(0, null, loaderCallbacks);

        adapter.setSelectionListener(new PictureSelectionAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged() {
                // Any selection enables send in full-opacity blue; none disables it and uses the
                // same blue at alpha 0x80, about half opacity.
                if (adapter.getSelectedItems().size() > 0) {
                    sendTv.setEnabled(true);
                    sendTv.setSolidColor(Color.parseColor("#ff2ca5e0"));
                } else {
                    sendTv.setEnabled(false);
                    sendTv.setSolidColor(Color.parseColor("#802ca5e0"));
                }
            }
        });
    }

    @OnClick({R.id.editTv, R.id.sendTv, R.id.originalPictureCb, R.id.albumMoreLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.editTv:
                ArrayList<String> list = new ArrayList<>();
                for (PhotoItem item : adapter.getSelectedItems()) {
                    list.add(item.path);
                }
                // An empty selection does nothing; otherwise editPicListener must already be set.
                if (list.size() > 0) {
                    editPicListener.onEditPic(list);
                }
                break;
            case R.id.sendTv:
                ArrayList<String> paths = new ArrayList<>();
                for (PhotoItem item : adapter.getSelectedItems()) {
                    paths.add(item.path);
                }
                // Selection is cleared only after the listener has the paths, so the next send
                // starts empty.
                if (paths.size() > 0) {
                    pictureSelectionListener.onPicturesSelected(paths, originalPictureCb
                            .isChecked());
                    adapter.clearSelection();
                }
                break;
            case R.id.albumMoreLayout:
                // bottomListener must be set through setmBottomListener before this click.
                bottomListener.openAlbum();
                break;
        }
    }


    public void setmBottomListener(ChatBottomView.ChatBottomListener listener) {
        bottomListener = listener;
    }

    public void setPictureSelectionListener(NewChatBottomView.PictureSelectionListener listener) {
        pictureSelectionListener = listener;
    }

    public void setEditPicListener(NewChatBottomView.EditPicListener listener) {
        editPicListener = listener;
    }

    /**
     * A compile-time constant, so the anonymous callbacks below can compare against it.
     */
    private static final int LOADER_ID = 0;

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager
            .LoaderCallbacks<Cursor>() {
        // Order matters: the sort clause and handleCursor read entries 0 to 2 by position as path,
        // display name and date added.
        private final String[] columns = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media._ID};

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Nothing is appended to the builder before it is passed as the selection.
            StringBuilder selection = new StringBuilder();
            if (id == LOADER_ID) {
                // Sorting by date added descending puts the newest images first.
                return new CursorLoader(
                        getContext(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        columns,
                        selection.toString(),
                        null,
                        columns[2] + " DESC");
            }
            // Any other id yields no loader.
            return null;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            handleCursor(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }


        public void handleCursor(Loader<Cursor> loader, Cursor cursor) {
            // A null cursor is ignored and the current list stays as it is.
            if (cursor != null) {
                List<PhotoItem> temp = new ArrayList<>();
                // A cursor with no rows also leaves the previous list unchanged instead of
                // emptying it.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(columns[0]));
                        String name = cursor.getString(cursor.getColumnIndexOrThrow(columns[1]));
                        long time = cursor.getLong(cursor.getColumnIndexOrThrow(columns[2]));

                        // Rows missing a path or a display name are skipped.
                        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(name)) {
                            temp.add(new PhotoItem(path, name, time));
                        }
                    } while (cursor.moveToNext());
                    // New rows replace the existing list contents.
                    photoItems.clear();
                    photoItems.addAll(temp);
                    // Needed because the adapter's list was changed in place.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
}
