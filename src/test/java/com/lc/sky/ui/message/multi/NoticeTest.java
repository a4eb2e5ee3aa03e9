/*
 * Covers group notices: reading one in EditNoticeActivity, editing it through
 * NewProclamationActivity, and refusing an empty new notice. The screens are chained by hand. The
 * intent one screen starts is taken from its shadow and used to build the next, and results are
 * handed back with receiveResult. notice() builds the serializable notice passed as the
 * noticeTitle extra.
 */
package com.lc.sky.ui.message.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.message.MucRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends AppTestSupport {

    /**
     * Notice n1 from 10100 with fixed text; its id matches the notice the owner test stores on the
     * server.
     */
    private MucRoom.Notice notice() {
        MucRoom.Notice notice = new MucRoom.Notice();
        notice.setId("n1");
        notice.setUserId("10100");
        notice.setNickname("Alice");
        notice.setText("Meet at nine");
        return notice;
    }

    @Test
    public void aMemberReadsANoticeAndCannotEditIt() {
        signIn("10101");
        EditNoticeActivity activity = Robolectric.buildActivity(EditNoticeActivity.class, new Intent()
                .putExtra("noticeTitle", notice()).putExtra("mRole", 3).putExtra("mRoomId", "r1")).setup().get();
        assertEquals("Meet at nine", ((TextView) activity.findViewById(R.id.contextTv)).getText().toString());
        // With mRole 3 the title bar's right icon is gone, so the reader has nothing to click to
        // start an edit.
        assertEquals(View.GONE, activity.titleBarLayout.getRightIv().getVisibility());
    }

    @Test
    public void theOwnerEditsANotice() {
        signIn("10100");
        RoomInfoTest.room(this, server.state, "10100");
        JSONObject stored = new JSONObject();
        stored.put("id", "n1");
        stored.put("text", "Meet at nine");
        com.alibaba.fastjson.JSONArray notices = new com.alibaba.fastjson.JSONArray();
        notices.add(stored);
        // The server keeps this same JSONObject, so the later assertion on stored sees the edit
        // made in place.
        server.state.rooms.get("r1").put("notices", notices);
        EditNoticeActivity notice = Robolectric.buildActivity(EditNoticeActivity.class, new Intent()
                .putExtra("noticeTitle", notice()).putExtra("mRole", 1).putExtra("mRoomId", "r1")).setup().get();
        ((View) notice.titleBarLayout.getRightIv().getParent()).performClick();
        // Clicking the icon's parent starts the editor for a result, and that intent is reused to
        // build the editor screen.
        ShadowActivity.IntentForResult started = shadowOf(notice).getNextStartedActivityForResult();
        NewProclamationActivity editor = Robolectric.buildActivity(NewProclamationActivity.class, started.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_proclamation)).setText("Meet at ten");
        editor.findViewById(R.id.btn_save).performClick();
        await(editor::isFinishing);
        assertEquals("Meet at ten", stored.getString("text"));
        // The editor reports 2071 when the save succeeds. That result is passed to the notice
        // screen, which returns the same code and the new text as its own result and finishes.
        assertEquals(2071, shadowOf(editor).getResultCode());
        shadowOf(notice).receiveResult(started.intent, 2071, shadowOf(editor).getResultIntent());
        assertEquals(2071, shadowOf(notice).getResultCode());
        assertEquals("Meet at ten", shadowOf(notice).getResultIntent().getStringExtra("proclamation"));
        assertTrue(notice.isFinishing());
    }

    @Test
    public void aNewNoticeNeedsText() {
        signIn("10100");
        // Only a roomId is given and nothing is typed.
        NewProclamationActivity editor = Robolectric.buildActivity(NewProclamationActivity.class,
                new Intent().putExtra("roomId", "r1")).setup().get();
        editor.findViewById(R.id.btn_save).performClick();
        // Saving therefore leaves the result as RESULT_CANCELED and shows the empty-notice toast.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertEquals(editor.getString(R.string.tip_notice_empty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
