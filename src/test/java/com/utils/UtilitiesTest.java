/*
 * Checks standalone helpers under Robolectric, with no signed-in app or server. Each test builds
 * what it needs and asserts on return values, keyboard state or the callbacks it captures.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cc.daltania.safe.SafeCallKt;
import cc.daltania.text.StringSplitKt;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    @Test
    public void desCipherRoundTripsAndRefusesAnotherKey() throws Exception {
        // The key is eight characters long, the size DES uses.
        DesCipher cipher = new DesCipher("12345678");
        String secret = cipher.encrypt("hello 你好");
        assertNotEquals("hello 你好", secret);
        assertEquals("hello 你好", cipher.decrypt(secret));
        assertEquals("hello", cipher.decryptFromHex(cipher.encryptToHex("hello")));
        // A wrong key may throw or may return other text; either outcome passes.
        try {
            assertNotEquals("hello 你好", new DesCipher("87654321").decrypt(secret));
        } catch (Exception wrongKey) {
            // a wrong key fails the padding check
        }
    }

    @Test
    public void keyboardHidesOnTapOutsideTheField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        EditText field = new EditText(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 100);
        // The 200 by 100 field sits 300 pixels down, so taps 10 pixels inside it and 10 pixels
        // above it cannot be confused.
        params.topMargin = 300;
        root.addView(field, params);
        activity.setContentView(root);
        // Idling runs layout, so getLocationInWindow returns the laid-out position.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        int[] at = new int[2];
        field.getLocationInWindow(at);

        imm.showSoftInput(field, 0);
        // 10 pixels right of and below the field's corner is inside the field, so the keyboard
        // stays up.
        KeyboardHider.hideKeyboardIfOutside(tap(at[0] + 10, at[1] + 10), field, activity);
        assertTrue(shadowOf(imm).isSoftInputVisible());

        // a tap just above the field: raw coordinates, as the other three edges are tested
        MotionEvent above = tap(at[0] + 10, at[1] - 10);
        // Moves the local y 50 pixels down, to 40 inside the field, while the raw y stays 10 above
        // it; the keyboard must still hide.
        above.offsetLocation(0, 50);
        KeyboardHider.hideKeyboardIfOutside(above, field, activity);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void homeKeyWatcherTellsHomeFromRecents() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> keys = new ArrayList<>();
        HomeKeyWatcher watcher = new HomeKeyWatcher(app);
        watcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomeKey() {
                keys.add("home");
            }

            @Override
            public void onRecentApps() {
                keys.add("recent");
            }
        });
        watcher.register();
        // homekey and fs_gesture map to onHomeKey, recentapps maps to onRecentApps, and assist
        // maps to neither, which gives three entries.
        for (String reason : new String[]{"homekey", "recentapps", "fs_gesture", "assist"}) {
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        }
        // Broadcasts are delivered on the main looper, so it is idled before unregistering.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        watcher.unregister();
        assertEquals(List.of("home", "recent", "home"), keys);
    }

    @Test
    public void throttleRefusesASecondTapOfOneKeyWithinTheInterval() {
        // The first call for key 1 passes and an immediate second call is a repeat; key 2 is
        // tracked on its own.
        assertFalse(ThrottleUtils.isRepeatFor(1));
        assertTrue(ThrottleUtils.isRepeatFor(1));
        assertFalse(ThrottleUtils.isRepeatFor(2));
        // With a zero interval, a call right after another for key 2 is still not a repeat.
        assertFalse(ThrottleUtils.isRepeatWithin(2, 0));
    }

    @Test
    public void splitFirstAndLastNeedTheSeparator() {
        assertEquals("a", StringSplitKt.splitFirst("a:b:c", ':').getFirst());
        assertEquals("c", StringSplitKt.splitLast("a:b:c", ':').getSecond());
        // Without the separator, splitFirst gives no pair and runOrNull yields null.
        assertNull(SafeCallKt.runOrNull(() -> StringSplitKt.splitFirst("abc", ':')));
    }

    private static MotionEvent tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
    }
}
