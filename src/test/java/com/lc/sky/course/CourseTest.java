package com.lc.sky.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.event.MessageUploadChatRecord;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.ui.message.MucChatActivity;
import com.lc.sky.util.DisplayUtil;
import com.lc.sky.view.ChatLongClickPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

@RunWith(RobolectricTestRunner.class)
public class CourseTest extends AppTestSupport {
    private final List<String> uploads = new ArrayList<>();

    @Subscribe
    public void onUpload(MessageUploadChatRecord event) {
        uploads.add(event.chatIds);
    }

    private ChatMessage save(String packetId, String from, long time) {
        ChatMessage message = new ChatMessage();
        message.setType(1);
        message.setPacketId(packetId);
        message.setFromUserId(from);
        message.setContent(packetId);
        message.setTimeSend(time);
        message.setMySend(from.equals("10100"));
        MessageDao.getInstance().saveMessage("10100", "room1", message);
        return message;
    }

    /** Long-press on my first message records, on my last one saves: my messages in between, in order. */
    @Test
    public void recordsMyMessagesFromTheChatPopup() {
        CourseRecordManager.getInstance().reset();
        server.state.roomMembers.put("room1", new HashSet<>(List.of("10100", "10101")));
        signIn("10100");
        long now = System.currentTimeMillis();
        ChatMessage first = save("m1", "10100", now - 3000);
        save("b1", "10101", now - 2000);
        save("m2", "10100", now - 1000);
        ChatMessage last = save("m3", "10100", now);
        Intent intent = new Intent(app, MucChatActivity.class).putExtra("userId", "room1").putExtra("nickName", "Team");
        MucChatActivity activity = Robolectric.buildActivity(MucChatActivity.class, intent).setup().get();
        EventBus.getDefault().register(this);

        ChatLongClickPopup popup = new ChatLongClickPopup(activity, v -> { }, first, "room1", false, true, false, 3);
        TextView record = popup.getContentView().findViewById(R.id.item_chat_record);
        assertEquals(app.getString(R.string.record_course), record.getText().toString());
        record.performClick();
        popup = new ChatLongClickPopup(activity, v -> { }, last, "room1", false, true, false, 3);
        record = popup.getContentView().findViewById(R.id.item_chat_record);
        assertEquals(app.getString(R.string.save_course), record.getText().toString());
        record.performClick();

        EventBus.getDefault().unregister(this);
        assertEquals(List.of("m1,m2,m3"), uploads);
        assertEquals(CourseRecordManager.STATE_IDLE, CourseRecordManager.getInstance().getState());
    }

    /** The overlay shows once, 100 x 120 dp, follows a drag and goes on hide. */
    @Test
    public void overlayShowsFollowsTheFingerAndHides() {
        FloatingWindowHelper helper = new FloatingWindowHelper(app);
        View view = new View(app);
        helper.show(view);
        helper.show(new View(app));
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertEquals(List.of(view), windows.getViews());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        assertEquals(DisplayUtil.dp2px(app, 100), params.width);
        assertEquals(DisplayUtil.dp2px(app, 120), params.height);

        long t = SystemClock.uptimeMillis();
        assertTrue(!view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 30, 0));
        params = (WindowManager.LayoutParams) view.getLayoutParams();
        assertEquals(30, params.x);
        assertEquals(20, params.y);
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40, 30, 0)));

        helper.hide();
        assertTrue(windows.getViews().isEmpty());
    }
}
