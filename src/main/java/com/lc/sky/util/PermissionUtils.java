package com.lc.sky.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.lc.sky.R;

/**
 * Asks for the location permissions that nearby people need, and says why permissions are asked for.
 */
public class PermissionUtils {
    public static void requestPermissions(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
    }

    /**
     * One line for each permission: why the app needs it (a permission without its own text is named).
     */
    public static String getPermissionTipMessage(Context context, String[] permissions) {
        StringBuilder message = new StringBuilder();
        for (String permission : permissions) {
            if (message.length() > 0) {
                message.append('\n');
            }
            if (Manifest.permission.CAMERA.equals(permission)) {
                message.append(context.getString(R.string.permission_camera_explain));
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                message.append(context.getString(R.string.permission_storage_explain));
            } else {
                message.append(permission.substring(permission.lastIndexOf('.') + 1));
            }
        }
        return message.toString();
    }
}
