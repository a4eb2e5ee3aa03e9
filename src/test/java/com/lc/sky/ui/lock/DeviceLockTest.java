/*
 * Tests the device lock in three flows, all going through a stored PIN and the numeric keypad. The
 * flows are: unlocking at app start, "forgot PIN" from the lock screen, and setting a new PIN in
 * two steps from security settings. lockWith() writes an encrypted PIN straight into the
 * "device_lock" preferences, which puts the app into the locked state. type() clicks keypad cells
 * to enter digits, and other lock tests in this package can reuse it. DeviceLockHelper is read
 * afterwards to check whether the lock is active and which PIN is stored.
 */
package com.lc.sky.ui.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.ui.MainActivity;
import com.lc.sky.ui.account.LoginActivity;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.util.CryptoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceLockTest extends AppTestSupport {
    /**
     * Keypad cells are ordered 1 to 9 and then 0, so '1'..'9' map to positions 0..8 and '0' maps
     * to 9. For example, "135790" clicks positions 0, 2, 4, 6, 8, 9. The main looper is idled
     * first so the adapter has bound its view holders; otherwise findViewHolderForAdapterPosition
     * could return null.
     */
    static void type(Activity activity, String digits) {
        RecyclerView keypad = activity.findViewById(R.id.rl_device);
        shadowOf(Looper.getMainLooper()).idle();
        for (char c : digits.toCharArray()) {
            int position = c == '0' ? 9 : c - '1';
            keypad.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_text).performClick();
        }
    }

    private void lockWith(String pin) {
        // commit() writes synchronously, so the PIN is stored before any activity is built. The
        // PIN is stored in the same encrypted form that CryptoUtil.encrypt produces.
        app.getSharedPreferences("device_lock", Context.MODE_PRIVATE).edit().putString("pin", CryptoUtil.encrypt(pin)).commit();
    }

    @Test
    public void mainShowsTheLockAndTheRightPinUnlocks() {
        signIn("10100");
        lockWith("135790");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a PIN stored, MainActivity is expected to start the lock screen at once. That
        // intent is reused to build the lock activity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceLockNewActivity.class.getName(), next.getComponent().getClassName());

        DeviceLockNewActivity lock = Robolectric.buildActivity(DeviceLockNewActivity.class, next).setup().get();
        // The wrong PIN differs from the stored one only in its last digit. The screen must stay
        // open and show a dialog.
        type(lock, "135791");
        assertFalse(lock.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        type(lock, "135790");
        assertTrue(lock.isFinishing());
        assertFalse(DeviceLockHelper.isLocked());
    }

    @Test
    public void forgotPinSignsThisDeviceOutAndTurnsTheLockOff() {
        signIn("10100");
        // The access token is read before the sign-out, so the test can later check that the
        // server no longer holds it.
        String token = CoreManager.getInstance(app).getSelfStatus().accessToken;
        lockWith("135790");
        DeviceLockNewActivity lock = Robolectric.buildActivity(DeviceLockNewActivity.class).setup().get();
        lock.findViewById(R.id.tv_forget).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(lock.isFinishing());
        assertFalse(CoreManager.getInstance(app).isLogin());
        assertFalse(DeviceLockHelper.isLocked());
        assertEquals(LoginActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        // The server is updated asynchronously after the screen finishes, so the test polls
        // instead of asserting at once.
        await(() -> !server.state.tokens.containsKey(token));
        assertNull(server.state.tokens.get(token));
    }

    @Test
    public void newPinIsSetInTwoStepsFromSecuritySettings() {
        signIn("10100");
        com.lc.sky.ui.me.SecureSettingActivity security = Robolectric.buildActivity(com.lc.sky.ui.me.SecureSettingActivity.class).setup().get();
        security.findViewById(R.id.device_lock_rl).performClick();
        DeviceLockPasswordActivity first = Robolectric.buildActivity(DeviceLockPasswordActivity.class,
                shadowOf(security).getNextStartedActivity()).setup().get();
        type(first, "246801");
        Intent second = shadowOf(first).getNextStartedActivity();
        // The first screen passes the entered PIN to the confirm screen in the "pwd" extra.
        assertEquals("246801", second.getStringExtra("pwd"));
        DeviceLockNewPasswordActivity confirm = Robolectric.buildActivity(DeviceLockNewPasswordActivity.class, second).setup().get();
        // A confirmation that differs from the first entry keeps the confirm screen open and
        // stores no PIN, which the verifyPassword check below confirms.
        type(confirm, "246802");
        assertFalse(confirm.isFinishing());
        assertFalse(DeviceLockHelper.verifyPassword("246801"));
        type(confirm, "246801");
        assertTrue(confirm.isFinishing());
        assertTrue(DeviceLockHelper.verifyPassword("246801"));
        // Setting a new PIN stores it, but the app is not left locked.
        assertFalse(DeviceLockHelper.isLocked());
    }
}
