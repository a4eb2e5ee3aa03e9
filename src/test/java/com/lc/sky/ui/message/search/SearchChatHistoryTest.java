/*
 * Tests searching a group chat's stored history. Messages are saved through MessageDao for 10100
 * in jid1, then SearchChatHistoryActivity is opened for that chat. Text typed into the search box
 * filters the text messages, and the type buttons open the image and file screens. store() fixes
 * the sender name, time and chat, so only packet id, type and content vary between messages.
 */
package com.lc.sky.ui.message.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.db.dao.MessageDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchChatHistoryTest extends AppTestSupport {

    private void store(String packetId, int type, String content) {
        ChatMessage message = new ChatMessage();
        message.setType(type);
        message.setPacketId(packetId);
        message.setFromUserName("Bob");
        message.setContent(content);
        message.setTimeSend(1000);
        MessageDao.getInstance().saveMessage("10100", "jid1", message);
    }

    @Test
    public void findsTheChatsTextMessagesThatHoldTheWords() {
        signIn("10100");
        store("p1", 1, "meet at the lake");
        store("p2", 1, "bring water");
        SearchChatHistoryActivity activity = Robolectric.buildActivity(SearchChatHistoryActivity.class,
                new Intent().putExtra("isSearchSingle", false).putExtra("userId", "jid1")).setup().get();
        ((EditText) activity.findViewById(R.id.search_edit)).setText("lake");
        // Typing filters at once with no await, and only the message containing "lake" remains.
        assertEquals(1, activity.mSearchListView.getAdapter().getCount());
        // Each result reads as the sender name, a colon and a space, then the content.
        assertEquals("Bob: meet at the lake", activity.mSearchListView.getAdapter().getItem(0));
    }

    @Test
    public void eachContentTypeOpensFromTheSearchScreen() {
        signIn("10100");
        // The image screen counts the type 2 message with an image URL, and the file screen counts
        // the type 9 message with a file path. The type 1 text appears in neither.
        store("p1", 2, "http://host/a.jpg");
        store("p2", 9, "/sdcard/plan.pdf");
        store("p3", 1, "hello");
        SearchChatHistoryActivity search = Robolectric.buildActivity(SearchChatHistoryActivity.class,
                new Intent().putExtra("isSearchSingle", false).putExtra("userId", "jid1")).setup().get();
        search.findViewById(R.id.tv_image_type).performClick();
        SearchImageVideoContent pictures = Robolectric.buildActivity(SearchImageVideoContent.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        // Each type screen is built from the intent the search screen started, so it is opened for
        // the same chat.
        assertEquals(1, pictures.mRecyclerView.getAdapter().getItemCount());
        search.findViewById(R.id.tv_file_type).performClick();
        SearchDesignationContent files = Robolectric.buildActivity(SearchDesignationContent.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals(1, files.mRecyclerView.getAdapter().getItemCount());
    }
}
