package com.sydato.android.network;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class ApiUtils {

    private static final String PREFS = "api_utils";
    private static final String KEY_UUID = "uuid";

    /**
     * The device id: a random UUID made on first use and kept in the app's preferences.
     */
    public static synchronized String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
