/*
 * Tests the font size screen and how the saved size reaches chat text. touchEnd() sends a touch-up
 * at the right edge of the size control to pick its last step. The preview's size is read in sp by
 * dividing the pixel size by scaledDensity. The first test picks a size, confirms with OK, and
 * checks the stored "font_size" value and a chat bubble's text size. The second leaves with back
 * and checks the stored value is unchanged.
 */
package com.lc.sky.ui.me;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.ui.message.ChatActivity;
import com.lc.sky.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FontSizeTest extends AppTestSupport {
    /**
     * Only an ACTION_UP is sent, at x = width - 1 and the vertical middle. The control is expected
     * to select the step under that point on release, which here is the last one.
     */
    private static void touchEnd(View control) {
        long now = SystemClock.uptimeMillis();
        control.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, control.getWidth() - 1, control.getHeight() / 2f, 0));
    }

    @Test
    public void pickedSizeIsPreviewedAndSavedOnOk() {
        signIn("10100");
        FontSizeActivity activity = Robolectric.buildActivity(FontSizeActivity.class).setup().get();
        TextView preview = activity.findViewById(R.id.tv1);
        // Dividing pixels by scaledDensity gives sp. For example, 28 px at scaledDensity 2 is 14
        // sp, the starting size.
        assertEquals(14f, preview.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01);
        touchEnd(activity.findViewById(R.id.control_font));
        assertEquals(18f, preview.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01);
        activity.findViewById(R.id.tv_ok).performClick();
        // Confirming with OK stores 5 under "font_size"; that 5 corresponds to the 18 sp the
        // preview showed.
        assertEquals(5, SpUtils.getInt(app, "font_size", -1));

        // chat text is shown at the size the preview showed
        ChatMessage message = new ChatMessage();
        message.setPacketId("p1");
        message.setContent("hi");
        message.setTimeSend(1);
        // The message is saved before the chat opens, so it becomes the first row of the list.
        MessageDao.getInstance().saveMessage("10100", "10101", message);
        Friend bob = new Friend();
        bob.setUserId("10101");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("friend", bob)).setup().get();
        View root = chat.getWindow().getDecorView();
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The decor view is measured and laid out at an exact 1080×3000, so the ListView creates
        // its first row before getChildAt(0) is read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 3000);
        TextView text = ((ListView) chat.findViewById(R.id.chat_content_view)).getChildAt(0).findViewById(R.id.chat_text);
        assertEquals(18f, text.getTextSize() / chat.getResources().getDisplayMetrics().scaledDensity, 0.01);
    }

    @Test
    public void leavingWithoutOkKeepsTheOldSize() {
        signIn("10100");
        SpUtils.putInt(app, "font_size", 2);
        ActivityController<FontSizeActivity> controller = Robolectric.buildActivity(FontSizeActivity.class).setup();
        touchEnd(controller.get().findViewById(R.id.control_font));
        // Back is pressed and the activity is destroyed without OK. The stored value must stay at
        // the 2 written before.
        controller.get().onBackPressed();
        controller.destroy();
        assertEquals(2, SpUtils.getInt(app, "font_size", -1));
    }
}
