/*
 * Requests Android runtime permissions and reports the outcome to a PermissionCallback.
 * requestPermissions first filters the list through getUngrantedPermissions; if nothing remains it
 * calls onGranted at once, otherwise on API 23 and above it asks the activity for the permissions.
 * The activity's result is then passed to onRequestPermissionsResult, which calls onGranted only
 * when every entry was granted and otherwise hands the refused names to showPermissionTips.
 */
package com.live.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtil {

    public static final int REQUEST_CODE = 10;

    public static final String PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;

    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;

    public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;


    private static final int SETTINGS_REQUEST_CODE = 11;

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode,
                                          PermissionCallback callback) {
        // A null list means permissions was null or empty; that case is treated like nothing
        // ungranted, so onGranted fires.
        List<String> ungranted = getUngrantedPermissions(activity,permissions);
        if (ungranted == null || ungranted.size() == 0) {
            if (callback != null) {
                callback.onGranted();
            }
        } else {
            // The body runs at most once: the first pass requests the whole permissions array, not
            // just the ungranted entries, then breaks. Below API 23 or with a null activity
            // nothing is requested and no callback runs.
            for (String permission : ungranted) {
                if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestPermissions(permissions, requestCode);
                    break;
                }
            }
        }
    }

    private static List<String> getUngrantedPermissions(Activity activity, String[] permissions) {
        List<String> ungranted = new ArrayList<>();
        if(permissions!=null&&permissions.length!=0){
            for (String permission : permissions) {
                // An entry is kept unless shouldShowRationale returns true, so with a null
                // activity or below API 23 every requested permission is kept.
                if(!shouldShowRationale(activity,permission))ungranted.add(permission);}}else{return null;}
        return ungranted;
    }

    private static boolean shouldShowRationale(Activity activity, String permission) {
        boolean shouldShowRationale = false;
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionState = activity.checkSelfPermission(permission);
            // True only when the system would show a rationale and the permission is currently
            // granted; any other combination gives false.
            shouldShowRationale = activity.shouldShowRequestPermissionRationale(permission)
                    && permissionState == PackageManager.PERMISSION_GRANTED;
        }
        return shouldShowRationale;
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults, PermissionCallback callback) {
        if (activity == null) {
            return;
        }

        Map<String, Integer> perm = new HashMap<>();
        List<String> ungranted = new ArrayList<>();
        // permissions and grantResults are read at the same index, so grantResults must be at
        // least as long as permissions; an empty array leaves ungranted empty and counts as all
        // granted.
        for (int i = 0; i < permissions.length; i++) {
            perm.put(permissions[i], grantResults[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                ungranted.add(permissions[i]);
            }
        }

        if (ungranted.size() == 0) {
            // callback must be non-null here, as it is called without a check.
            callback.onGranted();
        } else {
            showPermissionTips(activity,"those permission need granted!",ungranted.toArray(new String[ungranted.size()]),callback);
        }
    }

    private static void showPermissionTips(Activity activity, String tip, String[] ungranted, PermissionCallback callback) {
    }

    private static void showPermissionDialog(Activity activity, String message
            , String[] ungranted, DialogInterface.OnClickListener okListener,
            DialogInterface.OnClickListener cancelListener) {
        // The refused permission names appear as list items with no item click handling; OK and
        // Cancel run the supplied listeners.
        new AlertDialog.Builder(activity)
                .setTitle(message)
                .setItems(ungranted, null)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", cancelListener)
                .create()
                .show();
    }


    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
