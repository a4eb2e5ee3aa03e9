/*
 * Tests the live tab of the main activity against two rooms seeded in the test server, both owned
 * by 10101. Room r1 is listed first and r2 second. openTab builds the activity, switches to the
 * live tab and keeps the container the room rows are added to. The tests cover how rows are shown
 * and the permission request, a refused list, joining a room, a refused join, and a room removed
 * after listing.
 */
package com.lc.sky.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.ui.MainActivity;
import com.live.bean.LiveInfoVoResponse;
import com.live.rtc.RtcControllerImpl;
import com.live.ui.RtcChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.Live;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomListFragmentTest extends AppTestSupport {
    private MainActivity main;
    private LinearLayout rooms;

    @Before
    public void rooms() {
        // The last argument is 1 for r1 and 0 for r2. The first test shows txt01 VISIBLE on r1's
        // row and GONE on r2's row.
        Live.addRoom(server.state, "r1", "Morning talk", "10101", 1);
        Live.addRoom(server.state, "r2", "Evening music", "10101", 0);
        signIn("10100");
    }

    private void openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_live).performClick();
        rooms = main.findViewById(R.id.line1);
    }

    @Test
    public void showsTheRoomsAndAsksForPermissions() {
        openTab();
        await(() -> rooms.getChildCount() == 2);
        View first = rooms.getChildAt(0);
        assertEquals("Morning talk", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.txt01).getVisibility());
        assertEquals(View.GONE, rooms.getChildAt(1).findViewById(R.id.txt01).getVisibility());
        // Opening the tab requests permissions, and the list includes RECORD_AUDIO.
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void refusedListShowsError() {
        // Clearing the server's tokens makes the list request fail, so the error toast shows and
        // no rows are added.
        server.state.tokens.clear();
        openTab();
        await(() -> "获取直播列表失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rooms.getChildCount());
    }

    @Test
    public void enteringJoinsTheChannelAndOpensTheRoom() {
        openTab();
        await(() -> rooms.getChildCount() == 2);
        rooms.getChildAt(0).findViewById(R.id.play).performClick();
        // A one-element array lets the lambda keep the intent it took, because
        // getNextStartedActivity removes each intent from the queue.
        Intent[] next = new Intent[1];
        // Intents without a component are skipped until the one with a target screen arrives.
        await(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(RtcChatActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("r1", ((LiveInfoVoResponse.RoomInfoVo) next[0].getSerializableExtra("roomInfoVo")).getRoomId());
        // Joining marks 10100 as online among r1's members on the server.
        assertTrue(server.state.liveRooms.get("r1").getJSONObject("members").getJSONObject("10100").getBooleanValue("online"));
        // The RTC controller's channel is set to the room id.
        assertEquals("r1", RtcControllerImpl.getInstance().getChannelId());
    }

    @Test
    public void aRefusedJoinClosesTheLoadingDialog() {
        openTab();
        await(() -> rooms.getChildCount() == 2);
        // Blanking r1's roomId on the server makes the join fail.
        server.state.liveRooms.get("r1").put("roomId", "");
        rooms.getChildAt(0).findViewById(R.id.play).performClick();
        await(() -> "加入房间失败！".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused join, the loading dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void enteringAGoneRoomShowsTheServerMessage() {
        openTab();
        await(() -> rooms.getChildCount() == 2);
        // r2 is removed on the server after the list was shown, so its row is still there to tap.
        server.state.liveRooms.remove("r2");
        View play = rooms.getChildAt(1).findViewById(R.id.play);
        // The first click starts the join request.
        play.performClick();
        // A second click while the first is still pending shows the repeat-click toast straight
        // away, with no waiting. The server's "no such room" message follows.
        play.performClick();
        assertEquals("请不要重复点击！", ShadowToast.getTextOfLatestToast());
        await(() -> "no such room".equals(ShadowToast.getTextOfLatestToast()));
    }
}
