/*
 * Walks the avatar picker through its two activity results, album pick then crop, and checks the
 * upload that follows. `pickAndCrop` performs the shared first half: it clicks the album button,
 * answers the ACTION_PICK with a small file, and returns the crop request the activity starts
 * next. Each test then writes the crop output to ImagePicker.imageFile before delivering the crop
 * result. The remaining tests feed the pick step results the activity rejects.
 */
package com.lc.sky.ui.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.utils.image.ImagePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PictureSelectionActivityTest extends AppTestSupport {
    private PictureSelectionActivity activity;

    @Before
    public void open() {
        signIn("10100");
        // Both permissions are granted before the activity is built, so they are already held when
        // it starts.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(PictureSelectionActivity.class).setup().get();
    }

    @Test
    public void albumPictureIsCroppedAndUploaded() throws Exception {
        ShadowActivity.IntentForResult crop = pickAndCrop();
        byte[] cropped = {1, 2, 3, 4, 5};
        // The crop result carries no data, so the activity reads the cropped image from
        // ImagePicker.imageFile; the upload must send exactly these five bytes.
        Files.write(ImagePicker.imageFile.toPath(), cropped);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The uploaded avatar is stored under a path built from the signed-in user's id.
        assertArrayEquals(cropped, server.state.files.get("avatar/o/10100.jpg"));
    }

    @Test
    public void refusedUploadSaysSoAndStays() throws Exception {
        ShadowActivity.IntentForResult crop = pickAndCrop();
        Files.write(ImagePicker.imageFile.toPath(), new byte[]{9});
        // With the user removed from the server state, the upload is refused.
        server.state.users.remove("10100");
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        await(() -> activity.getString(R.string.upload_avatar_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void albumWithoutPictureSaysSo() {
        activity.findViewById(R.id.choice).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // RESULT_OK with no data URI means no picture was chosen.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals(activity.getString(R.string.c_photo_album_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumPictureWithoutPathSaysSo() {
        activity.findViewById(R.id.choice).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A media content URI that the activity cannot turn into a file path, so cropping cannot
        // start.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(activity.getString(R.string.c_crop_failed), ShadowToast.getTextOfLatestToast());
    }

    private ShadowActivity.IntentForResult pickAndCrop() throws Exception {
        activity.findViewById(R.id.choice).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), new byte[]{7});
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The caller delivers the crop result through this same intent, so it arrives with request
        // code 3.
        assertEquals(3, crop.requestCode);
        return crop;
    }
}
