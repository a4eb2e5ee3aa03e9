/*
 * Checks that SnapchatDialog's confirm view calls the listener the caller set, and that its cancel
 * view dismisses the dialog.
 */
package com.lc.sky.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SnapchatDialogTest extends AppTestSupport {
    @Test
    public void confirmGoesToTheCallersListenerAndCancelCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger confirmed = new AtomicInteger();
        SnapchatDialog dialog = new SnapchatDialog(activity);
        dialog.show();
        // Set after show(), so the dialog must look the listener up at click time, not when it
        // binds its views.
        dialog.setConfirmClickListener(v -> confirmed.incrementAndGet());
        dialog.findViewById(R.id.confirmTv).performClick();
        assertEquals(1, confirmed.get());
        // Lets work the confirm tap posted to the main looper run before the cancel tap.
        shadowOf(Looper.getMainLooper()).idle();

        dialog.findViewById(R.id.cancelTv).performClick();
        assertFalse(dialog.isShowing());
    }
}
