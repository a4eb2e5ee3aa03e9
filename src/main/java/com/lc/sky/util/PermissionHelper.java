/*
 * Requests runtime permissions through PermissionX from an activity or a fragment, first showing
 * PermissionExplainDialog for those not yet held. The request is built as a listener so it can run
 * directly or from the dialog's confirm, and its outcome goes to two optional callbacks: one with
 * the overall yes/no, one with the refused permissions.
 */
package com.lc.sky.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lc.sky.view.PermissionExplainDialog;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.PermissionBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions, asked through PermissionX.
 */
public class PermissionHelper {

    /**
     * Gets true only when PermissionX reports every permission granted.
     */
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
     * When some are not held yet, PermissionExplainDialog first says why, and the request follows its
     * confirm button.
     */
    public void requestPermissions(Object host, String[] permissions, int requestCode,
                                   ResultCallback result, GrantedCallback lacking) {
        // A host that is neither a Fragment nor a FragmentActivity fails with a
        // ClassCastException.
        PermissionBuilder builder = host instanceof Fragment
                ? PermissionX.init((Fragment) host).permissions(Arrays.asList(permissions))
                : PermissionX.init((FragmentActivity) host).permissions(Arrays.asList(permissions));
        PermissionExplainDialog.ConfirmListener request = () -> builder.request((allGranted, granted, denied) -> {
            if (result != null) {
                result.onResult(allGranted);
            }
            // Runs after the overall result and only on refusal, with PermissionX's denied list.
            if (!allGranted && lacking != null) {
                lacking.onPermissionsGranted(denied.toArray(new String[0]));
            }
        });
        Context context = host instanceof Fragment ? ((Fragment) host).requireContext() : (Context) host;
        List<String> missing = new ArrayList<>();
        // Only the permissions not held go into the dialog, but the request still asks for all of
        // them.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                missing.add(permission);
            }
        }
        // All held: no dialog, the request runs at once.
        if (missing.isEmpty()) {
            request.confirm();
            return;
        }
        PermissionExplainDialog dialog = new PermissionExplainDialog(context);
        dialog.setPermissions(missing.toArray(new String[0]));
        dialog.setCallback(request);
        dialog.show();
    }
}
