/*
 * Runs the download manager singleton against the test server. A shared listener turns each
 * callback into a string in one event list, and each test reads that list in order. The first test
 * downloads a file with progress reporting, then checks the folder the file lands in, its bytes,
 * and that the last progress report shows nothing left. The second test checks the failure types
 * for an empty address and for an address the server has no file for.
 */
package com.lc.sky.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.lc.sky.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat holders download voice, audio and video through these callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest extends AppTestSupport {
    /**
     * Concurrent list, so the test thread can read it while the listener and progress callbacks
     * append to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onDownloadStarted(String uri, View view) {
            events.add("started");
        }

        @Override
        public void onDownloadFailed(String uri, FailReason failReason, View view) {
            // Failures are recorded with their type, such as "failed URI_EMPTY", and the second
            // test matches that exact text.
            events.add("failed " + failReason.getType());
        }

        @Override
        public void onDownloadComplete(String uri, String filePath, View view) {
            // The first test cuts the stored path back out of this string with substring("complete
            // ".length()).
            events.add("complete " + filePath);
        }

        @Override
        public void onDownloadCancelled(String uri, View view) {
            events.add("cancelled");
        }
    };

    @Test
    public void mediaIsStoredInTheDownloadFolderWithProgress() throws Exception {
        // 50,000 bytes make the transfer large enough to report progress.
        byte[] voice = new byte[50_000];
        // The last byte, at index 49,999, is made nonzero, so a short or zero-filled copy fails
        // the byte comparison.
        voice[49_999] = 7;
        server.state.files.put("mucfile/v1/voice.amr", voice);
        File dir = new File(app.getFilesDir(), "Music");
        // The completed file's parent folder is later compared with this directory.
        DownloadManager.getInstance().setDownloadDir(dir.getPath());
        List<Integer> progress = new CopyOnWriteArrayList<>();

        // No view is passed. The progress callback stores total minus current, so the last stored
        // value is 0 only when the transfer reached its total.
        DownloadManager.getInstance().downloadWithProgress(server.baseUrl() + "mucfile/v1/voice.amr", null, listener,
                (uri, view, current, total) -> progress.add(total - current));
        // Exactly two events are expected: "started" first, then "complete <path>".
        await(() -> events.size() == 2);
        assertEquals("started", events.get(0));
        String path = events.get(1).substring("complete ".length());
        assertEquals(dir.getPath(), new File(path).getParent());
        assertArrayEquals(voice, Files.readAllBytes(new File(path).toPath()));
        // Reading the last entry assumes at least one progress report arrived.
        assertEquals(0, (int) progress.get(progress.size() - 1));
    }

    @Test
    public void emptyOrMissingAddressFails() {
        // The empty address fails with URI_EMPTY and no "started" event, so it fills slot 0 before
        // the second download's events.
        DownloadManager.getInstance().download("", null, listener);
        DownloadManager.getInstance().download(server.baseUrl() + "mucfile/none/x.amr", null, listener);
        // Three events: the empty-address failure, then "started" and an IO_ERROR failure for the
        // address the server does not serve.
        await(() -> events.size() == 3);
        assertEquals("failed URI_EMPTY", events.get(0));
        assertEquals("started", events.get(1));
        assertEquals("failed IO_ERROR", events.get(2));
    }
}
