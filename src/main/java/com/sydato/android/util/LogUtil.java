/*
 * Logs an error, sending the text "null" in place of a null message.
 */
package com.sydato.android.util;

import android.util.Log;

public class LogUtil {

    private LogUtil() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
