/*
 * Robolectric tests for PhotoSaver. Two tests save a 4×4 ARGB bitmap with write-storage permission
 * granted and check the written file and the latest toast, one with the DCIM/Camera folder created
 * and one without it. The third test skips the grant and checks that a download first asks for
 * permission with PhotoSaver's own request code. Each test builds its own Activity, while app and
 * server come from AppTestSupport.
 */
package com.utils.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoSaverTest extends AppTestSupport {
    @Test
    public void savesABitmapIntoTheCameraFolder() {
        shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File camera = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        // This is the only setup that differs from aFailedWriteIsNotReportedAsSaved, and without
        // this folder the same save is expected to fail.
        camera.mkdirs();
        PhotoSaver.saveBitmapToAlbum(activity, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "myjpg.jpg");
        // The file is looked for as myjpghbys.jpg rather than the name passed in, and a length
        // above zero shows that bytes were written, not just that an empty file was created.
        assertTrue(new File(camera, "myjpghbys.jpg").length() > 0);
        assertEquals(activity.getString(R.string.c_photo_album_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedWriteIsNotReportedAsSaved() {
        shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoSaver.saveBitmapToAlbum(activity, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "myjpg.jpg");
        assertEquals(activity.getString(R.string.c_photo_album_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutStorageAccessAsksForIt() {
        // Without grantPermissions the activity lacks WRITE_EXTERNAL_STORAGE, so the download has
        // to ask for it, and the assertion reads the request code Robolectric recorded.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoSaver.downloadWithPermission(activity, server.baseUrl() + "avatar/o/10100.jpg");
        assertEquals(PhotoSaver.PERMISSION_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
