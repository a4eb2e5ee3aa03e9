/*
 * Checks that NoticeEnlargeDialog, once shown, displays a group notice's text, author nickname and
 * time.
 */
package com.lc.sky.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.message.MucRoom;
import com.lc.sky.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeEnlargeDialogTest extends AppTestSupport {
    @Test
    public void showsTheNoticeWithItsAuthorAndTime() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        MucRoom.Notice notice = new MucRoom.Notice();
        notice.setUserId("10101");
        notice.setNickname("Bob");
        // The expected time string comes from TimeUtil.formatTime on this same value, so the check
        // holds for whatever format or time zone the host uses.
        notice.setTime(1700000000L);
        notice.setText("Meeting at nine");
        NoticeEnlargeDialog dialog = new NoticeEnlargeDialog(room, notice);
        // Views are looked up only after show(), since a dialog creates its content when it is
        // first shown.
        dialog.show();
        assertEquals("Meeting at nine", ((TextView) dialog.findViewById(R.id.contextTv)).getText().toString());
        assertEquals("Bob", ((TextView) dialog.findViewById(R.id.nameTv)).getText().toString());
        assertEquals(TimeUtil.formatTime(1700000000L), ((TextView) dialog.findViewById(R.id.timeTv)).getText().toString());
    }
}
