/*
 * Checks FriendDao directly against the local database, with no server. Saving a new
 * followed-users list replaces the old one but keeps the stored black status. Rows are scoped to
 * their owner id. A last-message update for id 10001 creates a row that getFriend finds but
 * getAllFriends leaves out.
 */
package com.lc.sky.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lc.sky.bean.AttentionUser;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.message.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FriendDaoTest {
    private static AttentionUser user(String toUserId, String nickName) {
        AttentionUser user = new AttentionUser();
        user.setUserId("10100");
        user.setToUserId(toUserId);
        user.setToNickName(nickName);
        return user;
    }

    @Test
    public void saveAttentionUsersReplacesTheStoredListAndKeepsLocalState() {
        FriendDao dao = FriendDao.getInstance();
        // An array, so the anonymous callback can increment a count the test reads afterwards.
        int[] completed = {0};
        FriendSaveCallback callback = new FriendSaveCallback() {
            @Override
            public void onProgress(int index, int total) {
            }

            @Override
            public void onCompleted() {
                completed[0]++;
            }
        };
        // The first list stores bob and carol for owner 10100. The second drops carol and renames
        // bob.
        dao.saveAttentionUsers("10100", Arrays.asList(user("10101", "bob"), user("10102", "carol")), callback);
        // Set locally between the saves. The assertions show the second save keeps it while taking
        // the new nickname.
        dao.updateBlackStatus("10100", "10101", -1);
        dao.saveAttentionUsers("10100", Collections.singletonList(user("10101", "bobby")), callback);

        assertEquals(2, completed[0]);
        assertEquals(1, dao.getAllFriends("10100").size());
        Friend bob = dao.getFriend("10100", "10101");
        assertEquals("bobby", bob.getShowName());
        assertEquals(-1, bob.getIsBeenBlack());
        // carol, missing from the second list, is deleted, not kept.
        assertNull(dao.getFriend("10100", "10102"));
    }

    @Test
    public void rowsBelongToTheirOwner() throws Exception {
        Friend friend = new Friend();
        friend.setOwnerId("10100");
        friend.setUserId("10101");
        friend.setNickName("bob");
        FriendDao.getInstance().saveFriend(friend);

        // The row saved above belongs to owner 10100 only, so looking it up under owner 10101
        // finds nothing.
        assertNull(FriendDao.getInstance().getFriend("10101", "10101"));
        assertEquals(0, FriendDao.getInstance().getAllFriends("10101").size());
        // A partial name, bo, finds bob within owner 10100.
        assertEquals(1, FriendDao.getInstance().searchFriends("10100", "bo").size());
    }

    @Test
    public void lastMessageOfTheNewFriendsEntryMakesItsRowOutsideTheContacts() {
        ChatMessage message = new ChatMessage();
        message.setContent("added");
        message.setTimeSend(5);
        FriendDao.getInstance().updateLastChatMessage("10100", "10001", message);
        message.setContent("removed");
        // The same id is updated twice; the stored row holds the second content, not a second row.
        FriendDao.getInstance().updateLastChatMessage("10100", "10001", message);

        assertEquals("removed", FriendDao.getInstance().getFriend("10100", "10001").getContent());
        // The row exists for getFriend, yet getAllFriends leaves it out, so this id does not
        // appear among contacts.
        assertEquals(0, FriendDao.getInstance().getAllFriends("10100").size());
    }
}
