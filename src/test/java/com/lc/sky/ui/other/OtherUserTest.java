/*
 * Exercises two screens about another user, using the test server state and the local database
 * that AppTestSupport provides, after signing in as user 10100. The privacy test saves a friend
 * and opens the moments settings screen through its own start method. It then flips one switch and
 * opens a fresh screen to check that the server kept the choice for that friend. The profile test
 * passes a User through the intent and checks the birthday and the QR card. It also checks that
 * the location row launches a map only once the user carries coordinates.
 */
package com.lc.sky.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.User;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.ui.map.MapActivity;
import com.lc.sky.ui.me.NewQRcodeActivity;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.view.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OtherUserTest extends AppTestSupport {
    /**
     * Saves 10101 as a friend of 10100 so the screen has a record to load. It launches through
     * LifeCircleSettingsActivity.start, so the screen gets the intent that method builds, captured
     * from a throwaway opener activity.
     */
    private LifeCircleSettingsActivity privacyFor(String userId) {
        Friend friend = new Friend();
        friend.setOwnerId("10100");
        friend.setUserId(userId);
        FriendDao.getInstance().saveFriend(friend);
        android.app.Activity opener = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        LifeCircleSettingsActivity.start(opener, friend);
        Intent intent = shadowOf(opener).getNextStartedActivity();
        LifeCircleSettingsActivity screen = Robolectric.buildActivity(LifeCircleSettingsActivity.class, intent).setup().get();
        // The wait ends once the ban label has text or the loading indicator is gone. The extra
        // idle then lets posted UI updates run before the switches are read.
        await(() -> ((TextView) screen.findViewById(R.id.tvBanFromFriend)).getText().length() > 0 || !com.lc.sky.helper.LoadingHelper.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return screen;
    }

    @Test
    public void momentsPrivacyIsStoredPerFriend() {
        signIn("10100");
        LifeCircleSettingsActivity screen = privacyFor("10101");
        SwitchButton hideHis = screen.findViewById(R.id.sbBanFromFriend);
        assertFalse(hideHis.isChecked());
        hideHis.performClick();
        await(() -> screen.getString(R.string.update_success).equals(ShadowToast.getTextOfLatestToast()));
        // The server keys each shield as owner/friend/kind, so this proves the hide-his flag was
        // stored for this exact pair with value 1.
        assertEquals(Integer.valueOf(1), server.state.shields.get("10100/10101/notSeeHim"));

        // A second screen reads the setting back, so only the hide-his switch is on and the
        // opposite switch stays off.
        LifeCircleSettingsActivity again = privacyFor("10101");
        assertTrue(((SwitchButton) again.findViewById(R.id.sbBanFromFriend)).isChecked());
        assertFalse(((SwitchButton) again.findViewById(R.id.sbBanToFriend)).isChecked());
    }

    @Test
    public void moreInfoShowsBirthdayAndOpensTheQrCard() {
        signIn("10100");
        User bob = new User();
        bob.setUserId("10101");
        bob.setAccount("bob");
        bob.setNickName("Bob");
        bob.setBirthday(642902400L);
        MoreInfoActivity screen = Robolectric.buildActivity(MoreInfoActivity.class,
                new Intent(app, MoreInfoActivity.class).putExtra("user", bob)).setup().get();
        // The expected text comes from TimeUtil.formatDate itself, so the check follows whatever
        // pattern and time zone that method uses.
        assertEquals(TimeUtil.formatDate(642902400L), ((TextView) screen.findViewById(R.id.birthday_tv)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.online_rl).getVisibility());
        screen.findViewById(R.id.erweima).performClick();
        Intent qr = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewQRcodeActivity.class.getName(), qr.getComponent().getClassName());
        // The QR intent carries the account under "userid" and the user id under "userAvatar", as
        // asserted here.
        assertEquals("bob", qr.getStringExtra("userid"));
        assertEquals("10101", qr.getStringExtra("userAvatar"));
        NewQRcodeActivity card = Robolectric.buildActivity(NewQRcodeActivity.class, qr).setup().get();
        assertEquals(card.getString(R.string.Rcode), ((TextView) card.findViewById(R.id.titleTv)).getText().toString());

        // no shared location: no map
        screen.findViewById(R.id.look_location_rl).performClick();
        assertEquals(screen.getString(R.string.this_friend_not_open_position), ShadowToast.getTextOfLatestToast());
        // A new screen is built from a user that now has coordinates, so its location row has
        // somewhere to go.
        User.Loc loc = new User.Loc();
        loc.setLat(31.2);
        loc.setLng(121.5);
        bob.setLoc(loc);
        MoreInfoActivity located = Robolectric.buildActivity(MoreInfoActivity.class,
                new Intent(app, MoreInfoActivity.class).putExtra("user", bob)).setup().get();
        located.findViewById(R.id.look_location_rl).performClick();
        Intent map = shadowOf(located).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The latitude travels as a double extra; 0.0001 allows for floating point error.
        assertEquals(31.2, map.getDoubleExtra("latitude", 0), 0.0001);
    }
}
