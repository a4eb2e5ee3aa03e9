/*
 * Robolectric tests for QuickSendPreviewActivity, which gets a picture path in the "image" extra
 * and returns a path in its result intent, read back with getImagePath. Tapping tv_title_right
 * confirms, and iv_title_right starts an edit for a result. Confirming straight away must return
 * the original path. After an edit comes back with RESULT_OK, confirming must return the save path
 * the activity put on the edit intent, even when the activity was recreated between starting the
 * edit and getting its result.
 */
package com.lc.sky.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class QuickSendPreviewTest extends AppTestSupport {

    /**
     * Signs in as 10100 and runs the activity through setup(), so its views exist and take clicks
     * as soon as this returns.
     */
    private QuickSendPreviewActivity open() {
        signIn("10100");
        Intent intent = new Intent(app, QuickSendPreviewActivity.class).putExtra("image", "/sdcard/shot.png");
        return Robolectric.buildActivity(QuickSendPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void confirmingHandsThePictureBack() {
        QuickSendPreviewActivity activity = open();
        activity.findViewById(R.id.tv_title_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("/sdcard/shot.png", QuickSendPreviewActivity.getImagePath(shadowOf(activity).getResultIntent()));
    }

    @Test
    public void anEditedPictureReplacesTheShot() {
        QuickSendPreviewActivity activity = open();
        activity.findViewById(R.id.iv_title_right).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        // The expected path is whatever IMAGE_SAVE_PATH the activity put on the edit intent, so
        // the test does not fix the file name.
        String savePath = edit.intent.getStringExtra("IMAGE_SAVE_PATH");
        // The result data is an empty Intent, so the activity has to use the save path it chose
        // itself, not a path in the returned data.
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        activity.findViewById(R.id.tv_title_right).performClick();
        String sent = QuickSendPreviewActivity.getImagePath(shadowOf(activity).getResultIntent());
        assertEquals(savePath, sent);
        // Guards against a save path equal to the original, which would let the assertion above
        // pass without the edit taking effect.
        assertNotEquals("/sdcard/shot.png", sent);
    }

    @Test
    public void anEditFinishedAfterTheScreenWasRecreatedIsHandedBack() {
        signIn("10100");
        Intent intent = new Intent(app, QuickSendPreviewActivity.class).putExtra("image", "/sdcard/shot.png");
        ActivityController<QuickSendPreviewActivity> controller = Robolectric.buildActivity(QuickSendPreviewActivity.class, intent).setup();
        controller.get().findViewById(R.id.iv_title_right).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(controller.get()).getNextStartedActivityForResult();
        String savePath = edit.intent.getStringExtra("IMAGE_SAVE_PATH");
        // recreate() tears down the instance and builds a new one, and the result goes to the new
        // one, so the save path has to survive recreation for the last assertion to pass.
        QuickSendPreviewActivity activity = controller.recreate().get();
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        activity.findViewById(R.id.tv_title_right).performClick();
        assertEquals(savePath, QuickSendPreviewActivity.getImagePath(shadowOf(activity).getResultIntent()));
    }
}
