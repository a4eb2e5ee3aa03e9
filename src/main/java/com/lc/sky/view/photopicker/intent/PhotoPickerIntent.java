/*
 * Explicit intent for PhotoPickerActivity, with setters that store the select mode and the
 * preselected paths under that activity's extra keys.
 */
package com.lc.sky.view.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.lc.sky.view.photopicker.PhotoPickerActivity;
import com.lc.sky.view.photopicker.SelectModel;

import java.util.ArrayList;

/**
 * Opens the picture picker; it answers RESULT_OK with the chosen paths in "select_result".
 */
public class PhotoPickerIntent extends Intent {
    public PhotoPickerIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }

    public void setSelectModel(SelectModel model) {
        // The mode is stored by its enum name, SINGLE or MULTI, not by its ordinal.
        putExtra(PhotoPickerActivity.EXTRA_SELECT_MODE, model.name());
    }

    public void setSelectedPaths(ArrayList<String> paths) {
        putStringArrayListExtra(PhotoPickerActivity.EXTRA_SELECTED, paths);
    }
}
