/*
 * Tests the screen that lists the signed-in user's own stickers. Before each test the server holds
 * one sticker, e1, for user 10100 with a single picture address in face.path, and a fresh screen
 * is built. Every test first waits for the grid to load. It then checks that the grid, the
 * app-wide MyApplication.collectEmotList and the server list agree after loading, after a picked
 * picture is uploaded, and after the editor returns.
 */
package com.lc.sky.ui.me.emot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lc.sky.AppTestSupport;
import com.lc.sky.MyApplication;
import com.lc.sky.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AddSingleEmotPackageActivityTest extends AppTestSupport {
    private ActivityController<AddSingleEmotPackageActivity> screen;

    @Before
    public void open() {
        signIn("10100");
        JSONObject face = new JSONObject();
        JSONArray path = new JSONArray();
        path.add("http://127.0.0.1/e1.png");
        face.put("path", path);
        JSONObject emot = new JSONObject();
        emot.put("id", "e1");
        emot.put("face", face);
        // A mutable list is needed because the upload test adds to it and the editor test clears
        // it.
        server.state.emots.put("10100", new CopyOnWriteArrayList<>(java.util.Collections.singletonList(emot)));
        // The controller is kept rather than the activity, and each read goes through get().
        screen = Robolectric.buildActivity(AddSingleEmotPackageActivity.class,
                new Intent(app, AddSingleEmotPackageActivity.class)).setup();
    }

    /**
     * Counts grid tiles, which run one more than the stickers held: one sticker gives two tiles
     * and none gives one.
     */
    private int tiles() {
        return ((GridView) screen.get().findViewById(R.id.gvEmot)).getAdapter().getCount();
    }

    @Test
    public void listShowsMyStickersAndSyncsTheAppWideList() {
        // The list loads asynchronously, so every test waits for the two tiles before acting.
        await(() -> tiles() == 2);
        assertEquals(1, MyApplication.collectEmotList.size());
        assertEquals("e1", MyApplication.collectEmotList.get(0).getId());
        assertEquals("http://127.0.0.1/e1.png", MyApplication.collectEmotList.get(0).getPath());
    }

    @Test
    public void pickedPictureIsUploadedAddedAndListReloaded() throws Exception {
        await(() -> tiles() == 2);
        ((GridView) screen.get().findViewById(R.id.gvEmot)).performItemClick(null, 0, 0);
        Intent pick = shadowOf(screen.get()).getNextStartedActivity();
        File picture = File.createTempFile("emot", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        // Returns the path under the select_result key, the way the picker does; the upload then
        // raises the server list to 2 and the grid to 3 tiles.
        shadowOf(screen.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        await(() -> tiles() == 3);
        assertEquals(2, server.state.emots.get("10100").size());
        assertEquals(2, MyApplication.collectEmotList.size());
    }

    @Test
    public void editorResultReloads() {
        await(() -> tiles() == 2);
        screen.get().findViewById(R.id.fl_right).performClick();
        Intent edit = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(EditSingleEmotPackageActivity.class.getName(), edit.getComponent().getClassName());
        // Clearing the server list before the editor's result arrives shows that the reload
        // fetches afresh: the grid drops to the single extra tile and the app-wide list empties.
        server.state.emots.get("10100").clear();
        shadowOf(screen.get()).receiveResult(edit, Activity.RESULT_OK, null);
        await(() -> tiles() == 1);
        assertTrue(MyApplication.collectEmotList.isEmpty());
    }
}
