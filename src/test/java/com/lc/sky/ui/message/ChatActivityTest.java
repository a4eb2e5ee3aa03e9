/*
 * Runs the one-to-one chat screen between user 10100 and a friend, mostly 10101 named bob, against
 * the test server. Outgoing messages are checked in the server's inbox for the friend, and
 * incoming ones are pushed with Chat.send and awaited in the screen's chatMessages list. Stored
 * copies are checked through MessageDao. Shared helpers lay the window out at a fixed 1080 by 3000
 * so the list has rows, type and send text, open a row's long-press popup or the more grid, and
 * read routed messages. Throughout, message state 1 means sent and 2 means failed, and types are
 * compared by number or by ChatActivity constants.
 */
package com.lc.sky.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.call.Jitsi_pre;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.audio_zx.AudioPlayer;
import com.lc.sky.audio_zx.AudioView;
import com.lc.sky.view.MsgPullRefreshHeader;
import com.lc.sky.view.NewChatTextClickPpWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.Chat;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends AppTestSupport {
    /**
     * Runs what the clicks left queued (ButterKnife re-enables clicks from the main looper), so that
     * the next test's first click counts.
     */
    @After
    public void runQueued() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The screen gets a Friend holding only an id and a nickname under the friend extra;
     * withoutAFriendTheScreenCloses covers the case where the extra is missing.
     */
    private ChatActivity open(String friendId) {
        signIn("10100");
        Friend friend = new Friend();
        friend.setUserId(friendId);
        friend.setNickName("bob");
        return Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("friend", friend)).setup().get();
    }

    /**
     * Lays the screen out, as a frame would.
     */
    static void layout(View root) {
        // Idles first so pending list updates apply before measuring; a ListView has no child rows
        // until it has been measured and laid out.
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 3000);
    }

    static View row(ChatActivity activity, int position) {
        ListView list = activity.findViewById(R.id.chat_content_view);
        layout(activity.getWindow().getDecorView());
        // Only visible rows are children, so the adapter position is turned into a child index by
        // subtracting the first visible position; position 52 with 50 first visible is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String shownText(ChatActivity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.chat_text)).getText().toString();
    }

    static void typeAndSend(ChatActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.chatEt)).setText(text);
        activity.findViewById(R.id.sendIv).performClick();
        // Idles so the send's main-thread work finishes before the test reads the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Long-presses the row and taps the popup item with that title.
     */
    private static void popupAction(ChatActivity activity, int position, int title) {
        row(activity, position).findViewById(R.id.chat_warp_view).performLongClick();
        // The long press fills the screen's popup field; its items sit in a RecyclerView, which
        // also needs a layout pass before it has children.
        RecyclerView items = activity.popup.getContentView().findViewById(R.id.recyclerView);
        layout(items);
        for (int i = 0; i < items.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) items.getChildAt(i);
            // Items are matched by their shown title because which items appear depends on the
            // message.
            if (((TextView) item.findViewById(R.id.titleTv)).getText().toString().equals(activity.getString(title))) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no popup item " + activity.getString(title));
    }

    private ChatMessage fromBob(String packetId, String content) throws Exception {
        ChatMessage message = new ChatMessage();
        message.setType(1);
        message.setPacketId(packetId);
        message.setContent(content);
        message.setFromUserName("bob");
        message.setTimeSend(System.currentTimeMillis());
        // The message is turned into JSON and routed through the test server from 10101 to 10100,
        // so it reaches the open screen as incoming.
        Chat.send(server.state, "10101", 1, "10100", JSONObject.parseObject(message.toJsonString()));
        return message;
    }

    @Test
    public void aSecondChatWithTheSameFriendOnTopShowsTheirMessage() throws Exception {
        ChatActivity behind = open("10101");
        // The same intent opens a second chat with bob above the first, and the incoming message
        // must show on the top one.
        ChatActivity onTop = Robolectric.buildActivity(ChatActivity.class, behind.getIntent()).setup().get();
        fromBob("b1", "still there?");
        await(() -> onTop.chatMessages.size() == 1);
        assertEquals("still there?", shownText(onTop, 0));
    }

    @Test
    public void typedTextIsSentRoutedAndMarkedSent() {
        ChatActivity activity = open("10101");
        typeAndSend(activity, "hello bob");
        // The entry appears before the server confirms it, so the test waits for both the entry
        // and state 1.
        await(() -> activity.chatMessages.size() == 1 && activity.chatMessages.get(0).getMessageState() == 1);
        // Deliveries are kept per recipient, each wrapping the message JSON under the message key.
        JSONObject routed = server.state.inboxes.get("10101").get(0);
        assertEquals("hello bob", new ChatMessage(routed.getString("message")).getContent());
        String packetId = activity.chatMessages.get(0).getPacketId();
        assertEquals(1, MessageDao.getInstance().findMsgById("10100", "10101", packetId).getMessageState());
        assertEquals("", ((EditText) activity.findViewById(R.id.chatEt)).getText().toString());
        assertEquals("hello bob", shownText(activity, 0));
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.chat_fail).getVisibility());
    }

    @Test
    public void messageFromTheFriendShowsAndStaysStored() throws Exception {
        ChatActivity activity = open("10101");
        fromBob("p1", "hi alice");
        await(() -> activity.chatMessages.size() == 1);
        assertEquals("hi alice", shownText(activity, 0));
        assertFalse(activity.chatMessages.get(0).isMySend());

        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, activity.getIntent()).setup().get();
        assertEquals("hi alice", shownText(again, 0));
    }

    @Test
    public void emptyTextIsNotSentAndARefusedMessageShowsFailed() {
        // 99999 is a user the server will not deliver to, so a sent message comes back refused.
        ChatActivity activity = open("99999");
        // Whitespace-only text is dropped before anything is listed or sent.
        typeAndSend(activity, "   ");
        assertTrue(activity.chatMessages.isEmpty());
        typeAndSend(activity, "anyone?");
        await(() -> activity.chatMessages.get(0).getMessageState() == 2);
        // A refused message shows the failure mark on its row and is stored with state 2.
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.chat_fail).getVisibility());
        assertEquals(2, MessageDao.getInstance().findMsgById("10100", "99999", activity.chatMessages.get(0).getPacketId()).getMessageState());
    }

    @Test
    public void withoutAFriendTheScreenCloses() {
        signIn("10100");
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.chat_no_friend), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emojiFromThePanelGoesIntoTheText() {
        ChatActivity activity = open("10101");
        activity.findViewById(R.id.expressionLayout).performClick();
        layout(activity.getWindow().getDecorView());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chatFaceViewLayout).getVisibility());
        android.widget.GridView grid = (android.widget.GridView) ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.view_pager)).getChildAt(0);
        // Clicks the first emoji of the first page; it goes into the input as its code, and
        // together with the typed hi the message is sent as [smile]hi.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        typeAndSend(activity, ((EditText) activity.findViewById(R.id.chatEt)).getText().toString() + "hi");
        await(() -> activity.chatMessages.size() == 1 && activity.chatMessages.get(0).getMessageState() == 1);
        assertEquals("[smile]hi", activity.chatMessages.get(0).getContent());
    }

    @Test
    public void voiceAndPictureGoUpThenOut() throws Exception {
        ChatActivity activity = open("10101");
        File voice = new File(app.getCacheDir(), "v.amr");
        Files.write(voice.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> timeData = new ArrayList<>();
        timeData.add("5");
        // Sends the recorded file directly with a length of 3 seconds.
        activity.sendVoice(voice.getPath(), 3, timeData);
        await(() -> activity.chatMessages.get(0).getMessageState() == 1);
        ChatMessage routed = new ChatMessage(server.state.inboxes.get("10101").get(0).getString("message"));
        assertEquals(3, routed.getType());
        assertEquals(3, routed.getTimeLen());
        // The routed content is the upload address; removing the server's base address leaves the
        // key the file is stored under, so its 3 bytes can be compared.
        String path = routed.getContent().substring(server.baseUrl().length());
        assertEquals(3, server.state.files.get(path).length);

        File picture = new File(app.getCacheDir(), "p.jpg");
        Files.write(picture.toPath(), new byte[]{4, 5});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        // The second picked path does not exist, so its message must end failed while the first
        // picture goes out.
        picked.add(new File(app.getCacheDir(), "missing.jpg").getPath());
        // The first tap comes without the storage permission and does not open the album, so the
        // permission is granted and the tap repeated.
        activity.findViewById(R.id.photoLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        activity.findViewById(R.id.photoLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.albumMoreLayout).performClick();
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.lc.sky.view.photopicker.PhotoPickerActivity", album.getComponent().getClassName());
        shadowOf(activity).receiveResult(album, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // Three entries result: the voice, the sent picture in state 1 and the missing file in
        // state 2; only two deliveries reach the inbox.
        await(() -> activity.chatMessages.size() == 3 && activity.chatMessages.get(1).getMessageState() == 1 && activity.chatMessages.get(2).getMessageState() == 2);
        assertEquals(2, server.state.inboxes.get("10101").size());
        assertEquals(2, new ChatMessage(server.state.inboxes.get("10101").get(1).getString("message")).getType());
    }

    @Test
    public void aStickerGoesOutByItsAddress() {
        ChatActivity activity = open("10101");
        // A sticker goes out by its address with no upload, as an image-type message carrying that
        // address.
        activity.onEmotClick(server.baseUrl() + "emot/e1.png");
        await(() -> activity.chatMessages.get(0).getMessageState() == 1);
        ChatMessage routed = new ChatMessage(server.state.inboxes.get("10101").get(0).getString("message"));
        assertEquals(2, routed.getType());
        assertEquals(server.baseUrl() + "emot/e1.png", routed.getContent());
    }

    @Test
    public void aCollectedPictureIsSentFromTheMoreGrid() {
        ChatActivity activity = open("10101");
        activity.findViewById(R.id.moreLayout).performClick();
        layout(activity.getWindow().getDecorView());
        ((RecyclerView) activity.findViewById(R.id.rl_menu)).getChildAt(0).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(pick.getBooleanExtra("IS_SEND_COLLECTION", false));
        // what the collection's send mode hands back: a picture with its words
        JSONObject every = new JSONObject();
        every.put("type", 1);
        every.put("url", server.baseUrl() + "c1.jpg");
        every.put("collectContent", "look");
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("data", every.toJSONString()));
        // One collected item produces two messages, its words and its picture; their order is not
        // fixed, hence containsAll.
        await(() -> server.state.inboxes.getOrDefault("10101", List.of()).size() == 2);
        List<String> routed = new ArrayList<>();
        for (JSONObject delivery : server.state.inboxes.get("10101")) {
            ChatMessage message = new ChatMessage(delivery.getString("message"));
            routed.add(message.getType() + " " + message.getContent());
        }
        assertTrue(routed.containsAll(List.of("1 look", "2 " + server.baseUrl() + "c1.jpg")));
    }

    @Test
    public void burnAfterReadingFromTheMoreGridMarksTheNextText() {
        ChatActivity activity = open("10101");
        activity.findViewById(R.id.moreLayout).performClick();
        layout(activity.getWindow().getDecorView());
        ((RecyclerView) activity.findViewById(R.id.rl_menu)).getChildAt(2).performClick();
        typeAndSend(activity, "secret");
        await(() -> activity.chatMessages.get(0).getMessageState() == 1);
        assertTrue(new ChatMessage(server.state.inboxes.get("10101").get(0).getString("message")).getIsReadDel());
    }

    @Test
    public void aFileFromTheFileTabGoesUpAndShowsItsName() throws Exception {
        // Granted before the screen opens so the file tab acts on the first tap.
        shadowOf((android.app.Application) app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ChatActivity activity = open("10101");
        File file = new File(app.getCacheDir(), "plan.pdf");
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        activity.findViewById(R.id.fileLayout).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser returns a file uri; the file is uploaded, sent as a file message and listed
        // under its name.
        shadowOf(activity).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        await(() -> activity.chatMessages.get(0).getMessageState() == 1);
        ChatMessage routed = new ChatMessage(server.state.inboxes.get("10101").get(0).getString("message"));
        assertEquals(ChatActivity.TYPE_FILE, routed.getType());
        assertEquals(4, server.state.files.get(routed.getContent().substring(server.baseUrl().length())).length);
        assertEquals("plan.pdf", shownText(activity, 0));
    }

    @Test
    public void aReceivedFileNotYetDownloadedShowsItsName() throws Exception {
        ChatActivity activity = open("10101");
        ChatMessage file = new ChatMessage();
        file.setType(ChatActivity.TYPE_FILE);
        file.setPacketId("f1");
        file.setContent(server.baseUrl() + "download/chat/plan.pdf");
        file.setTimeSend(System.currentTimeMillis());
        Chat.send(server.state, "10101", 1, "10100", JSONObject.parseObject(file.toJsonString()));
        await(() -> activity.chatMessages.size() == 1);
        // Nothing has been downloaded yet, so the name shown comes from the last part of the
        // address.
        assertEquals("plan.pdf", shownText(activity, 0));
    }

    private static void moreItem(ChatActivity activity, int position) {
        activity.findViewById(R.id.moreLayout).performClick();
        layout(activity.getWindow().getDecorView());
        ((RecyclerView) activity.findViewById(R.id.rl_menu)).getChildAt(position).performClick();
    }

    /**
     * Waits until the friend's inbox holds more than index deliveries, then parses the one at
     * index.
     */
    private ChatMessage routedTo10101(int index) {
        await(() -> server.state.inboxes.getOrDefault("10101", List.of()).size() > index);
        return new ChatMessage(server.state.inboxes.get("10101").get(index).getString("message"));
    }

    @Test
    public void aVoiceCallRingsAndItsHangUpCancels() {
        ChatActivity activity = open("10101");
        // Item 4 of the more grid is the call entry, and tv1 in its dialog picks a voice call.
        moreItem(activity, 4);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv1).performClick();
        assertEquals(ChatActivity.TYPE_VOICE_CALL, routedTo10101(0).getType());
        Intent ringing = shadowOf(activity).getNextStartedActivity();
        assertEquals("bob", ringing.getStringExtra("username"));
        assertTrue(ringing.getBooleanExtra("isvoice", false));
        Jitsi_pre screen = Robolectric.buildActivity(Jitsi_pre.class, ringing).setup().get();
        ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        assertEquals(103, routedTo10101(1).getType());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aShakeShowsAsItsTip() {
        ChatActivity activity = open("10101");
        // Item 3 sends a shake, which the list shows as a tip line naming the sender.
        moreItem(activity, 3);
        assertEquals(ChatActivity.TYPE_SHAKE, routedTo10101(0).getType());
        assertEquals("Alice sent a shake", shownText(activity, 0));
    }

    @Test
    public void aPhotoFromTheCameraIsSent() throws Exception {
        shadowOf((android.app.Application) app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        ChatActivity activity = open("10101");
        activity.findViewById(R.id.cameraLayout).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The camera intent names the output file; the test writes two bytes there, as a camera
        // app would, then returns RESULT_OK with no data.
        android.net.Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Files.write(new File(photo.getPath()).toPath(), new byte[]{9, 9});
        shadowOf(activity).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        await(() -> activity.chatMessages.size() == 1 && activity.chatMessages.get(0).getMessageState() == 1);
        ChatMessage routed = new ChatMessage(server.state.inboxes.get("10101").get(0).getString("message"));
        assertEquals(2, routed.getType());
        assertEquals(2, server.state.files.get(routed.getContent().substring(server.baseUrl().length())).length);
    }

    @Test
    public void aReceivedVideoOpensItsPreview() throws Exception {
        ChatActivity activity = open("10101");
        // The video is placed on the server before it is announced, so its download can succeed.
        server.state.files.put("download/chat/v1", new byte[]{7, 7});
        ChatMessage video = new ChatMessage();
        video.setType(6);
        video.setPacketId("v1");
        video.setContent(server.baseUrl() + "download/chat/v1");
        Chat.send(server.state, "10101", 1, "10100", JSONObject.parseObject(video.toJsonString()));
        await(() -> activity.chatMessages.size() == 1);
        // Laying the row out starts the download, and the file path is awaited before the row is
        // tapped.
        row(activity, 0);
        await(() -> activity.chatMessages.get(0).getFilePath() != null);
        row(activity, 0).findViewById(R.id.chat_warp_view).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.lc.sky.video.ChatVideoPreviewActivity", preview.getComponent().getClassName());
        // downloaded when it showed: the preview plays the local copy
        assertEquals(2, new File(preview.getStringExtra("video_file_path")).length());
    }

    @Test
    public void aVoiceUnderASecondIsNotSent() {
        ChatActivity activity = open("10101");
        activity.findViewById(R.id.voiceLayout).performClick();
        // The first tap only requests RECORD_AUDIO, and the talk layout stays hidden until the
        // permission is granted.
        assertEquals("android.permission.RECORD_AUDIO", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.GONE, activity.findViewById(R.id.chatSendVoiceLayout).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        activity.findViewById(R.id.voiceLayout).performClick();
        View talk = activity.findViewById(R.id.chatSendVoiceLayout);
        assertEquals(View.VISIBLE, talk.getVisibility());
        // Down and up with the same event time make a recording shorter than one second, which is
        // refused with a toast and never listed.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(activity.getString(R.string.chat_timeless), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.chatMessages.isEmpty());
    }

    @Test
    public void popupReplyCopyDeleteAndWithdraw() throws Exception {
        ChatActivity activity = open("10101");
        fromBob("p1", "first");
        await(() -> activity.chatMessages.size() == 1);

        popupAction(activity, 0, R.string.copy);
        assertEquals("first", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

        // Reply puts bob's message in the input hint, and the answer then carries the quoted
        // message JSON in its objectId.
        popupAction(activity, 0, R.string.replay_button);
        assertEquals("Reply bob: first", ((EditText) activity.findViewById(R.id.chatEt)).getHint().toString());
        typeAndSend(activity, "answer");
        await(() -> activity.chatMessages.size() == 2 && activity.chatMessages.get(1).getMessageState() == 1);
        assertEquals("first", new ChatMessage(activity.chatMessages.get(1).getObjectId()).getContent());
        assertTrue(((TextView) row(activity, 1).findViewById(R.id.chat_text_replay)).getText().toString().contains("first"));

        // Withdrawing one's own answer sends a withdraw message whose objectId is the answer's
        // packet id, and turns the local entry into a withdraw entry.
        popupAction(activity, 1, R.string.With_draw);
        await(() -> server.state.inboxes.getOrDefault("10101", List.of()).size() == 2);
        ChatMessage withdraw = new ChatMessage(server.state.inboxes.get("10101").get(1).getString("message"));
        assertEquals(activity.chatMessages.get(1).getPacketId(), withdraw.getObjectId());
        assertEquals(ChatActivity.TYPE_WITHDRAW, activity.chatMessages.get(1).getType());

        // Collecting a text stores it on the server with type 5.
        popupAction(activity, 0, R.string.collection);
        await(() -> server.state.collections.containsKey("10100"));
        assertEquals("first", server.state.collections.get("10100").get(0).getString("msg"));
        assertEquals(5, server.state.collections.get("10100").get(0).getIntValue("type"));

        // Deleting works locally and at once: the list shrinks and the stored copy of p1 is gone.
        popupAction(activity, 0, R.string.delete);
        assertEquals(1, activity.chatMessages.size());
        assertNull(MessageDao.getInstance().findMsgById("10100", "10101", "p1"));
    }

    @Test
    public void aMessageTheFriendWithdrawsStaysWithdrawnAfterReopening() throws Exception {
        ChatActivity activity = open("10101");
        fromBob("p1", "oops");
        await(() -> activity.chatMessages.size() == 1);
        ChatMessage withdraw = new ChatMessage();
        withdraw.setType(ChatActivity.TYPE_WITHDRAW);
        withdraw.setPacketId("w1");
        withdraw.setObjectId("p1");
        // The friend's withdraw names p1 through objectId.
        Chat.send(server.state, "10101", 1, "10100", JSONObject.parseObject(withdraw.toJsonString()));
        await(() -> activity.chatMessages.get(0).getType() == ChatActivity.TYPE_WITHDRAW);

        // Reopening reads from the store, so the withdrawn state must have been saved and not only
        // shown.
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, activity.getIntent()).setup().get();
        assertEquals(1, again.chatMessages.size());
        assertEquals(ChatActivity.TYPE_WITHDRAW, again.chatMessages.get(0).getType());
    }

    @Test
    public void twoChatsShowTheDefaultEmojisAtOnce() {
        ChatActivity first = open("10101");
        ChatActivity second = Robolectric.buildActivity(ChatActivity.class, first.getIntent()).setup().get();
        for (ChatActivity activity : List.of(first, second)) {
            activity.findViewById(R.id.expressionLayout).performClick();
            layout(activity.getWindow().getDecorView());
        }
        for (ChatActivity activity : List.of(first, second)) {
            ViewPager pager = activity.findViewById(R.id.view_pager);
            // Each pager's first page must have that pager as its parent, so the two open screens
            // do not share one page view.
            assertEquals(pager, pager.getChildAt(0).getParent());
        }
    }

    @Test
    public void multiSelectDeletesTheChosenMessages() throws Exception {
        ChatActivity activity = open("10101");
        fromBob("p1", "one");
        fromBob("p2", "two");
        fromBob("p3", "three");
        await(() -> activity.chatMessages.size() == 3);
        // The row long-pressed for multi-select counts as chosen. Tapping row 2 adds p3, so
        // deleting leaves only two.
        popupAction(activity, 0, R.string.multi_select);
        row(activity, 2).findViewById(R.id.chat_text).performClick();
        activity.findViewById(R.id.more_select_delete_iv).performClick();
        assertEquals(1, activity.chatMessages.size());
        assertEquals("two", activity.chatMessages.get(0).getContent());
        assertNull(MessageDao.getInstance().findMsgById("10100", "10101", "p3"));
    }

    @Test
    public void multiSelectForwardsEveryChosenMessage() throws Exception {
        ChatActivity activity = open("10101");
        fromBob("p1", "one");
        fromBob("p2", "two");
        await(() -> activity.chatMessages.size() == 2);
        popupAction(activity, 0, R.string.multi_select);
        row(activity, 1).findViewById(R.id.chat_text).performClick();
        activity.findViewById(R.id.more_select_forward_iv).performClick();
        List<String> forwarded = new ArrayList<>();
        // Each forwarded message starts its own activity carrying its messageId, so every started
        // intent is read off.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            forwarded.add(next.getStringExtra("messageId"));
        }
        assertTrue(forwarded.size() == 2 && forwarded.containsAll(List.of("p1", "p2")));
    }

    @Test
    public void aGifFromTheEmojiPanelsGifTabIsSent() {
        ChatActivity activity = open("10101");
        activity.findViewById(R.id.expressionLayout).performClick();
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(2).view.performClick();
        layout(activity.getWindow().getDecorView());
        GridView grid = (GridView) ((ViewPager) activity.findViewById(R.id.view_pager)).getChildAt(0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        await(() -> activity.chatMessages.size() == 1 && activity.chatMessages.get(0).getMessageState() == 1);
        assertEquals(5, new ChatMessage(server.state.inboxes.get("10101").get(0).getString("message")).getType());
    }

    @Test
    public void aReceivedStickerIsAddedToMine() throws Exception {
        ChatActivity activity = open("10101");
        ChatMessage sticker = new ChatMessage();
        // A type 12 message is a sticker; saving it adds its address to the user's stickers on the
        // server.
        sticker.setType(12);
        sticker.setPacketId("s1");
        sticker.setContent(server.baseUrl() + "emot/s1.gif");
        Chat.send(server.state, "10101", 1, "10100", JSONObject.parseObject(sticker.toJsonString()));
        await(() -> activity.chatMessages.size() == 1);
        popupAction(activity, 0, R.string.save_emoticon);
        await(() -> server.state.emots.containsKey("10100"));
        assertEquals(server.baseUrl() + "emot/s1.gif", server.state.emots.get("10100").get(0).getJSONObject("face").getJSONArray("path").getString(0));
    }

    @Test
    public void withdrawIsOfferedOnlyForThreeMinutes() {
        ChatActivity activity = open("10101");
        ChatMessage old = activity.newMessage(1, "old");
        // 181 seconds is one second past three minutes, so the old message gets no withdraw item
        // while the fresh one does.
        old.setTimeSend(System.currentTimeMillis() - 181 * 1000);
        ChatMessage recent = activity.newMessage(1, "recent");
        assertFalse(hasItem(new NewChatTextClickPpWindow(activity, item -> { }, old, false, 1), NewChatTextClickPpWindow.withdrawMenuId));
        assertTrue(hasItem(new NewChatTextClickPpWindow(activity, item -> { }, recent, false, 1), NewChatTextClickPpWindow.withdrawMenuId));
    }

    /**
     * Reports whether the popup's menu holds an item with the given id.
     */
    private static boolean hasItem(NewChatTextClickPpWindow popup, int id) {
        for (NewChatTextClickPpWindow.MenuItem item : popup.getMenuItems()) {
            if (item.getId() == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aReceivedVoiceDownloadsAndPlaysOnItsBar() throws Exception {
        ChatActivity activity = open("10101");
        server.state.files.put("download/chat/a1", new byte[]{1, 2, 3});
        ChatMessage voice = new ChatMessage();
        voice.setType(3);
        voice.setPacketId("a1");
        voice.setContent(server.baseUrl() + "download/chat/a1");
        voice.setTimeLen(4);
        voice.setObjectId("10,300,20,5");
        Chat.send(server.state, "10101", 1, "10100", JSONObject.parseObject(voice.toJsonString()));
        await(() -> activity.chatMessages.size() == 1);
        // Laying the row out starts the download, which is awaited through the stored file path.
        row(activity, 0);
        await(() -> MessageDao.getInstance().findMsgById("10100", "10101", "a1").getFilePath() != null);
        assertEquals(3, new File(MessageDao.getInstance().findMsgById("10100", "10101", "a1").getFilePath()).length());

        AudioView bar = row(activity, 0).findViewById(R.id.av_chat);
        // The bar width follows the 4-second length as 4 × 5 × density pixels, which is 20 at
        // density 1.
        assertEquals(4 * 5 * (int) app.getResources().getDisplayMetrics().density, bar.getWidth());
        // the device player: prepared when the test says so
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, -1));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // A short press on the bar starts playback; the test then fires the prepared callback
        // itself, after which the player state is 2 and the playing indicator beside the bar
        // shows.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 5, 5, 0));
        players.get(0).invokePreparedListener();
        assertEquals(2, AudioPlayer.playState);
        assertEquals(View.VISIBLE, ((View) bar.getParent()).findViewById(R.id.view_audio).getVisibility());
    }

    @Test
    public void aVoiceThatCannotBeFetchedShowsFailed() throws Exception {
        ChatActivity activity = open("10101");
        ChatMessage voice = new ChatMessage();
        voice.setType(3);
        voice.setPacketId("a2");
        // No file exists on the server at this address, so the download fails.
        voice.setContent(server.baseUrl() + "download/chat/gone");
        voice.setObjectId("10");
        Chat.send(server.state, "10101", 1, "10100", JSONObject.parseObject(voice.toJsonString()));
        await(() -> activity.chatMessages.size() == 1);
        View fail = row(activity, 0).findViewById(R.id.chat_fail);
        await(() -> fail.getVisibility() == View.VISIBLE);
        // The failure shows the mark and stores no file path.
        assertNull(MessageDao.getInstance().findMsgById("10100", "10101", "a2").getFilePath());
    }

    @Test
    public void pullingDownShowsTheEarlierMessages() {
        signIn("10100");
        // Stores 55 messages with rising send times, 1000 to 1054.
        for (int i = 0; i < 55; i++) {
            ChatMessage message = new ChatMessage();
            message.setType(1);
            message.setPacketId("m" + i);
            message.setContent("message " + i);
            message.setTimeSend(1000 + i);
            MessageDao.getInstance().saveMessage("10100", "10101", message);
        }
        ChatActivity activity = open("10101");
        // The first load takes the newest 50, messages 5 to 54.
        assertEquals(50, activity.chatMessages.size());
        assertEquals("message 5", activity.chatMessages.get(0).getContent());

        ListView list = activity.findViewById(R.id.chat_content_view);
        // Scrolled to the top so the drag reaches the refresh layout.
        list.setSelection(0);
        layout(activity.getWindow().getDecorView());
        View refresh = activity.findViewById(R.id.chat_refresh_layout);
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        // A downward drag of 800 pixels and a release trigger the refresh, which puts the 5 older
        // messages at the front.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 900, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, 900, 0));
        assertEquals(55, activity.chatMessages.size());
        assertEquals("message 0", activity.chatMessages.get(0).getContent());
        assertEquals("message 54", activity.chatMessages.get(54).getContent());
        MsgPullRefreshHeader header = (MsgPullRefreshHeader) ((ViewGroup) refresh).getChildAt(0);
        assertEquals(activity.getString(R.string.refresh_sucess), ((TextView) header.findViewById(R.id.tv_refresh_title)).getText().toString());
    }
}
