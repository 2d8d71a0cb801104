/*
 * Turns millisecond timestamps into display strings: dates use a short pattern within the current
 * year and a long one otherwise, and durations become minutes plus zero-padded seconds built from
 * plural resources.
 */
package com.miui.optimizecenter.appcleaner.adapter;

import android.content.Context;
import android.content.res.Resources;

import com.miui.alterel.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormat {
    private Resources mRes;
    private SimpleDateFormat mSimpleDateFormat;
    private SimpleDateFormat mSimpleDateFormatShort;

    /**
     * Both date patterns are read from string resources once here, so every later call reuses the
     * same two formatters.
     */
    public TimeFormat(Context context) {
        mRes = context.getResources();

        mSimpleDateFormat = new SimpleDateFormat(
                mRes.getString(R.string.wechat_msg_time_long));
        mSimpleDateFormatShort = new SimpleDateFormat(
                mRes.getString(R.string.wechat_msg_time_short));
    }

    public String formDate(long time) {
        Date current = new Date(System.currentTimeMillis());
        Date itemDate = new Date(time);

        // Only the calendar year is compared, in the default time zone.
        if (current.getYear() == itemDate.getYear()) {
            return mSimpleDateFormatShort.format(new Date(time));
        } else {
            return mSimpleDateFormat.format(new Date(time));
        }
    }

    public String formatVideoTime(long time) {
        // Negative input shows dashes in both parts, choosing the plural forms for quantity zero.
        if (time < 0) {
            return mRes.getQuantityString(R.plurals.wechat_video_time_p1, 0, "--") +
                    mRes.getQuantityString(R.plurals.wechat_video_time_p2, 0, "--");
        }
        // Integer division drops leftover milliseconds: 125000 ms gives 2 minutes and 5 seconds,
        // shown as "05".
        int minutes = (int) ((time / 1000) / 60);
        int seconds = (int) ((time / 1000) % 60);
        return mRes.getQuantityString(R.plurals.wechat_video_time_p1, minutes, String.valueOf(minutes)) +
                mRes.getQuantityString(R.plurals.wechat_video_time_p2, seconds, String.format("%02d", seconds));
    }
}
