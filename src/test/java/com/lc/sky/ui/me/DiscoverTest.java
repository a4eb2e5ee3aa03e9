/*
 * Tests the discover tab of the main screen and the nearby-people screen. discoverTab() signs in,
 * builds MainActivity and switches to the discover tab. The entry tests click each row and read
 * the started intent. The scan tests replay scanner results through receiveResult against the
 * scanner intent: a user card, a cancelled scan, and group cards for three cases (not yet a
 * member, already a member, unknown room). The nearby test waits on the list adapter while the sex
 * filter dialog is changed.
 */
package com.lc.sky.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.qrcode.ScannerActivity;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.event.MessageEventHongdian;
import com.lc.sky.ui.MainActivity;
import com.lc.sky.ui.circle.DiscoverActivity;
import com.lc.sky.ui.message.MucChatActivity;
import com.lc.sky.ui.message.multi.JoinGroupVerificationActivity;
import com.lc.sky.ui.other.BasicInfoActivity;
import com.lc.sky.ui.tool.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ConcurrentHashMap;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest extends AppTestSupport {
    /**
     * The main looper is idled after the tab click so queued main-thread work from the switch runs
     * before the tab's views are searched.
     */
    private MainActivity discoverTab() {
        signIn("10100");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_discover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * getNextStartedActivity removes the intent it returns. Each call therefore moves on to the
     * next started screen.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void discoverEntriesOpenTheirScreens() {
        MainActivity main = discoverTab();
        main.findViewById(R.id.rel_find).performClick();
        assertEquals(DiscoverActivity.class.getName(), next(main));
        main.findViewById(R.id.near_person).performClick();
        assertEquals(NearPersonActivity.class.getName(), next(main));
        main.findViewById(R.id.local_activity_rl).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("activity.html"));
        // Posting this event on the default EventBus is expected to show the badge view
        // main_tab_three_tv.
        EventBus.getDefault().post(new MessageEventHongdian(3));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_three_tv).getVisibility());
    }

    @Test
    public void scannedUserCardOpensThatUser() {
        MainActivity main = discoverTab();
        main.findViewById(R.id.scanning).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scan is started for a result with request code 888. receiveResult delivers later
        // results against this same intent.
        assertEquals(888, scan.requestCode);
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "http://127.0.0.1/qr?action=user&shikuId=10101"));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(BasicInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("10101", opened.getStringExtra("userId"));
        // Leftover started intents are cleared so that the null check after the cancelled scan
        // reflects only what the cancel started.
        shadowOf(main).clearNextStartedActivities();
        // a cancelled scan opens nothing
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void scannedGroupCardAsksToJoinOrOpensTheGroup() {
        JSONObject room = new JSONObject();
        room.put("id", "r1");
        room.put("jid", "jid1");
        room.put("name", "Hikers");
        room.put("userId", "10101");
        // Room r1 with jid jid1 is owned by 10101, and its member set holds only 10101. The
        // signed-in user 10100 is therefore not a member yet.
        server.state.rooms.put("r1", room);
        server.state.roomMembers.put("jid1", ConcurrentHashMap.newKeySet());
        server.state.roomMembers.get("jid1").add("10101");
        MainActivity main = discoverTab();
        main.findViewById(R.id.scanning).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        // The scanner intent is cleared from the queue, so peekNextStartedActivity only sees
        // screens started by handling the card.
        shadowOf(main).clearNextStartedActivities();
        Intent card = new Intent().putExtra("result", "http://127.0.0.1/qr?action=group&shikuId=r1");

        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, card);
        // The room lookup goes through the server asynchronously, so the test polls until some
        // screen has been started.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(JoinGroupVerificationActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("10101", ask.getStringExtra("toUserId"));
        assertEquals("jid1", ask.getStringExtra("mRoomJid"));
        assertEquals("1", ask.getStringExtra("isInvite"));

        // Once 10100 is in the member set, the same card is expected to open the group chat
        // directly instead of asking to join.
        server.state.roomMembers.get("jid1").add("10100");
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, card);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(MucChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("jid1", chat.getStringExtra("userId"));
        assertTrue(chat.getBooleanExtra("isGroupChat", false));

        // A card whose id has no room on the server must only show a toast and start nothing.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "http://127.0.0.1/qr?action=group&shikuId=gone"));
        await(() -> "no such room".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void nearbyPeopleAreFilteredBySex() {
        signIn("10100");
        NearPersonActivity near = Robolectric.buildActivity(NearPersonActivity.class).setup().get();
        ListView list = near.findViewById(R.id.lv_nearby);
        // The server's nearby list is expected to yield one person, Bob, once loaded.
        await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.nick_name_tv)).getText().toString());
        // no position is known on this host
        assertEquals(near.getString(R.string.this_friend_not_open_position), ((TextView) row.findViewById(R.id.des_tv)).getText().toString());
        near.findViewById(R.id.iv_title_right).performClick();
        // Picking female in the filter dialog reloads the list to zero rows. Picking male then
        // brings Bob back, so the reload follows the chosen sex.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_female).performClick();
        await(() -> list.getAdapter().getCount() == 0);
        near.findViewById(R.id.iv_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_male).performClick();
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Bob", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.nick_name_tv)).getText().toString());
    }
}
