/*
 * Exercises three small dialogs. SelectionFrameDialog calls its confirm callback and stays open,
 * while its cancel button closes it without calling back. SwitchHostDialog saves the chosen
 * address under "address_url" in SpUtils, calls back once and closes. SettingPwdDialog shows its
 * message and closes on OK.
 */
package com.lc.sky.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SelectionFrameDialogTest extends AppTestSupport {
    @Test
    public void confirmReachesTheCallerAndCancelDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger confirmed = new AtomicInteger();
        SelectionFrameDialog dialog = new SelectionFrameDialog(activity);
        // The second string becomes the describe text; the callback bumps a counter so each
        // confirm can be counted.
        dialog.setDataWithColor("Clean chat history", "Delete all messages?", R.color.white, confirmed::incrementAndGet);
        dialog.show();
        assertEquals("Delete all messages?", ((TextView) dialog.findViewById(R.id.describe)).getText().toString());

        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(1, confirmed.get());
        // Confirm calls back exactly once but leaves the dialog open; the main looper then runs
        // pending work before the cancel press.
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();

        dialog.findViewById(R.id.btn_cancel).performClick();
        // Cancel leaves the count at 1, so it never calls the confirm callback, and it closes the
        // dialog.
        assertEquals(1, confirmed.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void switchHostStoresTheChosenAddressThenTellsTheCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger switched = new AtomicInteger();
        SwitchHostDialog dialog = new SwitchHostDialog(activity, switched::incrementAndGet);
        dialog.show();
        // Choosing this option stores its configuration address under "address_url", calls back
        // once and dismisses the dialog.
        dialog.findViewById(R.id.tv_external_network_test).performClick();
        assertEquals(1, switched.get());
        assertEquals("https://config.example/apiurl/apiUrl-nk-test.txt", SpUtils.getString(activity, "address_url", ""));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aMessageWithOkShowsTheTextAndOkCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The second argument is null; only the message text is checked.
        SettingPwdDialog dialog = new SettingPwdDialog(activity, null, "Use letters and digits");
        dialog.show();
        assertEquals("Use letters and digits", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
    }
}
