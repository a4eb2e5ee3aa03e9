/*
 * Checks TipUpdateDialog. The release notes appear in its title and the skip option shows or hides
 * by version. Confirming downloads the APK from the test server through AppDownloader, and the
 * dialog's progress bar follows along. The listener here is the test's own: confirm starts the
 * download and feeds the bar, cancel dismisses.
 */
package com.lc.sky.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.ConfigBean;
import com.utils.AppDownloader;
import com.vector.update_app.view.NumberProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TipUpdateDialogTest extends AppTestSupport {
    @Test
    public void confirmDownloadsTheApkWithProgress() throws Exception {
        // 64 KiB of zeros with one nonzero byte at index 100, so a zero-filled file fails the byte
        // comparison.
        byte[] apk = new byte[64 * 1024];
        apk[100] = 42;
        server.state.files.put("download/postbit.apk", apk);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigBean config = new ConfigBean();
        // Only the part after # is checked below to appear in the title.
        config.setAndroidExplain("Faster chat#New emoji");
        config.setAndroidDisable("");
        TipUpdateDialog dialog = new TipUpdateDialog(activity, "2.2.3", config);
        dialog.setUpdateListener(new TipUpdateDialog.UpdateListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                AppDownloader.getInstance().download(activity, server.baseUrl() + "download/postbit.apk", false,
                        (progress, total) -> dialog.updateProgress((int) (progress * 100)));
            }
        });
        dialog.show();
        assertTrue(((TextView) dialog.findViewById(R.id.titleTopTv)).getText().toString().contains("New emoji"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_no_update).getVisibility());

        dialog.findViewById(R.id.tv_update).performClick();
        // The downloaded file is expected in the external cache dir under the address's file name.
        File file = new File(activity.getExternalCacheDir(), "postbit.apk");
        NumberProgressBar bar = dialog.findViewById(R.id.pb_download_bar);
        // The download runs off the main thread. await pumps the looper until the callbacks have
        // set 100 and the file holds all 65536 bytes.
        await(() -> bar.getProgress() == 100 && file.length() == apk.length);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals(activity.getString(R.string.app_update), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOlderVersionThanTheDisabledOneCannotSkip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigBean config = new ConfigBean();
        config.setAndroidExplain("Security fix");
        config.setAndroidDisable("2.10.0");
        // 2.9.0 is below 2.10.0 only when the parts compare as numbers, since 9 < 10. Compared as
        // strings, 2.9.0 would sort after 2.10.0, so this checks numeric comparison.
        TipUpdateDialog dialog = new TipUpdateDialog(activity, "2.9.0", config);
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_no_update).getVisibility());
    }
}
