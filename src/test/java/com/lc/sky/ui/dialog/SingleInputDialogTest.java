/*
 * SingleInputDialog refuses input that is blank after trimming with the name_course_error toast
 * and passes trimmed text to its callback, which here appends to a list.
 */
package com.lc.sky.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SingleInputDialogTest extends AppTestSupport {
    @Test
    public void blankInputIsRefusedAndTrimmedTextReachesTheCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> names = new ArrayList<>();
        SingleInputDialog dialog = new SingleInputDialog(activity, names::add);
        dialog.show();
        // The dialog exposes only its input field, so sure_btn is found through that field's root
        // view.
        EditText input = dialog.getInputView();

        // Three spaces trim to nothing, so the press is refused and the callback never runs.
        input.setText("   ");
        dialog.getInputView().getRootView().findViewById(R.id.sure_btn).performClick();
        assertTrue(names.isEmpty());
        assertEquals(activity.getString(R.string.name_course_error), ShadowToast.getTextOfLatestToast());

        // "  Java 101 " is trimmed at both ends to "Java 101" before it reaches the callback.
        input.setText("  Java 101 ");
        input.getRootView().findViewById(R.id.sure_btn).performClick();
        assertEquals(List.of("Java 101"), names);
    }
}
