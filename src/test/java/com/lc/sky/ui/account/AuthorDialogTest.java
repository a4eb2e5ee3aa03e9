/*
 * Shows the AuthorDialog on a bare Activity with a title and user id and a listener that records
 * each answer. The test checks the shown title, then taps the positive button and checks that
 * onPositive alone ran and the dialog closed.
 */
package com.lc.sky.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthorDialogTest extends AppTestSupport {
    @Test
    public void allowClosesTheDialogAndTellsTheCaller() {
        // A plain Activity is enough to host the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();
        AuthorDialog dialog = new AuthorDialog(activity);
        // The first argument appears as the dialog's title in tv_author_title.
        dialog.setDialogData("Quiz game", "10101");
        dialog.setListener(new AuthorDialog.ActionListener() {
            @Override
            public void onPositive() {
                answers.add("allow");
            }

            @Override
            public void onNegative() {
                answers.add("deny");
            }
        });
        dialog.show();
        assertEquals("Quiz game", ((TextView) dialog.findViewById(R.id.tv_author_title)).getText().toString());

        dialog.findViewById(R.id.tv_positive).performClick();
        // Only "allow" is recorded, so the positive button does not also call onNegative.
        assertEquals(List.of("allow"), answers);
        assertFalse(dialog.isShowing());
    }
}
