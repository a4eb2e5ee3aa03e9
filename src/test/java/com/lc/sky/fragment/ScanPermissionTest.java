/*
 * Checks that the scan entry in the friends tab's "+" popup first explains the missing permissions
 * and asks for them only after that. tapScan opens the popup, reads it from the fragment's private
 * field and taps its scan entry.
 */
package com.lc.sky.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ScanPermissionTest extends AppTestSupport {
    /**
     * Throws reflection exceptions if the field is renamed or the first fragment is of another
     * class.
     */
    private void tapScan(MainActivity main) throws Exception {
        main.findViewById(R.id.fl_right).performClick();
        // Reflection on popupMenu assumes the first fragment in the manager is the
        // NewFriendFragment.
        Field field = NewFriendFragment.class.getDeclaredField("popupMenu");
        field.setAccessible(true);
        ((PopupWindow) field.get(main.getSupportFragmentManager().getFragments().get(0)))
                .getContentView().findViewById(R.id.scanLayout).performClick();
    }

    @Test
    public void missingPermissionsAreExplainedBeforeTheyAreAskedFor() throws Exception {
        signIn("10100");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapScan(main);
        Dialog explain = ShadowDialog.getLatestDialog();
        // The storage explanation comes first, then the camera one, joined by a newline. This
        // matches the order of the permissions requested afterwards.
        assertEquals(main.getString(R.string.permission_storage_explain) + "\n" + main.getString(R.string.permission_camera_explain),
                ((TextView) explain.findViewById(R.id.tip_tv)).getText().toString());
        // Confirming the explanation dismisses the dialog and starts the request.
        explain.findViewById(R.id.confirm).performClick();
        // The looper runs so the dismissal and the request have taken effect before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(explain.isShowing());
        // The request names storage and then camera, exactly and in this order.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }
}
