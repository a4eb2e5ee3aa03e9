/*
 * Checks the friend selection screen for mass messages. A chosen friend is passed on to
 * ChatActivityForSendGroup, which lists the recipients by nickname. Returning from the label
 * picker with no labels leaves the screen open with a count of zero.
 */
package com.lc.sky.ui.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.ui.me.sendgroupmessage.ChatActivityForSendGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectFriendsActivityTest extends AppTestSupport {
    @Test
    public void chosenFriendIsHandedToTheMassMessageScreen() {
        signIn("10100");
        Friend bob = new Friend();
        bob.setOwnerId("10100");
        bob.setUserId("10101");
        bob.setNickName("Bob");
        FriendDao.getInstance().saveFriend(bob);
        SelectFriendsActivity select = Robolectric.buildActivity(SelectFriendsActivity.class,
                new Intent(app, SelectFriendsActivity.class)).setup().get();
        ListView list = select.findViewById(R.id.select_lv);
        // The list may fill after setup, so the test waits for Bob's single row.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // performItemClick on position 0 selects Bob without needing a laid-out row view.
        list.performItemClick(null, 0, 0);
        select.findViewById(R.id.next_tv).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        // next_tv starts the mass message screen and passes the chosen friends in its intent.
        assertEquals(ChatActivityForSendGroup.class.getName(), next.getComponent().getClassName());
        ChatActivityForSendGroup send = Robolectric.buildActivity(ChatActivityForSendGroup.class, next).setup().get();
        // The send screen names its recipients through the send_to_names format, here with Bob
        // alone.
        assertEquals(send.getString(R.string.send_to_names, "Bob"), ((TextView) send.findViewById(R.id.tv_send_to)).getText().toString());
    }

    @Test
    public void firstLabelReturnWithNoLabelKeepsTheScreen() {
        signIn("10100");
        SelectFriendsActivity select = Robolectric.buildActivity(SelectFriendsActivity.class,
                new Intent(app, SelectFriendsActivity.class)).setup().get();
        select.findViewById(R.id.rl_select_label).performClick();
        Intent labels = shadowOf(select).getNextStartedActivityForResult().intent;
        shadowOf(select).receiveResult(labels, android.app.Activity.RESULT_OK,
                new Intent().putExtra("SELECTED_LABEL_IDS", "[]").putExtra("SELECTED_LABEL_NAMES", "[]"));
        // The next button shows the number of selected friends in brackets, which is still zero.
        assertEquals(select.getString(R.string.next_step) + "(0)", ((TextView) select.findViewById(R.id.next_tv)).getText().toString());
    }
}
