/*
 * Robolectric tests for the singleton download manager behind group-file details. They start,
 * pause and cancel a download and watch the DownBean reports that reach its listener. The static
 * share helper seeds a file on the test server and is reused by the list-screen tests. The bean
 * helper turns such a seed into a MucFileBean through a fastjson round trip. Tests check the
 * bean's state number, the last reported state, the .tmp partial file and the finished file in
 * getDownloadDir().
 */
package com.lc.sky.ui.mucfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lc.sky.AppTestSupport;
import com.lc.sky.ui.mucfile.bean.DownBean;
import com.lc.sky.ui.mucfile.bean.MucFileBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ApiServer;

/**
 * Downloading a group file (the details screen's buttons call start, pause, cancel).
 */
@RunWith(RobolectricTestRunner.class)
public class MucFileManagerTest extends AppTestSupport {

    /**
     * Stores a file shared in room "r1" on the server, as room/file/add would, and gives the entry.
     */
    static JSONObject share(ApiServer server, String userId, String name, int type, byte[] bytes) {
        JSONObject share = new JSONObject();
        // The shareId is "s" plus the name's hashCode, so two shares with the same name get the
        // same id and the same file key.
        share.put("shareId", "s" + name.hashCode());
        share.put("userId", userId);
        share.put("nickname", server.state.users.get(userId).getString("nickName"));
        share.put("name", name);
        share.put("size", bytes.length);
        share.put("type", type);
        share.put("time", System.currentTimeMillis() / 1000);
        // The url and the files key share the "mucfile/<shareId>/<name>" path. Only the url
        // carries baseUrl(), so a download of the url resolves to these bytes.
        share.put("url", server.baseUrl() + "mucfile/" + share.getString("shareId") + "/" + name);
        server.state.files.put("mucfile/" + share.getString("shareId") + "/" + name, bytes);
        // The room list is created on first use, so seeding an empty room works; later shares are
        // appended in call order.
        server.state.roomFiles.computeIfAbsent("r1", k -> new CopyOnWriteArrayList<>()).add(share);
        return share;
    }

    private MucFileBean bean(String name, byte[] bytes) {
        // Every bean is uploaded by "10101" with type 3; the JSON round trip maps the entry's keys
        // onto MucFileBean fields.
        return JSON.parseObject(share(server, "10101", name, 3, bytes).toJSONString(), MucFileBean.class);
    }

    private static byte[] bytes(int size) {
        byte[] bytes = new byte[size];
        // Seeding Random with the size makes the content repeatable for any given size.
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    @Test
    public void pausedDownloadResumesIntoTheWholeFile() throws Exception {
        signIn("10100");
        // 8 << 20 is 8,388,608 bytes; the test relies on the download still running when pause is
        // called right after start.
        byte[] bytes = bytes(8 << 20);
        MucFileBean bean = bean("movie.mp4", bytes);
        MucFileManager manager = MucFileManager.getInstance();
        // Reports are collected in a CopyOnWriteArrayList so the test thread can read the list
        // while reports are still being added.
        List<DownBean> seen = new CopyOnWriteArrayList<>();
        manager.addListener(seen::add);

        manager.start(bean);
        manager.pause(bean);
        // After pause, the last report carries state 2 and the bean agrees, and only partial data
        // exists, not the final file.
        await(() -> !seen.isEmpty() && seen.get(seen.size() - 1).state == 2);
        assertEquals(2, bean.getState());
        assertFalse(new File(manager.getDownloadDir(), "movie.mp4").exists());

        manager.start(bean);
        await(() -> bean.getState() == 5);
        assertArrayEquals(bytes, Files.readAllBytes(new File(manager.getDownloadDir(), "movie.mp4").toPath()));
        await(() -> seen.get(seen.size() - 1).state == 5);
        // The final report's max equals the full length, 8,388,608.
        assertEquals(bytes.length, seen.get(seen.size() - 1).max);
    }

    @Test
    public void resumeAsksOnlyForTheMissingBytes() throws Exception {
        signIn("10100");
        byte[] bytes = bytes(300_000);
        MucFileBean bean = bean("talk.mp3", bytes);
        MucFileManager manager = MucFileManager.getInstance();
        // Writing the first 100,000 of 300,000 bytes to "talk.mp3.tmp" is enough for the bean to
        // report state 2 before any start, as the next assertion checks.
        Files.write(new File(manager.getDownloadDir(), "talk.mp3.tmp").toPath(), Arrays.copyOf(bytes, 100_000));
        assertEquals(2, bean.getState());
        List<DownBean> seen = new CopyOnWriteArrayList<>();
        manager.addListener(seen::add);

        manager.start(bean);
        await(() -> bean.getState() == 5);
        assertArrayEquals(bytes, Files.readAllBytes(new File(manager.getDownloadDir(), "talk.mp3").toPath()));
        await(() -> seen.get(seen.size() - 1).state == 5);
        // No report ever shows cur below 100,000, so the download continues from the partial
        // file's length rather than from zero.
        for (DownBean down : seen) {
            assertTrue(down.cur >= 100_000);
        }
    }

    @Test
    public void cancelDropsTheDownloadAndAMissingFileFails() throws Exception {
        signIn("10100");
        MucFileBean bean = bean("big.zip", bytes(8 << 20));
        MucFileManager manager = MucFileManager.getInstance();
        List<DownBean> seen = new CopyOnWriteArrayList<>();
        manager.addListener(seen::add);
        manager.start(bean);
        manager.cancel(bean);
        // After cancel, the last report carries state 0, and both the bean's state and the .tmp
        // file are reset.
        await(() -> !seen.isEmpty() && seen.get(seen.size() - 1).state == 0);
        await(() -> bean.getState() == 0 && !new File(manager.getDownloadDir(), "big.zip.tmp").exists());

        MucFileBean gone = bean("gone.txt", bytes(10));
        // Clearing files leaves the share listed but removes its bytes, so the download of
        // gone.txt ends with state 4 and produces no file.
        server.state.files.clear();
        seen.clear();
        manager.start(gone);
        await(() -> !seen.isEmpty() && seen.get(seen.size() - 1).state == 4);
        assertFalse(new File(manager.getDownloadDir(), "gone.txt").exists());
    }
}
