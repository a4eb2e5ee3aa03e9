/*
 * Reads every picture from the device's media store, newest first, and shows them in a four-column
 * grid through PictureSelectionAdapter. The send button returns the paths that the adapter reports
 * as chosen.
 */
package com.lc.sky.view.photopicker;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lc.sky.R;
import com.lc.sky.adapter.PictureSelectionAdapter;
import com.lc.sky.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery's pictures, newest first; "done" answers with the chosen paths in "select_result".
 */
public class PhotoPickerActivity extends BaseActivity {
    /**
     * Extra keys under which PhotoPickerIntent stores the select mode and the paths already
     * chosen.
     */
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SELECTED = "default_list";

    private final List<PhotoItem> photos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before any layout or query if the activity is already finishing.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_photo_picker);
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
        // The column order fixes the indexes read below, and sorting by date added puts the newest
        // first. A null cursor simply yields no photos, and try-with-resources closes the cursor.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, columns[2] + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                photos.add(new PhotoItem(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
        }
        PictureSelectionAdapter adapter = new PictureSelectionAdapter(this, photos);
        RecyclerView grid = findViewById(R.id.recyclerView);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        grid.setAdapter(adapter);
        findViewById(R.id.sendTv).setOnClickListener(v -> {
            ArrayList<String> paths = new ArrayList<>();
            for (PhotoItem item : adapter.getSelectedItems()) {
                paths.add(item.path);
            }
            // The result is always RESULT_OK, with an empty list when nothing is chosen.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
            finish();
        });
    }
}
