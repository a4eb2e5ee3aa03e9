/*
 * Drives the settings screen as signed-in user 10100 by clicking its rows and then the confirm or
 * cancel button of any dialog a row raises. Each test then checks one of these: the session, the
 * test server's token table, the cache folder, the message store, or the activity a row starts.
 * Every test builds a fresh screen with open(), so sign-in always happens before the activity is
 * created. confirm() relies on the click just before it having shown a dialog that holds tv_sure.
 */
package com.lc.sky.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.ui.account.ChangePasswordActivity;
import com.lc.sky.ui.account.LoginActivity;
import com.lc.sky.ui.backup.BackupHistoryActivity;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.ui.me.emot.EmotPackageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingTest extends AppTestSupport {
    /**
     * Signs in before building the activity so the screen is created for user 10100; setup() takes
     * it through create, start and resume.
     */
    private SettingActivity open() {
        signIn("10100");
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Taps the sure button of the most recently shown dialog, so it has to follow directly after
     * the click that opened that dialog.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void logoutClearsTheSessionAndEndsTheDeviceToken() {
        SettingActivity settings = open();
        // The token is read before logging out, because the later server check needs the value the
        // session had.
        String token = CoreManager.getInstance(app).getSelfStatus().accessToken;
        settings.findViewById(R.id.exit_btn).performClick();
        confirm();
        assertFalse(CoreManager.getInstance(app).isLogin());
        assertTrue(settings.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The token is removed from the server asynchronously, so the test polls the server state
        // until it is gone rather than asserting at once.
        await(() -> !server.state.tokens.containsKey(token));
        // a new start asks for a sign-in again
        assertFalse(CoreManager.getInstance(app).isLogin());
    }

    @Test
    public void cancellingLogoutKeepsTheSession() {
        SettingActivity settings = open();
        settings.findViewById(R.id.exit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(CoreManager.getInstance(app).isLogin());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolderButKeepsIt() throws Exception {
        // Writes one 2048-byte file under an images subfolder before the screen opens, so the size
        // shown on start is 2048 / 1024 = 2.0KB.
        File dir = new File(MyApplication.getInstance().cachePath, "images");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.jpg"))) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = open();
        assertEquals("2.0KB", ((TextView) settings.findViewById(R.id.cache_tv)).getText().toString());
        settings.findViewById(R.id.clear_cache_rl).performClick();
        confirm();
        // Clearing finishes asynchronously; the completion toast is the signal that the folder
        // work is done.
        await(() -> settings.getString(R.string.clear_completed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dir.exists());
        // The cache root must survive and only its contents go: the images subfolder is gone,
        // cachePath still exists and the label reads 0B.
        assertTrue(new File(MyApplication.getInstance().cachePath).exists());
        assertEquals("0B", ((TextView) settings.findViewById(R.id.cache_tv)).getText().toString());
    }

    @Test
    public void clearChatHistoryDeletesEveryFriendsMessages() {
        SettingActivity settings = open();
        Friend bob = new Friend();
        bob.setOwnerId("10100");
        bob.setUserId("10101");
        bob.setNickName("Bob");
        // The friend is stored first so the clear action has a friend whose messages it can reach;
        // the message is saved under the same owner and friend ids.
        FriendDao.getInstance().saveFriend(bob);
        ChatMessage message = new ChatMessage();
        message.setPacketId("p1");
        message.setContent("hi");
        message.setTimeSend(1);
        MessageDao.getInstance().saveMessage("10100", "10101", message);
        settings.findViewById(R.id.rl_cencel_chat).performClick();
        confirm();
        await(() -> settings.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        // Double.MAX_VALUE as the time bound with a limit of 10 asks for any message at all, so an
        // empty list means p1 was deleted.
        assertTrue(MessageDao.getInstance().getMessagesBefore("10100", "10101", Double.MAX_VALUE, 10).isEmpty());
    }

    @Test
    public void rowsOpenTheirScreens() {
        SettingActivity settings = open();
        // Rows and screens are paired by index, so a new row needs its activity at the same
        // position in the other array.
        int[] rows = {R.id.rl_backup_chat, R.id.skin_rl, R.id.chat_font_size_rl, R.id.chat_face_rl, R.id.send_gMessage_rl,
                R.id.change_password_rl, R.id.switch_language, R.id.privacy_settting_rl, R.id.secure_setting_rl, R.id.about_us_rl};
        Class<?>[] screens = {BackupHistoryActivity.class, SkinStore.class, FontSizeActivity.class, EmotPackageActivity.class,
                SelectFriendsActivity.class, ChangePasswordActivity.class, SwitchLanguage.class, PrivacySettingActivity.class,
                SecureSettingActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the activity its own click started.
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        // The bind-account row is hidden for this user, so it is not clicked.
        assertEquals(View.GONE, settings.findViewById(R.id.bind_account_rl).getVisibility());
        settings.findViewById(R.id.tuisongmsg).performClick();
        // The push-message row opens the system app-details settings page, which is checked by its
        // action because it has no component inside the app.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
    }
}
