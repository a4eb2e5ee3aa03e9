package com.lc.sky.util;

import android.content.Context;
import android.widget.TextView;

import com.lc.sky.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The clock, and times shown to the user. Times come in milliseconds; values too small to be
 * milliseconds since 1973 are taken as seconds (birthdays, last-online times).
 */
public class TimeUtil {

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    private static long toMillis(long time) {
        return time < 100_000_000_000L ? time * 1000 : time;
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(toMillis(time)));
    }

    /** 2024-05-01 */
    public static String formatDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** 2024-05-01 14:30 */
    public static String formatTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * Shows the date of a time in seconds and hands the seconds back.
     */
    public static long setDate(TextView textView, long seconds) {
        textView.setText(formatDate(seconds));
        return seconds;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to milliseconds; 0 when the text isn't such a time.
     */
    public static long dateToTimestamp(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * How long ago: just now, minutes, hours, yesterday, else the date.
     */
    public static String formatRelativeTime(Context context, long time) {
        long millis = toMillis(time);
        long diff = currentTime() - millis;
        if (diff < 60_000L) {
            return context.getString(R.string.time_just_now);
        }
        if (diff < 3_600_000L) {
            return context.getString(R.string.time_minutes_ago, (int) (diff / 60_000L));
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (millis >= today.getTimeInMillis()) {
            return context.getString(R.string.time_hours_ago, (int) (diff / 3_600_000L));
        }
        if (millis >= today.getTimeInMillis() - 86_400_000L) {
            return context.getString(R.string.time_yesterday) + " " + format("HH:mm", millis);
        }
        return formatDate(millis);
    }
}
