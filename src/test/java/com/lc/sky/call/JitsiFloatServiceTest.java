/*
 * Drives the floating incoming-call window end to end. User 10101 (Bob) sends a call message
 * through the test server to the signed-in 10100, and the app asks for JitsiFloatService to start.
 * The test builds the service from that very intent and reads the views it adds to the
 * WindowManager. Each test then taps, drags or sends a follow-up message. It checks what was sent
 * back to Bob, the server's call status and group g1's members, and which activity was started.
 * The @Before step seeds g1 with both users, which the member and joined assertions read.
 */
package com.lc.sky.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.xmpp.XmppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import server.Chat;

@RunWith(RobolectricTestRunner.class)
public class JitsiFloatServiceTest extends AppTestSupport {
    /**
     * Set by each ring(). unansweredOfferTimesOut reaches its timeoutTask directly.
     */
    private JitsiFloatService service;

    @Before
    public void aliceAndBobsCall() {
        // CallState is static, so its floatShown flag from an earlier test would otherwise carry
        // into this one.
        CallState.reset();
        // the ring tone dial.mp3 plays through Robolectric's media player
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        signIn("10100");
        // Called only to create the singleton before any message is sent.
        XmppManager.getInstance();
        JSONObject group = new JSONObject();
        group.put("groupKeyJid", "g1");
        group.put("type", "2");
        group.put("createUserId", "10101");
        // Wrapped in an ArrayList because the hang-up and timeout tests see 10100 removed from
        // this array. A List.of list is immutable and would throw on removal.
        group.put("members", new JSONArray(new ArrayList<>(List.of("10101", "10100"))));
        server.state.videoGroups.put("g1", group);
    }

    /** Bob's message reaches Alice's chat host, which starts the floating window. */
    private View ring(int type) throws Exception {
        return ring(type, "10101");
    }

    /**
     * Sends one message of the given type from 10101 to 10100, with g1 in other and the given
     * objectId. It waits until the app asks for a service, then creates and starts
     * JitsiFloatService with that intent, because Robolectric only records the request. It fails
     * unless exactly one window is shown, and returns that window.
     */
    private View ring(int type, String objectId) throws Exception {
        JSONObject message = new JSONObject();
        message.put("type", type);
        message.put("packetId", "call" + type);
        message.put("fromUserName", "Bob");
        message.put("objectId", objectId);
        message.put("other", "g1");
        message.put("timeSend", System.currentTimeMillis());
        Chat.send(server.state, "10101", 1, "10100", message);
        // The message arrives asynchronously; await pumps the main looper until it does. peek
        // leaves the intent queued for the get below.
        await(() -> shadowOf((Application) app).peekNextStartedService() != null);
        Intent intent = shadowOf((Application) app).getNextStartedService();
        // Flags 0 and start id 1.
        service = Robolectric.buildService(JitsiFloatService.class, intent).create().startCommand(0, 1).get();
        List<View> views = windows();
        assertEquals(1, views.size());
        return views.get(0);
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Robolectric's shadow lists the views currently added, so an empty list means the service
        // removed its window.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * Scans the server's recorded deliveries in order and returns the first one from 10100 to
     * 10101 whose inner message, stored as a JSON string, has this type. A null result keeps await
     * polling.
     */
    private JSONObject sentToBob(int type) {
        for (JSONObject delivery : server.state.chatMessages) {
            JSONObject message = JSON.parseObject(delivery.getString("message"));
            if ("10100".equals(delivery.getString("from")) && "10101".equals(delivery.getString("to")) && message.getIntValue("type") == type) {
                return message;
            }
        }
        return null;
    }

    @Test
    public void videoMeetingInviteRingsAndAnsweringJoinsTheCall() throws Exception {
        View window = ring(13020);
        assertEquals("Bob", ((TextView) window.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals(app.getString(R.string.tip_invite_video_meeting), ((TextView) window.findViewById(R.id.tv_status)).getText().toString());
        // While the window rings, the server's call status for 10100 becomes 1.
        // unansweredOfferTimesOut sees it return to 0.
        await(() -> Integer.valueOf(1).equals(server.state.callStatus.get("10100")));

        window.findViewById(R.id.iv_video).performClick();
        // Checked right after the tap, so the window is removed at once, before any server reply.
        assertTrue(windows().isEmpty());
        await(() -> sentToBob(112) != null);
        assertTrue(server.state.videoGroups.get("g1").getJSONArray("joined").contains("10100"));
        Intent call = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(Jitsi_connecting_second.class.getName(), call.getComponent().getClassName());
        assertEquals("g1", call.getStringExtra("groupKeyJid"));
        Jitsi_connecting_second screen = Robolectric.buildActivity(Jitsi_connecting_second.class, call).setup().get();
        // The title is the first child of the first child of the content view, so a change in that
        // screen's layout nesting breaks this lookup.
        TextView title = (TextView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(app.getString(R.string.live_video_meeting, "g1"), title.getText().toString());
    }

    /** Answering Bob's video call tells him it was accepted ("1"), not declined. */
    @Test
    public void answeringACallSendsAnAcceptedAnswer() throws Exception {
        ring(110).findViewById(R.id.iv_video).performClick();
        await(() -> sentToBob(112) != null);
        // The content is compared as the string "1", the form in which the answer was sent.
        assertEquals("1", sentToBob(112).getString("content"));
    }

    @Test
    public void hangingUpLeavesTheCallAndTellsTheCaller() throws Exception {
        View window = ring(13019);
        window.findViewById(R.id.iv_hang_up).performClick();
        // The message to Bob is sent asynchronously, so the membership and window checks run only
        // after it arrives.
        await(() -> sentToBob(13021) != null);
        assertFalse(server.state.videoGroups.get("g1").getJSONArray("members").contains("10100"));
        assertTrue(windows().isEmpty());
        assertFalse(CallState.floatShown);
    }

    @Test
    public void unansweredOfferTimesOut() throws Exception {
        ring(13020);
        await(() -> Integer.valueOf(1).equals(server.state.callStatus.get("10100")));
        // Runs the timeout task at once instead of waiting out its delay, so the test does not
        // depend on the real timeout length.
        service.timeoutTask.run();
        await(() -> sentToBob(13018) != null);
        await(() -> Integer.valueOf(0).equals(server.state.callStatus.get("10100")));
        assertFalse(server.state.videoGroups.get("g1").getJSONArray("members").contains("10100"));
        assertTrue(windows().isEmpty());
    }

    @Test
    public void callersCancelClosesTheWindow() throws Exception {
        ring(110);
        JSONObject cancel = new JSONObject();
        cancel.put("type", 113);
        cancel.put("packetId", "cancel");
        cancel.put("timeSend", System.currentTimeMillis());
        // Unlike ring(), nothing here waits for a service start. The running window reacts, and
        // await polls the window list.
        Chat.send(server.state, "10101", 1, "10100", cancel);
        await(() -> windows().isEmpty());
        assertFalse(CallState.floatShown);
    }

    @Test
    public void callerTurnsTheOfferIntoAVoiceCall() throws Exception {
        View window = ring(110);
        JSONObject voice = new JSONObject();
        voice.put("type", 125);
        voice.put("packetId", "voice");
        voice.put("timeSend", System.currentTimeMillis());
        Chat.send(server.state, "10101", 1, "10100", voice);
        TextView status = window.findViewById(R.id.tv_status);
        // The status text changes only once this message arrives, so await polls it.
        await(() -> app.getString(R.string.suffix_invite_you_voice).equals(status.getText().toString()));
        assertEquals(View.GONE, window.findViewById(R.id.iv_video).getVisibility());
        assertEquals(View.VISIBLE, window.findViewById(R.id.iv_voice_answer).getVisibility());
    }

    /** A group call invitation, as XmppManager writes it, keeps its room when the window opens the call screen. */
    @Test
    public void groupCallScreenGetsTheRoom() throws Exception {
        // objectId holds JSON naming the room. Tapping the window itself, not a button, opens
        // JitsiIncomingcall with roomJid passed on as groupId.
        ring(13019, "{\"roomJid\":\"jid1\",\"launchId\":\"10101\"}").performClick();
        Intent screen = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(JitsiIncomingcall.class.getName(), screen.getComponent().getClassName());
        assertEquals("jid1", screen.getStringExtra("groupId"));
    }

    /** Swiped up, the card becomes the classic window, which follows a drag and snaps to the right or left edge; a tap opens the full call screen. */
    @Test
    public void windowMovesAndOpensTheCallScreen() throws Exception {
        View card = ring(13020);
        // All events share one timestamp; only the coordinates matter here.
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        // An upward move of 300 px, from y 500 to 200, is the swipe that replaces the card with
        // the classic window.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 200, 0));
        // The card view was replaced, so the window is fetched from the list again.
        View window = windows().get(0);
        assertEquals(app.getString(R.string.be_answered), ((TextView) window.findViewById(R.id.tv_status)).getText().toString());

        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 250, 320, 0));
        // params.x is read mid-drag, before release triggers the edge snap.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(50, params.x);
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 250, 320, 0));
        // On release the window snaps to an edge, here the left one at x 0.
        assertEquals(0, ((WindowManager.LayoutParams) window.getLayoutParams()).x);
        // Gives the window a 120 px width, so the right-edge position, screen width minus 120, is
        // known for the check below.
        window.layout(0, 0, 120, 80);
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 320, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 320, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 320, 0));
        assertEquals(app.getResources().getDisplayMetrics().widthPixels - 120, ((WindowManager.LayoutParams) window.getLayoutParams()).x);

        // A tap, unlike a drag, opens the full call screen and removes the window.
        window.performClick();
        Intent screen = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(JitsiIncomingcall.class.getName(), screen.getComponent().getClassName());
        assertEquals("Bob", screen.getStringExtra("name"));
        assertEquals("g1", screen.getStringExtra("groupQkId"));
        assertTrue(windows().isEmpty());
    }
}
