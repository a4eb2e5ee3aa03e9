/*
 * Checks both NewRoomDialog constructors: the one with a title, a hint and two numbers, and the
 * listener-only one. The confirm listener receives a view that the tests cast to TextView to read
 * the typed name. The first test also covers how confirm is enabled and how characters are
 * counted; the second covers dismissal by confirm and by cancel.
 */
package com.lc.sky.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewRoomDialogTest extends AppTestSupport {
    @Test
    public void confirmIsEnabledByANameAndHandsTheInputToTheCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> names = new ArrayList<>();
        NewRoomDialog dialog = new NewRoomDialog(activity, "Room", "Room name", 1, 1,
                v -> names.add(((TextView) v).getText().toString()));
        dialog.show();
        View root = dialog.getRootView();
        View confirm = root.findViewById(R.id.confirm);
        // Confirm starts disabled and is enabled once the field holds text.
        assertFalse(confirm.isEnabled());

        ((EditText) root.findViewById(R.id.et_content)).setText("Team");
        assertTrue(confirm.isEnabled());
        // tv_inputNumber shows the typed length: "Team" has 4 characters, so it reads "4".
        assertEquals("4", ((TextView) root.findViewById(R.id.tv_inputNumber)).getText().toString());

        confirm.performClick();
        assertEquals(List.of("Team"), names);
    }

    @Test
    public void theListenerOnlyDialogConfirmsAndCancels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> names = new ArrayList<>();
        // Built with only a listener, so the dialog's own defaults supply everything else.
        NewRoomDialog dialog = new NewRoomDialog(activity, v -> names.add(((TextView) v).getText().toString()));
        dialog.show();
        View root = dialog.getRootView();
        ((EditText) root.findViewById(R.id.et_content)).setText("Team");
        root.findViewById(R.id.confirm).performClick();
        assertEquals(List.of("Team"), names);
        // Confirm hands over "Team" and closes the dialog; showing it again reuses the same root
        // view, so cancel is found there and closes it too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        dialog.show();
        root.findViewById(R.id.cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
