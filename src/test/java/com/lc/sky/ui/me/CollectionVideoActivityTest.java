/*
 * Tests the screen for a collected video, reached from the single item on page 3 of the collection
 * list. open() seeds the server and opens the list in normal or send mode. It waits for the page
 * to load, lays out the RecyclerView and clicks the item, then builds the video screen from the
 * intent the list started. One test checks that tapping the video starts the preview with its URL.
 * The other checks that send mode returns the video to the list as a JSON result.
 */
package com.lc.sky.ui.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.collection.CollectionEvery;
import com.lc.sky.video.ChatVideoPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CollectionVideoActivityTest extends AppTestSupport {
    private ActivityController<MyCollectionActivity> list;

    private CollectionVideoActivity open(boolean sendMode) {
        signIn("10100");
        MyCollectionActivityTest.seed(server, "10100");
        list = Robolectric.buildActivity(MyCollectionActivity.class,
                new Intent(app, MyCollectionActivity.class).putExtra("IS_SEND_COLLECTION", sendMode)).setup();
        // The list fills asynchronously, so the test waits until page 3 holds exactly the one
        // seeded video.
        await(() -> MyCollectionActivityTest.count(list.get(), 3) == 1);
        RecyclerView videos = MyCollectionActivityTest.page(list.get(), 3).findViewById(R.id.recyclerView);
        videos.measure(0, 0);
        videos.layout(0, 0, 480, 800);
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        return Robolectric.buildActivity(CollectionVideoActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void playsTheCollectedVideo() {
        CollectionVideoActivity video = open(false);
        // Tapping the thumbnail is expected to start the preview with the video URL in
        // "video_file_path".
        video.findViewById(R.id.iv_video).performClick();
        Intent play = shadowOf(video).getNextStartedActivity();
        assertEquals(ChatVideoPreviewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/m.mp4", play.getStringExtra("video_file_path"));
    }

    @Test
    public void sendModeHandsTheVideoBackToTheChat() {
        CollectionVideoActivity video = open(true);
        video.findViewById(R.id.fl_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send_friend).performClick();
        // The result is read from the list, not the video screen, because the list is the screen
        // that returns to the chat.
        assertEquals(Activity.RESULT_OK, shadowOf(list.get()).getResultCode());
        CollectionEvery every = JSON.parseObject(shadowOf(list.get()).getResultIntent().getStringExtra("data"), CollectionEvery.class);
        assertEquals(6, every.getXmppType());
        assertEquals("http://127.0.0.1:1/m.mp4", every.getUrl());
    }
}
