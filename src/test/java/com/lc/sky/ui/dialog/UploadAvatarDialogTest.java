/*
 * UploadAvatarDialog reports the chosen picture source to its listener: tv_album calls onAlbum and
 * closes the dialog, and tv_cancel calls neither method. No sign-in or test server is involved, so
 * the class runs without AppTestSupport.
 */
package com.lc.sky.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.lc.sky.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UploadAvatarDialogTest {
    @Test
    public void handsTheChosenSourceToTheCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> chosen = new ArrayList<>();
        // Each callback appends its own tag, so the final list shows which methods fired and in
        // what order.
        UploadAvatarDialog dialog = new UploadAvatarDialog(activity, new UploadAvatarDialog.OnAvatarSourceListener() {
            @Override
            public void onPhotograph() {
                chosen.add("camera");
            }

            @Override
            public void onAlbum() {
                chosen.add("album");
            }
        });
        dialog.show();
        dialog.findViewById(R.id.tv_album).performClick();
        assertFalse(dialog.isShowing());
        // Shown again so cancel can be pressed; the final list holding only "album" shows that
        // cancel fired neither callback.
        dialog.show();
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals(List.of("album"), chosen);
    }
}
