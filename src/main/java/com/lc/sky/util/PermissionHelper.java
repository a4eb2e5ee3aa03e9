package com.lc.sky.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.PermissionBuilder;

import java.util.Arrays;

/**
 * Runtime permissions, asked through PermissionX.
 */
public class PermissionHelper {

    public interface ResultCallback {
        void onResult(boolean granted);
    }

    public interface GrantedCallback {
        /** Called with the permissions that were refused, when some were. */
        void onPermissionsGranted(String[] lacking);
    }

    public static PermissionHelper create() {
        return new PermissionHelper();
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions from an activity or a fragment; the request code is kept for callers.
     */
    public void requestPermissions(Object host, String[] permissions, int requestCode,
                                   ResultCallback result, GrantedCallback lacking) {
        PermissionBuilder builder = host instanceof Fragment
                ? PermissionX.init((Fragment) host).permissions(Arrays.asList(permissions))
                : PermissionX.init((FragmentActivity) host).permissions(Arrays.asList(permissions));
        builder.request((allGranted, granted, denied) -> {
            if (result != null) {
                result.onResult(allGranted);
            }
            if (!allGranted && lacking != null) {
                lacking.onPermissionsGranted(denied.toArray(new String[0]));
            }
        });
    }
}
