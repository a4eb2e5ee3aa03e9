/*
 * Checks the report dialog: it lists four reasons, and a tap hands the chosen Report to the
 * callback and closes the dialog.
 */
package com.lc.sky.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.Report;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChoiceDialogsTest extends AppTestSupport {
    /**
     * JUnit builds a new test instance for each test, so every test gets its own host activity.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void reportDialogHandsOnTheTappedReason() {
        List<Report> picked = new ArrayList<>();
        ReportDialog dialog = new ReportDialog(host, true, picked::add);
        dialog.show();
        ListView list = dialog.findViewById(R.id.report_list);
        assertEquals(4, list.getAdapter().getCount());
        // Position 2 is the third reason, whose report id is 220 and whose text is
        // report_reason_3.
        list.performItemClick(null, 2, 2);
        assertEquals(220, picked.get(0).getReportId());
        assertEquals(host.getString(R.string.report_reason_3), picked.get(0).getReportContent());
        assertFalse(dialog.isShowing());
    }
}
