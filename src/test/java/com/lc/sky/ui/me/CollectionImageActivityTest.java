/*
 * Tests the screen for one collected image, reached by clicking the first item on page 1 of the
 * collection list. openImage() opens that list in normal or send mode, then follows the intent the
 * list starts. choose() opens the screen's action dialog and clicks one entry. The tests cover
 * four cases: deleting an item, deleting an item the server no longer has, forwarding to a friend
 * through the message chooser, and returning the item to a chat in send mode. The list controller
 * is kept in a field so the tests can inspect the list after the image screen closes.
 */
package com.lc.sky.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.collection.CollectionEvery;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.message.InstantMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectionImageActivityTest extends AppTestSupport {
    /**
     * Holds the list activity controller, so tests can read its result and item count after the
     * image screen finishes.
     */
    private ActivityController<MyCollectionActivity> list;

    @Before
    public void openList() {
        signIn("10100");
        // Fills the fake server with a collection set for user 10100 before any list is opened.
        MyCollectionActivityTest.seed(server, "10100");
    }

    /**
     * The list loads asynchronously, so the method waits until page 1 holds exactly one item. It
     * lays out the RecyclerView so a view holder exists at position 0, then clicks that item.
     */
    private CollectionImageActivity openImage(boolean sendMode) {
        list = Robolectric.buildActivity(MyCollectionActivity.class,
                new Intent(app, MyCollectionActivity.class).putExtra("IS_SEND_COLLECTION", sendMode)).setup();
        await(() -> MyCollectionActivityTest.count(list.get(), 1) == 1);
        RecyclerView images = MyCollectionActivityTest.page(list.get(), 1).findViewById(R.id.recyclerView);
        images.measure(0, 0);
        images.layout(0, 0, 480, 800);
        images.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(list.get()).getNextStartedActivity();
        return Robolectric.buildActivity(CollectionImageActivity.class, open).setup().get();
    }

    /**
     * fl_right opens the action dialog. The given view id is then clicked in whichever dialog was
     * shown last.
     */
    private Dialog choose(Activity screen, int action) {
        screen.findViewById(R.id.fl_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(action).performClick();
        return dialog;
    }

    @Test
    public void deleteRemovesTheItemAndReloadsTheList() {
        CollectionImageActivity image = openImage(false);
        choose(image, R.id.tv_delete);
        await(image::isFinishing);
        assertTrue(ShadowToast.showedToast(image.getString(R.string.delete_ok)));
        // The server-side list must no longer contain the item whose emojiId is "e2".
        assertFalse(server.state.collections.get("10100").stream().anyMatch(i -> "e2".equals(i.getString("emojiId"))));
        // The list is expected to reload after the delete and show the page empty.
        await(() -> MyCollectionActivityTest.count(list.get(), 1) == 0);
    }

    @Test
    public void deleteOfAnItemGoneElsewhereStays() {
        CollectionImageActivity image = openImage(false);
        // Emptying the server list before the delete means the request names an item the server no
        // longer holds.
        server.state.collections.get("10100").clear();
        choose(image, R.id.tv_delete);
        // The test waits for the loading indicator to hide rather than for the screen to finish,
        // because the screen is expected to stay open in this case.
        await(() -> !LoadingHelper.isShowing());
        assertFalse(image.isFinishing());
    }

    @Test
    public void forwardSendsThePictureToTheChosenFriend() {
        Friend bob = new Friend();
        bob.setOwnerId("10100");
        bob.setUserId("10101");
        bob.setNickName("bob");
        // Bob is saved locally before the chooser opens, so he appears as row 0 of the recent
        // list.
        FriendDao.getInstance().saveFriend(bob);
        CollectionImageActivity image = openImage(false);
        choose(image, R.id.tv_send_friend);
        Intent forward = shadowOf(image).getNextStartedActivity();
        assertEquals(InstantMessageActivity.class.getName(), forward.getComponent().getClassName());

        InstantMessageActivity chooser = Robolectric.buildActivity(InstantMessageActivity.class, forward).setup().get();
        ListView friends = chooser.findViewById(R.id.lv_recently_message);
        // performItemClick with position 0 selects the first row, which is Bob. A null view is
        // enough for the click to be handled.
        friends.performItemClick(null, 0, 0);
        chooser.findViewById(R.id.tv_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
        // Sending goes through the server asynchronously. The test polls for a chat message
        // addressed to 10101 whose message text mentions the image file.
        await(() -> server.state.chatMessages.stream().anyMatch(d -> "10101".equals(d.getString("to"))
                && String.valueOf(d.get("message")).contains("a.jpg")));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void sendModeHandsTheItemBackToTheChat() {
        CollectionImageActivity image = openImage(true);
        choose(image, R.id.tv_send_friend);
        // In send mode, the image screen and the list both finish. The list returns RESULT_OK with
        // the chosen item serialized as JSON in the "data" extra.
        assertTrue(image.isFinishing());
        assertTrue(list.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list.get()).getResultCode());
        CollectionEvery every = JSON.parseObject(shadowOf(list.get()).getResultIntent().getStringExtra("data"), CollectionEvery.class);
        assertEquals(2, every.getXmppType());
        assertEquals("http://127.0.0.1:1/a.jpg", every.getUrl());
    }
}
