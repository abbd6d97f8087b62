package com.sydato.android.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

/**
 * Formats guide dates in the user's date format.
 */
public class DateUtil {

    private DateUtil() {
    }

    /**
     * The date in the medium form, e.g. "Mar 1, 2027"; "" for null.
     */
    public static String formatDateTime(Context context, Date date) {
        if (date == null) {
            return "";
        }
        return DateFormat.getMediumDateFormat(context).format(date);
    }

    /**
     * "start – end", or one date when both fall on the same day or end is missing; "" without a
     * start.
     */
    public static String formatDateRange(Context context, Date start, Date end) {
        if (start == null) {
            return "";
        }
        if (end == null || sameDay(start, end)) {
            return formatDateTime(context, start);
        }
        java.text.DateFormat format = DateFormat.getMediumDateFormat(context);
        return format.format(start) + " \u2013 " + format.format(end);
    }

    private static boolean sameDay(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
