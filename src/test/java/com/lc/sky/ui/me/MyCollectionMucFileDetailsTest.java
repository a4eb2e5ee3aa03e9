/*
 * Opens the file detail screen the way a user would, from the file tab of the collection list, and
 * checks its menu. Deleting removes the item on the server and from the list, while in send mode
 * the chosen file is handed back as the list's result. `open` reuses the seeding and tab lookups
 * of MyCollectionActivityTest and keeps the list controller, so each test can inspect the list
 * afterwards.
 */
package com.lc.sky.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.collection.CollectionEvery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionMucFileDetailsTest extends AppTestSupport {
    private ActivityController<MyCollectionActivity> list;

    private MyCollectionMucFileDetails open(boolean sendMode) {
        signIn("10100");
        MyCollectionActivityTest.seed(server, "10100");
        list = Robolectric.buildActivity(MyCollectionActivity.class,
                new Intent(app, MyCollectionActivity.class).putExtra("IS_SEND_COLLECTION", sendMode)).setup();
        // Tab 2 is the file tab, and e5 is the only seeded file item.
        await(() -> MyCollectionActivityTest.count(list.get(), 2) == 1);
        RecyclerView files = MyCollectionActivityTest.page(list.get(), 2).findViewById(R.id.recyclerView);
        // A RecyclerView creates no item views until it is measured and laid out, so without this
        // there is no view holder at position 0 to click.
        files.measure(0, 0);
        files.layout(0, 0, 480, 800);
        files.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The details screen is built from the intent the list recorded, so it receives the same
        // extras the list sent.
        return Robolectric.buildActivity(MyCollectionMucFileDetails.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsTheFileAndDeletesIt() {
        MyCollectionMucFileDetails file = open(false);
        assertEquals("e5", ((TextView) file.findViewById(R.id.item_file_name)).getText().toString());
        file.findViewById(R.id.fl_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        await(file::isFinishing);
        assertTrue(server.state.collections.get("10100").stream().noneMatch(i -> "e5".equals(i.getString("emojiId"))));
        // The list refreshes after the delete, leaving the file tab empty.
        await(() -> MyCollectionActivityTest.count(list.get(), 2) == 0);
    }

    @Test
    public void sendModeHandsTheFileBackToTheChat() {
        MyCollectionMucFileDetails file = open(true);
        file.findViewById(R.id.fl_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send_friend).performClick();
        // The send result is set on the list activity, not on the details screen.
        assertEquals(Activity.RESULT_OK, shadowOf(list.get()).getResultCode());
        CollectionEvery every = JSON.parseObject(shadowOf(list.get()).getResultIntent().getStringExtra("data"), CollectionEvery.class);
        assertEquals(9, every.getXmppType());
        assertEquals("http://127.0.0.1:1/f.pdf", every.getUrl());
    }
}
