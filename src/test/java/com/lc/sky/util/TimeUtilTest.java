/*
 * Checks the steps of TimeUtil.formatRelativeTime: "Just now", then minutes ago, then yesterday
 * with a time, then a plain date. It uses the Robolectric application as context and needs no
 * sign-in.
 */
package com.lc.sky.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    @Test
    public void relativeTimeStepsFromJustNowToDate() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // Five seconds ago, given in milliseconds, is "Just now".
        assertEquals("Just now", TimeUtil.formatRelativeTime(context, now - 5_000));
        // seconds are taken as seconds
        assertEquals("5 minutes ago", TimeUtil.formatRelativeTime(context, (now - 5 * 60_000) / 1000));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Hour and minute are fixed at noon, so the expected text holds whatever time the test
        // runs.
        yesterday.set(Calendar.HOUR_OF_DAY, 12);
        yesterday.set(Calendar.MINUTE, 0);
        assertEquals("Yesterday 12:00", TimeUtil.formatRelativeTime(context, yesterday.getTimeInMillis()));
        Calendar old = Calendar.getInstance();
        old.set(2020, Calendar.MARCH, 4, 10, 0);
        // A timestamp well before yesterday falls back to a year-month-day date.
        assertEquals("2020-03-04", TimeUtil.formatRelativeTime(context, old.getTimeInMillis()));
    }
}
