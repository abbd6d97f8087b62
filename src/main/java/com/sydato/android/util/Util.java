package com.sydato.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Reads values out of bundles and keeps persistent "do once" flags.
 */
public class Util {

    private static final String DO_ONCE_PREFS = "do_once";

    private Util() {
    }

    /**
     * The int stored under key (a number, or text holding one).
     *
     * @throws RuntimeException when the bundle is null, has no such key or the value is no number
     */
    public static int getInt(String key, Bundle bundle) {
        if (bundle == null || !bundle.containsKey(key)) {
            throw new RuntimeException("No value for " + key);
        }
        Object value = bundle.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            return Integer.parseInt(((String) value).trim());
        }
        throw new RuntimeException("Not an int: " + key + "=" + value);
    }

    /**
     * True only the first time it is called for key (until resetDoOnce).
     */
    public static boolean doOnce(String key, Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getBoolean(key, false)) {
            return false;
        }
        prefs.edit().putBoolean(key, true).commit();
        return true;
    }

    public static void resetDoOnce(String key, Context context) {
        prefs(context).edit().remove(key).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(DO_ONCE_PREFS, Context.MODE_PRIVATE);
    }
}
