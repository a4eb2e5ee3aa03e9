/*
 * Robolectric tests for the screen that adds a file to a group. The screen opens a system chooser
 * for a result, and the picked URI is uploaded and registered in room "r1" on the test server.
 * Each test signs in and drives the chooser result through the choose helper. It then checks the
 * activity's result code and the server's roomFiles and files maps. One test follows a successful
 * upload to its stored bytes; the other covers a cancelled pick and an upload the server refuses
 * once its tokens are cleared.
 */
package com.lc.sky.ui.mucfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.lc.sky.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AddMucFileActivityTest extends AppTestSupport {

    /**
     * Builds the activity for room "r1" and asserts that its first started activity is an
     * ACTION_CHOOSER request. It then answers that request: a null file becomes RESULT_CANCELED
     * with no data, and any other URI becomes RESULT_OK with the URI as data.
     */
    private AddMucFileActivity choose(Uri file) {
        AddMucFileActivity activity = Robolectric.buildActivity(AddMucFileActivity.class,
                new Intent().putExtra("roomId", "r1")).setup().get();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(activity).receiveResult(chooser.intent, file == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                file == null ? null : new Intent().setData(file));
        return activity;
    }

    @Test
    public void chosenFileIsStoredInTheRoom() throws Exception {
        signIn("10100");
        // The file sits in the app cache dir; "the plan" encodes to 8 UTF-8 bytes, which is why
        // size is expected to be 8.
        File file = new File(app.getCacheDir(), "plan.pdf");
        Files.write(file.toPath(), "the plan".getBytes(StandardCharsets.UTF_8));

        AddMucFileActivity activity = choose(Uri.fromFile(file));
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject share = server.state.roomFiles.get("r1").get(0);
        assertEquals("plan.pdf", share.getString("name"));
        assertEquals("10100", share.getString("userId"));
        assertEquals(10, share.getIntValue("type"));
        assertEquals(8, share.getIntValue("size"));
        // The stored url is the server base URL followed by the key in server.state.files, so
        // dropping baseUrl().length() characters gives the key that holds the uploaded bytes.
        assertArrayEquals("the plan".getBytes(StandardCharsets.UTF_8),
                server.state.files.get(share.getString("url").substring(server.baseUrl().length())));
    }

    @Test
    public void noChoiceOrARefusedUploadStoresNothing() throws Exception {
        signIn("10100");
        AddMucFileActivity cancelled = choose(null);
        // A cancelled pick finishes the activity without any waiting, because no upload is
        // started.
        assertTrue(cancelled.isFinishing());

        File file = new File(app.getCacheDir(), "a.txt");
        Files.write(file.toPath(), new byte[]{1});
        // Clearing the server's tokens makes the signed-in session's token unknown, so the upload
        // is rejected and the server's message appears as a toast.
        server.state.tokens.clear();
        AddMucFileActivity refused = choose(Uri.fromFile(file));
        await(refused::isFinishing);
        assertEquals("access_token invalid", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
        // No entry was ever created for "r1", so the map returns null rather than an empty list.
        assertNull(server.state.roomFiles.get("r1"));
    }
}
