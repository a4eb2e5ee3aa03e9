/*
 * Tests the screen for a collected record: a text item or a voice item on page 4 of the collection
 * list. open() seeds the server and replaces the first item's text. It then opens the list, waits
 * for page 4 to hold two rows, clicks the requested row and follows the started intent. The tests
 * check four things: text is shown, text can be copied through the long-press dialog, a voice item
 * is handed back in send mode, and a web address in the text opens on a tap.
 */
package com.lc.sky.ui.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.view.MotionEvent;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CollectionRecordActivityTest extends AppTestSupport {
    private ActivityController<MyCollectionActivity> list;

    private CollectionRecordActivity open(boolean sendMode, int row, String text) {
        signIn("10100");
        MyCollectionActivityTest.seed(server, "10100");
        // The text is replaced before the list is built, so the list's load already fetches the
        // new message.
        server.state.collections.get("10100").get(0).put("msg", text);
        list = Robolectric.buildActivity(MyCollectionActivity.class,
                new Intent(app, MyCollectionActivity.class).putExtra("IS_SEND_COLLECTION", sendMode)).setup();
        await(() -> MyCollectionActivityTest.count(list.get(), 4) == 2);
        RecyclerView records = MyCollectionActivityTest.page(list.get(), 4).findViewById(R.id.recyclerView);
        records.measure(0, 0);
        records.layout(0, 0, 480, 800);
        // In these tests, row 0 is the text record and row 1 is the voice record.
        records.findViewHolderForAdapterPosition(row).itemView.performClick();
        return Robolectric.buildActivity(CollectionRecordActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void textRecordShowsAndCopies() {
        CollectionRecordActivity record = open(false, 0, "hello");
        TextView body = record.findViewById(R.id.body_tv);
        assertEquals("hello", body.getText().toString());
        body.performLongClick();
        AlertDialog copy = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the long-press dialog is expected to be the copy action, since the clipboard
        // must then hold the body text.
        shadowOf(copy).clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) record.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void sendModeHandsTheVoiceBackToTheChat() {
        CollectionRecordActivity record = open(true, 1, "hello");
        record.findViewById(R.id.fl_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send_friend).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list.get()).getResultCode());
        CollectionEvery every = JSON.parseObject(shadowOf(list.get()).getResultIntent().getStringExtra("data"), CollectionEvery.class);
        assertEquals(3, every.getXmppType());
        assertEquals("http://127.0.0.1:1/v.amr", every.getUrl());
    }

    @Test
    public void aWebAddressInATextRecordOpensOnATap() {
        CollectionRecordActivity record = open(false, 0, "www.example.com");
        TextView body = record.findViewById(R.id.body_tv);
        Layout layout = body.getLayout();
        int offset = body.getText().toString().indexOf("example");
        // Layout positions are relative to the text area, so the total left padding is added to
        // get view coordinates. The same is done below with the top padding for the y position on
        // the baseline of that line.
        float x = layout.getPrimaryHorizontal(offset) + body.getTotalPaddingLeft();
        float y = layout.getLineBaseline(layout.getLineForOffset(offset)) + body.getTotalPaddingTop();
        // A DOWN and then an UP at the same point, 10 ms apart, is what the link handling treats
        // as a tap on the span.
        body.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        body.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        Intent view = shadowOf(record).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.example.com", view.getDataString());
    }
}
